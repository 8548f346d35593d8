/*
 * Draws one job's skill tree inside a clipped panel, pans it when the player drags, and asks the
 * server to unlock a node on click. Each draw reads the job definition and the player's progress
 * from ClientJobData. It centres the view once, then paints a parallax tiled background, then the
 * connector lines, then the nodes, and records the node under the cursor in hovered. The tooltip
 * and the mouse-up handler both read that hovered field, so they act on whatever was drawn last
 * frame. A press stores its point, a drag pans only after a small threshold, and a release without
 * a drag sends UnlockNodePayload only for a node that TreeRules reports as AVAILABLE.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.job.TreeBackground;
import com.syvafen.djobs.job.tree.TreeBonus;
import com.syvafen.djobs.job.tree.TreeNode;
import com.syvafen.djobs.job.tree.TreeRules;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.base.BaseComponent;
import com.syvafen.dlib.ui.core.Sizing;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The node-graph panel: draws a job's skill tree, pans when dragged and sends an
 * unlock request when an available node is clicked.
 */
public class TreeCanvas extends BaseComponent {

    /**
     * Grid spacing in pixels: a node at grid (2, 1) is centred at (ox + 68, oy + 34).
     */
    private static final int CELL = 34;
    /**
     * Half the node box size, so each box is 24 px square; the hover test in draw uses the same
     * value.
     */
    private static final int HALF = 12;
    private static final int TOOLTIP_WIDTH = 200;

    /**
     * Number of motes drawn each frame when the background enables particles.
     */
    private static final int MOTES = 28;

    private final ResourceLocation jobId;

    /**
     * Pixel offset from the panel origin to grid (0, 0). Drag deltas make it fractional, and draw
     * truncates it to an int.
     */
    private double panX, panY;
    /**
     * Stays false until centerOn succeeds; after that the player's pan is kept between frames.
     */
    private boolean centered = false;

    /**
     * Set during draw and read by the tooltip and by onMouseUp.
     */
    private TreeNode hovered = null;
    /**
     * Press point, used to tell a click from a drag.
     */
    private double pressX, pressY;
    private boolean dragging = false;

    public TreeCanvas(ResourceLocation jobId) {
        this.jobId = jobId;
        sizing(Sizing.fill(100), Sizing.expand());
    }

    @Override
    public void draw(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        var job = ClientJobData.jobs().get(jobId);
        if (job == null) return;
        JobProgress progress = progress();
        int pointsPerLevel = ClientJobData.settings().jobPointsPerLevel();
        // centerOn returns early while width is 0 or the tree is empty, so centring is retried
        // each frame until layout gives the panel a size.
        if (!centered) centerOn(job);

        graphics.enableScissor(x, y, x + width, y + height);
        drawBackground(graphics, job);

        int ox = x + (int) panX;
        int oy = y + (int) panY;

        // Edges are drawn before nodes so the node boxes cover the line ends. Parent ids that
        // match no node are skipped.
        for (TreeNode node : job.tree()) {
            for (String parentId : node.parents()) {
                find(job, parentId).ifPresent(parent -> {
                    boolean active = progress.isUnlocked(parent.id()) && progress.isUnlocked(node.id());
                    boolean reached = progress.isUnlocked(parent.id());
                    // Both ends unlocked gives the job colour forced opaque, parent only unlocked
                    // gives light grey, and otherwise dark grey.
                    int color = active ? 0xFF000000 | job.color() : reached ? 0xFFA0A0A0 : 0xFF4A4A4A;
                    connect(graphics, ox + parent.x() * CELL, oy + parent.y() * CELL,
                            ox + node.x() * CELL, oy + node.y() * CELL, color);
                });
            }
        }

        // Cleared every frame so moving off a node ends its tooltip.
        hovered = null;
        boolean inside = isInBoundingBox(mouseX, mouseY);
        for (TreeNode node : job.tree()) {
            int cx = ox + node.x() * CELL;
            int cy = oy + node.y() * CELL;
            // The test is inclusive, so each node's hit area is 25 px square. If boxes overlap,
            // the later node in the list wins.
            boolean isHovered = inside && Math.abs(mouseX - cx) <= HALF && Math.abs(mouseY - cy) <= HALF;
            if (isHovered) hovered = node;
            drawNode(graphics, node, TreeRules.state(job, progress, node, pointsPerLevel), cx, cy, isHovered, job.color());
        }

        graphics.disableScissor();
        // Drawn after the scissor is disabled so the outline is not clipped.
        graphics.renderOutline(x, y, width, height, 0xFF000000);
    }

    private void drawBackground(GuiGraphics graphics, com.syvafen.djobs.job.JobDefinition job) {
        var background = job.background().orElse(TreeBackground.DEFAULT);
        int ts = background.tileSize();
        // The background moves at half the pan speed. floorMod keeps the offset in [0, ts): with
        // panX = -50 and ts = 16, (int) -25 floorMod 16 gives 7, so the first column starts at x -
        // 9.
        int scrollX = Math.floorMod((int) (panX / 2), ts);
        int scrollY = Math.floorMod((int) (panY / 2), ts);
        ResourceLocation main = background.textureFile();

        // Starting one tile before the panel edge makes partly visible tiles cover the border.
        for (int drawX = x - ts + scrollX; drawX < x + width; drawX += ts) {
            for (int drawY = y - ts + scrollY; drawY < y + height; drawY += ts) {
                // This is the tile's world index, and it does not depend on pan. drawX - x -
                // panX/2 is always a whole multiple of ts, so a tile keeps its texture while the
                // view scrolls.
                int tx = Math.floorDiv(drawX - x - (int) (panX / 2), ts);
                int ty = Math.floorDiv(drawY - y - (int) (panY / 2), ts);
                ResourceLocation texture = tileTexture(background, main, tx, ty);
                // The whole texture is stretched over a ts by ts square, because the UV region and
                // the texture size are both 1 by 1.
                graphics.blit(texture, drawX, drawY, ts, ts, 0, 0, 1, 1, 1, 1);
            }
        }

        // Darkness is scaled to an alpha over black: 0.5 gives alpha 127.
        graphics.fill(x, y, x + width, y + height, (int) (background.darkness() * 255) << 24);
        // Soft fade bands at the top and bottom edges of the panel.
        int fade = Math.min(28, height / 4);
        graphics.fillGradient(x, y, x + width, y + fade, 0x90000000, 0x00000000);
        graphics.fillGradient(x, y + height - fade, x + width, y + height, 0x00000000, 0x90000000);
        // A faint wash of the job colour over the middle band gives every tree its own tint.
        int tint = 0x1C000000 | (job.color() & 0x00FFFFFF);
        // These two gradients rise from transparent at quarter height to alpha 0x1C at the middle,
        // then fall back to transparent at three quarters.
        graphics.fillGradient(x, y + height / 4, x + width, y + height / 2, job.color() & 0x00FFFFFF, tint);
        graphics.fillGradient(x, y + height / 2, x + width, y + height * 3 / 4, tint, job.color() & 0x00FFFFFF);

        // Motes use the job colour unless the background names its own particle colour.
        if (background.particles()) drawMotes(graphics, background.particleColor().orElse(job.color()));
    }

    private static net.minecraft.resources.ResourceLocation tileTexture(
            TreeBackground background, net.minecraft.resources.ResourceLocation main, int tx, int ty) {
        if (background.scatter().isEmpty()) return main;
        // Hashes the tile coordinates into a roll in [0, 1), using the low 24 bits divided by
        // 2^24. The same tile always rolls the same value.
        long h = (long) tx * 73856093L ^ (long) ty * 19349663L;
        h = (h ^ (h >>> 13)) * 25214903917L;
        double roll = (h ^ (h >>> 17)) & 0xFFFFFFL;
        roll /= (double) 0x1000000L;
        double acc = 0;
        // Chances add up in list order. With chances 0.1 and 0.05, a roll below 0.1 picks the
        // first texture, 0.1 to 0.15 picks the second, and anything higher falls back to the main
        // texture.
        for (TreeBackground.Scatter scatter : background.scatter()) {
            acc += scatter.chance();
            if (roll < acc) return scatter.textureFile();
        }
        return main;
    }

    /** Drifting motes, deterministic per job so the field doesn't reshuffle every frame. */
    private void drawMotes(GuiGraphics graphics, int color) {
        double time = (double) net.minecraft.Util.getMillis() / 1000.0;
        // The generator is re-created from the same seed every frame, so each mote gets the same
        // base position, speed and phase each time and only time moves it. Changing the order of
        // the next calls reshuffles the field.
        var random = new java.util.Random(jobId.hashCode());
        for (int i = 0; i < MOTES; i++) {
            double baseX = random.nextDouble();
            double baseY = random.nextDouble();
            double speed = 4 + random.nextDouble() * 8;
            double phase = random.nextDouble() * Math.PI * 2;
            // x sways ±6 px on a sine and wraps across the width. Math.max(1, width) avoids a
            // modulo by zero before layout.
            int px = x + Math.floorMod((long) (baseX * width + Math.sin(time * 0.6 + phase) * 6 + panX / 2), Math.max(1, width));
            // Motes rise at 4 to 12 px per second and wrap back to the bottom.
            int py = y + Math.floorMod((long) (baseY * height - time * speed + panY / 2), Math.max(1, height));
            // Twinkle runs from 0.35 to 1.0, which gives an alpha from 52 to 150.
            float twinkle = 0.35f + 0.65f * (float) (0.5 + 0.5 * Math.sin(time * 1.7 + phase));
            // About one mote in four is 2 px square.
            int size = random.nextInt(4) == 0 ? 2 : 1;
            int alpha = (int) (twinkle * 150);
            graphics.fill(px, py, px + size, py + size, (alpha << 24) | (color & 0x00FFFFFF));
        }
    }

    /** Stepped connector: horizontal out of the parent, vertical, horizontal into the child. */
    private static void connect(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        // If parent and child share a column, the horizontal parts have zero length. If they share
        // a row, the vertical part does.
        int midX = (x1 + x2) / 2;
        horizontal(graphics, x1, midX, y1, color);
        vertical(graphics, midX, y1, y2, color);
        horizontal(graphics, midX, x2, y2, color);
    }

    // Each segment is drawn as a 2-pixel line with a 1-pixel black border.
    private static void horizontal(GuiGraphics graphics, int x1, int x2, int y, int color) {
        int lo = Math.min(x1, x2), hi = Math.max(x1, x2);
        // The black fill is 4 px thick with a 2 px colour fill inside it. Ends are extended by a
        // pixel so segments meet cleanly at the corners.
        graphics.fill(lo - 1, y - 2, hi + 2, y + 2, 0xFF000000);
        graphics.fill(lo, y - 1, hi + 1, y + 1, color);
    }

    private static void vertical(GuiGraphics graphics, int x, int y1, int y2, int color) {
        int lo = Math.min(y1, y2), hi = Math.max(y1, y2);
        graphics.fill(x - 2, lo - 1, x + 2, hi + 2, 0xFF000000);
        graphics.fill(x - 1, lo, x + 1, hi + 1, color);
    }

    private void drawNode(GuiGraphics graphics, TreeNode node, TreeRules.NodeState state, int cx, int cy, boolean hovered, int jobColor) {
        int left = cx - HALF, top = cy - HALF, right = cx + HALF, bottom = cy + HALF;
        int border, center;
        switch (state) {
            case UNLOCKED -> { border = 0xFF000000 | jobColor; center = 0xFF3C3C3C; }
            case AVAILABLE -> {
                // The pulse repeats about every 1.57 s, so glow alpha swings between 0x60 and
                // 0xFF.
                float pulse = 0.5f + 0.5f * (float) Math.sin(net.minecraft.Util.getMillis() / 250.0);
                int glow = (int) (0x60 + 0x9F * pulse);
                border = (glow << 24) | 0xFFDD33;
                center = 0xFF2E2E2E;
                // The halo extends 3 px beyond the box at a third of the border's alpha.
                graphics.fill(left - 3, top - 3, right + 3, bottom + 3, ((glow / 3) << 24) | 0xFFDD33);
            }
            case EXCLUDED -> { border = 0xFF5A1E1E; center = 0xFF161616; }
            // Covers LOCKED and any other state.
            default -> { border = 0xFF3A3A3A; center = 0xFF1A1A1A; }
        }
        // A hovered node's white border replaces the state border.
        if (hovered) border = 0xFFFFFFFF;
        graphics.fill(left - 1, top - 1, right + 1, bottom + 1, border);
        graphics.fill(left, top, right, bottom, center);
        // The 16 px item icon is centred in the box.
        graphics.renderItem(new ItemStack(node.icon()), cx - 8, cy - 8);

        // Feedback marks are drawn over everything so they never hide behind the icon.
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Raising z by 300 lifts the darkening and marks above the rendered item.
        pose.translate(0, 0, 300);
        Font font = Minecraft.getInstance().font;

        // Locked and excluded nodes are darkened.
        if (state == TreeRules.NodeState.LOCKED || state == TreeRules.NodeState.EXCLUDED) {
            graphics.fill(left, top, right, bottom, 0xA0000000);
        }
        if (state == TreeRules.NodeState.UNLOCKED) {
            // Tick in the top-right corner of the box.
            graphics.drawString(font, "\u2714", right - 6, top + 1, 0xFF55FF55);
        }
        if (state == TreeRules.NodeState.EXCLUDED) {
            graphics.drawString(font, "\u2716", right - 6, top + 1, 0xFFFF5555);
        }
        pose.popPose();
    }

    @Override
    public boolean shouldDrawTooltip(double mouseX, double mouseY) {
        // Uses hovered as set by the last draw.
        return hovered != null;
    }

    @Override
    public void drawTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        var job = ClientJobData.jobs().get(jobId);
        if (hovered == null || job == null) return;
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : tooltip(job, hovered)) {
            // Blank lines are added as one empty row rather than split, so the spacer survives.
            if (line.getString().isEmpty()) wrapped.add(FormattedCharSequence.EMPTY);
            else wrapped.addAll(font.split(line, TOOLTIP_WIDTH));
        }
        graphics.renderTooltip(font, wrapped, mouseX, mouseY);
    }

    private List<Component> tooltip(com.syvafen.djobs.job.JobDefinition job, TreeNode node) {
        JobProgress progress = progress();
        int pointsPerLevel = ClientJobData.settings().jobPointsPerLevel();
        TreeRules.NodeState state = TreeRules.state(job, progress, node, pointsPerLevel);
        List<Component> lines = new ArrayList<>();

        // The title is the node name in bold, in the job colour, followed by one line per bonus.
        lines.add(nodeName(node).copy().withColor(job.color()).withStyle(ChatFormatting.BOLD));
        for (TreeBonus bonus : node.bonuses()) lines.add(bonus.describe());

        // The description shows only while Shift is held; otherwise a hint line takes its place.
        nodeDescription(node).ifPresent(description -> {
            if (Screen.hasShiftDown()) lines.add(description.copy().withStyle(ChatFormatting.GRAY));
            else lines.add(Component.translatable("screen.djobs.tree.hold_shift").withStyle(ChatFormatting.DARK_GRAY));
        });
        lines.add(Component.empty());

        switch (state) {
            case UNLOCKED -> {
                lines.add(Component.translatable("screen.djobs.tree.unlocked").withStyle(ChatFormatting.GREEN));
                // An unlocked node in a job that is not active gets an extra notice.
                if (!progress.isActive()) lines.add(Component.translatable("screen.djobs.tree.inactive").withStyle(ChatFormatting.GOLD));
            }
            // Names the node already taken in the same exclusive group, if TreeRules finds one.
            case EXCLUDED -> TreeRules.takenInGroup(job, progress, node).ifPresent(rival ->
                    lines.add(Component.translatable("screen.djobs.tree.excluded", nodeName(rival)).withStyle(ChatFormatting.RED)));
            // LOCKED and AVAILABLE nodes list each requirement with a tick or cross.
            default -> {
                if (!progress.isActive()) lines.add(Component.translatable("screen.djobs.tree.join_first").withStyle(ChatFormatting.RED));
                lines.add(requirement(progress.getLevel() >= node.level(),
                        Component.translatable("screen.djobs.tree.need_level", node.level())));
                int points = TreeRules.availablePoints(job, progress, pointsPerLevel);
                lines.add(requirement(points >= node.cost(),
                        Component.translatable("screen.djobs.tree.cost", node.cost(), points)));
                // The parent names are joined with the translated "or" separator.
                if (!TreeRules.parentsMet(progress, node)) {
                    MutableComponent parents = Component.empty();
                    for (int i = 0; i < node.parents().size(); i++) {
                        if (i > 0) parents.append(Component.translatable("screen.djobs.tree.or"));
                        find(job, node.parents().get(i)).ifPresent(parent -> parents.append(nodeName(parent)));
                    }
                    lines.add(requirement(false, Component.translatable("screen.djobs.tree.need_parent", parents)));
                }
                // The click hint appears only when onMouseUp would actually send the request.
                if (state == TreeRules.NodeState.AVAILABLE)
                    lines.add(Component.translatable("screen.djobs.tree.click").withStyle(ChatFormatting.YELLOW));
            }
        }

        // The fork note appears only for group nodes that are still open to choose.
        if (node.exclusiveGroup().isPresent() && state != TreeRules.NodeState.EXCLUDED && state != TreeRules.NodeState.UNLOCKED) {
            lines.add(Component.translatable("screen.djobs.tree.fork").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        return lines;
    }

    private java.util.Optional<Component> nodeDescription(TreeNode node) {
        // An explicit description wins. Otherwise the key is used only if the language has it, for
        // example job.djobs.miner.node.speed.description for job djobs:miner and node speed.
        if (node.description().isPresent()) return node.description();
        String key = "job." + jobId.getNamespace() + "." + jobId.getPath() + ".node." + node.id() + ".description";
        return net.minecraft.locale.Language.getInstance().has(key)
                ? java.util.Optional.of(Component.translatable(key)) : java.util.Optional.empty();
    }

    /**
     * Prefixes a tick or cross, and the colour covers the whole line.
     */
    private static Component requirement(boolean met, Component text) {
        return Component.literal(met ? "\u2714 " : "\u2716 ").append(text)
                .withStyle(met ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    private Component nodeName(TreeNode node) {
        return nodeName(jobId, node);
    }

    /** Explicit name, then the translation key, then the first bonus description, then the raw id. */
    public static Component nodeName(ResourceLocation jobId, TreeNode node) {
        // The key matches the description key without the .description suffix.
        if (node.name().isPresent()) return node.name().get();
        String key = "job." + jobId.getNamespace() + "." + jobId.getPath() + ".node." + node.id();
        if (net.minecraft.locale.Language.getInstance().has(key)) return Component.translatable(key);
        // Forced white so the name does not keep the bonus text's own colour.
        if (!node.bonuses().isEmpty()) return node.bonuses().get(0).describe().copy().withStyle(ChatFormatting.WHITE);
        return Component.literal(node.id());
    }

    @Override
    public boolean canFocus(FocusSource source) {
        // Only a mouse click can give this panel focus.
        return source == FocusSource.MOUSE_CLICK;
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go to the base component.
        if (button != 0) return super.onMouseDown(mouseX, mouseY, button);
        pressX = mouseX;
        pressY = mouseY;
        // Each press resets the drag flag so a new click is not taken for a drag.
        dragging = false;
        return true;
    }

    @Override
    public boolean onMouseDrag(double mouseX, double mouseY, double deltaX, double deltaY, int button) {
        if (button != 0) return super.onMouseDrag(mouseX, mouseY, deltaX, deltaY, button);
        // Panning starts once the pointer moves more than 3 px (x plus y distance) from the press.
        // Movement before that point does not pan.
        if (!dragging && (Math.abs(mouseX - pressX) + Math.abs(mouseY - pressY)) > 3) dragging = true;
        if (dragging) {
            panX += deltaX;
            panY += deltaY;
            var job = ClientJobData.jobs().get(jobId);
            // The pan is clamped after every move so the tree cannot be dragged out of view.
            if (job != null) clampPan(job);
        }
        return true;
    }

    @Override
    public boolean onMouseUp(double mouseX, double mouseY, int button) {
        // A release that ends a drag never unlocks anything.
        if (button != 0 || dragging) return super.onMouseUp(mouseX, mouseY, button);
        var job = ClientJobData.jobs().get(jobId);
        if (job == null || hovered == null) return true;
        // The state is checked again at release time. The sound plays as soon as the request is
        // sent, without waiting for any reply.
        if (TreeRules.state(job, progress(), hovered, ClientJobData.settings().jobPointsPerLevel())
                == TreeRules.NodeState.AVAILABLE) {
            ClientNetwork.send(new DJobsNetworking.UnlockNodePayload(jobId, hovered.id()));
            DJobsSounds.playUi(SoundEvents.PLAYER_LEVELUP, 0.6f, 1.4f);
        }
        return true;
    }

    private void centerOn(com.syvafen.djobs.job.JobDefinition job) {
        // centered stays false here, so draw retries on the next frame.
        if (job.tree().isEmpty() || width == 0) return;
        int minX = job.tree().stream().mapToInt(TreeNode::x).min().orElse(0);
        int maxX = job.tree().stream().mapToInt(TreeNode::x).max().orElse(0);
        int minY = job.tree().stream().mapToInt(TreeNode::y).min().orElse(0);
        int maxY = job.tree().stream().mapToInt(TreeNode::y).max().orElse(0);
        // Puts the centre of the node grid's bounding box at the panel centre. For width 200 and
        // grid x from 0 to 4, panX = 100 - 2 * 34 = 32.
        panX = width / 2.0 - (minX + maxX) / 2.0 * CELL;
        panY = height / 2.0 - (minY + maxY) / 2.0 * CELL;
        centered = true;
    }

    private void clampPan(com.syvafen.djobs.job.JobDefinition job) {
        if (job.tree().isEmpty()) return;
        // Node extents in pixels, including half a box on each side.
        int minX = job.tree().stream().mapToInt(TreeNode::x).min().orElse(0) * CELL - HALF;
        int maxX = job.tree().stream().mapToInt(TreeNode::x).max().orElse(0) * CELL + HALF;
        int minY = job.tree().stream().mapToInt(TreeNode::y).min().orElse(0) * CELL - HALF;
        int maxY = job.tree().stream().mapToInt(TreeNode::y).max().orElse(0) * CELL + HALF;
        int margin = 30;
        // Keeps at least 30 px of the tree's extent inside the panel. For width 200 with minX -12
        // and maxX 148, panX is held between -118 and 182.
        panX = Math.max(margin - maxX, Math.min(width - margin - minX, panX));
        panY = Math.max(margin - maxY, Math.min(height - margin - minY, panY));
    }

    private static Optional<TreeNode> find(com.syvafen.djobs.job.JobDefinition job, String id) {
        // Returns the first node with a matching id, or empty if there is none.
        return job.tree().stream().filter(node -> node.id().equals(id)).findFirst();
    }

    private JobProgress progress() {
        JobProgress progress = ClientJobData.player().getJobs().get(jobId);
        // When the player has no progress for this job, a new JobProgress is used so callers need
        // no null check.
        return progress != null ? progress : new JobProgress();
    }
}
