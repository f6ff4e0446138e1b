/*
 * Defines a horizontally facing block whose tier string and personal flag choose between a tether
 * and a spire, and from which it derives its feature key, structure id and the config entries
 * shown in its tooltip. Each placed block gets its own NanobotBeaconBE, which is ticked only on
 * the server, and placement by a player records that player as owner on the entity. Right-clicks
 * are handled on the server only and are gated by FeatureConfig on featureKey(). When the feature
 * is enabled, crouching toggles the structure preview until the structure is found, and a plain
 * click sends the entity's interaction lines to chat. NanobotBlockItem calls appendTooltip to
 * build the item's hover text.
 */
package dalvevio.voidminersremastered.expansion.nanobot.block;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;
import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NanobotBeaconBlock extends ColoredBlock implements EntityBlock {

    /**
     * Reuses the vanilla horizontal property, so only the four horizontal directions are valid
     * values.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /** Tier name, used in the feature key, the structure id and the config lookup. */
    public final String tier;
    /** {@code true} for a nanite tether, {@code false} for a nanite spire. */
    public final boolean personal;

    public NanobotBeaconBlock(BlockBehaviour.Properties properties, String tier, boolean personal, CustomColorUtil color) {
        super(properties, color);
        this.tier = tier;
        this.personal = personal;
        // NORTH is only the registered default; getStateForPlacement replaces it whenever a block
        // is placed normally.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces back toward the placer: a player looking east places a beacon facing
        // west.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // The rotation is applied to the stored facing, so CLOCKWISE_90 turns NORTH into EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation for the current facing, so the facing is either
        // turned 180 degrees or left unchanged, depending on the mirror axis.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    // ── Common identity ───────────────────────────────────────────────

    /** The shared {@code FeatureConfig} key: {@code nanobot_beacon_area.<tier>} / {@code nanobot_beacon_personal.<tier>}. */
    public String featureKey() {
        // For example, a spire of tier "t1" gives "nanobot_beacon_area.t1", and a tether of the
        // same tier gives "nanobot_beacon_personal.t1".
        return (personal ? "nanobot_beacon_personal." : "nanobot_beacon_area.") + tier;
    }

    /** Machine id ({@code nanobot_tether} / {@code nanobot_spire}) — used for the structure id. */
    public String machineId() {
        return personal ? "nanobot_tether" : "nanobot_spire";
    }

    /** Id of the multiblock structure for this machine and tier. */
    public Identifier structureId() {
        // For example, a tether of tier "t1" resolves to voidminersremastered:nanobot_tether_t1.
        return Identifier.fromNamespaceAndPath("voidminersremastered", machineId() + "_" + tier);
    }

    // ── Block entity ──────────────────────────────────────────────────

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new NanobotBeaconBE(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means beacons never tick client side, and all beacon logic
        // runs in serverTick.
        if (level.isClientSide()) return null;
        return (lvl, pos, st, be) -> {
            // The ticker is returned for whatever entity type is asked about, so this check keeps
            // serverTick limited to beacon entities.
            if (be instanceof NanobotBeaconBE beaconBe) {
                beaconBe.serverTick();
            }
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success. The config check, the entity access and the messages
        // all happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Messages need a ServerPlayer, so any other player object just consumes the click.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;
        // Disable gate
        if (!FeatureConfig.isEnabled(featureKey())) {
            // Passing true shows the message in the action bar rather than in chat.
            sp.sendSystemMessage(Component.translatable("tooltip.voidminersremastered.feature_disabled")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }
        if (level.getBlockEntity(pos) instanceof NanobotBeaconBE beacon) {
            if (player.isCrouching()) {
                // Crouch-right-click toggles the structure preview, but only while
                // the beacon has not found its structure yet.
                if (!beacon.foundStructure) {
                    // Once foundStructure is true, a crouch-click does nothing but is still
                    // consumed.
                    beacon.toggleShowStructure();
                }
            } else {
                // Each line is sent to chat (overlay false), in the order the entity returns them.
                for (Component line : beacon.getInteractionTooltip()) {
                    sp.sendSystemMessage(line, false);
                }
            }
            return InteractionResult.CONSUME;
        }
        // The click is consumed even when no beacon entity is present at the position.
        return InteractionResult.CONSUME;
    }

    @Override
    public void setPlacedBy(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a player placing the block on the server sets an owner, so a beacon placed any
        // other way gets no owner here.
        if (level.isClientSide() || !(placer instanceof Player p)) return;
        if (level.getBlockEntity(pos) instanceof NanobotBeaconBE beacon) {
            // Stores both the UUID and the profile name of the placer on the entity.
            beacon.setOwner(p.getUUID(), p.getGameProfile().name());
        }
    }

    // ── Tooltip ───────────────────────────────────────────────────────

    /** Shared tooltip for both tethers and spires, driven by the tier's config values. */
    public void appendTooltip(Consumer<Component> tooltip) {
        NanobotConfig cfg = NanobotConfig.get();
        // The local variable 'tier' shadows the field, so the field has to be read as this.tier.
        // The personal flag picks the tether or spire table.
        NanobotConfig.BeaconTierConfig tier = personal ? cfg.tether(this.tier) : cfg.spire(this.tier);
        int base = personal ? cfg.TETHER_BASE_CONSUMPTION : cfg.SPIRE_BASE_CONSUMPTION;

        // A tether adds three lines and a spire adds two, its description and its radius. Both
        // then add the same three lines for level, consumption and capacity.
        if (personal) {
            tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_tether.description").withStyle(ChatFormatting.LIGHT_PURPLE));
            tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_tether.chunk_loaded").withStyle(ChatFormatting.GRAY));
            tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_tether.charging").withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_spire.description").withStyle(ChatFormatting.LIGHT_PURPLE));
            tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_spire.radius", tier.radius()).withStyle(ChatFormatting.AQUA));
        }
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_beacon.max_level", tier.maxEffectLevel()).withStyle(ChatFormatting.GREEN));
        // Base consumption and per-modifier cost are passed as two separate arguments to the
        // translation.
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_beacon.consumption", base, cfg.CONSUMPTION_PER_MODIFIER).withStyle(ChatFormatting.YELLOW));
        // "%,d" groups digits using the default locale, so 1000000 shows as "1,000,000" in an
        // English locale.
        tooltip.accept(Component.translatable("tooltip.voidminersremastered.nanite_beacon.capacity",
                String.format("%,d", tier.energyCapacity())).withStyle(ChatFormatting.GOLD));
    }
}
