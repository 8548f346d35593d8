/*
 * Builds the skills tab from the client's cached job data: a list page with a points bar, a reset
 * button and a grid of skill cards, and a detail page for one skill. Every build reads settings,
 * skill definitions and the player's levels and points from ClientJobData and turns them into UI
 * components. The only state kept here is the panel width and the reset button's armed deadline.
 * Raising a skill and resetting all skills send network payloads. The owner must call
 * setPanelWidth before a rebuild, call tick on each screen tick, and rebuild through the refresh
 * callback, because labels and widths are fixed when a page is built.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.job.tree.TreeBonus;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillMilestone;
import com.syvafen.djobs.skill.SkillRules;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;

/** The skills panel: skill list, skill detail pages and the reset confirmation state. */
public final class SkillsPanel {
    /**
     * Length of the reset confirm window in milliseconds, measured against Util.getMillis(): a
     * second click within 3000 ms of the first one resets.
     */
    private static final long CONFIRM_MS = 3000;
    /** Gold used for the "mastered" state. */
    private static final int MASTERED = 0xE0A020;
    /**
     * Gap between cards, used both within a grid row and between rows, and also in the column and
     * card-width arithmetic.
     */
    private static final int CARD_GAP = 6;
    private static final int CARD_INNER_GAP = 4;
    /**
     * ICON_SIZE is the width reserved for the item slot when fitting a card title. PLUS_SIZE is
     * the square size of the raise button and the fixed height of the info and reset buttons.
     */
    private static final int ICON_SIZE = 18, PLUS_SIZE = 16;
    /**
     * Subtracted from a card's width to get the width its text lines are fitted to.
     */
    private static final int CARD_PADDING_X = 13;
    /**
     * Smallest card width columns() will plan for before it drops a column, with a floor of two
     * columns.
     */
    private static final int MIN_CARD_WIDTH = 150;

    /**
     * Hands out scroll containers by key ("skills" for the list, "skill:<id>" per detail page), so
     * each one keeps its own position across rebuilds.
     */
    private final UiParts.ScrollMemory scrolls;
    /**
     * Given a skill id to open that skill's detail page, or null to go back to the list.
     */
    private final Consumer<ResourceLocation> openSkill;
    /**
     * Rebuilds the panel. It is needed because the reset button's label and colour are decided at
     * build time.
     */
    private final Runnable refresh;
    /**
     * Only read while building, so a new width takes effect on the next rebuild.
     */
    private int panelWidth;
    public void setPanelWidth(int panelWidth) { this.panelWidth = panelWidth; }
    /**
     * 0 means the reset button is not armed. Any other value is the Util.getMillis() time at which
     * the armed state ends.
     */
    private long resetConfirmUntil = 0;

    public SkillsPanel(int panelWidth, UiParts.ScrollMemory scrolls,
                       Consumer<ResourceLocation> openSkill, Runnable refresh) {
        this.panelWidth = panelWidth;
        this.scrolls = scrolls;
        this.openSkill = openSkill;
        this.refresh = refresh;
    }

    /** The main skill list: one card per skill below a bar with the point count and the
     *  reset button — also when the feature is disabled, so you can see what is wrong. */
    public com.syvafen.dlib.ui.core.Component list() {
        // Scrollable content of the list page. The right padding of 8 is one of the two amounts
        // columns() and cardWidth() take off the panel width.
        var list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(CARD_INNER_GAP).padding(Insets.right(8));

        // The disabled warning is added on top of the cards, so the skills still show while
        // raising is turned off.
        if (!ClientJobData.settings().skillsEnabled()) {
            list.child(UiParts.label(Component.translatable("screen.djobs.skills.disabled")
                    .withStyle(ChatFormatting.RED)).maxWidth(panelWidth - 30));
        }
        // With no skills the loop below adds nothing, and the grid stays empty under this notice.
        if (ClientJobData.skills().isEmpty()) {
            list.child(UiParts.emptyState(Items.BOOK,
                    Component.translatable("screen.djobs.skills.none.title"),
                    Component.translatable("screen.djobs.skills.none"), panelWidth - 30, false));
        }
        var grid = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        grid.gap(CARD_GAP);
        // A new EvenRow starts when none exists yet or the current one already holds columns()
        // cards. With five skills and two columns, this gives rows of 2, 2 and 1, and the last row
        // keeps the same card widths.
        UiParts.EvenRow row = null;
        for (var skill : ClientJobData.skills().entrySet()) {
            if (row == null || row.children().size() == columns()) {
                row = new UiParts.EvenRow(columns(), CARD_GAP);
                grid.child(row);
            }
            row.child(card(skill.getKey(), skill.getValue()));
        }
        list.child(grid);

        // Points bar: unspent skill points, a hint and the reset button.
        int available = ClientJobData.player().getSkillPoints();
        // The hint is replaced by the unspent-points line only when points are above 0 and skills
        // are enabled. The colour of the point count follows only the point count.
        var bar = UiParts.infoCard(
                Component.literal("✦ " + available)
                        .withStyle(available > 0 ? ChatFormatting.AQUA : ChatFormatting.GRAY, ChatFormatting.BOLD),
                available > 0 ? 0x55FFFF : 0x808080,
                Component.translatable("screen.djobs.skills.title"),
                available > 0 && ClientJobData.settings().skillsEnabled()
                        ? Component.translatable("screen.djobs.skills.unspent",
                            Component.literal(String.valueOf(available))
                                    .withStyle(ChatFormatting.BOLD, ChatFormatting.AQUA))
                        : Component.translatable("screen.djobs.skills.hint",
                            Component.translatable("screen.djobs.skills.hint.player")
                                    .withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE)),
                Component.translatable("screen.djobs.skills.hint_long"),
                panelWidth - 150,
                resetButton());

        // The points bar stays put; only the skill list below it scrolls.
        var page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(bar);
        // Only the list goes into the scroll container; the points bar sits above it in the page.
        page.child(scrolls.create("skills", list));
        return page;
    }

    /** Skill-card grid columns, derived from the panel width. */
    private int columns() {
        // Takes the scrollbar allowance and the list's right padding off the width. Adding one
        // CARD_GAP lets n cards with n-1 gaps divide evenly. Example: width 400 gives usable 376
        // and (376+6)/156 = 2 columns; width 500 gives 482/156 = 3.
        int usable = panelWidth - 16 - 8;
        return Math.max(2, (usable + CARD_GAP) / (MIN_CARD_WIDTH + CARD_GAP));
    }

    /** Width every card gets in {@link #list()}'s grid. */
    private int cardWidth() {
        // Splits what is left after the gaps between columns, minus one spare pixel, and rounds
        // down. Example: width 400 with 2 columns gives (376 - 6 - 1) / 2 = 184.
        return (panelWidth - 16 - 8 - CARD_GAP * (columns() - 1) - 1) / columns();
    }

    /** One card per skill: name, info and raise buttons, level, progress and next milestone. */
    private FlowLayout card(ResourceLocation id, SkillDefinition skill) {
        // Level 0 means not raised yet. Comparing it with maxLevel decides the mastered look.
        int level = ClientJobData.player().getSkillLevel(id);
        Font font = Minecraft.getInstance().font;
        int width = cardWidth();
        int inner = width - CARD_PADDING_X;
        // Claim the "Info" button's width before fitting the title, or the title is fit
        // to the whole card and gets clipped underneath the button.
        Component infoText = Component.translatable("screen.djobs.info");
        net.minecraft.network.chat.Component nameText = SkillDefinition.displayName(id, skill);
        boolean mastered = level >= skill.maxLevel();
        var card = UiParts.card(Sizing.fixed(width), skill.color());
        // A mastered card gets the gold row surface plus a faint gold tint. Otherwise the row
        // surface is highlighted only once the skill has at least one level.
        if (mastered) card.surface(UiParts.rowSurface(MASTERED, true).and(Surface.flat(0x18E0A020)));
        else card.surface(UiParts.rowSurface(skill.color(), level > 0));
        var head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        head.gap(4).verticalAlignment(VerticalAlignment.CENTER);
        head.child(UiParts.itemSlot(skill.icon(), skill.color()));
        var text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(2);
        // Title room is the inner width minus the four head children's widths and their three
        // gaps. The +10 is room around the Info label. Example: card 184, inner 171, Info label 20
        // px gives 171-18-20-10-16-12 = 95.
        int textWidth = inner - ICON_SIZE - font.width(infoText) - 10 - PLUS_SIZE - 3 * CARD_INNER_GAP;
        var name = nameText.copy().withColor(skill.color());
        // The title may be cut to fit; the tooltip always carries the full coloured name.
        text.child(UiParts.label(UiParts.fitToWidth(name, textWidth, font)).tooltip(name));
        text.child(UiParts.label(mastered
                ? Component.literal("★ ").append(Component.translatable("hud.djobs.max"))
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                : Component.translatable("screen.djobs.skill.level_short", level, skill.maxLevel())
                    .withStyle(ChatFormatting.GRAY)));
        head.child(text);
        head.child(UiParts.button(infoText, b -> openSkill.accept(id))
                .verticalSizing(Sizing.fixed(PLUS_SIZE)));
        head.child(raiseButton(id, skill, level));
        card.child(head);
        // Same progress bar the detail view uses.
        card.child(mastered
                ? UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(), MASTERED,
                    skill::isMilestone, true)
                : UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(),
                    Theme.color(skill.color()), skill::isMilestone));
        // Only the first per-level bonus fits on a card; the hero card on the detail page lists
        // all of them.
        if (!skill.perLevel().isEmpty()) {
            TreeBonus per = skill.perLevel().get(0);
            // scale(level) gives the total earned so far, for example 5 levels of a 2% bonus shown
            // as the 10% total followed by the short per-level amount.
            Component perText = level > 0
                    // Already in progress: the current total plus the amount per level.
                    ? per.scale(level).describe().copy()
                        .append(Component.translatable("screen.djobs.skill.per_level_short",
                                per.amountText()).withStyle(ChatFormatting.GRAY))
                    // Nothing earned yet: what one level is worth.
                    : Component.translatable("screen.djobs.skill.per_level", per.describe())
                        .withStyle(ChatFormatting.DARK_GRAY);
            card.child(UiParts.label(UiParts.fitToWidth(perText, inner, font)).tooltip(perText));
        }
        // The next milestone; every milestone is listed in the tooltip.
        var goal = nextMilestoneText(skill, level);
        card.child(UiParts.label(UiParts.fitToWidth(goal, inner, font))
                .tooltip(milestoneTooltip(skill, level)));
        return card;
    }

    /** The next milestone the skill is counting towards, or a "done" line once all are reached. */
    private static Component nextMilestoneText(SkillDefinition skill, int level) {
        // A single space instead of nothing, so a skill without milestones still gets a milestone
        // line on its card.
        if (skill.milestones().isEmpty()) return Component.literal(" ");
        // nextMilestone returns an Optional. Once it is empty, the line switches to the green done
        // text.
        return skill.nextMilestone(level)
                .map(milestone -> Component.translatable("screen.djobs.skill.milestone_line",
                        milestone.level(), milestoneBonuses(milestone))
                        .withStyle(ChatFormatting.GOLD))
                .orElseGet(() -> Component.translatable("screen.djobs.skill.milestones.done")
                        .withStyle(ChatFormatting.GREEN));
    }

    /** A milestone's bonuses as one comma-separated line. */
    private static Component milestoneBonuses(SkillMilestone milestone) {
        MutableComponent line = Component.empty();
        // Joins the bonuses with ", " between them; no bonuses gives an empty component.
        for (int i = 0; i < milestone.bonuses().size(); i++) {
            if (i > 0) line.append(", ");
            line.append(milestone.bonuses().get(i).describe());
        }
        return line;
    }

    /** Tooltip version of {@link #nextMilestoneText}: every milestone, with what it pays. */
    private static List<Component> milestoneTooltip(SkillDefinition skill, int level) {
        List<Component> lines = new ArrayList<>();
        // No header is added when there are no milestones, so the tooltip list stays empty.
        if (skill.milestones().isEmpty()) return lines;
        lines.add(Component.translatable("screen.djobs.skill.milestones").withStyle(ChatFormatting.GOLD));
        lines.addAll(milestoneLines(skill, level));
        return lines;
    }

    /** One line per milestone — what it is worth and, until reached, how many levels are left. */
    private static List<Component> milestoneLines(SkillDefinition skill, int level) {
        List<Component> lines = new ArrayList<>();
        // Milestones set above maxLevel can never be reached, so they are left out, and the rest
        // are sorted by level. At level 3, a milestone at 3 shows as reached and one at 5 shows "2
        // levels left".
        skill.milestones().stream()
                .filter(milestone -> milestone.level() <= skill.maxLevel())
                .sorted(Comparator.comparingInt(SkillMilestone::level))
                .forEach(milestone -> {
                    boolean reached = level >= milestone.level();
                    MutableComponent line = Component.literal(reached ? "✔ " : "")
                            .append(Component.translatable("screen.djobs.skill.milestone_level",
                                    milestone.level()))
                            .append(": ").append(milestoneBonuses(milestone))
                            .withStyle(reached ? ChatFormatting.GREEN : ChatFormatting.GRAY);
                    if (!reached) line.append(Component.translatable(
                                    "screen.djobs.skill.milestones.levels_left",
                                    milestone.level() - level)
                            .withStyle(ChatFormatting.DARK_GRAY));
                    lines.add(line);
                });
        return lines;
    }

    /** Detail page for a single skill: description, current and next bonuses, and what is
     *  needed to raise it. {@code id} is part of the scroll key, so each skill page keeps
     *  its own scroll position. */
    public com.syvafen.dlib.ui.core.Component info(ResourceLocation id, SkillDefinition skill) {
        // Read again for each page build, so the page reflects the levels cached at that time.
        int level = ClientJobData.player().getSkillLevel(id);
        var header = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(header).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        header.child(UiParts.button(Component.translatable("screen.djobs.back"),
                b -> openSkill.accept(null)));
        header.child(UiParts.itemSlot(skill.icon(), skill.color()));
        header.child(UiParts.label(SkillDefinition.displayName(id, skill)
                .copy().withColor(skill.color()).withStyle(ChatFormatting.BOLD)));
        header.child(UiParts.hSpacer());
        header.child(raiseButton(id, skill, level));

        var body = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        body.gap(6).padding(Insets.right(8));
        // Same deduction as columns() uses: scrollbar allowance plus the body's right padding.
        int width = panelWidth - 16 - 8;
        body.child(heroCard(id, skill, level, width));
        body.child(compareCards(skill, level));
        // At max level the requirement chips are left out completely.
        if (level < skill.maxLevel()) {
            // Requirements are only listed while the skill can still be raised.
            var player = ClientJobData.player();
            body.child(smallTitle(Component.translatable("screen.djobs.skill.to_level_up")));
            var needsFlow = Containers.ltrTextFlow(Sizing.fill(100), Sizing.content());
            needsFlow.gap(4);
            // A player-level chip appears only when the skill asks for a level above 0. The cost
            // chip is always shown, with the cost and the points the player has.
            if (skill.requiredPlayerLevel() > 0) {
                needsFlow.child(UiParts.chip(requirementText(
                        player.getLevel() >= skill.requiredPlayerLevel(),
                        Component.translatable("screen.djobs.skill.need_player_level",
                                skill.requiredPlayerLevel()))));
            }
            needsFlow.child(UiParts.chip(requirementText(
                    player.getSkillPoints() >= skill.cost(),
                    Component.translatable("screen.djobs.skill.cost_short",
                            skill.cost(), player.getSkillPoints()))));
            body.child(needsFlow);
        }
        body.child(progressionCard(skill, level, width));
        // Each restriction is placed at the skill level it requires.
        body.child(UnlocksCard.build(skill.color(), width,
                restriction -> restriction.requires().skills().getOrDefault(id, 0), level,
                Component.translatable("screen.djobs.skill.unlocks.none")));

        // Back button and title stay put; the level details below scroll.
        var page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(header);
        // The key includes the id, so moving between skills does not reuse another page's scroll
        // offset.
        page.child(scrolls.create("skill:" + id, body));
        return page;
    }

    /** The skill itself: what it is, what it gives per level, and progress, across the full width. */
    private FlowLayout heroCard(ResourceLocation id, SkillDefinition skill, int level, int width) {
        // The gold colour and tint replace the skill colour once the level reaches maxLevel.
        boolean mastered = level >= skill.maxLevel();
        var card = UiParts.card(Sizing.fill(100), mastered ? MASTERED : skill.color());
        if (mastered) card.surface(UiParts.rowSurface(MASTERED, true).and(Surface.flat(0x18E0A020)));
        var wide = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        wide.gap(8).verticalAlignment(VerticalAlignment.CENTER);
        wide.child(UiParts.bigItemSlot(skill.icon(), mastered ? MASTERED : skill.color()));
        var text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(4);
        var description = SkillDefinition.displayDescription(id, skill);
        // The description label is skipped when it renders as empty text, leaving no blank line.
        if (!description.getString().isEmpty()) {
            text.child(UiParts.label(description.copy().withStyle(ChatFormatting.GRAY))
                    .maxWidth(width - 60));
        }
        // Same progress bar as the skill cards.
        text.child(mastered
                ? UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(), MASTERED,
                    skill::isMilestone, true)
                : UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(),
                    Theme.color(skill.color()), skill::isMilestone));
        text.child(UiParts.label(mastered
                ? Component.literal("★ ").append(Component.translatable("screen.djobs.skill.mastered"))
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                : Component.translatable("screen.djobs.skill.level_of", level, skill.maxLevel())
                    .withStyle(ChatFormatting.GRAY)));
        // Lists every per-level bonus at its single-level amount, unscaled, unlike the totals in
        // the compare cards.
        for (TreeBonus bonus : skill.perLevel()) {
            text.child(UiParts.label(Component.translatable("screen.djobs.skill.every_level",
                    bonus.describe()).withStyle(ChatFormatting.GRAY))
                    .maxWidth(width - 60));
        }
        wide.child(text);
        card.child(wide);
        return card;
    }

    /** Current bonuses next to the next level's. At max level it collapses to one card. */
    private FlowLayout compareCards(SkillDefinition skill, int level) {
        // At max level there is no next card, so the row holds one card and no space is set aside
        // for an arrow.
        boolean canRise = level < skill.maxLevel();
        Component arrow = Component.literal("➜").withStyle(ChatFormatting.GRAY);
        // Width of the arrow label plus one gap, passed to EvenRow so the two cards share what is
        // left.
        int arrowWidth = canRise ? Minecraft.getInstance().font.width(arrow) + CARD_INNER_GAP : 0;
        var row = new UiParts.EvenRow(canRise ? 2 : 1, CARD_INNER_GAP, arrowWidth);
        row.verticalAlignment(VerticalAlignment.CENTER);
        var now = UiParts.card(Sizing.content(),
                !canRise ? MASTERED : level > 0 ? skill.color() : 0x808080);
        now.child(UiParts.label(canRise
                ? Component.translatable("screen.djobs.skill.now_level", level)
                    .withStyle(ChatFormatting.GOLD)
                : Component.literal("★ ")
                    .append(Component.translatable("screen.djobs.skill.mastered_total"))
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
        if (level == 0) {
            now.child(UiParts.label(Component.translatable("screen.djobs.skill.nothing_yet_short")
                    .withStyle(ChatFormatting.DARK_GRAY)));
        } else {
            // Each per-level bonus scaled to the current level, then a ★ line for every bonus of
            // each milestone reachedMilestones returns for that level.
            skill.perLevel().forEach(bonus ->
                    now.child(UiParts.label(bonus.scale(level).describe())));
            skill.reachedMilestones(level).forEach(milestone -> milestone.bonuses().forEach(bonus ->
                    now.child(UiParts.label(Component.literal("★ ").withStyle(ChatFormatting.GOLD)
                            .append(bonus.describe())))));
        }
        row.child(now);
        if (canRise) {
            row.child(UiParts.label(arrow));
            var next = UiParts.card(Sizing.content(), skill.color());
            next.child(UiParts.label(Component.translatable("screen.djobs.skill.next", level + 1)
                    .withStyle(ChatFormatting.GOLD)));
            // Totals at level + 1, followed by the single-level amount in grey parentheses, so the
            // gain from this raise can be read off.
            skill.perLevel().forEach(bonus -> next.child(UiParts.label(bonus.scale(level + 1).describe()
                    .copy().append(Component.literal(" (").append(bonus.amountText()).append(")")
                            .withStyle(ChatFormatting.GRAY)))));
            skill.reachedMilestones(level + 1).forEach(milestone -> milestone.bonuses().forEach(bonus -> {
                // Mark the bonuses this very level unlocks.
                var line = Component.literal("★ ").withStyle(ChatFormatting.GOLD).append(bonus.describe());
                // Only a milestone whose level is exactly level + 1 gets the "new" tag; earlier
                // milestones listed here are ones already held.
                if (milestone.level() == level + 1) {
                    line.append(Component.translatable("screen.djobs.skill.new")
                            .withStyle(ChatFormatting.YELLOW));
                }
                next.child(UiParts.label(line));
            }));
            row.child(next);
        }
        return row;
    }

    /** A level-by-level table (1 · current · milestones · max): which perk arrives at which
     *  level. The player's current level is highlighted. */
    private FlowLayout progressionCard(SkillDefinition skill, int level, int width) {
        boolean mastered = level >= skill.maxLevel();
        var card = UiParts.card(Sizing.fill(100), mastered ? 0x55FF55 : skill.color());
        card.child(UiParts.label(mastered
                ? Component.literal("✔ ").append(Component.translatable("screen.djobs.skill.progression_complete"))
                    .withStyle(ChatFormatting.GREEN)
                : Component.translatable("screen.djobs.skill.progression")
                    .withStyle(ChatFormatting.GOLD)));
        // Level 1, the current level, every milestone and the max level.
        var levels = new TreeSet<Integer>();
        levels.add(1);
        // Level 0 adds no stop, so an unraised skill starts its table at level 1.
        if (level > 0) levels.add(level);
        skill.milestones().forEach(milestone -> {
            if (milestone.level() <= skill.maxLevel()) levels.add(milestone.level());
        });
        levels.add(skill.maxLevel());

        // All level colons line up: a fixed-width level slot instead of ragged markers.
        var font = Minecraft.getInstance().font;
        // Column width comes from the level label for maxLevel, plus 14 for the marker prefix, so
        // the rows stay aligned.
        int levelSlot = font.width(Component.translatable("screen.djobs.skill.milestone_level",
                skill.maxLevel())) + 14;
        for (int stop : levels) {
            boolean reached = level >= stop;
            // Only the player's own level is highlighted, and not once mastered, when every row
            // shows as reached.
            boolean active = stop == level && !mastered;
            var bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
            bar.gap(6).verticalAlignment(VerticalAlignment.CENTER);
            // The row you are currently at gets a backdrop — at a glance, not only by its marker.
            if (active) bar.surface(Surface.flat(Theme.rowColor()));
            var tone = active ? ChatFormatting.AQUA : reached ? ChatFormatting.GREEN : ChatFormatting.GRAY;
            var prefix = Component.literal(active ? "▶ " : reached ? "✔ " : "   ");
            var cell = Containers.horizontalFlow(Sizing.fixed(levelSlot), Sizing.content());
            cell.child(UiParts.label(prefix.copy()
                    .append(Component.translatable("screen.djobs.skill.milestone_level", stop))
                    .withStyle(tone)));
            bar.child(cell);
            var bonuses = Containers.verticalFlow(Sizing.expand(), Sizing.content());
            var stopBonuses = Component.empty();
            // Each stop lists every per-level bonus scaled to that stop, greyed when the stop is
            // above the player's level.
            for (int i = 0; i < skill.perLevel().size(); i++) {
                if (i > 0) stopBonuses.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
                stopBonuses.append(reached
                        ? skill.perLevel().get(i).scale(stop).describe()
                        : skill.perLevel().get(i).scale(stop).describe().copy()
                            .withStyle(ChatFormatting.GRAY));
            }
            bonuses.child(UiParts.label(stopBonuses).maxWidth(width - levelSlot - 30));
            // Milestones are matched to a stop by exact level; the stops include every milestone
            // within maxLevel.
            skill.milestones().stream().filter(milestone -> milestone.level() == stop)
                    .forEach(milestone -> milestone.bonuses().forEach(bonus ->
                            bonuses.child(UiParts.label(Component.literal("★ ").withStyle(ChatFormatting.GOLD)
                                            .append(reached ? bonus.describe()
                                                    : bonus.describe().copy().withStyle(ChatFormatting.GRAY)))
                                    .maxWidth(width - levelSlot - 30))));
            bar.child(bonuses);
            card.child(bar);
        }
        return card;
    }

    private static com.syvafen.dlib.ui.core.Component smallTitle(Component text) {
        // Copies the text before styling it gold, so the component passed in keeps its own style.
        return UiParts.label(text.copy().withStyle(ChatFormatting.GOLD));
    }

    /** One requirement as a single line: ✔ green when met, ✖ red when missing — colour
     *  plus symbol, so it also reads without colour. */
    private static Component requirementText(boolean met, Component text) {
        // Met and missing differ in both symbol and colour; the symbol and text share the one
        // style.
        return Component.literal(met ? "✔ " : "✖ ").append(text)
                .withStyle(met ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    /** The raise button: a green + while the skill is below max level, otherwise a gold ★.
     *  The tooltip names level + 1 with its bonuses, a ★ row per milestone reached there, and
     *  the requirements, ✔ green when met and ✖ red when not. */
    private com.syvafen.dlib.ui.core.Component raiseButton(ResourceLocation id, SkillDefinition skill, int level) {
        // Once maxed, a framed gold star with a mastered tooltip is returned instead of a
        // clickable button.
        if (level >= skill.maxLevel()) {
            // Maxed: a gold star in a slot-like frame instead of a button.
            var gem = Containers.horizontalFlow(Sizing.fixed(PLUS_SIZE), Sizing.fixed(PLUS_SIZE));
            gem.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);
            gem.surface(Surface.flat(0x30E0A020).and(Surface.outline(0xFFE0A020)));
            gem.child(UiParts.label(Component.literal("★").withStyle(ChatFormatting.GOLD)));
            gem.tooltip(Component.translatable("screen.djobs.skill.mastered").withStyle(ChatFormatting.GOLD));
            return gem;
        }
        var player = ClientJobData.player();
        // SkillRules.check decides whether the raise is allowed. The button is enabled only when
        // it returns NONE.
        var problem = SkillRules.check(skill, player, ClientJobData.settings().skillsEnabled(), level);
        // Sends the raise request for this id and plays a pickup sound. Nothing here changes the
        // shown level, which updates on a later rebuild.
        var button = UiParts.accentButton(Component.literal("+"), 0x3F8F2A, b -> {
            ClientNetwork.send(new DJobsNetworking.RaiseSkillPayload(id));
            DJobsSounds.playUi(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.5f, 1.2f);
        });
        button.sizing(Sizing.fixed(PLUS_SIZE), Sizing.fixed(PLUS_SIZE));
        button.active(problem == SkillRules.Problem.NONE);
        var lines = new ArrayList<Component>();
        // A disabled or max-level problem gets a single line; every other result gets the full
        // next-level breakdown.
        if (problem == SkillRules.Problem.DISABLED) {
            lines.add(Component.translatable("screen.djobs.skills.disabled")
                    .withStyle(ChatFormatting.RED));
        } else if (problem == SkillRules.Problem.MAX_LEVEL) {
            lines.add(Component.translatable("screen.djobs.max_level").withStyle(ChatFormatting.GOLD));
        } else {
            // Titled with the level a raise leads to.
            lines.add(Component.translatable("screen.djobs.skill.next", level + 1)
                    .withStyle(ChatFormatting.GOLD));
            // Bonus totals at that level.
            skill.perLevel().forEach(bonus -> lines.add(Component.literal(" • ")
                    .append(bonus.scale(level + 1).describe())));
            // Milestones that land exactly on the next level are added as ★ lines under the scaled
            // bonuses.
            skill.milestones().stream().filter(milestone -> milestone.level() == level + 1)
                    .forEach(milestone -> milestone.bonuses().forEach(bonus ->
                            lines.add(Component.literal(" ★ ").withStyle(ChatFormatting.GOLD)
                                    .append(bonus.describe()))));
            // Unlike the detail page, this player-level line appears even when the required level
            // is 0.
            lines.add(requirementLine(player.getLevel() >= skill.requiredPlayerLevel(),
                    Component.translatable("screen.djobs.skill.need_player_level",
                            skill.requiredPlayerLevel())));
            lines.add(requirementLine(player.getSkillPoints() >= skill.cost(),
                    Component.translatable("screen.djobs.skill.cost",
                            skill.cost(), player.getSkillPoints())));
            // The call to action appears only when nothing blocks the raise.
            if (problem == SkillRules.Problem.NONE) {
                lines.add(Component.translatable("screen.djobs.skill.raise", skill.cost())
                        .withStyle(ChatFormatting.YELLOW));
            }
        }
        return UiParts.withTooltip(button, lines);
    }

    /** One requirement as a single tooltip line: ✔ green when met, ✖ red when missing. */
    private static Component requirementLine(boolean met, Component text) {
        // Same format as requirementText, used for tooltip lines.
        return Component.literal(met ? "✔ " : "✖ ").append(text)
                .withStyle(met ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    /** The reset button doubles as the confirmation: the tooltip states the cost, the first
     *  click only arms it for a few seconds and a second click within that time resets. */
    public com.syvafen.dlib.ui.core.Component resetButton() {
        var settings = ClientJobData.settings();
        // Decided once per build. It changes the label and colour only when refresh or tick
        // triggers a rebuild.
        boolean confirming = Util.getMillis() < resetConfirmUntil;
        var button = UiParts.accentButton(confirming
                ? Component.translatable("screen.djobs.tree.reset_confirm").withStyle(ChatFormatting.BOLD)
                : Component.translatable("screen.djobs.skills.reset"), 0x6E2C28, b -> {
            // The deadline is checked again on click, because a button built while armed may be
            // clicked after the window has ended. A late click then arms again instead of
            // resetting.
            if (Util.getMillis() < resetConfirmUntil) {
                ClientNetwork.send(new DJobsNetworking.ResetSkillsPayload());
                // Disarms after sending, so the rebuilt button shows the plain reset label.
                resetConfirmUntil = 0;
            } else {
                // First click: arm for CONFIRM_MS from now; nothing is sent yet.
                resetConfirmUntil = Util.getMillis() + CONFIRM_MS;
            }
            // Rebuilds on both branches, so the armed or disarmed label is shown right away.
            refresh.run();
        });
        // Inactive when resets are disabled in the settings or the player holds no skill levels.
        button.active(settings.skillReset().cost() != DJobsConfigModel.RespecCost.DISABLED
                && !ClientJobData.player().getSkills().isEmpty());
        // Armed state is colour plus label, not colour alone.
        if (confirming) UiParts.paint(button, 0xA83A32);
        button.verticalSizing(Sizing.fixed(PLUS_SIZE));
        // The tooltip text is chosen by cost type. The item cases show the count and the item's
        // registry name, the XP cases the level count.
        var cost = switch (settings.skillReset().cost()) {
            case DISABLED -> Component.translatable("screen.djobs.tree.reset_cost.disabled");
            case FREE -> Component.translatable("screen.djobs.skills.reset_cost.free");
            case XP_LEVELS -> Component.translatable("screen.djobs.skills.reset_cost.xp",
                    settings.skillReset().xpLevels());
            case ITEM -> Component.translatable("screen.djobs.skills.reset_cost.item",
                    settings.skillReset().itemCount(),
                    BuiltInRegistries.ITEM.get(settings.skillReset().item()).getDescription());
            case XP_AND_ITEM -> Component.translatable("screen.djobs.skills.reset_cost.xp_and_item",
                    settings.skillReset().xpLevels(), settings.skillReset().itemCount(),
                    BuiltInRegistries.ITEM.get(settings.skillReset().item()).getDescription());
        };
        return UiParts.withTooltip(button, List.of(cost));
    }

    /** Called on every screen tick: disarm the button again once the confirm window expired. */
    public void tick() {
        // Acts only while armed and only once per expiry. Clearing the deadline first keeps this
        // from rebuilding on every following tick.
        if (resetConfirmUntil != 0 && Util.getMillis() >= resetConfirmUntil) {
            resetConfirmUntil = 0;
            refresh.run();
        }
    }
}
