package com.syvafen.djobs.job;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The visual backdrop of a job tree: a tiling texture drawn darkened, optional
 * decorative sprites scattered over it, and optional particles.
 *
 * <p>{@code texture} is the tile's file without the {@code .png} extension, under
 * {@code textures/} in the same namespace (so {@code djobs:background/timber}
 * tiles {@code djobs:textures/background/timber.png}).
 */
public record TreeBackground(
    ResourceLocation texture,
    int tileSize,
    double darkness,
    boolean particles,
    Optional<Integer> particleColor,
    List<Scatter> scatter
) {

    /** Backdrop used when a job's tree defines no background. */
    public static final TreeBackground DEFAULT =
        new TreeBackground(ResourceLocation.withDefaultNamespace("block/deepslate_tiles"), 16, 0.7, true,
            Optional.empty(), List.of());

    /** A decorative sprite drawn over the background with the given chance. */
    public record Scatter(ResourceLocation texture, double chance) {
        public static final Codec<Scatter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("texture").forGetter(Scatter::texture),
            Codec.doubleRange(0.0, 1.0).fieldOf("chance").forGetter(Scatter::chance)
        ).apply(instance, Scatter::new));

        /** The scatter sprite's PNG file (see {@link TreeBackground#textureFile(ResourceLocation)}). */
        public ResourceLocation textureFile() {
            return TreeBackground.textureFile(texture);
        }
    }

    private static final Codec<TreeBackground> FULL = RecordCodecBuilder.create(instance -> instance.group(
        ResourceLocation.CODEC.fieldOf("texture").forGetter(TreeBackground::texture),
        Codec.intRange(4, 256).optionalFieldOf("tile_size", 16).forGetter(TreeBackground::tileSize),
        Codec.doubleRange(0.0, 1.0).optionalFieldOf("darkness", 0.7).forGetter(TreeBackground::darkness),
        Codec.BOOL.optionalFieldOf("particles", true).forGetter(TreeBackground::particles),
        JobDefinition.HEX_COLOR.optionalFieldOf("particle_color").forGetter(TreeBackground::particleColor),
        Scatter.CODEC.listOf().optionalFieldOf("scatter", List.of()).forGetter(TreeBackground::scatter)
    ).apply(instance, TreeBackground::new));

    public static final Codec<TreeBackground> CODEC = Codec.either(ResourceLocation.CODEC, FULL).xmap(
        // A bare texture id is shorthand for a background with all defaults.
        either -> either.map(texture -> new TreeBackground(texture, 16, 0.7, true, Optional.empty(), List.of()),
            full -> full),
        Either::right);

    /** The background texture's PNG file (see {@link #textureFile(ResourceLocation)}). */
    public ResourceLocation textureFile() {
        return textureFile(texture);
    }

    /**
     * Maps a texture id to its PNG file in the same namespace, adding the
     * {@code textures/} prefix and {@code .png} suffix where missing:
     * {@code ns:foo/bar} → {@code ns:textures/foo/bar.png}, while
     * {@code ns:textures/foo/bar.png} stays as it is.
     */
    static ResourceLocation textureFile(ResourceLocation texture) {
        var path = texture.getPath();
        if (!path.startsWith("textures/")) {
            path = "textures/" + path;
        }
        if (!path.endsWith(".png")) {
            path += ".png";
        }
        return ResourceLocation.fromNamespaceAndPath(texture.getNamespace(), path);
    }

}
