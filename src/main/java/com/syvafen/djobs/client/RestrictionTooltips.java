/*
 * Hooks the item tooltip event so that each tooltip gets restriction lines built from the local
 * player's cached client state. linesFor keeps the actions of each restriction that match the
 * stack's item or, for block items, its block, evaluates that restriction's requirements once, and
 * sorts one line per action into a locked or an unlocked group. Each line is built by
 * detailedLine. line is a simpler variant that has no indent and no "currently have" suffix.
 */
package com.syvafen.djobs.client;

import com.syvafen.djobs.restriction.Requirements;
import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionContext;
import com.syvafen.djobs.restriction.RestrictionRules;
import com.syvafen.dlib.client.ClientEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Adds restriction info to item/block tooltips. Restrictions the player doesn't meet are listed
 * under a red "locked" header, met ones under a green "unlocked" header. Hidden when restrictions
 * are disabled or nothing tracked applies.
 */
public final class RestrictionTooltips {

    private RestrictionTooltips() {}

    public static void init() {
        // Appends to the lines the tooltip already has; an empty result leaves the tooltip
        // unchanged.
        ClientEvents.ITEM_TOOLTIP.register((stack, tooltipContext, tooltipType, lines) -> lines.addAll(linesFor(stack)));
    }

    /** The locked block followed by the unlocked block. */
    public static List<Component> linesFor(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a player in the world, or for an empty stack, no lines are added.
        if (player == null || stack.isEmpty()) return lines;

        RestrictionContext context = ClientJobData.restrictionContext(player);
        // When restrictions are disabled in the synced settings, nothing is shown.
        if (!context.enabled()) return lines;

        Holder<?> item = stack.getItemHolder();
        // Only BlockItems get a block holder, so block-kind actions can match nothing else.
        Holder<?> block = stack.getItem() instanceof BlockItem bi ? bi.getBlock().builtInRegistryHolder() : null;

        List<Component> locked = new ArrayList<>();
        List<Component> unlocked = new ArrayList<>();
        for (Restriction restriction : context.restrictions()) {
            boolean matchesItem = restriction.matches(item);
            boolean matchesBlock = block != null && restriction.matches(block);

            // ITEM-kind actions need the item to match and every other kind needs the block to
            // match; for example, a block item whose block matches but whose item does not keeps
            // only its non-ITEM actions.
            List<RestrictionAction> actions = restriction.actions().stream()
                    .filter(a -> a.kind() == RestrictionAction.Kind.ITEM ? matchesItem : matchesBlock)
                    .toList();
            if (actions.isEmpty()) continue;
            List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
            // A restriction that yields no requirement checks is left out entirely instead of
            // being shown as unlocked.
            if (checks.isEmpty()) continue;
            // A single unmet check puts every matched action of this restriction under locked.
            boolean met = checks.stream().allMatch(Requirements.Check::met);
            for (RestrictionAction action : actions)
                (met ? unlocked : locked).add(detailedLine(action, checks, context));
        }

        // Locked is listed before unlocked, and each header appears only when its group has lines.
        if (!locked.isEmpty()) {
            lines.add(Component.literal("✖ ").append(Component.translatable("restriction.djobs.tooltip.locked"))
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            lines.addAll(locked);
        }
        if (!unlocked.isEmpty()) {
            lines.add(Component.literal("✔ ").append(Component.translatable("restriction.djobs.tooltip.unlocked"))
                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
            lines.addAll(unlocked);
        }
        return lines;
    }

    /**
     * An indented gray action line followed by its requirements: met ones green with a ✔, unmet
     * ones red with a ✖ and what the player currently has appended.
     */
    private static Component detailedLine(RestrictionAction action, List<Requirements.Check> checks,
                                          RestrictionContext context) {
        // The leading space indents the action under its header; the translation key is built from
        // the action's serialized name.
        MutableComponent line = Component.literal(" ").append(Component.translatable("restriction.djobs.tooltip." + action.getSerializedName()))
                .withStyle(ChatFormatting.GRAY).append(Component.literal(" "));
        for (int i = 0; i < checks.size(); i++) {
            Requirements.Check check = checks.get(i);
            // A separator goes before every check after the first.
            if (i > 0) line.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
            MutableComponent part = Component.literal(check.met() ? "✔ " : "✖ ")
                    .append(RestrictionRules.describeNeed(check, context))
                    .withStyle(check.met() ? ChatFormatting.GREEN : ChatFormatting.RED);
            // Only unmet checks get two spaces followed by what the player currently has.
            if (!check.met()) part.append(Component.literal("  ").append(RestrictionRules.describeHave(check, context)));
            line.append(part);
        }
        return line;
    }

    /** A gray action line followed by each requirement, green with a ✔ when met, red with a ✖ when not.
     *  The tooltip itself uses {@link #detailedLine}. */
    public static Component line(RestrictionAction action, List<Requirements.Check> checks, RestrictionContext context) {
        // Unlike detailedLine, this has no indent and uses a single describe call per check.
        MutableComponent line = Component.translatable("restriction.djobs.tooltip." + action.getSerializedName())
                .withStyle(ChatFormatting.GRAY).append(Component.literal(" "));
        for (int i = 0; i < checks.size(); i++) {
            Requirements.Check check = checks.get(i);
            if (i > 0) line.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
            line.append(Component.literal(check.met() ? "✔ " : "✖ ")
                    .append(RestrictionRules.describe(check, context))
                    .withStyle(check.met() ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        return line;
    }
}
