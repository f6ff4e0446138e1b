// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

/** An item with its components, without a count. */
public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    private final ItemStack stack;

    private ItemResource(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean isEmpty() { return stack.isEmpty(); }

    public int getMaxStackSize() { return stack.getMaxStackSize(); }

    public <D> D get(DataComponentType<? extends D> type) { return stack.get(type); }

    /** This resource with one component changed. */
    public <D> ItemResource with(DataComponentType<D> type, D value) {
        ItemStack changed = stack.copy();
        changed.set(type, value);
        return new ItemResource(changed);
    }

    /** Same item and components as the stack. */
    public boolean matches(ItemStack other) {
        return isEmpty() ? other.isEmpty() : ItemStack.isSameItemSameComponents(stack, other);
    }

    public ItemStack toStack(int count) {
        return count <= 0 || isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(count);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemResource other && other.matches(stack);
    }

    @Override
    public int hashCode() { return isEmpty() ? 0 : stack.getItem().hashCode(); }

    @Override
    public String toString() { return "ItemResource[" + stack + "]"; }
}
