package dalvevio.voidminersremastered.expansion.energy.menu;

import dalvevio.voidminersremastered.expansion.energy.item.WirelessCardItem;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Two internal slots (index 0 = infinite-range card, 1 = dimensional card) each holding at most one
 * item, filtered to the matching card type. Runs onChanged whenever the container changes.
 */
public class CardContainer extends SimpleContainer {
    public static final int SIZE = 2;

    private final Runnable onChanged;
    private boolean silent = false;

    public CardContainer(Runnable onChanged) {
        super(SIZE);
        this.onChanged = onChanged;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Slot 0 accepts only infinite-range cards. Any other slot accepts only dimensional cards.
        return stack.getItem() instanceof WirelessCardItem card
                && card.getType() == (slot == 0 ? WirelessCardItem.Type.INFINITE_RANGE : WirelessCardItem.Type.DIMENSIONAL);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // onChanged may be null, as in the client menu, and then nothing runs.
        if (!silent && onChanged != null) onChanged.run();
    }

    /** Set a slot without firing onChanged. */
    public void setSilently(int slot, ItemStack stack) {
        // The finally block clears the flag even if setItem throws, so later changes still notify.
        silent = true;
        try {
            setItem(slot, stack);
        } finally {
            silent = false;
        }
    }
}
