/*
 * Runs the server side of a multiblock energy reservoir that stores energy and, each working tick,
 * pushes it to neighbours on output faces and then wirelessly charges subscribed players with
 * whatever is left of the per-tick transfer budget. Each side has a FaceMode that decides which
 * capability view neighbours get. It keeps 20-tick averages of net energy flow and wireless output
 * for display. It force-loads a square of chunks while a range card is installed and the structure
 * is formed. menuData packs its state into 16-bit slots for the menu, and saveExtra/loadExtra
 * persist the faces, cards and subscribers.
 */
package dalvevio.voidminersremastered.expansion.energy.block.entity;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyControllerBlock;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.common.WirelessCharger;
import dalvevio.voidminersremastered.expansion.energy.event.BatteryChunkLoader;
import dalvevio.voidminersremastered.expansion.energy.item.WirelessCardItem;
import dalvevio.voidminersremastered.expansion.energy.menu.CardContainer;
import dalvevio.voidminersremastered.expansion.energy.menu.VoidBatteryMenu;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyMultiblocks;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyStructure;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlockEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

public class VoidReservoirBE extends EnergyMultiblockBE {

    /**
     * Feature key checked through FeatureConfig for wireless charging, and also required for card
     * chunk loading.
     */
    public static final String WIRELESS_FEATURE = "wireless";

    /**
     * The in/out flags become the insert/extract permissions of the handler getEnergy hands out
     * for that side. The ordinal is what menuData reports per face, so reordering the constants
     * changes those numbers.
     */
    public enum FaceMode {
        INPUT(true, false), OUTPUT(false, true), BOTH(true, true), NONE(false, false);
        public final boolean in;
        public final boolean out;
        FaceMode(boolean in, boolean out) { this.in = in; this.out = out; }
        /**
         * Cycles in declaration order and wraps around, e.g. NONE (ordinal 3) gives (3+1)%4 = 0,
         * which is INPUT.
         */
        public FaceMode next() { return values()[(ordinal() + 1) % values().length]; }
        public String key() { return "tooltip.voidminersremastered.energy.face." + name().toLowerCase(); }
    }

    /**
     * Length in ticks of both the net-flow ring buffer and the wireless output averaging window.
     */
    private static final int WINDOW = 20;

    /**
     * Every Direction gets an entry in the constructor, and loading only overwrites entries, so
     * get never returns null for a Direction.
     */
    private final Map<Direction, FaceMode> faces = new EnumMap<>(Direction.class);
    /**
     * Ring buffer of per-tick energy changes; deltaIndex is the slot the next sample overwrites.
     */
    private final long[] deltas = new long[WINDOW];
    private int deltaIndex = 0;
    /**
     * -1 marks that no sample was taken yet, so the first sample records a zero change instead of
     * a jump from zero.
     */
    private long prevEnergy = -1L;
    private long netFlow = 0;
    private long lastIn = 0;
    /**
     * Total count of absent structure blocks; it is only computed while the structure is not
     * found, otherwise it stays 0.
     */
    private int missingBlocks = 0;
    /**
     * Round-robin counter that rotates which output target is served first.
     */
    private int rr = 0;

    /** Players subscribed to wireless charging. */
    private final Set<UUID> subscribers = new HashSet<>();
    /** Chunks force-loaded while chunk-loading cards are installed. */
    private final LongSet forcedChunks = new LongOpenHashSet();
    /** Wireless output used since the last telemetry window. */
    private long wirelessAccum = 0;
    /**
     * Counts ticks in the current wireless window; wirelessOut holds the average per tick of the
     * last completed window.
     */
    private int wirelessTicks = 0;
    private long wirelessOut = 0;

    /**
     * Runs whenever the card slots change. On the server, chunk loading is re-evaluated because
     * the cards decide whether chunks are wanted.
     */
    private final CardContainer cards = new CardContainer(() -> {
        setChanged();
        if (level != null && !level.isClientSide()) {
            updateChunkLoading();
            sync();
        }
    });

    public VoidReservoirBE(BlockPos pos, BlockState state) {
        super(EnergyBlockEntities.VOID_RESERVOIR.get(), pos, state, 0L, 0L);
        // Defaults: the bottom face outputs and the other five accept input.
        for (Direction d : Direction.values()) faces.put(d, d == Direction.DOWN ? FaceMode.OUTPUT : FaceMode.INPUT);
        // Sets both receive and extract limits to the tier's transfer rate; work calls this again
        // every tick so changed config or tier values take effect.
        applyLimits();
    }

    private void applyLimits() {
        long rate = EnergyConfig.get().reservoir(tier).maxTransferPerTick;
        energy.setLimits(rate, rate);
    }

    @Override protected long configCapacity() { return EnergyConfig.get().reservoir(tier).capacity; }

    @Override @Nullable protected Rotation fixedRotation() {
        return EnergyMultiblocks.reservoirRotation(controllerFacing());
    }

    /**
     * Falls back to NORTH when the current block state has no FACING property.
     */
    public Direction controllerFacing() {
        BlockState state = getBlockState();
        return state.hasProperty(EnergyControllerBlock.FACING)
                ? state.getValue(EnergyControllerBlock.FACING) : Direction.NORTH;
    }

    public boolean isActive() {
        return foundStructure && status != Status.DISABLED;
    }

    public FaceMode getFaceMode(Direction d) { return faces.get(d); }
    public long getNetFlow() { return netFlow; }
    public CardContainer getCards() { return cards; }

    public boolean isSubscribed(UUID player) { return subscribers.contains(player); }

    /**
     * remove returns true if the player was present, so now is true only when the player was
     * absent and is then added. A subscribed player is removed and false is returned.
     */
    public boolean toggleSubscriber(UUID player) {
        boolean now = !subscribers.remove(player);
        if (now) subscribers.add(player);
        sync();
        return now;
    }

    public int subscriberCount() { return subscribers.size(); }

    /**
     * Slot 0 holds the infinite-range card and slot 1 the dimensional card. Only slot occupancy is
     * checked, together with the card type's feature flag.
     */
    public boolean hasInfiniteCard() {
        return !cards.getItem(0).isEmpty()
                && FeatureConfig.isEnabled(WirelessCardItem.Type.INFINITE_RANGE.featureKey);
    }

    public boolean hasDimensionalCard() {
        return !cards.getItem(1).isEmpty()
                && FeatureConfig.isEnabled(WirelessCardItem.Type.DIMENSIONAL.featureKey);
    }

    private boolean hasAnyCard() { return !cards.getItem(0).isEmpty() || !cards.getItem(1).isEmpty(); }

    /**
     * Every config switch, both feature flags, a formed structure and at least one enabled range
     * card are all required.
     */
    public boolean wantsChunkLoading() {
        return EnergyConfig.get().cardsChunkLoad
                && FeatureConfig.isEnabled(WIRELESS_FEATURE)
                && FeatureConfig.isEnabled(featureKey())
                && foundStructure && (hasInfiniteCard() || hasDimensionalCard());
    }

    public boolean isChunkLoading() { return !forcedChunks.isEmpty(); }

    /** Reconcile forced chunks with the installed cards. Server only. */
    public void updateChunkLoading() {
        if (!(level instanceof ServerLevel serverLevel)) return;
        LongSet wanted = new LongOpenHashSet();
        if (wantsChunkLoading()) {
            int radius = Math.max(0, EnergyConfig.get().cardsChunkLoadRadius);
            ChunkPos center = ChunkPos.containing(worldPosition);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    wanted.add(ChunkPos.pack(center.x() + dx, center.z() + dz));
                }
            }
        }
        // Iterates over a copy because entries are removed from forcedChunks inside the loop.
        for (long packed : new LongArrayList(forcedChunks)) {
            if (!wanted.contains(packed)) {
                // The false flag is the counterpart of the true call below and drops this
                // position's hold on the chunk.
                BatteryChunkLoader.CONTROLLER.forceChunk(serverLevel, worldPosition,
                        ChunkPos.getX(packed), ChunkPos.getZ(packed), false, true);
                forcedChunks.remove(packed);
            }
        }
        for (long packed : wanted) {
            if (!forcedChunks.contains(packed)) {
                BatteryChunkLoader.CONTROLLER.forceChunk(serverLevel, worldPosition,
                        ChunkPos.getX(packed), ChunkPos.getZ(packed), true, true);
                forcedChunks.add(packed);
            }
        }
    }

    /** Release forced chunks and drop the cards. */
    public void onBroken() {
        if (level == null || level.isClientSide()) return;
        forcedChunks.clear();
        if (level instanceof ServerLevel serverLevel) {
            int radius = Math.max(0, EnergyConfig.get().cardsChunkLoadRadius) + 1;
            ChunkPos center = ChunkPos.containing(worldPosition);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BatteryChunkLoader.CONTROLLER.forceChunk(serverLevel, worldPosition,
                            center.x() + dx, center.z() + dz, false, true);
                }
            }
        }
        for (int i = 0; i < cards.getContainerSize(); i++) {
            ItemStack card = cards.getItem(i);
            if (!card.isEmpty()) {
                Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                        worldPosition.getZ() + 0.5, card.copy());
                cards.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void serverTick() {
        super.serverTick();
        // Keep chunk loading in sync while disabled.
        if (status == Status.DISABLED) updateChunkLoading();
    }

    @Override
    protected void onStructureChecked() {
        // Reset first so a formed structure always reports zero missing blocks.
        missingBlocks = 0;
        if (!foundStructure && level != null) {
            EnergyStructure structure = structure();
            if (structure != null) {
                // missing returns counts grouped per entry, and these are summed into one total.
                for (int count : structure.missing(level, worldPosition, structureRotation()).values()) {
                    missingBlocks += count;
                }
            }
        }
        // foundStructure is part of wantsChunkLoading, so each structure check re-evaluates the
        // forced chunks.
        updateChunkLoading();
    }

    @Override
    protected void work() {
        // Wired outputs spend the budget first and players get only the remainder. For example, a
        // budget of 1000 with 700 pushed leaves 300 for wireless charging.
        applyLimits();
        long budget = EnergyConfig.get().reservoir(tier).maxTransferPerTick;
        long pushed = pushOutputs(budget);
        long wirelessOutNow = chargePlayers(Math.max(0, budget - pushed));

        wirelessAccum += wirelessOutNow;
        // Every 20 ticks the accumulated total becomes an integer average per tick, e.g. 4010 over
        // 20 ticks gives 200.
        if (++wirelessTicks >= WINDOW) {
            wirelessOut = wirelessAccum / WINDOW;
            wirelessAccum = 0;
            wirelessTicks = 0;
        }

        // Used by sampleFlow below to estimate input, so it must be set before sampleFlow runs.
        lastOutput = pushed + wirelessOutNow;
        status = energy.isFull() ? Status.POWER_FULL : Status.WORKING;
        sampleFlow();
    }

    private long pushOutputs(long budget) {
        // Only faces set exactly to OUTPUT push actively; BOTH faces only allow extraction through
        // getEnergy.
        if (level == null || budget <= 0 || energy.getLongEnergy() <= 0) return 0;
        List<EnergyHandler> targets = new ArrayList<>();
        for (Direction d : Direction.values()) {
            if (faces.get(d) != FaceMode.OUTPUT) continue;
            // Skip positions occupied by our own ports.
            if (portPositions.contains(worldPosition.relative(d))) continue;
            EnergyHandler nb = EnergyUtil.neighborReceiver(level, worldPosition, d);
            if (nb != null) targets.add(nb);
        }
        // Exterior port faces push from the port block's position, in the direction of that face.
        for (PortFace port : exteriorFaces) {
            if (faces.get(port.dir()) != FaceMode.OUTPUT) continue;
            EnergyHandler nb = EnergyUtil.neighborReceiver(level, port.pos(), port.dir());
            if (nb != null) targets.add(nb);
        }
        if (targets.isEmpty()) return 0;
        int count = targets.size();
        long sent = 0;
        // The first pass gives each target an equal share. The share is at least 1, so a budget
        // smaller than the target count still moves energy. The second pass offers what is left,
        // starting again from the same target. For example, a budget of 1000 over 3 targets sends
        // up to 333 each, and the last 1 goes to the first target that accepts it.
        long each = Math.max(1, budget / count);
        // floorMod keeps the start index non-negative even after rr overflows.
        int start = Math.floorMod(rr++, count);
        for (int i = 0; i < count && sent < budget && energy.getLongEnergy() > 0; i++) {
            sent += EnergyUtil.send(energy, targets.get((start + i) % count), Math.min(each, budget - sent));
        }
        for (int i = 0; i < count && sent < budget && energy.getLongEnergy() > 0; i++) {
            sent += EnergyUtil.send(energy, targets.get((start + i) % count), budget - sent);
        }
        return sent;
    }

    /** Charge subscribed players inside our (config based) range. */
    private long chargePlayers(long budget) {
        if (budget <= 0 || subscribers.isEmpty() || energy.getLongEnergy() <= 0) return 0;
        if (!FeatureConfig.isEnabled(WIRELESS_FEATURE)) return 0;
        if (level == null || level.getServer() == null) return 0;

        boolean dimensional = hasDimensionalCard();
        boolean infinite = dimensional || hasInfiniteCard();
        int limit = Math.max(0, EnergyConfig.get().wirelessBaseRangeChunks);
        // Shifting right by 4 turns block coordinates into chunk coordinates.
        int cx = worldPosition.getX() >> 4;
        int cz = worldPosition.getZ() >> 4;

        long used = 0;
        for (UUID uuid : subscribers) {
            if (used >= budget || energy.getLongEnergy() <= 0) break;
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
            if (player == null) continue;
            if (player.level() != level) {
                if (!dimensional) continue; // a card is needed to leave the dimension
            } else if (!infinite && Math.max(Math.abs((player.getBlockX() >> 4) - cx), Math.abs((player.getBlockZ() >> 4) - cz)) > limit) {
                continue;
            }
            used += WirelessCharger.charge(player, energy, budget - used);
        }
        return used;
    }

    /**
     * netFlow is the signed average over the last 20 ticks, with integer division; unfilled slots
     * count as zero. The input estimate adds back this tick's output, e.g. a drop of 200 with 500
     * sent out gives an input of 300. It is floored at 0.
     */
    private void sampleFlow() {
        long now = energy.getLongEnergy();
        if (prevEnergy < 0) prevEnergy = now;
        deltas[deltaIndex] = now - prevEnergy;
        deltaIndex = (deltaIndex + 1) % WINDOW;
        prevEnergy = now;
        long sum = 0;
        for (long d : deltas) sum += d;
        netFlow = sum / WINDOW;
        lastIn = Math.max(0, netFlow + lastOutput);
    }

    /** Cycle one face to its next mode (server). */
    public void cycleFace(Direction d) {
        faces.put(d, faces.get(d).next());
        facesChanged();
    }

    /** Set every face at once (server). */
    public void setAllFaces(FaceMode mode) {
        for (Direction d : Direction.values()) faces.put(d, mode);
        facesChanged();
    }

    /**
     * Syncs clients, invalidates the cached ports, and invalidates capabilities so neighbours
     * query getEnergy again with the new modes.
     */
    private void facesChanged() {
        sync();
        invalidatePorts();
        if (level != null) level.invalidateCapabilities(worldPosition);
    }

    @Override
    public void configureFace(Direction side, Player player) {
        cycleFace(side);
        // The message reads the face after cycling, so it shows the new mode.
        EnergyUtil.message(player, Component.translatable("client_message.voidminersremastered.energy.face",
                Component.translatable("tooltip.voidminersremastered.controller.export.side." + side.getName()),
                Component.translatable(faces.get(side).key())), true);
    }

    @Override
    public EnergyHandler getEnergy(@Nullable Direction side) {
        // While inactive, every side gets a view that neither accepts nor gives energy. A null
        // side gets the unrestricted handler.
        if (!isActive()) return energy.view(false, false);
        if (side == null) return energy;
        FaceMode mode = faces.get(side);
        return energy.view(mode.in, mode.out);
    }

    @Override
    protected void addDetails(List<Component> tips) {
        long rate = EnergyConfig.get().reservoir(tier).maxTransferPerTick;
        tips.add(Component.translatable("tooltip.voidminersremastered.energy.transfer",
                EnergyUtil.format(rate) + "/t").withStyle(ChatFormatting.GRAY));
        tips.add(Component.translatable("tooltip.voidminersremastered.energy.io",
                EnergyUtil.format(lastIn) + "/t", EnergyUtil.format(lastOutput) + "/t")
                .withStyle(ChatFormatting.GREEN));
        MutableComponent faceLine = Component.translatable("tooltip.voidminersremastered.energy.faces")
                .withStyle(ChatFormatting.AQUA);
        for (Direction d : Direction.values()) {
            // Each direction is abbreviated to its upper-cased first letter, e.g. "N:". The six
            // Direction names start with different letters.
            faceLine.append(Component.literal(" " + d.getName().substring(0, 1).toUpperCase() + ":")
                    .withStyle(ChatFormatting.GRAY))
                    .append(Component.translatable(faces.get(d).key()).withStyle(ChatFormatting.WHITE));
        }
        tips.add(faceLine);
    }

    /**
     * Menu sync, 64 bit values are split into ContainerData chunks.
     * 0 to 3 energy, 4 to 7 capacity, 8 to 11 transfer, 12 to 15 net flow,
     * 16 structure, 17 missing, 18 heat, 19 cooling, 20 status, 21 tier,
     * 22 to 27 face modes, 29 subscribers, 30 chunk loading,
     * 31 to 34 wireless out, 35 chunk range, 36 wireless enabled, 37 cards chunk load enabled,
     * 38 controller facing.
     */
    public ContainerData menuData() {
        // Each 64-bit value takes four consecutive slots, lowest 16 bits first, and the reader
        // must join them back together. Single-slot values are clamped to Short.MAX_VALUE so they
        // fit the same 16-bit width.
        return new ContainerData() {
            @Override public int get(int i) {
                if (i >= VoidBatteryMenu.DATA_ENERGY && i < VoidBatteryMenu.DATA_CAPACITY) return chunk(energy.getLongEnergy(), i - VoidBatteryMenu.DATA_ENERGY);
                if (i >= VoidBatteryMenu.DATA_CAPACITY && i < VoidBatteryMenu.DATA_TRANSFER) return chunk(energy.getLongCapacity(), i - VoidBatteryMenu.DATA_CAPACITY);
                if (i >= VoidBatteryMenu.DATA_TRANSFER && i < VoidBatteryMenu.DATA_FLOW) return chunk(EnergyConfig.get().reservoir(tier).maxTransferPerTick, i - VoidBatteryMenu.DATA_TRANSFER);
                if (i >= VoidBatteryMenu.DATA_FLOW && i < VoidBatteryMenu.DATA_FOUND) return chunk(netFlow, i - VoidBatteryMenu.DATA_FLOW);
                if (i >= VoidBatteryMenu.DATA_WIRELESS_OUT && i < VoidBatteryMenu.DATA_RANGE) return chunk(wirelessOut, i - VoidBatteryMenu.DATA_WIRELESS_OUT);
                // The face slot offset maps to Direction.values() order.
                if (i >= VoidBatteryMenu.DATA_FACES && i < VoidBatteryMenu.DATA_SUBSCRIBED) return faces.get(Direction.values()[i - VoidBatteryMenu.DATA_FACES]).ordinal();
                return switch (i) {
                    case VoidBatteryMenu.DATA_FOUND -> foundStructure ? 1 : 0;
                    case VoidBatteryMenu.DATA_MISSING -> Math.min(missingBlocks, Short.MAX_VALUE);
                    // Heat is sent in tenths, e.g. 12.34 becomes 123.
                    case VoidBatteryMenu.DATA_HEAT -> Math.round(heat * 10.0F);
                    case VoidBatteryMenu.DATA_COOLING -> Math.min(coolingPower, Short.MAX_VALUE);
                    case VoidBatteryMenu.DATA_STATUS -> status.ordinal();
                    case VoidBatteryMenu.DATA_TIER -> tierIndex();
                    case VoidBatteryMenu.DATA_SUBS_COUNT -> Math.min(subscribers.size(), Short.MAX_VALUE);
                    case VoidBatteryMenu.DATA_CHUNKLOAD -> isChunkLoading() ? 1 : 0;
                    case VoidBatteryMenu.DATA_RANGE -> Math.min(EnergyConfig.get().wirelessBaseRangeChunks, Short.MAX_VALUE);
                    case VoidBatteryMenu.DATA_WIRELESS_ENABLED -> FeatureConfig.isEnabled(WIRELESS_FEATURE) ? 1 : 0;
                    case VoidBatteryMenu.DATA_CARDS_CHUNKLOAD_CFG -> EnergyConfig.get().cardsChunkLoad ? 1 : 0;
                    case VoidBatteryMenu.DATA_FACING -> controllerFacing().get2DDataValue();
                    default -> 0;
                };
            }
            // Read-only: writes from the menu are ignored.
            @Override public void set(int i, int value) {}
            @Override public int getCount() { return VoidBatteryMenu.DATA_COUNT; }
        };
    }

    /**
     * The unsigned shift keeps sign bits out of the mask's effect. For 0x0001000200030004, part 0
     * gives 4 and part 3 gives 1. A negative value such as -1 gives 0xFFFF in all four parts, so
     * the sign survives reassembly.
     */
    private static int chunk(long value, int part) {
        return (int) ((value >>> (16 * part)) & 0xFFFF);
    }

    @Override
    protected void saveExtra(ValueOutput out) {
        // Faces are keyed by direction name and stored by enum constant name.
        ValueOutput faceOut = out.child("faces");
        faces.forEach((d, m) -> faceOut.putString(d.getName(), m.name()));
        ValueOutput cardOut = out.child("cards");
        for (int i = 0; i < cards.getContainerSize(); i++) {
            // The optional codec allows empty slots to be stored.
            cardOut.store("slot" + i, ItemStack.OPTIONAL_CODEC, cards.getItem(i));
        }
        out.store("subscribers", UUIDUtil.CODEC.listOf(), List.copyOf(subscribers));
    }

    @Override
    protected void loadExtra(ValueInput in) {
        // A missing or unknown mode name leaves that face at its current value, which on a fresh
        // entity is the constructor default.
        in.child("faces").ifPresent(v -> {
            for (Direction d : Direction.values()) {
                v.getString(d.getName()).ifPresent(name -> {
                    try { faces.put(d, FaceMode.valueOf(name)); }
                    catch (IllegalArgumentException ignored) {}
                });
            }
        });
        in.child("cards").ifPresent(v -> {
            for (int i = 0; i < cards.getContainerSize(); i++) {
                // A slot absent from the saved data becomes empty.
                cards.setSilently(i, v.read("slot" + i, ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
            }
        });
        // Subscribers are replaced entirely rather than merged with any existing set.
        subscribers.clear();
        in.read("subscribers", UUIDUtil.CODEC.listOf()).ifPresent(subscribers::addAll);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Releases chunks and drops the cards before the base class runs its own removal effects.
        onBroken();
        super.preRemoveSideEffects(pos, state);
    }
}
