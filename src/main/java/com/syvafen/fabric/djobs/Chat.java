package com.syvafen.fabric.djobs;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/**
 * Chat formatting used throughout djobs: the `[DJobs] ` prefix style, success and error
 * icons, and clickable buttons.
 */
public final class Chat {

    private Chat() {
    }

    /**
     * A bare `[DJobs] ` prefix.
     */
    public static class_5250 prefix() {
        return class_2561.method_43470("[")
            .method_27692(class_124.field_1063)
            .method_10852(class_2561.method_43470("DJobs")
                .method_27695(class_124.field_1065, class_124.field_1067))
            .method_10852(class_2561.method_43470("] ")
                .method_27692(class_124.field_1063));
    }

    /**
     * `[DJobs] message`, grey unless the message has its own colour.
     */
    public static class_5250 info(class_2561 message) {
        return prefix().method_10852(colored(message, class_124.field_1080));
    }

    /**
     * `[DJobs] ✔ message`, with a green tick.
     */
    public static class_5250 success(class_2561 message) {
        return prefix()
            .method_10852(class_2561.method_43470("✔ ").method_27692(class_124.field_1060))
            .method_10852(colored(message, class_124.field_1068));
    }

    /**
     * `[DJobs] ✖ message`, red.
     */
    public static class_5250 error(class_2561 message) {
        return prefix()
            .method_10852(class_2561.method_43470("✖ ").method_27692(class_124.field_1061))
            .method_10852(colored(message, class_124.field_1061));
    }

    /**
     * [success] for true, [error] for false.
     */
    public static class_5250 outcome(boolean success, class_2561 message) {
        return success ? success(message) : error(message);
    }

    /**
     * Tints a copy of [message] with [color] unless it already has a colour.
     */
    private static class_5250 colored(class_2561 message, class_124 color) {
        return message.method_10866().method_10973() == null
            ? message.method_27661().method_27692(color)
            : message.method_27661();
    }

    /**
     * An aqua, underlined `[Label]` button.
     */
    public static class_5250 linkButton(class_2561 label) {
        return class_2561.method_43470("[")
            .method_10852(label)
            .method_27693("]")
            .method_27695(class_124.field_1075, class_124.field_1073);
    }

    /**
     * Wires a message so clicking runs [command] and hovering shows [hint].
     */
    public static class_5250 clickable(class_5250 message, String command, class_2561 hint) {
        return message.method_27694(style -> style
            .method_10958(new class_2558(class_2558.class_2559.field_11750, command))
            .method_10949(new class_2568(class_2568.class_5247.field_24342, hint)));
    }
}
