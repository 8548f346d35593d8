/*
 * Fabric common entry point that runs DJobs.init when the loader initializes the mod.
 */
package com.syvafen.fabric.djobs.fabric;

import com.syvafen.fabric.djobs.DJobs;

import net.fabricmc.api.ModInitializer;

public final class DJobsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        DJobs.init();
    }
}
