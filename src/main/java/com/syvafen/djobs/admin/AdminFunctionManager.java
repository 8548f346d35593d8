/*
 * Loads admin function definitions from the admin_functions data directory on each server data
 * reload and runs them for an admin. apply decodes each JSON file, skipping disabled ones and
 * logging parse errors, then swaps in a new sorted, unmodifiable map that getAll and run read. run
 * validates every declared parameter, then builds either a single function call with an SNBT
 * argument compound or a list of substituted command lines. It executes them with the admin's own
 * command source.
 */
package com.syvafen.djobs.admin;

import com.syvafen.djobs.DJobs;
import com.syvafen.djobs.job.JobManager;
import com.syvafen.djobs.job.JobService;
import com.syvafen.dlib.resource.ReloadListeners;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class AdminFunctionManager extends SimpleJsonResourceReloadListener {
    /**
     * Replaced as a whole on each reload rather than edited in place; the map is empty until the
     * first load finishes.
     */
    private static Map<ResourceLocation, AdminFunction> functions = Map.of();

    private AdminFunctionManager() {
        super(new Gson(), "admin_functions");
    }

    public static void init() {
        ReloadListeners.registerServerData(DJobs.id("admin_functions"), new AdminFunctionManager());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // The TreeMap keeps loaded functions ordered by id.
        Map<ResourceLocation, AdminFunction> loaded = new TreeMap<>();
        files.forEach((id, json) -> {
            // Files marked disabled are dropped without a log entry.
            if (JobManager.isDisabled(json)) {
                return;
            }
            // A file that fails to decode is logged and skipped, and the remaining files still
            // load.
            AdminFunction.CODEC.parse(JsonOps.INSTANCE, json)
                    .ifError(error -> DJobs.LOGGER.error("Couldn't load admin function {}: {}", id, error.message()))
                    .ifSuccess(function -> loaded.put(id, function));
        });
        functions = Collections.unmodifiableMap(loaded);
        DJobs.LOGGER.info("Loaded {} admin functions", loaded.size());
    }

    public static Map<ResourceLocation, AdminFunction> getAll() {
        return functions;
    }

    /**
     * Runs an admin function, substituting validated parameter values.
     *
     * @return success, or the reason the function was rejected
     */
    public static JobService.Outcome run(ServerPlayer admin, ResourceLocation id, Map<String, String> values) {
        AdminFunction function = functions.get(id);
        if (function == null) {
            return new JobService.Outcome(false, Component.translatable("message.djobs.function.unknown", id.toString()));
        }

        Map<String, String> clean = new LinkedHashMap<>();
        for (AdminFunction.Parameter parameter : function.parameters()) {
            // A missing value falls back to the parameter's default. Keys in values that match no
            // declared parameter are ignored.
            String raw = values.getOrDefault(parameter.id(), parameter.defaultValue());
            String value = parameter.validate(raw);
            // The first invalid parameter stops the whole run before any command executes, and the
            // message shows the raw input.
            if (value == null) {
                return new JobService.Outcome(false, Component.translatable(
                        "message.djobs.function.bad_value", parameter.displayName(), raw));
            }
            clean.put(parameter.id(), value);
        }

        List<String> commands = new ArrayList<>();
        if (function.function().isPresent()) {
            // Server function macro: parameters become $(id) placeholders in the function body,
            // filled from the arguments below. Strings are quoted so they substitute cleanly.
            StringBuilder command = new StringBuilder("function ").append(function.function().get());
            // For example, function ns:give with amount 5 and mode fast becomes function ns:give
            // {amount:5,mode:"fast"}. With no parameters, the command is just function ns:give.
            if (!clean.isEmpty()) {
                command.append(" {");
                int i = 0;
                for (AdminFunction.Parameter parameter : function.parameters()) {
                    // Puts a comma before every entry except the first.
                    if (i++ > 0) command.append(',');
                    command.append(parameter.id()).append(':').append(parameter.asNbt(clean.get(parameter.id())));
                }
                command.append('}');
            }
            commands.add(command.toString());
        } else {
            for (String template : function.commands()) {
                String command = template;
                // This is plain text replacement. With item=stone and count=3, "give @s $(item)
                // $(count)" becomes "give @s stone 3". Placeholders naming no declared parameter
                // stay as written.
                for (Map.Entry<String, String> entry : clean.entrySet()) {
                    command = command.replace("$(" + entry.getKey() + ")", entry.getValue());
                }
                // Strips a single leading slash so the template can be written either way.
                commands.add(command.startsWith("/") ? command.substring(1) : command);
            }
        }

        // Run with the issuing admin's command source so selectors, permissions and feedback behave.
        CommandSourceStack source = admin.createCommandSourceStack();
        // Every command in the list runs in order with the same source.
        Commands dispatcher = admin.server.getCommands();
        for (String command : commands) {
            dispatcher.performPrefixedCommand(source, command);
        }

        // Logs the admin's name, the function id and the final command strings.
        DJobs.LOGGER.info("{} ran admin function {}: {}", admin.getName().getString(), id, commands);
        return new JobService.Outcome(true, Component.translatable(
                "message.djobs.function.ran", AdminFunction.displayName(id, function)));
    }
}
