// Stand-in for Minecraft 1.21.1 (intermediary class_638 = ClientWorld / ClientLevel): only what DJobs calls.
package net.minecraft;

// ClientWorld (Mojang: ClientLevel): the client's view of the server world it plays in; its time is the server's.
public class class_638 extends class_1937 {
    private final class_1937 server;

    public class_638(class_1937 server) {
        super(server.method_27983(), true, server.method_8450());
        this.server = server;
    }

    // getTime
    @Override
    public long method_8510() {
        return server.method_8510();
    }
}
