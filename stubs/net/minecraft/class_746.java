// Stand-in for Minecraft 1.21.1 (intermediary class_746 = ClientPlayerEntity / LocalPlayer): only what DJobs calls.
package net.minecraft;

import java.util.Collection;

// ClientPlayerEntity (Mojang: LocalPlayer): the client's own player. Same profile (UUID, name) as the
// server player it plays; hands, inventory, game mode, permission level and effects are read from it,
// as the server keeps the client in sync.
public class class_746 extends class_742 {
    public final class_634 field_3944; // networkHandler
    private final class_3222 server;

    public class_746(class_310 client, class_638 world, class_3222 server) {
        super(world, server.method_7334());
        this.field_3944 = new class_634(client);
        this.server = server;
    }

    @Override
    public class_1799 method_6047() { return server.method_6047(); } // getMainHandStack

    @Override
    public class_1799 method_6079() { return server.method_6079(); } // getOffHandStack

    @Override
    public class_1661 method_31548() { return server.method_31548(); } // getInventory

    @Override
    public Collection<class_1293> method_6026() { return server.method_6026(); } // getStatusEffects

    @Override
    public boolean method_7337() { return server.method_7337(); } // isCreative

    @Override
    public boolean method_7325() { return server.method_7325(); } // isSpectator

    @Override
    protected int method_5691() { return server.method_5691(); } // getPermissionLevel
}
