/*
 * Builds the Void Battery screen's container: two card slots, then the player's 27 inventory and 9
 * hotbar slots, plus 39 synced integer data slots describing the battery. The server instance
 * wraps the block entity. It exposes the battery's shared menu data through a per-viewer view and
 * applies button clicks to the battery. The client instance knows only the position read from the
 * buffer and decodes the synced slots through typed getters. Card and inventory slots are active
 * only while wirelessTab is set.
 */
package dalvevio.voidminersremastered.expansion.energy.menu;

import java.util.UUID;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Void Battery GUI. The server side is backed by the block entity; the client side only knows the
 * position. Data slots are filtered per viewer so the subscription flag reflects the viewing player.
 *
 * Layout: two card slots, then the player inventory and hotbar. Data slots carry the battery's state
 * (energy, capacity, heat, faces, structure, wireless).
 */
public class VoidBatteryMenu extends AbstractContainerMenu {
    // Data slot layout
    public static final int DATA_ENERGY = 0;              // each long is split into four 16-bit words
    /**
     * Each long takes four consecutive slots, so capacity occupies 4..7. Inserting a field means
     * shifting every later index and DATA_COUNT together.
     */
    public static final int DATA_CAPACITY = 4;
    public static final int DATA_TRANSFER = 8;
    public static final int DATA_FLOW = 12;
    public static final int DATA_FOUND = 16;
    public static final int DATA_MISSING = 17;
    /**
     * Heat travels as an int in tenths, e.g. 45.7 is sent as 457 and heat() divides back.
     */
    public static final int DATA_HEAT = 18;               // heat *10
    public static final int DATA_COOLING = 19;
    public static final int DATA_STATUS = 20;
    public static final int DATA_TIER = 21;
    /**
     * Indexed by Direction.ordinal(), so slots 22..27 run DOWN, UP, NORTH, SOUTH, WEST, EAST.
     */
    public static final int DATA_FACES = 22;              // 6 slots
    /**
     * The only slot whose value differs between viewers; see perPlayerData.
     */
    public static final int DATA_SUBSCRIBED = 28;
    public static final int DATA_SUBS_COUNT = 29;
    public static final int DATA_CHUNKLOAD = 30;
    /**
     * A long like the first four, occupying 31..34, which is why DATA_RANGE starts at 35.
     */
    public static final int DATA_WIRELESS_OUT = 31;
    public static final int DATA_RANGE = 35;              // base range, chunks
    public static final int DATA_WIRELESS_ENABLED = 36;
    public static final int DATA_CARDS_CHUNKLOAD_CFG = 37;
    public static final int DATA_FACING = 38;
    /**
     * The client allocates exactly this many slots, and perPlayerData reports it as its count.
     */
    public static final int DATA_COUNT = 39;

    // Button IDs: 0..5 cycle face, 6 all-closed, 7 all-input, 8 all-output, 9 toggle subscriber
    public static final int BUTTON_ALL_CLOSED = 6;
    public static final int BUTTON_ALL_INPUT = 7;
    public static final int BUTTON_ALL_OUTPUT = 8;
    public static final int BUTTON_TOGGLE_WIRELESS = 9;

    // Slot geometry
    public static final int[] CARD_SLOT_X = {182, 224};
    public static final int CARD_SLOT_Y = 51;
    public static final int INV_X = 48;
    public static final int INV_Y = 107;
    public static final int HOTBAR_Y = 165;

    private static final int CARD_SLOTS = CardContainer.SIZE;

    /** Null on the client side. */
    @Nullable
    private final VoidReservoirBE battery;
    private final ContainerData data;
    private final BlockPos pos;

    /** UI tab state: card and inventory slots are only active while set. */
    public boolean wirelessTab = false;

    /** Client entry point, decoded from the buffer. */
    public VoidBatteryMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The client has no block entity, so it gets empty data storage filled by syncing and a
        // card container with no change callback.
        this(containerId, inventory, buf.readBlockPos(), null, new SimpleContainerData(DATA_COUNT), new CardContainer(null));
    }

    /** Server entry point. */
    public VoidBatteryMenu(int containerId, Inventory inventory, VoidReservoirBE battery) {
        this(containerId, inventory, battery.getBlockPos(), battery,
                perPlayerData(battery, inventory.player.getUUID()), battery.getCards());
    }

    private VoidBatteryMenu(int containerId, Inventory inventory, BlockPos pos,
                            @Nullable VoidReservoirBE battery, ContainerData data, Container cards) {
        super(EnergyMenus.VOID_BATTERY.get(), containerId);
        this.pos = pos;
        this.battery = battery;
        this.data = data;

        // Slot order fixes the menu indices: cards 0..1, main inventory 2..28 (player indices
        // 9..35), then hotbar 29..37 (player indices 0..8). quickMoveStack and the card getters
        // rely on this order.
        for (int i = 0; i < CARD_SLOTS; i++) {
            addSlot(new CardSlot(cards, i, CARD_SLOT_X[i], CARD_SLOT_Y));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new InvSlot(inventory, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new InvSlot(inventory, col, INV_X + col * 18, HOTBAR_Y));
        }

        addDataSlots(data);
    }

    /** Server-side view for one viewer: overrides only the per-player subscription flag on the shared
     *  block-state data. */
    private static ContainerData perPlayerData(VoidReservoirBE battery, UUID viewer) {
        ContainerData base = battery.menuData();
        // Wraps the battery's data rather than copying it. Every read except DATA_SUBSCRIBED goes
        // to the shared data, so several viewers each see their own subscription flag.
        return new ContainerData() {
            @Override
            public int get(int slot) {
                return slot == DATA_SUBSCRIBED ? (battery.isSubscribed(viewer) ? 1 : 0) : base.get(slot);
            }

            // Writes are discarded, because this menu changes battery state only through
            // clickMenuButton.
            @Override
            public void set(int slot, int value) {
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    private class CardSlot extends Slot {
        CardSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Delegates to the container's own filter; for a CardContainer, slot 0 accepts only
            // the infinite-range card and slot 1 only the dimensional card.
            return container.canPlaceItem(getContainerSlot(), stack);
        }

        @Override
        public boolean isActive() {
            return wirelessTab;
        }
    }

    private class InvSlot extends Slot {
        InvSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean isActive() {
            return wirelessTab;
        }
    }

    public BlockPos getPos() {
        return pos;
    }

    private long readLong(int word) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // Words are little-endian, so word i fills bits 16*i to 16*i+15. The mask stops a
            // negative slot value from setting higher bits, e.g. words 0xFFFF, 1, 0, 0 give
            // 0x1FFFF = 131071.
            value |= (long) (data.get(word + i) & 0xFFFF) << (16 * i);
        }
        return value;
    }

    public long energy() { return readLong(DATA_ENERGY); }
    public long capacity() { return readLong(DATA_CAPACITY); }
    public long transferLimit() { return readLong(DATA_TRANSFER); }
    public long netFlow() { return readLong(DATA_FLOW); }
    public long wirelessOutput() { return readLong(DATA_WIRELESS_OUT); }
    public boolean structureComplete() { return data.get(DATA_FOUND) != 0; }
    public int missingBlocks() { return data.get(DATA_MISSING) & 0xFFFF; }
    public float heat() { return data.get(DATA_HEAT) / 10f; }
    public int coolingPower() { return data.get(DATA_COOLING) & 0xFFFF; }
    public int tierIndex() { return data.get(DATA_TIER) & 0xFFFF; }
    public int faceMode(Direction side) { return data.get(DATA_FACES + side.ordinal()) & 0xFFFF; }
    /**
     * Keeping only the low two bits limits the value to 0..3, one of the four horizontal
     * directions.
     */
    public Direction facing() { return Direction.from2DDataValue(data.get(DATA_FACING) & 3); }

    public boolean subscribed() { return data.get(DATA_SUBSCRIBED) != 0; }
    public int subscriberCount() { return data.get(DATA_SUBS_COUNT) & 0xFFFF; }
    public boolean chunkLoading() { return data.get(DATA_CHUNKLOAD) != 0; }
    public int baseRangeChunks() { return data.get(DATA_RANGE) & 0xFFFF; }
    public boolean wirelessEnabled() { return data.get(DATA_WIRELESS_ENABLED) != 0; }
    public boolean cardsChunkLoadConfigured() { return data.get(DATA_CARDS_CHUNKLOAD_CFG) != 0; }
    /**
     * Menu slot 0 is the first card slot, which CardContainer reserves for the infinite-range
     * card.
     */
    public boolean hasInfiniteCard() { return slots.get(0).hasItem(); }
    public boolean hasDimensionalCard() { return slots.get(1).hasItem(); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The client instance has no battery, so buttons act only on the server, and only while
        // the block entity still exists.
        if (battery == null || battery.isRemoved()) return false;
        if (id >= 0 && id < 6) {
            // Ids 0..5 follow Direction.values() order, matching the DATA_FACES layout.
            battery.cycleFace(Direction.values()[id]);
        } else if (id == BUTTON_ALL_CLOSED) {
            battery.setAllFaces(VoidReservoirBE.FaceMode.NONE);
        } else if (id == BUTTON_ALL_INPUT) {
            battery.setAllFaces(VoidReservoirBE.FaceMode.INPUT);
        } else if (id == BUTTON_ALL_OUTPUT) {
            battery.setAllFaces(VoidReservoirBE.FaceMode.OUTPUT);
        } else if (id == BUTTON_TOGGLE_WIRELESS) {
            // With wireless disabled, the toggle reports failure instead of changing the
            // subscription.
            if (!FeatureConfig.isEnabled("wireless")) return false;
            battery.toggleSubscriber(player.getUUID());
        } else {
            return false;
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // A card goes back to the player's slots starting from the end, so the hotbar fills first.
        // Any other item is tried against the two card slots, where mayPlace and the one-item
        // limit decide whether it fits.
        if (index < CARD_SLOTS) {
            if (!this.moveItemStackTo(stack, CARD_SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else if (!this.moveItemStackTo(stack, 0, CARD_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared, while a partly moved stack only marks its slot
        // changed. The pre-move copy is returned to signal that something moved.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // battery == null is the client side, valid by default.
        return battery == null || !battery.isRemoved()
                && Container.stillValidBlockEntity(battery, player);
    }
}
