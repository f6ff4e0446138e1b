package dalvevio.voidminersremastered.world.block;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.MinerConfigLoader;
import dalvevio.voidminersremastered.expansion.energy.common.FeatureGate;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.MiningHooks;
import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
 * The controller of a void miner: {@code name} is its tier, {@code structure} the multiblock it
 * forms. Subclasses (the laser) change the kind, the config and the block entity.
 */
public class MinerControllerBlock extends ColoredBlock implements EntityBlock {
    /** Tier name, used in the feature key and the config lookup. */
    public final String name;
    /** Id of the multiblock structure, e.g. voidminersremastered:miner_rubetine. */
    public final Identifier structure;

    public MinerControllerBlock(BlockBehaviour.Properties properties, Identifier structure, String name, CustomColorUtil color) {
        super(properties, color);
        this.structure = structure;
        this.name = name;
    }

    public MinerKind kind() {
        return MinerKind.ORE;
    }

    /** Energy storage, cycle duration and energy per tick of this tier. */
    public MinerConfigLoader.Config controllerConfig() {
        return MinerConfigLoader.getInstance().getConfig(name);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MinerControllerBE(ModBlockEntities.MINER_CONTROLLER_BASE_BE.get(), pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks. Any miner entity is ticked, the laser's type included.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            if (be instanceof MinerControllerBE miner) miner.serverTick();
        };
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Expansion items (resonators, the yield oracle) first; null means not handled.
        MinerControllerBE miner = level.getBlockEntity(pos) instanceof MinerControllerBE be ? be : null;
        InteractionResult handled = MiningHooks.useItemOnMiner(stack, level, player, hand, miner, kind().featureKey(name));
        if (handled != null) return handled;
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;
        if (FeatureGate.blocked(kind().featureKey(name), level, player)) return InteractionResult.CONSUME;
        if (level.getBlockEntity(pos) instanceof MinerControllerBE miner) {
            // Crouch-use toggles the structure preview while the structure is incomplete; a plain
            // use reports the status in chat.
            if (player.isCrouching()) {
                if (!miner.foundStructure) miner.toggleShowStructure();
            } else {
                for (Component line : miner.getInteractionTooltip()) sp.sendSystemMessage(line, false);
            }
        }
        return InteractionResult.CONSUME;
    }

    /** Stats read from the config of this tier, for the item tooltip. */
    public void appendControllerTooltip(Consumer<Component> tooltipAdder) {
        MinerConfigLoader.Config config = controllerConfig();
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.controller.hover.capacity",
                String.format("%,d", config.energyStorage())).withStyle(ChatFormatting.GOLD));
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.controller.hover.usage",
                String.format("%,d", config.energyPerTick())).withStyle(ChatFormatting.YELLOW));
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.controller.hover.duration",
                config.duration()).withStyle(ChatFormatting.AQUA));
    }
}
