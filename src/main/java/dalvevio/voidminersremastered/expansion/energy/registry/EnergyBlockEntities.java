/*
 * Registers the block entity types for the two energy multiblock controllers. Each type is valid
 * on every tier's controller block of its machine kind. Calling init only loads this class, which
 * queues both registrations.
 */
package dalvevio.voidminersremastered.expansion.energy.registry;

import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.block.entity.TempestCollectorBE;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.init.ModBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The two multiblock controller BEs.
 */
public final class EnergyBlockEntities {
    private EnergyBlockEntities() {}

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TempestCollectorBE>> TEMPEST_COLLECTOR =
            ModBlockEntities.BLOCK_ENTITIES.register("tempest_collector",
                    () -> new BlockEntityType<>(TempestCollectorBE::new,
                            EnergyBlocks.controllerBlocks(MachineKind.TEMPEST_COLLECTOR)));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidReservoirBE>> VOID_RESERVOIR =
            ModBlockEntities.BLOCK_ENTITIES.register("void_reservoir",
                    () -> new BlockEntityType<>(VoidReservoirBE::new,
                            EnergyBlocks.controllerBlocks(MachineKind.VOID_RESERVOIR)));

    public static void init() {}
}
