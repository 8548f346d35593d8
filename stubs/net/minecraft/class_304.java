// Stand-in for Minecraft 1.21.1 (intermediary class_304 = KeyBinding / KeyMapping): only what DJobs calls.
package net.minecraft;

// KeyBinding (Mojang: KeyMapping): a key with its held state and a count of presses not yet consumed.
public class class_304 {
    private static final java.util.Map<String, class_304> BY_ID = new java.util.HashMap<>();
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.type = type;
        this.code = code;
        BY_ID.put(translationKey, this);
    }

    /** The name of the key bound to the mapping {@code id}: a keyboard key's character, else the mapping's name. */
    static java.util.function.Supplier<class_2561> nameOf(String id) {
        class_304 key = BY_ID.get(id);
        return () -> key != null && key.type == class_3675.class_307.field_1668 && key.code > 32 && key.code < 127
                ? class_2561.method_43470(String.valueOf((char) key.code)) : class_2561.method_43471(id);
    }

    // matchesKey: a keyboard key bound by key code
    public boolean method_1417(int keyCode, int scanCode) {
        return type == class_3675.class_307.field_1668 && keyCode == code;
    }

    // isPressed
    public boolean method_1434() {
        return pressed;
    }

    // wasPressed: consumes one press
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    // setPressed
    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    /** Whether a mouse button press (rather than a key) triggers this binding. */
    public boolean matchesMouse(int button) {
        return type == class_3675.class_307.field_1672 && button == code;
    }

    /** The bound key or button went down: held, and one more press to consume. */
    public void press() {
        pressed = true;
        timesPressed++;
    }
}
