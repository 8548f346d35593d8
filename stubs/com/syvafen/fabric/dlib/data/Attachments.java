// Stand-in for dlib (com.syvafen.fabric.dlib.data.Attachments): registers attachments and saves them as JSON,
// one file per attachment under the save folder; only what DJobs calls.
package com.syvafen.fabric.dlib.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.syvafen.fabric.dlib.event.DEvent;
import com.syvafen.fabric.dlib.event.PlayerEvents;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Attachments {

    /** The world's attachment folder; the launcher sets it before {@link #loadAll()}. */
    public static Path directory = Path.of("world", "attachments");

    private static final Logger LOGGER = LoggerFactory.getLogger("dlib");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final List<Attachment<?>> ALL = new ArrayList<>();

    static {
        // A player made anew after death keeps only the attachments that are copied on death.
        PlayerEvents.CLONE.register(DEvent.Phase.EARLY, (oldPlayer, newPlayer, death) -> {
            if (!death) return;
            for (Attachment<?> attachment : ALL) {
                if (!attachment.copyOnDeath) {
                    attachment.values.remove(Attachment.key(newPlayer));
                    attachment.stored.remove(Attachment.key(newPlayer));
                }
            }
        });
    }

    private Attachments() {
    }

    public static <T> Attachment<T> register(class_2960 id, Codec<T> codec, Supplier<T> initializer, boolean copyOnDeath) {
        Attachment<T> attachment = new Attachment<>(id, codec, initializer, copyOnDeath);
        ALL.add(attachment);
        attachment.load(read(attachment));
        return attachment;
    }

    /** Writes every attachment's values to {@code <directory>/<namespace>/<path>.json}. */
    public static void saveAll() {
        for (Attachment<?> attachment : ALL) {
            Path file = file(attachment);
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(attachment.save()));
            } catch (IOException e) {
                LOGGER.error("Could not save attachment {}", attachment.id, e);
            }
        }
    }

    /** Drops the values in memory and reads the saved ones of {@link #directory}; each is decoded on its first get. */
    public static void loadAll() {
        for (Attachment<?> attachment : ALL) attachment.load(read(attachment));
    }

    private static JsonObject read(Attachment<?> attachment) {
        Path file = file(attachment);
        if (!Files.exists(file)) return null;
        try {
            return GSON.fromJson(Files.readString(file), JsonObject.class);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read attachment {}", attachment.id, e);
            return null;
        }
    }

    private static Path file(Attachment<?> attachment) {
        return directory.resolve(attachment.id.method_12836()).resolve(attachment.id.method_12832() + ".json");
    }
}
