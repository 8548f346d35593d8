// Stand-in for Minecraft 1.21.1 (intermediary class_2168 = ServerCommandSource / CommandSourceStack):
// who runs a command, with what permission level, and where its output goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_8839, class_2172 {
    private static final DynamicCommandExceptionType NOT_PLAYER =
            new DynamicCommandExceptionType(name -> class_2561.method_43470("A player is required to run this command here"));

    private final class_2165 output;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;

    public class_2168(class_2165 output, MinecraftServer server, class_1297 entity, int level) {
        this.output = output;
        this.server = server;
        this.entity = entity;
        this.level = level;
    }

    @Override
    public boolean method_9259(int required) {
        return level >= required;
    }

    // getPlayerOrThrow / getPlayerOrException
    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw NOT_PLAYER.create("");
    }

    // getPlayer: null when a non-player runs the command
    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    // sendError / sendFailure: the message in red
    public void method_9213(class_2561 message) {
        output.method_43496(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    // sendFeedback / sendSuccess
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        output.method_43496(message.get());
    }
}
