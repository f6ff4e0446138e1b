// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.AbstractSet;

/** Sets of stacks compared by item and components, in insertion order. */
public final class ItemStackLinkedSet {
    private ItemStackLinkedSet() {}

    public static Set<ItemStack> createTypeAndComponentsSet() {
        return new AbstractSet<>() {
            private final List<ItemStack> stacks = new ArrayList<>();

            @Override
            public boolean add(ItemStack stack) {
                for (ItemStack known : stacks) if (ItemStack.isSameItemSameComponents(known, stack)) return false;
                return stacks.add(stack);
            }

            @Override
            public boolean contains(Object o) {
                return o instanceof ItemStack stack && stacks.stream().anyMatch(k -> ItemStack.isSameItemSameComponents(k, stack));
            }

            @Override public Iterator<ItemStack> iterator() { return stacks.iterator(); }
            @Override public int size() { return stacks.size(); }
        };
    }
}
