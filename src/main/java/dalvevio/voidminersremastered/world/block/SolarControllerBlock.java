/*
 * Ties a solar panel controller block to its block entity. Placing it creates a SolarControllerBE,
 * and on the server the ticker runs that entity's serverTick every tick. A right-click on the
 * server sends the entity's status lines to the player as chat messages. The tier's feature key
 * gates that report.
 */
package dalvevio.voidminersremastered.world.block;

import dalvevio.voidminersremastered.expansion.energy.common.FeatureGate;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.entity.SolarControllerBE;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The controller of a solar panel: {@code name} is its tier, {@code structure} the multiblock it
 * forms (solar_<tier>).
 */
public class SolarControllerBlock extends ColoredBlock implements EntityBlock {
    /** Tier name, used in the feature key and the config lookup. */
    public final String name;
    public final Identifier structure;

    public SolarControllerBlock(BlockBehaviour.Properties properties, Identifier structure, String name, CustomColorUtil color) {
        super(properties, color);
        this.structure = structure;
        this.name = name;
    }

    /**
     * The same key SolarControllerBE checks in FeatureConfig, so turning it off stops generation
     * and the right-click report alike.
     */
    public String featureKey() {
        return "solar_panel." + name;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SolarControllerBE(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so generation, structure checks and energy pushing run only
        // on the server.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            // The pattern check skips any block entity at this position that is not a solar
            // controller entity.
            if (be instanceof SolarControllerBE solar) solar.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers success and does nothing more; the messages come from the server-side
        // call.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Only a ServerPlayer can be sent system messages, so other players get the click consumed
        // with no output.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;
        // When the gate blocks this tier, the click is still consumed but no status lines are
        // sent.
        if (FeatureGate.blocked(featureKey(), level, player)) return InteractionResult.CONSUME;
        if (level.getBlockEntity(pos) instanceof SolarControllerBE solar) {
            for (Component line : solar.getInteractionTooltip()) sp.sendSystemMessage(line, false);
        }
        return InteractionResult.CONSUME;
    }
}
