// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots, data slots and buttons. The server menu keeps its client counterpart (the
 * in-process client's) in step on broadcastChanges: data slot values and the slots' stacks.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<int[]> lastData = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
        int[] last = new int[data.getCount()];
        java.util.Arrays.fill(last, Integer.MIN_VALUE);
        lastData.add(last);
    }

    public Slot getSlot(int index) { return slots.get(index); }

    /** Sets a data value by its index across all data slot groups (as the client receives it). */
    public void setData(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.getCount()) {
                data.set(index, value);
                return;
            }
            index -= data.getCount();
        }
    }

    /** Links the client menu that mirrors this server menu. */
    public void setRemote(AbstractContainerMenu remote) { this.remote = remote; }

    /** Sends what changed since the last call to the client counterpart. */
    public void broadcastChanges() {
        if (remote == null) return;
        int base = 0;
        for (int g = 0; g < dataSlots.size(); g++) {
            ContainerData data = dataSlots.get(g);
            int[] last = lastData.get(g);
            for (int i = 0; i < data.getCount(); i++) {
                int value = data.get(i);
                if (value != last[i]) {
                    last[i] = value;
                    remote.setData(base + i, value);
                }
            }
            base += data.getCount();
        }
        for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            Slot mirror = remote.slots.get(i);
            if (mirror.container != slots.get(i).container && !ItemStack.matches(stack, mirror.getItem())) mirror.set(stack.copy());
        }
    }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {}

    /**
     * Moves the stack into the slots start..end-1 (backwards if reverse): first onto equal stacks,
     * then into empty slots that accept it. True if anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
                int room = slot.getMaxStackSize(there) - there.getCount();
                if (room <= 0) continue;
                int n = Math.min(room, stack.getCount());
                there.grow(n);
                stack.shrink(n);
                slot.setChanged();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int n = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            if (n <= 0) continue;
            slot.setByPlayer(stack.split(n));
            moved = true;
        }
        return moved;
    }
}
