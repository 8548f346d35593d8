package com.syvafen.fabric.djobs.restriction;

import com.mojang.serialization.Codec;

import net.minecraft.class_3542;

/**
 * What a restriction holds back. Block actions match the block, item actions the item.
 */
public enum RestrictionAction implements class_3542 {
    BREAK_BLOCK("break_block", Kind.BLOCK),
    MINE_WITH("mine_with", Kind.ITEM),
    ATTACK_WITH("attack_with", Kind.ITEM),
    WEAR("wear", Kind.ITEM),
    USE_ITEM("use_item", Kind.ITEM),
    CRAFT("craft", Kind.ITEM),
    USE_BLOCK("use_block", Kind.BLOCK),
    PLACE_BLOCK("place_block", Kind.BLOCK);

    public static final Codec<RestrictionAction> CODEC = class_3542.method_28140(RestrictionAction::values);

    /** Which registry an action's targets name. */
    public enum Kind {BLOCK, ITEM}

    private final String name;
    private final Kind kind;

    RestrictionAction(String name, Kind kind) {
        this.name = name;
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public String method_15434() {
        return name;
    }
}
