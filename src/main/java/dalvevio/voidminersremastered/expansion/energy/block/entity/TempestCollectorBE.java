/*
 * Runs a lightning-capturing generator on top of EnergyGeneratorBE. After each structure check it
 * records the spire tip and sums the modifier FE/tick values. Each work tick then adds a flat
 * baseline and, during thunder, may spawn a bolt above the tip and bank energy for it.
 * Registration with TempestStrikes follows load, removal and chunk unload, on the server only. Of
 * the state shared by the scan, the work loop and the tooltip, only the strike count and the tip
 * are saved.
 */
package dalvevio.voidminersremastered.expansion.energy.block.entity;

import java.util.List;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyControllerBlock;
import dalvevio.voidminersremastered.expansion.energy.block.TempestModifierBlock;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.event.TempestStrikes;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyMultiblocks;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlockEntities;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Tempest Collector — a spire multiblock that captures lightning.
 *
 * <h3>Strikes</h3>
 * During a thunderstorm, while not full and with open sky above the tip, the
 * Collector may spawn a lightning bolt at the spire's tip and bank
 * {@code energyPerStrike} FE for it.
 *
 * <h3>Modifiers</h3>
 * Rainfall and ion modifier blocks in the structure add a flat FE/tick
 * baseline; the rainfall part only counts while it is raining at the tip.
 */
public class TempestCollectorBE extends EnergyGeneratorBE {

    public TempestCollectorBE(BlockPos pos, BlockState state) {
        super(EnergyBlockEntities.TEMPEST_COLLECTOR.get(), pos, state);
    }

    /**
     * The facing the structure pattern is laid out for; the structure rotation is how far the
     * controller is turned away from it.
     */
    private static final Direction BASE_FACING = Direction.NORTH;

    /**
     * Derives the structure rotation from the controller's {@code FACING}
     * property, relative to {@link #BASE_FACING}.
     */
    @Override
    public Rotation structureRotation() {
        BlockState state = getBlockState();
        // A state without FACING is treated as facing north, which gives Rotation.NONE.
        Direction facing = state.hasProperty(EnergyControllerBlock.FACING)
                ? state.getValue(EnergyControllerBlock.FACING) : BASE_FACING;
        // Example: a controller facing EAST matches CLOCKWISE_90, since that rotates NORTH to
        // EAST. NONE is returned only when no rotation maps north onto the facing.
        for (Rotation rot : Rotation.values()) {
            if (rot.rotate(BASE_FACING) == facing) return rot;
        }
        return Rotation.NONE;
    }

    @Override
    protected long configCapacity() { return EnergyConfig.get().tempest(tier).capacity; }

    public EnergyConfig.TempestTier config() { return EnergyConfig.get().tempest(tier); }

    /** The spire's tip, or the expected tip height above the controller when no tip was found. */
    public BlockPos tipPos() {
        // Example: with a spire height of 5 for this tier and the controller at y=64, the fallback
        // tip is at y=69.
        return tip != null ? tip : worldPosition.above(EnergyMultiblocks.tempestSpireHeight(tierIndex()));
    }

    public boolean canCapture() {
        // True only on the server, once the structure has been found and the feature is enabled.
        return level != null
                && !level.isClientSide()
                && this.foundStructure
                && FeatureConfig.isEnabled(featureKey());
    }

    /** Banks one strike's worth of energy and heats the collector. */
    public void onStrike() {
        // The per-strike energy is scaled by heat efficiency and truncated to a long; for example,
        // 10000 FE at 0.85 efficiency banks 8500. Heat is updated afterwards, so each strike uses
        // the heat from before it.
        long amount = (long) (config().energyPerStrike * HeatApi.efficiency(this.heat, this.kind.id));
        this.energy.addEnergy(amount);
        this.strikes++;
        if (level != null) this.lastStrikeTime = level.getGameTime();
        this.heat = HeatApi.updateHeat(this.heat, this.kind.id, this.tier, true, this.coolingPower);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide()) {
            // Server-side registration is paired with unregistering in setRemoved and
            // onChunkUnloaded, so the strike registry does not keep positions whose block entity
            // is gone or unloaded.
            TempestStrikes.register(level, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide()) {
            TempestStrikes.unregister(level, worldPosition);
        }
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        if (level != null && !level.isClientSide()) {
            TempestStrikes.unregister(level, worldPosition);
        }
        super.onChunkUnloaded();
    }

    @Nullable
    private BlockPos tip = null;
    private long rainfallFe = 0;
    private long ionFe = 0;
    private long strikes = 0;
    // Far in the past, but safe from overflow when subtracted from the game time
    private long lastStrikeTime = Long.MIN_VALUE / 2;

    @Override
    protected void onStructureChecked() {
        // These are reset before the scan so that a tip or modifier removed since the last check
        // is not kept.
        tip = null;
        rainfallFe = 0;
        ionFe = 0;
        for (BlockInWorld b : matched) {
            // If several spire blocks match, the last one in matched becomes the tip.
            if (b.getState().is(EnergyBlocks.STORM_SPIRE.get())) tip = b.getPos().immutable();
            // Modifiers whose feature is disabled add nothing.
            if (b.getState().getBlock() instanceof TempestModifierBlock modifier
                    && FeatureConfig.isEnabled(modifier.getFeatureKey())) {
                // Any modifier type other than RAINFALL is counted as ion.
                if (modifier.getType() == TempestModifierBlock.Type.RAINFALL) rainfallFe += modifier.fePerTick();
                else ionFe += modifier.fePerTick();
            }
        }
    }

    private boolean rainingHere() {
        // Rain is checked one block above the tip, so a structure without a found tip uses the
        // expected height instead.
        return level != null && level.isRainingAt(tipPos().above());
    }

    @Override
    protected long baseGenerationPerTick() {
        // Example: with ionFe 20 and rainfallFe 30, this gives 50 while raining at the tip and 20
        // otherwise.
        return ionFe + (rainingHere() ? rainfallFe : 0);
    }

    @Override
    protected void work() {
        super.work();
        if (level == null) return;
        // No strike is attempted once storage is full.
        if (level.isThundering() && !energy.isFull()) {
            BlockPos tip = tipPos();
            // The random roll comes first, so the sky check runs only on ticks where the roll
            // passes.
            if (level.getRandom().nextDouble() < config().strikeChancePerTick && level.canSeeSky(tip.above())) {
                LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                if (bolt != null) {
                    // The bolt lands at the bottom centre of the block above the tip, the same
                    // block whose sky access was checked.
                    bolt.snapTo(Vec3.atBottomCenterOf(tip.above()));
                    bolt.setVisualOnly(EnergyConfig.get().tempestCapturedBoltsVisualOnly);
                    // The tag marks this bolt as produced by a collector.
                    bolt.addTag("voidminers_tempest_captured");
                    level.addFreshEntity(bolt);
                    // Energy is banked only when a bolt entity was actually created.
                    onStrike();
                }
            }
            // Thunder alone keeps the status WORKING while the collector is not full, even on
            // ticks without a strike; after that, a strike within the last 100 game ticks keeps it
            // WORKING.
            if (status == Status.WAITING) status = Status.WORKING;
        }
        // Keep showing as working for a short while after a strike
        if (status == Status.WAITING && level.getGameTime() - lastStrikeTime < 100L) status = Status.WORKING;
    }

    @Override
    protected void addGeneratorDetails(List<Component> tooltip) {
        EnergyConfig.TempestTier config = config();
        // Thunder is tested before rain because thundering weather is also raining.
        String weather = level == null ? "clear" :
                level.isThundering() ? "thunder" : level.isRaining() ? "rain" : "clear";
        tooltip.add(Component.translatable("tooltip.voidminersremastered.energy.weather." + weather)
                .withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("tooltip.voidminersremastered.energy.per_strike",
                EnergyUtil.format(config.energyPerStrike)).withStyle(ChatFormatting.YELLOW));
        tooltip.add(Component.translatable("tooltip.voidminersremastered.energy.strikes", strikes)
                .withStyle(ChatFormatting.YELLOW));
        tooltip.add(Component.translatable("tooltip.voidminersremastered.energy.capture_radius",
                config.captureRadius).withStyle(ChatFormatting.GRAY));
        // The passive line appears only when at least one modifier sum is non-zero.
        if (rainfallFe > 0 || ionFe > 0) {
            tooltip.add(Component.translatable("tooltip.voidminersremastered.energy.passive",
                    EnergyUtil.format(rainfallFe), EnergyUtil.format(ionFe))
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    protected void saveExtra(ValueOutput tag) {
        super.saveExtra(tag);
        tag.putLong("strikes", strikes);
        // The tip is left out when null, and loadExtra turns a missing key back into null.
        if (tip != null) tag.putLong("tip", tip.asLong());
    }

    @Override
    protected void loadExtra(ValueInput tag) {
        super.loadExtra(tag);
        // Saves without this key load with a count of 0.
        strikes = tag.getLongOr("strikes", 0);
        tip = tag.getLong("tip").map(BlockPos::of).orElse(null);
    }
}
