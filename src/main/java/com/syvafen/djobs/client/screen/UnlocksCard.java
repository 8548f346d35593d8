package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.RestrictionTooltips;
import com.syvafen.djobs.job.ActionEntry;
import com.syvafen.djobs.restriction.Requirements;
import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionContext;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The "this unlocks …" card on the skill screen - the restrictions gated by a level, as live status rows. */
public final class UnlocksCard {

    /** Space between the rows of the unlocks section. */
    private static final int ROW_GAP = 4;
    private static final int ICON = 16;

    private UnlocksCard() {}

    /** A card of what levels make available, one live row per gated thing; {@code emptyText} is shown when nothing is gated. */
    public static FlowLayout build(int color, int width, ToIntFunction<Restriction> levelOf,
                                   int currentLevel, Component emptyText) {
        FlowLayout unlocks = UiParts.card(Sizing.fill(100), color);
        unlocks.child(UiParts.label(
                Component.translatable("screen.djobs.skill.unlocks").withStyle(ChatFormatting.GOLD)));

        // One restriction context serves the whole card.
        RestrictionContext envRest = ClientJobData.restrictionContext(Minecraft.getInstance().player);
        List<Restriction> items = new ArrayList<>();
        if (envRest.enabled())
            for (Restriction r : envRest.restrictions()) {
                if (levelOf.applyAsInt(r) > 0) items.add(r);
            }
        if (items.isEmpty()) {
            unlocks.child(UiParts.label(
                    emptyText.copy().withStyle(ChatFormatting.DARK_GRAY)).maxWidth(width - 20));
            return unlocks;
        }
        items.sort(Comparator.comparingInt(levelOf));
        Font font = Minecraft.getInstance().font;
        // Inside the card's inset and padding.
        final int available = width - 13;

        for (Restriction item : items) {
            int req = levelOf.applyAsInt(item);
            boolean met = currentLevel >= req;
            // The actionable part, shared by every target row of this item.
            MutableComponent actionPart = Component.empty().withStyle(ChatFormatting.GRAY);
            for (int i = 0; i < item.actions().size(); i++) {
                if (i > 0) actionPart.append(" / ");
                actionPart.append(Component.translatable(
                        "restriction.djobs.action." + item.actions().get(i).getSerializedName()));
            }
            var indicator = Component.literal(met ? "✔ " : "✖ ")
                    .append(Component.translatable("screen.djobs.skill.milestone_level", req))
                    .withStyle(met ? ChatFormatting.GREEN : ChatFormatting.RED);
            // The live "why" detail - the requirements sentence and any blocking gates.
            List<Requirements.Check> checks = item.requires().check(envRest.data(), envRest);
            List<Component> fullLines = item.actions().stream()
                    .map(action -> RestrictionTooltips.line(action, checks, envRest))
                    .toList();

            for (ActionEntry.Target target : item.targets()) {
                UiParts.TargetDisplay display = UiParts.describe(item.kind(), target);
                // What is left for the name beside the icon, the action and level texts, gaps and padding.
                int budget = available
                    - ICON
                    - font.width(actionPart)
                    - font.width(indicator)
                    - 12
                    - 8;
                FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
                row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(2));
                row.surface(Surface.flat(Theme.rowColor()));
                row.child(Components.item(display.icon()));
                row.child(UiParts.label(UiParts.fitToWidth(display.name(), budget, font)));
                row.child(UiParts.hSpacer());
                row.child(UiParts.label(actionPart));
                row.child(UiParts.label(indicator));
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(display.name());
                tooltip.addAll(fullLines);
                tooltip.addAll(display.tooltip());
                row.tooltip(UiParts.tooltipFor(tooltip, display));
                unlocks.child(row);
            }
        }
        return unlocks;
    }
}
