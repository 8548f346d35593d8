/*
 * Keeps the tracked state of ObtainedItems in the overworld's saved data. On server start it loads
 * or creates that entry and points onChange at setDirty, so each change marks it for saving. On
 * stop it detaches the callback and empties the maps.
 */
package com.syvafen.djobs.job;

import com.syvafen.dlib.event.LifecycleEvents;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public final class ObtainedItemsData extends SavedData {

    private static final String NAME = "djobs_obtained";

    public static void init() {
        LifecycleEvents.SERVER_STARTED.register(server -> {
            ObtainedItemsData data = server.overworld().getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(ObtainedItemsData::new, ObtainedItemsData::load, null), NAME);
            ObtainedItems.onChange = data::setDirty;
        });
        LifecycleEvents.SERVER_STOPPED.register(server -> {
            ObtainedItems.onChange = () -> {};
            ObtainedItems.clear();
        });
    }

    private ObtainedItemsData() {
        // A new world then starts with no tracked state left over from a previous server.
        ObtainedItems.clear();
    }

    private static ObtainedItemsData load(CompoundTag tag, HolderLookup.Provider registries) {
        ObtainedItemsData data = new ObtainedItemsData();
        ObtainedItems.load(tag);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Copies the deposit, made, last-seen and taint maps into the given tag.
        tag.merge(ObtainedItems.save());
        return tag;
    }
}
