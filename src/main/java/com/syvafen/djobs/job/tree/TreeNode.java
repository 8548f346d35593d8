/*
 * Describes one node of a job's ability tree as an immutable record and supplies the codec that
 * builds it from data. NODE_ID checks both the node's own id and each parent reference, while
 * optional fields fall back to defaults. A node written with only id, x and y therefore decodes as
 * a root with level 0, cost 1, a book icon and no bonuses.
 */
package com.syvafen.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * One node of a job's ability tree.
 *
 * <p>{@code x}/{@code y} position the node in the tree layout. {@code exclusiveGroup}
 * makes competing branches mutually exclusive: unlocking one locks the rest until the tree is
 * reset. {@code level} gates on the job level, {@code parents} are OR'ed.
 */
public record TreeNode(String id,
                       int x,
                       int y,
                       int level,
                       int cost,
                       List<String> parents,
                       Optional<String> exclusiveGroup,
                       Item icon,
                       Optional<Component> name,
                       Optional<Component> description,
                       List<TreeBonus> bonuses) {

    /**
     * Accepts only strings that ResourceLocation.isValidPath allows and otherwise fails decoding
     * with the offending id in the message; it does not check that a parent id names a node that
     * exists in the tree.
     */
    private static final Codec<String> NODE_ID = Codec.STRING.validate(id ->
            ResourceLocation.isValidPath(id)
                    ? DataResult.success(id)
                    : DataResult.error(() -> "Invalid node id (use lowercase letters, digits, _ - .): " + id));

    /**
     * intRange rejects a negative level or cost, while exclusive_group is a plain unvalidated
     * string; TreeRules compares the whole Optional, so two nodes share a group only when their
     * group strings are equal.
     */
    public static final Codec<TreeNode> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            NODE_ID.fieldOf("id").forGetter(TreeNode::id),
            Codec.INT.fieldOf("x").forGetter(TreeNode::x),
            Codec.INT.fieldOf("y").forGetter(TreeNode::y),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("level", 0)
                    .forGetter(TreeNode::level),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("cost", 1)
                    .forGetter(TreeNode::cost),
            NODE_ID.listOf().optionalFieldOf("parents", List.of())
                    .forGetter(TreeNode::parents),
            Codec.STRING.optionalFieldOf("exclusive_group").forGetter(TreeNode::exclusiveGroup),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("icon", Items.BOOK)
                    .forGetter(TreeNode::icon),
            ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(TreeNode::name),
            ComponentSerialization.CODEC.optionalFieldOf("description").forGetter(TreeNode::description),
            TreeBonus.CODEC.listOf().optionalFieldOf("bonuses", List.of())
                    .forGetter(TreeNode::bonuses)
    ).apply(instance, TreeNode::new));
}
