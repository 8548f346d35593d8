/*
 * Drives the admin view of player progress: a searchable list of players and a detail page where
 * each value is changed through steppers, join/leave buttons and confirm-twice reset buttons.
 * build() creates the page shell and either fills it or, while no list has arrived yet, shows a
 * loading label and asks the server for one; update() stores each incoming list and calls fill(),
 * which picks the list page or the player page from the selected UUID. Every edit only sends an
 * AdminEditPayload and changes nothing locally; the page changes when a new list arrives through
 * update(). tick() must be called regularly so that armed resets expire and the rejoin-cooldown
 * labels count down, while frame() forwards to the status line.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.TreeRules;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.component.TextBoxComponent;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntSupplier;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_638;

/**
 * The admin <i>Players</i> tab: list every player with a compact job overview, and open a
 * player detail page to edit their general progress (player level/XP/skill points), each job
 * (level, XP, join/leave, tree points), and skills — plus reset actions.
 *
 * <p>All edits are sent as {@link DJobsNetworking.AdminEditPayload}; the panel rebuilds when a
 * fresh player list arrives.</p>
 */
public final class PlayersPanel {

    /** Window for armed "are you sure?" resets. */
    private static final long CONFIRM_MS = 3000L;

    /**
     * Read again on every build() rather than stored as a number, so the status line's width (this
     * value minus 20) follows the width at the time the page is rebuilt.
     */
    private final IntSupplier width;

    /** {@code null} = still loading. */
    private List<DJobsNetworking.AdminPlayerEntry> players = null;
    /** The opened player's UUID, or {@code null} for the list page. */
    private UUID selected = null;
    /**
     * Kept across rebuilds so the list filter and the text box contents survive a fresh player
     * list or a return from a player page.
     */
    private String search = "";

    /** Armed reset buttons -- key to the deadline their second press is accepted until. */
    private final Map<String, Long> confirmUntil = new HashMap<>();

    /** Replaced wholesale between the list and the player page (scroll is remembered by key). */
    private FlowLayout content;
    /**
     * Recreated on each build(); it stays null until the first build, which is why frame() checks
     * it.
     */
    private StatusLine status;
    /**
     * Shared scroll memory; this panel uses the keys "admin:players" for the list and
     * "admin:player" for the detail page.
     */
    private final UiParts.ScrollMemory scrolls;

    /**
     * Nothing is built or requested here; the first server request happens in build() when no list
     * is held yet.
     */
    public PlayersPanel(IntSupplier width, UiParts.ScrollMemory scrolls) {
        this.width = width;
        this.scrolls = scrolls;
    }

    public FlowLayout build() {
        content = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        content.gap(5);

        status = new StatusLine(() -> class_2561.method_43471("screen.djobs.admin.players.hint")
                .method_27692(class_124.field_1063), width.getAsInt() - 20);

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        page.child(content);
        page.child(status.label());

        // Each build() made while no list has arrived sends another request; update() later fills
        // the content created here.
        if (this.players == null) {
            content.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.loading")
                    .method_27692(class_124.field_1080)));
            ClientNetwork.send(new DJobsNetworking.AdminRequestPlayersPayload());
        } else {
            fill();
        }
        return page;
    }

    /** Forwards the frame to the status line. */
    public void frame() {
        if (status != null) {
            status.frame();
        }
    }

    /** Fresh player data arrived -- rebuild from it. */
    public void update(DJobsNetworking.AdminPlayersPayload payload) {
        // The list is stored before the content check, so a panel that has not been built yet
        // still shows this data on its first build().
        this.players = payload.players();
        if (content == null) {
            return; // not built yet -- build() will pick the data up
        }
        fill();
        // Shown after fill() because fill() replaces only the content and never touches the status
        // line, so the server's message stays visible under the new page.
        status.show(new JobService.Outcome(payload.success(), payload.message()));
    }

    /** Rebuilds the visible page from current data, keeping the panel's scroll position. */
    private void fill() {
        // Saved before the children are cleared, so the scroll container that listPage() or
        // playerPage() recreates under the same key can restore its offset.
        this.scrolls.save();
        // The previous page's wait-the-cooldown buttons died with their rows.
        this.restingWaits.clear();
        content.clearChildren();
        // The selection is looked up by UUID in the newly received list; if that player is no
        // longer in it, the selection is cleared and the list page is shown instead.
        DJobsNetworking.AdminPlayerEntry entry = this.selected == null ? null
                : this.players.stream().filter(p -> p.uuid().equals(this.selected)).findFirst()
                .orElse(null);
        if (entry == null) {
            this.selected = null;
            content.child(listPage());
        } else {
            content.child(playerPage(entry));
        }
    }

    /** The tab's header Refresh: ask the server for a fresh player list. */
    public void reload() {
        // Only sends the request; the page stays as it is until the reply reaches update().
        refreshFromServer();
    }

    private void refreshFromServer() {
        ClientNetwork.send(new DJobsNetworking.AdminRequestPlayersPayload());
    }

    // --- list page ----------------------------------------------------------------------

    private FlowLayout listPage() {
        FlowLayout bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(bar).gap(6).verticalAlignment(VerticalAlignment.CENTER);

        TextBoxComponent box = Components.textBox(Sizing.expand());
        // Caps the query at 32 characters.
        box.setMaxLength(32);
        box.setValue(this.search);
        box.moveCursorToStart(false);
        box.setHint(class_2561.method_43471("screen.djobs.admin.players.search")
                .method_27692(class_124.field_1063));

        FlowLayout rows = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        rows.gap(3).padding(Insets.right(8));

        // Typing rebuilds only the rows container, not the page, so the text box itself is not
        // recreated on each key.
        box.onChanged().subscribe((TextBoxComponent.OnChanged) text -> {
            this.search = text;
            fillRows(rows);
        });

        bar.child(box);
        bar.child(refreshButton());
        fillRows(rows);

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(bar);
        // The key keeps the list's scroll position separate from the player page's.
        page.child(this.scrolls.create("admin:players", rows));
        return page;
    }

    private void fillRows(FlowLayout rows) {
        rows.clearChildren();
        // Matching is a case-insensitive substring test on the trimmed query, e.g. " ste " becomes
        // "ste" and matches "Steve"; an empty query shows every player.
        String query = this.search.trim().toLowerCase(Locale.ROOT);
        int shown = 0;
        for (DJobsNetworking.AdminPlayerEntry entry : this.players) {
            if (!query.isEmpty() && !entry.name().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            rows.child(playerRow(entry));
            shown++;
        }
        // Two empty states: one when the server sent no players at all, another when players exist
        // but none matches the query.
        if (shown == 0) {
            rows.child(this.players.isEmpty()
                    ? UiParts.emptyState(class_1802.field_8575,
                    class_2561.method_43471("screen.djobs.admin.players.none"), class_2561.method_43473(), 260, false)
                    : UiParts.emptyState(class_1802.field_27070,
                    class_2561.method_43471("screen.djobs.unlocks.no_results"), class_2561.method_43473(), 260, false));
        }
    }

    private FlowLayout playerRow(DJobsNetworking.AdminPlayerEntry entry) {
        PlayerData data = entry.data();
        // Fixed 24-pixel rows keep the list evenly spaced whatever chips a row holds.
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(24));
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.of(3, 3, 8, 5));

        // Hover is tracked per row and drawn by a composed surface on top of the row surface.
        boolean[] hovered = {false};
        row.surface(UiParts.rowSurface(0x55FFFF, false).and((ctx, c) -> {
            if (hovered[0]) {
                // A faint tint with alpha 0x22: black on the light theme, white otherwise.
                ctx.method_25294(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(),
                        Theme.light() ? 0x22000000 : 0x22FFFFFF);
            }
        }));

        row.child(UiParts.label(class_2561.method_43470(entry.name()).method_27692(class_124.field_1067)));
        row.child(UiParts.label(class_2561.method_43469("screen.djobs.level_short", data.getLevel())
                .method_27692(class_124.field_1080)));
        // The points are tinted differently when the player has any unspent (greater than zero)
        // and when they have none.
        row.child(UiParts.label(class_2561.method_43470("✦ " + data.getSkillPoints())
                .method_27692(data.getSkillPoints() > 0 ? class_124.field_1075 : class_124.field_1063)));

        row.child(UiParts.hSpacer());

        // A chip per active job: its icon and level.
        for (Map.Entry<class_2960, JobProgress> job : data.getJobs().entrySet()) {
            // Jobs the client has no definition for, and jobs the player is not active in, get no
            // chip.
            JobDefinition definition = ClientJobData.jobs().get(job.getKey());
            if (definition == null || !job.getValue().isActive()) {
                continue;
            }
            FlowLayout chip = Containers.horizontalFlow(Sizing.content(), Sizing.content());
            chip.gap(1).verticalAlignment(VerticalAlignment.CENTER);
            chip.child(Components.item(new class_1799(definition.icon())).sizing(Sizing.fixed(12), Sizing.fixed(12)));
            chip.child(UiParts.label(class_2561.method_43470(String.valueOf(job.getValue().getLevel()))
                    .method_54663(definition.color())));
            chip.tooltip(JobDefinition.displayName(job.getKey(), definition));
            row.child(chip);
        }

        UiParts.handCursor(row);
        row.mouseEnter().subscribe((Component.MouseEnter) () -> hovered[0] = true);
        row.mouseLeave().subscribe((Component.MouseLeave) () -> hovered[0] = false);
        // Only button 0 opens the player; any other button returns false so the event is not
        // consumed.
        row.mouseDown().subscribe((Component.MouseDown) (x, y, button) -> {
            if (button != 0) {
                return false;
            }
            class_310.method_1551().method_18858(() -> {
                this.selected = entry.uuid();
                // The detail page's scroll is forgotten so each newly opened player starts at the
                // top instead of at the previous player's offset.
                this.scrolls.forget("admin:player");
                fill();
            });
            return true;
        });
        return row;
    }

    // --- player page --------------------------------------------------------------------

    private FlowLayout playerPage(DJobsNetworking.AdminPlayerEntry entry) {
        PlayerData data = entry.data(); // snapshot; rebuilt on the next update
        UUID uuid = entry.uuid();

        FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(top).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        // Back only clears the selection; fill() then falls through to the list page with the
        // saved list scroll and search text.
        top.child(UiParts.button(class_2561.method_43471("screen.djobs.back"), b ->
                class_310.method_1551().method_18858(() -> {
                    this.selected = null;
                    fill();
                })));
        top.child(UiParts.label(class_2561.method_43470(entry.name())
                .method_27695(class_124.field_1067, class_124.field_1075)));
        top.child(UiParts.hSpacer());
        top.child(refreshButton());
        // Resets everything for this player.
        top.child(resetButton("all", class_2561.method_43471("screen.djobs.admin.players.reset_all"),
                class_2561.method_43471("screen.djobs.admin.players.reset_all.tooltip"), () ->
                        send(uuid, "RESET_ALL", "", "SET", 0)));

        FlowLayout body = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        body.gap(6).padding(Insets.right(8));

        // Player level/XP
        int maxPlayer = ClientJobData.settings().maxPlayerLevel();
        // The XP needed for the player's current level, used as the XP stepper's maximum; it is
        // read from the level in this snapshot.
        int needed = ClientJobData.settings().playerCurve().needed(data.getLevel());
        FlowLayout general = UiParts.card(Sizing.fill(100), 0x55FFFF);
        general.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.players.general")
                .method_27692(class_124.field_1065)));
        general.child(stepperRow(class_2561.method_43471("screen.djobs.admin.players.player_level"),
                data.getLevel(), maxPlayer, UiParts.Steps.LEVELS, uuid, "LEVEL", ""));
        general.child(stepperRow(class_2561.method_43471("screen.djobs.admin.players.player_xp"),
                data.getXp(), needed, UiParts.Steps.XP, uuid, "XP", ""));
        // Passes -1 where the level and XP rows pass a cap, as the talent-points stepper also
        // does.
        general.child(stepperRow(class_2561.method_43471("screen.djobs.admin.players.skill_points"),
                data.getSkillPoints(), -1, UiParts.Steps.LEVELS, uuid, "SKILL_POINTS", ""));
        body.child(general);

        // Jobs
        FlowLayout jobs = UiParts.card(Sizing.fill(100), 0xFFAA00);
        jobs.child(UiParts.label(class_2561.method_43471("screen.djobs.tab.jobs").method_27692(class_124.field_1065)));
        // Every job the client knows is listed, not only the player's, so an admin can add a job
        // the player never joined.
        for (Map.Entry<class_2960, JobDefinition> job : ClientJobData.jobs().entrySet()) {
            jobs.child(jobBlock(uuid, data, job.getKey(), job.getValue()));
        }
        body.child(jobs);

        // Skills
        if (!ClientJobData.skills().isEmpty()) {
            FlowLayout skills = UiParts.card(Sizing.fill(100), 0x55FF55);
            FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
            head.verticalAlignment(VerticalAlignment.CENTER);
            head.child(UiParts.label(class_2561.method_43471("screen.djobs.tab.skills")
                    .method_27692(class_124.field_1065)));
            head.child(UiParts.hSpacer());
            head.child(resetButton("skills", class_2561.method_43471("screen.djobs.tree.reset"),
                    class_2561.method_43471("screen.djobs.admin.players.reset_skills.tooltip"), () ->
                            send(uuid, "RESET_SKILLS", "", "SET", 0)));
            skills.child(head);
            // One row per known skill; the level comes from data.getSkillLevel(id) and the id
            // string is sent with each edit so the server knows which skill changed.
            for (Map.Entry<class_2960, SkillDefinition> skill : ClientJobData.skills().entrySet()) {
                class_2960 id = skill.getKey();
                class_2561 name = SkillDefinition.displayName(id, skill.getValue()).method_27661()
                        .method_54663(skill.getValue().color());
                // Each skill row shows the skill's own icon.
                skills.child(stepperRow(name, data.getSkillLevel(id), skill.getValue().maxLevel(),
                        UiParts.Steps.LEVELS, uuid, "SKILL_LEVEL", id.toString(),
                        skill.getValue().icon().method_7854()));
            }
            body.child(skills);
        }

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(top);
        page.child(this.scrolls.create("admin:player", body));
        return page;
    }

    private FlowLayout jobBlock(UUID uuid, PlayerData data, class_2960 id, JobDefinition job) {
        // Jobs the player has no entry for show a fresh JobProgress; getOrDefault does not insert
        // it, so the player's data is left unchanged.
        JobProgress progress = data.getJobs().getOrDefault(id, new JobProgress());
        FlowLayout block = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        block.gap(6).padding(Insets.of(3, 3, 6, 4)).verticalAlignment(VerticalAlignment.CENTER);
        block.surface(UiParts.rowSurface(job.color(), progress.isActive()));

        // The name line stands over the stepper group.
        FlowLayout left = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        left.gap(2);

        FlowLayout buttons = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        buttons.gap(5).verticalAlignment(VerticalAlignment.CENTER);

        FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        head.gap(5).verticalAlignment(VerticalAlignment.CENTER);
        head.child(UiParts.itemSlot(job.icon(), job.color()));
        head.child(UiParts.label(JobDefinition.displayName(id, job).method_27661().method_54663(job.color())
                .method_27692(class_124.field_1067)));
        head.child(UiParts.label(class_2561.method_43471(progress.isActive() ? "screen.djobs.joined" : "screen.djobs.not_joined")
                .method_27692(progress.isActive() ? class_124.field_1060 : class_124.field_1080)));
        // The remaining rejoin cooldown, shown as a button that resets it.
        class_638 world = class_310.method_1551().field_1687;
        // With no client world there is no time to measure, so the wait counts as 0 and no
        // cooldown button is shown.
        long waitTicks = world == null ? 0L : JobService.cooldownTicksLeft(progress,
                world.method_8510(), ClientJobData.settings().jobChangeCooldownSeconds());
        // Only a job the player has left can have a rejoin wait, so the button appears only for
        // inactive jobs with ticks still remaining.
        if (!progress.isActive() && waitTicks > 0L) {
            ButtonComponent wait = UiParts.accentButton(restingWaitText(waitTicks), 0x9A6A1A,
                    b -> send(uuid, "RESET_COOLDOWN", id.toString(), "SET", 0));
            wait.verticalSizing(Sizing.fixed(14));
            // Registered so tick() can rewrite this button's label each tick; fill() clears the
            // map when the page is replaced.
            this.restingWaits.put(wait, progress);
            wait.tooltip(UiParts.wrappedTooltip(List.of(
                    class_2561.method_43471("screen.djobs.admin.players.reset_cooldown.tooltip")), 220));
            head.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.players.rejoin_in")
                    .method_27692(class_124.field_1080)));
            head.child(wait);
        }
        // One toggle per job: a red remove button when active, a green add button when not.
        buttons.child(progress.isActive()
                ? UiParts.primaryButton(class_2561.method_43471("screen.djobs.admin.players.remove_job"), 0xA83A32,
                b -> send(uuid, "LEAVE", id.toString(), "SET", 0))
                : UiParts.primaryButton(class_2561.method_43471("screen.djobs.admin.players.add_job"), 0x3F8F2A,
                b -> send(uuid, "JOIN", id.toString(), "SET", 0)));
        if (!job.tree().isEmpty()) {
            // The key includes the job id, so each job's tree reset is armed and confirmed on its
            // own.
            buttons.child(resetButton("tree:" + id, class_2561.method_43471("screen.djobs.admin.players.reset_tree"),
                    class_2561.method_43471("screen.djobs.admin.players.reset_tree.tooltip"), () ->
                            send(uuid, "RESET_TREE", id.toString(), "SET", 0)));
        }

        left.child(head);

        FlowLayout values = Containers.ltrTextFlow(Sizing.fill(100), Sizing.content());
        values.gap(8);
        // Each job has its own XP curve, read at the job's current level.
        int needed = ClientJobData.settings().jobCurve(id).needed(progress.getLevel());
        values.child(stepper(class_2561.method_43471("screen.djobs.admin.players.level"), progress.getLevel(),
                ClientJobData.settings().maxJobLevel(), UiParts.Steps.LEVELS, uuid, "JOB_LEVEL", id.toString()));
        values.child(stepper(class_2561.method_43470("XP"), progress.getXp(), needed, UiParts.Steps.XP,
                uuid, "JOB_XP", id.toString()));
        // Talent points only for jobs with a tree.
        if (!job.tree().isEmpty()) {
            // The stepper shows the points TreeRules reports as available for this job from the
            // job's progress and the points-per-level setting.
            int points = TreeRules.availablePoints(job, progress,
                    ClientJobData.settings().jobPointsPerLevel());
            values.child(stepper(class_2561.method_43470("★"), points, -1, UiParts.Steps.LEVELS,
                    uuid, "TALENT_POINTS", id.toString())
                    .tooltip(class_2561.method_43469("command.djobs.what.talentpoints", JobDefinition.displayName(id, job))));
        }
        left.child(values);

        block.child(left);
        block.child(buttons);
        return block;
    }

    /** A labelled +/- stepper on its own row. */
    private FlowLayout stepperRow(class_2561 name, int value, int max, UiParts.Steps steps,
                                  UUID uuid, String field, String id) {
        // Passes class_1799.field_8037 as the icon; the overload adds an item component only when
        // icon.method_7960() is false.
        return stepperRow(name, value, max, steps, uuid, field, id, class_1799.field_8037);
    }

    private FlowLayout stepperRow(class_2561 name, int value, int max, UiParts.Steps steps,
                                  UUID uuid, String field, String id, class_1799 icon) {
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(20));
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(3));
        row.surface(Surface.flat(Theme.rowColor()));
        if (!icon.method_7960()) {
            row.child(Components.item(icon));
        }
        row.child(UiParts.label(name));
        row.child(UiParts.hSpacer());
        // The +/- buttons send a relative change through change(); a typed value is sent as an
        // absolute SET.
        row.child(UiParts.stepper(value, max, 46, steps,
                amount -> change(uuid, field, id, amount),
                typed -> send(uuid, field, id, "SET", typed)));
        return row;
    }

    private FlowLayout stepper(class_2561 name, int value, int max, UiParts.Steps steps, UUID uuid,
                               String field, String id) {
        FlowLayout box = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        box.gap(3).verticalAlignment(VerticalAlignment.CENTER);
        box.child(UiParts.label(name.method_27661().method_27692(class_124.field_1080)));
        box.child(UiParts.stepper(value, max, 34, steps,
                amount -> change(uuid, field, id, amount),
                typed -> send(uuid, field, id, "SET", typed)));
        return box;
    }

    /**
     * The sign picks the operation and the amount is sent unsigned, e.g. -5 becomes REMOVE 5 and
     * 10 becomes ADD 10; 0 is sent as ADD 0.
     */
    private static void change(UUID uuid, String field, String id, int amount) {
        send(uuid, field, id, amount < 0 ? "REMOVE" : "ADD", Math.abs(amount));
    }

    /**
     * A destructive button that needs a second click within {@link #CONFIRM_MS} to fire; while
     * armed its label asks for confirmation.
     */
    private Component resetButton(String key, class_2561 label, class_2561 tooltip, Runnable action) {
        // A key with no entry yields a deadline of 0; the label and colour are decided once, when
        // the button is built.
        boolean confirming = class_156.method_658() < this.confirmUntil.getOrDefault(key, 0L);
        class_5250 text = confirming
                ? class_2561.method_43471("screen.djobs.tree.reset_confirm").method_27692(class_124.field_1067)
                : label.method_27661();
        ButtonComponent button = UiParts.accentButton(text, 0x6E2C28, b -> {
            // Checked again at click time because the label may be out of date; a press after the
            // deadline only arms the button again.
            if (class_156.method_658() < this.confirmUntil.getOrDefault(key, 0L)) {
                this.confirmUntil.remove(key);
                action.run();
            } else {
                // The first press arms the key until CONFIRM_MS past the current time.
                this.confirmUntil.put(key, class_156.method_658() + CONFIRM_MS);
            }
            // Rebuilds after either branch so the label switches between the normal text and the
            // confirmation prompt.
            class_310.method_1551().method_18858(this::fill);
        });
        if (confirming) {
            // Armed buttons are painted red.
            UiParts.paint(button, 0xA83A32);
        }
        button.tooltip(UiParts.wrappedTooltip(List.of(tooltip), 220));
        return button;
    }

    /** Small framed refresh button. */
    private ButtonComponent refreshButton() {
        ButtonComponent button = UiParts.button(class_2561.method_43470("⟳"), b -> refreshFromServer());
        button.sizing(Sizing.fixed(16), Sizing.fixed(16));
        button.tooltip(class_2561.method_43471("screen.djobs.admin.players.refresh"));
        return button;
    }

    /** Fires the edit; the server's reply brings the answer back into this panel. */
    private static void send(UUID uuid, String action, String id, String op, int amount) {
        // Edits are sent and forgotten; nothing is changed locally, so the page only reflects an
        // edit once a new player list reaches update().
        ClientNetwork.send(new DJobsNetworking.AdminEditPayload(uuid, action, id, op, amount));
    }

    /** Rejoin-cooldown buttons on the current page, mapped to the progress they count down. */
    private final Map<ButtonComponent, JobProgress> restingWaits = new HashMap<>();

    /** Expires armed resets and counts down the cooldown buttons; rebuilds the page when a
     *  reset disarms or a cooldown ends. */
    public void tick() {
        // The same clock that resetButton() uses to set deadlines.
        long now = class_156.method_658();
        // removeIf both drops expired deadlines and reports whether any were removed; a removal
        // means some button still shows the confirmation prompt and must be redrawn.
        boolean rebuild = this.confirmUntil.values().removeIf(until -> until <= now);
        class_638 world = class_310.method_1551().field_1687;
        if (world != null && !this.restingWaits.isEmpty()) {
            for (Map.Entry<ButtonComponent, JobProgress> entry : this.restingWaits.entrySet()) {
                long left = JobService.cooldownTicksLeft(entry.getValue(), world.method_8510(),
                        ClientJobData.settings().jobChangeCooldownSeconds());
                // An ended cooldown is not removed here; the rebuild calls fill(), which clears
                // the map and rebuilds the job without the button.
                if (left <= 0L) {
                    rebuild = true; // cooldown over -- rebuild the page once
                    continue;
                }
                // Only the label changes while the wait runs, so the page is not rebuilt every
                // tick.
                entry.getKey().setMessage(restingWaitText(left));
            }
        }
        // fill() needs both built content and a received list; before build() or while still
        // loading, the rebuild is skipped.
        if (rebuild && this.content != null && this.players != null) {
            fill();
        }
    }

    /**
     * Builds the label as the stopwatch sign, the time JobService.formatTicks gives for the
     * remaining ticks, two spaces and a cross.
     */
    private static class_2561 restingWaitText(long ticksLeft) {
        return class_2561.method_43470("⏱ " + JobService.formatTicks(ticksLeft) + "  ✖")
                .method_27692(class_124.field_1068);
    }
}
