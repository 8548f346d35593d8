package com.syvafen.fabric.djobs.job;

import com.syvafen.fabric.dlib.event.LifecycleEvents;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;

/**
 * Saves the state of {@link ObtainedItems} with the world.
 */
public final class ObtainedItemsData extends class_18 {
    private static final String NAME = "djobs_obtained";

    /** Wires persistence to the server lifecycle. */
    public static void init() {
        LifecycleEvents.SERVER_STARTED.register(server -> {
            final ObtainedItemsData data = (ObtainedItemsData) server.method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(ObtainedItemsData::new,
                    ObtainedItemsData::load, null), NAME);
            // Every change marks the data dirty so it is written on the next save.
            ObtainedItems.onChange = () -> data.method_80();
        });
        LifecycleEvents.SERVER_STOPPED.register(server -> {
            ObtainedItems.onChange = () -> {
            };
            ObtainedItems.clear();
        });
    }

    /** Starts from empty state; loading fills it afterwards. */
    private ObtainedItemsData() {
        ObtainedItems.clear();
    }

    private static ObtainedItemsData load(final class_2487 tag, final class_7225.class_7874 registries) {
        final ObtainedItemsData data = new ObtainedItemsData();
        ObtainedItems.load(tag);
        return data;
    }

    @Override
    public class_2487 method_75(final class_2487 tag, final class_7225.class_7874 registries) {
        tag.method_10543(ObtainedItems.save());
        return tag;
    }
}
