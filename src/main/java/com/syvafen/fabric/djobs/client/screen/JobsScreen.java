/*
 * Builds the player's tabbed jobs menu from the client-side copy of job data in ClientJobData, and
 * rebuilds its content in place whenever something changes. Navigation state lives in a few fields
 * (tab, openJob, openSkill, backTo), and every button and sub-panel callback changes that state
 * and then calls refresh(), which clears the body, adds the header and picks one page. The skills,
 * unlocks, bonuses and admin panels share one ScrollMemory, keyed "jobs", "job:<id>" or
 * "skill:<id>", so scroll positions survive each rebuild. The periodic override updates the live
 * join-cooldown buttons registered in countdowns and drops the two-click "reset all talents"
 * arming once it lapses. build() must run before refresh() does anything, because body and panel
 * stay null until then.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsClient;
import com.syvafen.fabric.djobs.command.DJobsCommands;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.event.XpBoosts;
import com.syvafen.fabric.djobs.job.ActionEntry;
import com.syvafen.fabric.djobs.job.ActionType;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.TreeBonus;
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
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.UIAdapter;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;
import com.syvafen.fabric.dlib.ui.screen.BaseUIScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.NotNull;

/**
 * The tabbed menu for players: jobs with their progress, skills, the things
 * they unlock, bonuses and (operators only) admin.
 *
 * <p>The content is rebuilt in place on {@link #refresh()} from
 * {@link ClientJobData}, keeping the current tab, the opened page and the
 * scroll positions.
 */
public class JobsScreen extends BaseUIScreen<FlowLayout> implements RefreshableScreen
{

    /**
     * Declaration order matters: when the current tab is hidden, refresh() falls back to the first
     * shown tab in this order.
     */
    private enum Tab
    {
        JOBS, SKILLS, UNLOCKS, BONUSES, ADMIN
    }

    /**
     * The selected tab; refresh() may replace it when its tab is no longer shown.
     */
    private Tab tab = Tab.JOBS;
    /** A job viewed in full (joined jobs included). */
    private class_2960 openJob = null;
    /** A skill viewed in full. */
    private class_2960 openSkill = null;

    /**
     * Opens the menu on a page: "skills", "unlocks", "bonuses", "job" — the
     * info page of {@code jobId} — or "talents" — the tree of {@code jobId}.
     */
    public static void open(String page, class_2960 jobId)
    {
        // Each call makes a new screen, so no navigation or scroll state carries over from an
        // earlier menu.
        JobsScreen screen = new JobsScreen();
        // Switching on a null page throws NullPointerException, so callers must pass a non-null
        // string.
        switch (page)
        {
            case "skills" -> screen.tab = Tab.SKILLS;
            case "unlocks" -> screen.tab = Tab.UNLOCKS;
            case "bonuses" -> screen.tab = Tab.BONUSES;
            // Both "job" and "talents" set openJob, so leaving the tree opened below lands on that
            // job's info page rather than the list.
            case "job", "talents" -> screen.openJob = jobId;
            // Unknown pages leave the defaults, which show the Jobs tab with its list.
            default ->
            {
            }
        }
        // A "talents" request without a job id only opens the menu, on the job list, since openJob
        // is null as well.
        if (page.equals("talents") && jobId != null)
        {
            // Open the tree directly, with the jobs screen behind it to return to.
            class_310.method_1551().method_1507(new TreeScreen(jobId, screen));
        }
        else
        {
            class_310.method_1551().method_1507(screen);
        }
    }

    /** Current menu size, refit on resize. */
    private int panelWidth = 340;
    /**
     * Together with panelWidth this is the starting size; both are replaced by updatePanelSize()
     * in build().
     */
    private int panelHeight = 236;
    /**
     * One scroll store for the whole screen; each page creates its scroll area through it under a
     * string key, so positions saved in refresh() come back on rebuild.
     */
    private final UiParts.ScrollMemory scrolls = new UiParts.ScrollMemory();
    /** Where a job page came from ({@code null} → back to the job list). */
    private Tab backTo = null;
    /**
     * This initializer reads panelWidth, so it relies on panelWidth being declared above it; it
     * sees the default 340 and later sizes arrive through setPanelWidth.
     */
    private final SkillsPanel skills = new SkillsPanel(panelWidth, scrolls, id ->
    {
        // Reset the skill's scroll when its page is opened anew.
        if (id != null) scrolls.forget("skill:" + id);
        // Backing out of a Skill Info returns to the page it came from (the
        // Unlocks tab), like the job Info does.
        if (id == null && backTo != null) tab = backTo;
        // backTo is cleared on both paths, so a skill opened from the Skills list and then left
        // returns to that list.
        backTo = null;
        openSkill = id;
        refresh();
    }, this::refresh);
    /**
     * The unlocks panel links to skill and job pages through showSkill and showJob, which record
     * UNLOCKS as the page to go back to.
     */
    private final UnlocksPanel unlocks = new UnlocksPanel(scrolls, this::showSkill, this::showJob, this::refresh);
    /**
     * The bonuses and admin panels read the width through a supplier at build time, so
     * updatePanelSize() only has to push it to skills and unlocks.
     */
    private final BonusesPanel bonuses = new BonusesPanel(scrolls, () -> panelWidth, this::refresh);
    private final AdminPanel admin = new AdminPanel(() -> panelWidth, scrolls, this::refresh);
    /**
     * panel and body are null until build() runs; refresh() and the resize override check for
     * that.
     */
    private FlowLayout panel;
    private FlowLayout body;

    public JobsScreen()
    {
        super(class_2561.method_43471("screen.djobs.title"));
    }

    @Override
    protected @NotNull UIAdapter<FlowLayout> createAdapter()
    {
        return UIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root)
    {
        root.surface(Surface.VANILLA_TRANSLUCENT)
            .horizontalAlignment(HorizontalAlignment.CENTER)
            .verticalAlignment(VerticalAlignment.CENTER);

        // body fills the padded panel and holds the header plus exactly one page; refresh()
        // empties and refills it.
        body = Containers.verticalFlow(Sizing.fill(100), Sizing.fill(100));
        body.gap(5);
        // Sizing is fitted before the panel is created, so its fixed size uses the fitted values
        // rather than the 340×236 defaults.
        updatePanelSize();
        panel = Containers.verticalFlow(Sizing.fixed(panelWidth), Sizing.fixed(panelHeight));
        panel.padding(Insets.of(8));
        panel.child(body);
        root.child(panel);
        // First fill of the content; later rebuilds go through the same method.
        refresh();
    }

    /**
     * Fits the menu to the GUI (smaller when the window can't afford more).
     * Returns whether the size changed.
     */
    private boolean updatePanelSize()
    {
        // Both sides are fitted from the screen's current dimensions, with the field defaults 340
        // and 236 as the first bounds passed to UiParts.panelSize.
        int w = UiParts.panelSize(this.field_22789, 340, 560, 0.62);
        int h = UiParts.panelSize(this.field_22790, 236, 380, 0.80);
        // Returning false leaves the panels untouched, so the caller can skip a rebuild when
        // nothing moved.
        if (w == panelWidth && h == panelHeight) return false;
        panelWidth = w;
        panelHeight = h;
        // The skills and unlocks panels store the width and receive it here; the admin panel is
        // only told that the size changed.
        skills.setPanelWidth(w);
        unlocks.setPanelWidth(w);
        admin.resized();
        return true;
    }

    @Override
    protected void method_25426()
    {
        super.method_25426();
        // The null check skips the first call, made before build() has created the panel;
        // afterwards a rebuild happens only when the fitted size actually changed.
        if (panel != null && updatePanelSize())
        {
            // Apply the new size and rebuild the content.
            panel.sizing(Sizing.fixed(panelWidth), Sizing.fixed(panelHeight));
            refresh();
        }
    }

    @Override
    public void refresh()
    {
        // Before build() there is nothing to fill, so any early refresh is a no-op.
        if (body == null) return;
        // Re-evaluate the surface: the theme may have changed.
        panel.surface(Theme.panel());
        // Positions are saved before the old scroll areas are discarded, so the areas created anew
        // through scrolls.create() can restore them.
        scrolls.save();
        // The countdown buttons are about to be replaced; joinLeaveButton() registers the new ones
        // while the page is built.
        countdowns.clear();
        body.clearChildren();
        body.child(header());
        // Opened pages of things since taken away fall back to their lists.
        if (openJob != null && !ClientJobData.jobs().containsKey(openJob)) openJob = null;
        if (openSkill != null && !ClientJobData.skills().containsKey(openSkill)) openSkill = null;
        // Hidden tabs fall back to the first visible one.
        if (!shown(tab))
            tab = Arrays.stream(Tab.values()).filter(this::shown).findFirst().orElse(null);
        // The stream yields null only when no tab at all is shown.
        if (tab == null)
        {
            // Every tab hidden: leave a message instead of an empty menu.
            tab = Tab.JOBS;
            // tab was set back to JOBS just above, so the field is never left null for the next
            // refresh() or shown() call, whose enum switches would throw on null.
            body.child(UiParts.emptyState(class_1802.field_8077,
                class_2561.method_43471("screen.djobs.no_tabs.title"),
                class_2561.method_43471("screen.djobs.no_tabs"),
                panelWidth - 20, true));
            return;
        }
        // JOBS and SKILLS each show either their list or one opened page; the other tabs always
        // show their panel's single view.
        body.child(switch (tab)
        {
            case JOBS -> openJob == null ? jobList()
                : jobInfo(openJob, ClientJobData.jobs().get(openJob));
            case SKILLS -> openSkill == null ? skills.list()
                : skills.info(openSkill, ClientJobData.skills().get(openSkill));
            case UNLOCKS -> unlocks.list();
            case BONUSES -> bonuses.list();
            case ADMIN -> admin.build();
        });
    }

    /**
     * Whether a tab shows up: disabled systems' tabs are hidden outright, the
     * ADMIN tab only for operators.
     */
    private boolean shown(Tab tab)
    {
        // Settings are read afresh on every call, so a change the server sends shows up on the
        // next refresh.
        ServerSettings settings = ClientJobData.settings();
        return switch (tab)
        {
            case JOBS -> settings.tabShown("jobs");
            case SKILLS -> settings.tabShown("skills");
            // Unlocks needs its tab flag, restrictions switched on, and at least one restriction
            // known to the client; an empty restriction map hides it.
            case UNLOCKS -> settings.tabShown("unlocks")
                && settings.restrictionsEnabled()
                && !ClientJobData.restrictions().isEmpty();
            case BONUSES -> settings.tabShown("bonuses");
            case ADMIN ->
            {
                // With no player object the Admin tab stays hidden; otherwise the player's
                // permission check at level 2 decides.
                class_746 me = class_310.method_1551().field_1724;
                yield me != null && me.method_5687(2);
            }
        };
    }

    @Override
    public void method_25393()
    {
        super.method_25393();
        // Expired countdowns and a lapsed arming window only set a flag, so at most one rebuild
        // happens per call.
        boolean finished = false;
        for (Map.Entry<class_2960, ButtonComponent> entry : countdowns.entrySet())
        {
            // While time is left only the button text changes, which avoids rebuilding every time;
            // at zero the rebuild turns it into a normal Join button.
            long left = cooldownTicksLeft(entry.getKey());
            if (left <= 0) finished = true;
            else entry.getValue().setMessage(countdownText(left));
        }
        // The "click again" arming window lapsed — cool the button back down.
        if (confirmResetAllUntil != 0 && class_156.method_658() >= confirmResetAllUntil)
        {
            // Clearing the deadline before the rebuild makes resetAllTalentsButton() draw the
            // plain label again.
            confirmResetAllUntil = 0;
            finished = true;
        }
        // The rebuild runs after the loop, because refresh() clears countdowns and would otherwise
        // change the map while it is being iterated.
        if (finished) refresh();
        // The skills panel is advanced on every call, whatever the tab; the admin panel only while
        // its tab is shown.
        skills.tick();
        if (tab == Tab.ADMIN) admin.tick();
    }

    /**
     * Gives outside code the same admin panel this screen builds and advances.
     */
    public AdminPanel admin()
    {
        return admin;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick)
    {
        // The admin panel is updated before the base class draws, and only while its tab is
        // current.
        if (tab == Tab.ADMIN) admin.frame();
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25421()
    {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        // While typing in a text box, the menu key belongs to the text, not
        // to the closing shortcut.
        boolean typing = uiAdapter != null
            && uiAdapter.rootComponent.focusHandler().focused() instanceof TextBoxComponent;
        // Pressing the menu key again closes the menu and consumes the key, unless a text box has
        // focus.
        if (!typing && DJobsClient.OPEN_MENU.method_1417(keyCode, scanCode))
        {
            this.method_25419();
            return true;
        }
        // All other keys go to the base class.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private FlowLayout header()
    {
        PlayerData player = ClientJobData.player();
        // Levels at or above the configured maximum count as maxed; the XP bar then shows as full.
        final boolean maxed = player.getLevel() >= ClientJobData.settings().maxPlayerLevel();
        // needed is computed even when maxed, but it is then only used when not maxed.
        final int needed = ClientJobData.settings().playerCurve().needed(player.getLevel());

        FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        top.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        top.child(UiParts.label(
            class_2561.method_43471("screen.djobs.title").method_27695(class_124.field_1065, class_124.field_1067)));
        // Every currently active event boost, one composite chip (hovering
        // lists the full breakdown).
        List<XpBoosts.Info> boosts = ClientJobData.settings().boosts();
        if (!boosts.isEmpty()) top.child(boostBadge(boosts));
        top.child(UiParts.hSpacer());
        top.child(UiParts.label(class_2561.method_43469("screen.djobs.level", player.getLevel())
            .method_27692(class_124.field_1067)));
        // The bar shows "xp / needed", e.g. "40 / 100", or the max label once maxed.
        class_2561 barText = maxed
            ? class_2561.method_43471("hud.djobs.max")
            : class_2561.method_43470(player.getXp() + " / " + needed);
        // Maxed players get a 1-of-1 bar in gold; otherwise the bar is XP over needed in green,
        // and the tooltip adds the remainder, e.g. 100 − 40 = 60.
        top.child(UiParts.labeledBar(Sizing.fixed(96),
                maxed ? 1 : player.getXp(), maxed ? 1 : needed,
                maxed ? 0xE0A020 : 0x3FA53F, barText)
            .tooltip(UiParts.wrappedTooltip(List.of(maxed
                ? maxLevelTooltip(player.getXp())
                : class_2561.method_43469("screen.djobs.player_xp_tooltip",
                player.getXp(), needed, needed - player.getXp())), 220)));
        // Skill points are highlighted only while the player has some to spend, and gray at zero.
        top.child(UiParts.label(class_2561.method_43470("✦ " + player.getSkillPoints())
                .method_27692(player.getSkillPoints() > 0 ? class_124.field_1075 : class_124.field_1080))
            .tooltip(class_2561.method_43469("screen.djobs.skill_points", player.getSkillPoints())));
        // Opens the personal settings page.
        top.child(UiParts.button(class_2561.method_43470("⚙"),
                b -> class_310.method_1551().method_1507(new SettingsScreen(this)))
            .sizing(Sizing.fixed(14), Sizing.fixed(14))
            .tooltip(class_2561.method_43471("screen.djobs.personal.title")));
        // The close button runs the same close call as the menu key.
        top.child(UiParts.button(class_2561.method_43470("×"), b -> this.method_25419())
            .sizing(Sizing.fixed(14), Sizing.fixed(14))
            .tooltip(class_2561.method_43471("screen.djobs.close")));

        // Code-drawn tab strip with a faint hairline along its bottom edge.
        FlowLayout tabs = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(18));
        tabs.gap(2).verticalAlignment(VerticalAlignment.CENTER);
        // A quarter-opacity (0x40) line, black on light themes and white on dark ones.
        int rule = Theme.light() ? 0x40000000 : 0x40FFFFFF;
        // Fills a 1-pixel strip from y+height−1 to y+height across the full width, i.e. the last
        // row of the tab strip.
        tabs.surface((graphics, c) -> graphics.method_25294(
            c.x(), c.y() + c.height() - 1, c.x() + c.width(), c.y() + c.height(), rule));
        // The Jobs tab counts pending talent points.
        if (shown(Tab.JOBS))
            tabs.child(UiParts.tab(jobsTabLabel(),
                tab == Tab.JOBS, () ->
                {
                    // openList() also clears openJob and backTo, so clicking Jobs while on a job's
                    // page goes back to the list.
                    tab = Tab.JOBS;
                    openList();
                }));
        if (shown(Tab.SKILLS))
            tabs.child(UiParts.tab(skillsTabLabel(player),
                tab == Tab.SKILLS, () ->
                {
                    // Clicking Skills drops any opened skill and any return target, always landing
                    // on the skill list.
                    tab = Tab.SKILLS;
                    openSkill = null;
                    backTo = null;
                    refresh();
                }));
        if (shown(Tab.UNLOCKS))
            tabs.child(UiParts.tab(class_2561.method_43471("screen.djobs.tab.unlocks"),
                tab == Tab.UNLOCKS, () ->
                {
                    // Unlocks keeps no opened page of its own, so switching to it needs only a
                    // rebuild.
                    tab = Tab.UNLOCKS;
                    refresh();
                }));
        if (shown(Tab.BONUSES))
            tabs.child(UiParts.tab(class_2561.method_43471("screen.djobs.tab.bonuses"),
                tab == Tab.BONUSES, () ->
                {
                    tab = Tab.BONUSES;
                    refresh();
                }).tooltip(class_2561.method_43471("screen.djobs.tab.bonuses.tooltip")));
        if (shown(Tab.ADMIN))
            tabs.child(UiParts.tab(
                    class_2561.method_43470("⚒").method_27695(class_124.field_1061, class_124.field_1067),
                    tab == Tab.ADMIN, () ->
                    {
                        // The admin panel reloads before the rebuild, so its page is built from
                        // fresh data.
                        tab = Tab.ADMIN;
                        admin.reload();
                        refresh();
                    })
                .tooltip(class_2561.method_43471("screen.djobs.admin.tooltip")));

        // The header stacks the title row above the tab strip; refresh() adds it above every page.
        FlowLayout header = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        header.gap(5);
        header.child(top);
        header.child(tabs);
        return header;
    }

    /** One composite chip for every active event boost; hovering lists each. */
    private static Component boostBadge(List<XpBoosts.Info> boosts)
    {
        // The chip shows the highest multiplier.
        XpBoosts.Info biggest = boosts.stream()
            .max(Comparator.comparingInt(XpBoosts.Info::percent)).get();
        // The get() above relies on the caller passing a non-empty list, which header() checks
        // first.
        FlowLayout chip = UiParts.chip(class_2561.method_43470(
                "⚡ ×" + XpBoosts.multiplierText(biggest.percent()))
            .method_27695(class_124.field_1065, class_124.field_1067));
        List<class_2561> tooltip = new ArrayList<>();
        tooltip.add(class_2561.method_43471("screen.djobs.boost.title")
            .method_27692(class_124.field_1065));
        // One tooltip line per boost: its target's name, its multiplier and the time it still has
        // left.
        for (XpBoosts.Info boost : boosts)
            tooltip.add(class_2561.method_43469("screen.djobs.boost.line",
                boost.target().displayName(), XpBoosts.multiplierText(boost.percent()),
                DJobsCommands.formatDuration(ClientJobData.boostSecondsLeft(boost)))
                .method_27692(class_124.field_1054));
        chip.tooltip(tooltip);
        return chip;
    }

    /** The max-level XP tooltip, mentioning the banked XP when there is any. */
    private static class_2561 maxLevelTooltip(int bankedXp)
    {
        // Banked XP is shown with grouping separators from the default locale, e.g. 12345 becomes
        // "12,345" in English.
        return bankedXp > 0
            ? class_2561.method_43469("screen.djobs.max_level_banked",
            "%,d".formatted(bankedXp))
            : class_2561.method_43471("screen.djobs.max_level");
    }

    /** Unspent points across all joined jobs — the jobs tab's pending count. */
    private static int unspentTalentPoints()
    {
        // Returns 0 while bonuses are off, so the tab label and job list show no pending count.
        if (!ClientJobData.settings().bonusesEnabled()) return 0;
        int total = 0;
        for (Map.Entry<class_2960, JobDefinition> entry : ClientJobData.jobs().entrySet())
        {
            // Jobs never joined, inactive jobs and jobs without a tree add nothing.
            JobProgress progress = ClientJobData.player().getJobs().get(entry.getKey());
            if (progress == null || !progress.isActive() || entry.getValue().tree().isEmpty()) continue;
            // Negative results are clamped, so a job at −2 cannot cancel another job's 3; the
            // total stays 3.
            total += Math.max(0, TreeRules.availablePoints(
                entry.getValue(), progress, ClientJobData.settings().jobPointsPerLevel()));
        }
        return total;
    }

    /** Until this time (ms), the next click on "Reset all talents" confirms the reset. */
    private long confirmResetAllUntil = 0;

    /** "Reset all talents" — disabled, not hidden, when there is nothing to reset. */
    private Component resetAllTalentsButton()
    {
        // trees counts active jobs with at least one unlocked node; it drives the button's active
        // state, the tooltip count and the cost multiplier.
        ServerSettings settings = ClientJobData.settings();
        int trees = 0;
        for (Map.Entry<class_2960, JobDefinition> entry : ClientJobData.jobs().entrySet())
        {
            JobProgress progress = ClientJobData.player().getJobs().get(entry.getKey());
            if (progress != null && progress.isActive() && progress.hasUnlockedAny()) trees++;
        }
        // Read when the button is built; only a rebuild changes the label, which the click handler
        // and the lapse check in the periodic override both trigger.
        boolean confirming = class_156.method_658() < confirmResetAllUntil;
        ButtonComponent button = UiParts.accentButton(confirming
                    ? class_2561.method_43471("screen.djobs.tree.reset_confirm").method_27692(class_124.field_1067)
                    : class_2561.method_43471("screen.djobs.jobs.reset_all"),
                0x6E2C28, b ->
                {
                    // The first click arms a 3-second window; a second click inside it sends the
                    // reset for all jobs and disarms. Example: click at 10 000 ms arms until 13
                    // 000, a click at 12 000 sends; with no second click, the tick after 13 000
                    // disarms it.
                    if (class_156.method_658() < confirmResetAllUntil)
                    {
                        confirmResetAllUntil = 0;
                        ClientNetwork.send(new DJobsNetworking.RespecAllPayload());
                    }
                    else confirmResetAllUntil = class_156.method_658() + 3000L;
                    class_310.method_1551().method_18858(this::refresh);
                });
        // Tint the button while the reset awaits confirmation.
        if (confirming) UiParts.paint(button, 0xA83A32);
        button.verticalSizing(Sizing.fixed(16));
        // A DISABLED reset cost, no trees to reset, or bonuses being off all grey the button out
        // but keep it visible.
        boolean allowed = settings.talentReset().cost() != DJobsConfigModel.RespecCost.DISABLED;
        button.active(allowed && trees > 0 && settings.bonusesEnabled());
        // The cost upfront: this reset charges once per tree.
        List<class_2561> tooltip = new ArrayList<>();
        // The tooltip always states how many trees would be reset, even when that is zero.
        tooltip.add(class_2561.method_43469("screen.djobs.jobs.reset_all.tooltip", trees));
        if (trees > 0)
        {
            // The configured cost is multiplied by the tree count, e.g. three reset trees are
            // charged three times.
            tooltip.add(TreeScreen.respecCostText(settings.talentReset().times(trees))
                .method_27661().method_27692(class_124.field_1065));
        }
        return UiParts.withTooltip(button, tooltip);
    }

    /** The Jobs tab, flagged with a gold count of pending talent points. */
    private static class_2561 jobsTabLabel()
    {
        class_2561 label = class_2561.method_43471("screen.djobs.tab.jobs");
        int points = unspentTalentPoints();
        // A count is appended only when above zero, e.g. the label followed by " (4)" in gold.
        return points > 0 ? label.method_27661()
            .method_10852(class_2561.method_43470(" (" + points + ")").method_27692(class_124.field_1065)) : label;
    }

    /** The Skills tab, flagged with the player's spare skill points. */
    private static class_2561 skillsTabLabel(PlayerData player)
    {
        class_2561 label = class_2561.method_43471("screen.djobs.tab.skills");
        // No count while the player has no spare points or skills are disabled.
        if (player.getSkillPoints() <= 0 || !ClientJobData.settings().skillsEnabled()) return label;
        return label.method_27661()
            .method_10852(class_2561.method_43470(" (" + player.getSkillPoints() + ")")
                .method_27692(class_124.field_1075));
    }

    // ---------------------------------------------------------------- jobs

    private Component jobList()
    {
        FlowLayout list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(3).padding(Insets.right(8));
        // With no jobs at all, the empty state replaces the whole page: no info card, no reset
        // button, no scroll area.
        if (ClientJobData.jobs().isEmpty())
        {
            return UiParts.emptyState(class_1802.field_8403,
                class_2561.method_43471("screen.djobs.no_jobs.title"),
                class_2561.method_43471("screen.djobs.no_jobs"),
                panelWidth - 30, true);
        }
        for (Map.Entry<class_2960, JobDefinition> entry : ClientJobData.jobs().entrySet())
        {
            list.child(jobRow(entry.getKey(), entry.getValue()));
        }

        // Only active jobs the client knows about count toward the used slots.
        long used = ClientJobData.player().countActiveJobs(ClientJobData.jobs().keySet());
        int max = ClientJobData.settings().maxActiveJobs();
        int unspent = unspentTalentPoints();
        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        // The slot counter turns gray once every slot is used; the hint line names the unspent
        // talent points when there are any, and otherwise explains the talent trees.
        page.child(UiParts.infoCard(
            class_2561.method_43470("⚒ " + used + "/" + max)
                .method_27695(used < max ? class_124.field_1065 : class_124.field_1080, class_124.field_1067),
            0xFFAA00,
            class_2561.method_43471("screen.djobs.jobs.title"),
            unspent > 0
                ? class_2561.method_43469("screen.djobs.jobs.unspent",
                class_2561.method_43470(String.valueOf(unspent))
                    .method_27695(class_124.field_1067, class_124.field_1065))
                : class_2561.method_43469("screen.djobs.jobs.hint",
                class_2561.method_43471("screen.djobs.jobs.hint.talent")
                    .method_27695(class_124.field_1067, class_124.field_1068)),
            class_2561.method_43469("screen.djobs.jobs.hint_long", max),
            panelWidth - 200,
            resetAllTalentsButton()));
        // The list scrolls under the fixed info card, and its position is kept under the "jobs"
        // key.
        page.child(scrolls.create("jobs", list));
        return page;
    }

    private FlowLayout jobRow(class_2960 id, JobDefinition job)
    {
        // Jobs never joined get a blank progress object, so the row still shows a level and bar.
        JobProgress progress = progressOf(id);
        boolean joined = progress.isActive();

        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(28));
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER)
            .padding(Insets.of(4, 4, 8, 5));
        // Joined jobs get the highlighted row style.
        row.surface(UiParts.rowSurface(job.color(), joined));
        row.child(UiParts.itemSlot(job.icon(), job.color()));

        FlowLayout middle = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        middle.gap(3);
        middle.child(UiParts.label(JobDefinition.displayName(id, job).method_27661().method_54663(job.color())
            .method_10852(class_2561.method_43469("screen.djobs.level_short", progress.getLevel())
                .method_27692(class_124.field_1080))));
        middle.child(levelBar(id, progress, job.color(), Sizing.fill(100)));
        row.child(middle);
        // The star button appears only for jobs that have a talent tree.
        if (!job.tree().isEmpty()) row.child(starButton(id, job, progress));
        row.child(UiParts.button(class_2561.method_43471("screen.djobs.info"), b -> openInfo(id)));
        row.child(joinLeaveButton(id, joined));
        return row;
    }

    private Component jobInfo(class_2960 id, JobDefinition job)
    {
        JobProgress progress = progressOf(id);
        FlowLayout top = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        // The top row is adjusted to line up beside the scroll area below.
        UiParts.besideScroll(top).gap(6).verticalAlignment(VerticalAlignment.CENTER);
        top.child(UiParts.button(class_2561.method_43471("screen.djobs.back"), b -> backFromJob()));
        top.child(UiParts.itemSlot(job.icon(), job.color()));
        top.child(UiParts.label(JobDefinition.displayName(id, job).method_27661()
            .method_54663(job.color())
            .method_27692(class_124.field_1067)));
        top.child(UiParts.hSpacer());
        if (!job.tree().isEmpty()) top.child(talentButton(id, job, progress));
        top.child(joinLeaveButton(id, progress.isActive()));

        FlowLayout content = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        content.gap(6).padding(Insets.right(8));
        content.child(jobHeroCard(id, job, progress));
        content.child(talentSummary(id, job, progress));
        // True when any restriction lists this job among its job requirements.
        boolean jobUnlocksSomething = ClientJobData.restrictions().values()
            .stream().anyMatch(restriction -> restriction.requires().jobs().containsKey(id));
        if (jobUnlocksSomething && ClientJobData.settings().restrictionsEnabled())
            content.child(UnlocksCard.build(job.color(), panelWidth - 16 - 8,
                restriction -> restriction.requires().jobs().getOrDefault(id, 0),
                !progress.isActive() && ClientJobData.settings().restrictionJobsMustBeActive() ? 0 : progress.getLevel(),
                class_2561.method_43473()));
        // One card per action type that has entries; types with empty lists are skipped.
        for (Map.Entry<ActionType, List<ActionEntry>> action : job.actions().entrySet())
        {
            if (action.getValue().isEmpty()) continue;
            FlowLayout card = UiParts.card(Sizing.fill(100), job.color());
            card.child(UiParts.label(class_2561.method_43471("action.djobs." + action.getKey().method_15434())
                .method_27692(class_124.field_1065)));
            // The potion form multipliers are listed only on the brewing card, and only when the
            // job defines some.
            if (action.getKey() == ActionType.BREW_POTION && !job.potionForms().isEmpty())
                card.child(potionFormsLine(job));
            card.child(xpGrid(action.getKey(), action.getValue()));
            content.child(card);
        }
        // The back button stays in place — only the details scroll.
        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(5);
        page.child(top);
        // Each job has its own scroll key; openInfo() forgets it, so a new visit starts at the top
        // while rebuilds keep the position.
        page.child(scrolls.create("job:" + id, content));
        return page;
    }

    /** The job list's tree button: gold count when there's something to spend. */
    private ButtonComponent starButton(class_2960 id, JobDefinition job, JobProgress progress)
    {
        // With points the button reads "★" plus the count in gold; without, a plain yellow star on
        // bronze. Both open the tree.
        int points = TreeRules.availablePoints(job, progress, ClientJobData.settings().jobPointsPerLevel());
        ButtonComponent button = points > 0
            ? UiParts.accentButton(class_2561.method_43470("★" + points).method_27692(class_124.field_1067), TALENT_GOLD,
            b -> openTree(id))
            : UiParts.accentButton(class_2561.method_43470("★").method_27692(class_124.field_1054), TALENT_BRONZE,
                b -> openTree(id));
        button.tooltip(class_2561.method_43469("screen.djobs.talents.open_points", points));
        return button;
    }

    /** The job info card's tree button: "★ Talents" plus gold count. */
    private Component talentButton(class_2960 id, JobDefinition job, JobProgress progress)
    {
        int points = TreeRules.availablePoints(job, progress, ClientJobData.settings().jobPointsPerLevel());
        class_5250 label = class_2561.method_43470("★ ").method_27692(class_124.field_1054)
            .method_10852(class_2561.method_43471("screen.djobs.talents")
                .method_27695(class_124.field_1068, class_124.field_1067));
        // The count is appended after two spaces, only when above zero.
        if (points > 0) label.method_10852(class_2561.method_43470("  " + points)
            .method_27695(class_124.field_1054, class_124.field_1067));
        ButtonComponent button = UiParts.accentButton(label, points > 0 ? TALENT_GOLD : TALENT_BRONZE, b -> openTree(id));
        // The button is sized to the rendered label width plus 14, so the varying count always
        // fits.
        button.horizontalSizing(Sizing.fixed(
            class_310.method_1551().field_1772.method_27525(label) + 14));
        button.tooltip(class_2561.method_43469("screen.djobs.talents.open_points", points));
        return button;
    }

    private void openTree(class_2960 id)
    {
        // This screen is handed to the tree screen as the one it was opened from.
        class_310.method_1551().method_1507(new TreeScreen(id, this));
    }

    /**
     * The job's identity card — framed in its own colour: icon, description,
     * level and progress at a glance (the actions and bonuses follow below).
     */
    private FlowLayout jobHeroCard(class_2960 id, JobDefinition job, JobProgress progress)
    {
        FlowLayout card = UiParts.card(Sizing.fill(100), job.color());
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        row.gap(8).verticalAlignment(VerticalAlignment.CENTER);
        row.child(UiParts.bigItemSlot(job.icon(), job.color()));
        FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(4);
        class_2561 description = JobDefinition.displayDescription(id, job);
        // Jobs with an empty description skip that line instead of leaving a blank gap.
        if (!description.getString().isEmpty())
            text.child(UiParts.label(description.method_27661()
                    .method_27692(class_124.field_1080))
                .maxWidth(panelWidth - 90));
        // Unlike the list row, the bar colour here is passed through Theme.color().
        text.child(levelBar(id, progress, Theme.color(job.color()), Sizing.fill(100)));
        FlowLayout status = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        status.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        // Maxed jobs show the level with the max label; others show level and "xp of needed" from
        // this job's own curve.
        boolean maxed = progress.getLevel() >= ClientJobData.settings().maxJobLevel();
        status.child(UiParts.label((maxed
            ? class_2561.method_43469("screen.djobs.level", progress.getLevel())
            .method_27693(" · ").method_10852(class_2561.method_43471("hud.djobs.max"))
            : class_2561.method_43469("screen.djobs.level", progress.getLevel())
            .method_27693(" · ")
            .method_10852(class_2561.method_43469("screen.djobs.xp",
                progress.getXp(), ClientJobData.settings().jobCurve(id).needed(progress.getLevel()))))
            .method_27692(class_124.field_1080)));
        status.child(UiParts.hSpacer());
        // The chip says whether the job is currently joined.
        status.child(UiParts.chip(progress.isActive()
            ? class_2561.method_43471("screen.djobs.joined").method_27692(class_124.field_1060)
            : class_2561.method_43471("screen.djobs.not_joined").method_27692(class_124.field_1080)));
        text.child(status);
        row.child(text);
        card.child(row);
        return card;
    }

    /** The potion forms, each with this job's XP multiplier. */
    private static Component potionFormsLine(JobDefinition job)
    {
        // Forms missing from the job's map count as ×1.0 and are drawn gray; only multipliers
        // above 1, e.g. 1.5 for splash, are drawn green.
        class_5250 line = class_2561.method_43473();
        boolean first = true;
        for (String form : List.of("normal", "splash", "lingering"))
        {
            double multiplier = job.potionForms().getOrDefault(form, 1.0);
            // The separator goes before every form except the first, giving "normal ×… · splash ×…
            // · lingering ×…".
            if (!first) line.method_10852(
                class_2561.method_43470(" · ").method_27692(class_124.field_1063));
            first = false;
            line.method_10852(class_2561.method_43471("screen.djobs.potion_form." + form)
                .method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" ×" + TreeBonus.format(multiplier))
                    .method_27692(multiplier > 1 ? class_124.field_1060 : class_124.field_1080));
        }
        return UiParts.label(line);
    }

    /**
     * The job info card's talent section: how many nodes are unlocked, the
     * bonuses they grant, and — when the job doesn't accept bonuses — the
     * reason (disabled, or the job is not joined).
     */
    private FlowLayout talentSummary(class_2960 id, JobDefinition job, JobProgress progress)
    {
        // The card always uses the fixed colour 0x55FFFF, whatever the job's own colour.
        FlowLayout box = UiParts.card(Sizing.fill(100), 0x55FFFF);
        box.child(UiParts.label(
            class_2561.method_43471("screen.djobs.talents").method_27692(class_124.field_1065)));

        // Spare width for caption lines inside this card (panel, margins, padding).
        int labelWidth = panelWidth - 40;
        // A job without a tree stops after the "none" line, with no counts or bonuses.
        if (job.tree().isEmpty())
        {
            box.child(UiParts.label(
                class_2561.method_43471("screen.djobs.talents.none").method_27692(class_124.field_1063)));
            return box;
        }
        // The disabled notice is added but the counts still follow, so unlocked nodes remain
        // visible.
        if (!ClientJobData.settings().bonusesEnabled())
            box.child(UiParts.label(class_2561.method_43471("screen.djobs.talents.disabled")
                .method_27692(class_124.field_1061)).maxWidth(labelWidth));

        // Counts the tree's nodes that this progress has unlocked, shown as "unlocked of total".
        long unlocked = job.tree().stream().filter(node -> progress.isUnlocked(node.id())).count();
        int points = TreeRules.availablePoints(job, progress, ClientJobData.settings().jobPointsPerLevel());
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        row.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        row.child(UiParts.label(class_2561.method_43469("screen.djobs.talents.summary", unlocked, job.tree().size())));
        row.child(UiParts.label(class_2561.method_43469("screen.djobs.talents.points", points)
            .method_27692(points > 0 ? class_124.field_1075 : class_124.field_1080)));
        box.child(row);

        // Each bonus of each unlocked node becomes its own bullet line, in tree order.
        job.tree().stream().filter(node -> progress.isUnlocked(node.id()))
            .forEach(node -> node.bonuses().forEach(bonus ->
                box.child(UiParts.label(class_2561.method_43470(" • ").method_10852(bonus.describe())))));

        // The warning appears only when something is unlocked, the job isn't joined and the
        // settings make talent bonuses depend on an active job.
        if (unlocked > 0 && !progress.isActive() && ClientJobData.settings().talentBonusesNeedActiveJob())
            box.child(UiParts.label(class_2561.method_43471("screen.djobs.talents.inactive")
                .method_27692(class_124.field_1065)).maxWidth(labelWidth));
        return box;
    }

    /** Tree button colour when there are points to spend. */
    private static final int TALENT_GOLD = 0xC08A1E;
    /** Tree button colour with nothing to spend. */
    private static final int TALENT_BRONZE = 0x7A5A24;
    // Each reward cell is one fixed-height row: icon, name, right-aligned XP.
    private static final int CELL_WIDTH = 148;
    /** Side inset within each cell. */
    private static final int CELL_PADDING = 2;
    /** Gap between the pieces inside a cell. */
    private static final int CELL_GAP = 4;
    /** The cell's icon size. */
    private static final int ICON_SIZE = 16;

    private FlowLayout xpGrid(ActionType type, List<ActionEntry> entries)
    {
        class_327 font = class_310.method_1551().field_1772;
        FlowLayout grid = Containers.ltrTextFlow(Sizing.fill(100), Sizing.content());
        grid.gap(2);
        // Width left for the grid inside the scroll area and its card.
        int inside = panelWidth - 16 - 8 - 13 - 1;
        // The widest column count that fits cells of at least 148 with 2-pixel gaps, then widened
        // to share the space. At panelWidth 340: inside = 302, columns = 304 / 150 = 2, cellWidth
        // = (302 − 2) / 2 = 150. At 560: inside = 522, columns = 3, cellWidth = 518 / 3 = 172.
        int columns = Math.max(1, (inside + 2) / (CELL_WIDTH + 2));
        int cellWidth = (inside - 2 * (columns - 1)) / columns;
        // Potions sort by their display sort key.
        List<ActionEntry> ordered = new ArrayList<>(entries);
        // Only potion targets are sorted; every other type keeps the order of the job's entry
        // list.
        if (type.target() == ActionType.Target.POTION)
            ordered.sort(Comparator.comparing(
                e -> UiParts.describe(type, e.target()).sortKey()));
        for (ActionEntry entry : ordered)
        {
            UiParts.TargetDisplay display = UiParts.describe(type, entry.target());
            class_2561 xpText = class_2561.method_43469("screen.djobs.xp_reward", TreeBonus.format(entry.xp()))
                .method_27692(class_124.field_1060);
            // The badge keeps its full width; the name gives way.
            boolean hasBadge = !display.badge().getString().isEmpty();
            // The name gets what is left after padding, icon, gaps, XP text and any badge. With a
            // badge the cell has four gaps between five pieces, without one three, which matches
            // the 3 × CELL_GAP plus the badge's own gap.
            int nameWidth = cellWidth - 2 * CELL_PADDING - ICON_SIZE - 3 * CELL_GAP
                - font.method_27525(xpText) - 1
                - (hasBadge ? font.method_27525(display.badge()) + CELL_GAP : 0);
            class_2561 shortName = UiParts.fitToWidth(display.name(), nameWidth, font);
            FlowLayout cell = Containers.horizontalFlow(Sizing.fixed(cellWidth), Sizing.fixed(18));
            cell.gap(CELL_GAP).verticalAlignment(VerticalAlignment.CENTER)
                .padding(Insets.horizontal(CELL_PADDING));
            cell.surface(Surface.flat(Theme.rowColor()));
            cell.child(Components.item(display.icon()));
            cell.child(UiParts.label(shortName));
            if (hasBadge) cell.child(UiParts.label(display.badge()));
            cell.child(UiParts.hSpacer());
            cell.child(UiParts.label(xpText));
            // Plain potions skip the name line in the tooltip.
            List<class_2561> tooltip = new ArrayList<>();
            // Tags and non-potion targets keep their name as the first tooltip line.
            if (type.target() != ActionType.Target.POTION || entry.target().isTag())
                tooltip.add(display.name());
            tooltip.addAll(display.tooltip());
            cell.tooltip(UiParts.tooltipFor(tooltip, display));
            grid.child(cell);
        }
        return grid;
    }

    /** A hover-able level bar; maxed jobs show a full bar. */
    private FlowLayout levelBar(class_2960 id, JobProgress progress, int color, Sizing width)
    {
        // Maxed jobs draw a 1-of-1 bar and use the max-level tooltip with any banked XP.
        boolean maxed = progress.getLevel() >= ClientJobData.settings().maxJobLevel();
        int needed = ClientJobData.settings().jobCurve(id).needed(progress.getLevel());
        FlowLayout bar = UiParts.progressBar(width, 4,
            maxed ? 1 : progress.getXp(), maxed ? 1 : needed, color);
        bar.tooltip(maxed
            ? maxLevelTooltip(progress.getXp())
            : class_2561.method_43469("screen.djobs.xp", progress.getXp(), needed));
        return bar;
    }

    private Component joinLeaveButton(class_2960 id, boolean joined)
    {
        // Leaving is never blocked or delayed here; only joining checks cooldown and slots.
        if (joined)
        {
            return UiParts.primaryButton(class_2561.method_43471("screen.djobs.leave"), 0xA83A32,
                b -> ClientNetwork.send(new DJobsNetworking.JobActionPayload(id, false)));
        }
        // Cooldown first: waiting out a change is the thing to show on the
        // button, and it counts down live.
        long ticksLeft = cooldownTicksLeft(id);
        // The disabled countdown button is registered in countdowns so the periodic override can
        // update its text until the wait runs out.
        if (ticksLeft > 0)
        {
            ButtonComponent waiting = UiParts.primaryButton(countdownText(ticksLeft), 0x3F8F2A, b -> {});
            waiting.active(false);
            countdowns.put(id, waiting);
            return UiParts.withTooltip(waiting,
                List.of(class_2561.method_43471("screen.djobs.join_cooldown")));
        }
        // Join is disabled with an explanation once active jobs reach the configured maximum.
        boolean slotsFull = ClientJobData.player().countActiveJobs(ClientJobData.jobs().keySet())
            >= ClientJobData.settings().maxActiveJobs();
        ButtonComponent join = UiParts.primaryButton(
            class_2561.method_43471("screen.djobs.join"), 0x3F8F2A,
            b -> ClientNetwork.send(new DJobsNetworking.JobActionPayload(id, true)));
        join.active(!slotsFull);
        return slotsFull
            ? UiParts.withTooltip(join, List.of(class_2561.method_43471("screen.djobs.slots_full")))
            : join;
    }

    private static Component sectionTitle(class_2561 text)
    {
        // Returns a styled copy of the text with 4 pixels of top margin.
        return UiParts.label(text.method_27661()
            .method_27695(class_124.field_1065, class_124.field_1073)).margins(Insets.top(4));
    }

    /** Live countdown buttons, ticked with the screen. */
    private final Map<class_2960, ButtonComponent> countdowns = new HashMap<>();

    private static long cooldownTicksLeft(class_2960 id)
    {
        // Without a loaded level there is no time to compare against, so no cooldown is reported.
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return 0;
        // The remaining wait is computed from the job's progress, the level's time value and the
        // configured cooldown in seconds.
        return JobService.cooldownTicksLeft(progressOf(id),
            level.method_8510(), ClientJobData.settings().jobChangeCooldownSeconds());
    }

    private static class_2561 countdownText(long ticksLeft)
    {
        // An hourglass followed by the remaining time formatted from ticks.
        return class_2561.method_43470("⌛ " + JobService.formatTicks(ticksLeft))
            .method_27695(class_124.field_1068, class_124.field_1067);
    }

    private static JobProgress progressOf(class_2960 id)
    {
        JobProgress progress = ClientJobData.player().getJobs().get(id);
        // The blank fallback is built on each call and never stored in the player data.
        return progress != null ? progress : new JobProgress();
    }

    private void openInfo(class_2960 id)
    {
        // Forgetting the saved scroll makes a freshly opened info page start at the top.
        scrolls.forget("job:" + id);
        backTo = null;
        openJob = id;
        refresh();
    }

    /**
     * Backs out of a job info: to the page it came from (the Unlocks tab),
     * or to the list when it was opened from there.
     */
    private void backFromJob()
    {
        // With backTo set, the tab switches back (to Unlocks); otherwise the Jobs tab shows its
        // list.
        openJob = null;
        if (backTo != null) tab = backTo;
        backTo = null;
        refresh();
    }

    /** Switches to the job list. */
    private void openList()
    {
        openJob = null;
        backTo = null;
        refresh();
    }

    /** Opens a skill's page, remembering to return to the Unlocks tab. */
    private void showSkill(class_2960 id)
    {
        // The skill page opens at the top, and its back button returns to Unlocks through the
        // skills panel's callback.
        tab = Tab.SKILLS;
        scrolls.forget("skill:" + id);
        openSkill = id;
        backTo = Tab.UNLOCKS;
        refresh();
    }

    /** Opens a job's info, remembering to return to the Unlocks tab. */
    private void showJob(class_2960 id)
    {
        tab = Tab.JOBS;
        // openInfo() clears backTo and rebuilds, so backTo must be set after it; the page doesn't
        // use backTo while drawing, only when going back.
        openInfo(id);
        backTo = Tab.UNLOCKS;
    }
}
