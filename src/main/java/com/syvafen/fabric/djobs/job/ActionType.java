/*
 * Action kinds a job can reward, each pairing the string used as a key in a job's actions map with
 * the kind of thing its targets name.
 */
package com.syvafen.fabric.djobs.job;

import com.mojang.serialization.Codec;

import net.minecraft.class_3542;

public enum ActionType implements class_3542 {
    BREAK_BLOCK("break_block", Target.BLOCK),
    PLACE_BLOCK("place_block", Target.BLOCK),
    KILL_ENTITY("kill_entity", Target.ENTITY),
    BREED_ANIMAL("breed_animal", Target.ENTITY),
    CRAFT_ITEM("craft_item", Target.ITEM),
    SMELT_ITEM("smelt_item", Target.ITEM),
    FISH_ITEM("fish_item", Target.ITEM),
    ENCHANT_ITEM("enchant_item", Target.ITEM),
    BREW_POTION("brew_potion", Target.POTION),
    /** XP for obtaining an item; the target is an item. */
    OBTAIN_ITEM("obtain_item", Target.ITEM);

    /**
     * The codec resolves constants by the string method_15434 returns, so changing a name string
     * changes which JSON key selects that constant.
     */
    public static final Codec<ActionType> CODEC = class_3542.method_28140(ActionType::values);

    /** What kind of thing an action's targets name. */
    public enum Target {BLOCK, ENTITY, ITEM, POTION}

    private final String name;
    private final Target target;

    ActionType(String name, Target target) {
        this.name = name;
        this.target = target;
    }

    /**
     * Tells callers whether an entry's target should be matched against a block, entity, item or
     * potion.
     */
    public Target target() {return target;}

    @Override
    public String method_15434() {
        return name;
    }
}
