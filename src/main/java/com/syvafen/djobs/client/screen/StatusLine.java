package com.syvafen.djobs.client.screen;

import net.minecraft.network.chat.Component;

/** The server-outcome line. Shows a neutral hint by default; a new outcome
 *  shows solid in green or red — two seconds after success, five after
 *  failure — then fades out over a fixed 1 second and the hint returns. */
public final class StatusLine {

    private static final int GREEN = 0x55FF55;
    private static final int RED = 0xFF5555;
    private static final long FADE_MS = 1000; // constant fade once the hold is spent

    private final java.util.function.Supplier<Component> hint;
    private final com.syvafen.dlib.ui.component.LabelComponent label;
    private long shownAt = 0, holdMs;
    private int color;

    public StatusLine(java.util.function.Supplier<Component> hint, int maxWidth) {
        this.hint = hint;
        this.label = com.syvafen.djobs.client.screen.UiParts.label(hint.get());
        label.maxWidth(maxWidth);
    }

    public com.syvafen.dlib.ui.component.LabelComponent label() { return label; }

    /** Re-fit against a different width. */
    public void maxWidth(int maxWidth) { label.maxWidth(maxWidth); }

    /** Show a fresh outcome, green on success (shown 2 s) or red on
     *  failure (shown 5 s); ignores null or empty. */
    public void show(com.syvafen.djobs.job.JobService.Outcome outcome) {
        if (outcome == null || outcome.message().getString().isEmpty()) return;
        this.color = com.syvafen.djobs.client.screen.Theme.color(outcome.success() ? GREEN : RED);
        this.holdMs = outcome.success() ? 2000L : 5000L;
        this.shownAt = net.minecraft.Util.getMillis();
        label.text(outcome.message().copy());
        label.color(com.syvafen.dlib.ui.core.Color.ofArgb(0xFF000000 | color));
    }

    /** Restore the hint after the hold, fading out over a fixed 1 s. */
    public void frame() {
        if (shownAt == 0) return;
        long age = net.minecraft.Util.getMillis() - shownAt;
        float alpha = age <= holdMs ? 1f : 1f - (age - holdMs) / (float) FADE_MS;
        if (alpha <= 0.05f) {
            shownAt = 0;
            label.text(com.syvafen.djobs.client.screen.Theme.adapt(hint.get()));
            label.color(com.syvafen.dlib.ui.core.Color.ofRgb(com.syvafen.djobs.client.screen.Theme.text()));
            return;
        }
        label.color(com.syvafen.dlib.ui.core.Color.ofArgb(((int) (alpha * 255) << 24) | color));
    }
}
