/*
 * Mod Menu integration that supplies a factory building a SettingsScreen from the parent screen
 * Mod Menu passes in.
 */
package com.syvafen.fabric.djobs.fabric;

import com.syvafen.fabric.djobs.client.screen.SettingsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class DJobsModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SettingsScreen::new;
    }
}
