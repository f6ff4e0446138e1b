package dalvevio.voidminersremastered.init;

import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;
import dalvevio.voidminersremastered.world.block.entity.SolarControllerBE;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's block entity register and the base controller types. The block lists are read inside
 * the suppliers, when the types are created after the blocks are registered.
 */
public final class ModBlockEntities {
    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "voidminersremastered");

    /** Every tier's void miner controller. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MinerControllerBE>> MINER_CONTROLLER_BASE_BE =
            BLOCK_ENTITIES.register("miner_controller", () -> new BlockEntityType<>(
                    (pos, state) -> new MinerControllerBE(ModBlockEntities.MINER_CONTROLLER_BASE_BE.get(), pos, state),
                    CrystalSet.sets().stream().map(set -> set.CONTROLLER.get()).toArray(Block[]::new)));

    /** Every tier's solar panel controller. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolarControllerBE>> SOLAR_BASE_BE =
            BLOCK_ENTITIES.register("solar_controller", () -> new BlockEntityType<>(SolarControllerBE::new,
                    SolarSet.sets().stream().map(set -> set.CONTROLLER.get()).toArray(Block[]::new)));

    static {
        // The sets register their blocks and items when first used: use them now, while the
        // registers still take entries, whoever touches them first.
        SolarSet.sets();
    }
}
