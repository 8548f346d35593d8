/*
 * Holds the mod's identity, logger and loaded configuration, and starts every subsystem from a
 * single init call.
 */
package com.syvafen.djobs;

import com.syvafen.djobs.admin.AdminFunctionManager;
import com.syvafen.djobs.command.DJobsCommands;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.PlacedBlocks;
import com.syvafen.djobs.event.DeathHandler;
import com.syvafen.djobs.event.JobActionEvents;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.ObtainedItemsData;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.restriction.RestrictionEvents;
import com.syvafen.djobs.restriction.RestrictionManager;
import com.syvafen.djobs.skill.SkillManager;
import com.syvafen.dlib.config.Config;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DJobs {
    public static final String MOD_ID = "djobs";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * CONFIG is the values object returned by the config file wrapper. It is fetched once when the
     * class loads, and other code reads settings through DJobs.CONFIG.
     */
    public static final Config<DJobsConfigModel> CONFIG_FILE = Config.of(MOD_ID, DJobsConfigModel::new);
    public static final DJobsConfigModel CONFIG = CONFIG_FILE.values();

    private DJobs() {
    }

    /**
     * Logs a startup line, then calls each subsystem's init in this fixed sequence. Player data
     * attachments and placed-block tracking come first, and networking and obtained-item tracking
     * come last.
     */
    public static void init() {
        LOGGER.info("DJobs is loading!");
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
     * Builds a resource location in the mod's namespace; for example, id("admin_functions") gives
     * djobs:admin_functions.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
