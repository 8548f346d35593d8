/*
 * Builds the skill tree screen for one job. build lays out a centred panel with a top bar, a
 * TreeCanvas for the job and a hint label, then calls refresh to fill the top bar from
 * ClientJobData. Each refresh rebuilds the whole top bar, so every label and button shows the
 * current job, progress, settings and reset-confirm state. The reset button keeps a confirmUntil
 * deadline: a first press sets it, and a press before it passes sends a RespecPayload.
 * method_25393 clears an expired deadline and refreshes so the button label reverts.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsClient;
import com.syvafen.fabric.djobs.config.DJobsConfigModel;
import com.syvafen.fabric.djobs.config.ResetPrice;
import com.syvafen.fabric.djobs.config.ServerSettings;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.tree.TreeRules;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.component.LabelComponent;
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

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.jetbrains.annotations.NotNull;

/**
 * The per-job skill tree: the top bar shows a back button, the job, its level, the unspent talent points,
 * the reset button and a close button; the canvas fills the rest; a hint sits at the bottom. A second press
 * of the reset button within the confirm window commits.
 */
public class TreeScreen extends BaseUIScreen<FlowLayout> implements RefreshableScreen {

    private int panelWidth() {
        return UiParts.panelSize(field_22789, 360, 640, 0.7);
    }

    private int panelHeight() {
        return UiParts.panelSize(field_22790, 240, 420, 0.85);
    }

    /** The confirm window of the reset double-press. */
    private static final long CONFIRM_MS = 3000L;

    /**
     * The key into ClientJobData.jobs() and the player's job map; it is also handed to TreeCanvas
     * and to the RespecPayload.
     */
    private final class_2960 jobId;
    /**
     * The screen UiParts.goBack returns to, both from the back button and when the job is no
     * longer known.
     */
    private final class_437 parent;
    private FlowLayout panel;
    private FlowLayout topBar;
    private LabelComponent hint;

    /**
     * Zero means the reset button is not armed; otherwise it holds the class_156.method_658 time
     * up to which a press sends the reset.
     */
    private long confirmUntil = 0L;

    public TreeScreen(class_2960 jobId, class_437 parent) {
        super(class_2561.method_43471("screen.djobs.tree.title"));
        this.jobId = jobId;
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // panel and hint exist only after build has run, so both null checks skip resizing until
        // then.
        super.method_25426();
        if (panel != null) {
            panel.sizing(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        }
        if (hint != null) {
            // The 16 matches the panel's padding of 8 on both sides, the same margin build uses.
            hint.maxWidth(panelWidth() - 16);
        }
    }

    @Override
    protected @NotNull UIAdapter<FlowLayout> createAdapter() {
        return UIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        // The size comes from the same helpers method_25426 uses, so a later call there resizes
        // the panel by the same rules.
        panel = Containers.verticalFlow(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        panel.surface(Theme.panel()).padding(Insets.of(8));
        panel.gap(5);

        topBar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        topBar.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        panel.child(topBar);

        panel.child(new TreeCanvas(jobId));

        hint = UiParts.label(class_2561.method_43471("screen.djobs.tree.hint").method_27692(class_124.field_1063));
        hint.maxWidth(panelWidth() - 16);
        panel.child(hint);

        root.child(panel);
        // topBar is assigned above, so this first refresh fills it instead of taking the early
        // return.
        refresh();
    }

    @Override
    public void refresh() {
        // Guards calls that arrive before build has created the top bar.
        if (topBar == null) return;
        JobDefinition job = ClientJobData.jobs().get(jobId);
        // The job may be gone from the client's job data, for example after new data arrives while
        // the screen is open; the screen then returns to its parent instead of drawing a job that
        // no longer exists.
        if (job == null) {
            UiParts.goBack(parent);
            return;
        }
        JobProgress progress = progress();
        ServerSettings settings = ClientJobData.settings();
        // Unspent points come from TreeRules using the server's points-per-level setting, and are
        // shown with a different format when above zero.
        int points = TreeRules.availablePoints(job, progress, settings.jobPointsPerLevel());

        // The bar is rebuilt from empty on each call, so repeated refreshes do not stack duplicate
        // children.
        topBar.clearChildren();
        topBar.child(UiParts.button(class_2561.method_43471("screen.djobs.back"), press -> UiParts.goBack(parent)));
        topBar.child(UiParts.itemSlot(job.icon(), job.color()));
        topBar.child(UiParts.label(JobDefinition.displayName(jobId, job)
                .method_27661().method_54663(job.color())
                .method_27692(class_124.field_1067)));
        topBar.child(UiParts.label(class_2561.method_43469("screen.djobs.level", progress.getLevel())
                .method_27692(class_124.field_1080)));
        topBar.child(UiParts.hSpacer());
        topBar.child(UiParts.label(class_2561.method_43469("screen.djobs.talents.points", points)
                .method_27692(points > 0 ? class_124.field_1075 : class_124.field_1080)));
        topBar.child(respecButton(progress, settings));
        topBar.child(UiParts.button(class_2561.method_43470("×"), press -> method_25419())
                .sizing(Sizing.fixed(14), Sizing.fixed(14))
                .tooltip(class_2561.method_43471("screen.djobs.close")));
    }

    /** The respec button with its cost tooltip; the first press arms it, a second one within the window sends. */
    private Component respecButton(JobProgress progress, ServerSettings settings) {
        // Read once to choose the label and colour; the press handler reads the clock again
        // because a press can come after the window ends but before a tick has cleared it.
        boolean confirming = class_156.method_658() < confirmUntil;
        ButtonComponent button = UiParts.button(confirming
                        ? class_2561.method_43471("screen.djobs.tree.reset_confirm").method_27692(class_124.field_1067)
                        : class_2561.method_43471("screen.djobs.tree.reset"),
                press -> {
                    if (class_156.method_658() < confirmUntil) {
                        ClientNetwork.send(new DJobsNetworking.RespecPayload(jobId));
                        // Cleared so the next press arms again instead of sending a second reset.
                        confirmUntil = 0L;
                    } else {
                        // Example: a press at clock time 10000 sets the deadline to 13000, and a
                        // second press before 13000 sends the reset.
                        confirmUntil = class_156.method_658() + CONFIRM_MS;
                    }
                    // Rebuilds the bar so this button switches between the reset and confirm
                    // labels.
                    refresh();
                });
        boolean enabled = settings.talentReset().cost() != DJobsConfigModel.RespecCost.DISABLED;
        // The button stays inactive when the configured cost is DISABLED or nothing is unlocked
        // yet, but its cost tooltip is still attached.
        button.active(enabled && progress.hasUnlockedAny());
        if (confirming) UiParts.paint(button, 0xA83A32);
        return UiParts.withTooltip(button, List.of(respecCostText(settings.talentReset())));
    }

    /**
     * Maps each reset cost kind to a translated line. The item cases look up the configured item
     * in the registry and pass its name as an argument. For example, XP_AND_ITEM passes the XP
     * levels, then the item count, then the item name. The switch covers each enum case without a
     * default.
     */
    public static class_2561 respecCostText(ResetPrice price) {
        return switch (price.cost()) {
            case FREE -> class_2561.method_43471("screen.djobs.tree.reset_cost.free");
            case XP_LEVELS -> class_2561.method_43469("screen.djobs.tree.reset_cost.xp", price.xpLevels());
            case ITEM -> class_2561.method_43469("screen.djobs.tree.reset_cost.item",
                    price.itemCount(), class_7923.field_41178.method_10223(price.item()).method_7848());
            case XP_AND_ITEM -> class_2561.method_43469("screen.djobs.tree.reset_cost.xp_and_item",
                    price.xpLevels(), price.itemCount(), class_7923.field_41178.method_10223(price.item()).method_7848());
            case DISABLED -> class_2561.method_43471("screen.djobs.tree.reset_cost.disabled");
        };
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Example: armed at 10000, the first tick at or after 13000 zeroes the deadline and
        // refreshes, so the button shows its plain reset label again.
        if (confirmUntil != 0L && class_156.method_658() >= confirmUntil) {
            confirmUntil = 0L;
            refresh();
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The menu key closes this screen and reports the key as handled instead of passing it on.
        if (DJobsClient.OPEN_MENU.method_1417(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** A never-null progress: a fresh one when the player has none for this job. */
    private JobProgress progress() {
        // The fresh JobProgress is not stored in the player's map; it only gives refresh and
        // respecButton a level and unlock state to read.
        JobProgress progress = ClientJobData.player().getJobs().get(jobId);
        return progress != null ? progress : new JobProgress();
    }
}
