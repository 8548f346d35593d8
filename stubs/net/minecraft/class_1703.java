// Stand-in for Minecraft 1.21.1 (intermediary class_1703 = ScreenHandler): only what DJobs calls.
package net.minecraft;

import java.util.function.Consumer;

// ScreenHandler (Mojang: AbstractContainerMenu): the slots of an open menu and the stack the mouse carries.
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211(); // slots
    public final int field_7763; // syncId
    private final class_3917<?> type;
    private class_1799 cursor = class_1799.field_8037;
    public Consumer<class_1703> syncHandler; // hears syncState (the client copy of the menu is refreshed)

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /**
     * Vanilla also gives the slot its id (its index in this list) and tracks its stack for
     * syncing; this stub only appends it.
     */
    protected class_1735 method_7621(class_1735 slot) { // addSlot
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { // getSlot
        return field_7761.get(index);
    }

    public class_3917<?> method_17358() { // getType
        if (type == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return type;
    }

    public class_1799 method_34255() { return cursor; } // getCursorStack
    public void method_34254(class_1799 stack) { cursor = stack; } // setCursorStack

    // quickMove: a shift-click on the slot; returns what was moved, empty when nothing was
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /**
     * Vanilla sends every slot and the cursor stack to the client here; this stub only passes the
     * menu to syncHandler, and does nothing while that is null.
     */
    public void method_34252() { // syncState
        if (syncHandler != null) {
            syncHandler.accept(this);
        }
    }

    // onSlotClick: PICKUP (button 0 the whole stack, 1 half or one item; slot -999 drops the carried
    // stack) and QUICK_MOVE
    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        // Only PICKUP and QUICK_MOVE do anything here, while vanilla also handles SWAP, CLONE,
        // THROW, QUICK_CRAFT and PICKUP_ALL; vanilla also repeats quickMove while the same item
        // keeps moving, where this stub calls it once.
        if (action == class_1713.field_7794) {
            if (slotIndex >= 0 && method_7611(slotIndex).method_7674(player)) {
                method_7601(player, slotIndex);
            }
        } else if (action == class_1713.field_7790 && slotIndex == -999) {
            if (!cursor.method_7960()) {
                player.method_7328(button == 0 ? cursor : cursor.method_7971(1), true);
                if (button == 0) {
                    cursor = class_1799.field_8037;
                }
            }
        } else if (action == class_1713.field_7790 && slotIndex >= 0) {
            pickup(method_7611(slotIndex), button, player);
        }
        if (cursor.method_7960()) {
            cursor = class_1799.field_8037;
        }
    }

    private void pickup(class_1735 slot, int button, class_1657 player) {
        class_1799 held = slot.method_7677();
        if (cursor.method_7960()) {
            if (!held.method_7960() && slot.method_7674(player)) {
                int amount = button == 0 ? held.method_7947() : (held.method_7947() + 1) / 2;
                cursor = slot.method_7671(amount);
                slot.method_7667(player, cursor);
            }
        } else if (held.method_7960()) {
            if (slot.method_7680(cursor)) {
                int amount = Math.min(button == 0 ? cursor.method_7947() : 1, slot.method_7676(cursor));
                slot.method_7673(cursor.method_7971(amount));
            }
        } else if (slot.method_7674(player) && class_1799.method_31577(held, cursor)) {
            if (slot.method_7680(cursor)) {
                int room = slot.method_7676(cursor) - held.method_7947();
                int amount = Math.max(0, Math.min(button == 0 ? cursor.method_7947() : 1, room));
                held.method_7933(amount);
                cursor.method_7934(amount);
                slot.method_7668();
            } else if (held.method_7947() + cursor.method_7947() <= cursor.method_7914()) {
                class_1799 taken = slot.method_7671(held.method_7947());
                cursor.method_7933(taken.method_7947());
                slot.method_7667(player, taken);
            }
        } else if (slot.method_7674(player) && slot.method_7680(cursor) && cursor.method_7947() <= slot.method_7676(cursor)) {
            slot.method_7673(cursor);
            cursor = held;
        }
    }

    // insertItem: moves the stack into slots [start, end), first onto the same items, then into empty slots
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = method_7611(fromLast ? end - 1 - n : start + n);
                class_1799 held = slot.method_7677();
                if (pass == 0 && !held.method_7960() && class_1799.method_31577(held, stack)) {
                    int amount = Math.max(0, Math.min(stack.method_7947(), slot.method_7676(held) - held.method_7947()));
                    held.method_7933(amount);
                    stack.method_7934(amount);
                    moved |= amount > 0;
                    slot.method_7668();
                } else if (pass == 1 && held.method_7960() && slot.method_7680(stack)) {
                    slot.method_7673(stack.method_7971(slot.method_7676(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
