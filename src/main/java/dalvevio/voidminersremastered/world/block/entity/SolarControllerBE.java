/*
 * Runs one solar panel controller, driven by serverTick on the server. Every 20 ticks
 * checkStructure rescans the multiblock and counts efficiency and weather modifiers along with the
 * cooling power. Each tick with the structure in place it decides from sky, daylight, rain and
 * buffer space whether to generate. The amount is scaled by efficiency modifiers and heat, and the
 * stored energy is then pushed to the six neighbours of the controller. lastOutput records what
 * was added this tick for the right-click tooltip that SolarControllerBlock sends.
 */
package dalvevio.voidminersremastered.world.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.config.SolarConfigLoader;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.common.LongEnergyBuffer;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;
import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.world.block.ModifierBlock;
import dalvevio.voidminersremastered.world.block.SolarControllerBlock;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockMatchResult;
import dalvevio.voidminersremastered.world.multiblock.SolarMultiblocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * The solar panel's controller: while its structure stands, by day under open sky it makes its
 * tier's energy per tick into its buffer and pushes it to the blocks around the controller.
 */
public class SolarControllerBE extends BlockEntity implements StructureDeconstructable {
    /**
     * Set only by serverTick and not saved; the tooltip reads it.
     */
    public enum Status { WORKING, WAITING, POWER_FULL, STRUCTURE_INCOMPLETE, DISABLED }

    /** Each efficiency modifier adds this share of the base generation. */
    private static final float EFFICIENCY_BONUS = 0.1f;

    // Energy only goes out.
    private final LongEnergyBuffer energy = new LongEnergyBuffer(0, 0, Long.MAX_VALUE, this::setChanged);
    public boolean foundStructure = false;
    private Status status = Status.STRUCTURE_INCOMPLETE;
    private float heat = 0f;
    private int coolingPower = 0;
    /**
     * Starts at 0, so the first tick after creation or loading checks the structure.
     */
    private int checkTimer = 0;
    private int efficiencyMods = 0;
    private int weatherMods = 0;
    /**
     * What addEnergy returned this tick; reset at the start of every tick, so any non-working tick
     * shows 0.
     */
    private long lastOutput = 0;

    public SolarControllerBE(BlockPos pos, BlockState state) {
        // Every tier uses the same block entity type; the tier comes from the block's name when
        // the config is looked up.
        super(ModBlockEntities.SOLAR_BASE_BE.get(), pos, state);
        if (state.getBlock() instanceof SolarControllerBlock block) energy.setCapacity(SolarConfigLoader.getInstance().getConfig(block.name).energyStorage());
    }

    @Nullable
    public SolarControllerBlock controllerBlock() {
        return getBlockState().getBlock() instanceof SolarControllerBlock b ? b : null;
    }

    public LongEnergyBuffer getEnergyStorage() { return energy; }

    public void serverTick() {
        if (level == null || level.isClientSide()) return;
        SolarControllerBlock block = controllerBlock();
        if (block == null) return;
        // Cleared before the feature check, so a disabled panel reports no generation.
        lastOutput = 0;
        // A disabled tier skips the structure check, heat, generation and pushing.
        if (!FeatureConfig.isEnabled(block.featureKey())) {
            status = Status.DISABLED;
            return;
        }
        SolarConfigLoader.Config config = SolarConfigLoader.getInstance().getConfig(block.name);
        energy.setCapacity(config.energyStorage());
        if (--checkTimer <= 0) {
            checkTimer = 20;
            checkStructure(block);
        }
        // Returning here also skips the push loop, so stored energy stays put while the structure
        // is incomplete.
        if (!foundStructure) {
            status = Status.STRUCTURE_INCOMPLETE;
            heat = HeatApi.updateHeat(heat, "solar_panel", block.name, false, coolingPower);
            return;
        }
        // By day with the roof under open sky; rain stops it unless a weather modifier is installed.
        boolean sun = level.isBrightOutside() && level.canSeeSky(worldPosition.above(2))
                && (weatherMods > 0 || !level.isRaining());
        // A zero generation setting or a full buffer keeps the panel idle even in sunlight.
        boolean active = sun && config.generationPerTick() > 0 && !energy.isFull();
        heat = HeatApi.updateHeat(heat, "solar_panel", block.name, active, coolingPower);
        if (active) {
            float base = config.generationPerTick() * (1f + efficiencyMods * EFFICIENCY_BONUS);
            // Example: 100 per tick with 2 efficiency modifiers gives 120, and at heat efficiency
            // 0.75 that is 90. The cast truncates, and the floor of 1 means any working tick asks
            // for at least 1.
            lastOutput = energy.addEnergy(Math.max(1L, (long) (base * HeatApi.efficiency(heat, "solar_panel"))));
            status = Status.WORKING;
        } else {
            // Sun with no generation means the buffer is full or the generation setting is zero;
            // no sun means waiting.
            status = sun ? Status.POWER_FULL : Status.WAITING;
        }
        // Energy is pushed on every tick with a structure, whether or not it generated, in
        // Direction order until the buffer is empty, with no limit per side.
        for (Direction dir : Direction.values()) {
            if (energy.getLongEnergy() <= 0) break;
            EnergyUtil.pushTo(level, worldPosition, dir, energy, Long.MAX_VALUE);
        }
    }

    /**
     * Unlike the miner, this scan does not sync to clients.
     */
    private void checkStructure(SolarControllerBlock block) {
        MultiBlockMatchResult result = SolarMultiblocks.match(level, worldPosition, block.structure);
        foundStructure = result != null;
        List<BlockInWorld> blocks = result == null ? List.of() : result.blocks();
        coolingPower = HeatApi.coolingPower(blocks);
        // Counters are reset on each scan, so removed modifiers stop counting at the next check.
        efficiencyMods = 0;
        weatherMods = 0;
        for (BlockInWorld b : blocks) {
            if (!(b.getState().getBlock() instanceof ModifierBlock mod)) continue;
            // Only efficiency and weather modifiers affect a solar panel; all other types are
            // ignored here.
            switch (mod.getType()) {
                case EFFICIENCY -> efficiencyMods++;
                case WEATHER -> weatherMods++;
                default -> { }
            }
        }
    }

    @Override
    public List<BlockPos> structurePositions() {
        SolarControllerBlock block = controllerBlock();
        if (level == null || block == null) return List.of();
        // Matches the structure again, and returns an empty list when it does not match.
        MultiBlockMatchResult result = SolarMultiblocks.match(level, worldPosition, block.structure);
        return result == null ? List.of() : StructureDeconstructable.positionsOf(result.blocks(), worldPosition);
    }

    /** Lines describing the controller's current state, sent on right-click. */
    public List<Component> getInteractionTooltip() {
        List<Component> tooltip = new ArrayList<>();
        SolarControllerBlock block = controllerBlock();
        if (block == null) return tooltip;
        // Uses the miner's shared title and needed-blocks helpers so both controllers show the
        // same layout.
        tooltip.add(MinerControllerBE.titleLine(block));
        MutableComponent statusLine = Component.translatable("tooltip.voidminersremastered.controller.status.status")
                .withStyle(ChatFormatting.GOLD);
        statusLine.append(switch (status) {
            case WORKING -> Component.translatable("tooltip.voidminersremastered.controller.status.working").withStyle(ChatFormatting.GREEN);
            case WAITING -> Component.translatable("tooltip.voidminersremastered.energy.status.waiting").withStyle(ChatFormatting.YELLOW);
            case POWER_FULL -> Component.translatable("tooltip.voidminersremastered.energy.status.power_full").withStyle(ChatFormatting.YELLOW);
            case STRUCTURE_INCOMPLETE -> Component.translatable("tooltip.voidminersremastered.controller.status.structure_incomplete").withStyle(ChatFormatting.RED);
            case DISABLED -> Component.translatable("tooltip.voidminersremastered.feature_disabled").withStyle(ChatFormatting.RED);
        });
        tooltip.add(statusLine);
        if (status == Status.STRUCTURE_INCOMPLETE) {
            MinerControllerBE.addNeededBlocks(tooltip, block.structure);
            return tooltip;
        }
        if (status == Status.DISABLED) return tooltip;
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.energy")
                .append(Component.literal(String.format("§f%,d §7/ §f%,d FE", energy.getLongEnergy(), energy.getLongCapacity()))));
        // Shows lastOutput from the most recent tick, so any tick without generation shows 0.
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.generation").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(EnergyUtil.format(lastOutput) + "/t").withStyle(ChatFormatting.WHITE)));
        HeatApi.appendTooltip(heat, coolingPower, tooltip);
        return tooltip;
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Only energy, heat and the structure flag are saved; modifier counts and cooling power
        // rebuild on the first tick's scan.
        super.saveAdditional(output);
        ValueOutput data = output.child("voidminersremastered");
        energy.save(data.child("energy"));
        data.putFloat("heat", heat);
        data.putBoolean("foundStructure", foundStructure);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        Optional<ValueInput> data = input.child("voidminersremastered");
        if (data.isEmpty()) return;
        ValueInput inp = data.get();
        inp.child("energy").ifPresent(energy::load);
        heat = inp.getFloatOr("heat", 0f);
        // Without a saved entry the panel starts with no structure until the first check.
        foundStructure = inp.getBooleanOr("foundStructure", false);
    }
}
