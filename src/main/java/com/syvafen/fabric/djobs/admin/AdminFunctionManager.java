/*
 * Loads admin function definitions from JSON data files on each server data reload, and runs them
 * on request. The reload step parses each file with AdminFunction.CODEC and skips files that
 * JobManager reports as disabled. It then swaps in a new id-sorted, unmodifiable map, which getAll
 * and run read. run looks up an entry and validates every declared parameter. It then builds
 * either one function command with an argument compound or one command per template, and
 * dispatches them with the admin's command source.
 */
package com.syvafen.fabric.djobs.admin;

import com.syvafen.fabric.djobs.DJobs;
import com.syvafen.fabric.djobs.job.JobManager;
import com.syvafen.fabric.djobs.job.JobService;
import com.syvafen.fabric.dlib.resource.ReloadListeners;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4309;

public class AdminFunctionManager extends class_4309 {

    /**
     * Replaced whole on each reload and never changed in place. Callers that hold an earlier map
     * keep a consistent snapshot. It stays empty until the first reload.
     */
    private static Map<class_2960, AdminFunction> functions = Map.of();

    private AdminFunctionManager() {
        super(new Gson(), "admin_functions");
    }

    /**
     * Registers the reloadable admin-functions registry.
     */
    public static void init() {
        ReloadListeners.registerServerData(DJobs.id("admin_functions"), new AdminFunctionManager());
    }

    @Override
    protected void method_18788(Map<class_2960, JsonElement> files, class_3300 manager, class_3695 profiler) {
        // The TreeMap sorts entries by resource id, which is where getAll's ordering comes from.
        Map<class_2960, AdminFunction> loaded = new TreeMap<>();

        files.forEach((id, json) -> {
            // Disabled files are dropped without writing any log line.
            if (JobManager.isDisabled(json)) {
                return;
            }
            // A file that fails the codec is logged and skipped, and the other files still load.
            // One way to fail is to give both commands and function, or neither.
            AdminFunction.CODEC.parse(JsonOps.INSTANCE, json)
                .ifError(error -> DJobs.LOGGER.error("Couldn't load admin function {}: {}", id, error.message()))
                .ifSuccess(function -> loaded.put(id, function));
        });

        functions = Collections.unmodifiableMap(loaded);
        DJobs.LOGGER.info("Loaded {} admin functions", functions.size());
    }

    /**
     * All loaded functions, id-sorted.
     */
    public static Map<class_2960, AdminFunction> getAll() {
        return functions;
    }

    /**
     * Runs an admin function: validates [values] against its parameters, substitutes them
     * into the commands (or hands them to a function), and executes the result as [admin].
     */
    public static JobService.Outcome run(class_3222 admin, class_2960 id, Map<String, String> values) {
        AdminFunction function = functions.get(id);
        if (function == null) {
            return new JobService.Outcome(false, class_2561.method_43469("message.djobs.function.unknown", id.toString()));
        }

        // Keyed by parameter id in declaration order. Keys in values that match no parameter are
        // ignored.
        Map<String, String> clean = new LinkedHashMap<>();
        for (AdminFunction.Parameter parameter : function.parameters()) {
            // A missing value falls back to the default, which is "" when none was set. "" fails
            // INTEGER, DECIMAL and BOOLEAN, and fails CHOICE unless a choice has an empty value.
            // It passes TEXT.
            String raw = values.getOrDefault(parameter.id(), parameter.defaultValue());
            String value = parameter.validate(raw);
            // The first bad parameter stops the run before any command executes. The message shows
            // the raw, untrimmed value.
            if (value == null) {
                return new JobService.Outcome(false, class_2561.method_43469("message.djobs.function.bad_value",
                    parameter.displayName(), raw));
            }
            clean.put(parameter.id(), value);
        }

        List<String> commands = new ArrayList<>();
        if (function.function().isPresent()) {
            StringBuilder command = new StringBuilder("function ").append(function.function().get());
            if (!clean.isEmpty()) {
                // parameters become the function's argument compound
                command.append(" {");
                int i = 0;
                // Example: cleaned values djobs:miner (TEXT) and 1 (INTEGER) give
                // {id:"djobs:miner",amount:1}, because only numbers stay unquoted.
                for (AdminFunction.Parameter parameter : function.parameters()) {
                    if (i++ > 0) {
                        command.append(',');
                    }
                    command.append(parameter.id()).append(':').append(parameter.asNbt(clean.get(parameter.id())));
                }
                command.append('}');
            }
            commands.add(command.toString());
        } else {
            for (String template : function.commands()) {
                String command = template;
                // Placeholders are replaced as plain text. A $(name) that matches no parameter is
                // left in the command as written.
                for (var entry : clean.entrySet()) {
                    command = command.replace("$(" + entry.getKey() + ")", entry.getValue());
                }
                // Only one leading slash is removed.
                commands.add(command.startsWith("/") ? command.substring(1) : command);
            }
        }

        class_2168 source = admin.method_5671();
        class_2170 dispatcher = admin.field_13995.method_3734();
        // The commands run one after another, in list order.
        for (String command : commands) {
            dispatcher.method_44252(source, command);
        }

        DJobs.LOGGER.info("{} ran admin function {}: {}", admin.method_5477().getString(), id, commands);
        // Success is reported once every command has been handed to the dispatcher. Each command's
        // own result is not checked here.
        return new JobService.Outcome(true, class_2561.method_43469("message.djobs.function.ran",
            AdminFunction.displayName(id, function)));
    }
}
