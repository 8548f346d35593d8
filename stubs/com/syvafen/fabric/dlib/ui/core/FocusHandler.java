// Stand-in for dlib (com.syvafen.fabric.dlib.ui.core.FocusHandler): the component of a screen that keys go to; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.core;

public final class FocusHandler {
    private Component focused;

    public Component focused() {
        return focused;
    }

    public void focus(Component component, Component.FocusSource source) {
        if (component == focused) {
            return;
        }
        if (focused != null) {
            focused.onFocusLost();
        }
        focused = component;
        if (component != null) {
            component.onFocusGained(source);
        }
    }
}
