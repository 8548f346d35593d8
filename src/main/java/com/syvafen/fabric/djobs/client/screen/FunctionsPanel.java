package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.admin.AdminFunction;
import com.syvafen.fabric.djobs.client.ClientJobData;
import com.syvafen.fabric.djobs.client.DJobsSounds;
import com.syvafen.fabric.djobs.command.DJobsCommands;
import com.syvafen.fabric.djobs.event.XpBoosts;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.dlib.client.ClientNetwork;
import com.syvafen.fabric.dlib.ui.component.ButtonComponent;
import com.syvafen.fabric.dlib.ui.component.Components;
import com.syvafen.fabric.dlib.ui.component.LabelComponent;
import com.syvafen.fabric.dlib.ui.component.TextBoxComponent;
import com.syvafen.fabric.dlib.ui.container.Containers;
import com.syvafen.fabric.dlib.ui.container.FlowLayout;
import com.syvafen.fabric.dlib.ui.core.HorizontalAlignment;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.Sizing;
import com.syvafen.fabric.dlib.ui.core.Surface;
import com.syvafen.fabric.dlib.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_746;

/**
 * "Functions" tab of the admin panel: running boosts with a stop button each, then one card per
 * admin function, each with typed inputs rendered from its declared parameters, a live preview
 * of the commands it will run, and a Run button that sends the values to the server.
 */
public final class FunctionsPanel {
    /** How long a run confirmation stays armed. */
    private static final long CONFIRM_MS = 3000;

    private final IntSupplier width;
    private final UiParts.ScrollMemory scrolls;
    private Map<class_2960, AdminFunction> functions = null; // null until the server's reply
    private final Map<class_2960, Map<String, String>> values = new HashMap<>();
    /** Functions whose full command list is currently unfolded. */
    private final Set<class_2960> expandedPreviews = new HashSet<>();
    /** The function waiting on its run confirmation, and until when that waiting counts. */
    private class_2960 confirming = null;
    private long confirmUntil = 0;

    private FlowLayout list;
    private UiParts.KeptScroll scroll;
    private StatusLine status;

    public FunctionsPanel(IntSupplier width, UiParts.ScrollMemory scrolls) {
        this.width = width;
        this.scrolls = scrolls;
    }

    public FlowLayout build() {
        list = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        list.gap(4).padding(Insets.right(8));
        scroll = scrolls.create("admin:functions", list);

        status = new StatusLine(() -> class_2561.method_43471("screen.djobs.admin.functions.status_hint")
                .method_27692(class_124.field_1063), width.getAsInt() - 20);
        FlowLayout page = Containers.verticalFlow(Sizing.fill(100), Sizing.expand());
        page.gap(4);
        page.child(scroll);
        page.child(status.label());

        if (functions == null) {
            list.child(UiParts.label(class_2561.method_43471("screen.djobs.admin.loading")
                    .method_27692(class_124.field_1080)));
            ClientNetwork.send(new DJobsNetworking.AdminRequestFunctionsPayload());
        } else {
            fill();
        }
        return page;
    }

    /** Re-pull the function catalogue from the server. */
    public void reload() {
        ClientNetwork.send(new DJobsNetworking.AdminRequestFunctionsPayload());
    }

    /** A reply (run or catalogue) arrived from the server. */
    public void update(DJobsNetworking.AdminFunctionsPayload payload) {
        functions = payload.functions();
        if (list == null) return; // panel not built yet
        fill();
        status.show(new JobService.Outcome(payload.success(), payload.message()));
    }

    /** Per-frame update of the status line. */
    public void frame() {
        if (status != null) status.frame();
    }

    /** Periodic tick: boost timers count down here. */
    public void tick() {
        if (list == null) return;
        // An expired confirmation is dropped so the Run button shows its normal label again.
        if (confirming != null && class_156.method_658() >= confirmUntil) {
            confirming = null;
            fill();
            return;
        }
        // Boosts appearing/expiring change the card set, not just its numbers — rebuild then.
        List<XpBoosts.Info> running = runningBoosts();
        if (!running.equals(shownBoosts.stream().map(ShownBoost::boost).toList())) {
            fill(); // restores the scroll itself
            return;
        }
        for (ShownBoost shown : shownBoosts) // the labels' identity is stable while the set matches
            shown.label().text(boostLine(shown.boost()));
    }

    /** The labels on screen right now, so the tick can update their text in place. */
    private record ShownBoost(XpBoosts.Info boost, LabelComponent label) {}
    private final List<ShownBoost> shownBoosts = new ArrayList<>();

    /** Boosts that still have time left, as the client last heard of them. */
    private static List<XpBoosts.Info> runningBoosts() {
        return ClientJobData.settings().boosts().stream()
                .filter(boost -> ClientJobData.boostSecondsLeft(boost) > 0)
                .toList();
    }

    /** The one boost line both the card builder and the ticker draw with. */
    private static class_2561 boostLine(XpBoosts.Info boost) {
        return Theme.adapt(class_2561.method_43469("screen.djobs.boost.line",
                        boost.target().displayName(), XpBoosts.multiplierText(boost.percent()),
                        DJobsCommands.formatDuration(ClientJobData.boostSecondsLeft(boost)))
                .method_27692(class_124.field_1054));
    }

    private void fill() {
        double position = scroll.position();
        list.clearChildren();
        fillCards();
        scroll.restore(position);
    }

    private void fillCards() {
        eventsCard();
        if (functions.isEmpty()) {
            list.child(UiParts.emptyState(class_1802.field_8866,
                    class_2561.method_43471("screen.djobs.admin.functions.none.title"),
                    class_2561.method_43471("screen.djobs.admin.functions.none"),
                    width.getAsInt() - 40, false));
            return;
        }
        functions.forEach((id, function) -> list.child(functionCard(id, function)));
    }

    /**
     * Running boosts with a stop button each. Shown only while at least one runs; the timers
     * count down in place (see {@link #tick()}).
     */
    private void eventsCard() {
        shownBoosts.clear();
        List<XpBoosts.Info> boosts = runningBoosts();
        if (boosts.isEmpty()) return;

        FlowLayout card = UiParts.card(Sizing.fill(100), 0xFFC234);
        card.child(UiParts.label(class_2561.method_43470("\u26a1 ")
                .method_10852(class_2561.method_43471("screen.djobs.boost.title"))
                .method_27695(class_124.field_1065, class_124.field_1067)));
        for (XpBoosts.Info boost : boosts) {
            FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
            row.gap(6).verticalAlignment(VerticalAlignment.CENTER);
            LabelComponent line = UiParts.label(boostLine(boost));
            shownBoosts.add(new ShownBoost(boost, line));
            row.child(line);
            row.child(UiParts.hSpacer());
            ButtonComponent stop = UiParts.accentButton(class_2561.method_43471("screen.djobs.admin.functions.stop")
                            .method_27692(class_124.field_1068), 0x9A3A34,
                    button -> runCommand("djobs boost stop " + boost.target().id()));
            stop.verticalSizing(Sizing.fixed(16));
            row.child(stop);
            card.child(row);
        }
        list.child(card);
    }

    /** Runs a command as the local player. */
    private static void runCommand(String command) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) player.field_3944.method_45730(command);
    }

    private static final int EDITOR_W = 124; // one editor width for every parameter type
    private static final int EDITOR_H = 16;
    private static final int PANEL_PAD = 4;

    private FlowLayout functionCard(class_2960 id, AdminFunction function) {
        Map<String, String> current = values.computeIfAbsent(id, key -> {
            Map<String, String> defaults = new LinkedHashMap<>();
            function.parameters().forEach(p -> defaults.put(p.id(), p.defaultValue()));
            return defaults;
        });

        int contentWidth = width.getAsInt() - 16 - 8 - 16; // panel width minus scrollbar and inset

        FlowLayout card = UiParts.card(Sizing.fill(100), function.color());
        card.gap(4);

        // Header: the function's icon as a slot, then the name in the function's own colour, the
        // description under it, and the raw id as a tooltip.
        FlowLayout head = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        head.gap(6).verticalAlignment(VerticalAlignment.CENTER);
        head.child(UiParts.itemSlot(function.icon(), function.color()));
        FlowLayout text = Containers.verticalFlow(Sizing.expand(), Sizing.content());
        text.gap(2);
        text.child(UiParts.label(AdminFunction.displayName(id, function).method_27661()
                        .method_54663(Theme.color(function.color())).method_27692(class_124.field_1067))
                .tooltip(class_2561.method_43470(id.toString()).method_27692(class_124.field_1063)));
        class_2561 description = AdminFunction.displayDescription(id, function);
        if (!description.getString().isEmpty())
            text.child(UiParts.label(description.method_27661().method_27692(class_124.field_1080))
                    .maxWidth(contentWidth - 30));
        head.child(text);
        card.child(head);

        // Preview: a collapsed glimpse, a click unfolds the full list of commands.
        int previewWidth = contentWidth - EDITOR_W - 16;
        FlowLayout previewChip = Containers.horizontalFlow(Sizing.content(), Sizing.fixed(16));
        previewChip.padding(Insets.horizontal(4)).verticalAlignment(VerticalAlignment.CENTER);
        previewChip.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(Theme.light() ? 0xFF555555 : 0xFF3A3A3A)));
        LabelComponent preview = Components.label(class_2561.method_43473());
        preview.shadow(false);
        previewChip.child(preview);
        boolean expanded = expandedPreviews.contains(id);
        FlowLayout fullList = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
        fullList.padding(Insets.of(2, 2, 2, 2));
        fullList.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(Theme.light() ? 0xFF555555 : 0xFF3A3A3A)));
        Runnable updatePreview = () -> {
            List<String> commands = allCommands(function, current);
            class_2561 chipText = expanded // expanded: the number of commands; collapsed: the first one
                    ? class_2561.method_43470("\u25bc ").method_54663(0x7FD47F)
                            .method_10852(class_2561.method_43469("screen.djobs.admin.functions.commands", commands.size())
                                    .method_54663(0xD0D0D0))
                    : class_2561.method_43470("\u25b6 ").method_54663(0x7FD47F) // click affordance
                            .method_10852(class_2561.method_43470(previewCommand(function, current)).method_54663(0xD0D0D0));
            preview.text(UiParts.fitToWidth(chipText, previewWidth - 8, class_310.method_1551().field_1772));
            if (expanded) {
                fullList.clearChildren();
                for (int i = 0; i < commands.size(); i++)
                    fullList.child(commandLine(i + 1, commands.get(i), contentWidth, i < commands.size() - 1));
            }
        };
        previewChip.tooltip(class_2561.method_43471(expanded
                        ? "screen.djobs.admin.functions.preview_hide"
                        : "screen.djobs.admin.functions.preview_show")
                .method_27692(class_124.field_1080));
        previewChip.mouseDown().subscribe((mouseX, mouseY, button) -> {
            if (button != 0) return false;
            if (!expandedPreviews.remove(id)) expandedPreviews.add(id);
            DJobsSounds.playUi(class_3417.field_15015.comp_349(), 0.3f, 1.0f);
            class_310.method_1551().method_18858(this::fill); // rebuild once the current input event is done
            return true;
        });
        UiParts.handCursor(previewChip);

        if (!function.parameters().isEmpty()) {
            // One recessed panel over the whole block, with a hairline between rows.
            FlowLayout panel = Containers.verticalFlow(Sizing.fill(100), Sizing.content());
            panel.padding(Insets.of(2, 2, 6, PANEL_PAD));
            int shade = Theme.light() ? 0x1A000000 : 0x40000000, rim = Theme.light() ? 0x26000000 : 0x26FFFFFF;
            panel.surface(Surface.flat(shade).and(Surface.outline(rim)));
            List<AdminFunction.Parameter> parameters = function.parameters();
            for (int i = 0; i < parameters.size(); i++) {
                FlowLayout row = parameterRow(parameters.get(i), current, updatePreview);
                if (i < parameters.size() - 1) row.surface(ROW_DIVIDER);
                panel.child(row);
            }
            card.child(panel);
        }

        // Footer: the command preview, then the run button, as wide as the editors.
        FlowLayout footer = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());
        footer.verticalAlignment(VerticalAlignment.CENTER).padding(Insets.right(PANEL_PAD));
        updatePreview.run();
        footer.child(previewChip);
        footer.child(UiParts.hSpacer());
        boolean asking = id.equals(confirming) && class_156.method_658() < confirmUntil;
        ButtonComponent run = UiParts.primaryButton(asking
                        ? class_2561.method_43471("screen.djobs.tree.reset_confirm")
                        : class_2561.method_43470("\u25b6 ")
                                .method_10852(class_2561.method_43471("screen.djobs.admin.functions.run")),
                asking ? 0xA83A32 : 0x3F8F2A, button -> {
                    // Functions that need confirming ask again first; a second click within
                    // CONFIRM_MS runs them.
                    if (function.confirm() && (!id.equals(confirming) || class_156.method_658() >= confirmUntil)) {
                        confirming = id;
                        confirmUntil = class_156.method_658() + CONFIRM_MS;
                    } else {
                        confirming = null;
                        ClientNetwork.send(new DJobsNetworking.RunAdminFunctionPayload(id, new LinkedHashMap<>(current)));
                    }
                    class_310.method_1551().method_18858(this::fill);
                });
        run.sizing(Sizing.fixed(EDITOR_W), Sizing.fixed(18));
        if (function.confirm() && !asking)
            run.tooltip(class_2561.method_43471("screen.djobs.admin.functions.confirm_hint")
                    .method_27692(class_124.field_1080));
        footer.child(run);
        card.child(footer);

        if (expanded) card.child(fullList);

        return card;
    }

    /** The hairline between two parameter rows inside the shared panel. */
    private static final Surface ROW_DIVIDER = (context, bounds) ->
            context.method_25294(bounds.x(), bounds.y() + bounds.height() - 1,
                    bounds.x() + bounds.width(), bounds.y() + bounds.height(),
                    Theme.light() ? 0x18000000 : 0x18FFFFFF);

    /**
     * The collapsed preview: the first command, or — for a whole-function run — a canonical
     * {@code function} line. Shown truncated; expanding lists {@link #allCommands}.
     */
    private static String previewCommand(AdminFunction function, Map<String, String> current) {
        if (function.function().isPresent())
            return "function " + function.function().get();
        String first = fillIn(function.commands().isEmpty() ? "" : function.commands().get(0), current);
        return function.commands().size() > 1
                ? first + "  (+" + (function.commands().size() - 1) + ")" : first;
    }

    /**
     * One command of the expanded preview: a numbered badge then the command text, wrapping as
     * often as it needs to. Divided from the next command with a hairline.
     */
    private static FlowLayout commandLine(int number, String command, int contentWidth, boolean divider) {
        FlowLayout line = Containers.horizontalFlow(Sizing.fill(100), Sizing.content());

        line.gap(6).padding(Insets.of(3, 3, 3, 4)).verticalAlignment(VerticalAlignment.TOP);
        if (divider) {
            line.surface((context, bounds) -> context.method_25294(
                    bounds.x() + 2, bounds.y() + bounds.height() - 1,
                    bounds.x() + bounds.width() - 2, bounds.y() + bounds.height(), 0xFF2E2E2E));
        }

        // A little box with the number, not a bare digit.
        FlowLayout badge = Containers.horizontalFlow(Sizing.fixed(12), Sizing.fixed(10));
        badge.horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);
        badge.surface(Surface.flat(0xFF2F4A2F));
        badge.child(Components.label(class_2561.method_43470(String.valueOf(number)).method_54663(0x9FE09F)).shadow(false));
        line.child(badge);
        // A leading slash and the command in one colour.
        line.child(Components.label(class_2561.method_43470("/").method_54663(0x7FD47F)
                .method_10852(class_2561.method_43470(command).method_54663(0xD8D8D8)))
                .shadow(false).maxWidth(contentWidth - 34));
        return line;
    }

    /**
     * Every command the function will run, substituted. A raw function run is listed as the one
     * {@code function} line it is, with the current values as its arguments.
     */
    private static List<String> allCommands(AdminFunction function, Map<String, String> current) {
        if (function.function().isPresent()) {
            return List.of("function " + function.function().get() + " {"
                    + current.entrySet().stream()
                            .map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(","))
                    + "}");
        }
        return function.commands().stream().map(template -> fillIn(template, current)).toList();
    }

    /** {@code $(name)} → the input's current value. */
    private static String fillIn(String template, Map<String, String> current) {
        for (Map.Entry<String, String> value : current.entrySet())
            template = template.replace("$(" + value.getKey() + ")", value.getValue());
        return template;
    }

    private FlowLayout parameterRow(AdminFunction.Parameter parameter, Map<String, String> current,
            Runnable updatePreview) {
        FlowLayout row = Containers.horizontalFlow(Sizing.fill(100), Sizing.fixed(EDITOR_H + 6));
        row.gap(4).verticalAlignment(VerticalAlignment.CENTER);

        // Name, with the bounds a numeric field accepts as a dim suffix.
        class_5250 name = parameter.displayName().method_27661();
        boolean numeric = parameter.type() == AdminFunction.Type.INTEGER
                || parameter.type() == AdminFunction.Type.DECIMAL;
        if (numeric && parameter.min() > -1E09)
            name.method_10852(class_2561.method_43470("  " + format(parameter.min()) + "\u2013" + format(parameter.max()))
                    .method_27692(class_124.field_1080));
        row.child(UiParts.label(name));
        row.child(UiParts.hSpacer());

        String value = current.getOrDefault(parameter.id(), parameter.defaultValue());
        FlowLayout editor = switch (parameter.type()) {
            case BOOLEAN -> booleanEditor(parameter, value, current);
            case CHOICE -> choiceEditor(parameter, value, current);
            case INTEGER -> integerEditor(parameter, value, current, updatePreview);
            default -> textEditor(parameter, value, current, updatePreview, EDITOR_W);
        };
        row.child(editor);
        return row;
    }

    /** Two halves, always full width: the selected half is coloured, the unselected greyish. */
    private FlowLayout booleanEditor(AdminFunction.Parameter parameter, String value, Map<String, String> current) {
        boolean on = value.equals("true");
        FlowLayout box = Containers.horizontalFlow(Sizing.fixed(EDITOR_W), Sizing.fixed(EDITOR_H));
        int half = EDITOR_W / 2;
        for (boolean side : new boolean[]{true, false}) { // on, off
            boolean selected = side == on;
            ButtonComponent part = UiParts.accentButton(
                    class_2561.method_43471(side ? "screen.djobs.admin.on" : "screen.djobs.admin.off")
                            .method_27692(selected ? class_124.field_1068 : class_124.field_1080),
                    selected ? (side ? 0x3F8F2A : 0x9A3A34) : (Theme.light() ? 0x7A8494 : 0x33394A),
                    button -> {
                        current.put(parameter.id(), String.valueOf(side));
                        class_310.method_1551().method_18858(this::fill);
                    });
            part.sizing(Sizing.fixed(side ? half : EDITOR_W - half), Sizing.fixed(EDITOR_H));
            box.child(part);
        }
        return box;
    }

    /** Arrows flank the current choice — clicking the value steps forward, arrows step back/forth. */
    private FlowLayout choiceEditor(AdminFunction.Parameter parameter, String value, Map<String, String> current) {
        List<AdminFunction.Choice> choices = parameter.choices();
        int index = 0; // fall back to the first choice if the saved value no longer exists
        for (int i = 0; i < choices.size(); i++)
            if (choices.get(i).value().equals(value)) index = i;
        AdminFunction.Choice shown = choices.isEmpty() ? new AdminFunction.Choice(value, Optional.empty())
                : choices.get(index);
        int count = Math.max(1, choices.size());
        int previous = (index - 1 + count) % count, next = (index + 1) % count;

        IntConsumer pick = choice -> {
            if (choices.isEmpty()) return;
            current.put(parameter.id(), choices.get(choice).value());
            class_310.method_1551().method_18858(this::fill);
        };
        int slate = Theme.light() ? 0x5C6B80 : 0x3D4757;

        // The centred value takes the width left by two arrow columns.
        FlowLayout box = Containers.horizontalFlow(Sizing.fixed(EDITOR_W), Sizing.fixed(EDITOR_H));
        ButtonComponent left = UiParts.accentButton(class_2561.method_43470("\u2039").method_27692(class_124.field_1068),
                slate, button -> pick.accept(previous));
        left.sizing(Sizing.fixed(14), Sizing.fixed(EDITOR_H));
        ButtonComponent middle = UiParts.accentButton(
                UiParts.fitToWidth(shown.displayName().method_27661().method_27692(class_124.field_1068),
                        EDITOR_W - 34, class_310.method_1551().field_1772),
                slate, button -> pick.accept(next));
        middle.sizing(Sizing.fixed(EDITOR_W - 28), Sizing.fixed(EDITOR_H));
        middle.tooltip(class_2561.method_43469("screen.djobs.admin.functions.choice_count", index + 1, choices.size())
                .method_27692(class_124.field_1080));
        ButtonComponent right = UiParts.accentButton(class_2561.method_43470("\u203a").method_27692(class_124.field_1068),
                slate, button -> pick.accept(next));
        right.sizing(Sizing.fixed(14), Sizing.fixed(EDITOR_H));
        box.child(left);
        box.child(middle);
        box.child(right);
        return box;
    }

    /** Typed number plus −/+ steppers; Shift steps by ten. */
    private FlowLayout integerEditor(AdminFunction.Parameter parameter, String value,
            Map<String, String> current, Runnable updatePreview) {
        FlowLayout box = Containers.horizontalFlow(Sizing.fixed(EDITOR_W), Sizing.fixed(EDITOR_H));
        box.gap(1).verticalAlignment(VerticalAlignment.CENTER); // stepper pairs read as one control, not three chips

        IntConsumer step = direction -> {
            long now;
            try {
                now = Long.parseLong(current.getOrDefault(parameter.id(), parameter.defaultValue()).trim());
            } catch (NumberFormatException unparsed) {
                now = (long) parameter.min();
            }
            long amount = class_437.method_25442() ? 10 : 1;
            long next = Math.max((long) parameter.min(), Math.min((long) parameter.max(), now + direction * amount));
            current.put(parameter.id(), String.valueOf(next));
            class_310.method_1551().method_18858(this::fill);
        };
        class_2561 hint = class_2561.method_43471("screen.djobs.admin.functions.step_hint")
                .method_27692(class_124.field_1080);
        ButtonComponent minus = UiParts.accentButton(class_2561.method_43470("\u2212")
                .method_27695(class_124.field_1068, class_124.field_1067), 0x9A3A34, button -> step.accept(-1));
        minus.sizing(Sizing.fixed(EDITOR_H), Sizing.fixed(EDITOR_H));
        minus.tooltip(hint);
        ButtonComponent plus = UiParts.accentButton(class_2561.method_43470("+")
                .method_27695(class_124.field_1068, class_124.field_1067), 0x3F8F2A, button -> step.accept(1));
        plus.sizing(Sizing.fixed(EDITOR_H), Sizing.fixed(EDITOR_H));
        plus.tooltip(hint);
        box.child(minus);
        box.child(textEditor(parameter, value, current, updatePreview, 90));
        box.child(plus);
        return box;
    }

    private FlowLayout textEditor(AdminFunction.Parameter parameter, String value,
            Map<String, String> current, Runnable updatePreview, int boxWidth) {
        FlowLayout frame = Containers.horizontalFlow(Sizing.fixed(boxWidth), Sizing.fixed(EDITOR_H));
        frame.padding(Insets.of(4, 0, 4, 2)).verticalAlignment(VerticalAlignment.CENTER);
        frame.surface(Surface.flat(0xFF1C1C1C).and(Surface.outline(Theme.light() ? 0xFF555555 : 0xFF4A4A4A)));
        TextBoxComponent box = Components.textBox(Sizing.fixed(boxWidth - 6));
        box.setBordered(false); // the frame is the only outline
        box.setMaxLength(100);
        // An overflowing value scrolls — the cursor at the start keeps the start visible.
        box.setValue(value);
        box.moveCursorToStart(false);
        box.onChanged().subscribe(text -> { current.put(parameter.id(), text); updatePreview.run(); });
        frame.child(box);
        return frame;
    }

    /** {@code 280000}, never {@code 280000.0} — this doubles as a command argument. */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
