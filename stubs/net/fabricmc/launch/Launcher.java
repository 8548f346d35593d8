// Stand-in for the Fabric Loader's game launch (host, not rebuilt): reads every fabric.mod.json on the
// class path, calls the mods' `main`, `client` and `modmenu` entrypoints, then runs an integrated server
// with one player (and its client), reading chat commands from standard input as that player and
// printing what the player receives. Mixins are woven by the loader's Java agent (-javaagent).
package net.fabricmc.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import com.syvafen.fabric.dlib.config.Config;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    /** The `modmenu` entrypoints, handed to Mod Menu. */
    public static final List<Object> MOD_MENU = new ArrayList<>();
    private static boolean loaded;

    private Launcher() {
    }

    /** Calls every mod's `main` entrypoints, then its `client` ones, once per JVM. */
    public static synchronized void loadMods(Path runDir) {
        if (loaded) return;
        loaded = true;
        Config.directory = runDir.resolve("config");
        // Bootstrap, as vanilla does: the items (and with them blocks, entity types, attributes, effects) register.
        Object bootstrap = net.minecraft.class_1802.field_8162;
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> found = Launcher.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(found.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            for (String kind : List.of("main", "client", "modmenu")) {
                for (JsonObject mod : mods) {
                    for (Object entrypoint : entrypoints(mod, kind)) {
                        switch (kind) {
                            case "main" -> ((ModInitializer) entrypoint).onInitialize();
                            case "client" -> ((ClientModInitializer) entrypoint).onInitializeClient();
                            default -> MOD_MENU.add(entrypoint);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws ReflectiveOperationException {
        List<Object> out = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all == null || !all.has(kind)) return out;
        for (JsonElement entry : all.getAsJsonArray(kind)) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            out.add(Class.forName(name).getDeclaredConstructor().newInstance());
        }
        return out;
    }

    /**
     * Starts the mods, an integrated server in `run` (or the folder after --run) with the datapacks folder
     * after --datapacks, and one player; then each line of standard input is a chat line or a /command
     * of that player, and every message the player receives is printed; a line ending with a tab prints what
     * completes its last word. "stop" or the end of input stops.
     */
    public static void main(String[] args) throws Exception {
        Path runDir = Path.of("run");
        Path datapacks = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--run")) runDir = Path.of(args[i + 1]);
            if (args[i].equals("--datapacks")) datapacks = Path.of(args[i + 1]);
        }
        loadMods(runDir);
        MinecraftServer server = MinecraftServer.start(runDir, datapacks);
        class_3222 player = server.join("Player", true);
        net.minecraft.class_310 client = net.minecraft.class_310.start(player);
        client.tick();
        int printed = print(player, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            player = server.method_3760().method_14602(player.method_5667());
            if (line.endsWith("\t")) { // the tab key: what completes the last word
                System.out.println(String.join("  ", server.complete(player, line.stripLeading().replace("\t", ""))));
                continue;
            }
            server.chat(player, line.strip());
            server.tick();
            client.tick();
            client.render();
            printed = print(player, printed);
        }
        server.stop();
    }

    private static int print(class_3222 player, int from) {
        List<net.minecraft.class_2561> received = player.received;
        for (int i = from; i < received.size(); i++) {
            System.out.println(received.get(i).getString());
        }
        System.out.flush();
        return received.size();
    }
}
