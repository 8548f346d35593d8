package com.syvafen.djobs.config;

import com.syvafen.djobs.DJobs;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/**
 * The cost of resetting talents or skills, resolved from the server config. Carried to the client in
 * {@link ServerSettings}.
 */
public record ResetPrice(DJobsConfigModel.RespecCost cost, int xpLevels, ResourceLocation item, int itemCount) {

    private static final ResourceLocation DIAMOND = ResourceLocation.withDefaultNamespace("diamond");

    /** The price with xp levels and item count multiplied by {@code times}. */
    public ResetPrice times(int times) {
        return new ResetPrice(cost, xpLevels * times, item, itemCount * times);
    }

    /** Talent reset price from the global server config. */
    public static ResetPrice talentsFromConfig() {
        return new ResetPrice(DJobs.CONFIG.talentResetCost, DJobs.CONFIG.talentResetXpLevels,
                parse(DJobs.CONFIG.talentResetItem), DJobs.CONFIG.talentResetItemCount);
    }

    /** Skill reset price from the global server config. */
    public static ResetPrice skillsFromConfig() {
        return new ResetPrice(DJobs.CONFIG.skillResetCost, DJobs.CONFIG.skillResetXpLevels,
                parse(DJobs.CONFIG.skillResetItem), DJobs.CONFIG.skillResetItemCount);
    }

    private static ResourceLocation parse(String id) {
        var parsed = ResourceLocation.tryParse(id);
        return parsed != null ? parsed : ResourceLocation.fromNamespaceAndPath("djobs", "invalid_item");
    }

    static ResetPrice defaults(int xpLevels, int itemCount) {
        return new ResetPrice(DJobsConfigModel.RespecCost.XP_LEVELS, xpLevels, DIAMOND, itemCount);
    }

    public static final StreamCodec<FriendlyByteBuf, ResetPrice> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeEnum(p.cost);
                buf.writeVarInt(p.xpLevels);
                buf.writeResourceLocation(p.item);
                buf.writeVarInt(p.itemCount);
            },
            buf -> new ResetPrice(buf.readEnum(DJobsConfigModel.RespecCost.class), buf.readVarInt(), buf.readResourceLocation(), buf.readVarInt())
    );
}
