// Stand-in for Minecraft 1.21.1 (intermediary class_8824 = TextCodecs): only what DJobs calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// TextCodecs (Mojang: ComponentSerialization): a text as MC's JSON form: a plain string, a list (first
// text + siblings) or an object with "text" / "translate" ("with", "fallback") / "keybind", the style
// keys (color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent) and "extra".
public final class class_8824 {
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            return decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2561 value) {
            return DataResult.success(encode(ops, value));
        }
    };
    public static final class_9139<class_9129, class_2561> field_48540 = class_9135.method_56896(field_46597);

    private class_8824() {
    }

    private static <T> DataResult<class_2561> decode(DynamicOps<T> ops, T input) {
        if (ops.getStringValue(input) instanceof DataResult.Success<String> s) {
            return DataResult.success(class_2561.method_43470(s.value()));
        }
        if (ops.getList(input) instanceof DataResult.Success<List<T>> list) {
            if (list.value().isEmpty()) {
                return DataResult.error(() -> "Empty text list");
            }
            return decodeList(ops, list.value()).map(texts -> {
                class_5250 first = texts.get(0).method_27661();
                texts.subList(1, texts.size()).forEach(first::method_10852);
                return first;
            });
        }
        return ops.getMap(input).flatMap(map -> decodeObject(ops, map));
    }

    private static <T> DataResult<List<class_2561>> decodeList(DynamicOps<T> ops, List<T> items) {
        List<class_2561> texts = new ArrayList<>();
        for (T item : items) {
            DataResult<class_2561> text = decode(ops, item);
            if (!(text instanceof DataResult.Success<class_2561> s)) {
                return text.map(List::of);
            }
            texts.add(s.value());
        }
        return DataResult.success(texts);
    }

    private static <T> DataResult<class_2561> decodeObject(DynamicOps<T> ops, Map<String, T> map) {
        class_5250 text;
        if (map.containsKey("text")) {
            DataResult<String> string = ops.getStringValue(map.get("text"));
            if (!(string instanceof DataResult.Success<String> s)) {
                return string.map(class_2561::method_43470);
            }
            text = class_2561.method_43470(s.value());
        } else if (map.containsKey("translate")) {
            String key = ops.getStringValue(map.get("translate")).result().orElse(null);
            String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
            List<Object> args = new ArrayList<>();
            for (T arg : map.containsKey("with") ? ops.getList(map.get("with")).result().orElse(List.of()) : List.<T>of()) {
                if (ops.getNumberValue(arg) instanceof DataResult.Success<Number> n) {
                    double value = n.value().doubleValue();
                    args.add(value != Math.rint(value) ? (Object) value
                            : value == (int) value ? (Object) (int) value : (Object) (long) value);
                } else if (ops.getBooleanValue(arg) instanceof DataResult.Success<Boolean> b) {
                    args.add(b.value());
                } else if (decode(ops, arg) instanceof DataResult.Success<class_2561> t) {
                    args.add(t.value());
                } else {
                    return DataResult.error(() -> "Bad translation argument: " + arg);
                }
            }
            if (key == null) {
                return DataResult.error(() -> "\"translate\" is not a string");
            }
            text = class_2561.method_48322(key, fallback, args.toArray());
        } else if (map.containsKey("keybind")) {
            // A keybind value that is not a string becomes an empty key here, where Minecraft's
            // codec reports an error.
            text = class_2561.method_43472(ops.getStringValue(map.get("keybind")).result().orElse(""));
        } else {
            return DataResult.error(() -> "No text content (text, translate or keybind) in " + map.keySet());
        }
        // Only color, the five format flags, clickEvent and hoverEvent are read here; "font" and
        // "insertion" are ignored, while Minecraft reads both into the style.
        class_2583 style = class_2583.field_24360;
        if (map.containsKey("color")) {
            String name = ops.getStringValue(map.get("color")).result().orElse("");
            class_5251 color = parseColor(name);
            if (color == null) {
                return DataResult.error(() -> "Invalid color name: " + name);
            }
            style = style.withColor(color);
        }
        for (class_124 modifier : List.of(class_124.field_1067, class_124.field_1056, class_124.field_1073,
                class_124.field_1055, class_124.field_1051)) {
            String field = modifier == class_124.field_1073 ? "underlined" : modifier.method_15434();
            if (map.containsKey(field) && ops.getBooleanValue(map.get(field)).result().orElse(false)) {
                style = style.withFormatting(modifier);
            }
        }
        if (map.containsKey("clickEvent")) {
            Map<String, T> event = ops.getMap(map.get("clickEvent")).result().orElse(Map.of());
            String action = event.containsKey("action") ? ops.getStringValue(event.get("action")).result().orElse("") : "";
            // Only this one click action is accepted and every other one fails here, while
            // Minecraft's codec accepts each of its click actions with its "value".
            if (!action.equals(class_2558.class_2559.field_11750.method_15434()) || !event.containsKey("value")) {
                return DataResult.error(() -> "Unsupported click event: " + event.keySet() + " " + action);
            }
            style = style.method_10958(new class_2558(class_2558.class_2559.field_11750,
                    ops.getStringValue(event.get("value")).result().orElse("")));
        }
        if (map.containsKey("hoverEvent")) {
            // The "action" key is never read: every hover event is rebuilt with this one fixed
            // action and "contents" is decoded as text, while Minecraft chooses the action from
            // "action" and decodes "contents" by it.
            Map<String, T> event = ops.getMap(map.get("hoverEvent")).result().orElse(Map.of());
            DataResult<class_2561> contents = event.containsKey("contents") ? decode(ops, event.get("contents"))
                    : DataResult.error(() -> "Hover event without contents");
            if (!(contents instanceof DataResult.Success<class_2561> c)) {
                return contents;
            }
            style = style.method_10949(new class_2568(class_2568.class_5247.field_24342, c.value()));
        }
        text.method_10862(style);
        if (map.containsKey("extra")) {
            DataResult<List<class_2561>> extra = ops.getList(map.get("extra")).flatMap(items -> decodeList(ops, items));
            if (!(extra instanceof DataResult.Success<List<class_2561>> e)) {
                return extra.map(list -> text);
            }
            e.value().forEach(text::method_10852);
        }
        return DataResult.success(text);
    }

    private static class_5251 parseColor(String name) {
        // A hex color gets no range check here, so a negative value or one above 0xFFFFFF is
        // accepted, while Minecraft's color parser rejects values outside 0 to 0xFFFFFF.
        if (name.startsWith("#")) {
            try {
                return class_5251.method_27717(Integer.parseInt(name.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (class_124 formatting : class_124.values()) {
            if (formatting.method_543() && formatting.method_15434().equals(name)) {
                return class_5251.method_27718(formatting);
            }
        }
        return null;
    }

    private static <T> T encode(DynamicOps<T> ops, class_2561 text) {
        class_7417 content = text.method_10851();
        class_2583 style = text.method_10866();
        if (content instanceof class_8828.class_2585 literal && style.equals(class_2583.field_24360)
                && text.method_10855().isEmpty()) {
            return ops.createString(literal.string());
        }
        Map<String, T> map = new LinkedHashMap<>();
        switch (content) {
            case class_8828.class_2585 literal -> map.put("text", ops.createString(literal.string()));
            case class_2588 translatable -> {
                map.put("translate", ops.createString(translatable.method_11022()));
                if (translatable.method_48323() != null) {
                    map.put("fallback", ops.createString(translatable.method_48323()));
                }
                if (translatable.method_11023().length > 0) {
                    List<T> args = new ArrayList<>();
                    for (Object arg : translatable.method_11023()) {
                        args.add(arg instanceof class_2561 t ? encode(ops, t) : arg instanceof Number n ? ops.createNumeric(n)
                                : arg instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(arg)));
                    }
                    map.put("with", ops.createList(args));
                }
            }
            case class_2572 keybind -> map.put("keybind", ops.createString(keybind.key()));
            // Any other content kind is written as an empty literal here, while Minecraft writes
            // the keys of that content kind (score, selector, nbt).
            default -> map.put("text", ops.createString(""));
        }
        if (style.color != null) {
            map.put("color", ops.createString(style.color.toString()));
        }
        putFlag(ops, map, "bold", style.bold);
        putFlag(ops, map, "italic", style.italic);
        putFlag(ops, map, "underlined", style.underlined);
        putFlag(ops, map, "strikethrough", style.strikethrough);
        putFlag(ops, map, "obfuscated", style.obfuscated);
        if (style.clickEvent != null) {
            map.put("clickEvent", ops.createMap(Map.of("action", ops.createString(style.clickEvent.method_10845().method_15434()),
                    "value", ops.createString(style.clickEvent.method_10844()))));
        }
        if (style.hoverEvent != null) {
            class_2561 shown = style.hoverEvent.method_10891(class_2568.class_5247.field_24342);
            map.put("hoverEvent", ops.createMap(Map.of("action", ops.createString(style.hoverEvent.method_10892().method_15434()),
                    "contents", encode(ops, shown))));
        }
        if (!text.method_10855().isEmpty()) {
            map.put("extra", ops.createList(text.method_10855().stream().map(sibling -> encode(ops, sibling)).toList()));
        }
        return ops.createMap(map);
    }

    private static <T> void putFlag(DynamicOps<T> ops, Map<String, T> map, String name, Boolean value) {
        if (value != null) {
            map.put(name, ops.createBoolean(value));
        }
    }
}
