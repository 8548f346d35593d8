/*
 * Renders one job's skill tree as a pannable canvas and turns clicks on pickable nodes into unlock
 * requests sent to the server. Each frame, draw reads the job definition and the player's progress
 * from ClientJobData. It paints the background, then the connectors, then the nodes, and records
 * which node lies under the cursor in hovered. The tooltip and mouse-up handlers then act on that
 * recorded node, so they depend on the last drawn frame. The pan offset is shared by drawing,
 * background parallax, dragging and clamping; it is set once by centerOn and then moved only by
 * drags.
 */
package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.TreeBackground;
import com.syvafen.fabric.djobs.job.tree.TreeBonus;
import com.syvafen.fabric.djobs.job.tree.TreeNode;
import com.syvafen.fabric.djobs.job.tree.TreeRules;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.base.BaseComponent;
import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * The draggable skill tree. Nodes and connectors are drawn with plain GUI rect fills;
 * the view centers on the tree when first drawn and can be dragged to pan.
 */
public class TreeCanvas extends BaseComponent {

    /**
     * Grid spacing in pixels: a node at grid (2, 1) sits 68 px right and 34 px down from the pan
     * origin.
     */
    private static final int CELL = 34;
    /**
     * Half the node square's side, so a node is 24 px wide plus a 1 px border, leaving an 8 px gap
     * between neighbours. It is also the hover radius: the hit box spans 25 px per axis.
     */
    private static final int HALF = 12;
    /**
     * Pixel width that tooltip lines are wrapped to.
     */
    private static final int TOOLTIP_WIDTH = 200;

    private final class_2960 jobId;
    /**
     * Pan offsets in pixels, added to the component's corner to place grid origin (0,0);
     * fractional drag deltas accumulate here and are truncated only when drawing.
     */
    private double panX;
    private double panY;
    /**
     * Stays false until centerOn succeeds; it cannot succeed while the width is 0 or the tree is
     * empty, so centering is retried each frame until then.
     */
    private boolean centered = false;
    /**
     * Node under the cursor as of the last draw; read by the tooltip and click handlers, null when
     * nothing is hovered.
     */
    private TreeNode hovered = null;

    /**
     * Press position of the left button and whether movement since then has passed the drag
     * threshold, which separates a click from a pan.
     */
    private double pressX, pressY;
    private boolean dragging = false;

    public TreeCanvas(class_2960 jobId) {
        this.jobId = jobId;
        this.sizing(Sizing.fill(100), Sizing.expand());
    }

    @Override
    public void draw(class_332 ctx, int mouseX, int mouseY, float partialTicks, float delta) {
        // The job can be absent from the client data, in which case nothing, not even the border,
        // is drawn.
        JobDefinition job = ClientJobData.jobs().get(jobId);
        if (job == null) return;
        JobProgress progress = progress();
        int pointsPerLevel = ClientJobData.settings().jobPointsPerLevel();

        if (!centered) centerOn(job);

        ctx.method_44379(this.x, this.y, this.x + this.width, this.y + this.height);
        drawBackground(ctx, job);

        int ox = this.x + (int) panX;
        int oy = this.y + (int) panY;

        // Connectors are drawn in a pass before any node, so node squares cover the line ends at
        // their centres.
        for (TreeNode node : job.tree()) {
            for (String parentId : node.parents()) {
                find(job, parentId).ifPresent(parent -> {
                    boolean active = progress.isUnlocked(parent.id()) && progress.isUnlocked(node.id());
                    boolean reachable = progress.isUnlocked(parent.id());
                    // Both ends unlocked gives the opaque job colour, only the parent unlocked
                    // gives light grey, otherwise dark grey. A parent id with no matching node
                    // draws no connector.
                    int color = active ? (0xFF000000 | job.color())
                        : reachable ? 0xFFA0A0A0
                        : 0xFF4A4A4A;
                    connect(ctx, ox + parent.x() * CELL, oy + parent.y() * CELL,
                        ox + node.x() * CELL, oy + node.y() * CELL, color);
                });
            }
        }

        // Reset before the loop so a frame where the cursor is outside or between nodes clears the
        // previous hover.
        hovered = null;
        boolean mouseInside = this.isInBoundingBox(mouseX, mouseY);
        for (TreeNode node : job.tree()) {
            int cx = ox + node.x() * CELL;
            int cy = oy + node.y() * CELL;
            // Hover needs the cursor inside the component as well, so a node clipped off the edge
            // cannot be hovered through the surrounding UI.
            boolean isHovered = mouseInside && Math.abs(mouseX - cx) <= HALF && Math.abs(mouseY - cy) <= HALF;
            if (isHovered) hovered = node;
            drawNode(ctx, node, TreeRules.state(job, progress, node, pointsPerLevel),
                cx, cy, isHovered, job.color());
        }

        ctx.method_44380();

        // Outline drawn after the bracketed region closes, so it sits on the component edge.
        ctx.method_49601(this.x, this.y, this.width, this.height, 0xFF000000);
    }

    private void drawBackground(class_332 ctx, JobDefinition job) {
        TreeBackground bg = job.background().orElse(TreeBackground.DEFAULT);
        int size = bg.tileSize();
        // Pan at half speed so it reads as a distant layer.
        int offX = Math.floorMod((int) (panX / 2), size);
        // Parallax offset into one tile. With panX 50 and tile size 32, (int)25 gives offset 25;
        // with panX -50, floorMod(-25, 32) gives 7, keeping it in [0, size).
        int offY = Math.floorMod((int) (panY / 2), size);
        net.minecraft.class_2960 texture = bg.textureFile();

        // Starts one tile before the edge so the partial tile left by the offset still covers the
        // left and top rims.
        for (int x = this.x - size + offX; x < this.x + this.width; x += size) {
            for (int y = this.y - size + offY; y < this.y + this.height; y += size) {
                // Which tile this is on the world grid; scatter picks a texture by it.
                int column = Math.floorDiv(x - this.x - (int) (panX / 2), size);
                int row = Math.floorDiv(y - this.y - (int) (panY / 2), size);
                ctx.method_25293(tileTexture(bg, texture, column, row), x, y, size, size, 0, 0, 1, 1, 1, 1);
            }
        }

        // Darken the art so the nodes and connectors stay readable on top of it.
        ctx.method_25294(this.x, this.y, this.x + this.width, this.y + this.height,
            ((int) (bg.darkness() * 255)) << 24);

        // Soft vignette: fade to dark at the top and bottom edges.
        int fadeH = Math.min(28, this.height / 4);
        ctx.method_25296(this.x, this.y, this.x + this.width, this.y + fadeH, 0x90000000, 0x00000000);
        ctx.method_25296(this.x, this.y + this.height - fadeH, this.x + this.width, this.y + this.height,
            0x00000000, 0x90000000);

        // A faint wash of the job's own color, strongest in the middle.
        int tint = job.color();
        // Job colour at alpha 0x1C. The bands below fade from alpha 0 at a quarter of the height
        // to this at the middle and back to 0 at three quarters.
        int tintClear = (0x1C << 24) | (tint & 0x00FFFFFF);
        ctx.method_25296(this.x, this.y + this.height / 4, this.x + this.width, this.y + this.height / 2,
            tint & 0x00FFFFFF, tintClear);
        ctx.method_25296(this.x, this.y + this.height / 2, this.x + this.width, this.y + this.height * 3 / 4,
            tintClear, tint & 0x00FFFFFF);

        if (bg.particles()) {
            drawMotes(ctx, bg.particleColor().orElse(tint));
        }
    }

    /**
     * Picks the texture for a given tile: the main one, or an alternate when the scatter
     * roll says so. The roll is a hash of the tile's grid position, so a tile keeps its
     * texture from frame to frame and while panning.
     */
    private static net.minecraft.class_2960 tileTexture(
        TreeBackground bg, net.minecraft.class_2960 main, int tx, int ty
    ) {
        // Without scatter options every tile uses the main texture and the hash is skipped.
        if (bg.scatter().isEmpty()) return main;
        long hash = (tx * 73856093L) ^ (ty * 19349663L);
        hash = (hash ^ (hash >>> 13)) * 25214903917L;
        // Takes the low 24 bits of the mixed hash over 2^24, giving a roll in [0, 1).
        double roll = ((hash ^ (hash >>> 17)) & 0xFFFFFFL) / 16777216.0;
        double cumulative = 0;
        // Chances are summed in list order. With chances 0.1 and 0.05, a roll of 0.12 picks the
        // second option and 0.2 falls through to main. Chances summing to 1 or more leave main
        // unused.
        for (TreeBackground.Scatter option : bg.scatter()) {
            cumulative += option.chance();
            if (roll < cumulative) return option.textureFile();
        }
        return main;
    }

    private static final int MOTES = 28;

    /**
     * Ambient motes over the tree, tinted to the job. Each keeps its own start position,
     * speed, size and phase, seeded from the job id, so they move independently but
     * stay consistent between frames.
     */
    private void drawMotes(class_332 ctx, int tint) {
        double t = (class_156.method_658() / 1000.0);
        // Reseeded from the job id each frame, so the i-th mote draws the same base values every
        // frame. Adding or reordering rng calls below reshuffles every mote.
        Random rng = new Random(jobId.hashCode());
        for (int i = 0; i < MOTES; i++) {
            double baseX = rng.nextDouble();
            double baseY = rng.nextDouble();
            // Upward speed of 4 to 12 px per second. One mote in four is 2 px wide; the rest are 1
            // px.
            double speed = 4 + rng.nextDouble() * 8;
            double drift = rng.nextDouble() * Math.PI * 2;
            int size = rng.nextInt(4) == 0 ? 2 : 1;

            // Drift upward and sway on their own phase, wrapping around the panel.
            int mx = this.x + Math.floorMod(
                (long) (baseX * this.width + Math.sin(t * 0.6 + drift) * 6 + panX / 2), Math.max(1, this.width));
            // Positions wrap with floorMod over the panel size, so a mote leaving the top
            // re-enters at the bottom. Math.max guards against a zero size.
            int my = this.y + Math.floorMod(
                (long) (baseY * this.height - t * speed + panY / 2), Math.max(1, this.height));

            // Twinkle between faint and present.
            float twinkle = 0.35f + 0.65f * (float) (0.5 + 0.5 * Math.sin(t * 1.7 + drift));
            // Twinkle runs from 0.35 to 1, giving alpha from 52 to 150.
            int alpha = (int) (twinkle * 150);
            ctx.method_25294(mx, my, mx + size, my + size, (alpha << 24) | (tint & 0x00FFFFFF));
        }
    }

    /** Hook/stepped connector from a parent node to a child node. */
    private static void connect(class_332 ctx, int px, int py, int cx, int cy, int color) {
        // The connector runs across at the parent's height to the midpoint column, down or up
        // there, then across at the child's height. Parent x 0 and child x 68 turn at x 34.
        int midX = (px + cx) / 2;
        horizontal(ctx, px, midX, py, color);
        vertical(ctx, midX, py, cy, color);
        horizontal(ctx, midX, cx, cy, color);
    }

    private static void horizontal(class_332 ctx, int x1, int x2, int y, int color) {
        int lo = Math.min(x1, x2), hi = Math.max(x1, x2);
        // A 4 px black band is drawn first and a 2 px coloured core on top, giving a 1 px outline.
        // The hi+2 and hi+1 extents reach past the far end so joined segments meet at corners.
        ctx.method_25294(lo - 1, y - 2, hi + 2, y + 2, 0xFF000000);
        ctx.method_25294(lo, y - 1, hi + 1, y + 1, color);
    }

    private static void vertical(class_332 ctx, int x, int y1, int y2, int color) {
        int lo = Math.min(y1, y2), hi = Math.max(y1, y2);
        // Same outline-then-core layering as horizontal, turned vertical.
        ctx.method_25294(x - 2, lo - 1, x + 2, hi + 2, 0xFF000000);
        ctx.method_25294(x - 1, lo, x + 1, hi + 1, color);
    }

    // ---- node --------------------------------------------------------------

    /**
     * Draws a node as a bordered square with its item icon. The border carries the
     * state: job color = unlocked, pulsing gold = pickable, dimmed = locked or excluded.
     */
    private void drawNode(class_332 ctx, TreeNode node, TreeRules.NodeState state,
                          int cx, int cy, boolean hovered, int jobColor) {
        int left = cx - HALF, top = cy - HALF, right = cx + HALF, bottom = cy + HALF;

        int border, fill;
        // LOCKED and any other state use the default grey.
        switch (state) {
            case UNLOCKED -> { border = 0xFF000000 | jobColor; fill = 0xFF3C3C3C; }
            case AVAILABLE -> {
                float pulse = 0.5f + 0.5f * (float) Math.sin(class_156.method_658() / 250.0);
                // The pulse has a period of about 1.57 s and swings alpha from 0x60 (96) to 0xFF
                // (255). The glow drawn 3 px around the node uses a third of that, 32 to 85.
                int a = (int) (0x60 + 0x9F * pulse);
                border = (a << 24) | 0x00FFDD33;
                fill = 0xFF2E2E2E;
                ctx.method_25294(left - 3, top - 3, right + 3, bottom + 3, ((a / 3) << 24) | 0x00FFDD33);
            }
            case EXCLUDED -> { border = 0xFF5A1E1E; fill = 0xFF161616; }
            default -> { border = 0xFF3A3A3A; fill = 0xFF1A1A1A; }
        }
        // Hover overrides every state's border with white.
        if (hovered) border = 0xFFFFFFFF;

        ctx.method_25294(left - 1, top - 1, right + 1, bottom + 1, border);
        ctx.method_25294(left, top, right, bottom, fill);

        // Item stack icon.
        ctx.method_51427(new net.minecraft.class_1799(node.icon()), cx - 8, cy - 8);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 300);
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        if (state == TreeRules.NodeState.LOCKED || state == TreeRules.NodeState.EXCLUDED) {
            ctx.method_25294(left, top, right, bottom, 0xA0000000);
        }
        if (state == TreeRules.NodeState.UNLOCKED) {
            ctx.method_25303(font, "✔", right - 6, top + 1, 0xFF55FF55);
        }
        if (state == TreeRules.NodeState.EXCLUDED) {
            ctx.method_25303(font, "✖", right - 6, top + 1, 0xFFFF5555);
        }
        ctx.method_51448().method_22909();
    }

    // ---- tooltip -----------------------------------------------------------

    @Override
    public boolean shouldDrawTooltip(double mouseX, double mouseY) {
        // Uses the hover recorded by the last draw, not the coordinates passed in.
        return hovered != null;
    }

    @Override
    public void drawTooltip(class_332 ctx, int mouseX, int mouseY, float partialTicks, float delta) {
        JobDefinition job = ClientJobData.jobs().get(jobId);
        if (hovered == null || job == null) return;
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        List<net.minecraft.class_5481> lines = new ArrayList<>();
        for (net.minecraft.class_2561 line : tooltip(job, hovered)) {
            // Empty components, such as the spacer from tooltip, become a single blank line;
            // wrapping them would produce no line.
            if (line.getString().isEmpty()) {
                lines.add(net.minecraft.class_5481.field_26385);
            } else {
                // Every other line is wrapped to TOOLTIP_WIDTH and may become several lines.
                lines.addAll(font.method_1728(line, TOOLTIP_WIDTH));
            }
        }
        ctx.method_51447(font, lines, mouseX, mouseY);
    }

    private net.minecraft.class_2561 nodeDescription(TreeNode node) {
        if (node.description().isPresent()) return node.description().get();
        // Falls back to the translation key job.<namespace>.<id>.node.<node>.description.
        String key = "job." + jobId.method_12836() + "." + jobId.method_12832()
            + ".node." + node.id() + ".description";
        // Returns null when neither an explicit description nor a translation exists, so callers
        // must check for null.
        return net.minecraft.class_2477.method_10517().method_4678(key)
            ? net.minecraft.class_2561.method_43471(key) : null;
    }

    private List<net.minecraft.class_2561> tooltip(JobDefinition job, TreeNode node) {
        JobProgress progress = progress();
        int rate = ClientJobData.settings().jobPointsPerLevel();
        // State is recomputed here with the same inputs as draw, so the tooltip agrees with the
        // node's border.
        TreeRules.NodeState state = TreeRules.state(job, progress, node, rate);
        List<net.minecraft.class_2561> lines = new ArrayList<>();
        lines.add(nodeName(node).method_27661().method_54663(job.color())
            .method_27692(net.minecraft.class_124.field_1067));

        // Bonuses are always listed.
        for (TreeBonus bonus : node.bonuses()) {
            lines.add(bonus.describe());
        }
        // Flavor text, shown only while shift is held; otherwise a hint line.
        var description = nodeDescription(node);
        // Nodes with no description get neither the text nor the shift hint.
        if (description != null) {
            if (net.minecraft.class_437.method_25442()) {
                lines.add(description.method_27661()
                    .method_27692(net.minecraft.class_124.field_1080));
            } else {
                lines.add(net.minecraft.class_2561.method_43471("screen.djobs.tree.hold_shift")
                    .method_27692(net.minecraft.class_124.field_1063));
            }
        }
        // Blank spacer between the descriptive part and the status part.
        lines.add(net.minecraft.class_2561.method_43473());

        switch (state) {
            case UNLOCKED -> {
                lines.add(net.minecraft.class_2561.method_43471("screen.djobs.tree.unlocked")
                    .method_27692(net.minecraft.class_124.field_1060));
                if (!progress.isActive()) lines.add(net.minecraft.class_2561.method_43471("screen.djobs.tree.inactive")
                    .method_27692(net.minecraft.class_124.field_1065));
            }
            // Excluded nodes name the node already taken in their group; if none is found, no
            // status line is added.
            case EXCLUDED -> TreeRules.takenInGroup(job, progress, node)
                .ifPresent(taken -> lines.add(net.minecraft.class_2561
                    .method_43469("screen.djobs.tree.excluded", nodeName(taken))
                    .method_27692(net.minecraft.class_124.field_1061)));
            // Covers AVAILABLE, LOCKED and any other state. Level, cost and parent checks are each
            // listed with a tick or cross, so the player sees which ones fail.
            default -> {
                if (!progress.isActive()) lines.add(net.minecraft.class_2561.method_43471("screen.djobs.tree.join_first")
                    .method_27692(net.minecraft.class_124.field_1061));
                lines.add(requirement(progress.getLevel() >= node.level(),
                    net.minecraft.class_2561.method_43469("screen.djobs.tree.need_level", node.level())));
                // Points left after spending, computed with the same per-level rate used for the
                // node state.
                int available = TreeRules.availablePoints(job, progress, rate);
                lines.add(requirement(available >= node.cost(), net.minecraft.class_2561
                    .method_43469("screen.djobs.tree.cost", node.cost(), available)));
                if (!TreeRules.parentsMet(progress, node)) {
                    net.minecraft.class_5250 parents = net.minecraft.class_2561.method_43473();
                    for (int i = 0; i < node.parents().size(); i++) {
                        // Parent names are joined with the translated "or" text, so any one
                        // unlocked parent is presented as sufficient.
                        if (i > 0) parents.method_10852(net.minecraft.class_2561.method_43471("screen.djobs.tree.or"));
                        find(job, node.parents().get(i))
                            .ifPresent(parent -> parents.method_10852(nodeName(parent)));
                    }
                    lines.add(requirement(false, net.minecraft.class_2561
                        .method_43469("screen.djobs.tree.need_parent", parents)));
                }
                if (state == TreeRules.NodeState.AVAILABLE) {
                    lines.add(net.minecraft.class_2561.method_43471("screen.djobs.tree.click")
                        .method_27692(net.minecraft.class_124.field_1054));
                }
            }
        }
        // The fork warning shows only on nodes still to be decided that belong to an exclusive
        // group.
        if (node.exclusiveGroup().isPresent() && state != TreeRules.NodeState.EXCLUDED
            && state != TreeRules.NodeState.UNLOCKED) {
            lines.add(net.minecraft.class_2561.method_43471("screen.djobs.tree.fork")
                .method_27695(net.minecraft.class_124.field_1080, net.minecraft.class_124.field_1056));
        }
        return lines;
    }

    private static net.minecraft.class_2561 requirement(boolean met, net.minecraft.class_2561 text) {
        // A tick or cross prefix and the text, styled with a met or unmet formatting code.
        return net.minecraft.class_2561.method_43470(met ? "✔ " : "✖ ").method_10852(text)
            .method_27692(met ? net.minecraft.class_124.field_1060 : net.minecraft.class_124.field_1061);
    }

    /**
     * A node's display name: its explicit name, else the translation key
     * job.<namespace>.<id>.node.<node>, else its first bonus, else its raw id.
     */
    public static net.minecraft.class_2561 nodeName(class_2960 jobId, TreeNode node) {
        if (node.name().isPresent()) return node.name().get();
        String key = "job." + jobId.method_12836() + "." + jobId.method_12832()
            + ".node." + node.id();
        if (net.minecraft.class_2477.method_10517().method_4678(key)) {
            return net.minecraft.class_2561.method_43471(key);
        }
        // Undeclared node: its first bonus reads better than a raw id.
        if (!node.bonuses().isEmpty()) {
            // Copies the first bonus's text before restyling, so the component the bonus returns
            // keeps its own style.
            return node.bonuses().get(0).describe()
                .method_27661().method_27692(net.minecraft.class_124.field_1068);
        }
        return net.minecraft.class_2561.method_43470(node.id());
    }

    private net.minecraft.class_2561 nodeName(TreeNode node) {
        return nodeName(jobId, node);
    }

    // ---- interaction -------------------------------------------------------

    @Override
    public boolean canFocus(Component.FocusSource source) {
        // Focus only from mouse clicks, so keyboard navigation skips the canvas.
        return source == Component.FocusSource.MOUSE_CLICK;
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        // Only the left button pans or clicks. Returning true claims the press so later drag and
        // release events reach this component.
        if (button != 0) return super.onMouseDown(mouseX, mouseY, button);
        pressX = mouseX;
        pressY = mouseY;
        dragging = false;
        return true;
    }

    @Override
    public boolean onMouseDrag(double mouseX, double mouseY, double deltaX, double deltaY, int button) {
        if (button != 0) return super.onMouseDrag(mouseX, mouseY, deltaX, deltaY, button);
        // A drag starts once the Manhattan distance from the press passes 3 px. Deltas before that
        // are dropped, so a slightly shaky click neither pans nor counts as a drag.
        if (!dragging && Math.abs(mouseX - pressX) + Math.abs(mouseY - pressY) > 3) dragging = true;
        if (dragging) {
            panX += deltaX;
            panY += deltaY;
            JobDefinition job = ClientJobData.jobs().get(jobId);
            // Clamped on each step, so the pan can never leave the allowed range between frames.
            if (job != null) clampPan(job);
        }
        return true;
    }

    @Override
    public boolean onMouseUp(double mouseX, double mouseY, int button) {
        // A release that ended a drag is not a click, so no unlock fires after panning.
        if (button != 0 || dragging) {
            return super.onMouseUp(mouseX, mouseY, button);
        }
        JobDefinition job = ClientJobData.jobs().get(jobId);
        // Uses the node hovered in the last frame, so a click only counts when the last draw saw
        // the cursor over a node.
        if (job == null || hovered == null) return true;
        TreeNode node = hovered;
        JobProgress progress = progress();
        int rate = ClientJobData.settings().jobPointsPerLevel();
        // The state is checked again before sending, so only nodes shown as pickable produce an
        // unlock payload and the sound.
        if (TreeRules.state(job, progress, node, rate) == TreeRules.NodeState.AVAILABLE) {
            ClientNetwork.send(new DJobsNetworking.UnlockNodePayload(jobId, node.id()));
            DJobsSounds.playUi(net.minecraft.class_3417.field_14709, 0.6f, 1.4f);
        }
        return true;
    }

    // ---- view --------------------------------------------------------------

    private void centerOn(JobDefinition job) {
        if (job.tree().isEmpty() || this.width == 0) return;
        int minX = job.tree().stream().mapToInt(TreeNode::x).min().orElse(0);
        int maxX = job.tree().stream().mapToInt(TreeNode::x).max().orElse(0);
        int minY = job.tree().stream().mapToInt(TreeNode::y).min().orElse(0);
        int maxY = job.tree().stream().mapToInt(TreeNode::y).max().orElse(0);
        // Puts the middle of the grid's bounding box at the component centre. With width 300 and
        // node x from 0 to 4, the middle is 2 × 34 = 68 and panX becomes 82.
        panX = this.width / 2.0 - ((minX + maxX) / 2.0) * CELL;
        panY = this.height / 2.0 - ((minY + maxY) / 2.0) * CELL;
        centered = true;
    }

    private void clampPan(JobDefinition job) {
        if (job.tree().isEmpty()) return;
        // Bounds of the node squares in pixels relative to the pan origin, widened by HALF so
        // whole squares count.
        int minX = job.tree().stream().mapToInt(TreeNode::x).min().orElse(0) * CELL - HALF;
        int maxX = job.tree().stream().mapToInt(TreeNode::x).max().orElse(0) * CELL + HALF;
        int minY = job.tree().stream().mapToInt(TreeNode::y).min().orElse(0) * CELL - HALF;
        int maxY = job.tree().stream().mapToInt(TreeNode::y).max().orElse(0) * CELL + HALF;
        int margin = 30;
        // Keeps at least 30 px of the tree inside each edge. With node x from 0 to 4 and width
        // 300, maxX is 148 and minX is -12, so panX stays between -118 and 282.
        panX = Math.max(margin - maxX, Math.min(this.width - margin - minX, panX));
        panY = Math.max(margin - maxY, Math.min(this.height - margin - minY, panY));
    }

    private static Optional<TreeNode> find(JobDefinition job, String id) {
        // Linear scan; with duplicate ids the first node in tree order wins.
        return job.tree().stream().filter(n -> n.id().equals(id)).findFirst();
    }

    private JobProgress progress() {
        JobProgress progress = ClientJobData.player().getJobs().get(jobId);
        // A player without an entry for this job gets a fresh JobProgress, so callers never handle
        // null; it is not stored in the player's map.
        return progress != null ? progress : new JobProgress();
    }
}
