package com.syvafen.fabric.djobs.job;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;

/**
 * The tiled background drawn behind a job tree. It can be given either as a bare texture id or as
 * a full object with tile size, darkness, particle settings and scattered textures.
 */
public record TreeBackground(
    class_2960 texture, int tileSize, double darkness, boolean particles,
    Optional<Integer> particleColor,
    /** Extra textures, each drawn with its own chance. */
    List<TreeBackground.Scatter> scatter) {

    /** An extra texture drawn over the background with the given chance. */
    public record Scatter(class_2960 texture, double chance) {
        public static final Codec<Scatter> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            class_2960.field_25139.fieldOf("texture").forGetter(Scatter::texture),
            Codec.doubleRange(0, 1).fieldOf("chance").forGetter(Scatter::chance)
        ).apply(inst, Scatter::new));

        /** Resolved like the background texture. */
        public class_2960 textureFile() {
            return TreeBackground.textureFile(texture);
        }
    }

    /** The default background. */
    public static final TreeBackground DEFAULT = new TreeBackground(
        class_2960.method_60656("block/deepslate_tiles"), 16, 0.7, true,
        Optional.empty(), List.of());

    private static final Codec<TreeBackground> FULL = RecordCodecBuilder.create(inst -> inst.group(
        class_2960.field_25139.fieldOf("texture").forGetter(TreeBackground::texture),
        Codec.intRange(4, 256).optionalFieldOf("tile_size", 16).forGetter(TreeBackground::tileSize),
        Codec.doubleRange(0, 1).optionalFieldOf("darkness", 0.7).forGetter(TreeBackground::darkness),
        Codec.BOOL.optionalFieldOf("particles", true).forGetter(TreeBackground::particles),
        JobDefinition.HEX_COLOR.optionalFieldOf("particle_color").forGetter(TreeBackground::particleColor),
        Scatter.CODEC.listOf().optionalFieldOf("scatter", List.of()).forGetter(TreeBackground::scatter)
    ).apply(inst, TreeBackground::new));

    public static final Codec<TreeBackground> CODEC =
        Codec.either(class_2960.field_25139, FULL).xmap(
            either -> either.map(
                id -> new TreeBackground(id, 16, 0.7, true, Optional.empty(),
                    List.of()),
                full -> full),
            Either::right);

    /** Resolves the texture file; see {@link #textureFile(class_2960)}. */
    public class_2960 textureFile() {
        return textureFile(texture);
    }

    /**
     * Turns a texture id into its file path, adding the {@code textures/} prefix and the
     * {@code .png} suffix where they are missing.
     */
    static class_2960 textureFile(final class_2960 texture) {
        String path = texture.method_12832();
        if (!path.startsWith("textures/")) {
            path = "textures/" + path;
        }
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }
        return class_2960.method_60655(texture.method_12836(), path);
    }
}
