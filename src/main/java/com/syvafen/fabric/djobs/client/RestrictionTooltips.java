/*
 * Builds the restriction section of an item tooltip from the synced rule data and appends it to
 * every tooltip through the ITEM_TOOLTIP hook. linesFor tests each rule against the stack's item
 * and, for class_1747 items, against its block. It then keeps the actions whose kind matches,
 * checks the rule's requirements for the local player, and sorts one line per action into a locked
 * or an unlocked group. detailedLine formats those lines and shows the current value beside each
 * unmet need. The public line method gives a shorter form.
 */
package com.syvafen.fabric.djobs.client;

import com.syvafen.fabric.djobs.restriction.Requirements;
import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionContext;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;
import com.syvafen.fabric.dlib.client.ClientEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_6880;
import net.minecraft.class_746;

/**
 * Appends restriction rules to item tooltips: locked rules under a red header,
 * unlocked ones under a green header, each requirement marked with a red ✖ or
 * green ✔.
 */
public final class RestrictionTooltips {
    private RestrictionTooltips() {
    }

    public static void init() {
        // Appending an empty list leaves the tooltip as it was, so stacks with no applicable rules
        // show nothing extra.
        ClientEvents.ITEM_TOOLTIP.register((stack, context, type, lines) -> lines.addAll(linesFor(stack)));
    }

    public static List<class_2561> linesFor(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || stack.method_7960()) {
            return lines;
        }
        RestrictionContext context = ClientJobData.restrictionContext(player);
        if (!context.enabled()) {
            return lines;
        }
        class_6880<?> item = stack.method_41409();
        // The block holder exists only when the item is a class_1747. For any other item it stays
        // null, and the rule's non-ITEM actions can never match.
        class_6880<?> block = stack.method_7909() instanceof class_1747 stackBlock
                ? (class_6880<?>) stackBlock.method_7711().method_40142() : null;
        List<class_2561> locked = new ArrayList<>();
        List<class_2561> unlocked = new ArrayList<>();
        for (Restriction restriction : context.restrictions()) {
            boolean matchesItem = restriction.matches(item);
            boolean matchesBlock = block != null && restriction.matches(block);
            // ITEM-kind actions need the rule to match the item; every other kind needs a match on
            // the block. For example, a rule that matches the block but not the item, with one
            // ITEM action and one other action, keeps just the other action.
            List<RestrictionAction> actions = restriction.actions().stream()
                    .filter(a -> a.kind() == RestrictionAction.Kind.ITEM ? matchesItem : matchesBlock)
                    .toList();
            if (actions.isEmpty()) {
                continue;
            }
            List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
            // A rule whose requirements yield no checks has nothing to show, so it is skipped.
            if (checks.isEmpty()) {
                continue;
            }
            // A rule counts as unlocked only when all of its checks are met. Each kept action then
            // becomes its own line in that group, so a rule with two actions adds two lines.
            boolean met = checks.stream().allMatch(Requirements.Check::met);
            for (RestrictionAction action : actions) {
                (met ? unlocked : locked).add(detailedLine(action, checks, context));
            }
        }
        // Locked rules first, then the unlocked ones (green).
        if (!locked.isEmpty()) {
            // A group gets its header only when it has entries, so an item whose rules are all
            // unlocked shows no locked header.
            lines.add(class_2561.method_43470("✖ ").method_10852(
                    class_2561.method_43471("restriction.djobs.tooltip.locked")).method_27695(class_124.field_1061, class_124.field_1067));
            lines.addAll(locked);
        }
        if (!unlocked.isEmpty()) {
            lines.add(class_2561.method_43470("✔ ").method_10852(
                    class_2561.method_43471("restriction.djobs.tooltip.unlocked")).method_27695(class_124.field_1060, class_124.field_1067));
            lines.addAll(unlocked);
        }
        return lines;
    }

    /**
     * One line per action with a leading space, requirements comma-separated;
     * unmet requirements also show the current value.
     */
    private static class_2561 detailedLine(RestrictionAction action, List<Requirements.Check> checks,
            RestrictionContext context) {
        // The leading space indents the action under its header. The translation key ends with the
        // action's method_15434() value.
        class_5250 line = class_2561.method_43470(" ")
                .method_10852(class_2561.method_43471("restriction.djobs.tooltip." + action.method_15434()))
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(" "));
        for (int i = 0; i < checks.size(); i++) {
            Requirements.Check check = checks.get(i);
            // A separator goes before every check but the first, so three checks read "A, B, C"
            // with no trailing comma.
            if (i > 0) {
                line.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
            }
            class_5250 part = class_2561.method_43470(check.met() ? "✔ " : "✖ ")
                    .method_10852(RestrictionRules.describeNeed(check, context))
                    .method_27692(check.met() ? class_124.field_1060 : class_124.field_1061);
            // Only unmet checks append the current value after two spaces, which puts the need and
            // the current value side by side.
            if (!check.met()) {
                part.method_10852(class_2561.method_43470("  ")
                        .method_10852(RestrictionRules.describeHave(check, context)));
            }
            line.method_10852(part);
        }
        return line;
    }

    /** One line: the action in gray, its requirements as red/green pieces. */
    public static class_2561 line(RestrictionAction action, List<Requirements.Check> checks,
            RestrictionContext context) {
        // Unlike detailedLine, this form has no indent and uses one describe text per check, with
        // no current value for unmet checks.
        class_5250 line = class_2561.method_43471("restriction.djobs.tooltip." + action.method_15434())
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(" "));
        for (int i = 0; i < checks.size(); i++) {
            Requirements.Check check = checks.get(i);
            if (i > 0) {
                line.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
            }
            line.method_10852(class_2561.method_43470(check.met() ? "✔ " : "✖ ")
                    .method_10852(RestrictionRules.describe(check, context))
                    .method_27692(check.met() ? class_124.field_1060 : class_124.field_1061));
        }
        return line;
    }
}
