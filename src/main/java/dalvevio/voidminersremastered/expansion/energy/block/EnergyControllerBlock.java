/*
 * Implements the controller block shared by the multiblock energy machines, with one block
 * instance per machine kind and controller tier and a horizontal facing. It creates the block
 * entity that matches its kind and ticks it only on the server through serverTick. Player use goes
 * to that block entity: the structure builder and face configurator items, sneak-clicks that
 * toggle the guide or configure a face, the reservoir menu once its structure is formed, and
 * otherwise chat lines from the machine. The item tooltip reads per-tier stats from EnergyConfig,
 * so it follows whatever the loaded config file holds.
 */
package dalvevio.voidminersremastered.expansion.energy.block;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.entity.EnergyMultiblockBE;
import dalvevio.voidminersremastered.expansion.energy.block.entity.TempestCollectorBE;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.common.FeatureGate;
import dalvevio.voidminersremastered.expansion.energy.menu.VoidBatteryMenu;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyStructure;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyStructureBuilder;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.init.ModRarities;
import dalvevio.voidminersremastered.world.block.ColoredBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The shared multiblock controller for the controller machines (Tempest Collector, Void Reservoir):
 * a {@link MachineKind} plus a controller {@code tier}, a horizontal {@code facing}, and an
 * {@link EnergyMultiblockBE}.
 */
public class EnergyControllerBlock extends ColoredBlock implements EntityBlock, EnergyTooltipBlock {

    /**
     * Only the four horizontal directions are allowed, so a controller never faces up or down.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    private final MachineKind kind;
    private final String tier;

    public EnergyControllerBlock(BlockBehaviour.Properties properties, MachineKind kind, String tier) {
        // The tint is picked from the tier, so every tier of the same kind gets its own crystal
        // colour.
        super(properties, ModRarities.getColorForCrystal(tier));
        this.kind = kind;
        this.tier = tier;
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player: looking north gives a controller facing south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring becomes a rotation worked out from the current facing, which is enough for a
        // property that holds only horizontal directions.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    public MachineKind getKind() { return kind; }

    public String getTier() { return tier; }

    // Block entity + ticker

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The switch has no default branch, so adding a MachineKind constant stops compilation
        // until it gets a block entity here.
        return switch (kind) {
            case TEMPEST_COLLECTOR -> new TempestCollectorBE(pos, state);
            case VOID_RESERVOIR -> new VoidReservoirBE(pos, state);
        };
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; all machine logic runs on the server.
        if (level.isClientSide()) return null;
        return (lvl, pos, blockState, be) -> {
            // The ticker is handed out for any block entity type, so this check keeps it to
            // multiblock machines.
            if (be instanceof EnergyMultiblockBE machine) machine.serverTick();
        };
    }

    // Interaction

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        boolean builder = stack.is(ModItems.STRUCTURE_BUILDER.get());
        boolean configurator = stack.is(ModItems.FACE_CONFIGURATOR.get());
        // Any other item falls back to normal block use.
        if (!builder && !configurator) return super.useItemOn(stack, state, level, pos, player, hand, hit);
        // The client only reports success; the server does the building or configuring.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // A disabled variant can't be built or configured.
        if (FeatureGate.blocked(kind.featureKey(tier), level, player)) return InteractionResult.CONSUME;
        if (level.getBlockEntity(pos) instanceof EnergyMultiblockBE machine) {
            if (builder) {
                EnergyStructure guide = machine.structure();
                // The guide is built with the machine's own structure rotation, and only when the
                // machine has a structure. checkStructure then runs straight away, whether or not
                // anything was placed.
                if (guide != null) EnergyStructureBuilder.build(level, pos, player, guide, machine.structureRotation());
                machine.checkStructure();
            } else {
                // The clicked face of the controller is the one that gets configured.
                machine.configureFace(hit.getDirection(), player);
            }
        }
        // The server consumes the use even when the block entity is missing or is not a multiblock
        // machine.
        return InteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Bare-hand use is also blocked while this kind and tier is disabled.
        if (FeatureGate.blocked(kind.featureKey(tier), level, player)) return InteractionResult.CONSUME;
        if (level.getBlockEntity(pos) instanceof EnergyMultiblockBE machine) {
            if (player.isShiftKeyDown()) {
                // Before the structure is formed, sneaking toggles the guide display; once it is
                // formed, sneaking configures the clicked face instead.
                if (!machine.foundStructure) {
                    machine.toggleShowStructure();
                    // The message text reads the guide state after the toggle, so it reports the
                    // new state.
                    EnergyUtil.message(player, Component.translatable(machine.showStructure
                            ? "client_message.voidminersremastered.energy.guide_on"
                            : "client_message.voidminersremastered.energy.guide_off"), true);
                } else {
                    machine.configureFace(hit.getDirection(), player);
                }
                return InteractionResult.CONSUME;
            }
            if (machine instanceof VoidReservoirBE battery) {
                // The battery menu opens only for a formed reservoir; an unformed reservoir falls
                // through to the chat lines below.
                if (machine.foundStructure && player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.openMenu(new SimpleMenuProvider(
                            (id, inventory, p) -> new VoidBatteryMenu(id, inventory, battery),
                            Component.translatable(getDescriptionId()).withColor(getColor().getTextColor().getValue())), pos);
                    return InteractionResult.CONSUME;
                }
            }
            // Each tooltip line is sent as its own message.
            for (Component line : machine.getInteractionTooltip()) EnergyUtil.message(player, line, false);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    /** Stats read from the config for this kind and tier, for the item tooltip. */
    @Override
    public void appendEnergyTooltip(Consumer<Component> tooltip) {
        EnergyConfig config = EnergyConfig.get();
        switch (kind) {
            case TEMPEST_COLLECTOR -> {
                // An unknown tier gives an all-zero TempestTier, so the tooltip then shows zeros
                // rather than failing.
                EnergyConfig.TempestTier t = config.tempest(tier);
                tooltip.accept(Component.translatable("tooltip.voidminersremastered.energy.hover.per_strike", EnergyUtil.format(t.energyPerStrike))
                        .withStyle(ChatFormatting.YELLOW));
                tooltip.accept(Component.translatable("tooltip.voidminersremastered.energy.hover.capacity", EnergyUtil.format(t.capacity))
                        .withStyle(ChatFormatting.GOLD));
            }
            case VOID_RESERVOIR -> {
                // With the default values, the first tier in TIERS shows a capacity of 50,000,000
                // and a transfer of 10,000, because 8^0 and 4^0 are both 1.
                EnergyConfig.ReservoirTier t = config.reservoir(tier);
                tooltip.accept(Component.translatable("tooltip.voidminersremastered.energy.hover.capacity", EnergyUtil.format(t.capacity))
                        .withStyle(ChatFormatting.GOLD));
                tooltip.accept(Component.translatable("tooltip.voidminersremastered.energy.hover.transfer", EnergyUtil.format(t.maxTransferPerTick))
                        .withStyle(ChatFormatting.YELLOW));
            }
        }
        // A final grey description line keyed by the kind id is added for both kinds.
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.energy.hover." + kind.id).withStyle(ChatFormatting.GRAY));
    }
}
