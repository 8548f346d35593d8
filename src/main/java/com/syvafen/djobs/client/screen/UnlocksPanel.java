package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.client.RestrictionTooltips;
import com.syvafen.djobs.job.ActionEntry;
import com.syvafen.djobs.restriction.Requirements;
import com.syvafen.djobs.restriction.Restriction;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionContext;
import com.syvafen.djobs.restriction.RestrictionRules;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.component.TextBoxComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.Component;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The unlocks view: every restriction rule that has requirements, grouped by the action it governs,
 * one row per target showing what it requires. Rows click through to the skill or job behind a
 * requirement.
 */
public final class UnlocksPanel {

    /** Order in which the groups are shown. */
    private static final List<RestrictionAction> GROUP_ORDER = List.of(
            RestrictionAction.BREAK_BLOCK, RestrictionAction.MINE_WITH, RestrictionAction.ATTACK_WITH,
            RestrictionAction.WEAR, RestrictionAction.USE_ITEM, RestrictionAction.CRAFT,
            RestrictionAction.USE_BLOCK, RestrictionAction.PLACE_BLOCK);

    // A symbol per group, tinted with groupColor in the group header.
    private static String groupSymbol(RestrictionAction group) {
        return switch (group) {
            case BREAK_BLOCK -> "\u26CF"; // pickaxe
            case MINE_WITH -> "\u2692"; // hammer and pick
            case ATTACK_WITH -> "\u2694"; // crossed swords
            case WEAR -> "\u26E8"; // shield
            case USE_ITEM -> "\u270B"; // raised hand
            case CRAFT -> "\u2699"; // gear
            default -> "\u25A3"; // block for placements and interactions
        };
    }

    // A color per group, used for the card accent and the header symbol.
    private static int groupColor(RestrictionAction group) {
        return switch (group) {
            case BREAK_BLOCK -> 0x55AAFF; // blue - harvesting
            case MINE_WITH -> 0xFFAA00; // amber - tools
            case ATTACK_WITH -> 0xFF8A3D; // orange - weapons
            case WEAR -> 0xE04848; // red - armor
            case USE_ITEM -> 0xC77DFF; // purple - items
            case CRAFT -> 0xD4A373; // tan - crafting
            case USE_BLOCK -> 0x7CFC00; // green - interactions
            default -> 0x8B6B4A; // brown - placements
        };
    }

    private final UiParts.ScrollMemory scrolls;
    private final Consumer<ResourceLocation> openSkill;
    private final Consumer<ResourceLocation> openJob;
    private final Runnable refresh;

    /** The panel width, used to fit rows. */
    private int panelWidth = 340;

    /** Whether only rules with unmet requirements are shown. */
    private boolean onlyLocked = false;

    /** The list container, refilled when the search changes. */
    private FlowLayout list;

    public UnlocksPanel(UiParts.ScrollMemory scrolls, Consumer<ResourceLocation> openSkill,
            Consumer<ResourceLocation> openJob, Runnable refresh) {
        this.scrolls = scrolls;
        this.openSkill = openSkill;
        this.openJob = openJob;
        this.refresh = refresh;
    }

    public void setPanelWidth(int panelWidth) {
        this.panelWidth = panelWidth;
    }

    /** The "only locked" toggle button. */
    public Component filterButton() {
        var onlyLockedKey = net.minecraft.network.chat.Component.translatable(
                "screen.djobs.unlocks.only_locked");
        ButtonComponent button = UiParts.button(net.minecraft.network.chat.Component.literal(onlyLocked ? "\u2611 " : "\u2610 ")
                .append(onlyLockedKey), b -> {
                    onlyLocked = !onlyLocked;
                    Minecraft.getInstance().tell(refresh);
                });
        button.verticalSizing(Sizing.fixed(15));
        button.tooltip(net.minecraft.network.chat.Component.translatable(
                "screen.djobs.unlocks.only_locked.tooltip"));
        return button;
    }

    /** The unlocks content: a search row above the scrolling grouped list. */
    public Component list() {
        list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(6).padding(Insets.right(8)); // right gap = the scrollbar's lane
        fillList();

        // Search bar: matches target names, ids, tooltip lines and requirement descriptions.
        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(bar).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        TextBoxComponent box = Components.textBox(Sizing.expand());
        box.setMaxLength(50);
        box.setValue(search);
        box.moveCursorToStart(false); // show the beginning of longer terms
        box.setHint(net.minecraft.network.chat.Component.translatable("screen.djobs.unlocks.search")
                .withStyle(ChatFormatting.DARK_GRAY));
        box.tooltip(net.minecraft.network.chat.Component.translatable("screen.djobs.unlocks.search.tooltip"));
        box.onChanged().subscribe(text -> {
            search = text;
            fillList();
        });
        bar.child(box);
        bar.child(filterButton());

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(bar);
        page.child(scrolls.create("unlocks", list));
        return page;
    }

    /** The search box's text; fillList filters on it. */
    private String search = "";

    private void fillList() {
        list.clearChildren();
        // Width available to row content inside a card.
        int contentWidth = panelWidth - 16 - 8;
        String query = search.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            list.child(UiParts.label(net.minecraft.network.chat.Component.translatable("screen.djobs.unlocks.hint")
                    .withStyle(ChatFormatting.GRAY)).maxWidth(contentWidth));
        }
        RestrictionContext context = ClientJobData.restrictionContext(Minecraft.getInstance().player);

        // Each visible rule goes under its first action's group, or under ATTACK_WITH when its
        // actions include that one.
        Map<RestrictionAction, List<Restriction>> groups = new EnumMap<>(RestrictionAction.class);
        for (Restriction restriction : context.restrictions()) {
            List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
            if (checks.isEmpty()) // nothing to unlock
                continue;
            if (onlyLocked && checks.stream().allMatch(Requirements.Check::met))
                continue;
            RestrictionAction group = restriction.actions().contains(RestrictionAction.ATTACK_WITH)
                    ? RestrictionAction.ATTACK_WITH
                    : restriction.actions().get(0);
            groups.computeIfAbsent(group, g -> new ArrayList<>()).add(restriction);
        }

        boolean anything = false;
        for (RestrictionAction group : GROUP_ORDER) {
            List<Restriction> restrictions = groups.get(group);
            if (restrictions == null)
                continue;
            // Ordered by the first requirement's type, id, then level.
            restrictions.sort(Comparator.comparing(r -> sortKey(r, context)));

            int color = groupColor(group);
            FlowLayout card = UiParts.card(Sizing.fill(100), color);
            card.child(UiParts.label(net.minecraft.network.chat.Component.literal(groupSymbol(group) + " ")
                    .withColor(Theme.color(color))
                    .append(net.minecraft.network.chat.Component.translatable(
                            "screen.djobs.unlocks.group." + group.getSerializedName())
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))));
            int rows = 0;
            for (Restriction restriction : restrictions)
                for (ActionEntry.Target target : restriction.targets()) {
                    if (!query.isEmpty() && !matchesSearch(restriction, target, context, query))
                        continue;
                    card.child(row(restriction, target, context, contentWidth));
                    rows++;
                }
            if (rows > 0) { // a group whose rows were all filtered out is left out
                list.child(card);
                anything = true;
            }
        }
        if (!anything) {
            String key = !query.isEmpty() ? "screen.djobs.unlocks.no_results"
                    : onlyLocked ? "screen.djobs.unlocks.all_unlocked" : "screen.djobs.unlocks.none";
            Item icon = !query.isEmpty() ? Items.SPYGLASS
                    : onlyLocked ? Items.TOTEM_OF_UNDYING : Items.CHEST;
            list.child(UiParts.emptyState(icon,
                    net.minecraft.network.chat.Component.translatable(key),
                    net.minecraft.network.chat.Component.empty(), contentWidth, false));
        }
    }

    /** Free-text match across a row's name, target, tooltip lines, members, and requirements. */
    private static boolean matchesSearch(Restriction restriction, ActionEntry.Target target,
            RestrictionContext context, String query) {
        UiParts.TargetDisplay display = UiParts.describe(restriction.kind(), target);
        StringBuilder text = new StringBuilder(display.name().getString()).append(' ').append(target);
        display.tooltip().forEach(line -> text.append(' ').append(line.getString()));
        display.members().forEach(member -> text.append(' ').append(member.name().getString()));
        for (Requirements.Check check : restriction.requires().check(context.data(), context))
            text.append(' ').append(RestrictionRules.describe(check, context).getString());
        return text.toString().toLowerCase(Locale.ROOT).contains(query);
    }

    /** One row: item icon, name, then the requirements list; clicking opens what grants a requirement. */
    private FlowLayout row(Restriction restriction, ActionEntry.Target target,
            RestrictionContext context, int contentWidth) {
        Font font = Minecraft.getInstance().font;
        UiParts.TargetDisplay display = UiParts.describe(restriction.kind(), target);
        List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
        boolean unlocked = checks.stream().allMatch(Requirements.Check::met);

        // The requirements list: each condition with a check mark in green once met, a cross in red
        // while not.
        MutableComponent requirements = net.minecraft.network.chat.Component.empty();
        for (int i = 0; i < checks.size(); i++) {
            Requirements.Check check = checks.get(i);
            if (i > 0)
                requirements.append(net.minecraft.network.chat.Component.literal(", ")
                        .withStyle(ChatFormatting.DARK_GRAY));
            requirements.append(net.minecraft.network.chat.Component.literal(check.met() ? "\u2714 " : "\u2716 ")
                    .append(RestrictionRules.describe(check, context))
                    .withStyle(check.met() ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        // The name is fitted to the width the rest of the row leaves.
        int nameWidth = contentWidth - 13 - 16 - font.width(requirements) - 12 - 6;
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18)); // standard item row
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(2));
        boolean[] hovered = {false};
        row.surface((ctx, c) -> ctx.fill(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(),
                hovered[0] // hovering a clickable row highlights it
                        ? (Theme.light() ? 0x33000000 : 0x55FFFFFF)
                        : Theme.rowColor()));
        row.child(Components.item(display.icon()));
        var name = display.name().copy().withStyle(unlocked // white when unlocked, gray while locked
                ? ChatFormatting.WHITE : ChatFormatting.GRAY);
        row.child(UiParts.label(UiParts.fitToWidth(name, nameWidth, font)));
        row.child(UiParts.hSpacer()); // the requirements sit flush right
        row.child(UiParts.label(requirements));

        // Click opens the skill or job behind the first unmet requirement (the first requirement
        // when all are met); player-level requirements have nothing to open.
        Requirements.Check goal = checks.stream().filter(c -> !c.met()).findFirst().orElse(checks.get(0));
        List<net.minecraft.network.chat.Component> tooltip = new ArrayList<>();
        tooltip.add(display.name());
        for (RestrictionAction action : restriction.actions())
            tooltip.add(RestrictionTooltips.line(action, checks, context));
        if (goal.type() != Requirements.Check.Type.PLAYER_LEVEL) {
            tooltip.add(net.minecraft.network.chat.Component.translatable("message.djobs.click_to_open",
                    RestrictionRules.describe(goal, context)).withStyle(ChatFormatting.YELLOW));

            UiParts.handCursor(row);
            row.mouseEnter().subscribe(() -> hovered[0] = true);
            row.mouseLeave().subscribe(() -> hovered[0] = false);
            row.mouseDown().subscribe((mx, my, button) -> {
                if (button != 0)
                    return false;
                DJobsSounds.playUi(SoundEvents.UI_BUTTON_CLICK.value(), 0.3f, 1.0f);
                ResourceLocation id = goal.id();
                Minecraft.getInstance().tell(() -> {
                    if (goal.type() == Requirements.Check.Type.SKILL)
                        openSkill.accept(id); // straight to the skill that grants it
                    else
                        openJob.accept(id); // otherwise the job
                });
                return true;
            });
        }
        // The target's own tooltip lines follow.
        tooltip.addAll(display.tooltip());
        row.tooltip(UiParts.tooltipFor(tooltip, display));
        return row;
    }

    /** Sort key: the first requirement's type, then its id, then its level. */
    private static String sortKey(Restriction restriction, RestrictionContext context) {
        List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
        Requirements.Check first = checks.get(0);
        return first.type().ordinal() + ":" + (first.id() == null ? "" : first.id())
                + ":" + String.format("%06d", first.level());
    }
}
