/*
 * Holds the mod id, the shared logger and the loaded configuration, and one init routine that
 * starts every subsystem in a fixed sequence. The id helper builds resource ids in the djobs
 * namespace for the other classes.
 */
package com.syvafen.fabric.djobs;

import com.syvafen.fabric.djobs.admin.AdminFunctionManager;
import com.syvafen.fabric.djobs.command.DJobsCommands;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.PlacedBlocks;
import com.syvafen.fabric.djobs.event.DeathHandler;
import com.syvafen.fabric.djobs.event.JobActionEvents;
import com.syvafen.fabric.djobs.event.XpBoosts;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.ObtainedItemsData;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionManager;
import com.syvafen.fabric.djobs.skill.SkillManager;
import com.syvafen.fabric.dlib.config.Config;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DJobs {

    public static final String MOD_ID = "djobs";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final Config<DJobsConfigModel> CONFIG_FILE =
        Config.of(MOD_ID, DJobsConfigModel::new);

    /**
     * Taken from CONFIG_FILE once, when the class initialises. Code elsewhere reads settings such
     * as maxPlayerLevel or enableSkills through this field.
     */
    public static final DJobsConfigModel CONFIG = CONFIG_FILE.values();

    private DJobs() {
        // static access only
    }

    /**
     * Wires up every subsystem.
     */
    public static void init() {
        LOGGER.info("DJobs is loading!");

        // The subsystems start in this exact order, with data attachments and placed-block
        // tracking first and the admin function registry, networking and obtained-item data last.
        DJobsAttachments.init();
        PlacedBlocks.init();
        DJobsCommands.init();
        DeathHandler.init();
        JobManager.init();
        SkillManager.init();
        RestrictionManager.init();
        RestrictionEvents.init();
        JobActionEvents.init();
        XpBoosts.init();
        AdminFunctionManager.init();
        DJobsNetworking.init();
        ObtainedItemsData.init();
    }

    /**
     * Builds a djobs:[path] resource id.
     */
    public static class_2960 id(String path) {
        // For example, id("admin_functions") gives djobs:admin_functions, the id under which
        // AdminFunctionManager registers its reload listener.
        return class_2960.method_60655(MOD_ID, path);
    }
}
