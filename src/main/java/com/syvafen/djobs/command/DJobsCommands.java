/*
 * Builds the whole /djobs command tree with Brigadier and attaches it to the dispatcher each time
 * the lifecycle command-registration event fires, so init must run before that event for any of it
 * to exist. Player subcommands read the PlayerData attachment, pass join and leave to JobService,
 * and ask the client to open the menu through a network payload. Admin value changes flow from
 * opCommands through playerValue or jobValue into change, which calls AdminActions.change for each
 * target and reports it through report. Resets go through forEach, which applies the change, then
 * refreshes JobBonuses and syncs each player. Job, skill and restriction ids typed without a
 * namespace parse as minecraft ids and are matched to a loaded id by path.
 */
package com.syvafen.djobs.command;

import com.syvafen.djobs.Chat;
import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.admin.AdminActions;
import com.syvafen.djobs.config.ConfigAccess;
import com.syvafen.djobs.config.ContentToggles;
import com.syvafen.djobs.data.DJobsAttachments;
import com.syvafen.djobs.data.JobProgress;
import com.syvafen.djobs.data.LevelMath;
import com.syvafen.djobs.data.PlayerData;
import com.syvafen.djobs.event.XpBoosts;
import com.syvafen.djobs.job.JobDefinition;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.djobs.job.tree.JobBonuses;
import com.syvafen.djobs.job.tree.TreeService;
import com.syvafen.djobs.network.DJobsNetworking;
import com.syvafen.djobs.restriction.RestrictionAction;
import com.syvafen.djobs.restriction.RestrictionManager;
import com.syvafen.djobs.skill.SkillManager;
import com.syvafen.djobs.skill.SkillService;
import com.syvafen.dlib.event.LifecycleEvents;
import com.syvafen.dlib.network.Network;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registers every /djobs command.
 *
 * <pre>
 * /djobs info [players]                        status, levels, skill points
 * /djobs jobs [player]                         list all jobs with your/their levels
 * /djobs join &lt;job&gt; [players]                join a job
 * /djobs leave &lt;job&gt; [players]               leave a job
 * /djobs menu [skills|unlocks|bonuses|job &lt;job&gt;|talents &lt;job&gt;]   open the menu
 *
 * /djobs admin  (requires op level 2)
 *   add|remove|set  level|xp|skillpoints &lt;players&gt; &lt;n&gt;    global progression
 *   add|remove|set  joblevel|jobxp|talentpoints &lt;players&gt; &lt;job&gt; &lt;n&gt;
 *   add|remove|set  skilllevel &lt;players&gt; &lt;skill&gt; &lt;n&gt;
 *   resettree &lt;players&gt; &lt;job&gt;                       wipe a job's talent tree
 *   resetcooldown &lt;players&gt; [job]                   clear cooldowns of one/all jobs
 *   resetskills &lt;players&gt;                           wipe skills
 *   reset &lt;players&gt;                                 wipe everything
 *   enable|disable job|skill|restriction &lt;id&gt;            toggle content at runtime
 *   enable|disable action &lt;restriction&gt; &lt;action&gt;         toggle one action of a restriction
 *
 * /djobs config  (requires op level 2)
 *   list                                         list all options &amp; current values
 *   get &lt;option&gt;                                   show one option
 *   set &lt;option&gt; &lt;value&gt;                             change an option
 *   reload                                       reload the config
 *
 * /djobs boost  (requires op level 2)
 *   [stop [target]] | &lt;target&gt; &lt;percent&gt; &lt;minutes&gt;     timed XP boosts
 * </pre>
 *
 * The config suggestions are driven by {@link ConfigAccess}, so a command option added to
 * the config file shows up here automatically.
 */
public final class DJobsCommands {

    /**
     * Permission level checked by every requires gate here: the targets argument, the other-player
     * jobs argument, and the admin, config and boost literals. A source below this level cannot
     * run those nodes and is not offered them.
     */
    private static final int OP = 2;

    /**
     * Thrown by getJobId with only the path of the typed id, so the error shows the name without a
     * namespace. As a CommandSyntaxException it stops the command before any player is touched.
     */
    private static final DynamicCommandExceptionType UNKNOWN_JOB = new DynamicCommandExceptionType(
            id -> Component.translatable("command.djobs.error.unknown_job", String.valueOf(id)));

    /** Tab-completes the known job ids. */
    private static final SuggestionProvider<CommandSourceStack> JOB_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggestResource(JobManager.getJobs().keySet(), builder);

    private DJobsCommands() {
    }

    /**
     * Each time the event fires, the full tree is registered again on the dispatcher it supplies.
     * The build context and environment are ignored, so every environment gets the same commands.
     */
    public static void init() {
        // Only the dispatcher is used, so registration never depends on the dedicated or
        // integrated setting.
        LifecycleEvents.REGISTER_COMMANDS.register((dispatcher, buildContext, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare info, jobs, join and leave forms act on the executing player through
        // getPlayerOrException, which throws for a non-player source such as the console. A
        // console therefore has to supply targets, and because that argument needs OP, a non-op
        // can only act on themselves.
        dispatcher.register(Commands.literal("djobs")
                .then(Commands.literal("info")
                        .executes(ctx -> info(ctx, List.of(ctx.getSource().getPlayerOrException())))
                        .then(targets().executes(ctx -> info(ctx, EntityArgument.getPlayers(ctx, "targets")))))
                .then(Commands.literal("jobs")
                        .executes(ctx -> listJobs(ctx, ctx.getSource().getPlayerOrException()))
                        // OP can pick another player to inspect
                        .then(Commands.argument("target", EntityArgument.player())
                                .requires(s -> s.hasPermission(OP))
                                .executes(ctx -> listJobs(ctx, EntityArgument.getPlayer(ctx, "target")))))
                .then(Commands.literal("join")
                        .then(jobArgument()
                                .executes(ctx -> join(ctx, List.of(ctx.getSource().getPlayerOrException()), true))
                                .then(targets().executes(ctx -> join(ctx, EntityArgument.getPlayers(ctx, "targets"), true)))))
                .then(Commands.literal("leave")
                        .then(jobArgument()
                                .executes(ctx -> join(ctx, List.of(ctx.getSource().getPlayerOrException()), false))
                                .then(targets().executes(ctx -> join(ctx, EntityArgument.getPlayers(ctx, "targets"), false)))))
                // "menu" opens the jobs page; "skills"/"unlocks"/"bonuses" open their own page.
                // "job <id>" opens directly on that job's overview page; "talents <id>" opens
                // it on its talent tree.
                .then(Commands.literal("menu")
                        .executes(ctx -> openMenu(ctx, "jobs", null))
                        .then(Commands.literal("skills").executes(ctx -> openMenu(ctx, "skills", null)))
                        .then(Commands.literal("unlocks").executes(ctx -> openMenu(ctx, "unlocks", null)))
                        .then(Commands.literal("bonuses").executes(ctx -> openMenu(ctx, "bonuses", null)))
                        .then(Commands.literal("job")
                                .then(jobArgument().executes(ctx ->
                                        openMenu(ctx, "job", ResourceLocationArgument.getId(ctx, "job")))))
                        .then(Commands.literal("talents")
                                .then(jobArgument().executes(ctx ->
                                        openMenu(ctx, "talents", ResourceLocationArgument.getId(ctx, "job"))))))
                .then(adminCommands())
                .then(configCommands())
                .then(boostCommands()));
    }

    /** {@code <targets>} argument used by admin/info commands. */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> targets() {
        // Every caller reads this argument under the name "targets", so the name must stay in step
        // with the EntityArgument.getPlayers calls in change, forEach and the info, join and leave
        // lambdas.
        return Commands.argument("targets", EntityArgument.players())
                .requires(s -> s.hasPermission(OP));
    }

    /** {@code <job>} argument with tab-completion over the known job ids. */
    private static RequiredArgumentBuilder<CommandSourceStack, ResourceLocation> jobArgument() {
        // The parsed value can be any well-formed id. Only the keys of JobManager.getJobs() are
        // suggested, so whether a typed id is a real job is decided later, by getJobId or by the
        // check in openMenu.
        return Commands.argument("job", ResourceLocationArgument.id())
                .suggests(JOB_SUGGESTIONS);
    }

    /** Opens the menu on the requested page for the executing player (server → client). */
    private static int openMenu(CommandContext<CommandSourceStack> ctx, String page, ResourceLocation jobId) throws CommandSyntaxException {
        // The menu can only open for a player, so a console source fails here with an exception.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The "/djobs menu job|talents <job>" targets guard the id here, so a mistyped id
        // reports an error instead of opening a job overview / talent tree that can't exist.
        if (jobId != null && JobManager.get(jobId) == null) {
            // The id shown here is the full namespaced id, while getJobId's error shows only the
            // path.
            ctx.getSource().sendFailure(Chat.error(
                    Component.translatable("command.djobs.error.unknown_job", jobId.toString())));
            // Returning 0 tells Brigadier the command had no effect. No payload is sent.
            return 0;
        }
        // If the client has not registered this payload type, the command returns 0 without any
        // chat message.
        if (!DJobsNetworking.canSend(player, DJobsNetworking.OpenMenuPayload.TYPE)) {
            return 0;
        }
        // The page string is one of the literals passed in from register, and the job id travels
        // as its full string form, for example a clicked row's id from listJobs.
        Network.send(player, new DJobsNetworking.OpenMenuPayload(page, jobId == null ? "" : jobId.toString()));
        return 1;
    }

    // ---------- /djobs info ----------

    private static int info(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players) {
        // Each player produces two chat lines: a gold header with a clickable menu button that
        // runs /djobs menu, then an indented grey line of stats.
        for (ServerPlayer player : players) {
            PlayerData data = DJobsAttachments.get(player);
            // The second argument false keeps this feedback from being broadcast to other
            // operators or the server log.
            ctx.getSource().sendSuccess(() -> Chat.clickable(
                    Chat.info(Component.translatable("command.djobs.info.player", player.getDisplayName())
                            .withStyle(ChatFormatting.GOLD)
                            .append(Component.literal("  "))
                            .append(Chat.linkButton(Component.translatable("message.djobs.button.menu")))),
                    "/djobs menu",
                    Component.translatable("message.djobs.click_to_open", Component.translatable("message.djobs.page.menu")).withStyle(ChatFormatting.YELLOW)), false);
            // The four translation arguments are, in order, the current level, the XP held, the XP
            // the player curve needs at that level, and unspent skill points.
            ctx.getSource().sendSuccess(() -> Component.literal("   ")
                    .append(Component.translatable("command.djobs.info",
                            data.getLevel(), data.getXp(), LevelMath.playerCurve().needed(data.getLevel()),
                            data.getSkillPoints()).withStyle(ChatFormatting.GRAY)), false);
        }
        // The command result is the number of players reported, so an empty selection is rejected
        // by EntityArgument before reaching here.
        return players.size();
    }

    private static int listJobs(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        PlayerData data = DJobsAttachments.get(player);
        // The header shows the active job count, counted only over ids currently in
        // JobManager.getJobs(), against the configured maxActiveJobs limit.
        ctx.getSource().sendSuccess(() -> Chat.info(
                Component.translatable("command.djobs.jobs.header",
                        data.countActiveJobs(JobManager.getJobs().keySet()), DJobs.CONFIG.maxActiveJobs)
                        .withStyle(ChatFormatting.GOLD)), false);
        for (Map.Entry<ResourceLocation, JobDefinition> entry : JobManager.getJobs().entrySet()) {
            // A job the player has never touched has no progress entry and is shown as inactive at
            // level 0.
            JobProgress progress = data.getJobs().get(entry.getKey());
            boolean active = progress != null && progress.isActive();
            int level = progress == null ? 0 : progress.getLevel();
            // One combined row: a bullet, the job name (its configured color), its level,
            // and a link button — the whole row is clickable and jumps to the job page.
            MutableComponent row = Component.literal(active ? " ● " : " ○ ")
                    .withStyle(active ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY)
                    .append(JobDefinition.displayName(entry.getKey(), entry.getValue()).copy()
                            .withColor(entry.getValue().color()))
                    .append(Component.translatable("command.djobs.jobs.level", level)
                            .withStyle(ChatFormatting.GRAY));
            row.append(Component.literal("  ")).append(Chat.linkButton(Component.translatable("message.djobs.button.job")));
            // The click runs /djobs menu job with the fully namespaced id, which passes openMenu's
            // exact-id check without needing the path fallback.
            Chat.clickable(row, "/djobs menu job " + entry.getKey(), Component.translatable("message.djobs.click_to_open", Component.translatable("message.djobs.page.job", JobDefinition.displayName(entry.getKey(), entry.getValue()))).withStyle(ChatFormatting.YELLOW));
            ctx.getSource().sendSuccess(() -> row, false);
        }
        // Returns 1 even when no jobs are loaded and only the header was sent.
        return 1;
    }

    // ---------- /djobs join | leave ----------

    private static int join(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players, boolean join) throws CommandSyntaxException {
        // The id is resolved once, before the loop. An unknown id throws here, so no player is
        // joined or left for a bad id.
        ResourceLocation jobId = getJobId(ctx);
        int succeeded = 0;
        for (ServerPlayer player : players) {
            // The join flag picks the service call, which lets the join and leave nodes share this
            // method.
            JobService.Outcome outcome = join ? JobService.join(player, jobId) : JobService.leave(player, jobId);
            if (outcome.success()) {
                succeeded++;
            }
            // Only prefix with the player name when the sender isn't the single target.
            Component message = players.size() <= 1 && player == ctx.getSource().getPlayer()
                    ? outcome.message()
                    : Component.literal("[").append(player.getDisplayName()).append("] ").append(outcome.message());
            // For a console source getPlayer() returns null, so the reference check fails and each
            // message carries the player name prefix even for a single target.
            if (outcome.success()) {
                ctx.getSource().sendSuccess(() -> Chat.success(message), false);
            } else {
                ctx.getSource().sendFailure(Chat.error(message));
            }
        }
        // Counts only successful outcomes, so a join that fails for every target returns 0.
        return succeeded;
    }

    // ---------- /djobs admin … ----------

    private static LiteralArgumentBuilder<CommandSourceStack> adminCommands() {
        // The OP requirement on this literal gates every nested node. targets() repeats the same
        // check lower down.
        return Commands.literal("admin")
                .requires(s -> s.hasPermission(OP))
                .then(opCommands(AdminActions.Op.ADD))
                .then(opCommands(AdminActions.Op.REMOVE))
                .then(opCommands(AdminActions.Op.SET))
                .then(Commands.literal("resettree")
                        .then(targets().then(jobArgument()
                                .executes(ctx -> {
                                    // resettree validates the id through getJobId, so an unknown
                                    // job throws before any tree is reset.
                                    ResourceLocation jobId = getJobId(ctx);
                                    // The translation arguments become the target name or count,
                                    // the fixed 0, and the job's display name.
                                    return forEach(ctx, "command.djobs.admin.resettree", 0,
                                            p -> TreeService.forceReset(p, jobId), jobName(jobId));
                                }))))
                .then(toggleCommand("enable", true))
                .then(toggleCommand("disable", false))
                .then(Commands.literal("resetcooldown")
                        .then(targets()
                                // Without a job: clear the cooldowns of all jobs.
                                .executes(ctx -> forEach(ctx, "command.djobs.admin.resetcooldown", 0,
                                        p -> AdminActions.clearCooldowns(p, null),
                                        Component.translatable("command.djobs.admin.cooldown.all")))
                                .then(jobArgument()
                                        .executes(ctx -> {
                                            // The job id is taken as typed, without validation.
                                            ResourceLocation jobId = ResourceLocationArgument.getId(ctx, "job");
                                            // The display name is built once here, before forEach
                                            // processes any player, and is reused for the single
                                            // success message.
                                            return forEach(ctx, "command.djobs.admin.resetcooldown", 0,
                                                    p -> AdminActions.clearCooldowns(p, jobId), jobName(jobId));
                                        }))))
                .then(Commands.literal("resetskills")
                        .then(targets().executes(ctx -> forEach(ctx, "command.djobs.admin.resetskills",
                                0, SkillService::forceReset))))
                .then(Commands.literal("reset")
                        .then(targets().executes(ctx -> forEach(ctx, "command.djobs.admin.reset",
                                0, DJobsAttachments::reset))));
    }

    /**
     * {@code /djobs admin enable|disable job|skill|restriction <id>} — switches content
     * on or off at runtime through {@link ContentToggles}. Suggestions cover every loaded id.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> toggleCommand(String name, boolean enabled) {
        // The three providers read the manager maps each time suggestions are requested, so
        // content loaded after registration is offered. These use the getAll maps, while
        // JOB_SUGGESTIONS and SKILL_SUGGESTIONS use getJobs and getSkills.
        SuggestionProvider<CommandSourceStack> jobs = (ctx, b) ->
                SharedSuggestionProvider.suggestResource(JobManager.getAllJobs().keySet(), b);
        SuggestionProvider<CommandSourceStack> skills = (ctx, b) ->
                SharedSuggestionProvider.suggestResource(SkillManager.getAllSkills().keySet(), b);
        SuggestionProvider<CommandSourceStack> restrictions = (ctx, b) ->
                SharedSuggestionProvider.suggestResource(RestrictionManager.getAllLoaded().keySet(), b);
        // Under enable or disable, the job, skill and restriction branches each take one id and
        // call toggle. The action branch takes a restriction id plus an action word and calls
        // toggleAction.
        return Commands.literal(name)
                .then(Commands.literal("job")
                        .then(Commands.argument("id", ResourceLocationArgument.id()).suggests(jobs)
                                .executes(ctx -> toggle(ctx, ContentToggles.Kind.JOB, enabled))))
                .then(Commands.literal("skill")
                        .then(Commands.argument("id", ResourceLocationArgument.id()).suggests(skills)
                                .executes(ctx -> toggle(ctx, ContentToggles.Kind.SKILL, enabled))))
                .then(Commands.literal("restriction")
                        .then(Commands.argument("id", ResourceLocationArgument.id()).suggests(restrictions)
                                .executes(ctx -> toggle(ctx, ContentToggles.Kind.RESTRICTION, enabled))))
                // One action of a restriction: /djobs admin disable action <id> <action>.
                .then(Commands.literal("action")
                        .then(Commands.argument("id", ResourceLocationArgument.id()).suggests(restrictions)
                                .then(Commands.argument("action", StringArgumentType.word())
                                        .suggests((ctx, b) -> SharedSuggestionProvider.suggest(
                                                java.util.Arrays.stream(RestrictionAction.values())
                                                        .map(RestrictionAction::getSerializedName), b))
                                        .executes(ctx -> toggleAction(ctx, enabled)))));
    }

    private static int toggleAction(CommandContext<CommandSourceStack> ctx, boolean on) {
        // A word argument accepts any unquoted token, so the value must be checked against the
        // known actions below.
        String raw = StringArgumentType.getString(ctx, "action");
        // The comparison is exact and case-sensitive against each action's serialized name. The
        // first match wins, and null means the word names no action.
        RestrictionAction action = java.util.Arrays.stream(RestrictionAction.values())
                .filter(a -> a.getSerializedName().equals(raw))
                .findFirst()
                .orElse(null);
        // The action is checked before the restriction id is looked at, so a bad action word fails
        // even when the id is valid.
        if (action == null) {
            ctx.getSource().sendFailure(Chat.error(Component.translatable(
                    "command.djobs.admin.unknown_action", raw)));
            return 0;
        }
        // An id that matches nothing loaded is passed on unchanged, and ContentToggles.setAction
        // decides what to report for it.
        ResourceLocation id = resolveRestriction(ResourceLocationArgument.getId(ctx, "id"));
        return report(ctx, ContentToggles.setAction(
                ctx.getSource().getServer(), id, action, on));
    }

    /**
     * Resolves a restriction id the way job/skill commands do: an unqualified
     * {@code minecraft:…} that matches no loaded id falls back to the loaded one with the
     * same path. An exact match always wins; an unmatched id passes through unchanged.
     */
    private static ResourceLocation resolveRestriction(ResourceLocation given) {
        // An exact match, or any namespace other than minecraft, returns the given id as is. Only
        // a minecraft id with no exact match is searched by path.
        Set<ResourceLocation> loaded = RestrictionManager.getAllLoaded().keySet();
        if (loaded.contains(given) || !given.getNamespace().equals("minecraft")) {
            return given;
        }
        // Returns the first loaded id in iteration order whose path equals the typed path. For
        // example, a typed minecraft:x picks a loaded mod:x.
        for (ResourceLocation candidate : loaded) {
            if (candidate.getPath().equals(given.getPath())) {
                return candidate;
            }
        }
        return given;
    }

    /**
     * Resolves the typed id against the set of ids for the given kind, then hands it to
     * ContentToggles.set and reports the outcome.
     */
    private static int toggle(CommandContext<CommandSourceStack> ctx, ContentToggles.Kind kind, boolean enabled) {
        // Same fallback as skills/jobs: an unknown minecraft: id is matched by path.
        Set<ResourceLocation> known = switch (kind) {
            case JOB -> JobManager.getAllJobs().keySet();
            case SKILL -> SkillManager.getAllSkills().keySet();
            // Craft toggles share the restriction id set. Because this is an exhaustive switch
            // over Kind with no default, any new Kind constant needs a case here before the class
            // compiles.
            case RESTRICTION, RESTRICTION_CRAFT -> RestrictionManager.getAllLoaded().keySet();
        };
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "id");
        // Unlike resolveRestriction, this loop does not stop at a match, so when several loaded
        // ids share the path, the last one in iteration order is used.
        if (!known.contains(id) && id.getNamespace().equals("minecraft")) {
            for (ResourceLocation candidate : known) {
                if (candidate.getPath().equals(id.getPath())) {
                    id = candidate;
                }
            }
        }
        // ContentToggles.set receives the server along with the kind, id and on/off flag.
        return report(ctx, ContentToggles.set(ctx.getSource().getServer(), kind, id, enabled));
    }

    /**
     * Turns a service outcome into chat feedback and a result of 1 or 0. Successes are broadcast
     * to operators and the log because the second argument is true.
     */
    private static int report(CommandContext<CommandSourceStack> ctx, JobService.Outcome outcome) {
        if (outcome.success()) {
            ctx.getSource().sendSuccess(() -> Chat.success(outcome.message()), true);
            return 1;
        }
        ctx.getSource().sendFailure(Chat.error(outcome.message()));
        return 0;
    }

    /**
     * One shared IntegerArgumentType per operation sets the lower bound: set accepts 0 or more,
     * add and remove accept 1 or more, with no upper limit beyond the int range.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> opCommands(AdminActions.Op op) {
        // set may be 0, add/remove need at least 1.
        IntegerArgumentType amount = IntegerArgumentType.integer(op == AdminActions.Op.SET ? 0 : 1);
        // The literal is the enum name in lower case, so ADD becomes "add". Locale.ROOT keeps the
        // result the same under any server locale.
        return Commands.literal(op.name().toLowerCase(Locale.ROOT))
                .then(playerValue("level", AdminActions.Field.LEVEL, op, amount))
                .then(playerValue("xp", AdminActions.Field.XP, op, amount))
                .then(playerValue("skillpoints", AdminActions.Field.SKILL_POINTS, op, amount))
                .then(jobValue("joblevel", AdminActions.Field.JOB_LEVEL, op, amount))
                .then(jobValue("jobxp", AdminActions.Field.JOB_XP, op, amount))
                .then(jobValue("talentpoints", AdminActions.Field.TALENT_POINTS, op, amount))
                .then(Commands.literal("skilllevel")
                        .then(targets().then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_SUGGESTIONS)
                                .then(Commands.argument("amount", amount)
                                        .executes(ctx -> change(ctx, AdminActions.Field.SKILL_LEVEL, getSkillId(ctx), op))))));
    }

    /**
     * Player-wide fields carry no job, so change receives a null job id.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> playerValue(String name, AdminActions.Field field, AdminActions.Op op, IntegerArgumentType amount) {
        return Commands.literal(name)
                .then(targets().then(Commands.argument("amount", amount)
                        .executes(ctx -> change(ctx, field, null, op))));
    }

    /**
     * getJobId runs inside the executor, so an unknown job throws before any target is changed.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> jobValue(String name, AdminActions.Field field, AdminActions.Op op, IntegerArgumentType amount) {
        return Commands.literal(name)
                .then(targets().then(jobArgument()
                        .then(Commands.argument("amount", amount)
                                .executes(ctx -> change(ctx, field, getJobId(ctx), op)))));
    }

    /**
     * Applies one admin change to each selected player. Every target gets its own success or
     * failure message through report.
     */
    private static int change(CommandContext<CommandSourceStack> ctx, AdminActions.Field field, ResourceLocation jobId, AdminActions.Op op) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        int succeeded = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(ctx, "targets")) {
            // report returns 1 on success, and only those calls are counted.
            if (report(ctx, AdminActions.change(player, field, jobId, op, amount)) > 0) {
                succeeded++;
            }
        }
        // The result is the number of targets changed. For example, 3 selected players with 1
        // failure returns 2.
        return succeeded;
    }

    /** Runs an admin reset on all targets and reports it; returns the touched count. */
    private static int forEach(CommandContext<CommandSourceStack> ctx, String translationKey, int number,
                               Consumer<ServerPlayer> change, Object... extraArgs) throws CommandSyntaxException {
        // Works on whatever the targets selector matched, applying the change in selection order.
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer player : players) {
            change.accept(player);
            // After each change, the job bonuses are recomputed and the player's state is sent to
            // their client, so derived stats and the client view follow the reset.
            JobBonuses.refresh(player);
            DJobsNetworking.syncPlayer(player);
        }
        // A single target is named by display name. Any larger group becomes a translated count,
        // such as 4 players.
        Component who = players.size() == 1
                ? players.iterator().next().getDisplayName()
                : Component.translatable("command.djobs.players", players.size());

        // The translation arguments are laid out as the target, the number, then any extras. For
        // resettree that is the target, 0 and the job name.
        Object[] args = new Object[2 + extraArgs.length];
        args[0] = who;
        args[1] = number;
        System.arraycopy(extraArgs, 0, args, 2, extraArgs.length);
        // A single message is sent for the whole batch and broadcast to operators.
        ctx.getSource().sendSuccess(() -> Chat.success(Component.translatable(translationKey, args)), true);
        // Returns the number of players touched. No per-player success is checked, since the
        // consumers return nothing.
        return players.size();
    }

    // ---------- /djobs boost … ----------

    /** {@code /djobs boost} — timed global XP multipliers. */
    private static LiteralArgumentBuilder<CommandSourceStack> boostCommands() {
        // Suggests the ids of every XpBoosts.Target. A typed word is still checked by byId when
        // the command runs.
        SuggestionProvider<CommandSourceStack> targets =
                (ctx, b) -> SharedSuggestionProvider.suggest(
                        Arrays.stream(XpBoosts.Target.values()).map(XpBoosts.Target::id), b);
        // A bare /djobs boost shows the status. When the input is exactly stop, Brigadier takes
        // the literal branch rather than the target argument.
        return Commands.literal("boost")
                .requires(s -> s.hasPermission(OP))
                .executes(DJobsCommands::boostStatus)
                .then(Commands.literal("stop")
                        .executes(ctx -> boostStop(ctx, null))
                        .then(Commands.argument("target", StringArgumentType.word())
                                .suggests(targets)
                                .executes(ctx -> boostStop(ctx, StringArgumentType.getString(ctx, "target")))))
                .then(Commands.argument("target", StringArgumentType.word())
                        .suggests(targets)
                        .then(Commands.argument("percent", IntegerArgumentType.integer(1, 10000))
                                .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 10080))
                                        .executes(ctx -> {
                                            // byId yields null for any word that is not a known
                                            // target id, since the word argument accepts any
                                            // token.
                                            XpBoosts.Target target = XpBoosts.Target.byId(
                                                    StringArgumentType.getString(ctx, "target"));
                                            if (target == null) {
                                                ctx.getSource().sendFailure(Chat.error(
                                                        Component.translatable("command.djobs.boost.unknown_target")));
                                                return 0;
                                            }
                                            // Percent is limited to 1 through 10000 and minutes to
                                            // 1 through 10080, which is seven days. The command
                                            // itself sends no success message.
                                            XpBoosts.start(ctx.getSource().getServer(), target,
                                                    IntegerArgumentType.getInteger(ctx, "percent"),
                                                    IntegerArgumentType.getInteger(ctx, "minutes"));
                                            return 1;
                                        }))));
    }

    /** {@code /djobs boost} — lists every active boost and its remaining time. */
    private static int boostStatus(CommandContext<CommandSourceStack> ctx) {
        List<XpBoosts.Info> active = XpBoosts.infos();
        // The none message is only informational. With no boosts the result is 0.
        if (active.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Chat.info(
                    Component.translatable("command.djobs.boost.none")), false);
        }
        for (XpBoosts.Info info : active) {
            // Each line shows the target's display name, the multiplier text built from the
            // percent, and the remaining time formatted by formatDuration.
            ctx.getSource().sendSuccess(() -> Chat.info(Component.translatable("command.djobs.boost.status",
                    info.target().displayName(),
                    XpBoosts.multiplierText(info.percent()),
                    formatDuration(info.secondsLeft()))), false);
        }
        return active.size();
    }

    /** {@code /djobs boost stop [target]} — ends one boost (or all when no target given). */
    private static int boostStop(CommandContext<CommandSourceStack> ctx, String targetArg) {
        // A missing argument gives a null target, which is passed to XpBoosts.stop to mean every
        // boost.
        XpBoosts.Target target = targetArg == null ? null : XpBoosts.Target.byId(targetArg);
        // Only a typed but unrecognised target is rejected here. A missing target falls through to
        // the stop-all path.
        if (targetArg != null && target == null) {
            ctx.getSource().sendFailure(Chat.error(
                    Component.translatable("command.djobs.boost.unknown_target")));
            return 0;
        }
        // A false return from stop is reported as there being no boost, and the command returns 0.
        if (!XpBoosts.stop(ctx.getSource().getServer(), target)) {
            ctx.getSource().sendFailure(Chat.error(
                    Component.translatable("command.djobs.boost.none")));
            return 0;
        }
        return 1;
    }

    /** 3600 → "1:00:00", 90 → "1:30". */
    public static String formatDuration(int totalSeconds) {
        // Integer division splits the seconds. For 3725, h = 1, m = 62 % 60 = 2 and s = 5, giving
        // "1:02:05".
        int h = totalSeconds / 3600;
        int m = (totalSeconds / 60) % 60;
        int s = totalSeconds % 60;
        // Under an hour the hours field is dropped, so 90 gives m = 1 and s = 30, which formats as
        // "1:30".
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    // ---------- /djobs config … ----------

    /** Lists, reads, changes and reloads config options by key. */
    private static LiteralArgumentBuilder<CommandSourceStack> configCommands() {
        // All four config subcommands sit behind the same OP gate, and the option names come from
        // ConfigAccess.
        return Commands.literal("config")
                .requires(s -> s.hasPermission(OP))
                .then(Commands.literal("list").executes(ctx -> {
                    ctx.getSource().sendSuccess(() -> Chat.info(
                            Component.translatable("command.djobs.config.list_header").withStyle(ChatFormatting.GOLD)), false);
                    // Prints every entry's key and current value from ConfigAccess.entries(), one
                    // grey-and-aqua line each, without broadcasting.
                    for (ConfigAccess.Entry entry : ConfigAccess.entries()) {
                        ctx.getSource().sendSuccess(() -> Component.literal("   " + entry.key() + " = ")
                                .withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(entry.value()).withStyle(ChatFormatting.AQUA)), false);
                    }
                    return 1;
                }))
                .then(Commands.literal("get")
                        .then(Commands.argument("option", StringArgumentType.word())
                                .suggests(OPTION_SUGGESTIONS)
                                .executes(ctx -> {
                                    String key = StringArgumentType.getString(ctx, "option");
                                    // A linear, exact-match search over the entries by key. An
                                    // unknown key yields null.
                                    ConfigAccess.Entry entry = ConfigAccess.entries().stream()
                                            .filter(e -> e.key().equals(key)).findFirst().orElse(null);
                                    if (entry == null) {
                                        ctx.getSource().sendFailure(Chat.error(
                                                Component.translatable("command.djobs.config.unknown", key)));
                                        return 0;
                                    }
                                    ctx.getSource().sendSuccess(() -> Chat.info(
                                            Component.literal(entry.key() + " = ").withStyle(ChatFormatting.GRAY)
                                                    .append(Component.literal(entry.value()).withStyle(ChatFormatting.AQUA))), false);
                                    return 1;
                                })))
                .then(Commands.literal("set")
                        .then(Commands.argument("option", StringArgumentType.word())
                                .suggests(OPTION_SUGGESTIONS)
                                .then(Commands.argument("value", StringArgumentType.greedyString())
                                        .suggests((ctx, builder) -> {
                                            // value suggestions depend on the option: boolean or choices.
                                            String key = StringArgumentType.getString(ctx, "option");
                                            // Value suggestions depend on the option already
                                            // typed. An unknown option suggests nothing, a boolean
                                            // kind suggests true and false, and any other kind
                                            // suggests its choices.
                                            ConfigAccess.entries().stream().filter(e -> e.key().equals(key)).findFirst()
                                                    .ifPresent(e -> {
                                                        if (e.kind().equals("boolean")) {
                                                            SharedSuggestionProvider.suggest(List.of("true", "false"), builder);
                                                        } else {
                                                            SharedSuggestionProvider.suggest(e.choices(), builder);
                                                        }
                                                    });
                                            // Returns whatever was added to the builder, which may
                                            // be nothing.
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // The value is a greedy string, so it holds the rest
                                            // of the input, spaces included. ConfigAccess.set
                                            // parses and applies it, and its outcome decides
                                            // success or failure.
                                            JobService.Outcome outcome = ConfigAccess.set(ctx.getSource().getServer(),
                                                    StringArgumentType.getString(ctx, "option"),
                                                    StringArgumentType.getString(ctx, "value"));
                                            if (outcome.success()) {
                                                // Successful changes are broadcast to operators and
                                                // the log, matching report.
                                                ctx.getSource().sendSuccess(() -> Chat.success(outcome.message()), true);
                                                return 1;
                                            }
                                            ctx.getSource().sendFailure(Chat.error(outcome.message()));
                                            return 0;
                                        }))))
                .then(Commands.literal("reload").executes(ctx -> {
                    // The reload result is not checked, so the reloaded message is always sent and
                    // the command returns 1.
                    ConfigAccess.reload(ctx.getSource().getServer());
                    ctx.getSource().sendSuccess(() -> Chat.success(
                            Component.translatable("command.djobs.config.reloaded")), true);
                    return 1;
                }));
    }

    /**
     * Declared after configCommands but set during class initialisation, which finishes before
     * register can build the tree that uses it.
     */
    private static final SuggestionProvider<CommandSourceStack> OPTION_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(ConfigAccess.keys(), builder);

    // ---------- argument helpers ----------

    private static ResourceLocation getJobId(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Validates a typed job id against JobManager.get and returns the id that is actually
        // loaded, or throws.
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "job");
        if (JobManager.get(id) == null) {
            // A hand-typed id without namespace parses as minecraft:…, so try a path match as well.
            if (id.getNamespace().equals("minecraft")) {
                // Only JobManager.getJobs() is searched, and the first id in iteration order with
                // the same path is returned. For example, a typed miner resolves to mod:miner.
                for (ResourceLocation known : JobManager.getJobs().keySet()) {
                    if (known.getPath().equals(id.getPath())) {
                        return known;
                    }
                }
            }
            // Reached when the id is unknown and either has a non-minecraft namespace or no loaded
            // job shares its path.
            throw UNKNOWN_JOB.create(id.getPath());
        }
        return id;
    }

    // ---------- skills ----------

    private static final DynamicCommandExceptionType UNKNOWN_SKILL = new DynamicCommandExceptionType(
            id -> Component.translatable("message.djobs.skill.unknown", String.valueOf(id)));

    /**
     * Suggests from SkillManager.getSkills(), not the getAllSkills() map used by the enable and
     * disable suggestions.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS =
            (ctx, builder) -> SharedSuggestionProvider.suggestResource(SkillManager.getSkills().keySet(), builder);

    /**
     * Mirrors getJobId for skills: an exact match returns at once, a minecraft id falls back to
     * the first loaded skill with the same path, and anything else throws UNKNOWN_SKILL with the
     * path.
     */
    private static ResourceLocation getSkillId(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "skill");
        if (SkillManager.get(id) != null) {
            return id;
        }
        if (id.getNamespace().equals("minecraft")) {
            for (ResourceLocation known : SkillManager.getSkills().keySet()) {
                if (known.getPath().equals(id.getPath())) {
                    return known;
                }
            }
        }
        throw UNKNOWN_SKILL.create(id.getPath());
    }

    /** Display name of a job, looked up from the loaded job definitions. */
    private static Component jobName(ResourceLocation jobId) {
        // The definition may be null when the id is not loaded, as with the unvalidated
        // resetcooldown job id. Both the id and that result are handed to displayName.
        return JobDefinition.displayName(jobId, JobManager.get(jobId));
    }
}
