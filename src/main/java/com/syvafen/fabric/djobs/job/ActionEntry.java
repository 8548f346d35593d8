package com.syvafen.fabric.djobs.job;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_6880;

/**
 * One entry of a job's {@code actions} list: the target it rewards (an id or
 * a tag), the XP, and an optional {@code block} the action must come from.
 */
public record ActionEntry(Target target, double xp, Optional<Target> block) {

    /**
     * Where an action happened: the block and/or the menu it came from.
     * A menu id also matches with a trailing {@code _menu} dropped.
     */
    public record Source(class_6880<class_2248> block,
                         class_2960 menu) {
        /** True when this source satisfies the entry's {@code block} target. */
        public boolean matches(Target entry) {
            if (block != null && entry.matches(block)) {
                return true;
            }
            if (menu != null && !entry.isTag()) {
                String path = menu.method_12832();
                if (path.endsWith("_menu")) {
                    path = path.substring(0, path.length() - "_menu".length());
                }
                return entry.id().equals(menu) || entry.id().equals(menu.method_45136(path));
            }
            return false;
        }
    }

    public static final Codec<ActionEntry> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    Target.CODEC.fieldOf("target").forGetter(ActionEntry::target),
                    Codec.doubleRange(0.0, 1E09)
                            .fieldOf("xp").forGetter(ActionEntry::xp),
                    Target.CODEC.optionalFieldOf("block").forGetter(ActionEntry::block)
            )
            .apply(instance, ActionEntry::new));

    /** A tag reference is written with a leading {@code #}, otherwise it's an id. */
    public record Target(class_2960 id, boolean isTag) {

        public static final Codec<Target> CODEC = Codec.STRING.comapFlatMap(
                Target::parse, Target::toString);

        private static DataResult<Target> parse(String text) {
            boolean tag = text.startsWith("#");
            class_2960 id = class_2960.method_12829(tag ? text.substring(1) : text);
            if (id == null) {
                return DataResult.error(() -> "Invalid target: " + text);
            }
            return DataResult.success(new Target(id, tag));
        }

        public <T> boolean matches(class_6880<T> holder) {
            if (isTag) {
                return holder.method_40228().anyMatch(tag -> tag.comp_327().equals(id));
            }
            return holder.method_40226(id);
        }

        @Override
        public String toString() {
            return isTag ? "#" + id : id.toString();
        }
    }
}
