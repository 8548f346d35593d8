/*
 * Runs the admin view of all players: it shows a searchable list and, once a row is picked, a
 * detail page whose steppers and buttons send edits for that player. build() creates the
 * containers and asks the server for the list if none is cached. update() stores each list that
 * arrives and, once built, redraws through fill(). fill() picks the list page or the detail page
 * from the selected UUID. tick() counts down the job cooldown buttons and ends expired reset
 * confirmations, and it redraws only when one of those changes.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Admin "Players" tab. The list is a search-and-pick of all players; clicking a row
 *  opens that player's breakdown: general values, jobs and skills as steppers, plus
 *  resets. Every change is sent to the server as an admin edit. */
public final class PlayersPanel {

    /**
     * Stays null until the first AdminPlayersPayload arrives. Null means "not loaded yet", which
     * is kept apart from an empty list.
     */
    private List<DJobsNetworking.AdminPlayerEntry> players = null;
    /** UUID of the open player, or null for the list. */
    private UUID selected = null;
    /**
     * Kept across redraws so the search box gets its text back each time the list page is rebuilt.
     */
    private String search = "";
    /**
     * Null until build() runs. update() checks it so that data arriving before the screen exists
     * is only stored.
     */
    private FlowLayout content;
    private StatusLine status;

    /** Two-click confirmation for destructive actions, keyed by button. */
    private final java.util.Map<String, Long> confirmUntil = new java.util.HashMap<>();
    /**
     * Length of the confirmation window. A first click at time t arms the button, and a second
     * click before t + 3000 ms runs the action.
     */
    private static final long CONFIRM_MS = 3000L;
    /**
     * Read only in build(), where the status line gets this width minus 20.
     */
    private final java.util.function.IntSupplier width;
    /**
     * Remembers scroll positions under the keys "admin:players" (list) and "admin:player"
     * (detail).
     */
    private final UiParts.ScrollMemory scrolls;

    public PlayersPanel(java.util.function.IntSupplier width, UiParts.ScrollMemory scrolls) {
        this.width = width;
        this.scrolls = scrolls;
    }

    /**
     * Each call makes a new content container and status line and replaces the earlier references.
     * With a cached list it fills straight away with no network request. Otherwise it shows a
     * loading label and waits for update().
     */
    public com.syvafen.dlib.ui.container.FlowLayout build() {
        content = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        content.gap(5);
        status = new StatusLine(
                () -> Component.translatable("screen.djobs.admin.players.hint")
                        .withStyle(net.minecraft.ChatFormatting.DARK_GRAY),
                width.getAsInt() - 20);
        var page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        page.child(content);
        page.child(status.label());

        if (players == null) {
            content.child(UiParts.label(Component.translatable("screen.djobs.admin.loading")
                    .withStyle(net.minecraft.ChatFormatting.GRAY)));
            ClientNetwork.send(new DJobsNetworking.AdminRequestPlayersPayload());
        } else {
            fill();
        }
        return page;
    }

    /**
     * The null check lets the frame hook run before build() has made the status line.
     */
    public void frame() {
        if (status != null) status.frame();
    }

    /**
     * The list is stored even when nothing is built yet. The early return leaves the drawing to
     * the next build(), which then finds players non-null.
     */
    public void update(DJobsNetworking.AdminPlayersPayload payload) {
        this.players = payload.players();
        if (content == null) return;
        fill();
        status.show(new JobService.Outcome(payload.success(), payload.message()));
    }

    /**
     * Callers reach this only once players is set: build() and tick() check it, and update() sets
     * it first. The rows and buttons that call it exist only after an earlier fill.
     */
    private void fill() {
        // Positions are saved before the old scroll containers are cleared, so the new ones
        // created by scrolls.create can restore them.
        scrolls.save();
        // The wait buttons belong to the tree about to be discarded. jobBlock registers the new
        // ones again during this fill.
        waits.clear();
        content.clearChildren();
        // The selection is looked up again by UUID in the current list. If that player is missing,
        // selected is reset and the list page is shown.
        var entry = selected == null ? null : players.stream()
                .filter(p -> p.uuid().equals(selected)).findFirst().orElse(null);
        if (entry == null) {
            selected = null;
            content.child(listPage());
        } else {
            content.child(playerPage(entry));
       }
    }

    /**
     * This only sends the request. The view changes later, when update() receives the answer.
     */
    public void reload() {
        refreshFromServer();
    }

    /** Re-request the player list from the server. */
    private void refreshFromServer() {
        ClientNetwork.send(new DJobsNetworking.AdminRequestPlayersPayload());
    }

    // ---------- list ----------

    private com.syvafen.dlib.ui.container.FlowLayout listPage() {
        var bar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(bar).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        var box = Components.textBox(Sizing.expand());
        // Limits the search text to 32 characters.
        box.setMaxLength(32);
        box.setValue(search);
        // Restoring the saved text leaves the cursor at the end, so it is moved back to the start.
        box.moveCursorToStart(false);
        box.setHint(Component.translatable("screen.djobs.admin.players.search")
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));

        var rows = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        rows.gap(3).padding(Insets.right(8));
        // Each edit refills only the rows container. The text box itself is not rebuilt while the
        // user types.
        box.onChanged().subscribe(text -> { search = text; fillRows(rows); });
        bar.child(box);
        bar.child(refreshButton());
        fillRows(rows);
        var page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(bar);
        page.child(scrolls.create("admin:players", rows));
        return page;
    }

    /**
     * The match is a case-insensitive substring test under Locale.ROOT, and a blank query after
     * trimming shows every player. For example, " Ste " becomes "ste", which matches "Steve".
     */
    private void fillRows(com.syvafen.dlib.ui.container.FlowLayout rows) {
        rows.clearChildren();
        String query = search.trim().toLowerCase(java.util.Locale.ROOT);
        int shown = 0;
        for (var entry : players) {
            if (!query.isEmpty() && !entry.name().toLowerCase(java.util.Locale.ROOT).contains(query)) {
                continue;
            }
            rows.child(playerRow(entry));
            shown++;
        }
        // Two empty states: a player head when the server sent no players at all, and a spyglass
        // when the filter hid every player.
        if (shown == 0) {
            rows.child(players.isEmpty()
                    ? UiParts.emptyState(Items.PLAYER_HEAD,
                            Component.translatable("screen.djobs.admin.players.none"), Component.empty(), 260, false)
                    : UiParts.emptyState(Items.SPYGLASS,
                            Component.translatable("screen.djobs.unlocks.no_results"), Component.empty(), 260, false));
        }
    }

    private FlowLayout playerRow(DJobsNetworking.AdminPlayerEntry entry) {
        var data = entry.data();
        var row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(24));
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.of(3, 3, 8, 5));
        // A one-element array lets the enter and leave listeners change a flag that the surface
        // lambda reads on each draw.
        var hovered = new boolean[] {false};
        row.surface(UiParts.rowSurface(0x55FFFF, false).and((ctx, c) -> {
            if (hovered[0]) {
                ctx.fill(c.x(), c.y(), c.x() + c.width(), c.y() + c.height(),
                        Theme.light() ? 0x22000000 : 0x22FFFFFF);
            }
        }));
        row.child(UiParts.label(Component.literal(entry.name()).withStyle(ChatFormatting.BOLD)));
        row.child(UiParts.label(Component.translatable("screen.djobs.level_short", data.getLevel())
                .withStyle(ChatFormatting.GRAY)));
        row.child(UiParts.label(Component.literal("\u2726 " + data.getSkillPoints())
                .withStyle(data.getSkillPoints() > 0 ? ChatFormatting.AQUA : ChatFormatting.DARK_GRAY)));
        row.child(UiParts.hSpacer());
        // Each active job of the player, as a small icon with its level.
        for (var job : data.getJobs().entrySet()) {
            var def = ClientJobData.jobs().get(job.getKey());
            // Jobs the client has no definition for, and jobs the player has left, get no icon.
            if (def == null || !job.getValue().isActive()) continue;
            var block = Containers.horizontalFlow(Sizing.content(), Sizing.content());
            block.gap(1).verticalAlignment(VerticalAlignment.CENTER);
            block.child(Components.item(new ItemStack(def.icon())).sizing(Sizing.fixed(12), Sizing.fixed(12)));
            block.child(UiParts.label(Component.literal(String.valueOf(job.getValue().getLevel()))
                    .withColor(def.color())));
            block.tooltip(JobDefinition.displayName(job.getKey(), def));
            row.child(block);
        }
        UiParts.handCursor(row);
        row.mouseEnter().subscribe(() -> hovered[0] = true);
        row.mouseLeave().subscribe(() -> hovered[0] = false);
        // The rebuild is deferred so the row is not replaced while its own event runs.
        row.mouseDown().subscribe((mx, my, button) -> {
            // Only the left button (0) is handled. Other buttons return false so the event is not
            // consumed.
            if (button != 0) return false;
            net.minecraft.client.Minecraft.getInstance().tell(() -> {
                selected = entry.uuid();
                // Dropping the detail page's saved scroll makes the newly picked player open at
                // the top, not at the last player's position.
                scrolls.forget("admin:player");
                fill();
            });
            return true;
        });
        return row;
    }

    // ---------- detail ----------

    private com.syvafen.dlib.ui.container.FlowLayout playerPage(DJobsNetworking.AdminPlayerEntry entry) {
        var data = entry.data();
        UUID uuid = entry.uuid();

        var top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(top).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        top.child(UiParts.button(Component.translatable("screen.djobs.back"),
                b -> net.minecraft.client.Minecraft.getInstance().tell(() -> {
                    selected = null;
                    fill();
                })));
        top.child(UiParts.label(Component.literal(entry.name())
                .withStyle(ChatFormatting.BOLD, ChatFormatting.AQUA)));
        top.child(UiParts.hSpacer());
        top.child(refreshButton());
        // The key "all" gives this button its own confirmation entry in confirmUntil.
        top.child(resetButton("all", Component.translatable("screen.djobs.admin.players.reset_all"),
                Component.translatable("screen.djobs.admin.players.reset_all.tooltip"),
                () -> send(uuid, "RESET_ALL", "", "SET", 0)));

        var body = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        body.gap(6).padding(Insets.right(8));

        // The caps come from the client's copy of the settings.
        int maxPlayer = ClientJobData.settings().maxPlayerLevel();
        // The XP stepper's max is the XP needed at the player's current level, taken from the
        // client's player curve.
        int playerXpNeeded = ClientJobData.settings().playerCurve().needed(data.getLevel());
        // General — the account-wide numbers: player level, its XP, skill points.
        var general = UiParts.card(Sizing.fill(100), 0x55FFFF);
        general.child(UiParts.label(Component.translatable("screen.djobs.admin.players.general")
                .withStyle(ChatFormatting.GOLD)));
        general.child(stepperRow(Component.translatable("screen.djobs.admin.players.player_level"),
                data.getLevel(), maxPlayer, UiParts.Steps.LEVELS, uuid, "LEVEL", ""));
        general.child(stepperRow(Component.translatable("screen.djobs.admin.players.player_xp"),
                data.getXp(), playerXpNeeded, UiParts.Steps.XP, uuid, "XP", ""));
        // Skill points get -1 as their max, like the talent-point stepper below.
        general.child(stepperRow(Component.translatable("screen.djobs.admin.players.skill_points"),
                data.getSkillPoints(), -1, UiParts.Steps.LEVELS, uuid, "SKILL_POINTS", ""));
        body.child(general);

        // Jobs — one self-contained block per job.
        var jobs = UiParts.card(Sizing.fill(100), 0xFFAA00);
        jobs.child(UiParts.label(Component.translatable("screen.djobs.tab.jobs")
                .withStyle(ChatFormatting.GOLD)));
        // Every job the client knows gets a block, including jobs this player never joined.
        for (var entryJob : ClientJobData.jobs().entrySet()) {
            jobs.child(jobBlock(uuid, data, entryJob.getKey(), entryJob.getValue()));
        }
        body.child(jobs);

        // Skills — one stepper row per skill.
        if (!ClientJobData.skills().isEmpty()) {
            var skills = UiParts.card(Sizing.fill(100), 0x55FF55);
            var skillsHead = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
            skillsHead.verticalAlignment(VerticalAlignment.CENTER);
            skillsHead.child(UiParts.label(Component.translatable("screen.djobs.tab.skills")
                    .withStyle(ChatFormatting.GOLD)));
            skillsHead.child(UiParts.hSpacer());
            skillsHead.child(resetButton("skills", Component.translatable("screen.djobs.tree.reset"),
                    Component.translatable("screen.djobs.admin.players.reset_skills.tooltip"),
                    () -> send(uuid, "RESET_SKILLS", "", "SET", 0)));
            skills.child(skillsHead);
            for (var skill : ClientJobData.skills().entrySet()) {
                var key = skill.getKey();
                var name = SkillDefinition.displayName(key, skill.getValue()).copy().withColor(skill.getValue().color());
                // The skill key goes as the id string, so the server can tell which skill a
                // SKILL_LEVEL edit is for.
                skills.child(stepperRow(name, data.getSkillLevel(key), skill.getValue().maxLevel(),
                        UiParts.Steps.LEVELS, uuid, "SKILL_LEVEL", key.toString(),
                        skill.getValue().icon().getDefaultInstance()));
            }
            body.child(skills);
        }

        var page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(top);
        page.child(scrolls.create("admin:player", body));
        return page;
    }

    private com.syvafen.dlib.ui.container.FlowLayout jobBlock(
            UUID uuid, PlayerData data, ResourceLocation jobId, JobDefinition def) {
        // getOrDefault does not insert into the map, so a job never joined shows default progress
        // without changing the player's data.
        var progress = data.getJobs().getOrDefault(jobId, new JobProgress());

        var block = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        block.gap(6).padding(Insets.of(3, 3, 6, 4)).verticalAlignment(VerticalAlignment.CENTER);
        // The row surface is marked when the player has joined the job.
        block.surface(UiParts.rowSurface(def.color(), progress.isActive()));

        var left = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        left.gap(2);
        var buttons = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        buttons.gap(5).verticalAlignment(VerticalAlignment.CENTER);

        // The joined/cooldown status sits beside the job name.
        var head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        head.gap(5).verticalAlignment(VerticalAlignment.CENTER);
        head.child(UiParts.itemSlot(def.icon(), def.color()));
        head.child(UiParts.label(JobDefinition.displayName(jobId, def).copy()
                .withColor(def.color()).withStyle(ChatFormatting.BOLD)));

        // Joined state, and the rejoin cooldown while not joined.
        head.child(UiParts.label(Component.translatable(
                        progress.isActive() ? "screen.djobs.joined" : "screen.djobs.not_joined")
                .withStyle(progress.isActive() ? ChatFormatting.GREEN : ChatFormatting.GRAY)));
        // With no world loaded, the cooldown counts as 0 and no wait button is shown.
        var level = net.minecraft.client.Minecraft.getInstance().level;
        long cdLeft = level == null ? 0
                : JobService.cooldownTicksLeft(progress, level.getGameTime(),
                        ClientJobData.settings().jobChangeCooldownSeconds());
        // The wait button appears only for a job that is not joined and still has time left before
        // rejoining.
        if (!progress.isActive() && cdLeft > 0) {
            // Live counter, updated in tick(). Clicking clears the cooldown.
            var wait = UiParts.accentButton(waitText(cdLeft), 0x9A6A1A,
                    b -> send(uuid, "RESET_COOLDOWN", jobId.toString(), "SET", 0));
            wait.verticalSizing(Sizing.fixed(14));
            // Storing the same JobProgress lets tick() work out the remaining time again each call
            // without rebuilding.
            waits.put(wait, progress);
            wait.tooltip(UiParts.wrappedTooltip(List.of(
                    Component.translatable("screen.djobs.admin.players.reset_cooldown.tooltip")), 220));
            head.child(UiParts.label(Component.translatable("screen.djobs.admin.players.rejoin_in")
                    .withStyle(ChatFormatting.GRAY)));
            head.child(wait);
        }

        // Job actions, grouped together apart from the header.
        buttons.child(progress.isActive()
                ? UiParts.primaryButton(Component.translatable("screen.djobs.admin.players.remove_job"), 0xA83A32,
                        b -> send(uuid, "LEAVE", jobId.toString(), "SET", 0))
                : UiParts.primaryButton(Component.translatable("screen.djobs.admin.players.add_job"), 0x3F8F2A,
                        b -> send(uuid, "JOIN", jobId.toString(), "SET", 0)));
        if (!def.tree().isEmpty()) {
            // Keying by "tree:" plus the job id gives each job's reset its own confirmation, so
            // arming one job does not arm another.
            buttons.child(resetButton("tree:" + jobId, Component.translatable("screen.djobs.admin.players.reset_tree"),
                    Component.translatable("screen.djobs.admin.players.reset_tree.tooltip"),
                    () -> send(uuid, "RESET_TREE", jobId.toString(), "SET", 0)));
        }

        left.child(head);
        // Level and XP on one row.
        int jobMax = ClientJobData.settings().jobCurve(jobId).needed(progress.getLevel());
        var fields = Containers.ltrTextFlow(Sizing.fill(100), Sizing.content());
        fields.gap(8);
        fields.child(stepper(Component.translatable("screen.djobs.admin.players.level"),
                progress.getLevel(), ClientJobData.settings().maxJobLevel(), UiParts.Steps.LEVELS,
                uuid, "JOB_LEVEL", jobId.toString()));
        fields.child(stepper(Component.literal("XP"),
                progress.getXp(), jobMax, UiParts.Steps.XP,
                uuid, "JOB_XP", jobId.toString()));
        if (!def.tree().isEmpty()) {
            // Points still available to spend in this job's tree.
            int available = com.syvafen.djobs.job.tree.TreeRules.availablePoints(
                    def, progress, ClientJobData.settings().jobPointsPerLevel());
            fields.child(stepper(Component.literal("★"), available, -1, UiParts.Steps.LEVELS,
                            uuid, "TALENT_POINTS", jobId.toString())
                    .tooltip(Component.translatable("command.djobs.what.talentpoints",
                            JobDefinition.displayName(jobId, def))));
        }
        left.child(fields);

        block.child(left);
        block.child(buttons);
        return block;
    }

    // ---------- widgets ----------

    /** A full-width stepper row: optional icon, name, stepper. */
    private com.syvafen.dlib.ui.container.FlowLayout stepperRow(Component name, int value, int max,
            UiParts.Steps steps, UUID uuid, String field, String id) {
        // ItemStack.EMPTY means the full row is drawn with no icon.
        return stepperRow(name, value, max, steps, uuid, field, id, ItemStack.EMPTY);
    }

    private com.syvafen.dlib.ui.container.FlowLayout stepperRow(Component name, int value, int max,
            UiParts.Steps steps, UUID uuid, String field, String id, ItemStack icon) {
        // Fixed height of 20, with the stepper pushed to the right edge by the spacer.
        var row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(20));
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(3));
        row.surface(com.syvafen.dlib.ui.core.Surface.flat(Theme.rowColor()));
        if (!icon.isEmpty()) {
            row.child(Components.item(icon));
        }
        row.child(UiParts.label(name));
        row.child(UiParts.hSpacer());
        row.child(UiParts.stepper(value, max, 46, steps,
                amount -> change(uuid, field, id, amount),
                typed -> send(uuid, field, id, "SET", typed)));
        return row;
    }

    /**
     * A compact inline form for the job fields, with a narrower stepper (34 wide, against 46 in
     * stepperRow).
     */
    private com.syvafen.dlib.ui.container.FlowLayout stepper(Component label, int value, int max,
            UiParts.Steps steps, UUID uuid, String field, String id) {
        // Label first, stepper after.
        var row = Containers.horizontalFlow(Sizing.content(), Sizing.content());
        row.gap(3).verticalAlignment(VerticalAlignment.CENTER);
        row.child(UiParts.label(label.copy().withStyle(net.minecraft.ChatFormatting.GRAY)));
        row.child(UiParts.stepper(value, max, 34, steps,
                amount -> change(uuid, field, id, amount),
                // Typed values are sent as an absolute SET.
                typed -> send(uuid, field, id, "SET", typed)));
        return row;
    }

    /** Negative amounts are sent as REMOVE, others as ADD, both with the absolute value. */
    private static void change(UUID uuid, String field, String id, int amount) {
        send(uuid, field, id, amount < 0 ? "REMOVE" : "ADD", Math.abs(amount));
    }

    /**
     * The confirming look is fixed when the button is built, so each click calls fill() to redraw
     * it in its new state.
     */
    private com.syvafen.dlib.ui.core.Component resetButton(String key, Component label,
            Component tooltip, Runnable action) {
        boolean confirming = Util.getMillis() < confirmUntil.getOrDefault(key, 0L);
        var text = confirming
                ? Component.translatable("screen.djobs.tree.reset_confirm").withStyle(ChatFormatting.BOLD)
                : label.copy();
        var button = UiParts.accentButton(text, 0x6E2C28, b -> {
            // The time is checked again on click, because the window may have closed since this
            // button was built.
            if (Util.getMillis() < confirmUntil.getOrDefault(key, 0L)) {
                confirmUntil.remove(key);
                action.run();
            } else {
                // The first click, or a click after the window closed, arms the button until now +
                // CONFIRM_MS.
                confirmUntil.put(key, Util.getMillis() + CONFIRM_MS);
            }
            // Deferred: this button is gone once the list is rebuilt.
            net.minecraft.client.Minecraft.getInstance().tell(this::fill);
        });
        if (confirming) {
            // Red while waiting for the confirming second click.
            UiParts.paint(button, 0xA83A32);
        }
        button.tooltip(UiParts.wrappedTooltip(List.of(tooltip), 220));
        return button;
    }

    private com.syvafen.dlib.ui.component.ButtonComponent refreshButton() {
        // Reloads only the list. The open player stays selected while the fresh entry is found
        // again in fill().
        var button = UiParts.button(Component.literal("\u27F3"), b -> refreshFromServer());
        button.sizing(Sizing.fixed(16), Sizing.fixed(16));
        button.tooltip(Component.translatable("screen.djobs.admin.players.refresh"));
        return button;
    }

    private static void send(UUID uuid, String action, String jobId, String op, int amount) {
        // All edits from this panel, including resets, job toggles and stepper changes, go through
        // this single payload shape.
        ClientNetwork.send(new DJobsNetworking.AdminEditPayload(uuid, action, jobId, op, amount));
    }

    // ---------- per-frame upkeep ----------

    /** Cooldown buttons of the open player with their job progress, counted down in tick(). */
    private final java.util.Map<ButtonComponent, JobProgress> waits = new java.util.HashMap<>();

    /** Expires confirmations and updates the cooldown counters. Rebuilds only when a
     *  confirmation ran out or a cooldown ended. */
    public void tick() {
        long now = Util.getMillis();
        // removeIf on the values view deletes expired entries from the map itself. Any removal
        // means a button must go back to its normal label.
        boolean changed = confirmUntil.values().removeIf(t -> t <= now);
        var level = net.minecraft.client.Minecraft.getInstance().level;
        // Skipped with no world loaded, since the game time is needed to count down.
        if (level != null && !waits.isEmpty()) {
            for (var entry : waits.entrySet()) {
                long left = JobService.cooldownTicksLeft(entry.getValue(), level.getGameTime(),
                        ClientJobData.settings().jobChangeCooldownSeconds());
                // A cooldown that reaches zero needs a redraw so its wait button disappears.
                // Cooldowns still running only get new text.
                if (left <= 0) changed = true;
                else entry.getKey().setMessage(waitText(left)); // label only, no rebuild
            }
        }
        // Redraws only once a page has been built and a list has been loaded.
        if (changed && content != null && players != null) fill();
    }

    /** Cooldown button text: the remaining time and a clear mark. */
    private static Component waitText(long ticksLeft) {
        // Shows a stopwatch mark, the remaining time formatted by JobService.formatTicks, and a
        // cross mark.
        return Component.literal("\u23F1 " + JobService.formatTicks(ticksLeft) + "  \u2716")
                .withStyle(ChatFormatting.WHITE);
    }
}
