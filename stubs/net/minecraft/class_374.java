// Stand-in for Minecraft 1.21.1 (intermediary class_374 = ToastManager / ToastComponent): only what DJobs calls.
package net.minecraft;

import java.util.BitSet;

// ToastManager (Mojang: ToastComponent): the toast slots in use; no toast is ever shown here, so none are.
public class class_374 {
    public BitSet field_39931 = new BitSet(); // occupiedSpaces
}
