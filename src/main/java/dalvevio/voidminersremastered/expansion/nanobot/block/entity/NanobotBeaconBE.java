/*
 * Runs the server-side logic of a multiblock nanobot beacon. Every 20 ticks it re-matches the
 * surrounding structure and rebuilds the modifier counts, null-modifier count, cooling power and
 * centre offset. The tick then reads those values to check feature flags, owner, energy and heat.
 * It either publishes an ActiveBeacon entry to NanobotBeaconRegistry or clears it through stop().
 * The tooltip reads the same shared state, while sync, the save/load pair and the update tag carry
 * it to disk and to clients.
 */
package dalvevio.voidminersremastered.expansion.nanobot.block.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotBeaconRegistry;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotEffect;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotBeaconBlock;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotEffectModifierBlock;
import dalvevio.voidminersremastered.expansion.nanobot.energy.NanobotEnergyStorage;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.entity.StructureDeconstructable;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockMatchResult;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class NanobotBeaconBE extends BlockEntity implements StructureDeconstructable  {
    /**
     * Overwritten on every server tick by serverTick and read only by getInteractionTooltip to
     * pick the status line.
     */
    public enum Status {WORKING, STRUCTURE_INCOMPLETE, NO_POWER, OVERHEATED, NO_OWNER, DISABLED }
    /**
     * Starts at 1,000,000 but is replaced by the tier's energyCapacity on each structure check;
     * the setChanged callback marks the block entity dirty whenever the storage changes.
     */
    private final NanobotEnergyStorage energy = new NanobotEnergyStorage(1000000, this::setChanged);
    public boolean foundStructure = false;
    /**
     * Offset from worldPosition to the midpoint of the matched structure's X/Z bounds; Y is always
     * 0.
     */
    private BlockPos centerOffset = BlockPos.ZERO;
    public boolean showStructure = false;
    public boolean working = false;
    private float heat = 0f;
    private int coolingPower = 0;
    /**
     * Starts at 0 so the first server tick runs a structure check immediately.
     */
    private int checkStructureTTL = 0;
    /**
     * Energy demanded on the most recent working path, shown in the tooltip as usage.
     */
    private int lastConsumption = 0;
    /**
     * Stays 0 for personal beacons and is only updated once a tick reaches the WORKING state.
     */
    private int effectiveRadius = 0;
    private Status status = Status.STRUCTURE_INCOMPLETE;


    @Nullable
    private UUID owner;
    private String ownerName = "";
    /**
     * Cleared and refilled by checkStructure; EnumMap keeps iteration in enum order, which fixes
     * the order of effect lines in the tooltip.
     */
    private final Map<NanobotEffect, Integer> modifierCounts = new EnumMap<>(NanobotEffect.class);

    /**
     * Counted during the structure check but only used for a tooltip line.
     */
    private int nullModifiers = 0;

    public NanobotBeaconBE(BlockPos pos, BlockState state) { super(NanobotContent.BEACON_BE.get(), pos, state); }

    /**
     * Returns null if the block at this position is no longer a beacon block, and every caller
     * bails out in that case.
     */
    @Nullable public NanobotBeaconBlock beaconBlock() { return getBlockState().getBlock() instanceof NanobotBeaconBlock b ? b : null; }
    public NanobotEnergyStorage getEnergyStorage() { return energy; }
    public void setOwner(UUID uuid, String name) { owner = uuid; ownerName = name; setChanged(); }

    @Nullable public Identifier getStructure() { NanobotBeaconBlock b = beaconBlock(); return b == null ? null : b.structureId(); }
    public int getBeamColor() { NanobotBeaconBlock b = beaconBlock(); return b == null ? 0xFFFFFFFF : MiscUtil.colorMap.getOrDefault(b.tier, 0xFFFFFFFF); }
    public Status getStatus() { return status; }
    public float getHeat() { return heat; }
    /**
     * Exposes the storage's drain so other code can pull energy out of the beacon.
     */
    public int drainForCharging(int amount) { return energy.drain(amount); }
    public void toggleShowStructure() { showStructure = !showStructure; sync(); }

    /**
     * Each early return goes through stop(), so a beacon that fails any check is removed from the
     * registry in that same tick.
     */
    public void serverTick() {
        if (level == null || level.isClientSide()) return;
        NanobotBeaconBlock block = beaconBlock();
        if (block == null) return;
        NanobotConfig cfg = NanobotConfig.get();
        // Personal beacons read tether settings and all others read spire settings for the block's
        // tier.
        NanobotConfig.BeaconTierConfig tierConfig = block.personal ? cfg.tether(block.tier) : cfg.spire(block.tier);
        if (!FeatureConfig.isEnabled(block.featureKey())) {
            status = Status.DISABLED;
            stop();
            return;
        }

        // check structure every 20 ticks
        if (checkStructureTTL <= 0) { energy.setCapacity(tierConfig.energyCapacity()); checkStructure(block); checkStructureTTL = 20; }
        // Decrementing right after the reset gives exactly 20 ticks between checks: 20 becomes 19
        // now and reaches 0 on the 19th following tick, which triggers the next check.
        checkStructureTTL--;

        if (!foundStructure) {
            status = Status.STRUCTURE_INCOMPLETE;
            // Heat is still advanced as unpowered while the structure is broken, using the cooling
            // power from the last failed check, which is 0.
            heat = HeatApi.updateHeat(heat, block.machineId(), block.tier, false, coolingPower);
            stop();
            return;
        }

        // Turns off the structure preview automatically once the structure is complete.
        if (showStructure) { showStructure = false; sync(); }

        if (block.personal && owner == null) {
            status = Status.NO_OWNER;
            stop();
            return;
        }

        // Each enabled effect gets a level of min(count, tier cap, effect cap); for example 5
        // modifiers with tier cap 3 and effect cap 4 give level 3. Disabled effects add nothing to
        // consumption, and levels of 0 are left out of the map.
        Map<NanobotEffect, Integer> levels = new EnumMap<>(NanobotEffect.class);
        int modifiers = 0;
        int tierCap = tierConfig.maxEffectLevel();
        for (var e : modifierCounts.entrySet()) {
            NanobotEffect effect = e.getKey();
            if (!FeatureConfig.isEnabled(effect.featureKey())) continue;
            modifiers += e.getValue();
            int level = Math.min(e.getValue(), Math.min(tierCap, cfg.effectCap(effect)));
            if (level > 0) levels.put(effect, level);
        }

        int base = block.personal ? cfg.TETHER_BASE_CONSUMPTION : cfg.SPIRE_BASE_CONSUMPTION;
        // The product is computed in long and clamped, so huge modifier counts cannot overflow;
        // for example base 100 plus 4 modifiers at 50 each gives 300.
        lastConsumption = (int) Math.min((long) Integer.MAX_VALUE, base + (long) modifiers * cfg.CONSUMPTION_PER_MODIFIER);
        boolean powered = energy.consume(lastConsumption);
        // Heat is updated before the power and efficiency checks, so it changes every tick whether
        // or not the beacon ends up working.
        heat = HeatApi.updateHeat(heat, block.machineId(), block.tier, powered, coolingPower);
        float efficiency = HeatApi.efficiency(heat, block.machineId());
        if (!powered) {
            status = Status.NO_POWER;
            stop();
            return;
        }
        if (efficiency <= 0f) {
            status = Status.OVERHEATED;
            stop();
            return;
        }
        status = Status.WORKING;

        // personal beacons have no radius; others shrink with heat efficiency
        effectiveRadius = block.personal ? 0 : Math.max(1, Math.round(tierConfig.radius() * Math.min(1f, efficiency)));
        // Uses the server's tick counter when a server is available and falls back to level game
        // time otherwise.
        long now = level.getServer() != null ? level.getServer().getTickCount() : level.getGameTime();
        // the published entry expires 40 ticks from now unless republished
        NanobotBeaconRegistry.publish(new NanobotBeaconRegistry.ActiveBeacon(this, level.dimension(), worldPosition, beaconCenter(block), block.personal, owner, effectiveRadius, levels, now + NanobotBeaconRegistry.EXPIRY_TICKS));
        // Flipping working to true only causes a sync on the first working tick after a stop.
        setWorking(true);
    }

    /** Direction the beacon faces, or north if the block state has no facing. */
    public Direction getFacing() {
        return getBlockState().hasProperty(NanobotBeaconBlock.FACING)
                ? getBlockState().getValue(NanobotBeaconBlock.FACING) : Direction.NORTH;
    }

    public BlockPos getCenterOffset() { return centerOffset; }

    /**
     * Applies the offset found by the last successful structure check, so the published centre can
     * lag by up to 20 ticks.
     */
    private BlockPos beaconCenter(NanobotBeaconBlock block) {
        return worldPosition.offset(centerOffset);
    }

    /**
     * Only X and Z are considered, and integer division truncates; for example blocks spanning X
     * 10..13 with the beacon at X 12 give (23/2) - 12 = -1.
     */
    private BlockPos boundsCenter(List<BlockInWorld> blocks) {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockInWorld block : blocks) {
            BlockPos pos = block.getPos();
            minX = Math.min(minX, pos.getX()); maxX = Math.max(maxX, pos.getX());
            minZ = Math.min(minZ, pos.getZ()); maxZ = Math.max(maxZ, pos.getZ());
        }
        return new BlockPos((minX + maxX) / 2 - worldPosition.getX(), 0, (minZ + maxZ) / 2 - worldPosition.getZ());
    }

    /**
     * Removing the registry entry withdraws the beacon's published effects immediately instead of
     * leaving them until the entry expires.
     */
    private void stop() {
        if (level != null) NanobotBeaconRegistry.remove(level.dimension(), worldPosition);
        setWorking(false);
    }

    /**
     * Syncing only on a real change avoids sending a block update on every tick.
     */
    private void setWorking(boolean working) { if (this.working != working) { this.working = working; sync(); } }

    @Override
    public List<BlockPos> structurePositions() {
        NanobotBeaconBlock block = beaconBlock();
        if (level == null || block == null) return List.of();
        MultiBlockMatchResult result = NanobotMultiblocks.match(level, worldPosition, block);
        return result == null ? List.of() : StructureDeconstructable.positionsOf(result.blocks(), worldPosition);
    }
    /**
     * All derived state is reset before matching, so a failed match leaves zero modifiers and zero
     * cooling; clients are synced only when the found/not-found result flips.
     */
    private void checkStructure(NanobotBeaconBlock block) {
        boolean before = foundStructure;
        foundStructure = false; modifierCounts.clear(); nullModifiers = 0; coolingPower = 0;
        if (level != null) {
            MultiBlockMatchResult result = NanobotMultiblocks.match(level, worldPosition, block);
            if (result != null) {
                foundStructure = true;
                centerOffset = boundsCenter(result.blocks());
                for (BlockInWorld blockInWorld : result.blocks()) {
                    Block got = blockInWorld.getState().getBlock();
                    // Each matched block adds 1 to its effect's count, so duplicate modifier
                    // blocks stack into higher levels.
                    if (got instanceof NanobotEffectModifierBlock modifier) modifierCounts.merge(modifier.effect, 1, Integer::sum);
                    else if (got == ModBlocks.NULL_MOD.get()) nullModifiers++;
                }
                coolingPower = HeatApi.coolingPower(result.blocks());
            }
        }
        if (before != foundStructure) sync();
    }

    /**
     * An incomplete structure produces a list of needed blocks and stops there; otherwise the
     * tooltip shows energy, usage, owner or radius, effects and heat.
     */
    public List<Component> getInteractionTooltip() {
        List<Component> tooltip = new ArrayList<>();
        NanobotBeaconBlock block = beaconBlock();
        if (block == null) return tooltip;

        tooltip.add(Component.literal("═══ ").withStyle(ChatFormatting.GRAY).append(block.getName().copy().withStyle(s -> s.withBold(true))).append(Component.literal(" ═══").withStyle(ChatFormatting.GRAY)));

        MutableComponent statusText = Component.translatable("tooltip.voidminersremastered.controller.status.status").withStyle(ChatFormatting.GOLD);
        switch (status) {
            case WORKING -> statusText.append(Component.translatable("tooltip.voidminersremastered.controller.status.working").withStyle(ChatFormatting.GREEN));
            case STRUCTURE_INCOMPLETE -> statusText.append(Component.translatable("tooltip.voidminersremastered.controller.status.structure_incomplete").withStyle(ChatFormatting.RED));
            case NO_POWER -> statusText.append(Component.translatable("tooltip.voidminersremastered.nanite_beacon.status.no_power").withStyle(ChatFormatting.RED));
            case OVERHEATED -> statusText.append(Component.translatable("tooltip.voidminersremastered.nanite_beacon.status.overheated").withStyle(ChatFormatting.RED));
            case NO_OWNER -> statusText.append(Component.translatable("tooltip.voidminersremastered.nanite_beacon.status.no_owner").withStyle(ChatFormatting.RED));
            case DISABLED -> statusText.append(Component.translatable("tooltip.voidminersremastered.feature_disabled").withStyle(ChatFormatting.RED));
        }
        tooltip.add(statusText);

        if (status == Status.STRUCTURE_INCOMPLETE) {
            tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.halt_reason.structure_not_found").withStyle(ChatFormatting.YELLOW));
            List<List<List<BlockState>>> layers = MiscUtil.structureMap.get(block.structureId().toString());
            if (layers != null) {
                // Block names containing "Null" are listed under the generic label "Modifier".
                MiscUtil.getNeededBlocks(layers).forEach((name, needed) -> tooltip.add(Component.literal("• ").withStyle(ChatFormatting.GRAY).append(Component.literal(name.contains("Null") ? "Modifier" : name).withStyle(ChatFormatting.WHITE)).append(Component.literal(": ").withStyle(ChatFormatting.GRAY)).append(Component.literal(String.valueOf(needed)).withStyle(ChatFormatting.RED))));
            }
            tooltip.add(Component.translatable("tooltip.voidminersremastered.nanite_beacon.show_structure").withStyle(ChatFormatting.GRAY));
            return tooltip;
        }

        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.energy").append(Component.literal(String.format("§f%,d §7/ §f%,d FE", energy.getEnergyStored(), energy.getMaxEnergyStored()))));
        tooltip.add(Component.translatable("tooltip.voidminersremastered.nanite_beacon.usage", String.format("%,d", lastConsumption)).withStyle(ChatFormatting.YELLOW));
        if (block.personal) tooltip.add(Component.translatable("tooltip.voidminersremastered.nanite_beacon.owner", owner == null ? "-" : ownerName).withStyle(ChatFormatting.AQUA));
        else tooltip.add(Component.translatable("tooltip.voidminersremastered.nanite_beacon.radius", effectiveRadius).withStyle(ChatFormatting.AQUA));

        NanobotConfig cfg = NanobotConfig.get();
        NanobotConfig.BeaconTierConfig tierConfig = block.personal ? cfg.tether(block.tier) : cfg.spire(block.tier);

        if (modifierCounts.isEmpty()) tooltip.add(Component.translatable("tooltip.voidminersremastered.nanite_beacon.no_effects").withStyle(ChatFormatting.GRAY));
        modifierCounts.forEach((effect, count) -> {
            boolean enabled = FeatureConfig.isEnabled(effect.featureKey());
            // Uses the same level formula as serverTick, but disabled effects are still listed in
            // dark gray, and a capped effect also shows its raw count.
            int lvl = Math.min(count, Math.min(tierConfig.maxEffectLevel(), cfg.effectCap(effect)));
            MutableComponent line = Component.literal("• ").withStyle(ChatFormatting.GRAY).append(Component.translatable("nanobot_effect.voidminersremastered." + effect.id).withStyle(enabled ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY)).append(Component.literal(" " + toRoman(lvl)).withStyle(ChatFormatting.GREEN));
            if (count > lvl) line.append(Component.translatable("tooltip.voidminersremastered.nanite_beacon.capped", count).withStyle(ChatFormatting.RED));
            if (!enabled) line.append(Component.literal(" ").append(Component.translatable("tooltip.voidminersremastered.feature_disabled")).withStyle(ChatFormatting.RED));
            tooltip.add(line);
        });
        if (nullModifiers > 0) tooltip.add(Component.translatable("tooltip.voidminersremastered.nanite_beacon.null_modifiers", nullModifiers).withStyle(ChatFormatting.GRAY));

        HeatApi.appendTooltip(heat, coolingPower, tooltip);
        return tooltip;
    }

    /**
     * Levels 1 to 10 become Roman numerals and anything else is printed in decimal, so 0 gives "0"
     * and 12 gives "12".
     */
    public static String toRoman(int level) {
        return switch (level) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V"; case 6 -> "VI"; case 7 -> "VII"; case 8 -> "VIII"; case 9 -> "IX"; case 10 -> "X"; default -> String.valueOf(level); };
    }

    /**
     * Both removal and chunk unload drop the registry entry, so an unloaded or broken beacon stops
     * publishing straight away.
     */
    @Override public void setRemoved() { if (level != null && !level.isClientSide()) NanobotBeaconRegistry.remove(level.dimension(), worldPosition); super.setRemoved(); }
    @Override public void onChunkUnloaded() { if (level != null && !level.isClientSide()) NanobotBeaconRegistry.remove(level.dimension(), worldPosition); super.onChunkUnloaded(); }
    /**
     * Client-side calls do nothing; on the server the entity is marked dirty and a block update
     * with flag 2 is sent to clients.
     */
    private void sync() { if (level == null || level.isClientSide()) return; setChanged(); level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2); }

    /**
     * Modifier counts, cooling power, status and radius are not stored; they are rebuilt on the
     * first tick after loading because the check counter starts at 0.
     */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ValueOutput tag = output.child("voidminersremastered");
        tag.putInt("energy", energy.getEnergyStored());
        tag.putFloat("heat", heat);
        tag.putBoolean("foundStructure", foundStructure);
        tag.putBoolean("showStructure", showStructure);
        tag.putBoolean("working", working);
        tag.putInt("centerX", centerOffset.getX());
        tag.putInt("centerZ", centerOffset.getZ());
        if (owner != null) { tag.store("owner", UUIDUtil.CODEC, owner); tag.putString("ownerName", ownerName); }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        Optional<ValueInput> ttag = input.child("voidminersremastered");
        if (ttag.isEmpty()) return;
        ValueInput tag = ttag.get();
        // Capacity is raised to Integer.MAX_VALUE before the stored energy is set, and the next
        // structure check resets it to the tier's capacity.
        tag.getInt("energy").ifPresent(e -> { energy.setCapacity(Integer.MAX_VALUE); energy.setEnergy(e); });
        heat = tag.getFloatOr("heat", 0f);
        foundStructure = tag.getBooleanOr("foundStructure", false);
        showStructure = tag.getBooleanOr("showStructure", false);
        working = tag.getBooleanOr("working", false);
        centerOffset = new BlockPos(tag.getIntOr("centerX", 0), 0, tag.getIntOr("centerZ", 0));
        // The owner name is read only when an owner UUID is present, matching how saveAdditional
        // writes the two together.
        tag.read("owner", UUIDUtil.CODEC).ifPresent(u -> { owner = u; ownerName = tag.getStringOr("ownerName", ""); });
    }

    /**
     * The update tag reuses the custom save data, so clients receive the same fields that are
     * written to disk, including owner and working state.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveCustomOnly(registries); }
    @Nullable @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
