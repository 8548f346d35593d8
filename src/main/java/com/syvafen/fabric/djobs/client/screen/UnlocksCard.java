/*
 * Builds a card that lists every restriction the caller's levelOf maps to a level above zero. It
 * reads the restriction context for the client player; when restrictions are off or none match,
 * the card holds only emptyText. Otherwise the restrictions are sorted by level, and each target
 * gets a row with its icon, a name cut to fit, the joined action names and a tick or cross level
 * label compared with currentLevel. Each row's tooltip joins the target name, the per-action
 * requirement lines and the target's own tooltip lines.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.RestrictionTooltips;
import com.syvafen.fabric.djobs.job.ActionEntry;
import com.syvafen.fabric.djobs.restriction.Requirements;
import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionContext;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;

/**
 * The "unlocks" sub-card: one row per target of every restriction with a positive level, sorted by that
 * level, showing the target, its actions and whether the current level meets it. Hovering a row shows the
 * target name, the action lines with their requirements and the target's own tooltip.
 */
public final class UnlocksCard {

    /**
     * Spacing between the children inside each row.
     */
    private static final int ROW_GAP = 4;
    /** Item icon size. */
    private static final int ICON = 16;

    private UnlocksCard() {
    }

    /**
     * levelOf gives the level at which a restriction opens, and a result of zero or less leaves
     * the restriction out. width drives the text width limits, and currentLevel decides the tick
     * or cross.
     */
    public static FlowLayout build(int color, int width, ToIntFunction<Restriction> levelOf,
                                   int currentLevel, class_2561 emptyText) {
        FlowLayout card = UiParts.card(Sizing.fill(100), color);
        card.child(UiParts.label(class_2561.method_43471("screen.djobs.skill.unlocks").method_27692(class_124.field_1065)));

        RestrictionContext context = ClientJobData.restrictionContext(class_310.method_1551().field_1724);
        List<Restriction> related = new ArrayList<>();
        // With the context disabled, related stays empty and the card falls through to emptyText.
        if (context.enabled()) {
            for (Restriction restriction : context.restrictions()) {
                if (levelOf.applyAsInt(restriction) > 0) related.add(restriction);
            }
        }
        if (related.isEmpty()) {
            card.child(UiParts.label(emptyText.method_27661().method_27692(class_124.field_1063))
                    .maxWidth(width - 20));
            return card;
        }
        // List.sort is stable, so restrictions with equal levels keep the context's order.
        related.sort(Comparator.comparingInt(levelOf));

        class_327 font = class_310.method_1551().field_1772;
        // inner is the row width left for content, and the name width below is derived from it.
        int inner = width - 13;
        for (Restriction restriction : related) {
            int level = levelOf.applyAsInt(restriction);
            // Example: a restriction at level 5 counts as met when currentLevel is 5 or more.
            boolean met = currentLevel >= level;
            class_5250 action = class_2561.method_43473().method_27692(class_124.field_1080);
            // Action names are translated from restriction.djobs.action.<name> and joined with " /
            // ", so two actions read as "A / B".
            for (int i = 0; i < restriction.actions().size(); i++) {
                if (i > 0) action.method_27693(" / ");
                action.method_10852(class_2561.method_43471("restriction.djobs.action."
                        + restriction.actions().get(i).method_15434()));
            }
            class_2561 levelText = class_2561.method_43470(met ? "✔ " : "✖ ")
                    .method_10852(class_2561.method_43469("screen.djobs.skill.milestone_level", level))
                    .method_27692(met ? class_124.field_1060 : class_124.field_1061);
            // The checks are computed once per restriction and shared by the tooltips of all its
            // targets.
            List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
            List<class_2561> fullLines = restriction.actions().stream()
                    .map(entry -> RestrictionTooltips.line(entry, checks, context))
                    .toList();
            // One row per target: icon, name, then the actions and the level it opens from.
            for (ActionEntry.Target target : restriction.targets()) {
                UiParts.TargetDisplay display = UiParts.describe(restriction.kind(), target);
                // The name gets what the icon, the action and level texts and the spacing leave over.
                int nameWidth = inner - ICON - font.method_27525(action) - font.method_27525(levelText) - 12 - 8;
                // The row height is the 16 icon plus 2, so 18.
                FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(ICON + 2));
                row.gap(ROW_GAP).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(2));
                row.surface(Surface.flat(Theme.rowColor()));
                row.child(Components.item(display.icon()));
                row.child(UiParts.label(UiParts.fitToWidth(display.name(), nameWidth, font)));
                row.child(UiParts.hSpacer());
                row.child(UiParts.label(action));
                row.child(UiParts.label(levelText));
                List<class_2561> tooltip = new ArrayList<>();
                tooltip.add(display.name());
                tooltip.addAll(fullLines);
                tooltip.addAll(display.tooltip());
                // The tooltip lists the target name first, then one line per action with its
                // requirement checks, then the target's own tooltip lines.
                row.tooltip(UiParts.tooltipFor(tooltip, display));
                card.child(row);
            }
        }
        return card;
    }
}
