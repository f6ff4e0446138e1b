// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * A player's 41 slots: 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 offhand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public int getSelectedSlot() { return selected; }

    public static int slotOf(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case BODY -> -1;
        };
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < items.size()) items.set(slot, stack);
    }

    /** Puts the stack onto equal stacks, then into free slots of the hotbar and main inventory; true if all fitted. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack there = items.get(i);
            if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) continue;
            int n = Math.min(getMaxStackSize(there) - there.getCount(), stack.getCount());
            if (n > 0) {
                there.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(getMaxStackSize(stack)));
        }
        return stack.isEmpty();
    }

    /** Gives the stack to the player; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        if (!add(stack)) Containers.dropItemStack(player.level(), player.getX(), player.getY(), player.getZ(), stack);
    }

    @Override public void setChanged() {}
}
