package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.DJobsClient;
import com.syvafen.djobs.config.DJobsConfigModel;
import com.syvafen.djobs.config.ResetPrice;
import com.syvafen.djobs.config.ServerSettings;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.tree.TreeRules;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.LabelComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.UIAdapter;
import com.syvafen.dlib.ui.core.VerticalAlignment;
import com.syvafen.dlib.ui.screen.BaseUIScreen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * The talent-tree workspace for one job: a top bar (back button, the job's icon and styled name,
 * level, available points, and the respec button) over the {@link TreeCanvas}.
 */
public class TreeScreen extends BaseUIScreen<FlowLayout> implements RefreshableScreen {

    /** The panel fills most of the screen, within absolute bounds so it reads at any resolution. */
    private int panelWidth() {
        return UiParts.panelSize(this.width, 360, 640, 0.7);
    }
    private int panelHeight() {
        return UiParts.panelSize(this.height, 240, 420, 0.85);
    }
    /** The panel holding the top bar, the canvas and the hint. */
    private FlowLayout panel;
    /** The grey hint below the canvas, which wraps (and so grows) with the panel's width. */
    private LabelComponent hint;

    /** How long a respec click waits for its confirming second click. */
    private static final long CONFIRM_MS = 3000;

    private final ResourceLocation jobId;
    private final Screen parent;
    /** The top bar, refilled by {@link #refresh()} so spends update the point count live. */
    private FlowLayout topBar;
    private long confirmUntil = 0;

    public TreeScreen(ResourceLocation jobId, Screen parent) {
        super(Component.translatable("screen.djobs.tree.title"));
        this.jobId = jobId;
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        if (panel != null) panel.sizing(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        if (hint != null) hint.maxWidth(panelWidth() - 16);
    }

    @Override
    protected @NotNull UIAdapter<FlowLayout> createAdapter() {
        return UIAdapter.create(this, Containers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        // The panel on a translucent scrim that doesn't pause the game.
        root.surface(Surface.VANILLA_TRANSLUCENT)
            .horizontalAlignment(HorizontalAlignment.CENTER)
            .verticalAlignment(VerticalAlignment.CENTER);

        panel = Containers.verticalFlow(Sizing.fixed(panelWidth()), Sizing.fixed(panelHeight()));
        panel.surface(Theme.panel()).padding(Insets.of(8));
        panel.gap(5);

        topBar = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        topBar.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        panel.child(topBar);

        panel.child(new TreeCanvas(jobId));
        // A short grey hint below the canvas.
        hint = UiParts.label(Component.translatable("screen.djobs.tree.hint").withStyle(ChatFormatting.DARK_GRAY));
        hint.maxWidth(panelWidth() - 16);
        panel.child(hint);

        root.child(panel);
        refresh();
    }

    /** Rebuilds the top bar's dynamic bits - available points and the respec button's state. */
    @Override
    public void refresh() {
        if (topBar == null) return;
        JobDefinition job = ClientJobData.jobs().get(jobId);
        if (job == null) {
            // The job is no longer known, e.g. after a reload while the screen was open.
            UiParts.goBack(parent);
            return;
        }
        JobProgress progress = progress();
        ServerSettings settings = ClientJobData.settings();
        int points = TreeRules.availablePoints(job, progress, settings.jobPointsPerLevel());

        topBar.clearChildren();
        topBar.child(UiParts.button(Component.translatable("screen.djobs.back"),
                b -> UiParts.goBack(parent)));
        topBar.child(UiParts.itemSlot(job.icon(), job.color()));
        topBar.child(UiParts.label(JobDefinition.displayName(jobId, job).copy()
                .withColor(job.color()).withStyle(ChatFormatting.BOLD)));
        topBar.child(UiParts.label(Component.translatable("screen.djobs.level", progress.getLevel())
                .withStyle(ChatFormatting.GRAY)));
        topBar.child(UiParts.hSpacer());
        topBar.child(UiParts.label(Component.translatable("screen.djobs.talents.points", points)
                .withStyle(points > 0 ? ChatFormatting.AQUA : ChatFormatting.GRAY)));
        topBar.child(respecButton(progress, settings));
        topBar.child(UiParts.button(Component.literal("×"), b -> onClose())
                .sizing(Sizing.fixed(14), Sizing.fixed(14))
                .tooltip(Component.translatable("screen.djobs.close")));
    }

    private com.syvafen.dlib.ui.core.Component respecButton(JobProgress progress, ServerSettings settings) {
        boolean confirming = Util.getMillis() < confirmUntil;
        ButtonComponent button = UiParts.button(confirming
                ? Component.translatable("screen.djobs.tree.reset_confirm").withStyle(ChatFormatting.BOLD)
                : Component.translatable("screen.djobs.tree.reset"), b -> {
            if (Util.getMillis() < confirmUntil) {
                ClientNetwork.send(new DJobsNetworking.RespecPayload(jobId));
                confirmUntil = 0;
            } else {
                confirmUntil = Util.getMillis() + CONFIRM_MS;
            }
            refresh();
        });
        // Nothing to reset without unlocks, and DISABLED disables the reset feature outright.
        boolean allowed = settings.talentReset().cost() != DJobsConfigModel.RespecCost.DISABLED;
        button.active(allowed && progress.hasUnlockedAny());
        if (confirming) UiParts.paint(button, 0xA83A32);
        return UiParts.withTooltip(button, List.of(respecCostText(settings.talentReset())));
    }

    /** Describes what a talent reset costs, for the button's tooltip. */
    public static Component respecCostText(ResetPrice price) {
        return switch (price.cost()) {
            case FREE -> Component.translatable("screen.djobs.tree.reset_cost.free");
            case XP_LEVELS -> Component.translatable("screen.djobs.tree.reset_cost.xp", price.xpLevels());
            case ITEM -> Component.translatable("screen.djobs.tree.reset_cost.item",
                    price.itemCount(), BuiltInRegistries.ITEM.get(price.item()).getDescription());
            case XP_AND_ITEM -> Component.translatable("screen.djobs.tree.reset_cost.xp_and_item",
                    price.xpLevels(), price.itemCount(), BuiltInRegistries.ITEM.get(price.item()).getDescription());
            case DISABLED -> Component.translatable("screen.djobs.tree.reset_cost.disabled");
        };
    }

    @Override
    public void tick() {
        super.tick();
        // Let the confirmation lapse on its own, repainting the button back to its calm state.
        if (confirmUntil != 0 && Util.getMillis() >= confirmUntil) {
            confirmUntil = 0;
            refresh();
        }
    }

    /** The menu keybinding closes the screen. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (DJobsClient.OPEN_MENU.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The player's progress in this job, or fresh progress if there is none yet. */
    private JobProgress progress() {
        JobProgress progress = ClientJobData.player().getJobs().get(jobId);
        return progress != null ? progress : new JobProgress();
    }
}
