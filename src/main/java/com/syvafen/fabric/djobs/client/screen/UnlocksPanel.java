/*
 * Builds the client-side unlocks page, which lists every restricted target with its requirements,
 * grouped into coloured cards by action. list() builds the search bar and scrollable list, and
 * keeps the list container in a field so that fillList() can clear and refill it on each change to
 * the search text. The only-locked toggle just flips a flag and queues the refresh callback from
 * the owner. Rows evaluate restriction checks against a context fetched at each rebuild, and
 * clicking a row passes the goal requirement's id to the skill or job opener given to the
 * constructor.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.client.RestrictionTooltips;
import com.syvafen.fabric.djobs.job.ActionEntry;
import com.syvafen.fabric.djobs.restriction.Requirements;
import com.syvafen.fabric.djobs.restriction.Restriction;
import com.syvafen.fabric.djobs.restriction.RestrictionAction;
import com.syvafen.fabric.djobs.restriction.RestrictionContext;
import com.syvafen.fabric.djobs.restriction.RestrictionRules;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.component.TextBoxComponent;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

public final class UnlocksPanel {
    private final UiParts.ScrollMemory scrolls;
    private final Consumer<class_2960> openSkill;
    private final Consumer<class_2960> openJob;
    private final Runnable refresh;
    /**
     * Used until setPanelWidth is called; fillList subtracts 24, so the default 340 leaves 316
     * pixels for rows.
     */
    private int panelWidth = 340;
    /**
     * When true, fillList drops every restriction whose checks are all met before grouping, so
     * only targets still locked remain.
     */
    private boolean onlyLocked = false;

    public UnlocksPanel(UiParts.ScrollMemory scrolls,
                        Consumer<class_2960> openSkill,
                        Consumer<class_2960> openJob,
                        Runnable refresh) {
        this.scrolls = scrolls;
        this.openSkill = openSkill;
        this.openJob = openJob;
        this.refresh = refresh;
    }

    public void setPanelWidth(int panelWidth) {
        this.panelWidth = panelWidth;
    }

    /**
     * The check mark is read from onlyLocked when the button is built; the click handler only
     * flips the flag and queues the refresh callback, and nothing here rebuilds the button or the
     * list.
     */
    public Component filterButton() {
        ButtonComponent button = UiParts.button(
                class_2561.method_43470(onlyLocked ? "☑ " : "☐ ")
                        .method_10852(class_2561.method_43471("screen.djobs.unlocks.only_locked")),
                b -> {
                    onlyLocked = !onlyLocked;
                    class_310.method_1551().method_18858(refresh::run);
                });
        button.verticalSizing(Sizing.fixed(15));
        button.tooltip(class_2561.method_43471("screen.djobs.unlocks.only_locked.tooltip"));
        return button;
    }

    // Kept as a field so the search box can rebuild it without recreating the whole page.
    private FlowLayout list;
    /**
     * Held in a field so a later list() call refills the box with the previous text and filters
     * the new list the same way.
     */
    private String search = "";

    /** The whole unlocks page: search row plus the scrollable, grouped list. */
    public Component list() {
        list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(6).padding(Insets.right(8));
        fillList();

        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(bar).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        TextBoxComponent box = Components.textBox(Sizing.expand());
        box.setMaxLength(50);
        box.setValue(search);
        // With a restored search longer than the box, this makes the beginning of the text visible
        // rather than its end.
        box.moveCursorToStart(false);
        box.setHint(class_2561.method_43471("screen.djobs.unlocks.search")
                .method_27692(class_124.field_1063));
        box.tooltip(class_2561.method_43471("screen.djobs.unlocks.search.tooltip"));
        // Every edit clears and rebuilds all cards, re-evaluating each restriction's checks.
        box.onChanged().subscribe(text -> {
            search = text;
            fillList();
        });
        bar.child(box);
        bar.child(filterButton());

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(bar);
        // The key names this list to the scroll memory helper.
        page.child(scrolls.create("unlocks", list));
        return page;
    }

    /** Rebuilds the grouped rows of the list, applying the only-locked filter and the search text. */
    private void fillList() {
        list.clearChildren();
        // Width available to the rows inside the cards.
        int contentWidth = panelWidth - 16 - 8;
        // Trimmed and lower-cased with Locale.ROOT so matching ignores case; an empty needle shows
        // the hint and disables row filtering.
        String needle = search.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            list.child(UiParts.label(class_2561.method_43471("screen.djobs.unlocks.hint")
                    .method_27692(class_124.field_1080)).maxWidth(contentWidth));
        }

        // Each restriction goes into one card: the attack card if it restricts attacking,
        // otherwise the card of its first action.
        RestrictionContext context = ClientJobData.restrictionContext(class_310.method_1551().field_1724);
        Map<RestrictionAction, List<Restriction>> groups = new EnumMap<>(RestrictionAction.class);
        for (Restriction restriction : context.restrictions()) {
            List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
            // A restriction with no requirement checks never appears, which also guarantees later
            // code a non-empty checks list.
            if (checks.isEmpty()) continue;
            if (onlyLocked && checks.stream().allMatch(Requirements.Check::met)) continue;
            // A restriction for [USE_ITEM, ATTACK_WITH] lands in ATTACK_WITH, one for [CRAFT,
            // USE_ITEM] in CRAFT; this assumes at least one action.
            RestrictionAction group = restriction.actions().contains(RestrictionAction.ATTACK_WITH)
                    ? RestrictionAction.ATTACK_WITH : restriction.actions().get(0);
            groups.computeIfAbsent(group, g -> new ArrayList<>()).add(restriction);
        }

        boolean anything = false;
        // Cards appear in GROUP_ORDER, not in the EnumMap's order; a group absent from that list
        // would be collected but never shown.
        for (RestrictionAction group : GROUP_ORDER) {
            List<Restriction> restrictions = groups.get(group);
            if (restrictions == null) continue;
            // sortKey re-runs the checks for each comparison, so order follows the first
            // requirement as currently evaluated.
            restrictions.sort(Comparator.comparing(r -> sortKey(r, context)));

            int color = groupColor(group);
            FlowLayout card = UiParts.card(Sizing.fill(100), color);
            // Card header: the group's symbol and name.
            card.child(UiParts.label(class_2561.method_43470(groupSymbol(group) + " ")
                    .method_54663(Theme.color(color))
                    .method_10852(class_2561.method_43471("screen.djobs.unlocks.group." + group.method_15434())
                            .method_27695(class_124.field_1065, class_124.field_1067))));
            // Counts target rows, not restrictions: one restriction with three matching targets
            // adds three rows.
            int rows = 0;
            for (Restriction restriction : restrictions) {
                for (ActionEntry.Target target : restriction.targets()) {
                    // Filtering is per target, so a restriction can show some of its targets and
                    // hide others.
                    if (!needle.isEmpty() && !matchesSearch(restriction, target, context, needle)) continue;
                    card.child(row(restriction, target, context, contentWidth));
                    rows++;
                }
            }
            // A card whose search emptied it would otherwise show only its header.
            if (rows > 0) {
                list.child(card);
                anything = true;
            }
        }
        if (!anything) {
            // Precedence is search, then only-locked, then nothing at all; searching with the
            // filter on reports no results rather than all unlocked.
            String key = !needle.isEmpty() ? "screen.djobs.unlocks.no_results"
                    : onlyLocked ? "screen.djobs.unlocks.all_unlocked" : "screen.djobs.unlocks.none";
            class_1792 icon = !needle.isEmpty() ? class_1802.field_27070
                    : onlyLocked ? class_1802.field_8288 : class_1802.field_8106;
            list.child(UiParts.emptyState(icon, class_2561.method_43471(key), class_2561.method_43473(),
                    contentWidth, false));
        }
    }

    private static boolean matchesSearch(Restriction restriction, ActionEntry.Target target,
                                         RestrictionContext context, String needle) {
        UiParts.TargetDisplay display = UiParts.describe(restriction.kind(), target);
        // The haystack joins the display name, the target's string form, its tooltip lines, member
        // names and each requirement description, so typing a skill's name finds every row that
        // needs it.
        StringBuilder haystack = new StringBuilder(display.name().getString()).append(' ').append(target);
        display.tooltip().forEach(line -> haystack.append(' ').append(line.getString()));
        display.members().forEach(member -> haystack.append(' ').append(member.name().getString()));
        for (Requirements.Check check : restriction.requires().check(context.data(), context)) {
            haystack.append(' ').append(RestrictionRules.describe(check, context).getString());
        }
        return haystack.toString().toLowerCase(Locale.ROOT).contains(needle);
    }

    private FlowLayout row(Restriction restriction, ActionEntry.Target target,
                           RestrictionContext context, int contentWidth) {
        class_327 font = class_310.method_1551().field_1772;
        UiParts.TargetDisplay display = UiParts.describe(restriction.kind(), target);
        List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
        // A row counts as unlocked only when every check is met; that picks the name colour.
        boolean unlocked = checks.stream().allMatch(Requirements.Check::met);

        class_5250 requirements = class_2561.method_43473();
        for (int i = 0; i < checks.size(); i++) {
            Requirements.Check check = checks.get(i);
            // Comma separators go between requirements only, never before the first.
            if (i > 0) requirements.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
            requirements.method_10852(class_2561.method_43470(check.met() ? "✔ " : "✖ ")
                    .method_10852(RestrictionRules.describe(check, context))
                    .method_27692(check.met() ? class_124.field_1060 : class_124.field_1061));
        }

        // The name gets whatever width the requirement text leaves, so a long name is truncated
        // instead of pushing the requirements off the card edge.
        int nameWidth = contentWidth - 13 - 16 - font.method_27525(requirements) - 12 - 6;

        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(2));
        // Hover state for the row highlight.
        boolean[] hovered = {false};
        row.surface((ctx, r) -> ctx.method_25294(r.x(), r.y(), r.x() + r.width(), r.y() + r.height(),
                hovered[0] ? (Theme.light() ? 0x33000000 : 0x55FFFFFF) : Theme.rowColor()));
        row.child(Components.item(display.icon()));
        class_2561 name = display.name().method_27661()
                .method_27692(unlocked ? class_124.field_1068 : class_124.field_1080);
        row.child(UiParts.label(UiParts.fitToWidth(name, nameWidth, font)));
        row.child(UiParts.hSpacer());
        row.child(UiParts.label(requirements));
        // The first unmet requirement, or the first one if all are met, is what a click opens.
        Requirements.Check goal = checks.stream().filter(c -> !c.met()).findFirst().orElse(checks.get(0));

        // Tooltip: the target's name, one line per restricted action, then the target's own details.
        List<class_2561> tooltip = new ArrayList<>();
        tooltip.add(display.name());
        for (RestrictionAction action : restriction.actions()) {
            tooltip.add(RestrictionTooltips.line(action, checks, context));
        }
        // Rows whose goal is a player level get no click hint, hand cursor, hover tracking or
        // click handler, so they never highlight.
        if (goal.type() != Requirements.Check.Type.PLAYER_LEVEL) {
            tooltip.add(class_2561.method_43469("message.djobs.click_to_open",
                    RestrictionRules.describe(goal, context)).method_27692(class_124.field_1054));
            UiParts.handCursor(row);
            row.mouseEnter().subscribe(() -> hovered[0] = true);
            row.mouseLeave().subscribe(() -> hovered[0] = false);
            row.mouseDown().subscribe((x, y, button) -> {
                // Only the primary button acts; returning false leaves other buttons for other
                // handlers.
                if (button != 0) return false;
                DJobsSounds.playUi(class_3417.field_15015.comp_349(), 0.30F, 1.0F);
                class_2960 id = goal.id();
                // Opened from the client's task queue rather than inside the click handler.
                class_310.method_1551().method_18858(() -> {
                    // Every goal type other than SKILL, including any future one, goes to the job
                    // opener.
                    if (goal.type() == Requirements.Check.Type.SKILL) openSkill.accept(id);
                    else openJob.accept(id);
                });
                return true;
            });
        }
        // The target's own details come after the click hint, so the hint sits just under the
        // action lines.
        tooltip.addAll(display.tooltip());
        row.tooltip(UiParts.tooltipFor(tooltip, display));
        return row;
    }

    /** Sorts by the first requirement: its type, then its id, then its zero-padded level. */
    private static String sortKey(Restriction restriction, RestrictionContext context) {
        List<Requirements.Check> checks = restriction.requires().check(context.data(), context);
        // Reached only for restrictions that passed the empty-checks test in fillList, so this
        // element exists.
        Requirements.Check first = checks.get(0);
        // Example: ordinal 1, id "abc" and level 5 give "1:abc:000005"; padding to six digits
        // keeps level 10 after level 9 in string order, and a null id sorts as empty.
        return first.type().ordinal() + ":" + (first.id() != null ? first.id() : "")
                + ":" + String.format("%06d", first.level());
    }

    /** Display order of the cards. */
    private static final List<RestrictionAction> GROUP_ORDER = List.of(
            RestrictionAction.BREAK_BLOCK,
            RestrictionAction.MINE_WITH,
            RestrictionAction.ATTACK_WITH,
            RestrictionAction.WEAR,
            RestrictionAction.USE_ITEM,
            RestrictionAction.CRAFT,
            RestrictionAction.USE_BLOCK,
            RestrictionAction.PLACE_BLOCK);

    /**
     * USE_BLOCK and PLACE_BLOCK have no case and share the default symbol.
     */
    private static String groupSymbol(RestrictionAction group) {
        return switch (group) {
            case BREAK_BLOCK -> "⛏";
            case MINE_WITH -> "⚒";
            case ATTACK_WITH -> "⚔";
            case USE_ITEM -> "✋";
            case WEAR -> "⛨";
            case CRAFT -> "⚙";
            default -> "▣";
        };
    }

    /**
     * Values are RGB without alpha, used for the card and its header symbol; PLACE_BLOCK falls to
     * the default.
     */
    private static int groupColor(RestrictionAction group) {
        return switch (group) {
            case USE_BLOCK -> 0x7CFC00;
            case BREAK_BLOCK -> 0x55AAFF;
            case MINE_WITH -> 0xFFAA00;
            case ATTACK_WITH -> 0xFF8A3D;
            case USE_ITEM -> 0xC77DFF;
            case WEAR -> 0xE04848;
            case CRAFT -> 0xD4A373;
            default -> 0x8B6B4A;
        };
    }

}
