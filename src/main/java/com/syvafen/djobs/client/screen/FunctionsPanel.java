/*
 * Builds the admin panel's functions tab on the client and keeps it current. build() creates the
 * list, its remembered scroll and the status line; on the first build it shows a loading label and
 * asks the server for the functions, and update() stores the server's answer and redraws. Every
 * redraw goes through fill(), which clears the list, rebuilds the running-boost card and one card
 * per function, and puts the scroll position back. Edited parameter values live in the values map,
 * so they survive rebuilds, and the run button sends a copy of them. tick() has to be called
 * regularly so that a pending run confirmation expires and the boost countdowns move.
 */
package com.syvafen.djobs.client.screen;

import com.syvafen.djobs.admin.AdminFunction;
import com.syvafen.djobs.client.ClientJobData;
import com.syvafen.djobs.client.DJobsSounds;
import com.syvafen.djobs.command.DJobsCommands;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.dlib.client.ClientNetwork;
import com.syvafen.dlib.ui.component.ButtonComponent;
import com.syvafen.dlib.ui.component.Components;
import com.syvafen.dlib.ui.component.LabelComponent;
import com.syvafen.dlib.ui.component.TextBoxComponent;
import com.syvafen.dlib.ui.container.Containers;
import com.syvafen.dlib.ui.container.FlowLayout;
import com.syvafen.dlib.ui.core.HorizontalAlignment;
import com.syvafen.dlib.ui.core.Insets;
import com.syvafen.dlib.ui.core.Sizing;
import com.syvafen.dlib.ui.core.Surface;
import com.syvafen.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;

/**
 * The admin panel's "functions" tab: one card per admin function the server sends.
 * Its parameters can be edited and the function run from the card.
 */
public final class FunctionsPanel {

    /**
     * A confirm-flagged function runs only if its second click lands inside this window. For
     * example, a first click at 10000 ms sets the deadline to 13000; a second click at 12500 runs
     * the function, while a click at 13000 or later only asks again.
     */
    private static final long CONFIRM_MS = 3000L;
    /**
     * Read on every rebuild, so the layout widths follow the panel's current width.
     */
    private final IntSupplier width;
    /** The long lists of the Admin Panel keep their scroll across refreshes. */
    private final UiParts.ScrollMemory scrolls;
    /**
     * build() uses the null state to choose between showing the loading label with a request and
     * filling the cards; fillCards reads this map directly.
     */
    private Map<ResourceLocation, AdminFunction> functions = null; // null = requested, not answered
    /**
     * Parameter values per function id, seeded with defaults the first time functionCard sees an
     * id. update() does not clear them, so edits outlive both rebuilds and fresh payloads.
     */
    private final Map<ResourceLocation, Map<String, String>> values = new HashMap<>();
    /** Command chains shown expanded. Collapsed, the chip still says what running the card will do. */
    private final Set<ResourceLocation> expandedPreviews = new HashSet<>();
    /** A confirm-flagged function waiting for its second click. */
    private ResourceLocation confirming = null;
    /**
     * A Util.getMillis() deadline that only matters while confirming is non-null.
     */
    private long confirmUntil = 0;

    /**
     * Assigned by build(); update() and tick() treat a null list as meaning the tab has not been
     * built yet.
     */
    private FlowLayout list;
    private UiParts.KeptScroll scroll;
    private StatusLine status;

    /**
     * Only keeps the width source and the shared scroll memory; no widget exists until build()
     * runs.
     */
    public FunctionsPanel(final IntSupplier width, final UiParts.ScrollMemory scrolls) {
        this.width = width;
        this.scrolls = scrolls;
    }

    /**
     * Creates new widgets on every call. The "admin:functions" key links the scroll to the shared
     * memory, so its position carries over between builds.
     */
    public FlowLayout build() {
        this.list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(4).padding(Insets.right(8));
        this.scroll = scrolls.create("admin:functions", list);
        this.status = new StatusLine(() -> Component.translatable("screen.djobs.admin.functions.status_hint")
                .withStyle(ChatFormatting.DARK_GRAY), width.getAsInt() - 20);

        final FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        page.child(scroll);
        page.child(status.label());

        // The request goes out only while nothing has been received; after that, later builds
        // reuse the cached map, and only reload() asks again.
        if (functions == null) {
            list.child(UiParts.label(Component.translatable("screen.djobs.admin.loading")
                    .withStyle(ChatFormatting.GRAY)));
            ClientNetwork.send(new DJobsNetworking.AdminRequestFunctionsPayload());
        } else {
            fill();
        }
        return page;
    }

    /** Asks the server for the functions again. */
    public void reload() {
        ClientNetwork.send(new DJobsNetworking.AdminRequestFunctionsPayload());
    }

    /**
     * Keeps the functions even when the tab is not open. The status message is shown only once the
     * list exists, because show needs a built status line.
     */
    public void update(final DJobsNetworking.AdminFunctionsPayload payload) {
        this.functions = payload.functions();
        if (list == null) {
            return; // not the open tab — remembered anyway
        }
        fill();
        status.show(new JobService.Outcome(payload.success(), payload.message()));
    }

    /**
     * Forwarded every frame. status stays null until build(), hence the guard.
     */
    public void frame() {
        if (status != null) {
            status.frame();
        }
    }

    /**
     * Checks the expiry before anything else. That branch returns right after fill(), because
     * fill() also rebuilds the boost card and the countdown step would have nothing left to do.
     */
    public void tick() {
        if (list == null) {
            return;
        }
        // A pending confirmation runs out on its own, back to the honest label.
        if (confirming != null && Util.getMillis() >= confirmUntil) {
            confirming = null;
            fill();
            return;
        }

        // The boosts card counts down in place; it is rebuilt only when the set of
        // running boosts changes.
        final List<XpBoosts.Info> running = runningBoosts();
        // Compares the running boosts with the rows shown, element by element and in order. When a
        // boost reaches zero seconds it drops out of runningBoosts, the lists no longer match, and
        // the card is rebuilt without that row.
        if (!running.equals(shownBoosts.stream().map(ShownBoost::boost).toList())) {
            fill();
            return;
        }
        // While the set is unchanged only the label texts are replaced, so nothing moves and the
        // scroll stays still.
        for (ShownBoost shown : shownBoosts) {
            shown.label().text(boostLine(shown.boost()));
        }
    }

    /** A boost row remembering which label to adjust each second. */
    private record ShownBoost(XpBoosts.Info boost, LabelComponent label) {}

    /**
     * eventsCard fills this in runningBoosts order, which is what lets the equality check in
     * tick() work.
     */
    private final List<ShownBoost> shownBoosts = new ArrayList<>();

    /**
     * Shared width for every editor and for the run button; the editors' literal 124 widths match
     * it.
     */
    private static final int EDITOR_W = 124;
    private static final int EDITOR_H = 16;
    /**
     * Right-hand inset of the footer and the left inset of the command lines, so both line up with
     * the card's inner edge.
     */
    private static final int PANEL_PAD = 4;

    /** Boosts still running. */
    private static List<XpBoosts.Info> runningBoosts() {
        // Keeps the order of the settings list and drops every boost whose remaining seconds are
        // zero or fewer.
        return ClientJobData.settings().boosts().stream()
                .filter(b -> ClientJobData.boostSecondsLeft(b) > 0)
                .toList();
    }

    /**
     * Called again on every tick for each shown row, so the formatted time left counts down.
     */
    private static Component boostLine(final XpBoosts.Info boost) {
        return Theme.adapt(Component.translatable(
                "screen.djobs.boost.line",
                boost.target().displayName(),
                XpBoosts.multiplierText(boost.percent()),
                DJobsCommands.formatDuration(ClientJobData.boostSecondsLeft(boost)))
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * The position is read before clearing, because clearing changes the content height the scroll
     * depends on. This needs list and scroll from build().
     */
    private void fill() {
        final double position = scroll.position();
        list.clearChildren();
        fillCards();
        scroll.restore(position);
    }

    /**
     * When the map is empty the empty state replaces the function cards, but a boost card is still
     * shown above it. Function cards follow the map's iteration order.
     */
    private void fillCards() {
        // The running boosts live on the admin panel — it is the place to stop one.
        eventsCard();

        if (functions.isEmpty()) {
            list.child(UiParts.emptyState(
                    Items.COMMAND_BLOCK,
                    Component.translatable("screen.djobs.admin.functions.none.title"),
                    Component.translatable("screen.djobs.admin.functions.none"),
                    width.getAsInt() - 40, false));
            return;
        }
        functions.forEach((id, function) -> list.child(functionCard(id, function)));
    }

    /**
     * shownBoosts is cleared even when no boost runs, so tick() never updates a label that has
     * been removed.
     */
    private void eventsCard() {
        shownBoosts.clear();
        final List<XpBoosts.Info> boosts = runningBoosts();
        if (boosts.isEmpty()) {
            return;
        }

        final FlowLayout card = UiParts.card(Sizing.fill(100), 0xFFC234);
        card.child(UiParts.label(Component.literal("⚡ ").append(Component.translatable("screen.djobs.boost.title"))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
        for (XpBoosts.Info boost : boosts) {
            // Boost line and its stop button.
            final FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
            row.gap(6).verticalAlignment(VerticalAlignment.CENTER);
            final LabelComponent line = UiParts.label(boostLine(boost));
            shownBoosts.add(new ShownBoost(boost, line));
            row.child(line);
            row.child(UiParts.hSpacer());
            final ButtonComponent stop = UiParts.accentButton(
                    Component.translatable("screen.djobs.admin.functions.stop").withStyle(ChatFormatting.WHITE),
                    0x9A3A34,
                    b -> runCommand("djobs boost stop " + boost.target().id()));
            stop.verticalSizing(Sizing.fixed(16));
            row.child(stop);
            card.child(row);
        }
        list.child(card);
    }

    /** Runs a fixed command without parameters — from a button, there is nothing to fill in. */
    private static void runCommand(final String command) {
        // player is null outside a world, in which case the command is dropped without notice.
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.connection.sendCommand(command);
        }
    }

    /**
     * computeIfAbsent seeds the defaults only once per id, in a LinkedHashMap that keeps parameter
     * order; allCommands relies on that order when it writes the function argument list.
     */
    private FlowLayout functionCard(final ResourceLocation id, final AdminFunction function) {
        final Map<String, String> current = values.computeIfAbsent(id, k -> {
            final Map<String, String> defaults = new LinkedHashMap<>();
            function.parameters().forEach(p -> defaults.put(p.id(), p.defaultValue()));
            return defaults;
        });

        // Widths derive from one budget: everything in a card fits the card's inner area.
        final int cardContent = width.getAsInt() - 16 - 8 - 16;
        final FlowLayout card = UiParts.card(Sizing.fill(100), function.color());
        card.gap(4);

        // Head: item icon, name (with the id as a tooltip) and the summary.
        final FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        head.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        head.child(UiParts.itemSlot(function.icon(), function.color()));
        final FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(2);
        text.child(UiParts.label(AdminFunction.displayName(id, function).copy()
                        .withColor(Theme.color(function.color())).withStyle(ChatFormatting.BOLD))
                .tooltip(Component.literal(id.toString()).withStyle(ChatFormatting.DARK_GRAY)));
        final Component description = AdminFunction.displayDescription(id, function);
        // An empty description leaves out the line altogether instead of adding an empty label.
        if (!description.getString().isEmpty()) {
            text.child(UiParts.label(description.copy().withStyle(ChatFormatting.GRAY))
                    .maxWidth(cardContent - 30));
        }
        head.child(text);
        card.child(head);

        // The chip shows the first command and how many follow — the full list opens
        // beneath the card, only on demand. Its text is cut to the room left beside the
        // run button.
        final int chipWidth = cardContent - EDITOR_W - 16;
        final FlowLayout previewChip = Containers.horizontalFlow(Sizing.content(), Sizing.fixed(EDITOR_H));
        previewChip.padding(Insets.horizontal(4)).verticalAlignment(VerticalAlignment.CENTER);
        previewChip.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(Theme.light() ? 0xFF555555 : 0xFF3A3A3A)));
        final LabelComponent preview = Components.label(Component.empty());
        preview.shadow(false);
        previewChip.child(preview);

        // This is captured once per build; toggling triggers a full fill(), so every lambda below
        // sees the new state.
        final boolean expanded = expandedPreviews.contains(id);
        // The command list fills in place — no rebuild, so the editor fields keep their
        // content and their focus.
        final FlowLayout fullList = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        fullList.padding(Insets.of(2, 2, 2, 2));
        fullList.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(Theme.light() ? 0xFF555555 : 0xFF3A3A3A)));

        // Runs once while the card is built and again on each text edit. It rewrites the chip
        // label and, when the list is open, the command lines inside the same fullList.
        final Runnable updatePreview = () -> {
            final List<String> commands = allCommands(function, current);
            final Component chipText = expanded
                    ? Component.literal("▼ ").withColor(0x7FD47F)
                            .append(Component.translatable("screen.djobs.admin.functions.commands", commands.size())
                                    .withColor(0xD0D0D0))
                    : Component.literal("▶ ").withColor(0x7FD47F)
                            .append(Component.literal(previewCommand(function, current)).withColor(0xD0D0D0));
            preview.text(UiParts.fitToWidth(chipText, chipWidth - 8,
                    net.minecraft.client.Minecraft.getInstance().font));

            if (expanded) {
                fullList.clearChildren();
                for (int i = 0; i < commands.size(); i++) {
                    fullList.child(commandLine(i + 1, commands.get(i), cardContent, i < commands.size() - 1));
                }
            }
        };

        // Clicking the chip toggles the full list.
        previewChip.tooltip(Component.translatable(expanded
                ? "screen.djobs.admin.functions.preview_hide"
                : "screen.djobs.admin.functions.preview_show")
                .withStyle(ChatFormatting.GRAY));
        // Only the left button (0) toggles. remove returns false when the id was absent, and in
        // that case the id is added. fill is queued through tell so the card is not torn down
        // while its own click is still being handled.
        previewChip.mouseDown().subscribe((x, y, button) -> {
            if (button != 0) {
                return false;
            }
            if (!expandedPreviews.remove(id)) {
                expandedPreviews.add(id);
            }
            DJobsSounds.playUi(SoundEvents.UI_BUTTON_CLICK.value(), 0.3F, 1.0F);
            Minecraft.getInstance().tell(this::fill);
            return true;
        });
        UiParts.handCursor(previewChip);

        // Parameters sit in a recessed panel, one row each.
        if (!function.parameters().isEmpty()) {
            final FlowLayout panel = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
            panel.padding(Insets.of(2, 2, 6, 4));
            panel.surface(Surface.flat(Theme.light() ? 0x1A000000 : 0x40000000)
                    .and(Surface.outline(Theme.light() ? 0x26000000 : 0x26FFFFFF)));
            final List<AdminFunction.Parameter> parameters = function.parameters();
            for (int i = 0; i < parameters.size(); i++) {
                final FlowLayout row = parameterRow(parameters.get(i), current, updatePreview);
                // The divider as the rows' own — the recess around them already supplies
                // the outermost.
                if (i < parameters.size() - 1) {
                    row.surface(ROW_DIVIDER);
                }
                panel.child(row);
            }
            card.child(panel);
        }

        // Chain + run.
        final FlowLayout footer = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        footer.verticalAlignment(VerticalAlignment.CENTER).padding(Insets.right(PANEL_PAD));
        updatePreview.run(); // fill the chip once
        footer.child(previewChip);
        footer.child(UiParts.hSpacer());
        // True only for the card that holds the pending confirmation and only before its deadline,
        // so an expired state shows the plain run label even before tick() clears it.
        final boolean asking = id.equals(confirming) && Util.getMillis() < confirmUntil;
        final ButtonComponent run = UiParts.primaryButton(
                asking
                        ? Component.translatable("screen.djobs.tree.reset_confirm")
                        : Component.literal("▶ ").append(Component.translatable("screen.djobs.admin.functions.run")),
                // Red means danger — a pending confirmation must look like it.
                asking ? 0xA83A32 : 0x3F8F2A,
                b -> {
                    // A function without the confirm flag runs at once. A flagged one arms on its
                    // first click. Clicking a different flagged card moves the pending
                    // confirmation there, because confirming holds a single id.
                    if (function.confirm() && (!id.equals(confirming) || Util.getMillis() >= confirmUntil)) {
                        // First click only asks — running takes the second.
                        confirming = id;
                        confirmUntil = Util.getMillis() + CONFIRM_MS;
                    } else {
                        // Clearing this before sending means the next click on a flagged card has
                        // to confirm again.
                        confirming = null;
                        // A copy — the packet keeps its own map while the screen
                        // refills.
                        ClientNetwork.send(new DJobsNetworking.RunAdminFunctionPayload(id, new LinkedHashMap<>(current)));
                    }
                    // The refill swaps the button between the run label and the confirm label in
                    // either case.
                    Minecraft.getInstance().tell(this::fill);
                });
        // Fixed size, the same button in every case.
        run.sizing(Sizing.fixed(EDITOR_W), Sizing.fixed(18));
        // The hint appears only on a flagged card that is not already waiting for its second
        // click.
        if (function.confirm() && !asking) {
            run.tooltip(Component.translatable("screen.djobs.admin.functions.confirm_hint")
                    .withStyle(ChatFormatting.GRAY));
        }
        footer.child(run);
        card.child(footer);

        // Full command list below the footer.
        if (expanded) {
            // fullList is built for every card but attached only when the card is open;
            // updatePreview fills its lines only in that case too.
            card.child(fullList);
        }
        return card;
    }

    /** Between parameters a single line is enough — the recessed panel around them already
     *  IS a wall on every side. */
    private static final Surface ROW_DIVIDER = (ctx, c) ->
            ctx.fill(c.x(), c.y() + c.height() - 1, c.x() + c.width(), c.y() + c.height(),
                    Theme.light() ? 0x18000000 : 0x18FFFFFF);

    /**
     * A function reference comes before the command list. For example, commands ["give $(p)
     * stone", "say hi"] with p=Steve give "give Steve stone  (+1)"; an empty command list gives an
     * empty string.
     */
    private static String previewCommand(final AdminFunction function, final Map<String, String> current) {
        if (function.function().isPresent()) {
            return "function " + function.function().get();
        }
        final String first = function.commands().isEmpty() ? "" : function.commands().get(0);
        return fillIn(first, current) + (function.commands().size() > 1
                ? "  (+" + (function.commands().size() - 1) + ")" : "");
    }

    /** One command of the expanded chain: its number and its substituted line. */
    private static FlowLayout commandLine(final int number, final String command,
                                          final int cardContent, final boolean divider) {
        // TOP alignment keeps the badge level with the first line when a long command wraps.
        final FlowLayout line = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        line.gap(6).padding(Insets.of(3, 3, 3, PANEL_PAD)).verticalAlignment(VerticalAlignment.TOP);
        if (divider) {
            // A faint divider — the chain should read as one thing, not as a box of boxes.
            line.surface((ctx, c) -> ctx.fill(c.x() + 2, c.y() + c.height() - 1,
                    c.x() + c.width() - 2, c.y() + c.height(), 0xFF2E2E2E));
        }
        // The number is a step: order matters, so it has to read as one.
        final FlowLayout badge = Containers.horizontalFlow(Sizing.fixed(12), Sizing.fixed(10));
        badge.horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);
        badge.surface(Surface.flat(0xFF2F4A2F));
        badge.child(Components.label(Component.literal(String.valueOf(number)).withColor(0x9FE09F)).shadow(false));
        line.child(badge);
        line.child(Components.label(Component.literal("/").withColor(0x7FD47F)
                .append(Component.literal(command).withColor(0xD8D8D8))).shadow(false)
                .maxWidth(cardContent - 34)); // a full-width one is allowed to break into lines
        return line;
    }

    /**
     * The function form makes one line that carries every current value as key:value, comma-joined
     * inside braces, in map order and inserted exactly as typed. For example, amount=5 and
     * player=Steve give "function <id> {amount:5,player:Steve}".
     */
    private static List<String> allCommands(final AdminFunction function,
                                            final Map<String, String> current) {
        if (function.function().isPresent()) {
            return List.of("function " + function.function().get() + " {"
                    + current.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                    .collect(Collectors.joining(",")) + "}");
        }
        return function.commands().stream().map(c -> fillIn(c, current)).toList();
    }

    /**
     * Replaces every literal "$(key)" with its value, one entry after another in map order;
     * placeholders with no entry stay as they are. For example, "tp $(who) $(x)" with who=Alex and
     * x=10 gives "tp Alex 10".
     */
    private static String fillIn(String command, final Map<String, String> current) {
        for (Map.Entry<String, String> e : current.entrySet()) {
            command = command.replace("$(" + e.getKey() + ")", e.getValue());
        }
        return command;
    }

    private FlowLayout parameterRow(final AdminFunction.Parameter parameter,
                                    final Map<String, String> current,
                                    final Runnable updatePreview) {
        // The row is 22 px tall, 6 px taller than the editors, so it leaves space around them.
        final FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(EDITOR_H + 6));
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER);
        // The range appended to the name, glance-legible on the row itself.
        final MutableComponent name = parameter.displayName().copy();
        final boolean number = parameter.type() == AdminFunction.Type.INTEGER
                || parameter.type() == AdminFunction.Type.DECIMAL;
        // A minimum at or below -1e9 counts as unbounded, so no range is printed. For example, min
        // 1 and max 64 append "  1–64".
        if (number && parameter.min() > -1e9) {
            name.append(Component.literal("  " + format(parameter.min()) + "–" + format(parameter.max()))
                    .withStyle(ChatFormatting.GRAY));
        }
        row.child(UiParts.label(name));
        row.child(UiParts.hSpacer());

        final String value = current.getOrDefault(parameter.id(), parameter.defaultValue());
        final FlowLayout editor = switch (parameter.type()) {
            case INTEGER -> integerEditor(parameter, value, current, updatePreview);
            case BOOLEAN -> booleanEditor(parameter, value, current);
            case CHOICE -> choiceEditor(parameter, value, current);
            // DECIMAL and every other type without its own editor fall through to the plain text
            // field.
            default -> textEditor(parameter, value, current, updatePreview, EDITOR_W);
        };
        row.child(editor);
        return row;
    }

    private FlowLayout booleanEditor(final AdminFunction.Parameter parameter, final String value,
                                     final Map<String, String> current) {
        // Any value other than exactly "true" shows as off.
        final boolean on = value.equals("true");
        final FlowLayout box = Containers.horizontalFlow(Sizing.fixed(124), Sizing.fixed(EDITOR_H));
        // 124 / 2 = 62, and the off half takes 124 - 62 = 62, so the two halves always add up to
        // the full width.
        final int half = (124) / 2;
        for (boolean option : new boolean[]{true, false}) {
            final boolean selected = option == on;
            final ButtonComponent part = UiParts.accentButton(
                    Component.translatable(option ? "screen.djobs.admin.on" : "screen.djobs.admin.off")
                            .withStyle(selected ? ChatFormatting.WHITE : ChatFormatting.GRAY),
                    // Only the CHOSEN half turns: green = on, red = off, the resting
                    // half stays quiet.
                    selected ? (option ? 0x3F8F2A : 0x9A3A34)
                            : (Theme.light() ? 0x7A8494 : 0x33394A),
                    b -> {
                        // Clicking the half that is already selected stores the same value again
                        // and refills.
                        current.put(parameter.id(), String.valueOf(option));
                        Minecraft.getInstance().tell(this::fill);
                    });
            part.sizing(Sizing.fixed(option ? half : 124 - half), Sizing.fixed(EDITOR_H));
            box.child(part);
        }
        return box;
    }

    private FlowLayout choiceEditor(final AdminFunction.Parameter parameter, final String value,
                                    final Map<String, String> current) {
        final List<AdminFunction.Choice> choices = parameter.choices();
        // The current value matches by value — anything else starts at the first entry.
        int index = 0;
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).value().equals(value)) {
                index = i;
            }
        }
        // With no choices the raw value is shown, and pick ignores every click.
        final AdminFunction.Choice shown = choices.isEmpty()
                ? new AdminFunction.Choice(value, Optional.empty()) // no choices: show the value as-is
                : choices.get(index);

        // Cycling instead of a dropdown floating over its neighbors: the next entry is
        // one click and everything stays put.
        final int count = Math.max(1, choices.size());
        final int previous = (index - 1 + count) % count;
        final int next = (index + 1) % count;
        final java.util.function.IntConsumer pick = chosen -> {
            if (choices.isEmpty()) {
                return;
            }
            current.put(parameter.id(), choices.get(chosen).value());
            Minecraft.getInstance().tell(this::fill);
        };

        // One neutral slate on all parts.
        final int slate = Theme.light() ? 0x5C6B80 : 0x3D4757;
        final FlowLayout box = Containers.horizontalFlow(Sizing.fixed(124), Sizing.fixed(EDITOR_H));
        final ButtonComponent left = UiParts.accentButton(
                Component.literal("‹").withStyle(ChatFormatting.WHITE), slate, b -> pick.accept(previous));
        left.sizing(Sizing.fixed(14), Sizing.fixed(EDITOR_H));

        // The middle cycles forward too.
        final ButtonComponent middle = UiParts.accentButton(
                UiParts.fitToWidth(shown.displayName().copy().withStyle(ChatFormatting.WHITE),
                        90, net.minecraft.client.Minecraft.getInstance().font),
                slate, b -> pick.accept(next));
        // 14 + 96 + 14 = 124 px, the same width as every other editor.
        middle.sizing(Sizing.fixed(96), Sizing.fixed(EDITOR_H));
        middle.tooltip(Component.translatable("screen.djobs.admin.functions.choice_count",
                        index + 1, choices.size())
                .withStyle(ChatFormatting.GRAY));

        final ButtonComponent right = UiParts.accentButton(
                Component.literal("›").withStyle(ChatFormatting.WHITE), slate, b -> pick.accept(next));
        right.sizing(Sizing.fixed(14), Sizing.fixed(EDITOR_H));
        box.child(left);
        box.child(middle);
        box.child(right);
        return box;
    }

    private FlowLayout integerEditor(final AdminFunction.Parameter parameter, final String value,
                                     final Map<String, String> current,
                                     final Runnable updatePreview) {
        final FlowLayout box = Containers.horizontalFlow(Sizing.fixed(124), Sizing.fixed(EDITOR_H));
        box.gap(1).verticalAlignment(VerticalAlignment.CENTER);

        // Steps from the stored value, which the text field keeps current on each keystroke. Text
        // that cannot be parsed restarts from the minimum, and the result is clamped to the range
        // cast to long. For example, 60 with Shift and + gives 70, which is clamped to a max of
        // 64.
        final java.util.function.IntConsumer step = direction -> {
            long now;
            try {
                now = Long.parseLong(current.getOrDefault(parameter.id(), parameter.defaultValue()).trim());
            } catch (final NumberFormatException e) {
                now = (long) parameter.min();
            }
            // Shift steps a bit further; the range still has the last word.
            final long amount = net.minecraft.client.gui.screens.Screen.hasShiftDown() ? 10L : 1L;
            final long next = Math.max((long) parameter.min(),
                    Math.min((long) parameter.max(), now + direction * amount));
            current.put(parameter.id(), String.valueOf(next));
            // A full refill is needed here because the text field only picks up the new value when
            // it is rebuilt with it.
            Minecraft.getInstance().tell(this::fill);
        };

        final Component hint = Component.translatable("screen.djobs.admin.functions.step_hint")
                .withStyle(ChatFormatting.GRAY);
        final int minusEdge = EDITOR_H;
        final ButtonComponent minus = UiParts.accentButton(
                Component.literal("−").withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD),
                // Down = warm, up = green — the direction colored in, not just
                // the signs.
                0x9A3A34, b -> step.accept(-1));
        minus.sizing(Sizing.fixed(minusEdge), Sizing.fixed(minusEdge));
        minus.tooltip(hint);
        final ButtonComponent plus = UiParts.accentButton(
                Component.literal("+").withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD),
                0x3F8F2A, b -> step.accept(1));
        plus.sizing(Sizing.fixed(minusEdge), Sizing.fixed(minusEdge));
        plus.tooltip(hint);

        box.child(minus);
        // The field gets 124 - 2 × (16 + 1) = 90 px between the two 16 px buttons.
        box.child(textEditor(parameter, value, current, updatePreview, EDITOR_W - 2 * (minusEdge + 1)));
        box.child(plus);
        return box;
    }

    private FlowLayout textEditor(final AdminFunction.Parameter parameter, final String value,
                                  final Map<String, String> current,
                                  final Runnable updatePreview, final int boxWidth) {
        final FlowLayout frame = Containers.horizontalFlow(Sizing.fixed(boxWidth), Sizing.fixed(EDITOR_H));
        frame.padding(Insets.of(4, 0, 4, 2)).verticalAlignment(VerticalAlignment.CENTER);
        frame.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(Theme.light() ? 0xFF555555 : 0xFF4A4A4A)));

        // The field is 6 px narrower than its frame, so it sits inside the frame's padding.
        final TextBoxComponent box = Components.textBox(Sizing.fixed(boxWidth - 6));
        box.setBordered(false);
        box.setMaxLength(100);
        box.setValue(value);
        // Without this, the field starts scrolled to the value's end instead of its start.
        box.moveCursorToStart(false);
        // Each keystroke updates the value and the preview in place; a fill() here would rebuild
        // the field and take away its focus.
        box.onChanged().subscribe(text -> {
            current.put(parameter.id(), text);
            updatePreview.run();
        });
        frame.child(box);
        return frame;
    }

    /**
     * Whole numbers print without a fraction, so 64.0 becomes "64", while 0.5 stays "0.5".
     */
    private static String format(final double number) {
        return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
    }
}
