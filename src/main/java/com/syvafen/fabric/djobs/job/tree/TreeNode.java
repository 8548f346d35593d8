/*
 * Holds one skill-tree node as loaded from job data, together with the codec that reads and writes
 * it. Its parents, exclusive group, level and cost are the inputs TreeRules uses to decide whether
 * the node can be unlocked, and its bonuses are decoded through TreeBonus.CODEC. Ids and parent
 * ids go through the same character check, so a parent reference can only name a well-formed id.
 */
package com.syvafen.fabric.djobs.job.tree;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_8824;

/**
 * One unlockable point on a job's skill tree. {@code parents} refer to other node ids; nodes that
 * share an {@code exclusive_group} exclude each other.
 */
public record TreeNode(
        String id,
        int x,
        int y,
        int level,
        int cost,
        List<String> parents,
        Optional<String> exclusiveGroup,
        class_1792 icon,
        Optional<class_2561> name,
        Optional<class_2561> description,
        List<TreeBonus> bonuses) {

    // Node ids are limited to lowercase letters, digits, '_', '-' and '.'.
    private static final Codec<String> NODE_ID = Codec.STRING.validate(id ->
            class_2960.method_20208(id)
                    ? DataResult.success(id)
                    : DataResult.error(() -> "Invalid node id (use lowercase letters, digits, _ - .): " + id));

    /**
     * Only id, x and y are required. Omitted fields default to level 0, cost 1, no parents, no
     * exclusive group, the item in class_1802.field_8529 as icon, no name or description, and no
     * bonuses. Negative level or cost fails decoding through intRange. exclusive_group is a plain
     * string with no character check, and two nodes exclude each other only when these strings are
     * exactly equal.
     */
    public static final Codec<TreeNode> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            NODE_ID.fieldOf("id").forGetter(TreeNode::id),
            Codec.INT.fieldOf("x").forGetter(TreeNode::x),
            Codec.INT.fieldOf("y").forGetter(TreeNode::y),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("level", 0).forGetter(TreeNode::level),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("cost", 1).forGetter(TreeNode::cost),
            NODE_ID.listOf().optionalFieldOf("parents", List.of()).forGetter(TreeNode::parents),
            Codec.STRING.optionalFieldOf("exclusive_group").forGetter(TreeNode::exclusiveGroup),
            class_7923.field_41178.method_39673().optionalFieldOf("icon", class_1802.field_8529).forGetter(TreeNode::icon),
            class_8824.field_46597.optionalFieldOf("name").forGetter(TreeNode::name),
            class_8824.field_46597.optionalFieldOf("description").forGetter(TreeNode::description),
            TreeBonus.CODEC.listOf().optionalFieldOf("bonuses", List.of()).forGetter(TreeNode::bonuses)
    ).apply(instance, TreeNode::new));
}
