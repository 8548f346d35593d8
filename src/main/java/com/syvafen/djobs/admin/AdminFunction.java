/*
 * Describes an admin function decoded from data: its icon, colour, optional name and description,
 * typed parameters, and either command templates or a server function id. The codec fills in
 * defaults for missing fields and rejects entries that set both or neither of commands and
 * function. Each parameter turns raw input into a canonical string or null, and asNbt turns that
 * string into an SNBT value for function calls. Choices can be written as a bare string or as an
 * object with a value and a name.
 */
package com.syvafen.djobs.admin;

import com.syvafen.djobs.job.JobDefinition;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * A server-defined admin function, loaded from the {@code admin_functions} data directory.
 *
 * <p>It either runs a list of commands, where {@code $(id)} is replaced by the parameter's
 * value, or calls a server function with the parameters passed as an NBT compound.
 */
public record AdminFunction(
        Item icon,
        int color,
        Optional<Component> name,
        Optional<Component> description,
        List<Parameter> parameters,
        List<String> commands,
        Optional<ResourceLocation> function,
        boolean confirm
) {
    /**
     * When fields are missing, the icon defaults to a command block, the colour to 0x00FFAA00,
     * parameters and commands to empty lists, and confirm to false. The validate step runs after
     * decoding, so a well-formed entry can still be rejected.
     */
    public static final Codec<AdminFunction> CODEC = RecordCodecBuilder.<AdminFunction>create(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("icon", Items.COMMAND_BLOCK).forGetter(AdminFunction::icon),
            JobDefinition.HEX_COLOR.optionalFieldOf("color", 0x00FFAA00).forGetter(AdminFunction::color),
            ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(AdminFunction::name),
            ComponentSerialization.CODEC.optionalFieldOf("description").forGetter(AdminFunction::description),
            Parameter.CODEC.listOf().optionalFieldOf("parameters", List.of()).forGetter(AdminFunction::parameters),
            Codec.STRING.listOf().optionalFieldOf("commands", List.of()).forGetter(AdminFunction::commands),
            ResourceLocation.CODEC.optionalFieldOf("function").forGetter(AdminFunction::function),
            Codec.BOOL.optionalFieldOf("confirm", false).forGetter(AdminFunction::confirm)
    ).apply(instance, AdminFunction::new)).validate(AdminFunction::isValid);

    private static DataResult<AdminFunction> isValid(AdminFunction function) {
        // The two isEmpty results are equal when both are empty (nothing to run) or both are
        // present (two ways to run). For example, commands ["say hi"] with no function passes,
        // while an empty commands list with no function fails.
        if (function.commands.isEmpty() == function.function.isEmpty()) {
            return DataResult.error(() -> "an admin function needs either \"commands\" or \"function\" (one of them)");
        }
        return DataResult.success(function);
    }

    /**
     * Without an explicit name, uses the translation key admin_function.<namespace>.<path>,
     * falling back to the bare path. For example, djobs:heal uses admin_function.djobs.heal and
     * shows "heal" when untranslated.
     */
    public static Component displayName(ResourceLocation id, AdminFunction function) {
        return function.name.orElseGet(() -> Component.translatableWithFallback(
                "admin_function." + id.getNamespace() + "." + id.getPath(), id.getPath()));
    }

    /**
     * Uses the same key with ".description" appended; when untranslated, the fallback is empty
     * text.
     */
    public static Component displayDescription(ResourceLocation id, AdminFunction function) {
        return function.description.orElseGet(() -> Component.translatableWithFallback(
                "admin_function." + id.getNamespace() + "." + id.getPath() + ".description", ""));
    }

    /** How a parameter value is validated. */
    public enum Type implements StringRepresentable {
        INTEGER, DECIMAL, BOOLEAN, CHOICE, TEXT;

        /**
         * Decodes from the lowercase names produced by getSerializedName, so a file writes
         * "decimal" rather than "DECIMAL".
         */
        public static final Codec<Type> CODEC = StringRepresentable.fromEnum(Type::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public record Choice(String value, Optional<Component> name) {
        /**
         * Handles the object form, where value is required and name is optional.
         */
        private static final Codec<Choice> FULL = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("value").forGetter(Choice::value),
                ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(Choice::name)
        ).apply(instance, Choice::new));
        /** A choice can be written as a bare string or as {"value": ..., "name": ...}. */
        public static final Codec<Choice> CODEC = Codec.either(Codec.STRING, FULL)
                .xmap(
                        either -> either.map(value -> new Choice(value, Optional.empty()), full -> full),
                        Either::right
                );

        /**
         * Shows the raw value as literal text when no name is given.
         */
        public Component displayName() {
            return name.orElse(Component.literal(value));
        }
    }

    public record Parameter(
            String id,
            Type type,
            Optional<Component> name,
            String defaultValue,
            double min,
            double max,
            List<Choice> choices
    ) {
        /** Characters usable inside an SNBT double-quoted string without escaping (coordinates work). */
        private static final Pattern SAFE_TEXT = Pattern.compile("[A-Za-z0-9_:.#@~^+\\-]{0,100}");
        /**
         * Tries a number first and then a string. A whole number loses its fraction, so 5.0
         * becomes "5", while 2.5 stays "2.5". Encoding always writes the string branch.
         */
        private static final Codec<String> ANY_VALUE = Codec.either(Codec.DOUBLE, Codec.STRING)
                .xmap(
                        either -> either.map(
                                number -> number == Math.rint(number) ? String.valueOf(number.longValue()) : String.valueOf(number),
                                text -> text
                        ),
                        Either::right
                );
        /**
         * The type defaults to INTEGER and the bounds to -1e9 and 1e9, so a parameter given only
         * an id expects a whole number in that range.
         */
        public static final Codec<Parameter> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("id").forGetter(Parameter::id),
                Type.CODEC.optionalFieldOf("type", Type.INTEGER).forGetter(Parameter::type),
                ComponentSerialization.CODEC.optionalFieldOf("name").forGetter(Parameter::name),
                // Written as a number or a string; whole numbers lose their ".0".
                ANY_VALUE.optionalFieldOf("default", "").forGetter(Parameter::defaultValue),
                Codec.DOUBLE.optionalFieldOf("min", -1e9).forGetter(Parameter::min),
                Codec.DOUBLE.optionalFieldOf("max", 1e9).forGetter(Parameter::max),
                Choice.CODEC.listOf().optionalFieldOf("choices", List.of()).forGetter(Parameter::choices)
        ).apply(instance, Parameter::new));

        public Component displayName() {
            return name.orElse(Component.literal(id));
        }

        /**
         * Checks the raw input and returns the canonical string that may be inserted into a
         * command (numbers are normalised), or {@code null} when the value is invalid.
         */
        public String validate(String raw) {
            // Null input is treated as empty, and surrounding whitespace is trimmed before any
            // check, so "  42 " is read as "42".
            String value = raw == null ? "" : raw.trim();
            try {
                return switch (type) {
                    case INTEGER -> {
                        // parseLong rejects decimals such as "2.5", and the catch below turns that
                        // into null. The long is then compared against the double bounds.
                        long number = Long.parseLong(value);
                        yield number >= min && number <= max ? String.valueOf(number) : null;
                    }
                    case DECIMAL -> {
                        // parseDouble accepts forms such as "1e3", and String.valueOf normalises
                        // them, so "1e3" yields "1000.0". "NaN" and "Infinity" also parse, but
                        // isFinite rejects them.
                        double number = Double.parseDouble(value);
                        yield Double.isFinite(number) && number >= min && number <= max ? String.valueOf(number) : null;
                    }
                    // Only the exact lowercase words pass; "True" is rejected.
                    case BOOLEAN -> (value.equals("true") || value.equals("false")) ? value : null;
                    // The value must equal some choice's value exactly; display names are not
                    // matched. With an empty choices list, every value is rejected.
                    case CHOICE -> choices.stream().anyMatch(choice -> choice.value().equals(value)) ? value : null;
                    // Accepts up to 100 characters from the SAFE_TEXT set. Spaces are not in the
                    // set, so "~1 ~ ~" fails while "~1" passes.
                    case TEXT -> SAFE_TEXT.matcher(value).matches() ? value : null;
                };
            } catch (NumberFormatException e) {
                // A number that fails to parse is reported the same way as an out-of-range value:
                // null.
                return null;
            }
        }

        /** How a canonical value looks inside an NBT component. */
        public String asNbt(String value) {
            // Numbers are left unquoted and everything else is double-quoted. For example, a count
            // of 5 gives 5, mode fast gives "fast", and boolean true gives the quoted string
            // "true".
            return type == Type.INTEGER || type == Type.DECIMAL ? value : "\"" + value + "\"";
        }
    }
}
