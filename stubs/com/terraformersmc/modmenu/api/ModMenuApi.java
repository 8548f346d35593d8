// Stand-in for Mod Menu (com.terraformersmc.modmenu.api.ModMenuApi): the `modmenu` entrypoint; only what DJobs calls.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The factory of the screen Mod Menu's config button opens. */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
