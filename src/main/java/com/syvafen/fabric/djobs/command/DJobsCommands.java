/*
 * Builds the Brigadier command tree under the literal djobs and routes each branch to a static
 * handler. Each handler reads its arguments from the CommandContext, calls the job, skill, admin,
 * toggle, boost or config services, and writes chat feedback to the source. init hooks register
 * into the command-registration lifecycle event, so the tree is added to whatever dispatcher that
 * event supplies. Handlers share conventions: an id typed without a namespace is resolved by path
 * against loaded ids, and OP-only branches use requires checks on one shared level constant. The
 * int returned to Brigadier counts successful targets, or is 0 on failure.
 */
package com.syvafen.fabric.djobs.command;

import com.syvafen.fabric.djobs.Chat;
import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.admin.AdminActions;
import com.syvafen.fabric.djobs.config.ConfigAccess;
import com.syvafen.fabric.djobs.data.DJobsAttachments;
import com.syvafen.fabric.djobs.data.JobProgress;
import com.syvafen.fabric.djobs.data.LevelMath;
import com.syvafen.fabric.djobs.data.PlayerData;
import com.syvafen.fabric.djobs.job.JobDefinition;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.djobs.job.tree.JobBonuses;
import com.syvafen.fabric.djobs.job.tree.TreeService;
import com.syvafen.fabric.djobs.network.DJobsNetworking;
import com.syvafen.fabric.djobs.restriction.RestrictionManager;
import com.syvafen.fabric.djobs.skill.SkillManager;
import com.syvafen.fabric.dlib.event.LifecycleEvents;
import com.syvafen.fabric.dlib.network.Network;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

/**
 * All /djobs commands. Player-facing ones are open to everyone; the whole
 * /djobs admin tree is gated behind OP level 2.
 */
public final class DJobsCommands {
    /**
     * Permission level used by every requires guard in this class. It guards whole subtrees
     * (admin, config, boost) and each targets or target argument, so even a player-facing command
     * becomes OP-only once it names other players.
     */
    private static final int OP = 2;

    /**
     * Thrown by getJobId when neither the exact id nor a path match is loaded. getJobId passes
     * only the path, whereas openMenu's own error message uses the full id string.
     */
    private static final DynamicCommandExceptionType UNKNOWN_JOB = new DynamicCommandExceptionType(
            id -> class_2561.method_43469("command.djobs.error.unknown_job", id));
    /**
     * Suggests ids from JobManager.getJobs(), the same map getJobId resolves against. The enable
     * and disable commands suggest from getAllJobs() instead.
     */
    private static final SuggestionProvider<class_2168> JOB_SUGGESTIONS =
            (ctx, b) -> class_2172.method_9270(JobManager.getJobs().keySet(), b);

    /**
     * Thrown by getSkillId, again with only the path of the id that could not be resolved.
     */
    private static final DynamicCommandExceptionType UNKNOWN_SKILL = new DynamicCommandExceptionType(
            id -> class_2561.method_43469("message.djobs.skill.unknown", id));
    /**
     * Suggests ids from SkillManager.getSkills(), the same map that getSkillId searches by path.
     */
    private static final SuggestionProvider<class_2168> SKILL_SUGGESTIONS =
            (ctx, b) -> class_2172.method_9270(SkillManager.getSkills().keySet(), b);

    /**
     * Suggests config keys from ConfigAccess.keys(). It is shared by config get and config set, so
     * both offer the same key list.
     */
    private static final SuggestionProvider<class_2168> OPTION_SUGGESTIONS =
            (ctx, b) -> class_2172.method_9265(ConfigAccess.keys(), b);

    /**
     * Only static members exist; the private constructor blocks instances.
     */
    private DJobsCommands() {}

    /**
     * Must run before the registration event fires, or the djobs tree is never added. Only the
     * dispatcher is used; the context and selection values the event passes are ignored.
     */
    public static void init() {
        LifecycleEvents.REGISTER_COMMANDS.register((dispatcher, context, selection) -> register(dispatcher));
    }

    /**
     * Bare info, jobs, join and leave act on the source's own player via method_9207. The optional
     * targets or target argument switches to the selected players and is OP-only. join and leave
     * share one handler, told apart by its boolean flag. The job and talents menu pages resolve
     * their id through getJobId inside the lambda, so an unresolved id throws UNKNOWN_JOB before
     * openMenu runs.
     */
    private static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("djobs")
                .then(class_2170.method_9247("info")
                        .executes(ctx -> info(ctx, List.of(ctx.getSource().method_9207())))
                        .then(targets().executes(ctx -> info(ctx, class_2186.method_9312(ctx, "targets")))))
                .then(class_2170.method_9247("jobs")
                        .executes(ctx -> listJobs(ctx, ctx.getSource().method_9207()))
                        .then(class_2170.method_9244("target", class_2186.method_9305())
                                .requires(s -> s.method_9259(OP))
                                .executes(ctx -> listJobs(ctx, class_2186.method_9315(ctx, "target")))))
                .then(class_2170.method_9247("join")
                        .then(jobArgument().executes(ctx -> join(ctx, List.of(ctx.getSource().method_9207()), true))
                                .then(targets().executes(ctx -> join(ctx, class_2186.method_9312(ctx, "targets"), true)))))
                .then(class_2170.method_9247("leave")
                        .then(jobArgument().executes(ctx -> join(ctx, List.of(ctx.getSource().method_9207()), false))
                                .then(targets().executes(ctx -> join(ctx, class_2186.method_9312(ctx, "targets"), false)))))
                .then(class_2170.method_9247("menu")
                        .executes(ctx -> openMenu(ctx, "jobs", null))
                        .then(class_2170.method_9247("skills").executes(ctx -> openMenu(ctx, "skills", null)))
                        .then(class_2170.method_9247("unlocks").executes(ctx -> openMenu(ctx, "unlocks", null)))
                        .then(class_2170.method_9247("bonuses").executes(ctx -> openMenu(ctx, "bonuses", null)))
                        .then(class_2170.method_9247("job").then(jobArgument()
                                .executes(ctx -> openMenu(ctx, "job", getJobId(ctx)))))
                        .then(class_2170.method_9247("talents").then(jobArgument()
                                .executes(ctx -> openMenu(ctx, "talents", getJobId(ctx))))))
                .then(adminCommands())
                .then(configCommands())
                .then(boostCommands()));
    }

    // --- /djobs menu ---

    private static RequiredArgumentBuilder<class_2168, ?> targets() {
        // Multi-player selector named targets, which the handlers read back by that name. The
        // requires guard hides it from non-OP sources, which is why info, join and leave also
        // offer a form without it.
        return class_2170.method_9244("targets", class_2186.method_9308()).requires(s -> s.method_9259(OP));
    }

    private static RequiredArgumentBuilder<class_2168, ?> jobArgument() {
        // Job id argument named job. getJobId reads it by that exact name, so any handler calling
        // getJobId must sit beneath this node.
        return class_2170.method_9244("job", class_2232.method_9441()).suggests(JOB_SUGGESTIONS);
    }

    /**
     * page is the client page name, and jobId is null for pages without a job. In that case the
     * payload carries an empty string instead of an id.
     */
    private static int openMenu(CommandContext<class_2168> ctx, String page, class_2960 jobId)
            throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        // Reject unknown job ids before asking the client to open the page
        if (jobId != null && JobManager.get(jobId) == null) {
            ctx.getSource().method_9213(Chat.error(class_2561.method_43469("command.djobs.error.unknown_job", jobId.toString())));
            // Returning 0 marks the command as failed without throwing, after the error line has
            // been shown.
            return 0;
        }
        // Only send when the client can receive the menu payload
        if (!DJobsNetworking.canSend(player, DJobsNetworking.OpenMenuPayload.TYPE)) {
            // Fails with 0 but sends no chat message, so the player sees nothing when the client
            // cannot take this payload.
            return 0;
        }
        Network.send(player, new DJobsNetworking.OpenMenuPayload(page, jobId == null ? "" : jobId.toString()));
        return 1;
    }

    // --- /djobs info ---

    private static int info(CommandContext<class_2168> ctx, Collection<class_3222> players) {
        // Sends two lines per player. The first is a clickable header that runs /djobs menu. The
        // second shows the level, the XP, the XP that LevelMath.playerCurve().needed gives for
        // that level, and the skill points. The method returns the number of players listed, which
        // is 0 for an empty selection.
        for (class_3222 player : players) {
            PlayerData data = DJobsAttachments.get(player);
            ctx.getSource().method_9226(() -> Chat.clickable(
                            Chat.info(class_2561.method_43469("command.djobs.info.player", player.method_5476())
                                    .method_27692(class_124.field_1065)
                                    .method_10852(class_2561.method_43470("  "))
                                    .method_10852(Chat.linkButton(class_2561.method_43471("message.djobs.button.menu")))),
                            "/djobs menu",
                            class_2561.method_43469("message.djobs.click_to_open", class_2561.method_43471("message.djobs.page.menu"))
                                    .method_27692(class_124.field_1054)),
                    false);
            ctx.getSource().method_9226(() -> class_2561.method_43470("   ")
                            .method_10852(class_2561.method_43469("command.djobs.info",
                                    data.getLevel(),
                                    data.getXp(),
                                    LevelMath.playerCurve().needed(data.getLevel()),
                                    data.getSkillPoints())
                                    .method_27692(class_124.field_1080)),
                    false);
        }
        return players.size();
    }

    // --- /djobs jobs ---

    private static int listJobs(CommandContext<class_2168> ctx, class_3222 player) {
        // The header shows how many jobs are active next to the configured cap. countActiveJobs is
        // passed the loaded job ids from JobManager.getJobs().
        PlayerData data = DJobsAttachments.get(player);
        ctx.getSource().method_9226(() -> Chat.info(class_2561.method_43469("command.djobs.jobs.header",
                        data.countActiveJobs(JobManager.getJobs().keySet()), DJobs.CONFIG.maxActiveJobs)
                .method_27692(class_124.field_1065)), false);
        // Every loaded job gets a line, joined or not. A job whose progress exists and is active
        // gets a filled dot; any other job gets a hollow dot. The level shows 0 when the player
        // has no progress entry for the job.
        for (Map.Entry<class_2960, JobDefinition> entry : JobManager.getJobs().entrySet()) {
            JobProgress progress = data.getJobs().get(entry.getKey());
            boolean active = progress != null && progress.isActive();
            int level = progress == null ? 0 : progress.getLevel();
            class_5250 line = class_2561.method_43470(active ? " ● " : " ○ ").method_27692(active ? class_124.field_1060 : class_124.field_1063)
                    .method_10852(JobDefinition.displayName(entry.getKey(), entry.getValue()).method_27661().method_54663(entry.getValue().color()))
                    .method_10852(class_2561.method_43469("command.djobs.jobs.level", level).method_27692(class_124.field_1080));
            // The line ends with a button and is made clickable to run /djobs menu job followed by
            // the job id. Its hover text names that job's page.
            line.method_10852(class_2561.method_43470("  ")).method_10852(Chat.linkButton(class_2561.method_43471("message.djobs.button.job")));
            Chat.clickable(line, "/djobs menu job " + entry.getKey(),
                    class_2561.method_43469("message.djobs.click_to_open",
                            class_2561.method_43469("message.djobs.page.job", JobDefinition.displayName(entry.getKey(), entry.getValue())))
                            .method_27692(class_124.field_1054));
            ctx.getSource().method_9226(() -> line, false);
        }
        // Returns 1 no matter how many jobs were listed, including none.
        return 1;
    }

    // --- /djobs join|leave ---

    private static int join(CommandContext<class_2168> ctx, Collection<class_3222> players, boolean join)
            throws CommandSyntaxException {
        // The job is resolved once before the loop, so an unknown job aborts the whole command
        // with UNKNOWN_JOB before any player is changed.
        class_2960 id = getJobId(ctx);
        int successes = 0;
        for (class_3222 player : players) {
            // JobService decides success and supplies the message; this loop only counts the
            // result and routes the message.
            var outcome = join ? JobService.join(player, id) : JobService.leave(player, id);
            if (outcome.success()) {
                successes++;
            }
            // Single-target: message reads naturally. Multi-target: prefix with the name.
            var message = players.size() <= 1 && player == ctx.getSource().method_44023()
                    ? outcome.message()
                    : class_2561.method_43470("[").method_10852(player.method_5476()).method_27693("] ").method_10852(outcome.message());
            // The name prefix also applies when a single selected player is not the sender, such
            // as an OP joining another player to a job. method_44023 is compared by reference.
            // Successes go out as feedback and failures through the error channel.
            if (outcome.success()) {
                ctx.getSource().method_9226(() -> Chat.success(message), false);
            } else {
                ctx.getSource().method_9213(Chat.error(message));
            }
        }
        // Returns the number of players whose outcome succeeded, so a partly failed batch still
        // reports a nonzero count.
        return successes;
    }

    // --- /djobs admin ... ---

    private static LiteralArgumentBuilder<class_2168> adminCommands() {
        // The requires guard on the admin literal covers every subcommand below it. add, remove
        // and set each expand to the same field set through opCommands. The reset-style commands
        // go through forEach, always with 0 as the number argument.
        return class_2170.method_9247("admin")
                .requires(s -> s.method_9259(OP))
                .then(opCommands(AdminActions.Op.ADD))
                .then(opCommands(AdminActions.Op.REMOVE))
                .then(opCommands(AdminActions.Op.SET))
                .then(class_2170.method_9247("resettree")
                        .then(targets().then(jobArgument().executes(ctx -> {
                            // The job is resolved once per execution, then reused by the consumer
                            // for every target and by jobName for the summary message.
                            class_2960 id = getJobId(ctx);
                            return forEach(ctx, "command.djobs.admin.resettree", 0, p -> TreeService.forceReset(p, id),
                                    jobName(id));
                        }))))
                .then(toggleCommand("enable", true))
                .then(toggleCommand("disable", false))
                .then(class_2170.method_9247("resetcooldown")
                        .then(targets()
                                .executes(ctx -> forEach(ctx, "command.djobs.admin.resetcooldown", 0,
                                        p -> com.syvafen.fabric.djobs.admin.AdminActions.clearCooldowns(p, null),
                                        class_2561.method_43471("command.djobs.admin.cooldown.all")))
                                .then(jobArgument().executes(ctx -> {
                                    // Without a job argument, the consumer passes null to
                                    // clearCooldowns and the message uses the all text. With a job
                                    // argument, it passes the resolved id and the job's display
                                    // name.
                                    class_2960 id = getJobId(ctx);
                                    return forEach(ctx, "command.djobs.admin.resetcooldown", 0,
                                            p -> com.syvafen.fabric.djobs.admin.AdminActions.clearCooldowns(p, id),
                                            jobName(id));
                                }))))
                .then(class_2170.method_9247("resetskills")
                        .then(targets().executes(ctx -> forEach(ctx, "command.djobs.admin.resetskills", 0,
                                com.syvafen.fabric.djobs.skill.SkillService::forceReset))))
                .then(class_2170.method_9247("reset")
                        .then(targets().executes(ctx -> forEach(ctx, "command.djobs.admin.reset", 0, DJobsAttachments::reset))));
    }

    /** {@code /djobs admin enable|disable job|skill|restriction|action <id>} — suggests all loaded ids. */
    private static LiteralArgumentBuilder<class_2168> toggleCommand(String name, boolean enabled) {
        // All three providers read the managers' full maps when suggestions are requested. The
        // action branch reuses the restriction list for its id, then suggests each
        // RestrictionAction by its method_15434 value.
        SuggestionProvider<class_2168> allJobs =
                (ctx, b) -> class_2172.method_9270(JobManager.getAllJobs().keySet(), b);
        SuggestionProvider<class_2168> allSkills =
                (ctx, b) -> class_2172.method_9270(SkillManager.getAllSkills().keySet(), b);
        SuggestionProvider<class_2168> allRestrictions =
                (ctx, b) -> class_2172.method_9270(RestrictionManager.getAllLoaded().keySet(), b);
        return class_2170.method_9247(name)
                .then(class_2170.method_9247("job").then(class_2170.method_9244("id", class_2232.method_9441()).suggests(allJobs)
                        .executes(ctx -> toggle(ctx, com.syvafen.fabric.djobs.config.ContentToggles.Kind.JOB, enabled))))
                .then(class_2170.method_9247("skill").then(class_2170.method_9244("id", class_2232.method_9441()).suggests(allSkills)
                        .executes(ctx -> toggle(ctx, com.syvafen.fabric.djobs.config.ContentToggles.Kind.SKILL, enabled))))
                .then(class_2170.method_9247("restriction")
                        .then(class_2170.method_9244("id", class_2232.method_9441()).suggests(allRestrictions)
                                .executes(ctx -> toggle(ctx,
                                        com.syvafen.fabric.djobs.config.ContentToggles.Kind.RESTRICTION, enabled))))
                .then(class_2170.method_9247("action")
                        .then(class_2170.method_9244("id", class_2232.method_9441()).suggests(allRestrictions)
                                .then(class_2170.method_9244("action", com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .suggests((ctx, b) -> class_2172.method_9264(
                                                java.util.Arrays.stream(com.syvafen.fabric.djobs.restriction.RestrictionAction.values())
                                                        .map(com.syvafen.fabric.djobs.restriction.RestrictionAction::method_15434), b))
                                        .executes(ctx -> toggleAction(ctx, enabled)))));
    }

    /**
     * Matches the typed word against method_15434 of each RestrictionAction, and the first match
     * wins. An unknown word is reported and returns 0 before the id is even read.
     */
    private static int toggleAction(CommandContext<class_2168> ctx, boolean on) {
        String name = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "action");
        var action = java.util.Arrays.stream(com.syvafen.fabric.djobs.restriction.RestrictionAction.values())
                .filter(a -> a.method_15434().equals(name)).findFirst();
        if (action.isEmpty()) {
            ctx.getSource().method_9213(Chat.error(
                    class_2561.method_43469("command.djobs.admin.unknown_action", name)));
            return 0;
        }
        // The id goes through resolveRestriction first. ContentToggles.setAction then gets the
        // source's method_9211 value, the id, the action and the flag, and report turns its
        // outcome into feedback.
        var id = resolveRestriction(class_2232.method_9443(ctx, "id"));
        return report(ctx, com.syvafen.fabric.djobs.config.ContentToggles.setAction(
                ctx.getSource().method_9211(), id, action.get(), on));
    }

    /**
     * Returns the id unchanged when it is loaded or has a namespace other than minecraft.
     * Otherwise it returns the first loaded restriction with the same path; for example,
     * minecraft:mining becomes somemod:mining if that is loaded. If nothing matches, the unchanged
     * id is passed on.
     */
    private static class_2960 resolveRestriction(class_2960 id) {
        var all = com.syvafen.fabric.djobs.restriction.RestrictionManager.getAllLoaded().keySet();
        if (all.contains(id) || !id.method_12836().equals("minecraft")) {
            return id;
        }
        for (var candidate : all) {
            if (candidate.method_12832().equals(id.method_12832())) {
                return candidate;
            }
        }
        return id;
    }

    /**
     * Picks the loaded-id set for the given kind. RESTRICTION_CRAFT shares the restriction map,
     * though the commands here only pass JOB, SKILL and RESTRICTION.
     */
    private static int toggle(CommandContext<class_2168> ctx,
                               com.syvafen.fabric.djobs.config.ContentToggles.Kind kind, boolean enabled) {
        class_2960 id = class_2232.method_9443(ctx, "id");
        // A switch expression over an enum must be exhaustive, so adding a Kind constant breaks
        // compilation here until that constant is mapped.
        var all = switch (kind) {
            case JOB -> JobManager.getAllJobs().keySet();
            case SKILL -> SkillManager.getAllSkills().keySet();
            case RESTRICTION, RESTRICTION_CRAFT -> RestrictionManager.getAllLoaded().keySet();
        };
        // An id typed without namespace parses as minecraft:<path>; match it by path
        // against the loaded ids.
        if (!all.contains(id) && id.method_12836().equals("minecraft")) {
            // Without a break, the last matching candidate in iteration order is kept, whereas
            // resolveRestriction and getJobId take the first.
            for (var candidate : all) {
                if (candidate.method_12832().equals(id.method_12832())) {
                    id = candidate;
                }
            }
        }
        return report(ctx, com.syvafen.fabric.djobs.config.ContentToggles.set(
                ctx.getSource().method_9211(), kind, id, enabled));
    }

    /**
     * Turns an outcome into feedback. A success is sent with the true flag that admin changes use
     * and returns 1; a failure goes to the error channel and returns 0. change counts its
     * successes through this return value.
     */
    private static int report(CommandContext<class_2168> ctx, com.syvafen.fabric.djobs.job.JobService.Outcome outcome) {
        if (outcome.success()) {
            ctx.getSource().method_9226(() -> Chat.success(outcome.message()), true);
            return 1;
        } else {
            ctx.getSource().method_9213(Chat.error(outcome.message()));
            return 0;
        }
    }

    /**
     * Builds one op literal with three groups: player-wide fields (targets then amount), job
     * fields (targets, job, then amount) and skilllevel (targets, skill, then amount).
     */
    private static LiteralArgumentBuilder<class_2168> opCommands(AdminActions.Op op) {
        // set accepts 0 and up, while add and remove need at least 1. One IntegerArgumentType
        // instance is shared by every amount argument under this op.
        var amountType = IntegerArgumentType.integer(op == AdminActions.Op.SET ? 0 : 1);
        // The literal is the lowercased enum name: add, remove or set. Locale.ROOT keeps this
        // stable under locales with special case-mapping rules.
        return class_2170.method_9247(op.name().toLowerCase(java.util.Locale.ROOT))
                .then(playerValue("level", AdminActions.Field.LEVEL, op, amountType))
                .then(playerValue("xp", AdminActions.Field.XP, op, amountType))
                .then(playerValue("skillpoints", AdminActions.Field.SKILL_POINTS, op, amountType))
                .then(jobValue("joblevel", AdminActions.Field.JOB_LEVEL, op, amountType))
                .then(jobValue("jobxp", AdminActions.Field.JOB_XP, op, amountType))
                .then(jobValue("talentpoints", AdminActions.Field.TALENT_POINTS, op, amountType))
                .then(class_2170.method_9247("skilllevel")
                        .then(targets().then(class_2170.method_9244("skill", class_2232.method_9441()).suggests(SKILL_SUGGESTIONS)
                                .then(class_2170.method_9244("amount", amountType)
                                        .executes(ctx -> change(ctx, AdminActions.Field.SKILL_LEVEL, getSkillId(ctx), op))))));
    }

    /**
     * Player-wide fields have no job argument, so change receives null for the job.
     */
    private static LiteralArgumentBuilder<class_2168> playerValue(String name, AdminActions.Field field,
                                                                  AdminActions.Op op, IntegerArgumentType amountType) {
        return class_2170.method_9247(name)
                .then(targets().then(class_2170.method_9244("amount", amountType)
                        .executes(ctx -> change(ctx, field, null, op))));
    }

    /**
     * The job argument is resolved by getJobId inside the lambda, so an unknown job throws before
     * any player is changed.
     */
    private static LiteralArgumentBuilder<class_2168> jobValue(String name, AdminActions.Field field,
                                                               AdminActions.Op op, IntegerArgumentType amountType) {
        return class_2170.method_9247(name)
                .then(targets().then(jobArgument().then(class_2170.method_9244("amount", amountType)
                        .executes(ctx -> change(ctx, field, getJobId(ctx), op)))));
    }

    /**
     * Reads the amount, applies it to each selected player through AdminActions.change, and
     * reports each outcome separately, so N targets give N lines. The result counts successes. job
     * is null for player-wide fields and holds a skill id for SKILL_LEVEL.
     */
    private static int change(CommandContext<class_2168> ctx, AdminActions.Field field,
                              class_2960 job, AdminActions.Op op) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        int successes = 0;
        for (class_3222 player : class_2186.method_9312(ctx, "targets")) {
            JobService.Outcome outcome = AdminActions.change(player, field, job, op, amount);
            if (report(ctx, outcome) > 0) {
                successes++;
            }
        }
        return successes;
    }

    /**
     * Runs the consumer on each target, then JobBonuses.refresh, then DJobsNetworking.syncPlayer.
     * Because refresh runs first, its changes are in place when the sync is sent. One summary line
     * follows, sent with the true flag.
     */
    private static int forEach(CommandContext<class_2168> ctx, String messageKey, int number,
                               java.util.function.Consumer<class_3222> change, Object... extra)
            throws CommandSyntaxException {
        Collection<class_3222> players = class_2186.method_9312(ctx, "targets");
        for (class_3222 player : players) {
            change.accept(player);
            JobBonuses.refresh(player);
            DJobsNetworking.syncPlayer(player);
        }
        // The first message argument is the player's name for a single target; otherwise it is a
        // translated count, so three targets give command.djobs.players with 3.
        var who = players.size() == 1 ? players.iterator().next().method_5476()
                : class_2561.method_43469("command.djobs.players", players.size());
        // Message arguments are laid out as who, then number, then the extras. For example,
        // resettree on one player yields the player's name, 0 and the job's display name.
        Object[] args = new Object[2 + extra.length];
        args[0] = who;
        args[1] = number;
        System.arraycopy(extra, 0, args, 2, extra.length);
        ctx.getSource().method_9226(() -> Chat.success(class_2561.method_43469(messageKey, args)), true);
        // The consumer returns nothing, so this count is of targets processed, not of changes that
        // took effect.
        return players.size();
    }

    // --- /djobs boost ... ---

    private static LiteralArgumentBuilder<class_2168> boostCommands() {
        // Suggests every XpBoosts.Target id, for both the stop form and the start form.
        SuggestionProvider<class_2168> targets = (ctx, b) -> class_2172.method_9264(
                java.util.Arrays.stream(com.syvafen.fabric.djobs.event.XpBoosts.Target.values())
                        .map(com.syvafen.fabric.djobs.event.XpBoosts.Target::id), b);
        // Three forms sit under the OP guard: bare boost shows the status, stop takes an optional
        // target, and target percent minutes starts a boost.
        return class_2170.method_9247("boost")
                .requires(s -> s.method_9259(OP))
                // /djobs boost → current boosts
                .executes(DJobsCommands::boostStatus)
                // /djobs boost stop [target]
                .then(class_2170.method_9247("stop")
                        .executes(ctx -> boostStop(ctx, null))
                        .then(class_2170.method_9244("target", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .suggests(targets)
                                .executes(ctx -> boostStop(ctx, com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "target")))))
                // /djobs boost <target> <percent> <minutes>
                .then(class_2170.method_9244("target", com.mojang.brigadier.arguments.StringArgumentType.word())
                        .suggests(targets)
                        .then(class_2170.method_9244("percent", IntegerArgumentType.integer(1, 10_000))
                                .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 10_080))
                                        .executes(ctx -> {
                                            // Brigadier already enforces percent 1 to 10000 and
                                            // minutes 1 to 10080, so only the target word needs
                                            // checking. It counts as unknown when Target.byId
                                            // gives null.
                                            var target = com.syvafen.fabric.djobs.event.XpBoosts.Target.byId(
                                                    com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "target"));
                                            if (target == null) {
                                                ctx.getSource().method_9213(Chat.error(class_2561.method_43471("command.djobs.boost.unknown_target")));
                                                return 0;
                                            }
                                            // XpBoosts.start gets the source's method_9211 value.
                                            // This branch sends no feedback itself and returns 1.
                                            com.syvafen.fabric.djobs.event.XpBoosts.start(ctx.getSource().method_9211(), target,
                                                    IntegerArgumentType.getInteger(ctx, "percent"),
                                                    IntegerArgumentType.getInteger(ctx, "minutes"));
                                            return 1;
                                        }))));
    }

    /**
     * Prints the none line when no boost is running, then one line per boost with its target name,
     * multiplier text and remaining time from formatDuration. It returns the number of boosts, so
     * the empty case returns 0 even though a message was shown.
     */
    private static int boostStatus(CommandContext<class_2168> ctx) {
        java.util.List<com.syvafen.fabric.djobs.event.XpBoosts.Info> infos = com.syvafen.fabric.djobs.event.XpBoosts.infos();
        if (infos.isEmpty()) {
            ctx.getSource().method_9226(() -> Chat.info(class_2561.method_43471("command.djobs.boost.none")), false);
        }
        for (var info : infos) {
            ctx.getSource().method_9226(() -> Chat.info(class_2561.method_43469("command.djobs.boost.status",
                    info.target().displayName(),
                    com.syvafen.fabric.djobs.event.XpBoosts.multiplierText(info.percent()),
                    formatDuration(info.secondsLeft()))), false);
        }
        return infos.size();
    }

    /**
     * With no target word, null is passed to XpBoosts.stop. A word that byId cannot resolve is
     * reported before stop is called. A false result from stop is reported with the none message.
     */
    private static int boostStop(CommandContext<class_2168> ctx, String targetId) {
        com.syvafen.fabric.djobs.event.XpBoosts.Target target = targetId == null
                ? null : com.syvafen.fabric.djobs.event.XpBoosts.Target.byId(targetId);
        if (targetId != null && target == null) {
            ctx.getSource().method_9213(Chat.error(class_2561.method_43471("command.djobs.boost.unknown_target")));
            return 0;
        }
        if (!com.syvafen.fabric.djobs.event.XpBoosts.stop(ctx.getSource().method_9211(), target)) {
            ctx.getSource().method_9213(Chat.error(class_2561.method_43471("command.djobs.boost.none")));
            return 0;
        }
        return 1;
    }

    /**
     * Hours appear only when nonzero: 3725 gives h=1, m=2, s=5 and the text 1:02:05, while 125
     * gives 2:05. Minutes are taken modulo 60 because the hours carry the rest.
     */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    // --- /djobs config ... ---

    private static LiteralArgumentBuilder<class_2168> configCommands() {
        // Four subcommands sit under the OP guard. list prints every entry as key = value, get
        // looks up one key by exact match, set writes through ConfigAccess.set, and reload calls
        // ConfigAccess.reload and always reports success.
        return class_2170.method_9247("config")
                .requires(s -> s.method_9259(OP))
                .then(class_2170.method_9247("list")
                        .executes(ctx -> {
                            ctx.getSource().method_9226(() -> Chat.info(
                                    class_2561.method_43471("command.djobs.config.list_header").method_27692(class_124.field_1065)), false);
                            for (ConfigAccess.Entry entry : ConfigAccess.entries()) {
                                ctx.getSource().method_9226(() -> class_2561.method_43470("   " + entry.key() + " = ")
                                        .method_27692(class_124.field_1080)
                                        .method_10852(class_2561.method_43470(entry.value()).method_27692(class_124.field_1075)), false);
                            }
                            return 1;
                        }))
                .then(class_2170.method_9247("get")
                        .then(class_2170.method_9244("option", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .suggests(OPTION_SUGGESTIONS)
                                .executes(ctx -> {
                                    String key = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "option");
                                    // A linear exact-key search over entries(). An unknown key is
                                    // reported as an error and returns 0.
                                    var entry = ConfigAccess.entries().stream()
                                            .filter(e -> e.key().equals(key)).findFirst().orElse(null);
                                    if (entry == null) {
                                        ctx.getSource().method_9213(Chat.error(
                                                class_2561.method_43469("command.djobs.config.unknown", key)));
                                        return 0;
                                    }
                                    ctx.getSource().method_9226(() -> Chat.info(
                                            class_2561.method_43470(entry.key() + " = ").method_27692(class_124.field_1080)
                                                    .method_10852(class_2561.method_43470(entry.value()).method_27692(class_124.field_1075))), false);
                                    return 1;
                                })))
                .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("option", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .suggests(OPTION_SUGGESTIONS)
                                .then(class_2170.method_9244("value", com.mojang.brigadier.arguments.StringArgumentType.greedyString())
                                        .suggests((ctx, b) -> {
                                            // Suggest the valid values for this option (boolean → true/false, otherwise its choices)
                                            String key = com.mojang.brigadier.arguments.StringArgumentType
                                                    .getString(ctx, "option");
                                            // value is a greedy string, so it takes the rest of
                                            // the input, spaces included. An option name that
                                            // matches no entry adds no suggestions.
                                            ConfigAccess.entries().stream().filter(e -> e.key().equals(key)).findFirst()
                                                    .ifPresent(e -> {
                                                        if (e.kind().equals("boolean")) {
                                                            class_2172.method_9265(
                                                                    java.util.List.of("true", "false"), b);
                                                        } else {
                                                            class_2172.method_9265(e.choices(), b);
                                                        }
                                                    });
                                            return b.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // ConfigAccess.set does the parsing and checking and
                                            // returns an outcome. A success is sent with the true
                                            // flag; a failure returns 0.
                                            var outcome = ConfigAccess.set(ctx.getSource().method_9211(),
                                                    com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "option"),
                                                    com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "value"));
                                            if (outcome.success()) {
                                                ctx.getSource().method_9226(() -> Chat.success(outcome.message()), true);
                                                return 1;
                                            }
                                            ctx.getSource().method_9213(Chat.error(outcome.message()));
                                            return 0;
                                        }))))
                .then(class_2170.method_9247("reload")
                        .executes(ctx -> {
                            ConfigAccess.reload(ctx.getSource().method_9211());
                            ctx.getSource().method_9226(() -> Chat.success(
                                    class_2561.method_43471("command.djobs.config.reloaded")), true);
                            return 1;
                        }));
    }

    /**
     * Tries the exact id first. If that misses and the namespace is anything other than minecraft,
     * it throws at once. Otherwise the first loaded job with the same path wins; typing farmer
     * yields minecraft:farmer, which resolves to somemod:farmer if that is loaded. The exception
     * carries only the path.
     */
    private static class_2960 getJobId(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2960 id = class_2232.method_9443(ctx, "job");
        if (JobManager.get(id) != null) {
            return id;
        }
        // An id typed without namespace parses as minecraft:<path>; resolve it
        // to the loaded job with the same path.
        if (id.method_12836().equals("minecraft")) {
            for (class_2960 jobId : JobManager.getJobs().keySet()) {
                if (jobId.method_12832().equals(id.method_12832())) {
                    return jobId;
                }
            }
        }
        throw UNKNOWN_JOB.create(id.method_12832());
    }

    /**
     * Resolves the id the same way as getJobId but against SkillManager's skills, throwing
     * UNKNOWN_SKILL on a miss.
     */
    private static class_2960 getSkillId(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2960 id = class_2232.method_9443(ctx, "skill");
        if (SkillManager.get(id) != null) {
            return id;
        }
        if (id.method_12836().equals("minecraft")) {
            for (class_2960 skillId : SkillManager.getSkills().keySet()) {
                if (skillId.method_12832().equals(id.method_12832())) {
                    return skillId;
                }
            }
        }
        throw UNKNOWN_SKILL.create(id.method_12832());
    }

    /**
     * Builds the display name for an id resolved by getJobId. JobDefinition.displayName gets both
     * the id and whatever JobManager.get returns for it.
     */
    private static class_2561 jobName(class_2960 id) {
        return JobDefinition.displayName(id, JobManager.get(id));
    }
}
