/*
 * Spends a per-tick energy budget from a buffer on a player's chargeable items. charge caps the
 * budget by the per-player limit and gathers receiving item handlers from the configured inventory
 * areas and, when enabled, equipped Curios slots. It optionally orders them emptiest first, then
 * feeds each in turn up to the per-item limit until the budget or the buffer runs out. The Curios
 * API is looked up by reflection once and dropped for the session after any failure.
 */
package dalvevio.voidminersremastered.expansion.energy.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.HandlerItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** Wireless charging of a player's items from an energy buffer. */
public final class WirelessCharger {

    // Curios is an optional compat: resolve its API reflectively (directly
    // reference Curios => ClassNotFound on machines without it).
    private static boolean curiosChecked = false;
    /**
     * Shared across all calls and players; both stay null when Curios is absent, which makes
     * collectCurios return early.
     */
    private static Method getInventory;
    private static Method getEquipped;

    private WirelessCharger() {}

    /** Charges the player's inventory, then Curios, from the buffer. FE used. */
    public static long charge(ServerPlayer player, LongEnergyBuffer buffer, long totalBudget) {
        EnergyConfig config = EnergyConfig.get();
        // Example: totalBudget 5000 with a per-player cap of 2000 gives a budget of 2000.
        long budget = Math.min(totalBudget, config.wirelessMaxPerPlayerPerTick);
        if (budget <= 0L || buffer.getLongEnergy() <= 0L) return 0L;

        // Collect the chargeable item handlers
        List<EnergyHandler> targets = collect(player, config);

        if (targets.isEmpty()) return 0L;

        // Optionally charge the emptiest items first
        if ("LOWEST_PERCENT_FIRST".equalsIgnoreCase(config.wirelessPriority)) {
            targets.sort(Comparator.comparingDouble(handler -> {
                long capacity = handler.getCapacityAsLong();
                // Fill fraction; a handler with no capacity counts as full so it sorts last, and
                // ascending order puts the emptiest item first.
                return capacity <= 0 ? 1.0 : (double) handler.getAmountAsLong() / capacity;
            }));
        }

        long used = 0L;
        for (EnergyHandler target : targets) {
            if (used >= budget || buffer.getLongEnergy() <= 0L) break;
            // Each item gets at most the per-item cap and no more than what is left of the budget.
            // Example: budget 1000, per-item cap 400, three empty items take 400, 400, then 200.
            used += EnergyUtil.send(buffer, target, Math.min(config.wirelessMaxPerItemPerTick, budget - used));
        }
        return used;
    }

    /** Chargeable item handlers in the enabled inventory areas, plus Curios if enabled. */
    private static List<EnergyHandler> collect(ServerPlayer player, EnergyConfig config) {
        List<EnergyHandler> targets = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            // Slots below 9 are the hotbar, then main inventory up to INVENTORY_SIZE, armour up to
            // SLOT_OFFHAND, and every later slot is treated as offhand.
            boolean inArea;
            // Every slot belongs to just one area
            if (slot < 9) inArea = config.chargeHotbar;
            else if (slot < Inventory.INVENTORY_SIZE) inArea = config.chargeMain;
            else if (slot < Inventory.SLOT_OFFHAND) inArea = config.chargeArmor;
            else inArea = config.chargeOffhand;
            if (inArea) add(targets, EnergyUtil.itemEnergy(player, slot));
        }
        if (config.chargeCurios) collectCurios(player, targets);
        return targets;
    }

    private static void add(List<EnergyHandler> targets, EnergyHandler handler) {
        // Keeps only handlers that accept a test insert, so charge iterates just the items that
        // currently take energy.
        if (handler != null && EnergyUtil.canReceive(handler)) targets.add(handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void collectCurios(ServerPlayer player, List<EnergyHandler> targets) {
        // The lookup happens once; after this flag is set, later calls reuse whatever Methods were
        // found or the nulls left by a failure.
        if (!curiosChecked) {
            curiosChecked = true;
            if (ModList.get().isLoaded("curios")) {
                try {
                    Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                    getInventory = api.getMethod("getCuriosInventory", LivingEntity.class);
                    Class<?> handler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                    getEquipped = handler.getMethod("getEquippedCurios");
                } catch (ReflectiveOperationException | LinkageError e) {
                    VoidMinersRemastered.LOGGER.warn("Curios is installed but its API could not be reached," +
                            " Curios slots will not be charged: {}", e.toString());
                    getInventory = null;
                    getEquipped = null;
                }
            }
        }
        if (getInventory == null || getEquipped == null) return;
        try {
            // Curios wraps its handler in an Optional; anything else, or an empty Optional, means
            // there is nothing to charge.
            Object inventory = getInventory.invoke(null, player); // Optional<ICuriosItemHandler>
            if (!(inventory instanceof Optional<?> optional) || optional.isEmpty()) return;
            Object itemHandler = getEquipped.invoke(optional.get());
            if (itemHandler instanceof ResourceHandler<?> raw) {
                ResourceHandler<ItemResource> slots =
                        (ResourceHandler<ItemResource>) (ResourceHandler) raw;
                for (int i = 0; i < slots.size(); i++) {
                    if (slots.getResource(i).isEmpty()) continue;
                    // HandlerItemAccess exposes the item in Curios slot i so its energy capability
                    // can be queried the same way as a player slot.
                    add(targets, new HandlerItemAccess(slots, i)
                            .getCapability(Capabilities.Energy.ITEM));
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Bridge is broken, never retry it this session
            getInventory = null;
            // Clearing getInventory is enough to make every later call stop at the null check
            // before invoking anything.
            VoidMinersRemastered.LOGGER.warn("Curios charging disabled after an error: {}", e.toString());
        }
    }
}
