/*
 * Fabric client entry point that runs DJobsClient.init when the loader initializes the client
 * side.
 */
package com.syvafen.fabric.djobs.fabric;

import com.syvafen.fabric.djobs.client.DJobsClient;

import net.fabricmc.api.ClientModInitializer;

public final class DJobsFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        DJobsClient.init();
    }
}
