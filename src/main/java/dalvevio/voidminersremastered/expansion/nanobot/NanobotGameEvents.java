/*
 * Runs the server-side behaviour of nanite gear and the nanobot beacon, driven by game events.
 * Player ticks refresh effects at a configured interval, while logout and server stop clear
 * per-player and beacon state. Incoming player damage is reduced by draining energy from worn
 * nanite armour. Breaking a block with a powered excavator also breaks a square of blocks around
 * it, and the static areaBreaking flag keeps the breaks it triggers from starting further area
 * breaks. Right-clicking a beacon with the structure builder builds the beacon's structure.
 */
package dalvevio.voidminersremastered.expansion.nanobot;

import java.util.ArrayList;
import java.util.List;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteArmorItem;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteExcavatorItem;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteGear;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotStructureBuilder;
import dalvevio.voidminersremastered.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Game-bus behaviour for the nanobot expansion: effect refresh ticks, armour absorption,
 * excavator area breaking and structure building.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class NanobotGameEvents {
    /**
     * The four worn-armour slots; each piece's share is computed from the full incoming damage, so
     * their order does not change the result.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** Guards against re-entrant area breaking. */
    private static boolean areaBreaking = false;

    private NanobotGameEvents() {}

    // ---------------------------------------------------------------------------
    // Utility effects
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Clamping to at least 1 keeps a zero or negative config value from causing a modulo by
        // zero; for example, 20 refreshes once a second at 20 ticks per second.
        int interval = Math.max(1, NanobotConfig.get().EFFECT_REFRESH_INTERVAL);
        if (player.tickCount % interval != 0) return;
        NanobotEffectHandler.refresh(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) NanobotEffectHandler.cleanup(player);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state outlives the server within one process, so it is emptied before another
        // world starts.
        NanobotBeaconRegistry.clear();
        NanobotEffectHandler.clearAll();
    }

    // ---------------------------------------------------------------------------
    // Nanite armour absorption
    // ---------------------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Runs at LOW priority, so it sees the amount after most other handlers have changed it;
        // only server players with positive damage are handled.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getAmount() <= 0) return;
        // Damage tagged to bypass invulnerability, such as falling out of the world, is never
        // absorbed.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
        if (!FeatureConfig.isEnabled("nanobot_gear.armor")) return;

        NanobotConfig cfg = NanobotConfig.get();
        float incoming = event.getAmount();
        float absorbed = 0;

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!(stack.getItem() instanceof NaniteArmorItem)) continue;
            // Example: incoming 10 with absorb 0.2 gives a 2-point share per piece, so four pieces
            // absorb 8; shares that add up past 1 can exceed the damage, which the clamp below
            // handles.
            float portion = incoming * cfg.ARMOR_ABSORB_PER_PIECE;
            // Rounds up, so a share of 0.25 at 10 energy per damage costs 3, not 2.5.
            int cost = (int) Math.ceil(portion * cfg.ARMOR_ENERGY_PER_DAMAGE);
            if (NaniteGear.consume(stack, cost)) {
                absorbed += portion;
            } else {
                // Not enough energy for a full share: absorb what the piece can cover.
                int available = NaniteGear.energy(stack);
                // A piece that cannot pay its full share spends all it has; 50 energy at 100 per
                // damage absorbs 0.5. The divisor check avoids dividing by zero.
                if (available > 0 && cfg.ARMOR_ENERGY_PER_DAMAGE > 0) {
                    absorbed += (float) available / cfg.ARMOR_ENERGY_PER_DAMAGE;
                    NaniteGear.setEnergy(stack, 0);
                }
            }
        }

        if (absorbed > 0) {
            // Keeps the result within 0 to incoming; for example, 10 incoming with 12 absorbed
            // leaves 0.
            float remaining = Math.max(0, incoming - Math.min(incoming, absorbed));
            event.setAmount(remaining);
        }
    }

    // ---------------------------------------------------------------------------
    // Excavator area breaking
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BreakBlockEvent event) {
        // Breaks issued below re-enter this handler; the flag makes those calls return at once.
        if (areaBreaking) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemStack tool = player.getMainHandItem();
        if (!(tool.getItem() instanceof NaniteExcavatorItem excavator)) return;
        // Sneaking mines a single block.
        if (player.isShiftKeyDown()) return;
        if (!excavator.isPowered(tool)) return;

        int radius = excavator.areaRadius(tool);
        if (radius <= 0) return;

        Level level = player.level();
        BlockPos origin = event.getPos();
        BlockState originState = event.getState();
        float originHardness = originState.getDestroySpeed(level, origin);

        // Determine the face the player is looking at to pick the breaking plane.
        BlockHitResult hit = Item.getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        // If the ray hits no block, UP is used, which gives a horizontal plane.
        Direction face = hit.getType() == HitResult.Type.BLOCK ? hit.getDirection() : Direction.UP;

        List<BlockPos> targets = new ArrayList<>();
        // Builds a (2r+1) square centred on the origin, excluding the origin itself: radius 1
        // gives 8 positions, radius 2 gives 24. Its plane is perpendicular to the hit face's axis,
        // so Y uses X and Z, X uses Y and Z, and Z uses X and Y.
        for (int a = -radius; a <= radius; a++) {
            for (int b = -radius; b <= radius; b++) {
                if (a == 0 && b == 0) continue;
                BlockPos pos = switch (face.getAxis()) {
                    case Y -> origin.offset(a, 0, b);
                    case X -> origin.offset(0, a, b);
                    case Z -> origin.offset(a, b, 0);
                };
                targets.add(pos);
            }
        }

        int cost = NanobotConfig.get().EXCAVATOR_ENERGY_PER_BLOCK;
        areaBreaking = true;
        try {
            for (BlockPos pos : targets) {
                // Stops once energy falls below twice the per-block cost; with a cost of 10,
                // breaking ends under 20.
                if (NaniteGear.energy(tool) < cost * 2) break;
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                float hardness = state.getDestroySpeed(level, pos);
                // Skip unbreakable blocks and anything much harder than the mined block.
                if (hardness < 0 || hardness > Math.max(originHardness, 0.0F) + 5.0F) continue;
                if (!tool.isCorrectToolForDrops(state)) continue;
                player.gameMode.destroyBlock(pos);
                // Destroying a block may leave the hand without the excavator, so the loop ends
                // there.
                if (!(player.getMainHandItem().getItem() instanceof NaniteExcavatorItem)) break;
            }
        } finally {
            // Reset in finally so an exception cannot leave area breaking off for good.
            areaBreaking = false;
        }
    }

    // ---------------------------------------------------------------------------
    // Structure builder
    // ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (!stack.is(ModItems.STRUCTURE_BUILDER.get())) return;

        BlockEntity be = event.getLevel().getBlockEntity(event.getPos());
        if (!(be instanceof NanobotBeaconBE beacon)) return;

        // Hold other handlers back when the builder is used on a beacon.
        event.setCanceled(true);
        // Cancelling consumes the click on both sides, with the result marked as success.
        event.setCancellationResult(event.getLevel().isClientSide()
                ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER);
        // Only the server builds, and only when the feature is enabled and the beacon has a
        // structure; otherwise the click is still consumed.
        if (event.getLevel().isClientSide()) return;
        if (!FeatureConfig.isEnabled("structure_builder")) return;
        if (beacon.getStructure() == null) return;

        NanobotStructureBuilder.build(event.getLevel(), event.getPos(),
                event.getEntity(), beacon.getStructure().toString());
    }
}
