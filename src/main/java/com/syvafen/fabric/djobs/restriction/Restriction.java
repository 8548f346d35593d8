package com.syvafen.fabric.djobs.restriction;

import com.syvafen.fabric.djobs.job.ActionEntry;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_6880;

/**
 * A restriction from {@code data/<namespace>/restrictions/}: the {@link #actions()} on the
 * {@link #targets()} are refused until the player meets {@link #requires()}. The first action is
 * the primary one: it names the notice and the restriction's {@link #kind()}.
 */
public record Restriction(boolean enabled, List<RestrictionAction> actions,
                          List<ActionEntry.Target> targets, Requirements requires) {

    /** The datapack form: {@code "actions"} and {@code "targets"} take a list or a single value. */
    public static final Codec<Restriction> CODEC = RecordCodecBuilder.<Restriction>create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(Restriction::enabled),
            oneOrMore(RestrictionAction.CODEC).fieldOf("actions").forGetter(Restriction::actions),
            oneOrMore(ActionEntry.Target.CODEC).fieldOf("targets").forGetter(Restriction::targets),
            Requirements.CODEC.fieldOf("requires").forGetter(Restriction::requires)
    ).apply(instance, Restriction::new)).validate(r -> r.actions().isEmpty() || r.targets().isEmpty()
            ? DataResult.error(() -> "a restriction needs at least one action and one target")
            : DataResult.success(r));

    /** The form sent to clients: plain lists, already validated on the server. */
    public static final Codec<Restriction> NETWORK_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("enabled").forGetter(Restriction::enabled),
            RestrictionAction.CODEC.listOf().fieldOf("actions").forGetter(Restriction::actions),
            ActionEntry.Target.CODEC.listOf().fieldOf("targets").forGetter(Restriction::targets),
            Requirements.CODEC.fieldOf("requires").forGetter(Restriction::requires)
    ).apply(instance, Restriction::new));

    private static <T> Codec<List<T>> oneOrMore(Codec<T> codec) {
        return Codec.either(codec, codec.listOf())
                .xmap(either -> either.map(value -> List.of(value), list -> list), list -> Either.right(list));
    }

    /** The kind of the primary action. */
    public RestrictionAction.Kind kind() {
        return actions.get(0).kind();
    }

    public boolean has(RestrictionAction action) {
        return actions.contains(action);
    }

    /** Whether any target names this block or item, by id or by tag. */
    public boolean matches(class_6880<?> holder) {
        return targets.stream().anyMatch(target -> target.matches(holder));
    }

    /** A copy that holds back this one action only. */
    public Restriction only(RestrictionAction action) {
        return new Restriction(enabled, List.of(action), targets, requires);
    }

    /** A copy without this action, empty when no action is left. */
    public Optional<Restriction> without(RestrictionAction action) {
        List<RestrictionAction> left = actions.stream().filter(a -> a != action).toList();
        return left.isEmpty() ? Optional.empty() : Optional.of(new Restriction(enabled, left, targets, requires));
    }
}
