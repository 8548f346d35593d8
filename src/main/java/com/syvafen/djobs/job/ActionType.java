package com.syvafen.djobs.job;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * The kinds of actions a job can award XP for. Each type says what it is matched against
 * ({@link #target}).
 */
public enum ActionType implements StringRepresentable {
    BREAK_BLOCK("break_block", Target.BLOCK),
    PLACE_BLOCK("place_block", Target.BLOCK),
    KILL_ENTITY("kill_entity", Target.ENTITY),
    BREED_ANIMAL("breed_animal", Target.ENTITY),
    CRAFT_ITEM("craft_item", Target.ITEM),
    SMELT_ITEM("smelt_item", Target.ITEM),
    FISH_ITEM("fish_item", Target.ITEM),
    ENCHANT_ITEM("enchant_item", Target.ITEM),
    BREW_POTION("brew_potion", Target.POTION),
    // The target is an item. Sources with a block can be restricted via an action
    // entry's `block` target.
    OBTAIN_ITEM("obtain_item", Target.ITEM);

    public static final Codec<ActionType> CODEC = StringRepresentable.fromEnum(ActionType::values);

    /** What an action type is matched against. */
    public enum Target {
        BLOCK,
        ENTITY,
        ITEM,
        POTION
    }

    private final String name;
    private final Target target;

    ActionType(String name, Target target) {
        this.name = name;
        this.target = target;
    }

    public Target target() {
        return target;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
