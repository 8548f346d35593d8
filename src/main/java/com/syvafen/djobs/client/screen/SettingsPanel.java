/*
 * Builds the settings page for either the personal client config or the server admin tab, and the
 * admin tab can switch between server settings and content-unlock toggles. build() creates a fresh
 * scroll list and status line, plus a search box in the admin content view. show() then clears and
 * refills the list with config rows grouped into section cards, or with job, skill and restriction
 * cards. Edits go through change(): server mode sends a SetConfigPayload and waits for update() to
 * rebuild from the returned list, while personal mode writes locally and rebuilds through
 * Minecraft.tell. The owner must call frame() every frame to expire status messages and the
 * reset-all confirmation.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.config.ConfigAccess;
import com.syvafen.djobs.config.ContentToggles;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.component.DiscreteSliderComponent;
import com.syvafen.dlib.ui.component.LabelComponent;
import com.syvafen.dlib.ui.component.TextBoxComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.Comparator;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * State lives across repeated build() calls. lastEntries, contentEntries, contentSearch and
 * openCurve survive a rebuild, so a reopened page shows the last known data without asking the
 * server again.
 */
public final class SettingsPanel {

    /**
     * Side length in pixels of the small square buttons: reset-to-default, apply, sound preview
     * and the percent step buttons.
     */
    private static final int BUTTON_SIZE = 16;

    /**
     * Fixed for the panel's lifetime; it decides whether edits are sent to the server or written
     * locally.
     */
    private final Mode mode;
    /**
     * Read at build, resize and row-creation time, so widths follow the current screen size
     * instead of a value captured once.
     */
    private final IntSupplier width;
    /**
     * Runs in place of show() after a successful personal theme change or reset-all; any rebuild
     * after those two edits is left to this callback.
     */
    private final Runnable onThemeChanged;

    /**
     * SERVER edits the server config over the network and can also show content toggles; PERSONAL
     * edits the client config directly.
     */
    public enum Mode { SERVER, PERSONAL }

    /** Whether this panel shows the admin tab's content-unlock toggles instead of the settings. */
    private boolean showContent = false;

    /** The scrollable list inside the page — mode-specific so each keeps its own scroll position. */
    private FlowLayout list;

    /**
     * Recreated by each build() from scrolls under scrollName(), wrapping the current list.
     */
    private UiParts.KeptScroll scroll;
    /**
     * Shared scroll memory that persists positions by name across rebuilds of this panel.
     */
    private final UiParts.ScrollMemory scrolls;
    /**
     * Null until the first build(), which is why frame(), resized(), update() and show() check it
     * before use.
     */
    private StatusLine status;

    /** Set before a save we already rendered locally; the echo then must not rebuild the panel. */
    private boolean skipNextRebuild = false;
    /**
     * Null means no server list has arrived yet; in that case build() shows a loading label and
     * sends a request. craftSettingOn() also reads this list.
     */
    private List<ConfigAccess.Entry> lastEntries = null;

    /** Last content-unlock list received from the server. */
    private List<ContentToggles.Entry> contentEntries = List.of();
    /** The admin Content tab's search text (client-side filtering only). */
    private String contentSearch = "";
    /** The job whose per-level curve editor is open, if any (admin Content tab). */
    private ResourceLocation openCurve = null;

    /**
     * Only stores its dependencies; nothing is built or requested until build() is called.
     */
    public SettingsPanel(Mode mode, IntSupplier width, Runnable onThemeChanged,
                         UiParts.ScrollMemory scrolls) {
        this.scrolls = scrolls;
        this.mode = mode;
        this.width = width;
        this.onThemeChanged = onThemeChanged;
    }

    /**
     * Three separate keys let the personal page, the admin settings view and the admin content
     * view each restore their own scroll position. For example, SERVER mode with showContent true
     * uses "admin:content".
     */
    private String scrollName() {
        return mode == Mode.PERSONAL ? "settings:personal"
                : showContent ? "admin:content" : "admin:settings";
    }

    /** The admin tab shows its unlock toggles here instead of the server settings. */
    public void showContent(boolean showContent) {
        // Only flips the flag; the change takes effect on the next build(), because the search box
        // and the list branch are chosen there.
        this.showContent = showContent;
    }

    /**
     * Each call discards the previous components and creates a new list, scroll and status line.
     * Personal mode fills at once from ConfigAccess. Server mode reuses lastEntries if known;
     * otherwise it shows a loading label and sends a RequestConfigPayload, whose reply arrives
     * through update().
     */
    public FlowLayout build() {
        list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(2).padding(Insets.right(8));
        scroll = scrolls.create(scrollName(), list);

        // Status width is the panel width minus 20, the same margin resized() applies.
        status = new StatusLine(this::hint, width.getAsInt() - 20);

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        // The search box is a page child outside the scrolled list, so it does not scroll away and
        // is not cleared when show() empties the list.
        if (mode == Mode.SERVER && showContent) page.child(contentSearchBox());
        page.child(scroll);
        page.child(status.label());

        if (mode == Mode.PERSONAL) {
            show(ConfigAccess.clientEntries(), null);
        } else if (lastEntries == null) {
            list.child(UiParts.label(Component.translatable("screen.djobs.admin.loading")
                    .withStyle(net.minecraft.ChatFormatting.GRAY)));
            // Sent on every build while no server list has arrived, so reopening the tab before a
            // reply arrives asks again.
            ClientNetwork.send(new DJobsNetworking.RequestConfigPayload());
        } else {
            // A null outcome means the rebuild posts no change message to the status line.
            show(lastEntries, null);
        }
        return page;
    }

    /** Per-frame maintenance: message timeout and the reset-all confirmation expiry. */
    public void frame() {
        // Lets the status line expire its current message.
        if (status != null) status.frame();
        // When the two-click confirmation deadline passes, reset it to 0 and rebuild so the button
        // goes back to its normal label. Example: a first click at 10000 ms sets the deadline to
        // 13000, and the first frame at 13000 ms or later rebuilds.
        if (resetAllUntil != 0L && net.minecraft.Util.getMillis() >= resetAllUntil) {
            resetAllUntil = 0L;
            reshow();
        }
    }

    /**
     * Only the status width follows a resize; rows keep the widths computed at their last show()
     * until the next rebuild.
     */
    public void resized() {
        if (status != null) status.maxWidth(width.getAsInt() - 20);
    }

    /** A server config list arrived (admin mode). */
    public void update(DJobsNetworking.ConfigListPayload payload) {
        // Personal panels never ask for server config, so a stray list is ignored.
        if (mode != Mode.SERVER) return;
        JobService.Outcome outcome = new JobService.Outcome(payload.success(), payload.message());
        // Stored even on failure and when the rebuild is skipped, so the next rebuild always uses
        // the server's latest list.
        lastEntries = payload.entries();

        // This happens only after a successful echo of a slider save; a failed save falls through
        // and rebuilds, which puts the slider back at the server's value.
        if (skipNextRebuild && payload.success()) {
            // An instant in-place edit already shows the value; just confirm the change.
            skipNextRebuild = false;
            if (status != null) status.show(outcome);
            return;
        }
        // Cleared on every path so a leftover flag cannot swallow a later, unrelated update.
        skipNextRebuild = false;
        show(payload.entries(), outcome);
    }

    /** Content-unlock list arrived (admin tab). */
    public void updateContent(DJobsNetworking.ContentListPayload payload) {
        // Ignored by personal panels.
        if (mode != Mode.SERVER) return;
        contentEntries = payload.entries();
        // Content is rendered only once the settings list is known, because show() needs an
        // entries list. Until then the toggles are held and appear with the first config list.
        if (lastEntries != null) show(lastEntries, null);
    }

    /**
     * Saves the scroll offset before clearing, rebuilds either the content view or the settings
     * cards, restores the offset, and then reports lastChange on the status line.
     */
    private void show(List<ConfigAccess.Entry> entries, JobService.Outcome lastChange) {
        // Network updates can arrive before build() ever ran; the data is kept in fields and shown
        // on the first build.
        if (list == null) return; // not built yet; updates can land before the tab opens
        double position = scroll.position();
        list.clearChildren();
        if (mode == Mode.SERVER && showContent) {
            showContentToggles();
        } else {
        // The bar goes first, above every section card.
        list.child(resetAllBar(entries)); // changed-count + reset-all-to-defaults
        // Group consecutive entries by section; each section is its own card with a
        // colored title. A new section starts a new card.
        FlowLayout card = null;
        for (ConfigAccess.Entry entry : entries) {
            // A new card starts for the very first entry and for every entry with a non-empty
            // section; entries with an empty section join the previous card. Example: sections
            // "levels", "", "", "jobs" give two cards, the first holding three rows.
            if (card == null || !entry.section().isEmpty()) {
                card = UiParts.card(Sizing.fill(100), sectionColor(entry.section()));
                card.gap(2).margins(Insets.bottom(4));
                // If the first entry has an empty section, its card has no title and uses the
                // default accent color.
                if (!entry.section().isEmpty()) card.child(sectionTitle(entry.section()));
                list.child(card);
            }
            card.child(row(entry));
        }
        } // end settings mode
        // Restore after refilling, because clearing the list would otherwise change the offset.
        scroll.restore(position);
        if (status != null) status.show(lastChange);
    }

    /** Section card accent color. */
    private static int sectionColor(String section) {
        // Groups of sections share an accent; unknown sections, including the empty one, get the
        // default color.
        return switch (section) {
            case "levels", "appearance" -> 0x55AAFF;
            case "jobs", "xpPopup" -> 0xFFAA00;
            case "talents", "talentResets", "levelBar" -> 0xFFC234;
            case "skills", "skillResets" -> 0x55FFFF;
            case "restrictions" -> 0xE04848;
            case "sounds", "announcements" -> 0xA070FF;
            case "menu" -> 0x7CFC00;
            default -> 0x7A8AA0;
        };
    }

    /**
     * Uses the translated section name when a key exists, otherwise the raw section id, always in
     * gold bold.
     */
    private static com.syvafen.dlib.ui.core.Component sectionTitle(String section) {
        String key = "text.config.djobs.section." + section;
        Component name = I18n.exists(key) ? Component.translatable(key) : Component.literal(section);
        return UiParts.label(name.copy().withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .margins(Insets.of(1, 2, 0, 0));
    }

    /** Restriction group ids → lang-keyed section names, in display order. */
    private static final List<String> RESTRICTION_GROUPS = List.of(
            "break_block", "mine_with", "attack_with", "wear", "use_item", "craft",
            "use_block", "place_block");

    /**
     * Craft toggle size; the width plus the row gap of 6 is also taken out of the text width in
     * contentRow().
     */
    private static final int CRAFT_TOGGLE_W = 22;
    private static final int CRAFT_TOGGLE_H = 18;
    /**
     * The XP button's width of 34 plus the row gap of 6 gives the 40 pixels that contentRow()
     * reserves for job rows.
     */
    private static final int XP_BUTTON_W = 34;

    /** The admin Content tab: job, skill and restriction cards filtered by the search text. */
    private void showContentToggles() {
        // The query is trimmed and lowercased once; matches() lowercases names and details before
        // comparing.
        String query = contentSearch.trim().toLowerCase(java.util.Locale.ROOT);
        // Using |= keeps every card call running even after an earlier one matched, so job, skill
        // and restriction cards all get their chance to appear.
        boolean any = contentCard(Component.translatable("screen.djobs.admin.content.job"), 0xFFAA00,
                contentEntries.stream().filter(e -> e.kind() == ContentToggles.Kind.JOB).toList(),
                query);
        any |= contentCard(Component.translatable("screen.djobs.admin.content.skill"), 0x55FF55,
                contentEntries.stream().filter(e -> e.kind() == ContentToggles.Kind.SKILL).toList(),
                query);
        // Restrictions are bucketed by group.
        any |= restrictionsCard(contentEntries.stream()
                .filter(e -> e.kind() == ContentToggles.Kind.RESTRICTION).toList(), query);
        // The no-results label appears only when content exists but the query filtered all of it;
        // an empty content list shows nothing.
        if (!any && !contentEntries.isEmpty()) {
            list.child(UiParts.label(Component.translatable("screen.djobs.unlocks.no_results")
                    .withStyle(ChatFormatting.GRAY)).margins(Insets.of(6, 0, 4, 0)));
        }
    }

    /**
     * Keyword search over names, details and ids.
     */
    private TextBoxComponent contentSearchBox() {
        // The content search box is rebuilt on each build(); its value is restored from
        // contentSearch so the query survives rebuilds.
        TextBoxComponent box = Components.textBox(Sizing.fill(100));
        box.setMaxLength(50);
        box.setValue(contentSearch);
        box.moveCursorToStart(false);
        box.setHint(Component.translatable("screen.djobs.admin.content.search")
                .withStyle(ChatFormatting.DARK_GRAY));
        box.tooltip(UiParts.wrappedTooltip(List.of(
                Component.translatable("screen.djobs.admin.content.search.tooltip")), 220));
        // On every edit the query is stored and the list is rebuilt and scrolled to the top, since
        // the old offset no longer fits the new results. The box sits outside the list, so the
        // rebuild does not replace it.
        box.onChanged().subscribe(text -> {
            contentSearch = text;
            // With no settings list yet, the query is only remembered and applies on the first
            // rebuild.
            if (lastEntries == null) return;
            show(lastEntries, null);
            scroll.restore(0);
        });
        return box;
    }

    /**
     * An empty query matches everything. Names and details are compared lowercased, while the id
     * string is compared as it stands.
     */
    private static boolean matches(ContentToggles.Entry entry, String query) {
        return query.isEmpty()
                || entry.name().getString().toLowerCase(java.util.Locale.ROOT).contains(query)
                || entry.detail().getString().toLowerCase(java.util.Locale.ROOT).contains(query)
                || entry.id().toString().contains(query);
    }

    /**
     * Restriction rows bucketed by group; empty groups stay hidden. Each group head shows
     * its on/off count.
     */
    private boolean restrictionsCard(List<ContentToggles.Entry> restrictions, String query) {
        // With no restriction entries at all, no card is built and the caller gets false.
        if (restrictions.isEmpty()) return false;
        FlowLayout card = contentCardShell(Component.translatable(
                "screen.djobs.admin.content.restriction"), 0xE04848, restrictions);
        // Craft rules need enableCraftRestrictions; warn while it is off.
        if (!craftSettingOn()) {
            card.child(craftSettingWarning());
        }
        // Known groups first in display order, then any others in order of appearance.
        List<String> groups = new java.util.ArrayList<>(RESTRICTION_GROUPS);
        // Groups not in the known list are appended once each, in first-appearance order. Example:
        // groups "craft", "custom", "wear", "custom" give the eight known ids followed by
        // "custom".
        restrictions.stream().map(ContentToggles.Entry::group)
                .filter(group -> !groups.contains(group)).distinct().forEach(groups::add);
        boolean any = false;
        for (String group : groups) {
            // Group heads use a translation when one exists and fall back to the raw group id.
            String key = "screen.djobs.unlocks.group." + group;
            Component groupName = I18n.exists(key) ? Component.translatable(key)
                    : Component.literal(group);
            // A matching group name shows all its rows; otherwise only matching rules.
            boolean wholeGroup = groupName.getString().toLowerCase(java.util.Locale.ROOT)
                    .contains(query);
            // Rows are sorted with present rules before removed ones, since Boolean order puts
            // false first, and then by name ignoring case.
            List<ContentToggles.Entry> inGroup = restrictions.stream()
                    .filter(entry -> entry.group().equals(group))
                    .filter(entry -> wholeGroup || matches(entry, query))
                    .sorted(Comparator.comparing(ContentToggles.Entry::removed)
                            .thenComparing(entry -> entry.name().getString(),
                                    String.CASE_INSENSITIVE_ORDER))
                    .toList();
            // Groups with no matching rows get no head, so empty groups stay hidden.
            if (inGroup.isEmpty()) continue;
            any = true;
            FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
            head.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.top(4));
            head.child(UiParts.label(groupName.copy().withStyle(ChatFormatting.YELLOW)));
            head.child(UiParts.hSpacer());
            // The count covers only the rows shown. Example: a search that shows 3 of 5 rules with
            // 2 enabled displays "2/3" in gray; it turns green only when every shown row is on.
            long on = inGroup.stream().filter(ContentToggles.Entry::enabled).count();
            head.child(UiParts.label(Component.literal(on + "/" + inGroup.size())
                    .withStyle(on == inGroup.size()
                            ? ChatFormatting.GREEN : ChatFormatting.GRAY)));
            card.child(head);
            for (ContentToggles.Entry entry : inGroup) {
                card.child(contentRow(entry));
            }
        }
        // The card, including any warning bar, is added only when at least one group produced
        // rows.
        if (any) list.child(card);
        return any;
    }

    /** One card per content kind; returns whether anything matched the search and was shown. */
    private boolean contentCard(Component title, int color,
            List<ContentToggles.Entry> entries, String query) {
        // Only matching rows are drawn, but the header count is taken from the full entries list,
        // so a search does not change the totals.
        List<ContentToggles.Entry> shown = entries.stream()
                .filter(entry -> matches(entry, query)).toList();
        if (shown.isEmpty()) return false;
        FlowLayout card = contentCardShell(title, color, entries);
        for (ContentToggles.Entry entry : shown) {
            card.child(contentRow(entry));
            // The per-level XP curve editor opens under its job's row on demand.
            if (entry.kind() == ContentToggles.Kind.JOB && entry.id().equals(openCurve)) {
                card.child(curveEditor(entry.id()));
            }
        }
        list.child(card);
        return true;
    }

    /**
     * Xp-curve editor under an open job row: start + per-level, applied via
     * jobXpCurve (empty clears the override). Previews the first four levels.
     */
    private FlowLayout curveEditor(net.minecraft.resources.ResourceLocation jobId) {
        // Reads the job's current effective curve from the client-side job settings to fill the
        // boxes and the preview.
        var settings = com.syvafen.djobs.client.ClientJobData.settings();
        com.syvafen.djobs.data.LevelMath.Curve curve = settings.jobCurve(jobId);
        FlowLayout editor = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        editor.gap(3).padding(Insets.of(4, 4, 8, 4));
        editor.surface(com.syvafen.dlib.ui.core.Surface.flat(Theme.rowColor())
                .and(com.syvafen.dlib.ui.core.Surface.outline(0x60FFC234)));

        FlowLayout line = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        line.gap(4).verticalAlignment(VerticalAlignment.CENTER);
        line.child(UiParts.label(Component.translatable("screen.djobs.admin.curve.start")));
        TextBoxComponent start = numberBox(curve.start());
        line.child(start);
        line.child(UiParts.label(Component.translatable("screen.djobs.admin.curve.per_level")));
        TextBoxComponent perLevel = numberBox(curve.perLevel());
        line.child(perLevel);
        line.child(UiParts.hSpacer());
        // Sends both boxes as one value of the form jobId=start,perLevel, with trimmed text; no
        // number checking happens here.
        Runnable save = () -> change("jobXpCurve",
                jobId + "=" + start.getValue().trim() + "," + perLevel.getValue().trim());
        ButtonComponent apply = UiParts.button(Component.literal("✔"), b -> save.run());
        apply.sizing(Sizing.fixed(16), Sizing.fixed(16));
        apply.tooltip(Component.translatable("screen.djobs.admin.apply"));
        line.child(apply);
        // An empty right side after "jobId=" clears the override, as the method's doc says.
        ButtonComponent reset = UiParts.button(Component.literal("↺"), b -> change("jobXpCurve", jobId + "="));
        reset.sizing(Sizing.fixed(16), Sizing.fixed(16));
        // Reset is clickable only while an admin override exists for this job.
        reset.active(settings.curveOverrides().contains(jobId));
        line.child(UiParts.withTooltip(reset, List.<Component>of(
                Component.translatable("screen.djobs.admin.curve.reset"))));
        for (var box : List.of(start, perLevel)) {
            // Key code 257 in either box applies both values together; any other key returns false
            // so the box handles it normally.
            box.keyPress().subscribe((keyCode, scanCode, modifiers) -> {
                if (keyCode != 257) return false;
                save.run();
                return true;
            });
        }
        editor.child(line);

        StringBuilder steps = new StringBuilder();
        // Previews needed(0) through needed(3), joined by arrows and ending with "...".
        for (int level = 0; level < 4; level++) steps.append(curve.needed(level)).append(" → ");
        steps.append("...");
        // Source at a glance: common config / its own file entry / admin override.
        String source = settings.curveOverrides().contains(jobId) ? "admin"
                : settings.jobCurves().containsKey(jobId) ? "file" : "common";
        // The source checks an admin override first, then the job's own file entry, and falls back
        // to "common".
        editor.child(UiParts.label(Component.translatable("screen.djobs.admin.curve.preview",
                        steps.toString()).append(Component.literal("  "))
                .append(Component.translatable("screen.djobs.admin.curve.source." + source)
                        .withStyle(ChatFormatting.DARK_GRAY))
                .withStyle(ChatFormatting.GRAY)).maxWidth(width.getAsInt() - 50));
        return editor;
    }

    /**
     * A fixed 48-pixel box limited to 10 characters, starting with the current value and scrolled
     * to its start.
     */
    private static TextBoxComponent numberBox(int value) {
        TextBoxComponent box = Components.textBox(Sizing.fixed(48));
        box.setMaxLength(10);
        box.setValue(String.valueOf(value));
        box.moveCursorToStart(false);
        return box;
    }

    /**
     * Counts enabled entries across the whole list it is given. Example: 4 of 6 on shows in gray,
     * and 6 of 6 shows in green.
     */
    private FlowLayout contentCardShell(Component title, int color,
            List<ContentToggles.Entry> entries) {
        FlowLayout card = UiParts.card(Sizing.fill(100), color);
        FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        head.verticalAlignment(VerticalAlignment.CENTER);
        head.child(UiParts.label(title.copy().withStyle(ChatFormatting.GOLD)));
        head.child(UiParts.hSpacer());
        long on = entries.stream().filter(ContentToggles.Entry::enabled).count();
        head.child(UiParts.label(Component.translatable("screen.djobs.admin.content.count",
                        on, entries.size())
                .withStyle(on == entries.size() ? ChatFormatting.GREEN : ChatFormatting.GRAY)));
        card.child(head);
        card.margins(Insets.top(4));
        return card;
    }

    private static final net.minecraft.world.item.ItemStack CRAFTING_TABLE =
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CRAFTING_TABLE);

    /**
     * Whether the global crafting setting that arms the craft rules (enableCraftRestrictions) is on.
     */
    private boolean craftSettingOn() {
        // Both an unknown list and a missing key count as on, so no warning shows before the data
        // is known. Only the exact string "true" counts as on.
        if (lastEntries == null) return true; // unknown yet; do not nag at open time
        return lastEntries.stream()
                .filter(entry -> entry.key().equals("enableCraftRestrictions"))
                .findFirst().map(entry -> entry.value().equals("true")).orElse(true);
    }

    /**
     * A restriction's craft toggle over a crafting table icon: a check mark while the craft
     * rule is on and the global setting is on, a "!" while the rule is on but the setting is
     * off, dimmed otherwise.
     */
    private ButtonComponent craftToggle(ContentToggles.Entry entry) {
        // There are three states: working (rule on and global setting on), armed (rule on but the
        // setting off), and off.
        boolean craft = entry.craft();
        boolean setting = craftSettingOn();
        boolean working = craft && setting;
        int frame = working ? 0xFFB8862E   // on: gold frame
                : craft ? 0xFF6E5A36       // armed but the global setting is off
                : Theme.light() ? 0xFF7A8494 : 0xFF2E3342; // off
        // Sends the inverted craft flag; the button only redraws once the server sends a new
        // content list through updateContent().
        ButtonComponent toggle = Components.button(Component.empty(),
                b -> ClientNetwork.send(new DJobsNetworking.ToggleContentPayload(
                        ContentToggles.Kind.RESTRICTION_CRAFT, entry.id(), !craft)));
        // The custom drawing is a black border, the state fill, a lighter one-pixel top line and a
        // centered crafting table item. At 22x18 the item sits at x+3, y+1.
        toggle.renderer((context, b, delta) -> {
            int x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
            int fill = b.isHovered() ? lighten(frame) : frame;
            context.fill(x, y, x + w, y + h, 0xFF000000);
            context.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
            context.fill(x + 1, y + 1, x + w - 1, y + 2, lighten(fill));
            context.renderItem(CRAFTING_TABLE, x + (w - 16) / 2, y + (h - 16) / 2);
            // Corner mark on top of the item (above the item depth).
            context.pose().pushPose();
            // Pushing 200 along z draws the overlay and corner mark above the item.
            context.pose().translate(0, 0, 200);
            // The dimming overlay is lighter while hovered, so the button still reacts visibly.
            if (!working) {
                context.fill(x + 1, y + 1, x + w - 1, y + h - 1,
                        b.isHovered() ? 0x66000000 : 0x99000000);
            }
            var font = net.minecraft.client.Minecraft.getInstance().font;
            if (working) {
                context.drawString(font, "✔", x + w - 7, y + h - 9, 0xFF55FF55, true);
            } else if (craft) {
                // Amber warning: the craft rule waits for the global setting.
                context.drawString(font, "!", x + w - 5, y + h - 9, 0xFFFFDD44, true);
            }
            context.pose().popPose();
        });
        toggle.sizing(Sizing.fixed(CRAFT_TOGGLE_W), Sizing.fixed(CRAFT_TOGGLE_H));
        java.util.List<Component> tooltip = new java.util.ArrayList<>();
        tooltip.add(Component.translatable(craft ? "screen.djobs.admin.content.craft.on"
                : "screen.djobs.admin.content.craft.off")
                .withStyle(working ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        // The setting-off line is added whenever the global setting is off, whether or not this
        // rule is armed.
        if (!setting) {
            tooltip.add(Component.translatable("screen.djobs.admin.content.craft.setting_off")
                    .withStyle(ChatFormatting.YELLOW));
        }
        tooltip.add(Component.translatable("screen.djobs.admin.content.craft.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
        toggle.tooltip(UiParts.wrappedTooltip(tooltip, 220));
        return toggle;
    }

    /**
     * Adds 24 to each color channel, capped at 255, and forces full alpha. Example: 0xFF2E3342
     * becomes 0xFF464B5A.
     */
    private static int lighten(int argb) {
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 24);
        int g = Math.min(255, ((argb >> 8) & 0xFF) + 24);
        int b = Math.min(255, (argb & 0xFF) + 24);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Warning bar with a one-click switch for the global craft setting. */
    private FlowLayout craftSettingWarning() {
        // The enable button goes through change(), so in server mode the warning disappears only
        // after the next config list arrives and triggers a rebuild.
        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        bar.gap(6).padding(Insets.of(4, 4, 6, 4))
                .verticalAlignment(VerticalAlignment.CENTER).margins(Insets.top(4));
        // Adaptive: soft amber on the light tab, dark amber with white text on the dark one.
        bar.surface(com.syvafen.dlib.ui.core.Surface.flat(
                Theme.light() ? 0xFFF3E2A8 : 0xFF4A3F1C)
                .and(com.syvafen.dlib.ui.core.Surface.outline(0xFFB8962E)));
        // Capping the label at the width minus 140 leaves room for the enable button on the same
        // line.
        bar.child(UiParts.label(Component.literal("⚠ ")
                .withStyle(ChatFormatting.YELLOW)
                .append(Component.translatable("screen.djobs.admin.content.craft.warning")
                        .withStyle(Theme.light() ? ChatFormatting.BLACK : ChatFormatting.WHITE)))
                .maxWidth(width.getAsInt() - 140));
        bar.child(UiParts.hSpacer());
        ButtonComponent enable = UiParts.accentButton(
                Component.translatable("screen.djobs.admin.content.craft.enable")
                        .withStyle(ChatFormatting.WHITE),
                0x3F8F2A, b -> change("enableCraftRestrictions", "true"));
        enable.verticalSizing(Sizing.fixed(16));
        bar.child(enable);
        return bar;
    }

    private static final net.minecraft.world.item.ItemStack XP_BOTTLE =
            new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EXPERIENCE_BOTTLE);

    /** One content row: icon, name + detail, optional XP and craft buttons, and an on/off toggle. */
    private FlowLayout contentRow(ContentToggles.Entry entry) {
        // Row height is 26 with a detail line and 22 without.
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        boolean hasDetail = !entry.detail().getString().isEmpty();
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(hasDetail ? 26 : 22));
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(3));
        row.surface(com.syvafen.dlib.ui.core.Surface.flat(Theme.rowColor()));

        if (!entry.icon().isEmpty()) {
            FlowLayout slot = Containers.horizontalFlow(Sizing.fixed(18), Sizing.fixed(18));
            slot.padding(Insets.of(1));
            slot.surface(com.syvafen.dlib.ui.core.Surface.flat(Theme.slotBackground())
                    .and(com.syvafen.dlib.ui.core.Surface.outline(
                            entry.enabled() ? 0xFF6A6A6A : 0xFF3A3A3A)));
            slot.child(Components.item(entry.icon()));
            row.child(slot);
        }

        // Text first, toggle pinned right, detail cut to the width left by them.
        int switchWidth = 86;
        boolean job = entry.kind() == ContentToggles.Kind.JOB;
        // Only restriction rows that are still present get a craft button; removed rows show a
        // badge instead.
        boolean craftButton = entry.kind() == ContentToggles.Kind.RESTRICTION && !entry.removed();
        FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(2);
        // The text width is the panel width minus fixed reserves, including 86 for the switch, 40
        // for jobs and 28 for a craft button. Example: at width 400, a restriction row gets
        // 400-16-8-13-6-18-86-18-28 = 207 pixels.
        int textWidth = width.getAsInt() - 16 - 8 - 13 - 6 - 18 - switchWidth - 18
                - (job ? 40 : 0) - (craftButton ? CRAFT_TOGGLE_W + 6 : 0);
        // Hovering the name shows the entry's full id.
        text.child(UiParts.label(UiParts.fitToWidth(entry.name().copy().withStyle(
                        entry.enabled() ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY),
                        textWidth, font))
                .tooltip(Component.literal(entry.id().toString()).withStyle(ChatFormatting.DARK_GRAY)));
        if (hasDetail) {
            text.child(UiParts.label(UiParts.fitToWidth(entry.detail().copy().withStyle(
                    entry.enabled() ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY),
                    textWidth, font))
                    .tooltip(entry.detail()));
        }
        row.child(text);

        // XP-curve editor trigger for jobs; the first levels' requirements show in the tooltip.
        if (job && !entry.removed()) {
            // custom means the job has its own file entry, which sets the gold frame. Admin
            // overrides only change the source text in the tooltip.
            var settings = com.syvafen.djobs.client.ClientJobData.settings();
            com.syvafen.djobs.data.LevelMath.Curve curve = settings.jobCurve(entry.id());
            boolean custom = settings.jobCurves().containsKey(entry.id());
            boolean open = entry.id().equals(openCurve);
            int frame = custom ? 0xFFB8862E : 0xFF2F6B5C; // gold when customized
            ButtonComponent xp = Components.button(
                    Component.empty(), b -> {
                // open is captured when the row is built. Clicking sets or clears openCurve, and
                // because it holds a single id, opening one job closes any other.
                openCurve = open ? null : entry.id();
                // The rebuild is deferred through Minecraft.tell rather than run inside the click
                // callback. It passes lastEntries only because show() requires a list; the content
                // view does not read it.
                net.minecraft.client.Minecraft.getInstance().tell(() -> show(lastEntries, null));
            });
            xp.renderer((context, b, delta) -> {
                int x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
                // An open editor is drawn with a lighter fill and a white border.
                int fill = b.isHovered() || open ? lighten(frame) : frame;
                context.fill(x, y, x + w, y + h, open ? 0xFFFFFFFF : 0xFF000000);
                context.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
                context.fill(x + 1, y + 1, x + w - 1, y + 2, lighten(fill));
                // The bottle is drawn at x+2 and the "XP" text at x+19, both centered vertically
                // in the 18-pixel height.
                context.renderItem(XP_BOTTLE, x + 2, y + (h - 16) / 2);
                context.pose().pushPose();
                context.pose().translate(0, 0, 200);
                context.drawString(net.minecraft.client.Minecraft.getInstance().font,
                        "XP", x + 19, y + (h - 8) / 2 + 1,
                        custom ? 0xFFFFF2B0 : 0xFF80FF20, true);
                context.pose().popPose();
            });
            xp.sizing(Sizing.fixed(XP_BUTTON_W), Sizing.fixed(18));
            StringBuilder steps = new StringBuilder();
            for (int level = 0; level < 4; level++) steps.append(curve.needed(level)).append(" → ");
            steps.append("...");
            String source = settings.curveOverrides().contains(entry.id()) ? "admin"
                    : custom ? "file" : "common";
            xp.tooltip(UiParts.wrappedTooltip(List.<Component>of(
                    Component.translatable("screen.djobs.admin.curve.preview", steps.toString())
                            .withStyle(custom ? ChatFormatting.GOLD : ChatFormatting.GREEN),
                    Component.translatable("screen.djobs.admin.curve.source." + source)
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("screen.djobs.admin.curve.hint")
                            .withStyle(ChatFormatting.DARK_GRAY)), 220));
            row.child(xp);
        }

        // Removed entries get a badge of the same width as the toggle and return early, so they
        // have neither a craft button nor an on/off switch.
        if (entry.removed()) {
            FlowLayout badge = Containers.horizontalFlow(Sizing.fixed(switchWidth), Sizing.fixed(16));
            badge.horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.CENTER);
            badge.surface(com.syvafen.dlib.ui.core.Surface.flat(0xFF4A4F5E)
                    .and(com.syvafen.dlib.ui.core.Surface.outline(0xFF2A2D36)));
            badge.child(Components.label(Component.empty()
                    .append(Component.literal("✖ ").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                    .append(Component.translatable("screen.djobs.admin.content.removed")
                            .withStyle(ChatFormatting.WHITE))).shadow(true));
            badge.tooltip(UiParts.wrappedTooltip(List.<Component>of(
                    Component.translatable("screen.djobs.admin.content.removed.tooltip")), 220));
            row.child(badge);
            return row;
        }

        // Craft toggle for restriction rows that are still present.
        if (craftButton) row.child(craftToggle(entry));

        // Sends the inverted enabled flag; the row changes only when the server's new content list
        // arrives.
        ButtonComponent toggle = UiParts.accentButton(
                Component.literal(entry.enabled() ? "✔ " : "✖ ")
                        .append(Component.translatable(entry.enabled()
                                ? "screen.djobs.admin.content.enabled"
                                : "screen.djobs.admin.content.disabled"))
                        .withStyle(ChatFormatting.WHITE),
                entry.enabled() ? 0x3F8F2A : 0x9A3A34,
                b -> ClientNetwork.send(new DJobsNetworking.ToggleContentPayload(
                        entry.kind(), entry.id(), !entry.enabled())));
        toggle.horizontalSizing(Sizing.fixed(switchWidth));
        toggle.verticalSizing(Sizing.fixed(16));
        row.child(toggle);
        return row;
    }

    /**
     * Server mode only sends the edit, and update() redraws when the reply list arrives. Personal
     * mode writes at once and redraws locally.
     */
    private void change(String key, String value) {
        if (mode == Mode.SERVER) {
            ClientNetwork.send(new DJobsNetworking.SetConfigPayload(key, value));
        } else {
            JobService.Outcome outcome = ConfigAccess.setLocal(key, value);
            // A successful theme change or reset-all hands off to onThemeChanged instead of
            // rebuilding here. Failures and all other keys rebuild with the outcome so the message
            // shows on the status line.
            if ((key.equals("client.theme") || key.equals("resetAll")) && outcome.success()) {
                net.minecraft.client.Minecraft.getInstance().tell(onThemeChanged::run);
                return;
            }
            // Re-reads the client entries so the list shows the value just written.
            net.minecraft.client.Minecraft.getInstance().tell(
                    () -> show(ConfigAccess.clientEntries(), outcome));
        }
    }

    /**
     * Sends the entry's default as a normal change; the tooltip shows the default formatted by
     * displayValue().
     */
    private ButtonComponent defaultButton(ConfigAccess.Entry entry) {
        ButtonComponent button = UiParts.button(Component.literal("↺"), b -> change(entry.key(), entry.defaultValue()));
        button.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
        button.tooltip(Component.translatable("screen.djobs.settings.default", displayValue(entry, entry.defaultValue())));
        return button;
    }

    /**
     * Booleans use parseBoolean, so any value other than "true", ignoring case, shows as off.
     * Choices use the enum translation key and fall back to the raw value.
     */
    private static Component displayValue(ConfigAccess.Entry entry, String value) {
        return switch (entry.kind()) {
            case "boolean" -> Component.translatable(Boolean.parseBoolean(value) ? "screen.djobs.admin.on" : "screen.djobs.admin.off");
            case "choice" -> {
                String key = "text.config.djobs.enum." + entry.enumName() + "." + value;
                yield I18n.exists(key) ? Component.translatable(key) : Component.literal(value);
            }
            default -> Component.literal(value);
        };
    }

    /** Deadline for the two-click "reset everything" confirmation; 0 = idle. */
    private long resetAllUntil = 0L;

    /** "N changed" + reset-all-to-defaults; two-click with a 3 s confirmation window. */
    private FlowLayout resetAllBar(List<ConfigAccess.Entry> entries) {
        // Counts entries that differ from their defaults and offers a two-click reset of
        // everything.
        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        bar.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(2));
        long changed = entries.stream().filter(entry -> !entry.isDefault()).count();
        bar.child(UiParts.label(Component.translatable("screen.djobs.settings.changed", changed)
                .withStyle(ChatFormatting.GRAY)));
        bar.child(UiParts.hSpacer());
        // The label and color are fixed when the bar is built, so switching them needs a rebuild:
        // reshow() after the first click and frame() once the deadline passes.
        boolean confirming = net.minecraft.Util.getMillis() < resetAllUntil;
        ButtonComponent button = UiParts.accentButton(
                confirming ? Component.translatable("screen.djobs.tree.reset_confirm")
                        .withStyle(ChatFormatting.BOLD)
                        : Component.literal("↺ ").append(
                                Component.translatable("screen.djobs.settings.reset_all")),
                confirming ? 0xA83A32 : 0x6E2C28,
                b -> {
                    // The click checks the current time rather than the built state, so a click
                    // after expiry starts a new window instead of resetting.
                    if (net.minecraft.Util.getMillis() < resetAllUntil) {
                        resetAllUntil = 0L;
                        // In server mode this goes out as a normal SetConfigPayload with key
                        // resetAll and an empty value.
                        change("resetAll", "");
                    } else {
                        // Opens a confirmation window of 3000 ms.
                        resetAllUntil = net.minecraft.Util.getMillis() + 3000L;
                        net.minecraft.client.Minecraft.getInstance().tell(this::reshow);
                    }
                });
        button.verticalSizing(Sizing.fixed(16));
        // Disabled when every entry already has its default value.
        button.active(changed > 0);
        bar.child(UiParts.withTooltip(button, List.<Component>of(Component.translatable(mode == Mode.SERVER
                ? "screen.djobs.settings.reset_all.server" : "screen.djobs.settings.reset_all.personal"))));
        return bar;
    }

    /** Re-render in place, keeping the scroll position. */
    private void reshow() {
        // Personal mode reloads the local entries; server mode reuses the last list and does
        // nothing before one has arrived.
        if (mode == Mode.PERSONAL) show(ConfigAccess.clientEntries(), null);
        else if (lastEntries != null) show(lastEntries, null);
    }

    /** Text options get their own two-line row so the text input can use the full width. */
    private FlowLayout twoLineRow(ConfigAccess.Entry entry) {
        // The name, revert, apply and optional preview buttons go on the first line, and a
        // full-width text box on the second.
        FlowLayout row = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        row.gap(3).padding(Insets.of(4));
        row.surface(com.syvafen.dlib.ui.core.Surface.flat(
                Theme.light() ? 0x18000000 : 0x18FFFFFF));

        TextBoxComponent box = textBox(entry, Sizing.fill(100));

        FlowLayout nameLine = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        nameLine.gap(4).verticalAlignment(VerticalAlignment.CENTER);
        nameLine.child(nameLabel(entry));
        nameLine.child(UiParts.hSpacer());
        // Changed options get a revert-to-default button.
        if (!entry.isDefault()) nameLine.child(defaultButton(entry));
        nameLine.child(applyButton(entry, box));
        // Only keys ending in SoundId get a preview button.
        if (entry.key().endsWith("SoundId")) nameLine.child(previewButton(entry));
        row.child(nameLine);
        row.child(box);
        return row;
    }

    /** The option label with its one-liner tooltip (translation key + .tooltip). */
    private LabelComponent nameLabel(ConfigAccess.Entry entry) {
        // Falls back to the raw key when no translation exists; the tooltip adds the raw key under
        // the description and appears only when a tooltip translation exists.
        String nameKey = "text.config.djobs.option." + entry.key();
        LabelComponent name = UiParts.label(I18n.exists(nameKey) ? Component.translatable(nameKey)
                : Component.literal(entry.key()));
        if (I18n.exists(nameKey + ".tooltip")) {
            name.tooltip(UiParts.wrappedTooltip(
                    List.of(Component.translatable(nameKey + ".tooltip"), Component.literal(entry.key())
                            .withStyle(ChatFormatting.DARK_GRAY)), 220));
        }
        return name;
    }

    private ButtonComponent previewButton(ConfigAccess.Entry entry) {
        // Plays the saved value, not the text currently typed in the box.
        ButtonComponent preview = UiParts.button(Component.literal("▶"),
                b -> DJobsSounds.preview(entry.value()));
        preview.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
        preview.tooltip(Component.translatable("screen.djobs.personal.preview"));
        return preview;
    }

    private FlowLayout row(ConfigAccess.Entry entry) {
        // Text entries use the two-line layout; every other kind gets a fixed 22-pixel single
        // line.
        if (entry.kind().equals("text")) return twoLineRow(entry);

        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(22));
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(4));
        row.surface(com.syvafen.dlib.ui.core.Surface.flat(
                Theme.light() ? 0x18000000 : 0x18FFFFFF));

        row.child(nameLabel(entry));
        row.child(UiParts.hSpacer());
        if (!entry.isDefault()) row.child(defaultButton(entry));

        switch (entry.kind()) {
            case "boolean" -> {
                // The button sends the opposite of the current value.
                boolean on = Boolean.parseBoolean(entry.value());
                row.child(UiParts.button(
                        Component.translatable(on ? "screen.djobs.admin.on" : "screen.djobs.admin.off")
                                .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED),
                        b -> change(entry.key(), String.valueOf(!on))).horizontalSizing(Sizing.fixed(70)));
            }
            case "choice" -> {
                // Each click moves to the next choice, wrapping around. Example: with choices A,
                // B, C and value C, index 2 leads to A; an unknown value gives index -1, which is
                // raised to 0 and leads to B.
                int index = Math.max(0, entry.choices().indexOf(entry.value()));
                String next = entry.choices().get((index + 1) % entry.choices().size());
                String choiceKey = "text.config.djobs.enum." + entry.enumName() + "." + entry.value();
                net.minecraft.network.chat.Component label = I18n.exists(choiceKey)
                        ? Component.translatable(choiceKey) : Component.literal(entry.value());
                row.child(UiParts.button(label, b -> change(entry.key(), next))
                        .horizontalSizing(Sizing.fixed(130)));
            }
            default -> {
                // The slider flag takes priority over kind; other integers get a stepper, and
                // everything else gets a 60-pixel text box.
                if (entry.slider()) row.child(percentEditor(entry));
                else if (entry.kind().equals("integer")) row.child(numberStepper(entry));
                else row.child(textEditor(entry, 60));
            }
        }
        return row;
    }

    /**
     * Percent editor: a discrete slider that commits on release (one network save per drag,
     * no list rebuild so the knob survives), bracketed by step buttons. Click steps by 1,
     * shift-click by 5.
     */
    private FlowLayout percentEditor(ConfigAccess.Entry entry) {
        FlowLayout editor = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        editor.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        // The slider spans the entry's min to max and snaps to whole steps.
        DiscreteSliderComponent slider = Components.discreteSlider(Sizing.fixed(90), entry.min(), entry.max());
        slider.snap(true);
        slider.setFromDiscreteValue(Double.parseDouble(entry.value()));
        // A one-element array lets the lambda update the last committed value, so repeated
        // releases at the same value send nothing.
        int[] saved = {(int) Math.round(slider.discreteValue())};
        Runnable save = () -> {
            int value = (int) Math.round(slider.discreteValue());
            if (value == saved[0]) return;
            saved[0] = value;
            changeWithoutRebuild(entry.key(), String.valueOf(value));
        };
        // Committing only on release avoids a save for every drag movement.
        slider.slideEnd().subscribe(save::run);

        editor.child(stepButton("−", -1, slider, entry, save));
        editor.child(slider);
        editor.child(stepButton("+", 1, slider, entry, save));
        return editor;
    }

    private ButtonComponent stepButton(String text, int direction, DiscreteSliderComponent slider,
                                       ConfigAccess.Entry entry, Runnable save) {
        ButtonComponent button = UiParts.button(Component.literal(text), b -> {
            // The step is 1, or 5 with shift held, and the result is clamped to the range.
            // Example: range 0 to 100 at 98, shift plus gives 103, which is clamped to 100.
            int step = net.minecraft.client.gui.screens.Screen.hasShiftDown() ? 5 : 1;
            double next = Math.max(entry.min(),
                    Math.min(entry.max(), Math.round(slider.discreteValue()) + direction * step));
            slider.setFromDiscreteValue(next);
            save.run();
        });
        button.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
        button.tooltip(Component.translatable("screen.djobs.settings.step"));
        return button;
    }

    /** Save a slider change without rebuilding the list (the knob keeps its position). */
    private void changeWithoutRebuild(String key, String value) {
        // Marks the next server echo to be consumed without a rebuild; see update().
        if (mode == Mode.SERVER) {
            skipNextRebuild = true;
            // Keep the local snapshot current so an unrelated rebuild does not roll this back.
            if (lastEntries != null) {
                // Replaces only the edited entry's value and keeps every other field, so an
                // unrelated rebuild before the echo still shows the new value.
                lastEntries = lastEntries.stream()
                        .map(entry -> entry.key().equals(key)
                                ? new ConfigAccess.Entry(entry.key(), entry.kind(), value,
                                entry.choices(), entry.enumName(), entry.section(),
                                entry.min(), entry.max(), entry.defaultValue())
                                : entry).toList();
            }
            ClientNetwork.send(new DJobsNetworking.SetConfigPayload(key, value));
        } else {
            // Personal mode writes locally and only reports the outcome, leaving the slider as it
            // is.
            status.show(ConfigAccess.setLocal(key, value));
        }
    }

    /**
     * The idle status hint differs for the personal page, the admin content view and the admin
     * settings view.
     */
    private Component hint() {
        return Component.translatable(mode == Mode.PERSONAL ? "screen.djobs.personal.hint"
                : showContent ? "screen.djobs.admin.content.status_hint" : "screen.djobs.admin.hint")
                .withStyle(ChatFormatting.DARK_GRAY);
    }

    /** −/value/+ stepper for integer options, clamped to the option's range. */
    private FlowLayout numberStepper(ConfigAccess.Entry entry) {
        // The value is parsed as a double and truncated to an int; NaN bounds are treated as the
        // full int range.
        int value = (int) Double.parseDouble(entry.value());
        double min = Double.isNaN(entry.min()) ? Integer.MIN_VALUE : entry.min();
        double max = Double.isNaN(entry.max()) ? Integer.MAX_VALUE : entry.max();
        // Ranges wider than 1000 use the XP step set, otherwise LEVELS. Example: 0 to 100 uses
        // LEVELS, and an unbounded option uses XP.
        UiParts.Steps steps = (max - min) > 1000 ? UiParts.Steps.XP : UiParts.Steps.LEVELS;
        // Step changes are clamped to [min, max] in long arithmetic; typed values are sent here as
        // given.
        return UiParts.stepper(value, -1, 52, steps,
                delta -> change(entry.key(), String.valueOf((long) Math.max(min,
                        Math.min(max, (long) value + delta)))),
                typed -> change(entry.key(), String.valueOf(typed)));
    }

    /**
     * A fixed-width box with its apply button to the right.
     */
    private FlowLayout textEditor(ConfigAccess.Entry entry, int boxWidth) {
        FlowLayout editor = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        editor.gap(4).verticalAlignment(VerticalAlignment.CENTER);
        TextBoxComponent box = textBox(entry, Sizing.fixed(boxWidth));
        editor.child(box);
        editor.child(applyButton(entry, box));
        return editor;
    }

    /**
     * Accepts at most 200 characters; the tooltip shows the saved value, not the edited text.
     */
    private TextBoxComponent textBox(ConfigAccess.Entry entry, Sizing boxWidth) {
        TextBoxComponent box = Components.textBox(boxWidth);
        box.setMaxLength(200);
        box.setValue(entry.value());
        // Long values show from their start.
        box.moveCursorToStart(false);
        box.tooltip(Component.literal(entry.value()).withStyle(ChatFormatting.GRAY)); // full value on hover
        box.keyPress().subscribe((keyCode, scanCode, modifiers) -> {
            // Key code 257 saves the box's current text; other keys fall through to normal
            // editing.
            if (keyCode == 257) { change(entry.key(), box.getValue()); return true; }
            return false;
        });
        return box;
    }

    private ButtonComponent applyButton(ConfigAccess.Entry entry, TextBoxComponent box) {
        // Saves the box's text as typed, with no trimming here.
        ButtonComponent apply = UiParts.button(Component.literal("✔"), b -> change(entry.key(), box.getValue()));
        apply.sizing(Sizing.fixed(BUTTON_SIZE), Sizing.fixed(BUTTON_SIZE));
        apply.tooltip(Component.translatable("screen.djobs.admin.apply"));
        return apply;
    }

}
