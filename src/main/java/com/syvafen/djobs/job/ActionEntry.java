package com.syvafen.djobs.job;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * A single XP-granting entry of a job: a target to check against and an optional block
 * target. With a block target, the XP source must additionally name a {@link Source}
 * that matches it.
 */
public record ActionEntry(Target target, double xp, Optional<Target> block) {
    public static final Codec<ActionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Target.CODEC.fieldOf("target").forGetter(ActionEntry::target),
            Codec.doubleRange(0, 1_000_000_000).fieldOf("xp").forGetter(ActionEntry::xp),
            Target.CODEC.optionalFieldOf("block").forGetter(ActionEntry::block)
    ).apply(instance, ActionEntry::new));

    /**
     * Where an XP gain comes from: the block involved, the menu, or both (either may be
     * {@code null}). An action entry with a block target only matches a source that
     * satisfies it (see {@link #matches}); without a block target, sources are irrelevant.
     */
    public record Source(Holder<Block> block, ResourceLocation menu) {
        public boolean matches(Target filter) {
            if (block != null && filter.matches(block)) {
                return true;
            }
            // A menu matches a plain id, with or without its "_menu" path suffix.
            if (menu != null && !filter.isTag()) {
                String path = menu.getPath().endsWith("_menu")
                        ? menu.getPath().substring(0, menu.getPath().length() - "_menu".length()) : menu.getPath();
                return filter.id().equals(menu) || filter.id().equals(menu.withPath(path));
            }
            return false;
        }
    }

    /** A specific id, or a tag id (when written with a leading {@code #}). */
    public record Target(ResourceLocation id, boolean isTag) {
        public static final Codec<Target> CODEC = Codec.STRING.comapFlatMap(Target::parse, Target::toString);

        private static DataResult<Target> parse(String text) {
            boolean isTag = text.startsWith("#");
            ResourceLocation id = ResourceLocation.tryParse(isTag ? text.substring(1) : text);
            if (id == null) {
                return DataResult.error(() -> "Invalid target: " + text);
            }
            return DataResult.success(new Target(id, isTag));
        }

        public <T> boolean matches(net.minecraft.core.Holder<T> holder) {
            return isTag
                    ? holder.tags().anyMatch(tag -> tag.location().equals(id))
                    : holder.is(id);
        }

        @Override
        public String toString() {
            return isTag ? "#" + id : id.toString();
        }
    }
}
