/*
 * Wires the client together once at startup: a key mapping that opens JobsScreen, a per-tick
 * attack guard, a receiver for each server packet, restriction hooks pointed at the synced cache,
 * and HUD renderers. Each sync packet replaces one part of ClientJobData and then asks the open
 * screen, if it can refresh, to redraw from the new data. Admin list packets go straight to the
 * admin part of an open JobsScreen. On disconnect the cache is cleared, so the next connection
 * starts again from defaults.
 */
package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.client.hud.PlayerLevelHud;
import com.syvafen.fabric.djobs.client.hud.RestrictionNoticeHud;
import com.syvafen.fabric.djobs.client.hud.XpPopupHud;
import com.syvafen.fabric.djobs.client.screen.JobsScreen;
import com.syvafen.fabric.djobs.client.screen.RefreshableScreen;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.restriction.RestrictionEvents;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;
import com.syvafen.fabric.dlib.client.ClientEvents;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.client.KeyMappings;

import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

/**
 * Client entry point. Registers the key binding, receives server packets into
 * {@link ClientJobData} and opens the jobs GUI screen.
 */
public final class DJobsClient {
    public static final class_304 OPEN_MENU = new class_304(
            "key.djobs.open_menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, "key.categories.djobs");

    private DJobsClient() {
    }

    public static void init() {
        KeyMappings.register(OPEN_MENU);

        ClientEvents.TICK_END.register(client -> {
            // The loop consumes every press queued this tick. Only the first press can open the
            // screen, because after that a screen is set and the later presses are discarded.
            while (OPEN_MENU.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new JobsScreen());
                }
            }
        });

        ClientEvents.TICK_START.register(RestrictedAttackGuard::tick);

        ClientNetwork.onReceive(DJobsNetworking.SyncJobsPayload.TYPE, payload -> {
            ClientJobData.setJobs(payload.jobs());
            refreshOpenScreen();
        });
        ClientNetwork.onReceive(DJobsNetworking.SyncPlayerDataPayload.TYPE, payload -> {
            // The old data is read and the first-sync test is made before setPlayerData replaces
            // the data and sets the flag. On the first sync, the sound and level HUD comparisons
            // are skipped, so real data is not compared against the empty placeholder.
            PlayerData before = ClientJobData.player();
            boolean firstSync = !ClientJobData.hasPlayerData();
            ClientJobData.setPlayerData(payload.data());
            if (!firstSync) {
                DJobsSounds.onSync(before, payload.data());
                PlayerLevelHud.onSync(before, payload.data());
            }
            refreshOpenScreen();
        });
        ClientNetwork.onReceive(DJobsNetworking.SyncSkillsPayload.TYPE, payload -> {
            ClientJobData.setSkills(payload.skills());
            refreshOpenScreen();
        });
        ClientNetwork.onReceive(DJobsNetworking.SyncSettingsPayload.TYPE, payload -> {
            ClientJobData.setSettings(payload.settings());
            refreshOpenScreen();
        });
        ClientNetwork.onReceive(DJobsNetworking.ContentListPayload.TYPE, payload -> {
            // Admin content reaches only a JobsScreen that is currently shown; otherwise the
            // payload is ignored and not cached.
            if (class_310.method_1551().field_1755 instanceof JobsScreen jobsScreen) {
                jobsScreen.admin().updateContent(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.ConfigListPayload.TYPE, payload -> {
            if (class_310.method_1551().field_1755 instanceof JobsScreen jobsScreen) {
                jobsScreen.admin().update(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.AdminFunctionsPayload.TYPE, payload -> {
            if (class_310.method_1551().field_1755 instanceof JobsScreen jobsScreen) {
                jobsScreen.admin().update(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.AdminPlayersPayload.TYPE, payload -> {
            if (class_310.method_1551().field_1755 instanceof JobsScreen jobsScreen) {
                jobsScreen.admin().update(payload);
            }
        });
        // XP gains are not stored in the cache; they only feed the popup HUD and the throttled
        // gain sound.
        ClientNetwork.onReceive(DJobsNetworking.XpGainPayload.TYPE, payload -> {
            XpPopupHud.onXpGain(payload.jobId(), payload.amount());
            DJobsSounds.onXpGain();
        });
        ClientNetwork.onReceive(DJobsNetworking.SyncRestrictionsPayload.TYPE, payload -> {
            ClientJobData.setRestrictions(payload.restrictions());
            refreshOpenScreen();
        });
        // On the client, rule evaluation uses the server-synced view instead of
        // the client-side registries.
        RestrictionRules.CLIENT_CONTEXT = ClientJobData::restrictionContext;
        RestrictionTooltips.init();
        TalentTooltips.init();
        ClientNetwork.onReceive(DJobsNetworking.RestrictionNoticePayload.TYPE,
                payload -> RestrictionNoticeHud.show(payload.title(), payload.detail(), payload.icon()));
        // Notices raised on the client go to the same HUD popup that the server's notice packets
        // use.
        RestrictionEvents.CLIENT_NOTICE = RestrictionNoticeHud::show;
        // An empty job id becomes null instead of being parsed, so JobsScreen.open receives no
        // job.
        ClientNetwork.onReceive(DJobsNetworking.OpenMenuPayload.TYPE, payload -> JobsScreen.open(
                payload.page(),
                payload.jobId().isEmpty() ? null : class_2960.method_12829(payload.jobId())));

        // Clearing also resets the first-sync flag, so level-up feedback is held back again until
        // the next first player sync.
        ClientEvents.DISCONNECT.register(mc -> ClientJobData.clear());
        ClientEvents.HUD.register(PlayerLevelHud::render);
        ClientEvents.HUD.register(XpPopupHud::render);
        ClientEvents.HUD.register(RestrictionNoticeHud::render);
        // Also draw over container screens.
        ClientEvents.SCREEN_AFTER_RENDER.register((screen, graphics, mouseX, mouseY, delta) -> {
            if (!(screen instanceof class_465<?>)) {
                return;
            }
            // The pose is saved before the depth shift and restored afterwards, so the 400 offset
            // does not carry into later drawing.
            graphics.method_51448().method_22903();
            // Above the container panel.
            graphics.method_51448().method_46416(0.0F, 0.0F, 400.0F);
            RestrictionNoticeHud.render(graphics, null);
            graphics.method_51448().method_22909();
        });
    }

    /**
     * Only a current screen that implements RefreshableScreen is told to rebuild; with any other
     * screen, or none, nothing happens.
     */
    private static void refreshOpenScreen() {
        if (class_310.method_1551().field_1755 instanceof RefreshableScreen screen) {
            screen.refresh();
        }
    }
}
