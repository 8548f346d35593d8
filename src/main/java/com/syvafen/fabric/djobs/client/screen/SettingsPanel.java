package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.config.ConfigAccess;
import com.syvafen.fabric.djobs.config.ContentToggles;
import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.component.DiscreteSliderComponent;
import com.syvafen.fabric.dlib.ui.component.LabelComponent;
import com.syvafen.fabric.dlib.ui.component.TextBoxComponent;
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
import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * The settings panel of the admin screen (SERVER mode) and the personal menu (PERSONAL mode).
 */
public final class SettingsPanel {

	/** Which settings set this panel edits. */
	public enum Mode { SERVER, PERSONAL }

	private static final int BUTTON_SIZE = 16;

	private final Mode mode;
	private final IntSupplier width;
	private final Runnable onThemeChanged;
	/** Whether the admin screen shows the content toggles instead of the settings. */
	private boolean showContent = false;

	private FlowLayout list;
	private UiParts.KeptScroll scroll;
	private final UiParts.ScrollMemory scrolls;
	private StatusLine status;
	/** Skips rebuilding on the server's response to a slider change, which already shows the new value. */
	private boolean skipNextRebuild = false;
	/** The last received server list, kept for client-side rebuilds and the craft setting lookup. */
	private List<ConfigAccess.Entry> lastEntries = null;
	private List<ContentToggles.Entry> contentEntries = List.of();
	/** Current content search filter text — re-applied as new content lists arrive. */
	private String contentSearch = "";
	/** The job whose XP-curve editor is currently open (at most one). */
	private class_2960 openCurve = null;

	public SettingsPanel(final Mode mode, final IntSupplier width, final Runnable onThemeChanged, final UiParts.ScrollMemory scrolls) {
		this.scrolls = scrolls;
		this.mode = mode;
		this.width = width;
		this.onThemeChanged = onThemeChanged;
	}

	private String scrollName() {
		return this.mode == Mode.PERSONAL ? "settings:personal"
				: this.showContent ? "admin:content" : "admin:settings";
	}

	/** Switches between settings and content view. */
	public void showContent(final boolean showContent) {
		this.showContent = showContent;
	}

	/** Builds the panel and, in SERVER mode, requests the settings if none are known yet. */
	public FlowLayout build() {
		this.list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
		this.list.gap(2).padding(Insets.right(8));
		this.scroll = this.scrolls.create(this.scrollName(), this.list);
		this.status = new StatusLine(this::hint, this.width.getAsInt() - 20);
		final FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
		page.gap(4);
		if (this.mode == Mode.SERVER && this.showContent) {
			page.child(this.contentSearchBox());
		}
		page.child(this.scroll);
		page.child(this.status.label());
		if (this.mode == Mode.PERSONAL) {
			this.show(ConfigAccess.clientEntries(), null);
		} else if (this.lastEntries == null) {
			this.list.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.loading")
					.method_27692(class_124.field_1080)));
			ClientNetwork.send(new DJobsNetworking.RequestConfigPayload());
		} else {
			this.show(this.lastEntries, null);
		}
		return page;
	}

	/** Per-frame update: the status line fade and the reset-all confirmation timeout. */
	public void frame() {
		if (this.status != null) {
			this.status.frame();
		}
		if (this.resetAllUntil != 0 && class_156.method_658() >= this.resetAllUntil) {
			// The timeout ended without confirmation — so the default display returns.
			this.resetAllUntil = 0;
			this.reshow();
		}
	}

	/** Re-wraps the status text after a window resize. */
	public void resized() {
		if (this.status != null) {
			this.status.maxWidth(this.width.getAsInt() - 20);
		}
	}

	/** Applies a server response (SERVER mode) — rebuild the list, fade in the status.
	 *  After a slider change a successful response only updates the status and keeps the list. */
	public void update(final DJobsNetworking.ConfigListPayload payload) {
		if (this.mode != Mode.SERVER) {
			return;
		}
		final JobService.Outcome outcome = new JobService.Outcome(payload.success(), payload.message());
		this.lastEntries = payload.entries();
		if (this.skipNextRebuild && payload.success()) {
			this.skipNextRebuild = false;
			if (this.status != null) {
				this.status.show(outcome);
			}
			return;
		}
		this.skipNextRebuild = false;
		this.show(payload.entries(), outcome);
	}

	/** Applies a new content list and rebuilds the list once the settings are known. */
	public void updateContent(final DJobsNetworking.ContentListPayload payload) {
		if (this.mode != Mode.SERVER) {
			return;
		}
		this.contentEntries = payload.entries();
		if (this.lastEntries != null) {
			// The content tab needs the server's craft setting to display correctly.
			this.show(this.lastEntries, null);
		}
	}

	private void show(final List<ConfigAccess.Entry> entries, final JobService.Outcome lastChange) {
		if (this.list == null) {
			return;
		}
		final double position = this.scroll.position();
		this.list.clearChildren();
		if (this.mode == Mode.SERVER && this.showContent) {
			this.showContentToggles();
		} else {
			this.list.child(this.resetAllBar(entries));
			FlowLayout card = null;
			for (final ConfigAccess.Entry entry : entries) {
				if (card == null || !entry.section().isEmpty()) {
					// Each entry with a section starts a new card; entries without one join the current card.
					card = UiParts.card(Sizing.fill(100), sectionColor(entry.section()));
					card.gap(2).margins(Insets.bottom(4));
					if (!entry.section().isEmpty()) {
						card.child(sectionTitle(entry.section()));
					}
					this.list.child(card);
				}
				card.child(this.row(entry));
			}
		}
		this.scroll.restore(position);
		if (this.status != null) {
			this.status.show(lastChange);
		}
	}

	/** The accent stripe color of a section card. */
	private static int sectionColor(final String section) {
		return switch (section) {
			case "jobs", "xpPopup" -> 0xFFAA00;
			case "skills", "skillResets" -> 0x55FFFF;
			case "talents", "talentResets", "levelBar" -> 0xFFC234;
			case "levels", "appearance" -> 0x55AAFF;
			case "restrictions" -> 0xE04848;
			case "sounds", "announcements" -> 0xA070FF;
			case "menu" -> 0x7CFC00;
			default -> 0x7A8AA0;
		};
	}

	/** The section heading — translated if a key exists, else the raw section name. */
	private static Component sectionTitle(final String section) {
		final String key = "text.config.djobs.section." + section;
		final class_2561 name = class_1074.method_4663(key) ? class_2561.method_43471(key) : class_2561.method_43470(section);
		return UiParts.label(name.method_27661()
				.method_27695(class_124.field_1065, class_124.field_1067))
				.margins(Insets.of(1, 2, 0, 0));
	}

	/** The restriction areas in their fixed display order. */
	private static final List<String> RESTRICTION_GROUPS = List.of(
			"break_block", "mine_with", "attack_with", "wear", "use_item", "craft", "use_block", "place_block");

	/** Whether the server's craft restriction setting is on; assumed on while unknown. */
	private boolean craftSettingOn() {
		if (this.lastEntries == null) {
			return true;
		}
		return this.lastEntries.stream().filter(entry -> entry.key().equals("enableCraftRestrictions"))
				.findFirst().map(entry -> entry.value().equals("true")).orElse(true);
	}

	/** Size of the crafting table toggle in the restriction rows. */
	private static final int CRAFT_TOGGLE_W = 22;
	private static final int CRAFT_TOGGLE_H = 18;

	private static final int XP_BUTTON_W = 34;

	private void showContentToggles() {
		final String query = this.contentSearch.trim().toLowerCase(java.util.Locale.ROOT);
		boolean any = this.contentCard(class_2561.method_43471("screen.djobs.admin.content.job"), 0xFFAA00,
				this.contentEntries.stream().filter(entry -> entry.kind() == ContentToggles.Kind.JOB).toList(),
				query);
		any |= this.contentCard(class_2561.method_43471("screen.djobs.admin.content.skill"), 0x55FF55,
				this.contentEntries.stream().filter(entry -> entry.kind() == ContentToggles.Kind.SKILL).toList(),
				query);
		// The item-based restrictions are collected separately, grouped by area.
		any |= this.restrictionsCard(this.contentEntries.stream()
				.filter(entry -> entry.kind() == ContentToggles.Kind.RESTRICTION).toList(), query);
		if (!any && !this.contentEntries.isEmpty()) {
			this.list.child(UiParts.label(class_2561.method_43471("screen.djobs.unlocks.no_results")
					.method_27692(class_124.field_1080)).margins(Insets.of(6, 0, 4, 0)));
		}
	}

	/** Filter box at the top of the content tab — narrows all groups to entries whose name, detail text or
	 *  id contains the typed text, case-insensitively. */
	private TextBoxComponent contentSearchBox() {
		final TextBoxComponent box = Components.textBox(Sizing.fill(100));
		box.setMaxLength(50);
		box.setValue(this.contentSearch);
		box.moveCursorToStart(false);
		box.setHint(class_2561.method_43471("screen.djobs.admin.content.search").method_27692(class_124.field_1063));
		box.tooltip(UiParts.wrappedTooltip(
				List.of(class_2561.method_43471("screen.djobs.admin.content.search.tooltip")), 220));
		box.onChanged().subscribe(text -> {
			this.contentSearch = text;
			if (this.lastEntries == null) {
				return;
			}
			this.show(this.lastEntries, null);
			this.scroll.restore(0);
		});
		return box;
	}

	private static boolean matches(final ContentToggles.Entry entry, final String query) {
		return query.isEmpty() || entry.name().getString().toLowerCase(java.util.Locale.ROOT).contains(query)
				|| entry.detail().getString().toLowerCase(java.util.Locale.ROOT).contains(query)
				|| entry.id().toString().contains(query);
	}

	/** The item-based restrictions: one heading per area (known areas in the fixed order at the top), in each
	 *  area the existing entries first and the removed ones below. */
	private boolean restrictionsCard(final List<ContentToggles.Entry> restrictions, final String query) {
		if (restrictions.isEmpty()) {
			return false;
		}
		final FlowLayout card = this.contentCardShell(
				class_2561.method_43471("screen.djobs.admin.content.restriction"), 0xE04848, restrictions);
		// The craft restrictions only become effective with the server setting — so at the top, with a direct
		// activation button, if it is off.
		if (!this.craftSettingOn()) {
			card.child(this.craftSettingWarning());
		}
		// Fixed order for each known area; new areas from the content list follow in order of appearance
		final List<String> groups = new ArrayList<>(RESTRICTION_GROUPS);
		restrictions.stream().map(ContentToggles.Entry::group)
				.filter(group -> !groups.contains(group)).distinct().forEach(groups::add);
		boolean any = false;
		for (final String group : groups) {
			final String areaKey = "screen.djobs.unlocks.group." + group;
			final class_2561 areaName = class_1074.method_4663(areaKey) ? class_2561.method_43471(areaKey) : class_2561.method_43470(group);
			final boolean whole = areaName.getString().toLowerCase(java.util.Locale.ROOT).contains(query);
			final List<ContentToggles.Entry> inGroup = restrictions.stream()
					.filter(entry -> entry.group().equals(group))
					.filter(entry -> whole || matches(entry, query))
					.sorted(Comparator.comparing(ContentToggles.Entry::removed)
							.thenComparing(entry -> entry.name().getString(), String.CASE_INSENSITIVE_ORDER))
					.toList();
			if (inGroup.isEmpty()) {
				continue;
			}
			any = true;
			final FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
			head.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.top(4));
			head.child(UiParts.label(areaName.method_27661().method_27692(class_124.field_1054)));
			head.child(UiParts.hSpacer());
			final long on = inGroup.stream().filter(ContentToggles.Entry::enabled).count();
			head.child(UiParts.label(class_2561.method_43470(on + "/" + inGroup.size())
					.method_27692(on == inGroup.size() ? class_124.field_1060 : class_124.field_1080)));
			card.child(head);
			for (final ContentToggles.Entry entry : inGroup) {
				card.child(this.contentRow(entry));
			}
		}
		if (any) {
			this.list.child(card);
		}
		return any;
	}

	/** Builds and adds a card for a group of content entries; skipped entirely (and returns false) if none
	 *  match the search query. */
	private boolean contentCard(final class_2561 title, final int color, final List<ContentToggles.Entry> entries,
			final String query) {
		final List<ContentToggles.Entry> shown = entries.stream()
				.filter(entry -> matches(entry, query)).toList();
		if (shown.isEmpty()) {
			return false;
		}
		final FlowLayout card = this.contentCardShell(title, color, entries);
		for (final ContentToggles.Entry entry : shown) {
			card.child(this.contentRow(entry));
			// The job whose curve editor is open gets it directly below itself, in the same card.
			if (entry.kind() == ContentToggles.Kind.JOB && entry.id().equals(this.openCurve)) {
				card.child(this.curveEditor(entry.id()));
			}
		}
		this.list.child(card);
		return true;
	}

	/** The XP curve editor for one job: its current start/per-level values as editable text fields (applied
	 *  with the check button or Enter), a preview of the first requirements, the layer the values come from,
	 *  and a button that removes the admin override. */
	private FlowLayout curveEditor(final class_2960 jobId) {
		final ServerSettings settings = ClientJobData.settings();
		final LevelMath.Curve curve = settings.jobCurve(jobId);
		final FlowLayout editor = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
		editor.gap(3).padding(Insets.of(4, 4, 8, 4));
		editor.surface(Surface.flat(Theme.rowColor()).and(Surface.outline(0x60FFC234)));

		final FlowLayout line = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		line.gap(4).verticalAlignment(VerticalAlignment.CENTER);
		line.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.curve.start")));
		final TextBoxComponent start = numberBox(curve.start());
		line.child(start);
		line.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.curve.per_level")));
		final TextBoxComponent perLevel = numberBox(curve.perLevel());
		line.child(perLevel);
		line.child(UiParts.hSpacer());
		final Runnable save = () -> this.change("jobXpCurve",
				jobId + "=" + start.getValue().trim() + "," + perLevel.getValue().trim());
		final ButtonComponent apply = UiParts.button(class_2561.method_43470("✔"), button -> save.run());
		apply.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
		apply.tooltip(class_2561.method_43471("screen.djobs.admin.apply"));
		line.child(apply);
		// An empty value removes the admin override.
		final ButtonComponent reset = UiParts.button(class_2561.method_43470("↺"),
				button -> this.change("jobXpCurve", jobId + "="));
		reset.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
		reset.active(settings.curveOverrides().contains(jobId));
		line.child(UiParts.withTooltip(reset, List.of(class_2561.method_43471("screen.djobs.admin.curve.reset"))));
		for (final TextBoxComponent box : List.of(start, perLevel)) {
			box.keyPress().subscribe((keyCode, scanCode, modifiers) -> {
				if (keyCode != GLFW.GLFW_KEY_ENTER) {
					return false;
				}
				save.run();
				return true;
			});
		}
		editor.child(line);

		// A preview of the first few XP requirements of the current curve.
		final StringBuilder preview = new StringBuilder();
		for (int level = 0; level < 4; level++) {
			preview.append(curve.needed(level)).append(" \u2192 ");
		}
		preview.append("...");
		final String source = settings.curveOverrides().contains(jobId) ? "admin" : settings.jobCurves().containsKey(jobId) ? "file" : "common";
		editor.child(UiParts.label(class_2561.method_43469("screen.djobs.admin.curve.preview", preview.toString())
				.method_10852(class_2561.method_43470("  "))
				.method_10852(class_2561.method_43471("screen.djobs.admin.curve.source." + source).method_27692(class_124.field_1063))
				.method_27692(class_124.field_1080)).maxWidth(this.width.getAsInt() - 50));
		return editor;
	}

	private static TextBoxComponent numberBox(final int value) {
		final TextBoxComponent box = Components.textBox(Sizing.fixed(48));
		box.setMaxLength(10);
		box.setValue(String.valueOf(value));
		box.moveCursorToStart(false);
		return box;
	}

	/** A content card with heading and enabled count. */
	private FlowLayout contentCardShell(final class_2561 title, final int color,
			final List<ContentToggles.Entry> entries) {
		final FlowLayout card = UiParts.card(Sizing.fill(100), color);
		final FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		head.verticalAlignment(VerticalAlignment.CENTER);
		head.child(UiParts.label(title.method_27661().method_27692(class_124.field_1065)));
		head.child(UiParts.hSpacer());
		final long on = entries.stream().filter(ContentToggles.Entry::enabled).count();
		head.child(UiParts.label(class_2561.method_43469("screen.djobs.admin.content.count", on, entries.size())
				.method_27692(on == entries.size() ? class_124.field_1060 : class_124.field_1080)));
		card.child(head);
		card.margins(Insets.top(4));
		return card;
	}

	/** For the crafting table button in the restriction rows. */
	private static final class_1799 CRAFTING_TABLE = new class_1799(class_1802.field_8465);

	private static final class_1799 XP_BOTTLE = new class_1799(class_1802.field_8287);

	/** Toggle for an entry's craft restriction: a crafting table icon, lit with a check mark when the
	 *  restriction is in effect, dimmed otherwise (with "!" when it is set but the server setting is off). */
	private ButtonComponent craftToggle(final ContentToggles.Entry entry) {
		final boolean craft = entry.craft();
		final boolean setting = this.craftSettingOn();
		final boolean working = craft && setting;
		// Frame color: in effect, set but server setting off, or not set.
		final int frame = working ? 0xFFB8862E : craft ? 0xFF6E5A36 : (Theme.light() ? 0xFF7A8494 : 0xFF2E3342);
		final ButtonComponent toggle = Components.button(class_2561.method_43473(),
				button -> ClientNetwork.send(new DJobsNetworking.ToggleContentPayload(
						ContentToggles.Kind.RESTRICTION_CRAFT, entry.id(), !craft)));
		toggle.renderer((context, button, delta) -> {
			final int x = button.getX();
			final int y = button.getY();
			final int w = button.getWidth();
			final int h = button.getHeight();
			final int fill = button.isHovered() ? lighten(frame) : frame;
			// Black border, inner fill, lighter top edge.
			context.method_25294(x, y, x + w, y + h, 0xFF000000);
			context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
			context.method_25294(x + 1, y + 1, x + w - 1, y + 2, lighten(fill));
			context.method_51427(CRAFTING_TABLE, x + (w - 16) / 2, y + (h - 16) / 2);
			context.method_51448().method_22903();
			context.method_51448().method_46416(0, 0, 200);
			if (!working) {
				context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1,
						button.isHovered() ? 0x66000000 : 0x99000000);
			}
			final var font = class_310.method_1551().field_1772;
			if (working) {
				context.method_51433(font, "✔", x + w - 7, y + h - 9, 0xFF55FF55, true);
			} else if (craft) {
				context.method_51433(font, "!", x + w - 5, y + h - 9, 0xFFFFDD44, true);
			}
			context.method_51448().method_22909();
		});
		toggle.sizing(Sizing.fixed(CRAFT_TOGGLE_W), Sizing.fixed(CRAFT_TOGGLE_H));

		final List<class_2561> tooltip = new ArrayList<>();
		tooltip.add(class_2561.method_43471(craft ? "screen.djobs.admin.content.craft.on"
				: "screen.djobs.admin.content.craft.off")
				.method_27692(working ? class_124.field_1065 : class_124.field_1080));
		if (!setting) {
			tooltip.add(class_2561.method_43471("screen.djobs.admin.content.craft.setting_off")
					.method_27692(class_124.field_1054));
		}
		tooltip.add(class_2561.method_43471("screen.djobs.admin.content.craft.hint").method_27692(class_124.field_1063));
		toggle.tooltip(UiParts.wrappedTooltip(tooltip, 220));
		return toggle;
	}

	private static int lighten(final int argb) {
		final int r = Math.min(255, ((argb >> 16) & 0xFF) + 24);
		final int g = Math.min(255, ((argb >> 8) & 0xFF) + 24);
		final int b = Math.min(255, (argb & 0xFF) + 24);
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	/** Warning bar in the restrictions card when the craft restriction setting is turned off. */
	private FlowLayout craftSettingWarning() {
		final FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		bar.gap(6).padding(Insets.of(4, 4, 6, 4)).verticalAlignment(VerticalAlignment.CENTER)
				.margins(Insets.top(4));
		bar.surface(Surface.flat(Theme.light() ? 0xFFF3E2A8 : 0xFF4A3F1C).and(Surface.outline(0xFFB8962E)));
		bar.child(UiParts.label(class_2561.method_43470("⚠ ").method_27692(class_124.field_1054)
				.method_10852(class_2561.method_43471("screen.djobs.admin.content.craft.warning")
						.method_27692(Theme.light() ? class_124.field_1074 : class_124.field_1068)))
				.maxWidth(this.width.getAsInt() - 140));
		bar.child(UiParts.hSpacer());
		final ButtonComponent enable = UiParts.accentButton(
				class_2561.method_43471("screen.djobs.admin.content.craft.enable").method_27692(class_124.field_1068),
				0x3F8F2A, button -> this.change("enableCraftRestrictions", "true"));
		enable.verticalSizing(Sizing.fixed(BUTTON_SIZE));
		bar.child(enable);
		return bar;
	}

	private FlowLayout contentRow(final ContentToggles.Entry entry) {
		final var font = class_310.method_1551().field_1772;
		final boolean hasDetail = !entry.detail().getString().isEmpty();
		final FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(hasDetail ? 26 : 22));
		row.gap(6).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(3));
		row.surface(Surface.flat(Theme.rowColor()));

		// The entry's item in a slot, skipped if the entry has none.
		if (!entry.icon().method_7960()) {
			final FlowLayout slot = Containers.horizontalFlow(Sizing.fixed(18), Sizing.fixed(18));
			slot.padding(Insets.of(1));
			slot.surface(Surface.flat(Theme.slotBackground()).and(
					Surface.outline(entry.enabled() ? 0xFF6A6A6A : 0xFF3A3A3A)));
			slot.child(Components.item(entry.icon()));
			row.child(slot);
		}

		// Explicit space reservation: the buttons are pixel-exact, the text column takes the rest. The
		// wrap width subtracts margins and gaps conservatively.
		final int switchWidth = 86;
		final boolean job = entry.kind() == ContentToggles.Kind.JOB;
		final boolean craftButton = entry.kind() == ContentToggles.Kind.RESTRICTION && !entry.removed();
		final FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
		text.gap(2);
		final int textWidth = this.width.getAsInt() - 16 - 8 - 13 - 6 - 18 - switchWidth - 18
				- (job ? XP_BUTTON_W + 6 : 0) - (craftButton ? CRAFT_TOGGLE_W + 6 : 0);
		text.child(UiParts.label(UiParts.fitToWidth(entry.name().method_27661()
				.method_27692(entry.enabled() ? class_124.field_1068 : class_124.field_1063), textWidth, font))
				.tooltip(class_2561.method_43470(entry.id().toString()).method_27692(class_124.field_1063)));
		if (hasDetail) {
			text.child(UiParts.label(UiParts.fitToWidth(entry.detail().method_27661()
					.method_27692(entry.enabled() ? class_124.field_1080 : class_124.field_1063), textWidth, font))
					.tooltip(entry.detail()));
		}
		row.child(text);

		if (job && !entry.removed()) {
			// XP button that opens this job's curve editor below the row; its tooltip previews the curve.
			final ServerSettings settings = ClientJobData.settings();
			final LevelMath.Curve curve = settings.jobCurve(entry.id());
			final boolean custom = settings.jobCurves().containsKey(entry.id());
			final boolean open = entry.id().equals(this.openCurve);
			final int frame = custom ? 0xFFB8862E : 0xFF2F6B5C;
			final ButtonComponent xp = Components.button(class_2561.method_43473(), button -> {
				this.openCurve = open ? null : entry.id();
				class_310.method_1551().method_18858(() -> this.show(this.lastEntries, null));
			});
			xp.renderer((context, button, delta) -> {
				final int x = button.getX();
				final int y = button.getY();
				final int w = button.getWidth();
				final int h = button.getHeight();
				// Stays lit while its editor is open below, not just on hover.
				final int fill = button.isHovered() || open ? lighten(frame) : frame;
				context.method_25294(x, y, x + w, y + h, open ? 0xFFFFFFFF : 0xFF000000);
				context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
				context.method_25294(x + 1, y + 1, x + w - 1, y + 2, lighten(fill));
				context.method_51427(XP_BOTTLE, x + 2, y + (h - 16) / 2);
				context.method_51448().method_22903();
				context.method_51448().method_46416(0, 0, 200);
				context.method_51433(class_310.method_1551().field_1772, "XP", x + 19, y + (h - 8) / 2 + 1,
						custom ? 0xFFFFF2B0 : 0xFF80FF20, true);
				context.method_51448().method_22909();
			});
			xp.sizing(Sizing.fixed(XP_BUTTON_W), Sizing.fixed(CRAFT_TOGGLE_H));
			final StringBuilder preview = new StringBuilder();
			for (int level = 0; level < 4; level++) {
				preview.append(curve.needed(level)).append(" → ");
			}
			preview.append("...");
			final String source = settings.curveOverrides().contains(entry.id()) ? "admin"
					: custom ? "file" : "common";
			xp.tooltip(UiParts.wrappedTooltip(List.of(
					class_2561.method_43469("screen.djobs.admin.curve.preview", preview.toString())
							.method_27692(custom ? class_124.field_1065 : class_124.field_1060),
					class_2561.method_43471("screen.djobs.admin.curve.source." + source)
							.method_27692(class_124.field_1080),
					class_2561.method_43471("screen.djobs.admin.curve.hint").method_27692(class_124.field_1063)), 220));
			row.child(xp);
		}

		if (entry.removed()) {
			// Red, non-clickable badge instead of the toggle — removed content cannot be enabled.
			final FlowLayout badge = Containers.horizontalFlow(Sizing.fixed(switchWidth), Sizing.fixed(BUTTON_SIZE));
			badge.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);
			badge.surface(Surface.flat(0xFF4A4F5E).and(Surface.outline(0xFF2A2D36)));
			badge.child(Components.label(class_2561.method_43473()
					.method_10852(class_2561.method_43470("✖ ").method_27695(class_124.field_1061, class_124.field_1067))
					.method_10852(class_2561.method_43471("screen.djobs.admin.content.removed")
							.method_27692(class_124.field_1068))).shadow(true));
			badge.tooltip(UiParts.wrappedTooltip(
					List.of(class_2561.method_43471("screen.djobs.admin.content.removed.tooltip")), 220));
			row.child(badge);
			return row;
		}

		// Craft restriction toggle for item restrictions.
		if (craftButton) {
			row.child(this.craftToggle(entry));
		}

		final ButtonComponent toggle = UiParts.accentButton(
				class_2561.method_43470(entry.enabled() ? "✔ " : "✖ ").method_10852(class_2561.method_43471(
						entry.enabled() ? "screen.djobs.admin.content.enabled" : "screen.djobs.admin.content.disabled"))
						.method_27692(class_124.field_1068),
				entry.enabled() ? 0x3F8F2A : 0x9A3A34,
				button -> ClientNetwork.send(new DJobsNetworking.ToggleContentPayload(
						entry.kind(), entry.id(), !entry.enabled())));
		toggle.horizontalSizing(Sizing.fixed(switchWidth));
		toggle.verticalSizing(Sizing.fixed(BUTTON_SIZE));
		row.child(toggle);
		return row;
	}

	private void change(final String key, final String value) {
		if (this.mode == Mode.SERVER) {
			ClientNetwork.send(new DJobsNetworking.SetConfigPayload(key, value));
		} else {
			final JobService.Outcome outcome = ConfigAccess.setLocal(key, value);
			if ((key.equals("client.theme") || key.equals("resetAll")) && outcome.success()) {
				// Deferred to the client thread instead of running inside the click.
				class_310.method_1551().method_18858(this.onThemeChanged);
				return;
			}
			// Rebuild on the client thread's next task instead of inside the click.
			class_310.method_1551().method_18858(() -> this.show(ConfigAccess.clientEntries(), outcome));
		}
	}

	/** Button that resets the row to its default value. */
	private ButtonComponent defaultButton(final ConfigAccess.Entry entry) {
		final ButtonComponent button = UiParts.button(class_2561.method_43470("↺"),
				clicked -> this.change(entry.key(), entry.defaultValue()));
		button.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
		button.tooltip(class_2561.method_43469("screen.djobs.settings.default", displayValue(entry, entry.defaultValue())));
		return button;
	}

	/** A value in readable form — booleans and enum values get their localized names. */
	private static class_2561 displayValue(final ConfigAccess.Entry entry, final String value) {
		return switch (entry.kind()) {
			case "boolean" -> class_2561.method_43471(Boolean.parseBoolean(value) ? "screen.djobs.admin.on" : "screen.djobs.admin.off");
			case "choice" -> {
				final String key = "text.config.djobs.enum." + entry.enumName() + "." + value;
				yield class_1074.method_4663(key) ? class_2561.method_43471(key) : class_2561.method_43470(value);
			}
			default -> class_2561.method_43470(value);
		};
	}

	/** Until when a second reset-all click confirms the reset (0 when not armed). */
	private long resetAllUntil = 0;

	/** Top bar with change count and reset-all (armed by a first click, confirmed within three seconds). */
	private FlowLayout resetAllBar(final List<ConfigAccess.Entry> entries) {
		final FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		bar.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(2));
		final long changed = entries.stream().filter(entry -> !entry.isDefault()).count();
		bar.child(UiParts.label(class_2561.method_43469("screen.djobs.settings.changed", changed)
				.method_27692(class_124.field_1080)));
		bar.child(UiParts.hSpacer());
		final boolean confirming = class_156.method_658() < this.resetAllUntil;
		final ButtonComponent button = UiParts.accentButton(confirming
						? class_2561.method_43471("screen.djobs.tree.reset_confirm").method_27692(class_124.field_1067)
						: class_2561.method_43470("↺ ").method_10852(class_2561.method_43471("screen.djobs.settings.reset_all")),
				confirming ? 0xA83A32 : 0x6E2C28,
				clicked -> {
					if (class_156.method_658() < this.resetAllUntil) {
						this.resetAllUntil = 0;
						this.change("resetAll", "");
					} else {
						this.resetAllUntil = class_156.method_658() + 3_000;
						// Rebuild on the next task so the button shows the confirmation.
						class_310.method_1551().method_18858(this::reshow);
					}
				});
		button.verticalSizing(Sizing.fixed(BUTTON_SIZE));
		button.active(changed > 0);
		bar.child(UiParts.withTooltip(button, List.of(class_2561.method_43471(
				this.mode == Mode.SERVER ? "screen.djobs.settings.reset_all.server" : "screen.djobs.settings.reset_all.personal"))));
		return bar;
	}

	private void reshow() {
		if (this.mode == Mode.PERSONAL) {
			this.show(ConfigAccess.clientEntries(), null);
		} else if (this.lastEntries != null) {
			this.show(this.lastEntries, null);
		}
	}

	/** A free-text row: the name and buttons on a head line, the text box across the full width below. */
	private FlowLayout twoLineRow(final ConfigAccess.Entry entry) {
		final FlowLayout row = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
		row.gap(3).padding(Insets.of(4));
		row.surface(Surface.flat(Theme.light() ? 0x18000000 : 0x18FFFFFF));
		final TextBoxComponent box = this.textBox(entry, Sizing.fill(100));
		final FlowLayout nameLine = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
		nameLine.gap(4).verticalAlignment(VerticalAlignment.CENTER);
		nameLine.child(this.nameLabel(entry));
		nameLine.child(UiParts.hSpacer());
		if (!entry.isDefault()) {
			nameLine.child(this.defaultButton(entry));
		}
		nameLine.child(this.applyButton(entry, box));
		final boolean sound = entry.key().endsWith("SoundId");
		if (sound) {
			// Sound ids get a preview button on the head line.
			nameLine.child(this.previewButton(entry));
		}
		row.child(nameLine);
		row.child(box);
		return row;
	}

	/** The option's name, translated when possible, with its description and key as tooltip. */
	private LabelComponent nameLabel(final ConfigAccess.Entry entry) {
		final String nameKey = "text.config.djobs.option." + entry.key();
		final LabelComponent name = UiParts.label(class_1074.method_4663(nameKey)
				? class_2561.method_43471(nameKey) : class_2561.method_43470(entry.key()));
		if (class_1074.method_4663(nameKey + ".tooltip")) {
			name.tooltip(UiParts.wrappedTooltip(List.of(
					class_2561.method_43471(nameKey + ".tooltip"),
					class_2561.method_43470(entry.key()).method_27692(class_124.field_1063)), 220));
		}
		return name;
	}

	private ButtonComponent previewButton(final ConfigAccess.Entry entry) {
		final ButtonComponent preview = UiParts.button(class_2561.method_43470("▶"),
				clicked -> DJobsSounds.preview(entry.value()));
		preview.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
		preview.tooltip(class_2561.method_43471("screen.djobs.personal.preview"));
		return preview;
	}

	private FlowLayout row(final ConfigAccess.Entry entry) {
		// Free-text rows get their own two-line layout with the box at full card width.
		if (entry.kind().equals("text")) {
			return this.twoLineRow(entry);
		}
		final FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(22));
		row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(4));
		row.surface(Surface.flat(Theme.light() ? 0x18000000 : 0x18FFFFFF));

		row.child(this.nameLabel(entry));
		row.child(UiParts.hSpacer());
		if (!entry.isDefault()) {
			row.child(this.defaultButton(entry));
		}

		switch (entry.kind()) {
			case "boolean" -> {
				final boolean on = Boolean.parseBoolean(entry.value());
				row.child(UiParts.button(class_2561.method_43471(on ? "screen.djobs.admin.on" : "screen.djobs.admin.off")
								.method_27692(on ? class_124.field_1060 : class_124.field_1061),
								button -> this.change(entry.key(), String.valueOf(!on)))
						.horizontalSizing(Sizing.fixed(70)));
			}
			case "choice" -> {
				final int index = Math.max(0, entry.choices().indexOf(entry.value()));
				final String next = entry.choices().get((index + 1) % entry.choices().size());
				final String key = "text.config.djobs.enum." + entry.enumName() + "." + entry.value();
				final class_2561 label = class_1074.method_4663(key) ? class_2561.method_43471(key) : class_2561.method_43470(entry.value());
				row.child(UiParts.button(label, button -> this.change(entry.key(), next))
						.horizontalSizing(Sizing.fixed(130)));
			}
			default -> {
				if (entry.slider()) {
					row.child(this.percentEditor(entry));
				} else if (entry.kind().equals("integer")) {
					row.child(this.numberStepper(entry));
				} else {
					row.child(this.textEditor(entry, 60));
				}
			}
		}
		return row;
	}

	/** A slider editor snapping to whole values within the entry's range, with ±1/±5 buttons.
	 *  The value is applied only when the slider is released or a button is pressed. */
	private FlowLayout percentEditor(final ConfigAccess.Entry entry) {
		final FlowLayout editor = Containers.horizontalFlow(Sizing.content(), Sizing.content());
		editor.gap(2).verticalAlignment(VerticalAlignment.CENTER);
		final DiscreteSliderComponent slider = Components.discreteSlider(Sizing.fixed(90),
				entry.min(), entry.max());
		slider.snap(true);
		slider.setFromDiscreteValue(Double.parseDouble(entry.value()));
		final int[] saved = {(int) Math.round(slider.discreteValue())};
		final Runnable save = () -> {
			final int value = (int) Math.round(slider.discreteValue());
			// Only send when the value actually changed.
			if (value == saved[0]) {
				return;
			}
			saved[0] = value;
			// No rebuild: the slider already displays the new value.
			this.changeWithoutRebuild(entry.key(), String.valueOf(value));
		};
		slider.slideEnd().subscribe(save::run);
		editor.child(this.stepButton("−", -1, slider, entry, save));
		editor.child(slider);
		editor.child(this.stepButton("+", 1, slider, entry, save));
		return editor;
	}

	/** Step button: ±1 per click, ±5 with shift, clamped to the entry's range. */
	private ButtonComponent stepButton(final String text, final int direction,
			final DiscreteSliderComponent slider, final ConfigAccess.Entry entry, final Runnable save) {
		final ButtonComponent button = UiParts.button(class_2561.method_43470(text), clicked -> {
			final int step = class_437.method_25442() ? 5 : 1;
			final double next = Math.max(entry.min(), Math.min(entry.max(), Math.round(slider.discreteValue()) + direction * step));
			slider.setFromDiscreteValue(next);
			save.run();
		});
		button.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
		button.tooltip(class_2561.method_43471("screen.djobs.settings.step"));
		return button;
	}

	/** Applies a change silently (status only, no rebuild) — for edits where the field itself already
	 *  displays the new value (slider). */
	private void changeWithoutRebuild(final String key, final String value) {
		if (this.mode == Mode.SERVER) {
			// Keep the edit in place: update the last known value so later rebuilds show it, and skip the
			// rebuild on the server's response.
			this.skipNextRebuild = true;
			if (this.lastEntries != null) {
				this.lastEntries = this.lastEntries.stream()
						.map(entry -> entry.key().equals(key)
								? new ConfigAccess.Entry(entry.key(), entry.kind(), value, entry.choices(),
										entry.enumName(), entry.section(), entry.min(), entry.max(),
										entry.defaultValue())
								: entry)
						.toList();
			}
			ClientNetwork.send(new DJobsNetworking.SetConfigPayload(key, value));
		} else {
			this.status.show(ConfigAccess.setLocal(key, value));
		}
	}

	private class_2561 hint() {
		final String key = this.mode == Mode.PERSONAL ? "screen.djobs.personal.hint"
				: this.showContent ? "screen.djobs.admin.content.status_hint" : "screen.djobs.admin.hint";
		return class_2561.method_43471(key).method_27692(class_124.field_1063);
	}

	private FlowLayout numberStepper(final ConfigAccess.Entry entry) {
		final int value = (int) Double.parseDouble(entry.value());
		final double min = Double.isNaN(entry.min()) ? Integer.MIN_VALUE : entry.min();
		final double max = Double.isNaN(entry.max()) ? Integer.MAX_VALUE : entry.max();
		final UiParts.Steps steps = (max - min) > 1000 ? UiParts.Steps.XP : UiParts.Steps.LEVELS;
		return UiParts.stepper(value, -1, 52, steps,
				delta -> this.change(entry.key(), String.valueOf((long) Math.max(min, Math.min(max, (long) value + delta)))),
				typed -> this.change(entry.key(), String.valueOf(typed)));
	}

	private FlowLayout textEditor(final ConfigAccess.Entry entry, final int boxWidth) {
		final FlowLayout editor = Containers.horizontalFlow(Sizing.content(), Sizing.content());
		editor.gap(4).verticalAlignment(VerticalAlignment.CENTER);
		final TextBoxComponent box = this.textBox(entry, Sizing.fixed(boxWidth));
		editor.child(box);
		editor.child(this.applyButton(entry, box));
		return editor;
	}

	private TextBoxComponent textBox(final ConfigAccess.Entry entry, final Sizing boxWidth) {
		final TextBoxComponent box = Components.textBox(boxWidth);
		box.setMaxLength(200);
		box.setValue(entry.value());
		box.moveCursorToStart(false);
		box.tooltip(class_2561.method_43470(entry.value()).method_27692(class_124.field_1080));
		// Enter applies the typed value.
		box.keyPress().subscribe((keyCode, scanCode, modifiers) -> {
			if (keyCode == GLFW.GLFW_KEY_ENTER) {
				this.change(entry.key(), box.getValue());
				return true;
			}
			return false;
		});
		return box;
	}

	private ButtonComponent applyButton(final ConfigAccess.Entry entry, final TextBoxComponent box) {
		// Check mark button that applies the box's value.
		final ButtonComponent apply = UiParts.button(class_2561.method_43470("✔"), button -> this.change(entry.key(), box.getValue()));
		apply.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
		apply.tooltip(class_2561.method_43471("screen.djobs.admin.apply"));
		return apply;
	}

}
