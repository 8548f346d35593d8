package com.syvafen.fabric.djobs.admin;

import com.syvafen.fabric.djobs.job.JobDefinition;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3542;
import net.minecraft.class_7923;
import net.minecraft.class_8824;

/**
 * An admin function: a saved admin command with an icon and parameters that fill in
 * `$(placeholders)`. Just loaded data. Loaded by [AdminFunctionManager].
 *
 * Either give one or several [commands] (each run in turn, placeholders substituted),
 * or a [function] id of a regular function (e.g. djobs:reset).
 * For Function-based entries the parameters get passed to the function as an
 * object argument: `function djobs:reset {id:"djobs:miner",amount:1}`.
 *
 * @param icon the GUI item icon
 * @param color hex accent colour
 * @param name display name, translatable - falls back to `admin_function.<ns>.<path>`
 * @param description shown in the parameter screen, same translation fallback (<ns>.<path>.description)
 * @param parameters the values asked for before running
 * @param commands commands to run (leading `/` optional), placeholders as `$(id)`
 * @param function alternative to [commands]: a function id, run
 *   as `function djobs:x {id:"...",...}` with the parameters as its argument object
 * @param confirm show a yes/no dialog before running, e.g. for risky resets
 */
public record AdminFunction(class_1792 icon, int color, Optional<class_2561> name,
                            Optional<class_2561> description, List<Parameter> parameters,
                            List<String> commands, Optional<class_2960> function, boolean confirm) {

    /**
     * How a parameter's value is entered.
     */
    public enum Type implements class_3542 {
        /**
         * whole number, optional min/max
         */
        INTEGER,
        /**
         * decimal number, optional min/max
         */
        DECIMAL,
        /**
         * true/false toggle
         */
        BOOLEAN,
        /**
         * one of [Parameter.choices]
         */
        CHOICE,
        /**
         * free text, limited to a safe character set
         */
        TEXT;

        public static final Codec<Type> CODEC = class_3542.method_28140(Type::values);

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * One [value] choice, with an optional translated [name] (defaults to the raw value).
     */
    public record Choice(String value, Optional<class_2561> name) {

        private static final Codec<Choice> FULL = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("value").forGetter(Choice::value),
            class_8824.field_46597.optionalFieldOf("name").forGetter(Choice::name)
        ).apply(instance, Choice::new));

        public static final Codec<Choice> CODEC = Codec.either(Codec.STRING, FULL)
            .xmap(either -> either.map(value -> new Choice(value, Optional.empty()), full -> full),
                choice -> Either.right(choice));

        public class_2561 displayName() {
            return name.orElseGet(() -> class_2561.method_43470(value));
        }
    }

    /**
     * A value asked for before the function runs and substituted into its commands as
     * `$([id])`. [defaultValue] accepts both strings and numbers in the JSON ("default":
     * "Miner" or "default": 5) and is used for any value not given.
     */
    public record Parameter(String id, Type type, Optional<class_2561> name, String defaultValue,
                            double min, double max, List<Choice> choices) {

        private static final Pattern SAFE_TEXT = Pattern.compile("[A-Za-z0-9_:.#@~^+\\-]{0,100}");
        private static final Codec<String> ANY_VALUE = Codec.either(Codec.DOUBLE, Codec.STRING)
            .xmap(either -> either.map(number -> number == Math.rint(number) ? String.valueOf((long) (double) number) : String.valueOf(number),
                    text -> text),
                value -> Either.right(value));

        public static final Codec<Parameter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(Parameter::id),
            Type.CODEC.optionalFieldOf("type", Type.INTEGER).forGetter(Parameter::type),
            class_8824.field_46597.optionalFieldOf("name").forGetter(Parameter::name),
            ANY_VALUE.optionalFieldOf("default", "").forGetter(Parameter::defaultValue),
            Codec.DOUBLE.optionalFieldOf("min", -1e9).forGetter(Parameter::min),
            Codec.DOUBLE.optionalFieldOf("max", 1e9).forGetter(Parameter::max),
            Choice.CODEC.listOf().optionalFieldOf("choices", List.of()).forGetter(Parameter::choices)
        ).apply(instance, Parameter::new));

        public class_2561 displayName() {
            return name.orElseGet(() -> class_2561.method_43470(id));
        }

        /**
         * The [raw] value cleaned up per [type] (numbers into range, choices restricted),
         * or null when it can't be used. Free text is limited to a safe character set.
         */
        public String validate(String raw) {
            String value = raw == null ? "" : raw.trim();
            try {
                return switch (type) {
                    case INTEGER -> {
                        long number = Long.parseLong(value);
                        yield number >= min && number <= max ? String.valueOf(number) : null;
                    }
                    case DECIMAL -> {
                        double number = Double.parseDouble(value);
                        yield Double.isFinite(number) && number >= min && number <= max
                            ? String.valueOf(number) : null;
                    }
                    case BOOLEAN -> value.equals("true") || value.equals("false") ? value : null;
                    case CHOICE -> choices.stream().anyMatch(choice -> choice.value().equals(value)) ? value : null;
                    case TEXT -> SAFE_TEXT.matcher(value).matches() ? value : null;
                };
            } catch (NumberFormatException exception) {
                return null;
            }
        }

        /**
         * How a clean [value] appears as an NBT argument: numbers unquoted, everything
         * else as a quoted string. Ignored when the entry uses [AdminFunction.commands],
         * those just substitute the cleaned value.
         */
        public String asNbt(String value) {
            return type == Type.INTEGER || type == Type.DECIMAL ? value : "\"" + value + "\"";
        }
    }

    /**
     * Display name and description, falling back to the translations at
     * `admin_function.<ns>.<path>(.description)`.
     */
    public static class_2561 displayName(class_2960 id, AdminFunction function) {
        return function.name.orElseGet(() -> class_2561.method_48321(
            "admin_function." + id.method_12836() + "." + id.method_12832(), id.method_12832()));
    }

    public static class_2561 displayDescription(class_2960 id, AdminFunction function) {
        return function.description.orElseGet(() -> class_2561.method_48321(
            "admin_function." + id.method_12836() + "." + id.method_12832() + ".description", ""));
    }

    /**
     * Requires exactly one of [commands] or [function].
     */
    public static final Codec<AdminFunction> CODEC = RecordCodecBuilder.<AdminFunction>create(instance -> instance.group(
        class_7923.field_41178.method_39673().optionalFieldOf("icon", class_1802.field_8866).forGetter(AdminFunction::icon),
        JobDefinition.HEX_COLOR.optionalFieldOf("color", 0xFFAA00).forGetter(AdminFunction::color),
        class_8824.field_46597.optionalFieldOf("name").forGetter(AdminFunction::name),
        class_8824.field_46597.optionalFieldOf("description").forGetter(AdminFunction::description),
        Parameter.CODEC.listOf().optionalFieldOf("parameters", List.of()).forGetter(AdminFunction::parameters),
        Codec.STRING.listOf().optionalFieldOf("commands", List.of()).forGetter(AdminFunction::commands),
        class_2960.field_25139.optionalFieldOf("function").forGetter(AdminFunction::function),
        Codec.BOOL.optionalFieldOf("confirm", false).forGetter(AdminFunction::confirm)
    ).apply(instance, AdminFunction::new))
        .validate(function -> function.commands.isEmpty() == function.function.isEmpty()
            ? DataResult.error(() -> "an admin function needs either \"commands\" or \"function\" (one of them)")
            : DataResult.success(function));
}
