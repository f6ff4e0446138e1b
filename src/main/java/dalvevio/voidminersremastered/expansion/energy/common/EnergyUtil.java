package dalvevio.voidminersremastered.expansion.energy.common;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.init.ModRarities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/**
 * Shared FE helpers: tiers, formatting and energy transfer.
 */
public final class EnergyUtil {

    private EnergyUtil() {}

    /** English tier display names, by tier index. */
    public static final String[] TIER_NAMES_EN =
            {"Rubetine", "Aurantium", "Citrinetine", "Verdium", "Azurine", "Caerium", "Amethystine", "Rosarium", "Ultimate"};

    /** Index of a tier in the shared TIERS list. Unknown tiers fall back to 0. */
    public static int tierIndex(String tier) {
        int index = VoidMinersRemastered.TIERS.indexOf(tier);
        // indexOf gives -1 for unknown tiers. That is clamped to 0, which is also the first entry
        // of TIER_NAMES_EN.
        return Math.max(index, 0);
    }

    public static String tierDisplayName(String tier) {
        // Relies on TIER_NAMES_EN being in the same order as TIERS.
        return TIER_NAMES_EN[tierIndex(tier)];
    }

    /** Tooltip / name colour per tier; unknown tiers use Rubetine. */
    public static Rarity rarity(String tier) {
        // Matching is exact and case-sensitive, and a null tier throws, because a String switch
        // rejects null.
        return switch (tier) {
            case "aurantium"    -> ModRarities.AURANTIUM;
            case "citrinetine"  -> ModRarities.CITRINETINE;
            case "verdium"      -> ModRarities.VERDIUM;
            case "azurine"      -> ModRarities.AZURINE;
            case "caerium"      -> ModRarities.CAERIUM;
            case "amethystine"  -> ModRarities.AMETHYSTINE;
            case "rosarium"     -> ModRarities.ROSARIUM;
            case "ultimate"     -> ModRarities.ULTIMATE;
            default             -> ModRarities.RUBETINE;
        };
    }

    /** Formats an FE amount with a metric unit suffix. */
    public static String format(long fe) {
        // Small amounts are shown as whole numbers, e.g. 999 gives "999 FE".
        if (fe < 1000) return fe + " FE";
        String[] units = {"FE", "kFE", "MFE", "GFE", "TFE", "PFE", "EFE"};
        double value = fe;
        int i = 0;
        // For example, 1,500,000 is divided twice to 1.5 and shown as "1.50 MFE". EFE is the last
        // unit, which long values never exceed.
        while (value >= 1000.0 && i < units.length - 1) {
            value /= 1000.0;
            i++;
        }
        return String.format("%.2f %s", value, units[i]);
    }

    /** 16-segment text bar: filled part green, the rest dark gray. */
    public static String bar(long energy, long capacity) {
        // Floating-point math keeps energy * 16 from overflowing a long. For example, 250 of 1000
        // gives 4 filled segments. Overfull buffers are capped at 16.
        int filled = capacity <= 0 ? 0 : (int) Math.min(16.0, energy * 16.0 / capacity);
        StringBuilder bar = new StringBuilder("\u00a7a");
        for (int i = 0; i < 16; i++) {
            // The colour switches to dark gray once, at the first unfilled segment. With 16 filled
            // it never switches.
            if (i == filled) bar.append("\u00a78");
            bar.append("▌");
        }
        // The trailing reset keeps the bar's colour from spreading to following text.
        return bar.append("\u00a7r").toString();
    }

    /** Send a status message (chat or action bar) to the given player, or do nothing clientside. */
    public static void message(Player player, Component message, boolean overlay) {
        // Client-side players are not ServerPlayer, so nothing is sent there.
        if (player instanceof ServerPlayer serverPlayer) serverPlayer.sendSystemMessage(message, overlay);
    }

    // ---- Energy capability helpers ---------------------------------------------------

    /** True if the handler accepts a test insert of 1 FE in a transaction that is never committed. */
    public static boolean canReceive(@Nullable EnergyHandler storage) {
        if (storage == null) return false;
        // The root transaction is closed without a commit, so the test insert is rolled back and
        // the handler is left unchanged.
        try (Transaction simulate = Transaction.openRoot()) {
            return storage.insert(1, simulate) > 0;
        }
    }

    /**
     * Finds an energy receiver at the given position: the capability on the given
     * side first, then the unsided capability, then any side that can receive.
     */
    public static @Nullable EnergyHandler findReceiver(Level level, BlockPos pos, @Nullable Direction preferredTarget) {
        // Prefer the given side
        EnergyHandler storage = preferredTarget == null ? null
                : level.getCapability(Capabilities.Energy.BLOCK, pos, preferredTarget);
        if (canReceive(storage)) return storage;

        // Then the unsided capability
        storage = level.getCapability(Capabilities.Energy.BLOCK, pos, null);
        if (canReceive(storage)) return storage;

        // Otherwise any side that can receive
        for (Direction side : Direction.values()) {
            storage = level.getCapability(Capabilities.Energy.BLOCK, pos, side);
            if (canReceive(storage)) return storage;
        }
        return null;
    }

    /**
     * Pushes up to {@code max} FE from the buffer into the loaded block entity at
     * {@code pos.relative(side)}, through its energy capability on the side facing
     * us. Returns the FE sent.
     */
    public static long pushTo(Level level, BlockPos pos, Direction side, LongEnergyBuffer buffer, long max) {
        BlockPos neighborPos = pos.relative(side);
        // Unloaded positions and positions without a block entity are skipped before any
        // capability lookup.
        if (!level.isLoaded(neighborPos) || level.getBlockEntity(neighborPos) == null) return 0;
        EnergyHandler target = level.getCapability(
                Capabilities.Energy.BLOCK, neighborPos, side.getOpposite());
        if (target == null) return 0;

        return send(buffer, target, max);
    }

    /**
     * Energy handler of the loaded neighbour at {@code pos.relative(side)} on the side
     * facing us, or null if there is none or it cannot receive.
     */
    @Nullable
    public static EnergyHandler neighborReceiver(Level level, BlockPos pos, Direction side) {
        BlockPos neighborPos = pos.relative(side);
        if (!level.isLoaded(neighborPos) || level.getBlockEntity(neighborPos) == null) return null;
        EnergyHandler target = level.getCapability(
                Capabilities.Energy.BLOCK, neighborPos, side.getOpposite());
        return canReceive(target) ? target : null;
    }

    /**
     * Moves FE from our buffer into a target handler until the target stops
     * accepting, the buffer empties, or maxAvailable runs out. Returns the FE moved.
     */
    public static long send(LongEnergyBuffer buffer, EnergyHandler target, long maxAvailable) {
        long moved = 0;
        // Energy leaves through removeEnergy, so the buffer's maxExtract limit does not apply
        // here.
        long remaining = Math.min(maxAvailable, buffer.getLongEnergy());
        while (remaining > 0) {
            // insert takes an int, so larger amounts go in chunks. For example, 5,000,000,000 FE
            // needs three steps.
            int step = (int) Math.min(remaining, Integer.MAX_VALUE);
            int accepted;
            try (Transaction transaction = Transaction.openRoot()) {
                accepted = target.insert(step, transaction);
                // Commit only when something was accepted. Otherwise closing the transaction rolls
                // it back.
                if (accepted > 0) transaction.commit();
            }
            if (accepted <= 0) break;
            // Removed only after the commit, so the buffer loses exactly what the target kept.
            buffer.removeEnergy(accepted);
            moved += accepted;
            remaining -= accepted;
            if (accepted < step) break; // target is full
        }
        return moved;
    }

    /** Energy handler of the stack at a player inventory slot, or null if the slot is empty. */
    public static @Nullable EnergyHandler itemEnergy(Player player, int slot) {
        // An empty slot returns null without building an item access.
        if (player.getInventory().getItem(slot).isEmpty()) return null;
        return ItemAccess.forPlayerSlot(player, slot).getCapability(Capabilities.Energy.ITEM);
    }

    /** Charges every chargeable stack in the player's inventory from the buffer. Returns FE used. */
    public static long chargeInventory(Player player, LongEnergyBuffer buffer, long perItem) {
        long used = 0;
        Inventory inventory = player.getInventory();
        // Stops as soon as the buffer is empty. perItem caps each stack, not the total.
        for (int slot = 0; slot < inventory.getContainerSize() && buffer.getLongEnergy() > 0; slot++) {
            EnergyHandler item = itemEnergy(player, slot);
            if (canReceive(item)) used += send(buffer, item, perItem);
        }
        return used;
    }
}
