/*
 * Runs the shared controller cycle for energy multiblocks. Each server tick checks the feature
 * flag, refreshes capacity from config and re-matches the structure on a countdown set by the
 * configured interval. It then either advances heat as inactive and reports STRUCTURE_INCOMPLETE,
 * or hands control to the subclass's work(). A match yields the matched blocks, the cooling power
 * and the port positions, which are claimed in StructurePorts and released when empty or on
 * removal. Ports answer energy queries only on faces that leave the structure. State is saved
 * under a voidminersremastered child and sent to clients in block-entity update packets.
 */
package dalvevio.voidminersremastered.expansion.energy.block.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyControllerBlock;
import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.common.LongEnergyBuffer;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyMultiblocks;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyStructure;
import dalvevio.voidminersremastered.expansion.energy.multiblock.StructurePorts;
import dalvevio.voidminersremastered.init.ModRarities;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.entity.StructureDeconstructable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Shared structure machine logic for energy-expansion controllers.
 */
public abstract class EnergyMultiblockBE extends BlockEntity implements StructureDeconstructable {
    /**
     * key() lowercases the name with Locale.ROOT, so POWER_FULL maps to
     * "tooltip.voidminersremastered.energy.status.power_full".
     */
    public enum Status {
        WORKING, WAITING, POWER_FULL, STRUCTURE_INCOMPLETE, DISABLED;
        public String key() { return "tooltip.voidminersremastered.energy.status." + name().toLowerCase(Locale.ROOT); }
    }

    protected final MachineKind kind;
    protected final String tier;
    protected final LongEnergyBuffer energy;
    /**
     * Both flags are public and saved, and a change to either during serverTick triggers a sync to
     * clients.
     */
    public boolean foundStructure = false;
    public boolean showStructure = false;
    protected Status status = Status.STRUCTURE_INCOMPLETE;
    protected float heat = 0f;
    protected int coolingPower = 0;
    /**
     * Holds the blocks from the most recent structure check; it is empty when that check found no
     * structure.
     */
    protected List<BlockInWorld> matched = List.of();
    /** Energy produced during the last tick. */
    protected long lastOutput = 0;
    /**
     * Counts down on each enabled tick and starts at 0, so the first tick after creation or
     * loading checks the structure at once.
     */
    private int checkTimer = 0;

    /** A claimed port position plus the exterior face that exposes it. */
    public record PortFace(BlockPos pos, Direction dir) {}

    /** Positions currently serving as structure connectors (claimed in {@link StructurePorts}). */
    protected Set<BlockPos> portPositions = Set.of();
    /** Faces of port positions that touch the outside of the structure. */
    protected List<PortFace> exteriorFaces = List.of();

    protected EnergyMultiblockBE(BlockEntityType<?> type, BlockPos pos, BlockState state, long defaultReceive, long defaultExtract) {
        super(type, pos, state);
        // Kind and tier come from the controller block; any other block falls back to the Tempest
        // Collector at the first tier.
        if (state.getBlock() instanceof EnergyControllerBlock ecb) {
            this.kind = ecb.getKind();
            this.tier = ecb.getTier();
        } else {
            this.kind = MachineKind.TEMPEST_COLLECTOR;
            this.tier = VoidMinersRemastered.TIERS.getFirst();
        }
        // Capacity starts at 0 and is set right afterwards. configCapacity is an overridable
        // method called during construction, so it must not rely on subclass fields that are
        // assigned later.
        this.energy = new LongEnergyBuffer(0, defaultReceive, defaultExtract, this::setChanged);
        this.energy.setCapacity(configCapacity());
    }

    /** Tier buffer capacity. */
    protected abstract long configCapacity();

    /** Server work called only when the structure exists and feature is active. */
    protected abstract void work();

    /** Append machine-specific controller tooltip lines between energy and heat. */
    protected abstract void addDetails(List<Component> tooltip);

    /** Handle a player configuring the given face of the controller. */
    public abstract void configureFace(Direction face, Player player);

    /** Expose the energy handler for every side the concrete machine allows. */
    public abstract EnergyHandler getEnergy(@Nullable Direction side);

    /** Hook executed immediately after each structure check. */
    protected void onStructureChecked() {}

    public MachineKind getKind() { return kind; }
    public String getTier() { return tier; }
    public int tierIndex() { return EnergyUtil.tierIndex(tier); }
    public String featureKey() { return kind.featureKey(tier); }

    /** The structure this machine forms, or null if none is registered. */
    @Nullable
    public EnergyStructure structure() {
        return EnergyMultiblocks.get(kind, tier);
    }

    public LongEnergyBuffer getBuffer() { return energy; }
    public float getHeat() { return heat; }
    public Status getStatus() { return status; }
    public long getLastOutput() { return lastOutput; }

    public void serverTick() {
        if (level == null || level.isClientSide()) return;
        // Takes a snapshot of both flags so that changes made by the check, or by clearing the
        // preview, can be detected at the end.
        boolean previousFoundStructure = foundStructure;
        boolean previousShowStructure = showStructure;
        // While the feature is disabled, the method returns before the timer, the structure check
        // and the heat update, so heat and the countdown stay frozen.
        if (!FeatureConfig.isEnabled(featureKey())) {
            status = Status.DISABLED;
            lastOutput = 0;
            return;
        }
        // Capacity is re-read on every tick so that config changes apply to machines already
        // placed.
        energy.setCapacity(configCapacity());
        if (--checkTimer <= 0) {
            // With an interval of 20, the structure is checked on every 20th tick; values below 1
            // are raised to 1, which means every tick.
            checkTimer = Math.max(1, EnergyConfig.get().structureCheckInterval);
            checkStructure();
        }
        if (!foundStructure) {
            status = Status.STRUCTURE_INCOMPLETE;
            lastOutput = 0;
            // While the structure is missing, heat keeps updating as inactive with zero cooling
            // power.
            heat = HeatApi.updateHeat(heat, kind.id, tier, false, 0);
        } else {
            // Forming the structure turns off the preview flag automatically.
            showStructure = false;
            work();
        }
        if (previousFoundStructure != foundStructure || previousShowStructure != showStructure) sync();
    }

    /** Match the structure immediately. */
    public void checkStructure() {
        if (level == null) return;
        EnergyStructure def = structure();
        // A missing definition counts as no structure, and a null result from match means the
        // pattern failed.
        List<BlockInWorld> now = def == null ? null : def.match(level, worldPosition, fixedRotation());
        foundStructure = now != null;
        matched = now == null ? List.of() : now;
        // Cooling power is recomputed from the current match on every check.
        coolingPower = HeatApi.coolingPower(matched);
        updatePorts();
        onStructureChecked();
    }

    /** Rebuild the port set from the matched blocks and keep it claimed. */
    private void updatePorts() {
        // Every matched block except the controller becomes a port.
        Set<BlockPos> ports = new HashSet<>();
        for (BlockInWorld b : matched)
            if (!b.getPos().equals(worldPosition)) ports.add(b.getPos().immutable());
        List<PortFace> faces = new ArrayList<>();
        for (BlockPos port : ports)
            for (Direction d : Direction.values()) {
                BlockPos n = port.relative(d);
                // A face is exterior when its neighbour is neither a port nor the controller. For
                // example, a lone port touching the controller gives five faces, because the sixth
                // face points at the controller.
                if (!ports.contains(n) && !n.equals(worldPosition)) faces.add(new PortFace(port, d));
            }
        this.portPositions = ports;
        this.exteriorFaces = faces;
        // Claims are made only on the server; an empty set releases any earlier claim instead of
        // claiming nothing.
        if (level != null && !level.isClientSide()) {
            if (ports.isEmpty()) StructurePorts.release(level, worldPosition);
            else StructurePorts.claim(level, worldPosition, ports);
        }
    }

    /**
     * Subclass hook for machines whose structure orientation is fixed rather
     * than facing-dependent.
     */
    @Nullable
    protected Rotation fixedRotation() {
        return null;
    }

    /** Rotation used when reporting the structure's missing blocks. */
    public Rotation structureRotation() {
        Rotation fixed = fixedRotation();
        // Without a fixed rotation, missing blocks are reported as if the rotation were
        // Rotation.NONE.
        return fixed != null ? fixed : Rotation.NONE;
    }

    // ---- structure ports ------------------------------------------------

    /** Whether the block at {@code pos} is one of this formed structure's ports. */
    public boolean ownsPort(BlockPos pos) {
        // foundStructure is checked as well because portPositions is rebuilt only on a structure
        // check.
        return foundStructure && portPositions.contains(pos);
    }

    /**
     * Energy handler a capability registered at a structure port resolves to:
     * this controller's buffer when the port faces outward (off-structure
     * neighbour toward {@code face}), otherwise null.
     */
    @Nullable
    public EnergyHandler portEnergy(BlockPos port, Direction face) {
        // Returns null when the structure is not formed, when the position is not a port, when the
        // feature is disabled, or when the face leads into another port or into the controller.
        if (!foundStructure || !portPositions.contains(port)) return null;
        if (!FeatureConfig.isEnabled(featureKey())) return null;
        BlockPos neighbour = port.relative(face);
        if (portPositions.contains(neighbour) || neighbour.equals(worldPosition)) return null;
        return getPortEnergy(face);
    }

    /** Handler exposed at an outward port facing; generators gate by their selected face. */
    @Nullable protected EnergyHandler getPortEnergy(Direction face) {
        // The default does no face filtering and defers to getEnergy; EnergyGeneratorBE overrides
        // this to restrict ports to its export side.
        return getEnergy(face);
    }

    protected void invalidatePorts() {
        if (level != null && !level.isClientSide()) StructurePorts.invalidate(level, worldPosition);
    }

    @Override
    public void setRemoved() {
        // Port claims are released on the server before the block entity is removed.
        if (level != null && !level.isClientSide()) StructurePorts.release(level, worldPosition);
        super.setRemoved();
    }

    @Override
    public List<BlockPos> structurePositions() {
        EnergyStructure def = structure();
        if (level == null || def == null) return List.of();
        // Matches again instead of reusing matched, so the result reflects the world at call time,
        // even between timed checks.
        List<BlockInWorld> now = def.match(level, worldPosition, fixedRotation());
        if (now == null) return List.of();
        return StructureDeconstructable.positionsOf(now, worldPosition);
    }

    public void toggleShowStructure() {
        // serverTick clears this flag again once the structure is formed.
        showStructure = !showStructure;
        sync();
    }

    protected void sync() {
        if (level != null && !level.isClientSide()) {
            setChanged();
            // Flag 2 sends the update to clients without notifying neighbours; the same state is
            // passed as old and new because only block entity data changed.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /** Tooltip lines describing the controller's current state. */
    public List<Component> getInteractionTooltip() {
        List<Component> tooltip = new ArrayList<>();
        // The header colour comes from the tier's crystal colour.
        CustomColorUtil color = ModRarities.getColorForCrystal(tier);
        tooltip.add(Component.literal("═══ ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal((EnergyUtil.tierDisplayName(tier) + " " + kind.nameEn).toUpperCase())
                        .withColor(color.getTextColor().getValue()))
                .append(Component.literal(" ═══").withStyle(ChatFormatting.GRAY)));
        MutableComponent statusLine = Component.translatable("tooltip.voidminersremastered.controller.status.status")
                .withStyle(ChatFormatting.GOLD);
        statusLine.append(Component.translatable(status.key()).withStyle(switch (status) {
                    case WORKING -> ChatFormatting.GREEN;
                    case WAITING, POWER_FULL -> ChatFormatting.YELLOW;
                    default -> ChatFormatting.RED;
                }));
        tooltip.add(statusLine);
        // An incomplete structure lists each missing block with its count and returns early, which
        // skips the energy and heat lines.
        if (status == Status.STRUCTURE_INCOMPLETE && level != null) {
            tooltip.add(Component.translatable("tooltip.voidminersremastered.energy.missing").withStyle(ChatFormatting.YELLOW));
            EnergyStructure def = structure();
            if (def != null) {
                for (Map.Entry<Component, Integer> missing : def.missing(level, worldPosition, structureRotation()).entrySet())
                    tooltip.add(Component.literal("• ").withStyle(ChatFormatting.GRAY)
                            .append(missing.getKey().copy().withStyle(ChatFormatting.WHITE))
                            .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                            .append(Component.literal(String.valueOf(missing.getValue())).withStyle(ChatFormatting.RED)));
            }
            return tooltip;
        }
        // A disabled machine shows only the header and the status line.
        if (status == Status.DISABLED) return tooltip;
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.energy")
                .append(Component.literal(String.format("%s §f%s §7/ §f%s",
                        EnergyUtil.bar(energy.getLongEnergy(), energy.getLongCapacity()),
                        EnergyUtil.format(energy.getLongEnergy()), EnergyUtil.format(energy.getLongCapacity())))));
        addDetails(tooltip);
        // Heat lines appear only for generator kinds.
        if (kind.generator) HeatApi.appendTooltip(heat, coolingPower, tooltip);
        return tooltip;
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ValueOutput data = output.child("voidminersremastered");
        energy.save(data.child("energy"));
        data.putFloat("heat", heat);
        data.putBoolean("foundStructure", foundStructure);
        data.putBoolean("showStructure", showStructure);
        saveExtra(data);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        Optional<ValueInput> data = input.child("voidminersremastered");
        // A save without the voidminersremastered child leaves every field at its default.
        if (data.isEmpty()) return;
        ValueInput inp = data.get();
        inp.child("energy").ifPresent(energy::load);
        heat = inp.getFloatOr("heat", 0f);
        // The restored foundStructure holds only until the first tick, which re-checks because
        // checkTimer is not saved and starts at 0.
        foundStructure = inp.getBooleanOr("foundStructure", false);
        showStructure = inp.getBooleanOr("showStructure", false);
        loadExtra(inp);
    }

    protected void saveExtra(ValueOutput output) {}
    protected void loadExtra(ValueInput input) {}

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the same custom data as a save, so clients receive energy, heat,
        // the structure flags and any extra fields.
        return saveCustomOnly(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Each sync sends that tag to clients in a block-entity data packet.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
