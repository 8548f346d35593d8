/*
 * Builds the skill screens from ClientJobData: a grid of skill cards under a points-and-reset bar,
 * and a detail page for one skill. Both views read the player's levels, points and server settings
 * each time they are built, so the owner must call list() or info() again after data changes. The
 * refresh callback is how the panel asks for that rebuild, and openSkill switches between the grid
 * and a detail page, with null meaning back to the grid. Raise and reset clicks only send network
 * payloads. The reset button's two-click confirmation is the only state kept between builds;
 * tick() must be called regularly so an expired confirmation reverts.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.tree.TreeBonus;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillMilestone;
import com.syvafen.fabric.djobs.skill.SkillRules;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3417;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

/**
 * The player's skill panel: a card grid of spendable skill raises and the skill detail page.
 */
public final class SkillsPanel {

	/**
	 * Read by every layout calculation at build time; setPanelWidth changes it for later builds
	 * only, so components built earlier keep their old widths.
	 */
	private int panelWidth;
	/**
	 * Hands out scroll containers by key, which lets the grid and each skill page keep separate
	 * scroll positions.
	 */
	private final UiParts.ScrollMemory scrolls;
	/**
	 * Called with a skill id to open its detail page, and with null by the detail page's back
	 * button.
	 */
	private final Consumer<class_2960> openSkill;
	/**
	 * Asks the owner to rebuild the panel. The reset button's label and colour are chosen only at
	 * build time, so every change to resetConfirmUntil is followed by this call.
	 */
	private final Runnable refresh;

	/** Two-click skill reset confirmation: armed timestamp, 0 when idle. */
	private long resetConfirmUntil = 0L;
	/**
	 * Length of the confirmation window in milliseconds, added to the clock read in resetButton.
	 */
	private static final long CONFIRM_MS = 3000L;

	public SkillsPanel(
			int panelWidth,
			UiParts.ScrollMemory scrolls,
			Consumer<class_2960> openSkill,
			Runnable refresh) {
		this.panelWidth = panelWidth;
		this.scrolls = scrolls;
		this.openSkill = openSkill;
		this.refresh = refresh;
	}

	/** Card grid with the banked points and reset up top. */
	public Component list() {
		// Scrolled part of the grid page. The right padding keeps content clear of the scrollbar.
		FlowLayout list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
		list.gap(4).padding(Insets.right(8));

		// The disabled notice is added in front of the grid, which still renders, so players can
		// browse skills while raising is turned off.
		if (!ClientJobData.settings().skillsEnabled()) {
			list.child(UiParts.label(class_2561.method_43471("screen.djobs.skills.disabled")
					.method_27692(class_124.field_1061))
					.maxWidth(panelWidth - 30));
		}

		// With no skills defined the loop below adds no rows, so this empty state is the only
		// content.
		if (ClientJobData.skills().isEmpty()) {
			list.child(UiParts.emptyState(class_1802.field_8529,
					class_2561.method_43471("screen.djobs.skills.none.title"),
					class_2561.method_43471("screen.djobs.skills.none"),
					panelWidth - 30, false));
		}

		FlowLayout grid = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
		grid.gap(CARD_GAP);
		FlowLayout line = null;
		for (Map.Entry<class_2960, SkillDefinition> entry : ClientJobData.skills().entrySet()) {
			// A new EvenRow starts on the first skill and whenever the current row holds columns()
			// cards. With 3 columns and 7 skills the rows hold 3, 3 and 1 cards.
			if (line == null || line.children().size() == columns()) {
				line = new UiParts.EvenRow(columns(), CARD_GAP);
				grid.child(line);
			}
			line.child(card(entry.getKey(), entry.getValue()));
		}
		list.child(grid);

		// The bar is built after the list but placed above it on the page. Its text and colour
		// depend on whether any points are banked. It only urges spending when skills are also
		// enabled, and otherwise shows the hint.
		int points = ClientJobData.player().getSkillPoints();
		FlowLayout bar = UiParts.infoCard(
				class_2561.method_43470("✦ " + points).method_27695(points > 0 ? class_124.field_1075 : class_124.field_1080, class_124.field_1067),
				points > 0 ? 5636095 : 8421504,
				class_2561.method_43471("screen.djobs.skills.title"),
				points > 0 && ClientJobData.settings().skillsEnabled()
						? class_2561.method_43469("screen.djobs.skills.unspent",
								class_2561.method_43470(String.valueOf(points)).method_27695(class_124.field_1067, class_124.field_1075))
						: class_2561.method_43469("screen.djobs.skills.hint",
								class_2561.method_43471("screen.djobs.skills.hint.player")
										.method_27695(class_124.field_1067, class_124.field_1068)),
				class_2561.method_43471("screen.djobs.skills.hint_long"),
				panelWidth - 150, resetButton());

		FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
		page.gap(5);
		page.child(bar);
		// The "skills" key is shared by every rebuild of the grid, so its scroll position is kept
		// across refreshes.
		page.child(scrolls.create("skills", list));
		return page;
	}

	/** Responsive grid with the same rule as the tree cards: as many columns as the panel
	 *  fits at minimum width, stretched to fill the row. */
	private int columns() {
		// 16 and 8 are subtracted from the panel width before fitting cards; cardWidth and info()
		// use the same width. With a panel of 500: listWidth 476, (476 + 6) / (150 + 6) = 3
		// columns. With 400 it gives 2.
		int listWidth = panelWidth - 16 - 8;
		// Adding one gap to the width accounts for n cards needing only n - 1 gaps. The floor of 2
		// holds even when two minimum-width cards don't fit, so very narrow panels get cards
		// narrower than MIN_CARD_WIDTH.
		return Math.max(2, (listWidth + CARD_GAP) / (MIN_CARD_WIDTH + CARD_GAP));
	}

	private int cardWidth() {
		int columns = columns();
		// Splits the same width among columns() cards after their gaps, with one extra pixel taken
		// off before dividing. With a panel of 500 and 3 columns: (476 - 12 - 1) / 3 = 154. With a
		// panel of 200 the floor of 2 columns gives (176 - 6 - 1) / 2 = 84.
		return (panelWidth - 16 - 8 - CARD_GAP * (columns - 1) - 1) / columns;
	}

	/** One skill card: icon and name, info and + at the end of the title row, level blocks,
	 *  the current bonus and the next milestone. */
	private FlowLayout card(class_2960 id, SkillDefinition skill) {
		// A skill the player has never raised reads as level 0, which is what the level > 0 checks
		// below rely on.
		int level = ClientJobData.player().getSkillLevel(id);
		class_327 font = class_310.method_1551().field_1772;
		int width = cardWidth();
		// Inner width: card padding minus side insets and scrollbar margin.
		int inner = width - 13;
		class_2561 infoText = class_2561.method_43471("screen.djobs.info");

		FlowLayout card = UiParts.card(Sizing.fixed(width), skill.color());
		// Treats any level at or above maxLevel as mastered, so a stored level above the maximum
		// still shows the gold look.
		boolean maxed = level >= skill.maxLevel();
		// Mastered cards keep their own card look, tinted gold.
		card.surface(maxed
				? UiParts.rowSurface(MASTERED, true)
						.and(Surface.flat(0x18E0A020))
				: UiParts.rowSurface(skill.color(), level > 0));

		FlowLayout header = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		header.gap(4).verticalAlignment(VerticalAlignment.CENTER);
		header.child(UiParts.itemSlot(skill.icon(), skill.color()));

		FlowLayout title = Containers.verticalFlow(Sizing.expand(), Sizing.content());
		title.gap(2);
		// Budget the name by what is actually there: the reserved slack (16 for the button,
		// 12 for breathing room) plus the info button's real pixel width, so the + always
		// fits the card and no text runs past the border at any level or language.
		int nameWidth = inner - 18 - (font.method_27525(infoText) + 10) - 16 - 12;
		class_2561 name = SkillDefinition.displayName(id, skill).method_27661().method_54663(skill.color());
		title.child(UiParts.label(UiParts.fitToWidth(name, nameWidth, font)).tooltip(name));
		title.child(UiParts.label(maxed
				? class_2561.method_43470("★ ").method_10852(class_2561.method_43471("hud.djobs.max"))
						.method_27695(class_124.field_1065, class_124.field_1067)
				: class_2561.method_43469("screen.djobs.skill.level_short", level, skill.maxLevel())
						.method_27692(class_124.field_1080)));
		header.child(title);

		// The info button opens the detail page through openSkill. The raise button after it is 16
		// px square, matching this button's fixed height.
		header.child(UiParts.button(infoText, b -> openSkill.accept(id))
				.verticalSizing(Sizing.fixed(16)));
		header.child(raiseButton(id, skill, level));
		card.child(header);

		// Mastered cards draw their level blocks in MASTERED and pass true as an extra flag.
		// Others use the skill's themed colour. Both mark milestone levels through
		// skill::isMilestone.
		card.child(maxed
				? UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(), MASTERED, skill::isMilestone, true)
				: UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(),
						Theme.color(skill.color()), skill::isMilestone));

		// Current bonus first (the per-level rate at level 0), then the next milestone.
		if (!skill.perLevel().isEmpty()) {
			// Only the first per-level bonus fits on a card. The detail page lists all of them.
			TreeBonus first = skill.perLevel().get(0);
			// From level 1 up, the line shows the first bonus scaled to the current level,
			// followed by its per-level amount. At level 0 it shows only the per-level rate as an
			// offer.
			class_2561 bonus = level > 0
					? first.scale(level).describe().method_27661()
							.method_10852(class_2561.method_43469("screen.djobs.skill.per_level_short", first.amountText())
									.method_27692(class_124.field_1080))
					: class_2561.method_43469("screen.djobs.skill.per_level", first.describe())
							.method_27692(class_124.field_1063);
			card.child(UiParts.label(UiParts.fitToWidth(bonus, inner, font))
					.tooltip(bonus));
		}
		class_2561 goal = nextMilestoneText(skill, level);
		card.child(UiParts.label(UiParts.fitToWidth(goal, inner, font))
				.tooltip(milestoneTooltip(skill, level)));
		return card;
	}

	/** Compact card state: the next milestone offer, or the all-done notice. */
	private static class_2561 nextMilestoneText(SkillDefinition skill, int level) {
		// With no milestones a single space is returned, so the card still gets its goal label
		// line.
		if (skill.milestones().isEmpty()) {
			return class_2561.method_43470(" ");
		}
		// skill.nextMilestone decides which milestone comes next for this level. When it finds
		// none, the all-done notice shows instead.
		return skill.nextMilestone(level)
				.map(m -> class_2561.method_43469("screen.djobs.skill.milestone_line", m.level(), milestoneBonuses(m))
						.method_27692(class_124.field_1065))
				.orElseGet(() -> class_2561.method_43471("screen.djobs.skill.milestones.done")
						.method_27692(class_124.field_1060));
	}

	/** Full milestone plan as card tooltip lines. */
	private static List<class_2561> milestoneTooltip(SkillDefinition skill, int level) {
		List<class_2561> lines = new ArrayList<>();
		// With no milestones the tooltip list stays empty, so no heading is added either.
		if (skill.milestones().isEmpty()) {
			return lines;
		}
		lines.add(class_2561.method_43471("screen.djobs.skill.milestones")
				.method_27692(class_124.field_1065));
		lines.addAll(milestoneLines(skill, level));
		return lines;
	}

	/** A milestone's one-time bonuses joined into a single piece of text. */
	private static class_2561 milestoneBonuses(SkillMilestone milestone) {
		// Starts from empty text and puts ", " only before the second and later bonuses. A
		// milestone with no bonuses yields empty text.
		class_5250 text = class_2561.method_43473();
		for (int i = 0; i < milestone.bonuses().size(); i++) {
			if (i > 0) {
				text.method_27693(", ");
			}
			text.method_10852(milestone.bonuses().get(i).describe());
		}
		return text;
	}

	/** One tooltip line per milestone: reached ones check-marked and green (bonuses included),
	 *  upcoming ones listed with their bonuses and how far away they are. */
	private static List<class_2561> milestoneLines(SkillDefinition skill, int level) {
		List<class_2561> lines = new ArrayList<>();
		// Milestones above maxLevel can never be reached, so they are dropped. The rest are sorted
		// by level, since the stored order is not relied on.
		skill.milestones().stream()
				.filter(m -> m.level() <= skill.maxLevel())
				.sorted(Comparator.comparingInt(SkillMilestone::level))
				.forEach(m -> {
					// A milestone counts as reached once the level equals or passes it. With level
					// 3 and a milestone at 5, it shows greyed with 5 - 3 = 2 levels left.
					boolean reached = level >= m.level();
					class_5250 line = class_2561.method_43470(reached ? "✔ " : "")
							.method_10852(class_2561.method_43469("screen.djobs.skill.milestone_level", m.level()))
							.method_27693(": ").method_10852(milestoneBonuses(m))
							.method_27692(reached ? class_124.field_1060 : class_124.field_1080);
					if (!reached) {
						line.method_10852(class_2561.method_43469("screen.djobs.skill.milestones.levels_left", m.level() - level)
								.method_27692(class_124.field_1063));
					}
					lines.add(line);
				});
		return lines;
	}

	/** The skill detail page, raise control in the header. */
	public Component info(class_2960 id, SkillDefinition skill) {
		// Built from the same player data as the card, so the header raise button matches the
		// grid's.
		int level = ClientJobData.player().getSkillLevel(id);

		FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		UiParts.besideScroll(top).gap(6).verticalAlignment(VerticalAlignment.CENTER);
		// Passing null to openSkill is the back action to the grid.
		top.child(UiParts.button(class_2561.method_43471("screen.djobs.back"), b -> openSkill.accept(null)));
		top.child(UiParts.itemSlot(skill.icon(), skill.color()));
		top.child(UiParts.label(SkillDefinition.displayName(id, skill).method_27661()
				.method_54663(skill.color())
				.method_27692(class_124.field_1067)));
		top.child(UiParts.hSpacer());
		top.child(raiseButton(id, skill, level));

		FlowLayout content = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
		content.gap(6).padding(Insets.right(8));
		// Same width the grid uses. Each card below subtracts its own margins from it.
		int contentWidth = panelWidth - 16 - 8;

		content.child(heroCard(id, skill, level, contentWidth));
		content.child(compareCards(skill, level));
		// The requirement chips are only shown while a raise is still possible.
		if (level < skill.maxLevel()) {
			PlayerData player = ClientJobData.player();
			content.child(smallTitle(class_2561.method_43471("screen.djobs.skill.to_level_up")));
			FlowLayout chips = Containers.ltrTextFlow(Sizing.fill(100), Sizing.content());
			chips.gap(4);
			// The player level chip only appears when the skill asks for one.
			if (skill.requiredPlayerLevel() > 0) {
				chips.child(UiParts.chip(requirementText(
						player.getLevel() >= skill.requiredPlayerLevel(),
						class_2561.method_43469("screen.djobs.skill.need_player_level",
								skill.requiredPlayerLevel()))));
			}
			// The cost chip is always present and shows the cost next to the points the player
			// has, ticked or crossed depending on whether points cover the cost.
			chips.child(UiParts.chip(requirementText(
					player.getSkillPoints() >= skill.cost(),
					class_2561.method_43469("screen.djobs.skill.cost_short", skill.cost(),
							player.getSkillPoints()))));
			content.child(chips);
		}
		content.child(progressionCard(skill, level, contentWidth));
		// Restrictions are matched by the level they require in this skill, with 0 when a
		// restriction does not mention it. Together with the current level, this lets UnlocksCard
		// tell what is already unlocked.
		content.child(UnlocksCard.build(skill.color(), contentWidth,
				restriction -> restriction.requires().skills().getOrDefault(id, 0), level,
				class_2561.method_43471("screen.djobs.skill.unlocks.none")));

		FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
		page.gap(5);
		page.child(top);
		// The key includes the skill id, so each skill page keeps its own scroll position apart
		// from the grid.
		page.child(scrolls.create("skill:" + id, content));
		return page;
	}

	/** Overview card: current level, blocks, and the long description. */
	private FlowLayout heroCard(class_2960 id, SkillDefinition skill, int level, int contentWidth) {
		boolean maxed = level >= skill.maxLevel();
		// At mastery both the card accent and the big icon slot switch to MASTERED, and the
		// surface gets the same gold tint as mastered grid cards.
		FlowLayout card = UiParts.card(Sizing.fill(100), maxed ? MASTERED : skill.color());
		if (maxed) {
			card.surface(UiParts.rowSurface(MASTERED, true)
					.and(Surface.flat(0x18E0A020)));
		}
		FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		row.gap(8).verticalAlignment(VerticalAlignment.CENTER);
		row.child(UiParts.bigItemSlot(skill.icon(), maxed ? MASTERED : skill.color()));

		FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
		text.gap(4);
		class_2561 description = SkillDefinition.displayDescription(id, skill);
		// Skills whose description renders as empty text get no description line at all, rather
		// than a blank gap.
		if (!description.getString().isEmpty()) {
			text.child(UiParts.label(description.method_27661().method_27692(class_124.field_1080))
					.maxWidth(contentWidth - 60));
		}
		text.child(maxed
				? UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(), MASTERED, skill::isMilestone, true)
				: UiParts.levelBlocks(Sizing.fill(100), level, skill.maxLevel(),
						Theme.color(skill.color()), skill::isMilestone));
		text.child(UiParts.label(maxed
				? class_2561.method_43470("★ ").method_10852(class_2561.method_43471("screen.djobs.skill.mastered"))
						.method_27695(class_124.field_1065, class_124.field_1067)
				: class_2561.method_43469("screen.djobs.skill.level_of", level, skill.maxLevel())
						.method_27692(class_124.field_1080)));
		// Per-level lines with a little margin instead of separators.
		for (TreeBonus bonus : skill.perLevel()) {
			text.child(UiParts.label(
					class_2561.method_43469("screen.djobs.skill.every_level", bonus.describe())
							.method_27692(class_124.field_1080))
					.maxWidth(contentWidth - 60));
		}
		row.child(text);
		card.child(row);
		return card;
	}

	/** One-level-at-a-time comparison: effects now and after the next raise. Milestones that
	 *  apply at either side are shown, the newly attained ones marked. */
	private FlowLayout compareCards(SkillDefinition skill, int level) {
		// When mastered there is no next column, so the row holds a single cell and reserves no
		// arrow gutter.
		boolean hasNext = level < skill.maxLevel();
		class_2561 arrow = class_2561.method_43470("➜").method_27692(class_124.field_1080);
		// Reserve the arrow's real pixel width as a fixed gutter between the half-width cells.
		int arrowSpace = hasNext
				? class_310.method_1551().field_1772.method_27525(arrow) + 4 : 0;
		FlowLayout row = new UiParts.EvenRow(hasNext ? 2 : 1, 4, arrowSpace);
		row.verticalAlignment(VerticalAlignment.CENTER);

		// The "now" cell's accent is MASTERED at max level, the skill colour once raised, and a
		// fixed neutral colour at level 0.
		FlowLayout now = UiParts.card(Sizing.content(),
				!hasNext ? MASTERED : level > 0 ? skill.color() : 8421504);
		now.child(UiParts.label(hasNext
				? class_2561.method_43469("screen.djobs.skill.now_level", level).method_27692(class_124.field_1065)
				: class_2561.method_43470("★ ").method_10852(class_2561.method_43471("screen.djobs.skill.mastered_total"))
						.method_27695(class_124.field_1065, class_124.field_1067)));
		if (level == 0) {
			now.child(UiParts.label(class_2561.method_43471("screen.djobs.skill.nothing_yet_short")
					.method_27692(class_124.field_1063)));
		} else {
			// Current effects are every per-level bonus scaled to the level, plus each bonus of
			// the milestones skill.reachedMilestones returns for that level, marked with a star.
			skill.perLevel().forEach(b -> now.child(UiParts.label(b.scale(level).describe())));
			skill.reachedMilestones(level).forEach(m -> m.bonuses().forEach(b ->
					now.child(UiParts.label(class_2561.method_43470("★ ").method_27692(class_124.field_1065).method_10852(b.describe())))));
		}
		row.child(now);

		if (level < skill.maxLevel()) {
			row.child(UiParts.label(arrow));
			FlowLayout next = UiParts.card(Sizing.content(), skill.color());
			next.child(UiParts.label(class_2561.method_43469("screen.djobs.skill.next", level + 1)
					.method_27692(class_124.field_1065)));
			// Each bonus is scaled to level + 1, with the per-level amount in brackets to show
			// what this raise adds.
			skill.perLevel().forEach(b -> next.child(UiParts.label(
					b.scale(level + 1).describe().method_27661()
							.method_10852(class_2561.method_43470(" (").method_10852(b.amountText()).method_27693(")")
									.method_27692(class_124.field_1080)))));
			skill.reachedMilestones(level + 1).forEach(m -> m.bonuses().forEach(b -> {
				class_5250 line = class_2561.method_43470("★ ").method_27692(class_124.field_1065).method_10852(b.describe());
				// Only a milestone sitting exactly at level + 1 is new with this raise. Milestones
				// already held are listed without the marker.
				if (m.level() == level + 1) {
					line.method_10852(class_2561.method_43471("screen.djobs.skill.new").method_27692(class_124.field_1054));
				}
				next.child(UiParts.label(line));
			}));
			row.child(next);
		}
		return row;
	}

	/** The full progression plan: base, current level, every milestone level, max — the
	 *  current level highlighted, at-or-below green with its bonuses included. */
	private FlowLayout progressionCard(SkillDefinition skill, int level, int contentWidth) {
		boolean complete = level >= skill.maxLevel();
		// Once complete, the card accent switches from the skill colour to a fixed colour.
		FlowLayout card = UiParts.card(Sizing.fill(100), complete ? 5635925 : skill.color());
		card.child(UiParts.label(complete
				? class_2561.method_43470("✔ ")
						.method_10852(class_2561.method_43471("screen.djobs.skill.progression_complete"))
						.method_27692(class_124.field_1060)
				: class_2561.method_43471("screen.djobs.skill.progression").method_27692(class_124.field_1065)));

		// Relevant stops only: base, current level, every milestone, max.
		TreeSet<Integer> levels = new TreeSet<>();
		levels.add(1);
		// At level 0 there is no own step to add, so no row is marked current.
		if (level > 0) {
			levels.add(level);
		}
		skill.milestones().forEach(m -> {
			if (m.level() <= skill.maxLevel()) {
				levels.add(m.level());
			}
		});
		levels.add(skill.maxLevel());

		class_327 font = class_310.method_1551().field_1772;
		// Level column sized to the widest label.
		int levelColumn = font.method_27525(class_2561.method_43469("screen.djobs.skill.milestone_level", skill.maxLevel())) + 14;

		for (int at : levels) {
			boolean reached = level >= at;
			// The current step: the player's own level, unless the skill is maxed.
			boolean current = at == level && !complete;
			FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
			row.gap(6).verticalAlignment(VerticalAlignment.CENTER);
			if (current) {
				row.surface(Surface.flat(Theme.rowColor()));
			}
			// Color and mark follow the lifecycle: done green, current accent, upcoming greyed.
			class_124 color = current ? class_124.field_1075
					: reached ? class_124.field_1060 : class_124.field_1080;
			class_2561 mark = class_2561.method_43470(current ? "▶ " : reached ? "✔ " : "   ");
			FlowLayout levelCell = Containers.horizontalFlow(Sizing.fixed(levelColumn), Sizing.content());
			levelCell.child(UiParts.label(mark.method_27661()
					.method_10852(class_2561.method_43469("screen.djobs.skill.milestone_level", at))
					.method_27692(color)));
			row.child(levelCell);

			FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
			// Uniform per-level totals side by side, wrapping as one flow so many of them
			// don't stretch the row wider than the card.
			class_5250 totals = class_2561.method_43473();
			for (int i = 0; i < skill.perLevel().size(); i++) {
				if (i > 0) {
					totals.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
				}
				// Each per-level bonus is scaled to this stop's level, so every row shows the
				// total held there. Unreached totals are copied before greying, so the text from
				// describe() is not restyled in place.
				totals.method_10852(reached ? skill.perLevel().get(i).scale(at).describe()
						: skill.perLevel().get(i).scale(at).describe().method_27661().method_27692(class_124.field_1080));
			}
			text.child(UiParts.label(totals)
					.maxWidth(contentWidth - levelColumn - 30));
			// The one-time bonuses of every milestone at exactly this level are listed under the
			// totals, greyed the same way while not yet reached.
			skill.milestones().stream().filter(m -> m.level() == at).forEach(m ->
					m.bonuses().forEach(b -> text.child(UiParts.label(
							class_2561.method_43470("★ ").method_27692(class_124.field_1065)
									.method_10852(reached ? b.describe() : b.describe().method_27661().method_27692(class_124.field_1080)))
							.maxWidth(contentWidth - levelColumn - 30))));

			row.child(text);
			card.child(row);
		}
		return card;
	}

	private static Component smallTitle(class_2561 text) {
		return UiParts.label(text.method_27661().method_27692(class_124.field_1065));
	}

	private static class_2561 requirementText(boolean met, class_2561 text) {
		return class_2561.method_43470(met ? "✔ " : "✖ ")
				.method_10852(text)
				.method_27692(met ? class_124.field_1060 : class_124.field_1061);
	}

	/** The +1 control: active when the raise is allowed, with the reason and costs as tooltip. */
	private Component raiseButton(class_2960 id, SkillDefinition skill, int level) {
		// Mastered skills swap the "+" for a gold star that never fires.
		if (level >= skill.maxLevel()) {
			FlowLayout star = Containers.horizontalFlow(Sizing.fixed(16), Sizing.fixed(16));
			star.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);
			star.surface(Surface.flat(0x30E0A020).and(Surface.outline(0xFFE0A020)));
			star.child(UiParts.label(class_2561.method_43470("★").method_27692(class_124.field_1065)));
			star.tooltip(class_2561.method_43471("screen.djobs.skill.mastered").method_27692(class_124.field_1065));
			return star;
		}
		PlayerData player = ClientJobData.player();
		// SkillRules.check decides whether this raise is allowed, from the skill, the player's
		// data, the server's skills-enabled setting and the current level. The button is active
		// only when it reports no problem.
		SkillRules.Problem problem = SkillRules.check(skill, player, ClientJobData.settings().skillsEnabled(), level);
		ButtonComponent button = UiParts.accentButton(class_2561.method_43470("+"), 4165418,
				b -> {
					// The handler only sends the raise request and plays a sound. It neither
					// changes ClientJobData nor calls refresh, so the level shown here does not
					// change on its own.
					ClientNetwork.send(new DJobsNetworking.RaiseSkillPayload(id));
					DJobsSounds.playUi(class_3417.field_14627, 0.5f, 1.2f);
				});
		button.sizing(Sizing.fixed(16), Sizing.fixed(16));
		button.active(problem == SkillRules.Problem.NONE);
		List<class_2561> tooltip = new ArrayList<>();
		// The disabled and max-level problems get a single explanation line. Any other result,
		// including success, gets the full preview of the next level with both requirement lines.
		if (problem == SkillRules.Problem.DISABLED) {
			tooltip.add(class_2561.method_43471("screen.djobs.skills.disabled").method_27692(class_124.field_1061));
		} else if (problem == SkillRules.Problem.MAX_LEVEL) {
			tooltip.add(class_2561.method_43471("screen.djobs.max_level").method_27692(class_124.field_1065));
		} else {
			tooltip.add(class_2561.method_43469("screen.djobs.skill.next", level + 1).method_27692(class_124.field_1065));
			skill.perLevel().forEach(b -> tooltip.add(
					class_2561.method_43470(" • ").method_10852(b.scale(level + 1).describe())));
			// Only one-time bonuses of milestones at exactly the next level are previewed, since
			// those are the ones this raise would grant.
			skill.milestones().stream().filter(m -> m.level() == level + 1).forEach(m -> m.bonuses().forEach(
					b -> tooltip.add(class_2561.method_43470(" ★ ").method_27692(class_124.field_1065).method_10852(b.describe()))));
			// Unlike the detail page chip, this line is listed even when the skill requires no
			// player level.
			tooltip.add(requirementLine(player.getLevel() >= skill.requiredPlayerLevel(),
					class_2561.method_43469("screen.djobs.skill.need_player_level", skill.requiredPlayerLevel())));
			tooltip.add(requirementLine(player.getSkillPoints() >= skill.cost(),
					class_2561.method_43469("screen.djobs.skill.cost", skill.cost(), player.getSkillPoints())));
			// The closing call to action, with the cost, only appears when the raise is actually
			// allowed.
			if (problem == SkillRules.Problem.NONE) {
				tooltip.add(class_2561.method_43469("screen.djobs.skill.raise", skill.cost())
						.method_27692(class_124.field_1054));
			}
		}
		return UiParts.withTooltip(button, tooltip);
	}

	private static class_2561 requirementLine(boolean met, class_2561 text) {
		return class_2561.method_43470(met ? "✔ " : "✖ ").method_10852(text)
				.method_27692(met ? class_124.field_1060 : class_124.field_1061);
	}

	/** Two-click reset of all skills, while the server has it enabled.
	 *  The tooltip always names the configured cost, the first click asks again. */
	public Component resetButton() {
		ServerSettings settings = ClientJobData.settings();
		// The label and colour are fixed when the button is built. The click handler reads the
		// clock again, so a click after the window ran out arms a new confirmation instead of
		// resetting.
		boolean confirming = class_156.method_658() < resetConfirmUntil;
		ButtonComponent button = UiParts.accentButton(
				confirming
						? class_2561.method_43471("screen.djobs.tree.reset_confirm").method_27692(class_124.field_1067)
						: class_2561.method_43471("screen.djobs.skills.reset"),
				7220264,
				b -> {
					// Second click inside the window: sends the reset request and disarms. First
					// click, or one after expiry: arms the window for CONFIRM_MS. Either way
					// refresh rebuilds the panel to show the new label.
					if (class_156.method_658() < resetConfirmUntil) {
						ClientNetwork.send(new DJobsNetworking.ResetSkillsPayload());
						resetConfirmUntil = 0L;
					} else {
						resetConfirmUntil = class_156.method_658() + CONFIRM_MS;
					}
					refresh.run();
				});
		// Nothing to reset, or reset not configured: hard disabled with an explanation.
		button.active(settings.skillReset().cost() != DJobsConfigModel.RespecCost.DISABLED
				&& !ClientJobData.player().getSkills().isEmpty());
		if (confirming) {
			UiParts.paint(button, 11024946);
		}
		// Controls here match the rest of the panel: header-height, not oversized.
		button.verticalSizing(Sizing.fixed(16));
		// Covers every cost mode, so the tooltip always explains the configured price, including
		// when reset is disabled. The item modes look the configured item up in the item registry
		// to name it.
		class_2561 costText = switch (settings.skillReset().cost()) {
			case FREE -> class_2561.method_43471("screen.djobs.skills.reset_cost.free");
			case XP_LEVELS -> class_2561.method_43469("screen.djobs.skills.reset_cost.xp",
					settings.skillReset().xpLevels());
			case ITEM -> class_2561.method_43469("screen.djobs.skills.reset_cost.item",
					settings.skillReset().itemCount(),
					class_7923.field_41178.method_10223(settings.skillReset().item()).method_7848());
			case XP_AND_ITEM -> class_2561.method_43469("screen.djobs.skills.reset_cost.xp_and_item",
					settings.skillReset().xpLevels(),
					settings.skillReset().itemCount(),
					class_7923.field_41178.method_10223(settings.skillReset().item()).method_7848());
			case DISABLED -> class_2561.method_43471("screen.djobs.tree.reset_cost.disabled");
		};
		return UiParts.withTooltip(button, List.of(costText));
	}

	/** Drops an armed confirmation once it times out. */
	public void tick() {
		// Only acts while armed. It clears the expired window and asks for a rebuild so the button
		// drops back to its normal label. resetConfirmUntil uses 0 as the idle marker, so an idle
		// panel triggers no refreshes.
		if (resetConfirmUntil != 0L && class_156.method_658() >= resetConfirmUntil) {
			resetConfirmUntil = 0L;
			refresh.run();
		}
	}

	public void setPanelWidth(int width) {
		this.panelWidth = width;
	}

	/**
	 * Spacing between cards in a row and between rows, used by the grid and by both width
	 * calculations.
	 */
	private static final int CARD_GAP = 6;
	/**
	 * Gold accent for mastered skills. It is used for card surfaces, level blocks, icon slots and
	 * the compare cell.
	 */
	private static final int MASTERED = 0xE0A020;
	private static final int CARD_INNER_GAP = 4;
	private static final int ICON_SIZE = 18;
	private static final int PLUS_SIZE = 16;
	/** Padding 6px per side, minus the anchored scrollbar margin. */
	private static final int CARD_PADDING_X = 13;
	/**
	 * Lower bound on card width used to pick the column count. The two-column floor in columns()
	 * can still go below it.
	 */
	private static final int MIN_CARD_WIDTH = 150;
}
