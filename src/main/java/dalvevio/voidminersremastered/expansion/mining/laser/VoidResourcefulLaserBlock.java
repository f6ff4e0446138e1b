/*
 * Laser variant of the miner controller block. It reports the laser kind and reads its per-block
 * settings from the mining config's laser section under this block's name. When placed, it creates
 * the laser block entity, and its tooltip puts a laser description line ahead of the shared
 * controller tooltip.
 */
package dalvevio.voidminersremastered.expansion.mining.laser;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.MinerConfigLoader;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.MiningConfig;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.MinerControllerBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Void Resourceful Laser: a miner controller of the {@link MinerKind#LASER} kind. Its config is
 * looked up in the mining config by the laser block's name.
 */
public class VoidResourcefulLaserBlock extends MinerControllerBlock {
    public VoidResourcefulLaserBlock(BlockBehaviour.Properties properties, Identifier structure, String tier, CustomColorUtil color) {
        super(properties, structure, tier, color);
    }

    @Override
    public MinerKind kind() {
        return MinerKind.LASER;
    }

    @Override
    public MinerConfigLoader.Config controllerConfig() {
        // The lookup key is the inherited name, so two laser blocks registered under different
        // names can carry different settings.
        return MiningConfig.get().laserConfig(name);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placement gets a new laser block entity, whose type comes from the LASER_BE
        // registration.
        return new VoidResourcefulLaserBE(pos, state);
    }

    @Override
    public void appendControllerTooltip(Consumer<Component> tooltipAdder) {
        // Added before the base tooltip lines so the kind description shows first.
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.mining.kind_desc.laser")
                .withStyle(ChatFormatting.GRAY));
        super.appendControllerTooltip(tooltipAdder);
    }
}
