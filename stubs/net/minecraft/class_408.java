// Stand-in for Minecraft 1.21.1 (intermediary class_408 = ChatScreen): only what DJobs calls.
package net.minecraft;

// ChatScreen (Mojang: ChatScreen): while it is open the chat shows every line.
public class class_408 extends class_437 {
    public class_408() {
        super(class_2561.method_43471("chat_screen.title"));
    }
}
