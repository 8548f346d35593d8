package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.DJobsClient;
import com.syvafen.djobs.command.DJobsCommands;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.ActionEntry;
import com.syvafen.djobs.job.ActionType;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.TreeBonus;
import com.syvafen.djobs.job.tree.TreeRules;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.component.TextBoxComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.UIAdapter;
import com.syvafen.dlib.ui.core.VerticalAlignment;
import com.syvafen.dlib.ui.screen.BaseUIScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

/**
 * The jobs menu: the player's level, every job with its level and xp, and — for the
 * selected job — its talents and each action it rewards, plus the skills, unlocks,
 * bonuses and admin tabs.
 *
 * Opens via {@link #open(String, ResourceLocation)}.
 */
public class JobsScreen extends BaseUIScreen<FlowLayout> implements RefreshableScreen {
    /** Panel size: 340x236 at minimum, growing up to 560x380 on a big window. */
    private int panelWidth = 340;
    private int panelHeight = 236;
    private ResourceLocation openJob = null;

    /** Which panels the menu switches between. */
    private enum Tab { JOBS, SKILLS, UNLOCKS, BONUSES, ADMIN }

    private Tab tab = Tab.JOBS;
    private ResourceLocation openSkill = null;
    /** Every scrolling list keeps where you scrolled to — rebuilds never reset it to the top. */
    private final UiParts.ScrollMemory scrolls = new UiParts.ScrollMemory();
    /** Where a detail view's back arrow returns, for detail views linked FROM another
        tab (the unlocks list): back returns there, and the Jobs/Skills tab button takes
        the player to the real page. Tab-initiated detail views leave it null — back goes
        to the list. */
    private Tab backTo = null;

    // Tab panels — each owns its data, scroll memory and visuals.
    private final SkillsPanel skills = new SkillsPanel(panelWidth, scrolls, id -> {
        if (id != null) scrolls.forget("skill:" + id);   // a fresh visit always starts at the top
        if (id == null && backTo != null) tab = backTo;
        backTo = null;
        openSkill = id;
        refresh();
    }, this::refresh);
    private final UnlocksPanel unlocks = new UnlocksPanel(scrolls,
            this::showSkill, this::showJob, this::refresh);
    private final BonusesPanel bonuses = new BonusesPanel(scrolls, () -> panelWidth, this::refresh);
    private final AdminPanel admin = new AdminPanel(() -> panelWidth, scrolls, this::refresh);

    /** The menu box drawn around the content. */
    private FlowLayout panel;
    /** The content column rebuilt on every refresh. */
    private FlowLayout body;

    public JobsScreen() {
        super(Component.translatable("screen.djobs.title"));
    }

    /**
     * Sets the start tab and detail from the requested page and opens the screen.
     * {@code jobId} picks the job for {@code job} and {@code talents}.
     */
    public static void open(String page, ResourceLocation jobId) {
        var screen = new JobsScreen();
        switch (page) {
            case "skills" -> screen.tab = Tab.SKILLS;        // openSkill starts null: the grid
            case "unlocks" -> screen.tab = Tab.UNLOCKS;
            case "bonuses" -> screen.tab = Tab.BONUSES;
            case "job", "talents" -> screen.openJob = jobId;
            default -> {}                                       // "jobs": the default tab + list
        }
        // "talents" goes straight to the job's tree; its back button returns to this
        // screen showing the job's info.
        if (page.equals("talents") && jobId != null) {
            Minecraft.getInstance().setScreen(new TreeScreen(jobId, screen));
        } else {
            Minecraft.getInstance().setScreen(screen);
        }
    }

    @Override
    protected @NotNull UIAdapter<FlowLayout> createAdapter() {
        return UIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        // A full-screen translucent root with the menu centered on it.
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        body = Containers.verticalFlow(Sizing.fill(100), Sizing.fill(100));
        body.gap(5);
        updatePanelSize();

        // Fixed-size menu box, centered by the screen.
        panel = Containers.verticalFlow(Sizing.fixed(panelWidth), Sizing.fixed(panelHeight));
        panel.padding(Insets.of(8));
        panel.child(body);
        root.child(panel);

        refresh();
    }

    /** Recompute the panel size from the current window; true when it changed. */
    private boolean updatePanelSize() {
        int w = UiParts.panelSize(this.width, 340, 560, 0.62);
        int h = UiParts.panelSize(this.height, 236, 380, 0.80);
        if (w == panelWidth && h == panelHeight) return false;
        panelWidth = w;
        panelHeight = h;
        skills.setPanelWidth(w);
        unlocks.setPanelWidth(w);
        admin.resized();
        return true;
    }

    @Override
    protected void init() {
        super.init();
        if (panel != null && updatePanelSize()) {
            panel.sizing(Sizing.fixed(panelWidth), Sizing.fixed(panelHeight));
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (body == null) return;
        panel.surface(Theme.panel());
        // Capture every panel's scroll before this rebuild replaces it, so a data
        // refresh never yanks the player back to the top.
        scrolls.save();
        countdowns.clear();   // the rebuild below repopulates the live cooldown buttons
        body.clearChildren();

        // The header (title, level, tabs) is shared; the tab decides what fills the rest.
        body.child(header());

        // Drop detail views whose job or skill no longer exists. If the current tab is
        // no longer shown, fall back to the first visible tab rather than rendering a
        // panel meant to be hidden.
        if (openJob != null && !ClientJobData.jobs().containsKey(openJob)) openJob = null;
        if (openSkill != null && !ClientJobData.skills().containsKey(openSkill)) openSkill = null;
        if (!shown(tab)) {
            tab = Arrays.stream(Tab.values()).filter(this::shown).findFirst().orElse(null);
            if (tab == null) {
                tab = Tab.JOBS;
                body.child(UiParts.emptyState(Items.BARRIER,
                        Component.translatable("screen.djobs.no_tabs.title"),
                        Component.translatable("screen.djobs.no_tabs"), panelWidth - 20, true));
                return;
            }
        }

        body.child(switch (tab) {
            case JOBS -> openJob == null ? jobList() : jobInfo(openJob, ClientJobData.jobs().get(openJob));
            case SKILLS -> openSkill == null
                    ? skills.list()
                    : skills.info(openSkill, ClientJobData.skills().get(openSkill));
            case UNLOCKS -> unlocks.list();
            case BONUSES -> bonuses.list();
            case ADMIN -> admin.build();
        });
    }

    /** Whether a tab appears in the menu — from the server's toggles + the player's permission level. */
    private boolean shown(Tab tab) {
        var s = ClientJobData.settings();
        return switch (tab) {
            case JOBS -> s.tabShown("jobs");
            case SKILLS -> s.tabShown("skills");
            // The Unlocks tab also needs restrictions enabled and at least one defined.
            case UNLOCKS -> s.tabShown("unlocks") && s.restrictionsEnabled()
                    && !ClientJobData.restrictions().isEmpty();
            case BONUSES -> s.tabShown("bonuses");
            case ADMIN -> {
                var me = Minecraft.getInstance().player;
                yield me != null && me.hasPermissions(2);   // op level 2
            }
        };
    }

    @Override
    public void tick() {
        super.tick();
        // A Join button shows the running cooldown; rebuild the screen the moment its
        // countdown runs out so the button becomes usable without closing the menu.
        boolean finished = false;
        for (var entry : countdowns.entrySet()) {
            long left = cooldownTicksLeft(entry.getKey());
            if (left <= 0) {
                finished = true;
                continue;
            }
            entry.getValue().setMessage(countdownText(left));
        }
        // Disarm an unconfirmed reset-all when its window runs out, and rebuild so the
        // label goes back.
        if (confirmResetAllUntil != 0 && Util.getMillis() >= confirmResetAllUntil) {
            confirmResetAllUntil = 0;
            finished = true;
        }
        if (finished) refresh();
        skills.tick();
        if (tab == Tab.ADMIN) admin.tick();
    }

    /** The admin panel. */
    public AdminPanel admin() {
        return admin;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (tab == Tab.ADMIN) admin.frame();
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the menu.
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Don't steal keys while typing into a text field.
        boolean typing = uiAdapter != null
                && uiAdapter.rootComponent.focusHandler().focused() instanceof TextBoxComponent;
        // Pressing the menu keybind again closes the screen, inventory-style.
        // Esc keeps working via the default handling.
        if (!typing && DJobsClient.OPEN_MENU.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ---------- header ----------

    private FlowLayout header() {
        PlayerData player = ClientJobData.player();
        boolean maxed = player.getLevel() >= ClientJobData.settings().maxPlayerLevel();
        int needed = ClientJobData.settings().playerCurve().needed(player.getLevel());

        FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        top.gap(6).verticalAlignment(VerticalAlignment.CENTER);

        top.child(UiParts.label(Component.translatable("screen.djobs.title")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
        // The server's active global multipliers, next to the title.
        var boosts = ClientJobData.settings().boosts();
        if (!boosts.isEmpty()) top.child(boostBadge(boosts));
        top.child(UiParts.hSpacer());

        top.child(UiParts.label(Component.translatable("screen.djobs.level", player.getLevel())
                .withStyle(ChatFormatting.BOLD)));
        // When maxed out, fill the bar and recolor it.
        Component barText = maxed
                ? Component.translatable("hud.djobs.max")
                : Component.literal(player.getXp() + " / " + needed);
        top.child(UiParts.labeledBar(Sizing.fixed(96),
                        maxed ? 1 : player.getXp(), maxed ? 1 : needed,
                        maxed ? 0xE0A020 : 0x3FA53F, barText)
                .tooltip(UiParts.wrappedTooltip(List.of(maxed
                        ? maxLevelTooltip(player.getXp())
                        : Component.translatable("screen.djobs.player_xp_tooltip",
                                player.getXp(), needed, needed - player.getXp())), 220)));
        top.child(UiParts.label(Component.literal("\u2726 " + player.getSkillPoints())
                        .withStyle(player.getSkillPoints() > 0 ? ChatFormatting.AQUA : ChatFormatting.GRAY))
                .tooltip(Component.translatable("screen.djobs.skill_points", player.getSkillPoints())));
        // Personal settings.
        top.child(UiParts.button(Component.literal("\u2699"),
                        b -> Minecraft.getInstance().setScreen(new SettingsScreen(this)))
                .sizing(Sizing.fixed(14), Sizing.fixed(14))
                .tooltip(Component.translatable("screen.djobs.personal.title")));
        top.child(UiParts.button(Component.literal("\u00d7"), b -> onClose())
                .sizing(Sizing.fixed(14), Sizing.fixed(14))
                .tooltip(Component.translatable("screen.djobs.close")));

        // The tabs: flat style — a subtle track line under the row, no boxed panels.
        FlowLayout tabs = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        tabs.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        int line = Theme.light() ? 0x40000000 : 0x40FFFFFF;
        tabs.surface((context, c) -> context.fill(c.x(), c.y() + c.height() - 1,
                c.x() + c.width(), c.y() + c.height(), line));
        if (shown(Tab.JOBS)) tabs.child(UiParts.tab(jobsTabLabel(), tab == Tab.JOBS, () -> {
            tab = Tab.JOBS;
            openList();
        }));
        if (shown(Tab.SKILLS)) tabs.child(UiParts.tab(skillsTabLabel(player), tab == Tab.SKILLS, () -> {
            tab = Tab.SKILLS;
            openSkill = null;
            backTo = null;
            refresh();
        }));
        if (shown(Tab.UNLOCKS)) tabs.child(UiParts.tab(
                Component.translatable("screen.djobs.tab.unlocks"), tab == Tab.UNLOCKS, () -> {
            tab = Tab.UNLOCKS;
            refresh();
        }));
        if (shown(Tab.BONUSES)) tabs.child(UiParts.tab(
                        Component.translatable("screen.djobs.tab.bonuses"), tab == Tab.BONUSES, () -> {
                    tab = Tab.BONUSES;
                    refresh();
                })
                .tooltip(Component.translatable("screen.djobs.tab.bonuses.tooltip")));
        // The admin panel: operators only (the tab hides for non-admins).
        if (shown(Tab.ADMIN)) tabs.child(UiParts.tab(
                Component.literal("\u2692").withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                tab == Tab.ADMIN, () -> {
                    tab = Tab.ADMIN;
                    admin.reload();   // reloaded each time the tab opens
                    refresh();
                }).tooltip(Component.translatable("screen.djobs.admin.tooltip")));

        FlowLayout header = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        header.gap(5);
        header.child(top);
        header.child(tabs);
        return header;
    }

    /** The global multipliers badge: the highest ×rate, tooltip listing every active boost. */
    private static com.syvafen.dlib.ui.core.Component boostBadge(java.util.List<XpBoosts.Info> boosts) {
        var best = boosts.stream()
                .max(Comparator.comparingInt(XpBoosts.Info::percent)).orElseThrow();
        var badge = UiParts.chip(Component.literal("\u26a1 \u00d7" + XpBoosts.multiplierText(best.percent()))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        var tooltip = new ArrayList<Component>();
        tooltip.add(Component.translatable("screen.djobs.boost.title").withStyle(ChatFormatting.GOLD));
        for (var boost : boosts) {
            tooltip.add(Component.translatable("screen.djobs.boost.line",
                    boost.target().displayName(), XpBoosts.multiplierText(boost.percent()),
                    DJobsCommands.formatDuration(ClientJobData.boostSecondsLeft(boost)))
                    .withStyle(ChatFormatting.YELLOW));
        }
        badge.tooltip(tooltip);
        return badge;
    }

    /** "Level cap reached." — plus the banked line when leftover XP is piling up. */
    private static Component maxLevelTooltip(int bankedXp) {
        return bankedXp > 0
                ? Component.translatable("screen.djobs.max_level_banked",
                        String.format("%,d", bankedXp))
                : Component.translatable("screen.djobs.max_level");
    }

    /** Talent points waiting to be spent across every active job that has a tree. */
    private static int unspentTalentPoints() {
        if (!ClientJobData.settings().bonusesEnabled()) return 0;
        int total = 0;
        for (var entry : ClientJobData.jobs().entrySet()) {
            var progress = ClientJobData.player().getJobs().get(entry.getKey());
            if (progress == null || !progress.isActive() || entry.getValue().tree().isEmpty()) continue;
            total += Math.max(0, TreeRules.availablePoints(
                    entry.getValue(), progress, ClientJobData.settings().jobPointsPerLevel()));
        }
        return total;
    }

    /** Until when the reset-all button stays armed for its confirming click; 0 when not armed. */
    private long confirmResetAllUntil = 0;

    /** Talent colors: gold for pending points, bronze otherwise. */
    private static final int TALENT_GOLD = 0xC08A1E;
    private static final int TALENT_BRONZE = 0x7A5A24;

    /**
     * The jobs header's reset-all-trees button: the first click arms it, a second click
     * within the window sends the reset. Priced with the single-tree rate multiplied by
     * the number of trees.
     */
    private com.syvafen.dlib.ui.core.Component resetAllTalentsButton() {
        var s = ClientJobData.settings();
        // Only active trees that have anything to respec are counted.
        int trees = 0;
        for (var entry : ClientJobData.jobs().entrySet()) {
            var progress = ClientJobData.player().getJobs().get(entry.getKey());
            if (progress != null && progress.isActive() && progress.hasUnlockedAny()) trees++;
        }
        boolean confirming = Util.getMillis() < confirmResetAllUntil;
        var btn = UiParts.accentButton(confirming
                        ? Component.translatable("screen.djobs.tree.reset_confirm")
                                .withStyle(ChatFormatting.BOLD)
                        : Component.translatable("screen.djobs.jobs.reset_all"),
                0x6E2C28, b -> {   // the body rebuild recolors the button
                    if (Util.getMillis() < confirmResetAllUntil) {
                        confirmResetAllUntil = 0;
                        ClientNetwork.send(new DJobsNetworking.RespecAllPayload());
                    } else {
                        confirmResetAllUntil = Util.getMillis() + 3_000;
                    }
                    // Rebuild deferred until after the click is handled.
                    Minecraft.getInstance().tell(this::refresh);
                });
        if (confirming) UiParts.paint(btn, 0xA83A32);   // a bright "are you sure?"
        // Override the height accentButton sets.
        btn.verticalSizing(Sizing.fixed(16));
        // Disabled when resets are turned off, no tree has anything to respec, or talent
        // bonuses are switched off entirely.
        boolean allowed = s.talentReset().cost() != DJobsConfigModel.RespecCost.DISABLED;
        btn.active(allowed && trees > 0 && s.bonusesEnabled());
        var tooltip = new java.util.ArrayList<Component>();
        // The tree count, then the price when there is anything to reset.
        tooltip.add(Component.translatable("screen.djobs.jobs.reset_all.tooltip", trees));
        if (trees > 0) tooltip.add(TreeScreen.respecCostText(s.talentReset().times(trees))
                .copy().withStyle(ChatFormatting.GOLD));
        return UiParts.withTooltip(btn, tooltip);
    }

    /** Colored count appended to the Jobs tab while there are talents to place. */
    private static Component jobsTabLabel() {
        Component label = Component.translatable("screen.djobs.tab.jobs");
        int points = unspentTalentPoints();
        return points > 0
                ? label.copy().append(Component.literal(" (" + points + ")").withStyle(ChatFormatting.GOLD))
                : label;
    }

    /** Colored count appended to the Skills tab while skill points are unspent. */
    private static Component skillsTabLabel(PlayerData player) {
        Component label = Component.translatable("screen.djobs.tab.skills");
        if (player.getSkillPoints() > 0 && ClientJobData.settings().skillsEnabled()) {
            return label.copy().append(Component.literal(" (" + player.getSkillPoints() + ")")
                    .withStyle(ChatFormatting.AQUA));
        }
        return label;
    }

    // ---------- list mode ----------

    private com.syvafen.dlib.ui.core.Component jobList() {
        // One row per job: joined jobs carry a tinted row, any job with a tree gets a
        // talents star.
        FlowLayout list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(3).padding(Insets.right(8));
        if (ClientJobData.jobs().isEmpty()) {
            return UiParts.emptyState(Items.IRON_PICKAXE,
                    Component.translatable("screen.djobs.no_jobs.title"),
                    Component.translatable("screen.djobs.no_jobs"), panelWidth - 30, true);
        }
        for (var entry : ClientJobData.jobs().entrySet()) {
            list.child(jobRow(entry.getKey(), entry.getValue()));
        }

        long used = ClientJobData.player().countActiveJobs(ClientJobData.jobs().keySet());
        int max = ClientJobData.settings().maxActiveJobs();
        int unspent = unspentTalentPoints();

        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        // The card's middle paragraph shows the unspent talent points, or a hint when
        // there are none.
        page.child(UiParts.infoCard(
                Component.literal("\u2692 " + used + "/" + max)
                        .withStyle(used < max ? ChatFormatting.GOLD : ChatFormatting.GRAY, ChatFormatting.BOLD),
                0xFFAA00,
                Component.translatable("screen.djobs.jobs.title"),
                unspent > 0
                        ? Component.translatable("screen.djobs.jobs.unspent",
                                Component.literal(String.valueOf(unspent))
                                        .withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD))
                        : Component.translatable("screen.djobs.jobs.hint",
                                // bold white, to stand out from the surrounding text
                                Component.translatable("screen.djobs.jobs.hint.talent")
                                        .withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE)),
                Component.translatable("screen.djobs.jobs.hint_long", max),
                // room for the reset-all button beside the wrapping description
                panelWidth - 200, resetAllTalentsButton()));
        page.child(scrolls.create("jobs", list));
        return page;
    }

    private FlowLayout jobRow(ResourceLocation id, JobDefinition job) {
        JobProgress progress = progressOf(id);
        boolean joined = progress.isActive();

        // Tall enough for the level bar, talent star and the info + join actions.
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(28));
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.of(4, 4, 8, 5));
        // The row surface reflects the job's color and whether it's joined.
        row.surface(UiParts.rowSurface(job.color(), joined));

        row.child(UiParts.itemSlot(job.icon(), job.color()));

        FlowLayout middle = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        middle.gap(3);
        // The job's name carries its color; its level is plain information.
        middle.child(UiParts.label(JobDefinition.displayName(id, job).copy().withColor(job.color())
                .append(Component.translatable("screen.djobs.level_short", progress.getLevel())
                .withStyle(ChatFormatting.GRAY))));
        middle.child(levelBar(id, progress, job.color(), Sizing.fill(100)));
        row.child(middle);

        // The talents entry: a gold star with the count when points are waiting to be
        // placed, a bronze star otherwise. Jobs without a tree show none.
        if (!job.tree().isEmpty()) row.child(starButton(id, job, progress));

        row.child(UiParts.button(Component.translatable("screen.djobs.info"), b -> openInfo(id)));
        row.child(joinLeaveButton(id, joined));
        return row;
    }

    // ---------- info mode ----------

    private com.syvafen.dlib.ui.core.Component jobInfo(ResourceLocation id, JobDefinition job) {
        JobProgress progress = progressOf(id);

        // Back sits beside the job name, and a spacer pushes the talents and join/leave
        // buttons to the right edge.
        FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        UiParts.besideScroll(top).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        top.child(UiParts.button(Component.translatable("screen.djobs.back"), b -> backFromJob()));
        top.child(UiParts.itemSlot(job.icon(), job.color()));
        top.child(UiParts.label(JobDefinition.displayName(id, job).copy().withColor(job.color())
                .withStyle(ChatFormatting.BOLD)));
        top.child(UiParts.hSpacer());
        if (!job.tree().isEmpty()) top.child(talentButton(id, job, progress));
        top.child(joinLeaveButton(id, progress.isActive()));

        // Content flows under the pinned header and scrolls when it outgrows the panel.
        FlowLayout content = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        content.gap(6).padding(Insets.right(8));
        content.child(jobHeroCard(id, job, progress));
        // Earned talents: the bonus text plus a counter, with the per-tree points left.
        content.child(talentSummary(id, job, progress));
        // What this job's levels unlock, when any restriction requires it.
        boolean jobUnlocksSomething = ClientJobData.restrictions().values().stream()
                .anyMatch(r -> r.requires().jobs().containsKey(id));
        if (jobUnlocksSomething && ClientJobData.settings().restrictionsEnabled()) {
            content.child(UnlocksCard.build(job.color(), panelWidth - 16 - 8,
                    r -> r.requires().jobs().getOrDefault(id, 0),
                    progress.isActive() || !ClientJobData.settings().restrictionJobsMustBeActive()
                            ? progress.getLevel() : 0,
                    Component.empty()));
        }

        for (var action : job.actions().entrySet()) {
            // Skip action types with nothing defined — no empty sections.
            if (action.getValue().isEmpty()) continue;
            FlowLayout card = UiParts.card(Sizing.fill(100), job.color());
            card.child(UiParts.label(Component.translatable("action.djobs." + action.getKey().getSerializedName())
                    .withStyle(ChatFormatting.GOLD)));
            // Brewing lists the per-form multipliers when the job defines any.
            if (action.getKey() == ActionType.BREW_POTION && !job.potionForms().isEmpty()) {
                card.child(potionFormsLine(job));
            }
            card.child(xpGrid(action.getKey(), action.getValue()));
            content.child(card);
        }
        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(top);
        page.child(scrolls.create("job:" + id, content));
        return page;
    }

    // ---------- talents ----------

    /** The star on each job row — only jobs that HAVE a tree get one, so there's nothing
     *  dimmed or disabled to squint at when scanning the list. */
    private ButtonComponent starButton(ResourceLocation id, JobDefinition job, JobProgress progress) {
        int points = TreeRules.availablePoints(job, progress, ClientJobData.settings().jobPointsPerLevel());
        // Gold with the count while points are waiting, a plain bronze star otherwise.
        var btn = points > 0
                ? UiParts.accentButton(Component.literal("\u2605" + points).withStyle(ChatFormatting.BOLD),
                        TALENT_GOLD, b -> openTree(id))
                : UiParts.accentButton(Component.literal("\u2605").withStyle(ChatFormatting.YELLOW),
                        TALENT_BRONZE, b -> openTree(id));
        btn.tooltip(Component.translatable("screen.djobs.talents.open_points", points));
        return btn;
    }

    /** The labeled button on the job detail header that opens the job's tree. */
    private com.syvafen.dlib.ui.core.Component talentButton(ResourceLocation id, JobDefinition job, JobProgress progress) {
        int points = TreeRules.availablePoints(job, progress, ClientJobData.settings().jobPointsPerLevel());
        // The available points follow the label when there are any.
        var label = net.minecraft.network.chat.Component.literal("\u2605 ")
                .withStyle(ChatFormatting.YELLOW)
                .append(net.minecraft.network.chat.Component.translatable("screen.djobs.talents")
                        .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD));
        if (points > 0) {
            label.append(net.minecraft.network.chat.Component.literal("  " + points)
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
        var btn = UiParts.accentButton(label, points > 0 ? TALENT_GOLD : TALENT_BRONZE, b -> openTree(id));
        // Width fitted to the label plus padding.
        btn.horizontalSizing(Sizing.fixed(
                net.minecraft.client.Minecraft.getInstance().font.width(label) + 14));
        btn.tooltip(Component.translatable("screen.djobs.talents.open_points", points));
        return btn;
    }

    private void openTree(ResourceLocation id) {
        // The tree screen gets this screen as its parent to return to.
        Minecraft.getInstance().setScreen(new TreeScreen(id, this));
    }

    private FlowLayout jobHeroCard(ResourceLocation id, JobDefinition job, JobProgress progress) {
        FlowLayout card = UiParts.card(Sizing.fill(100), job.color());

        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        row.gap(8).verticalAlignment(VerticalAlignment.CENTER);
        row.child(UiParts.bigItemSlot(job.icon(), job.color()));

        FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(4);
        Component description = JobDefinition.displayDescription(id, job);
        if (!description.getString().isEmpty()) {
            // maxWidth keeps the wrapped description inside the card.
            text.child(UiParts.label(description.copy().withStyle(ChatFormatting.GRAY))
                    .maxWidth(panelWidth - 90));
        }
        text.child(levelBar(id, progress, Theme.color(job.color()), Sizing.fill(100)));

        // Level · xp on the left, the joined / not-joined status pinned to the right.
        FlowLayout status = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        status.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        boolean maxed = progress.getLevel() >= ClientJobData.settings().maxJobLevel();
        status.child(UiParts.label((maxed
                        ? Component.translatable("screen.djobs.level", progress.getLevel())
                                .append(" \u00b7 ").append(Component.translatable("hud.djobs.max"))
                        : Component.translatable("screen.djobs.level", progress.getLevel())
                                .append(" \u00b7 ")
                                .append(Component.translatable("screen.djobs.xp", progress.getXp(),
                                        ClientJobData.settings().jobCurve(id).needed(progress.getLevel()))))
                .withStyle(ChatFormatting.GRAY)));
        status.child(UiParts.hSpacer());
        status.child(UiParts.chip(progress.isActive()
                ? Component.translatable("screen.djobs.joined").withStyle(ChatFormatting.GREEN)
                : Component.translatable("screen.djobs.not_joined").withStyle(ChatFormatting.GRAY)));
        text.child(status);

        row.child(text);
        card.child(row);
        return card;
    }

    /** The Brew Potion card subtitle: the XP multiplier for normal, splash and lingering potions. */
    private static com.syvafen.dlib.ui.core.Component potionFormsLine(JobDefinition job) {
        var line = Component.empty();
        boolean first = true;
        for (String form : List.of("normal", "splash", "lingering")) {
            double multiplier = job.potionForms().getOrDefault(form, 1.0D);
            if (!first) line.append(Component.literal(" \u00b7 ").withStyle(ChatFormatting.DARK_GRAY));
            line.append(Component.translatable("screen.djobs.potion_form." + form)
                    .withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" \u00d7" + TreeBonus.format(multiplier))
                    .withStyle(multiplier > 1 ? ChatFormatting.GREEN : ChatFormatting.GRAY));
            first = false;
        }
        return UiParts.label(line);
    }

    /** The earned-talents card: header with the points left, then the bonus text of every purchase. */
    private FlowLayout talentSummary(ResourceLocation id, JobDefinition job, JobProgress progress) {
        FlowLayout box = UiParts.card(Sizing.fill(100), 0x55FFFF);
        box.child(UiParts.label(Component.translatable("screen.djobs.talents").withStyle(ChatFormatting.GOLD)));
        int labelWidth = panelWidth - 40;   // card content area minus the scrollbar gutter
        if (job.tree().isEmpty()) {
            box.child(UiParts.label(Component.translatable("screen.djobs.talents.none").withStyle(ChatFormatting.DARK_GRAY)));
            return box;
        }
        if (!ClientJobData.settings().bonusesEnabled()) {
            box.child(UiParts.label(Component.translatable("screen.djobs.talents.disabled")
                    .withStyle(ChatFormatting.RED)).maxWidth(labelWidth));
        }
        long unlocked = job.tree().stream().filter(node -> progress.isUnlocked(node.id())).count();
        int points = TreeRules.availablePoints(job, progress, ClientJobData.settings().jobPointsPerLevel());
        // Count and points as two separate labels side by side.
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        row.child(UiParts.label(Component.translatable("screen.djobs.talents.summary",
                unlocked, job.tree().size())));
        row.child(UiParts.label(Component.translatable("screen.djobs.talents.points", points)
                .withStyle(points > 0 ? ChatFormatting.AQUA : ChatFormatting.GRAY)));
        box.child(row);
        // Each earned bonus on its own line with a bullet.
        job.tree().stream().filter(node -> progress.isUnlocked(node.id()))
                .forEach(node -> node.bonuses().forEach(bonus ->
                        box.child(UiParts.label(Component.literal(" \u2022 ").append(bonus.describe())))));
        // Earned talents don't apply while the job isn't active, when the server requires it.
        if (unlocked > 0 && !progress.isActive() && ClientJobData.settings().talentBonusesNeedActiveJob()) {
            box.child(UiParts.label(Component.translatable("screen.djobs.talents.inactive")
                    .withStyle(ChatFormatting.GOLD))
                            .maxWidth(labelWidth));
        }
        return box;
    }

    /**
     * Each action entry as a flat icon + name + XP cell in a multi-column grid. Potion
     * entries are ordered by their display sort key.
     */
    private FlowLayout xpGrid(ActionType type, List<ActionEntry> entries) {
        var font = Minecraft.getInstance().font;
        // Cells wrap across the available width; the 2px gaps keep cells from touching.
        FlowLayout grid = Containers.ltrTextFlow(Sizing.fill(100), Sizing.content());
        grid.gap(2);
        // The card's content area: panel width minus padding, the card border and the
        // scrollbar gutter.
        int inside = panelWidth - 16 - 8 - 13 - 1;
        int columns = Math.max(1, (inside + 2) / 150);   // 148px min cells plus the 2px gap
        int cellWidth = (inside - 2 * (columns - 1)) / columns;
        List<ActionEntry> ordered = new ArrayList<>(entries);
        if (type.target() == ActionType.Target.POTION) {
            ordered.sort(Comparator.comparing(e -> UiParts.describe(type, e.target()).sortKey()));
        }
        for (ActionEntry entry : ordered) {
            var display = UiParts.describe(type, entry.target());
            Component xpText = Component.translatable("screen.djobs.xp_reward",
                    TreeBonus.format(entry.xp())).withStyle(ChatFormatting.GREEN);
            // Badge and name share one pool: whatever the badge needs, the name loses — so
            // every badge shows in full while the lines stay even, ending where the xp does.
            boolean hasBadge = !display.badge().getString().isEmpty();
            int nameWidth = cellWidth - 4 - 16 - 12 - font.width(xpText) - 1
                    - (hasBadge ? font.width(display.badge()) + 4 : 0);
            Component shortName = UiParts.fitToWidth(display.name(), nameWidth, font);
            // Fixed-width flat cells.
            var cell = Containers.horizontalFlow(Sizing.fixed(cellWidth), Sizing.fixed(18));
            cell.gap(4).verticalAlignment(VerticalAlignment.CENTER).padding(Insets.horizontal(2));
            cell.surface(Surface.flat(Theme.rowColor()));
            cell.child(Components.item(display.icon()));
            cell.child(UiParts.label(shortName));
            if (hasBadge) cell.child(UiParts.label(display.badge()));
            cell.child(UiParts.hSpacer());
            cell.child(UiParts.label(xpText));
            // The full name leads (except for specific potions), then the display's own
            // tooltip lines.
            var tooltip = new ArrayList<Component>();
            if (type.target() != ActionType.Target.POTION || entry.target().isTag()) {
                tooltip.add(display.name());
            }
            tooltip.addAll(display.tooltip());
            cell.tooltip(UiParts.tooltipFor(tooltip, display));
            grid.child(cell);
        }
        return grid;
    }

    /** A job's thin level bar. */
    private FlowLayout levelBar(ResourceLocation id, JobProgress progress, int color, Sizing width) {
        boolean maxed = progress.getLevel() >= ClientJobData.settings().maxJobLevel();
        int needed = ClientJobData.settings().jobCurve(id).needed(progress.getLevel());
        // maxed shows the bar full: 1 / 1
        var bar = UiParts.progressBar(width, 4, maxed ? 1 : progress.getXp(), maxed ? 1 : needed, color);
        bar.tooltip(maxed ? maxLevelTooltip(progress.getXp())
                : Component.translatable("screen.djobs.xp", progress.getXp(), needed));
        return bar;
    }

    /** The join / leave button for one job — the list row's and the card header's. */
    private com.syvafen.dlib.ui.core.Component joinLeaveButton(ResourceLocation id, boolean joined) {
        if (joined) {
            return UiParts.primaryButton(Component.translatable("screen.djobs.leave"), 0xA83A32,
                    b -> ClientNetwork.send(new DJobsNetworking.JobActionPayload(id, false)));
        }
        // A job on cooldown shows the remaining time on a disabled button — it counts
        // down on the client, and the tick loop rebuilds the screen the moment the timer
        // hits zero.
        long ticksLeft = cooldownTicksLeft(id);
        if (ticksLeft > 0) {
            var waiting = UiParts.primaryButton(countdownText(ticksLeft), 0x3F8F2A, b -> {});
            waiting.active(false);
            countdowns.put(id, waiting);
            return UiParts.withTooltip(waiting,
                    List.of(Component.translatable("screen.djobs.join_cooldown")));
        }
        // All job slots taken: join disabled, with the reason in the tooltip.
        boolean slotsFull = ClientJobData.player().countActiveJobs(ClientJobData.jobs().keySet())
                >= ClientJobData.settings().maxActiveJobs();
        var join = UiParts.primaryButton(Component.translatable("screen.djobs.join"), 0x3F8F2A,
                b -> ClientNetwork.send(new DJobsNetworking.JobActionPayload(id, true)));
        join.active(!slotsFull);
        return slotsFull ? UiParts.withTooltip(join,
                List.of(Component.translatable("screen.djobs.slots_full"))) : join;
    }

    // ---------- shared ----------

    /** A gold, underlined section heading. */
    private static com.syvafen.dlib.ui.core.Component sectionTitle(Component text) {
        return UiParts.label(text.copy().withStyle(ChatFormatting.GOLD, ChatFormatting.UNDERLINE))
                .margins(Insets.top(4));
    }

    /** Live Join buttons by job id — their labels count down between rebuilds. */
    private final Map<ResourceLocation, ButtonComponent> countdowns = new HashMap<>();

    private static long cooldownTicksLeft(ResourceLocation id) {
        var level = Minecraft.getInstance().level;
        if (level == null) return 0;
        return JobService.cooldownTicksLeft(progressOf(id), level.getGameTime(),
                ClientJobData.settings().jobChangeCooldownSeconds());
    }

    /** The live Join label — hourglass glyph and the remaining time, white and bold. */
    private static Component countdownText(long ticksLeft) {
        return Component.literal("\u231b " + JobService.formatTicks(ticksLeft))
                .withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD);
    }

    private static JobProgress progressOf(ResourceLocation id) {
        JobProgress progress = ClientJobData.player().getJobs().get(id);
        return progress != null ? progress : new JobProgress();
    }

    private void openInfo(ResourceLocation id) {
        // A fresh visit starts its info page at the top — drop the page's remembered
        // scroll so nothing opens half-scrolled.
        scrolls.forget("job:" + id);
        backTo = null;   // info is opened from the list: back returns there
        openJob = id;
        refresh();
    }

    /** Backing out of an info page returns to the tab it came from: reached from the
     *  unlocks list, back goes to THAT list. Jobs-tab pages fall back to the jobs list. */
    private void backFromJob() {
        openJob = null;
        if (backTo != null) tab = backTo;
        backTo = null;
        refresh();
    }

    private void openList() {
        openJob = null;
        backTo = null;
        refresh();
    }

    /** Jumps to a skill's detail page from the unlocks tab. Back returns to the Unlocks
     *  tab. The Skills tab button still opens the grid. */
    private void showSkill(ResourceLocation id) {
        tab = Tab.SKILLS;
        scrolls.forget("skill:" + id);   // a fresh visit starts at the top
        openSkill = id;
        backTo = Tab.UNLOCKS;
        refresh();
    }

    /** Jumps to a job's info page from the unlocks tab. Back returns to the Unlocks tab. */
    private void showJob(ResourceLocation id) {
        tab = Tab.JOBS;
        openInfo(id);
        backTo = Tab.UNLOCKS;
    }
}
