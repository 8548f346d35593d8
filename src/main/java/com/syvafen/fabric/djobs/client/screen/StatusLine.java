package com.syvafen.fabric.djobs.client.screen;

import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.dlib.ui.component.LabelComponent;
import com.syvafen.fabric.dlib.ui.core.Color;

import java.util.function.Supplier;

import net.minecraft.class_156;
import net.minecraft.class_2561;

/**
 * A fading status line: shows the latest server reply in colour, then fades and falls back to the
 * owning screen's informational hint. One tick per rendered frame ({@link #frame()}).
 */
public final class StatusLine {

    private static final int GREEN = 0x55FF55;
    private static final int RED = 0xFF5555;
    private static final long FADE_MS = 1000;

    private final Supplier<class_2561> hint;
    private final LabelComponent label;
    private long shownAt = 0;
    private long holdMs;
    private int color;

    public StatusLine(Supplier<class_2561> hint, int maxWidth) {
        this.hint = hint;
        this.label = UiParts.label(hint.get());
        this.label.maxWidth(maxWidth);
    }

    public LabelComponent label() {
        return label;
    }

    /** Widen the label to the current panel width (call on resize). */
    public void maxWidth(int maxWidth) {
        label.maxWidth(maxWidth);
    }

    /** Show a server reply: green on success (hold 2 s), red on failure (hold 5 s). */
    public void show(JobService.Outcome outcome) {
        if (outcome == null || outcome.message().getString().isEmpty()) {
            return;
        }
        this.color = Theme.color(outcome.success() ? GREEN : RED);
        this.holdMs = outcome.success()
                ? 2000L
                : 5000L;
        this.shownAt = class_156.method_658();
        label.text(outcome.message().method_27661());
        label.color(Color.ofArgb(0xFF000000 | this.color));
    }

    /** Advance the fade; call once per rendered frame. */
    public void frame() {
        if (shownAt == 0) {
            return;
        }
        long age = class_156.method_658() - shownAt;
        float alpha = age <= holdMs ? 1f : 1f - (age - holdMs) / (float) FADE_MS;
        if (alpha <= 0.05f) {
            shownAt = 0;
            label.text(Theme.adapt(hint.get()));
            label.color(Color.ofRgb(Theme.text()));
        } else {
            label.color(Color.ofArgb(((int) (alpha * 255) << 24) | color));
        }
    }
}
