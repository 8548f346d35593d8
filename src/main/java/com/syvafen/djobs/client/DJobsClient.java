package com.syvafen.djobs.client;

import com.syvafen.djobs.client.hud.PlayerLevelHud;
import com.syvafen.djobs.client.hud.RestrictionNoticeHud;
import com.syvafen.djobs.client.hud.XpPopupHud;
import com.syvafen.djobs.client.screen.JobsScreen;
import com.syvafen.djobs.client.screen.RefreshableScreen;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.restriction.RestrictionEvents;
import com.syvafen.djobs.restriction.RestrictionRules;
import com.syvafen.dlib.client.ClientEvents;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.client.KeyMappings;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;

/**
 * Client-only setup: key bindings, sync handlers, HUDs, screen refresh-on-sync and the restricted
 * left-click guard.
 */
public final class DJobsClient {

    /** Opens the menu screen. */
    public static final KeyMapping OPEN_MENU = new KeyMapping(
            "key.djobs.open_menu", InputConstants.Type.KEYSYM, InputConstants.KEY_J, "key.categories.djobs");

    private DJobsClient() {}

    public static void init() {
        KeyMappings.register(OPEN_MENU);

        ClientEvents.TICK_END.register(client -> {
            while (OPEN_MENU.consumeClick()) {
                if (client.screen == null) {
                    client.setScreen(new JobsScreen());
                }
            }
        });

        // Refuse restricted attacks under the keybind before they're sent. Runs at the start
        // of the tick so a blocked attack never begins its swing.
        ClientEvents.TICK_START.register(RestrictedAttackGuard::tick);

        // --- Sync handlers: cache → refresh any open screen.
        ClientNetwork.onReceive(DJobsNetworking.SyncJobsPayload.TYPE, payload -> {
            ClientJobData.setJobs(payload.jobs());
            refreshOpenScreen();
        });
        ClientNetwork.onReceive(DJobsNetworking.SyncPlayerDataPayload.TYPE, payload -> {
            // Diff against the cached state so feedback fires only on a change, not on the initial
            // join sync (hasPlayerData() guards that first arrival).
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
        // Admin replies route into the open screen's admin tab (if any) for a live refresh, since
        // the tab instance is reachable from the screen.
        ClientNetwork.onReceive(DJobsNetworking.ContentListPayload.TYPE, payload -> {
            if (Minecraft.getInstance().screen instanceof JobsScreen screen) {
                screen.admin().updateContent(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.ConfigListPayload.TYPE, payload -> {
            if (Minecraft.getInstance().screen instanceof JobsScreen screen) {
                screen.admin().update(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.AdminFunctionsPayload.TYPE, payload -> {
            if (Minecraft.getInstance().screen instanceof JobsScreen screen) {
                screen.admin().update(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.AdminPlayersPayload.TYPE, payload -> {
            if (Minecraft.getInstance().screen instanceof JobsScreen screen) {
                screen.admin().update(payload);
            }
        });
        ClientNetwork.onReceive(DJobsNetworking.XpGainPayload.TYPE, payload -> {
            XpPopupHud.onXpGain(payload.jobId(), payload.amount());
            DJobsSounds.onXpGain();
        });
        ClientNetwork.onReceive(DJobsNetworking.SyncRestrictionsPayload.TYPE, payload -> {
            ClientJobData.setRestrictions(payload.restrictions());
            refreshOpenScreen();
        });

        // Let the restriction rules check the local player against the synced client state too.
        RestrictionRules.CLIENT_CONTEXT = ClientJobData::restrictionContext;
        RestrictionTooltips.init();
        TalentTooltips.init();

        // Server-pushed restriction notices (with an item icon) shown by the HUD.
        ClientNetwork.onReceive(DJobsNetworking.RestrictionNoticePayload.TYPE, payload ->
                RestrictionNoticeHud.show(payload.title(), payload.detail(), payload.icon()));
        RestrictionEvents.CLIENT_NOTICE = RestrictionNoticeHud::show;

        // Server-requested menu open on a given page, optionally focused on a job.
        ClientNetwork.onReceive(DJobsNetworking.OpenMenuPayload.TYPE, payload ->
                JobsScreen.open(payload.page(), payload.jobId().isEmpty()
                        ? null : ResourceLocation.tryParse(payload.jobId())));

        // Drop the cache on disconnect so the next world starts clean.
        ClientEvents.DISCONNECT.register(client -> ClientJobData.clear());

        // --- HUDs. The restriction notice registers after the others so it renders on top.
        ClientEvents.HUD.register(PlayerLevelHud::render);
        ClientEvents.HUD.register(XpPopupHud::render);
        ClientEvents.HUD.register(RestrictionNoticeHud::render);
        // Inventory screens have their own GUI layer, so also paint the notice into them.
        ClientEvents.SCREEN_AFTER_RENDER.register((screen, graphics, mouseX, mouseY, partialTick) -> {
            if (!(screen instanceof AbstractContainerScreen<?>)) return;
            graphics.pose().pushPose();
            graphics.pose().translate(0.0F, 0.0F, 400.0F); // above the container's slot art
            RestrictionNoticeHud.render(graphics, null);
            graphics.pose().popPose();
        });
    }

    /** Refreshes the open screen if it can pick up live changes. */
    private static void refreshOpenScreen() {
        if (Minecraft.getInstance().screen instanceof RefreshableScreen refreshable) {
            refreshable.refresh();
        }
    }
}
