/*
 * Registers the block energy capability in two ways. The two controller block entity types answer
 * directly through getEnergy(side). A list of multiblock part blocks forwards sided, server-side
 * queries to the controller that StructurePorts.ownerOf finds for that position. partBlocks builds
 * that list once at registration from the crystal and solar frame sets, shared modifier blocks and
 * the energy-specific blocks.
 */
package dalvevio.voidminersremastered.expansion.energy.event;

import java.util.ArrayList;
import java.util.List;

import dalvevio.voidminersremastered.expansion.energy.block.entity.EnergyMultiblockBE;
import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;
import dalvevio.voidminersremastered.expansion.energy.multiblock.StructurePorts;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlockEntities;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlocks;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.SolarSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Exposes the energy machines as NeoForge energy capabilities.
 *
 * <p>Controllers answer through their block entities; multiblock boundary blocks are
 * registered as blocks and delegate to the controller that owns them.</p>
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class EnergyCapabilities {

    private EnergyCapabilities() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side is passed on unchanged, including null, so getEnergy decides what an unsided
        // query sees.
        event.registerBlockEntity(Capabilities.Energy.BLOCK,
                EnergyBlockEntities.TEMPEST_COLLECTOR.get(),
                (be, side) -> be.getEnergy(side));
        event.registerBlockEntity(Capabilities.Energy.BLOCK,
                EnergyBlockEntities.VOID_RESERVOIR.get(),
                (be, side) -> be.getEnergy(side));

        // Non-controller boundary blocks delegate to their controller.
        event.registerBlock(Capabilities.Energy.BLOCK, EnergyCapabilities::partCapability, partBlocks());
    }

    /** Every multiblock boundary block that can expose the controller's energy. */
    private static Block[] partBlocks() {
        // Built when the event fires, so it contains whatever the sets and tier maps hold at that
        // moment.
        List<Block> blocks = new ArrayList<>();
        CrystalSet.sets().forEach(set -> blocks.add(set.FRAME.get()));
        SolarSet.sets().forEach(set -> blocks.add(set.FRAME.get()));
        blocks.add(ModBlocks.GLASS_PANEL.get());
        blocks.add(ModBlocks.NULL_MOD.get());
        blocks.add(EnergyBlocks.STORM_CONDUIT.get());
        blocks.add(EnergyBlocks.STORM_SPIRE.get());
        blocks.add(EnergyBlocks.VOID_CELL.get());
        // Every tier of condensers and siphons is added, not just one.
        EnergyBlocks.RAINFALL_CONDENSERS.values().forEach(holder -> blocks.add(holder.get()));
        EnergyBlocks.ION_SIPHONS.values().forEach(holder -> blocks.add(holder.get()));
        for (CoolingBlock.Grade grade : CoolingBlock.Grade.values()) {
            blocks.add(EnergyBlocks.COOLANT_VENTS.get(grade).get());
        }
        // A zero-length array lets toArray allocate a Block[] of the list's size for the varargs
        // registerBlock call.
        return blocks.toArray(new Block[0]);
    }

    @Nullable
    private static EnergyHandler partCapability(Level level,
                                                BlockPos pos,
                                                BlockState state,
                                                @Nullable BlockEntity be,
                                                @Nullable Direction side) {
        // Only sided server-side queries reach the controller, and only while its chunk is loaded.
        if (side == null || level.isClientSide()) {
            return null;
        }
        // Finds the position of the controller that owns this part; null means the block is not
        // part of a formed structure.
        BlockPos owner = StructurePorts.ownerOf(level, pos);
        // Checking isLoaded before getBlockEntity keeps a neighbour's query from reaching into the
        // owner's unloaded chunk.
        if (owner == null || !level.isLoaded(owner)) {
            return null;
        }
        if (level.getBlockEntity(owner) instanceof EnergyMultiblockBE mb) {
            // The part's own position and the queried side are passed on, so the controller can
            // answer per port.
            return mb.portEnergy(pos, side);
        }
        // The owner position holds no energy multiblock, for example when the controller was
        // removed after ownership was recorded.
        return null;
    }
}
