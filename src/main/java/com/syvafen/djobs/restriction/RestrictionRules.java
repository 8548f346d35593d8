/*
 * Decides whether a restriction stops a player from using a block or item, and builds the chat
 * text that explains what the player still lacks. Each blocking* helper turns its input into a
 * registry holder and calls blocking, which gets a RestrictionContext from contextFor and returns
 * the first restriction whose requirements are unmet. Server players get a context built fresh
 * from the config, their attached data and the skill and job managers. Any other player gets
 * whatever CLIENT_CONTEXT returns, which is NONE until that field is reassigned. The text comes
 * from missing, which feeds each unmet check through describeExplicit, describeNeed, describeHave
 * and progressText.
 */
package com.syvafen.djobs.restriction;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.job.ActionEntry;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.skill.SkillDefinition;
import com.syvafen.djobs.skill.SkillManager;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * How restrictions are evaluated, on both sides. Server players are checked against the loaded
 * content and their attached data; any other player reads its data through {@link #CLIENT_CONTEXT}.
 */
public final class RestrictionRules {

    private RestrictionRules() {
    }

    /**
     * The client-side context. Defaults to {@link RestrictionContext#NONE}.
     */
    public static Function<Player, RestrictionContext> CLIENT_CONTEXT = player -> RestrictionContext.NONE;

    /**
     * Where the player stands. The server reads the player's attached data and the loaded content;
     * otherwise {@link #CLIENT_CONTEXT} is asked.
     */
    public static RestrictionContext contextFor(Player player) {
        // The context is built anew on every call, so it always reads the current config and data.
        // Jobs must be active exactly when the leave-job setting does not keep unlocks. Skill and
        // job existence goes through the managers' get methods, which also return null for content
        // that is toggled off.
        if (player instanceof ServerPlayer serverPlayer) {
            return new RestrictionContext(
                    DJobs.CONFIG.enableRestrictions,
                    RestrictionManager.getAll().values(),
                    DJobsAttachments.get(serverPlayer),
                    DJobs.CONFIG.enableSkills,
                    !DJobs.CONFIG.keepOnLeaveJob.keepsUnlocks(),
                    id -> SkillManager.get(id) != null,
                    id -> JobManager.get(id) != null,
                    RestrictionRules::serverSkillName,
                    RestrictionRules::serverJobName);
        }
        // Non-server players, which in practice means the client, depend entirely on this
        // function, so client code must assign CLIENT_CONTEXT for restrictions to apply there.
        return CLIENT_CONTEXT.apply(player);
    }

    /** The restriction that hides or blocks this entry for the player, if any. */
    public static <T> Optional<Restriction> blocking(Player player, RestrictionAction action,
            Holder<T> entry) {
        // Creative and spectator players skip every restriction, before any context is built.
        if (player.isCreative() || player.isSpectator()) {
            return Optional.empty();
        }
        RestrictionContext context = contextFor(player);
        if (!context.enabled()) {
            return Optional.empty();
        }
        // The first match in the iteration order of context.restrictions() wins. A restriction
        // counts only if it covers this action, matches the entry, and its requirements are not
        // met for this player.
        for (Restriction restriction : context.restrictions()) {
            if (restriction.has(action)
                    && restriction.matches(entry)
                    && !restriction.requires().isMet(context.data(), context)) {
                // The caller receives restriction.only(action), not the matched restriction
                // itself.
                return Optional.of(restriction.only(action));
            }
        }
        return Optional.empty();
    }

    public static Optional<Restriction> blockingBlock(Player player, RestrictionAction action,
            BlockState state) {
        // Only the block's holder is matched, so the state's properties play no part.
        return blocking(player, action, state.getBlockHolder());
    }

    /** Matched against the stack's item only — data components are left out. */
    public static Optional<Restriction> blockingItem(Player player, RestrictionAction action,
            ItemStack stack) {
        // An empty stack is never blocked, and no context is built for it.
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        return blocking(player, action, stack.getItemHolder());
    }

    /** The restriction that blocks placing this block item, looked up by the item's block. */
    public static Optional<Restriction> blockingPlace(Player player, ItemStack stack) {
        // Items that are not BlockItems cannot place anything, so they are never blocked here. For
        // block items the lookup uses the placed block's holder, so PLACE_BLOCK restrictions are
        // matched against block ids, not item ids.
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return Optional.empty();
        }
        return blocking(player, RestrictionAction.PLACE_BLOCK, blockItem.getBlock().builtInRegistryHolder());
    }

    /**
     * The check returns every requirement with a met flag, and only the unmet ones are kept. If
     * all of them are met, the result is an empty component. For example, two unmet checks A and B
     * give "A, B".
     */
    public static Component missing(Player player, Restriction restriction) {
        RestrictionContext context = contextFor(player);
        MutableComponent text = Component.empty();
        List<Requirements.Check> missing = restriction.requires().check(context.data(), context).stream()
                .filter(check -> !check.met())
                .toList();
        // The separator goes before the second and later entries only, so there is no leading or
        // trailing comma.
        for (int i = 0; i < missing.size(); i++) {
            if (i > 0) {
                text.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
            }
            text.append(describeExplicit(missing.get(i), context));
        }
        return text;
    }

    /**
     * Need first, then where the player stands.
     */
    public static Component describeExplicit(Requirements.Check check, RestrictionContext context) {
        // The need text is gold, followed by two spaces and then the player's standing.
        return describeNeed(check, context).withStyle(ChatFormatting.GOLD)
                .append(Component.literal("  ").append(describeHave(check, context)));
    }

    /**
     * The switch covers all three check types. Skill and job names come from the context's name
     * functions, so the server and the client can each resolve names their own way.
     */
    public static MutableComponent describeNeed(Requirements.Check check, RestrictionContext context) {
        return switch (check.type()) {
            case PLAYER_LEVEL -> Component.translatable("restriction.djobs.player_requirement", check.level());
            case SKILL -> Component.translatable("restriction.djobs.skill_requirement",
                    context.skillName().apply(check.id()), check.level());
            case JOB -> Component.translatable("restriction.djobs.job_requirement",
                    context.jobName().apply(check.id()), check.level());
        };
    }

    /**
     * Where the player stands, as an absolute level. A job that is high enough but not active asks
     * the player to join it instead.
     */
    public static Component describeHave(Requirements.Check check, RestrictionContext context) {
        int have;
        switch (check.type()) {
            case PLAYER_LEVEL -> have = context.data().getLevel();
            case SKILL -> have = context.data().getSkillLevel(check.id());
            // This branch handles JOB checks. A job the player has never had counts as level 0.
            default -> {
                JobProgress progress = context.data().getJobs().get(check.id());
                have = progress == null ? 0 : progress.getLevel();
                // When jobs must be active and the player's inactive job already reaches the
                // level, the only gap is rejoining, so the level bar is replaced by a join prompt.
                // A job that was never held cannot trigger this, because progress is null.
                boolean notInJob = progress != null && !progress.isActive() && context.jobsMustBeActive();
                if (notInJob && have >= check.level()) {
                    return Component.translatable("restriction.djobs.join_job").withStyle(ChatFormatting.YELLOW);
                }
            }
        }
        return progressText(have, check.level());
    }

    /**
     * Five blocks filled by how close the player is, followed by the numbers.
     */
    public static Component progressText(int have, int need) {
        // The share is capped at 1, and a need of zero or less counts as fully met. For example,
        // have 3 and need 8 give 0.375, which is red, and round(1.875) is 2, so the result reads
        // ■■□□□ 3/8.
        float share = need <= 0 ? 1.0F : Math.min(1.0F, (float) have / need);
        ChatFormatting color = share >= 1.0F ? ChatFormatting.GREEN
                : share >= 0.5F ? ChatFormatting.YELLOW : ChatFormatting.RED;
        int filled = Math.round(share * 5);
        return Component.literal("■".repeat(filled)).withStyle(color)
                .append(Component.literal("□".repeat(5 - filled)).withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(" " + have).withStyle(color))
                .append(Component.literal("/" + need).withStyle(ChatFormatting.GRAY));
    }

    /** Requirements in the reads-as-prose form. */
    public static Component describe(Requirements.Check check, RestrictionContext context) {
        // Skill and job checks use the same key and differ only in which name function supplies
        // the name.
        return switch (check.type()) {
            case PLAYER_LEVEL -> Component.translatable("restriction.djobs.player_level", check.level());
            case SKILL -> Component.translatable("restriction.djobs.with_level",
                    context.skillName().apply(check.id()), check.level());
            case JOB -> Component.translatable("restriction.djobs.with_level",
                    context.jobName().apply(check.id()), check.level());
        };
    }

    /**
     * This uses getAllSkills, so a skill that is toggled off still shows its proper name. An
     * unknown id falls back to the same key form that displayName uses.
     */
    static Component serverSkillName(ResourceLocation id) {
        SkillDefinition skill = SkillManager.getAllSkills().get(id);
        return skill != null
                ? SkillDefinition.displayName(id, skill)
                : Component.translatable("skill." + id.getNamespace() + "." + id.getPath());
    }

    /**
     * This is the job counterpart of serverSkillName: toggled-off jobs keep their name, and
     * unknown ids get job.<ns>.<path>.
     */
    static Component serverJobName(ResourceLocation id) {
        JobDefinition job = JobManager.getAllJobs().get(id);
        return job != null
                ? JobDefinition.displayName(id, job)
                : Component.translatable("job." + id.getNamespace() + "." + id.getPath());
    }

    /**
     * The notice title for the restriction's first action.
     */
    public static Component noticeTitle(Restriction restriction) {
        // Only the first action chooses the key, and the restriction must list at least one action
        // or get(0) throws.
        return Component.translatable("restriction.djobs.notice."
                + restriction.actions().get(0).getSerializedName());
    }

    /**
     * What to show on behalf of this restriction. Prefers an item the player holds (for item
     * restrictions), then the hint, then the first target's own id; a tag target gives nothing.
     */
    public static ItemStack iconFor(Player player, Restriction restriction, ItemStack hint) {
        // For item restrictions, the main hand is tried before the off hand. The matching stack is
        // copied at count 1, so the icon shows no count and the held stack is left untouched.
        if (restriction.kind() == RestrictionAction.Kind.ITEM) {
            for (ItemStack held : new ItemStack[] {player.getMainHandItem(), player.getOffhandItem()}) {
                if (!held.isEmpty() && restriction.matches(held.getItemHolder())) {
                    return held.copyWithCount(1);
                }
            }
        }
        if (!hint.isEmpty()) {
            return hint.copyWithCount(1);
        }
        // At least one target is required here. A tag target cannot stand for a single item, so no
        // icon is produced.
        ActionEntry.Target first = restriction.targets().get(0);
        if (first.isTag()) {
            return ItemStack.EMPTY;
        }
        // Block restrictions turn the block id into the block's item form. Every other kind reads
        // the id as an item. An id missing from the registry gives EMPTY.
        return restriction.kind() == RestrictionAction.Kind.BLOCK
                ? BuiltInRegistries.BLOCK.getOptional(first.id())
                        .map(ItemStack::new)
                        .orElse(ItemStack.EMPTY)
                : BuiltInRegistries.ITEM.getOptional(first.id())
                        .map(ItemStack::new)
                        .orElse(ItemStack.EMPTY);
    }

    /**
     * A red cross is followed by a gray message keyed by the first action, with the
     * missing-requirements text as its argument.
     */
    public static Component blockedMessage(Player player, Restriction restriction) {
        return Component.literal("✖ ").withStyle(ChatFormatting.RED)
                .append(Component.translatable("restriction.djobs.blocked."
                        + restriction.actions().get(0).getSerializedName(), missing(player, restriction))
                        .withStyle(ChatFormatting.GRAY));
    }
}
