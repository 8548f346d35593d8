// Stand-in for Minecraft 1.21.1 (intermediary class_2588 = TranslatableTextContent): only what DJobs calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// TranslatableTextContent (Mojang: TranslatableContents): a language key shown with its arguments
// put in place of %s / %1$s (%% is a percent sign).
public final class class_2588 implements class_7417 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public String method_48323() {
        return fallback;
    }

    public Object[] method_11023() {
        return args;
    }

    @Override
    public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
        // The template is looked up and split again on every visit, while the real
        // TranslatableTextContent caches the split parts until the language changes; results
        // match, but each visit costs a fresh parse.
        String template = class_2477.method_10517().get(key, fallback != null ? fallback : key);
        List<Object> parts = split(template);
        if (parts == null) {
            return visitor.accept(style, template);
        }
        for (Object part : parts) {
            Optional<T> result = part instanceof class_2561 text ? text.method_27658(visitor, style)
                    : visitor.accept(style, (String) part);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    /** The template as literal strings and arguments, or null when it doesn't fit the arguments. */
    private List<Object> split(String template) {
        List<Object> parts = new ArrayList<>();
        Matcher matcher = ARG.matcher(template);
        int start = 0;
        int next = 0;
        while (matcher.find(start)) {
            if (matcher.start() > start) {
                parts.add(template.substring(start, matcher.start()));
            }
            start = matcher.end();
            String type = matcher.group(2);
            if ("%".equals(type) && matcher.group(1) == null) {
                parts.add("%");
                continue;
            }
            if (!"s".equals(type)) {
                return null;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return null;
            }
            Object arg = args[index];
            parts.add(arg instanceof class_2561 text ? text : String.valueOf(arg));
        }
        if (start < template.length()) {
            parts.add(template.substring(start));
        }
        return parts;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 other && key.equals(other.key) && Objects.equals(fallback, other.fallback)
                && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args);
    }

    /**
     * The text leaves out the fallback, which the real class prints as ", fallback='…'" whenever
     * one is set.
     */
    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
