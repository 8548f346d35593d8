package com.syvafen.fabric.djobs.restriction;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.job.ActionEntry;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.skill.SkillDefinition;
import com.syvafen.fabric.djobs.skill.SkillManager;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Queries a mixin needs in one line each: is this stack restricted for this
 * player? Everything resolves to {@code empty} when restrictions are off, the
 * player is in creative or spectator mode, or the requirement is met — so
 * callers just branch on presence.
 */
public final class RestrictionRules {

  private RestrictionRules() {
  }

  public static RestrictionContext contextFor(class_1657 player) {
    if (player instanceof class_3222 serverPlayer) {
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
    return CLIENT_CONTEXT.apply(player);
  }

  /** Supplies the context for players that aren't server players. */
  public static Function<class_1657, RestrictionContext> CLIENT_CONTEXT = p -> RestrictionContext.NONE;

  static class_2561 serverSkillName(class_2960 id) {
    SkillDefinition skill = SkillManager.getAllSkills().get(id);
    return skill != null
        ? SkillDefinition.displayName(id, skill)
        : class_2561.method_43471("skill." + id.method_12836() + "." + id.method_12832());
  }

  static class_2561 serverJobName(class_2960 id) {
    JobDefinition job = JobManager.getAllJobs().get(id);
    return job != null
        ? JobDefinition.displayName(id, job)
        : class_2561.method_43471("job." + id.method_12836() + "." + id.method_12832());
  }

  /**
   * The restriction that blocks the player for {@code action}, or empty.
   * Only restrictions that include the action are consulted, and the returned
   * restriction carries exactly the one objective that applies.
   */
  public static <T> Optional<Restriction> blocking(class_1657 player, RestrictionAction action,
      class_6880<T> holder) {
    if (player.method_7337() || player.method_7325()) {
      return Optional.empty();
    }
    RestrictionContext context = contextFor(player);
    if (!context.enabled()) {
      return Optional.empty();
    }
    for (Restriction restriction : context.restrictions()) {
      if (restriction.has(action) && restriction.matches(holder)
          && !restriction.requires().isMet(context.data(), context)) {
        return Optional.of(restriction.only(action));
      }
    }
    return Optional.empty();
  }

  public static Optional<Restriction> blockingBlock(class_1657 player, RestrictionAction action,
      class_2680 state) {
    return blocking(player, action, state.method_41520());
  }

  public static Optional<Restriction> blockingItem(class_1657 player, RestrictionAction action,
      class_1799 stack) {
    if (stack.method_7960()) {
      return Optional.empty();
    }
    return blocking(player, action, stack.method_41409());
  }

  /** Placing checks the block that a block item puts down. */
  public static Optional<Restriction> blockingPlace(class_1657 player, class_1799 stack) {
    if (stack.method_7909() instanceof class_1747 blockItem) {
      return blocking(player, RestrictionAction.PLACE_BLOCK, blockItem.method_7711().method_40142());
    }
    return Optional.empty();
  }

  /** The requirements the player is missing for this restriction, as one text line. */
  public static class_2561 missing(class_1657 player, Restriction restriction) {
    RestrictionContext context = contextFor(player);
    class_5250 text = class_2561.method_43473();
    List<Requirements.Check> missing = restriction.requires().check(context.data(), context)
        .stream()
        .filter(check -> !check.met())
        .toList();
    for (int i = 0; i < missing.size(); i++) {
      if (i > 0) {
        text.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
      }
      // What is needed next to what the player has, not just the shortfall.
      text.method_10852(describeExplicit(missing.get(i), context));
    }
    return text;
  }

  /** The requirement followed by the player's current progress toward it. */
  public static class_2561 describeExplicit(Requirements.Check check, RestrictionContext context) {
    return describeNeed(check, context).method_27692(class_124.field_1065)
        .method_10852(class_2561.method_43470("  ").method_10852(describeHave(check, context)));
  }

  /** The requirement itself: what level of what is needed. */
  public static class_5250 describeNeed(Requirements.Check check, RestrictionContext context) {
    return switch (check.type()) {
      case PLAYER_LEVEL -> class_2561.method_43469("restriction.djobs.player_requirement", check.level());
      case SKILL -> class_2561.method_43469("restriction.djobs.skill_requirement",
          context.skillName().apply(check.id()), check.level());
      case JOB -> class_2561.method_43469("restriction.djobs.job_requirement",
          context.jobName().apply(check.id()), check.level());
    };
  }

  /** The player's actual level next to the required one, as bar + numbers, green once met. */
  public static class_2561 describeHave(Requirements.Check check, RestrictionContext context) {
    int have;
    switch (check.type()) {
      case PLAYER_LEVEL -> have = context.data().getLevel();
      case SKILL -> have = context.data().getSkillLevel(check.id());
      default -> {
        JobProgress progress = context.data().getJobs().get(check.id());
        have = progress != null ? progress.getLevel() : 0;
        // A left job that already has the level only needs to be joined again.
        boolean notInJob = progress != null && !progress.isActive() && context.jobsMustBeActive();
        if (notInJob && have >= check.level()) {
          return class_2561.method_43471("restriction.djobs.join_job").method_27692(class_124.field_1054);
        }
      }
    }
    return progressText(have, check.level());
  }

  /**
   * A five-square progress bar followed by {@code have/need}. The bar is
   * capped at full, and counts as full when nothing is needed.
   */
  public static class_2561 progressText(int have, int need) {
    float progress = need <= 0 ? 1f : Math.min(1f, (float) have / need);
    class_124 color = progress >= 1 ? class_124.field_1060
        : progress >= 0.5f ? class_124.field_1054 : class_124.field_1061;
    int filled = Math.round(progress * 5);
    return class_2561.method_43470("■".repeat(filled)).method_27692(color)
        .method_10852(class_2561.method_43470("□".repeat(5 - filled)).method_27692(class_124.field_1063))
        .method_10852(class_2561.method_43470(" " + have).method_27692(color))
        .method_10852(class_2561.method_43470("/" + need).method_27692(class_124.field_1080));
  }

  /** Short description of a requirement: what it is and the level needed. */
  public static class_2561 describe(Requirements.Check check, RestrictionContext context) {
    return switch (check.type()) {
      case PLAYER_LEVEL -> class_2561.method_43469("restriction.djobs.player_level", check.level());
      case SKILL -> class_2561.method_43469("restriction.djobs.with_level",
          context.skillName().apply(check.id()), check.level());
      case JOB -> class_2561.method_43469("restriction.djobs.with_level",
          context.jobName().apply(check.id()), check.level());
    };
  }

  /** The per-objective notice title shown on a blocked action. */
  public static class_2561 noticeTitle(Restriction restriction) {
    return class_2561.method_43471("restriction.djobs.notice." + restriction.actions().get(0).method_15434());
  }

  /**
   * The representative stack for a restriction: for item restrictions a held
   * item the entry matches, else the given hint, else the first plain target,
   * else an empty stack.
   */
  public static class_1799 iconFor(class_1657 player, Restriction restriction, class_1799 hint) {
    if (restriction.kind() == RestrictionAction.Kind.ITEM) {
      for (class_1799 held : new class_1799[] { player.method_6047(), player.method_6079() }) {
        if (!held.method_7960() && restriction.matches(held.method_41409())) {
          return held.method_46651(1);
        }
      }
    }
    if (!hint.method_7960()) {
      return hint.method_46651(1);
    }
    ActionEntry.Target target = restriction.targets().get(0);
    if (target.isTag()) {
      return class_1799.field_8037;
    }
    return restriction.kind() == RestrictionAction.Kind.BLOCK
        ? class_7923.field_41175.method_17966(target.id())
            .map(class_1799::new).orElse(class_1799.field_8037)
        : class_7923.field_41178.method_17966(target.id())
            .map(class_1799::new).orElse(class_1799.field_8037);
  }

  /** The denial message listing the missing requirements. */
  public static class_2561 blockedMessage(class_1657 player, Restriction restriction) {
    String key = "restriction.djobs.blocked." + restriction.actions().get(0).method_15434();
    return class_2561.method_43470("✖ ").method_27692(class_124.field_1061)
        .method_10852(class_2561.method_43469(key, missing(player, restriction)).method_27692(class_124.field_1080));
  }
}
