// Stand-in for dlib (com.syvafen.fabric.dlib.resource.ReloadListeners): the mod's data pack loaders; only what DJobs calls.
package com.syvafen.fabric.dlib.resource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_4309;

public final class ReloadListeners {

    private static final Map<class_2960, class_4309> SERVER_DATA = new LinkedHashMap<>();

    private ReloadListeners() {
    }

    public static void registerServerData(class_2960 id, class_4309 listener) {
        SERVER_DATA.put(id, listener);
    }

    /** The registered loaders in registration order; the stand-in server runs them once, when it starts. */
    public static Map<class_2960, class_4309> serverData() {
        return Collections.unmodifiableMap(SERVER_DATA);
    }
}
