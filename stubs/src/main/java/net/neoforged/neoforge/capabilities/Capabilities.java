// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/** The capabilities the host defines. Block ones take the queried side (null = unsided). */
public final class Capabilities {
    private Capabilities() {}

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, Direction> BLOCK =
                new BlockCapability<>(Identifier.fromNamespaceAndPath("neoforge", "energy_handler"));
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM =
                new ItemCapability<>(Identifier.fromNamespaceAndPath("neoforge", "energy_handler"));
    }

    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK =
                new BlockCapability<>(Identifier.fromNamespaceAndPath("neoforge", "item_handler"));
    }
}
