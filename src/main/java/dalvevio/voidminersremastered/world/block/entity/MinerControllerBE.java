/*
 * Runs one void miner controller, driven by serverTick on the server. Every 20 ticks
 * checkStructure rescans the multiblock and refreshes the cooling power, the kind list and the
 * modifier counts. Each tick it then picks a Status, draws energy and updates heat. Progress grows
 * by the heat efficiency until it reaches the speed-shortened duration, and then mine rolls one
 * output from the matching recipes into the nine slots. Resonator charges loaded through
 * loadResonator are spent by mine. Status and counts feed the right-click tooltip, and sync pushes
 * the saved data to clients for the structure preview.
 */
package dalvevio.voidminersremastered.world.block.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.config.MinerConfigLoader;
import dalvevio.voidminersremastered.expansion.energy.common.LongEnergyBuffer;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.augment.MinerAugments;
import dalvevio.voidminersremastered.expansion.mining.augment.ResonatorItem;
import dalvevio.voidminersremastered.expansion.mining.laser.KindModifierBlock;
import dalvevio.voidminersremastered.server.recipe.MinerRecipe;
import dalvevio.voidminersremastered.server.recipe.WeightedStack;
import dalvevio.voidminersremastered.util.ListUtil;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;
import dalvevio.voidminersremastered.world.block.MinerControllerBlock;
import dalvevio.voidminersremastered.world.block.ModifierBlock;
import dalvevio.voidminersremastered.world.multiblock.MinerMultiblocks;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockMatchResult;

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
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/**
 * The void miner's controller: while its structure stands and it has power, every
 * {@code duration} ticks it rolls one output from the miner recipes of its kinds, tier and
 * dimension into its inventory.
 */
public class MinerControllerBE extends BlockEntity implements StructureDeconstructable {
    /**
     * Set by serverTick and read only to build the tooltip; it is not saved, so it rebuilds on the
     * first tick after loading.
     */
    public enum Status { WORKING, STRUCTURE_INCOMPLETE, NO_POWER, OUTPUT_FULL, NO_KIND, DISABLED }

    /**
     * hasFreeSlot needs one of these slots to be fully empty before a cycle may run.
     */
    private static final int SLOTS = 9;
    /** A resonator holds at most one stack's worth of charges. */
    private static final int RESONATOR_ITEMS = 64;

    // Energy comes in from any side and never goes out.
    private final LongEnergyBuffer energy = new LongEnergyBuffer(0, Long.MAX_VALUE, 0, this::setChanged);
    /**
     * Marking the entity changed on every slot change means both inserts from mine and outside
     * extraction get saved.
     */
    private final ItemStacksResourceHandler items = new ItemStacksResourceHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int index, ItemStack previousContents) {
            setChanged();
        }
    };
    public boolean foundStructure = false;
    /**
     * Set by toggleShowStructure and cleared by serverTick once the structure is found, which
     * syncs the cleared flag to the client.
     */
    public boolean showStructure = false;
    private Status status = Status.STRUCTURE_INCOMPLETE;
    /**
     * Sum of per-tick heat efficiencies, compared against the duration shortened by speed
     * modifiers; it resets to 0 after each cycle or when the structure breaks.
     */
    private float progress = 0f;
    private float heat = 0f;
    /**
     * Taken from the blocks of the last structure match and passed to every heat update.
     */
    private int coolingPower = 0;
    /** Starts at 0, so the first tick checks the structure at once. */
    private int checkTimer = 0;
    /** The kind modifiers found by the last structure check, in MinerKind order. */
    private List<MinerKind> activeKinds = List.of();
    /** Modifier blocks in the structure, counted by type id (speed, energy, item...). */
    private Map<String, Integer> modifiers = Map.of();
    /**
     * A one-item copy that only records which resonator type is loaded; the charge count is kept
     * separately.
     */
    private ItemStack resonator = ItemStack.EMPTY;
    private int resonatorCharges = 0;

    /**
     * Capacity comes from the tier's config before the first tick; serverTick reapplies it every
     * tick, so config changes take effect while running.
     */
    public MinerControllerBE(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        if (state.getBlock() instanceof MinerControllerBlock block) energy.setCapacity(block.controllerConfig().energyStorage());
    }

    @Nullable
    public MinerControllerBlock controllerBlock() {
        // Null when the state's block is not a miner controller; kind, structure and tier then
        // fall back to ORE, null and 0.
        return getBlockState().getBlock() instanceof MinerControllerBlock b ? b : null;
    }

    public LongEnergyBuffer getEnergyStorage() { return energy; }
    public ResourceHandler<ItemResource> getItemHandler() { return items; }
    public Status getStatus() { return status; }
    public float getHeat() { return heat; }
    public int getResonatorCharges() { return resonatorCharges; }

    public MinerKind kind() {
        MinerControllerBlock block = controllerBlock();
        return block == null ? MinerKind.ORE : block.kind();
    }

    /** The structure this controller forms, or null without a controller block. */
    @Nullable
    public Identifier structure() {
        MinerControllerBlock block = controllerBlock();
        return block == null ? null : block.structure;
    }

    /** 1-based tier of the structure, 0 if unknown. */
    public int getMinerTier() {
        MinerControllerBlock block = controllerBlock();
        // The tier is looked up by the structure's path in tierMap; an unknown path gives 0, and
        // mine filters recipes with that value.
        return block == null ? 0 : MiscUtil.tierMap.getOrDefault(block.structure.getPath(), 0);
    }

    /** The kinds this miner rolls: its own, or for the laser the kind modifiers it holds. */
    public List<MinerKind> getActiveKinds() {
        // For a laser this list can be empty, which serverTick reports as NO_KIND.
        return kind() == MinerKind.LASER ? activeKinds : List.of(kind());
    }

    public void serverTick() {
        if (level == null || level.isClientSide()) return;
        MinerControllerBlock block = controllerBlock();
        if (block == null) return;
        // A disabled tier returns before the structure check, the heat update and the energy draw,
        // so heat and progress stay frozen.
        if (!FeatureConfig.isEnabled(block.kind().featureKey(block.name))) {
            status = Status.DISABLED;
            return;
        }
        MinerConfigLoader.Config config = block.controllerConfig();
        energy.setCapacity(config.energyStorage());
        // checkTimer starts at 0, so the first tick decrements to -1 and scans. It is then reset
        // to 20 and counts down 19, 18, … to 0, so each later scan comes 20 ticks after the
        // previous one.
        if (--checkTimer <= 0) {
            checkTimer = 20;
            checkStructure(block);
        }
        String heatId = block.kind().heatId;
        // With no structure, progress is lost and heat changes as for an idle machine.
        if (!foundStructure) {
            status = Status.STRUCTURE_INCOMPLETE;
            progress = 0;
            heat = HeatApi.updateHeat(heat, heatId, block.name, false, coolingPower);
            return;
        }
        // Once the structure stands, the preview is turned off and the flag is sent to clients.
        if (showStructure) { showStructure = false; sync(); }

        // A laser without kind modifiers, or a full inventory, stops before drawing power.
        if (getActiveKinds().isEmpty()) status = Status.NO_KIND;
        else if (!hasFreeSlot()) status = Status.OUTPUT_FULL;
        else status = energy.getLongEnergy() >= energyPerTick(config) ? Status.WORKING : Status.NO_POWER;
        // Only WORKING draws energy; NO_KIND, OUTPUT_FULL and NO_POWER skip the draw but still
        // update heat as idle.
        boolean running = status == Status.WORKING;
        if (running) energy.removeEnergy(energyPerTick(config));
        heat = HeatApi.updateHeat(heat, heatId, block.name, running, coolingPower);
        if (!running) return;
        // Heat slows the cycle down to the configured minimum efficiency; speed modifiers shorten it.
        progress += HeatApi.efficiency(heat, heatId);
        // Example: duration 200 with a speed bonus of 0.2 gives a threshold of 160; at efficiency
        // 0.5 that takes 320 working ticks. At a bonus of 1 the threshold is 0, so any
        // non-negative progress completes a cycle on every working tick.
        if (progress >= config.duration() * (1f - bonus(config, "speed"))) {
            // Progress past the threshold is discarded rather than carried over.
            progress = 0;
            mine(config);
        }
    }

    /** The summed effect of this structure's modifiers of one type, at most 1 (see the config). */
    private float bonus(MinerConfigLoader.Config config, String type) {
        // A count of modifiers times the per-modifier value from config, capped at 1; a type with
        // no blocks or no config entry gives 0. Example: 3 energy modifiers at 0.1 each give 0.3.
        return Math.min(1f, modifiers.getOrDefault(type, 0) * config.modifiers().getOrDefault(type, 0f));
    }

    private long energyPerTick(MinerConfigLoader.Config config) {
        // The product is cast to long, which truncates: 100 FE/t with an energy bonus of 0.3 costs
        // 70 FE/t.
        return (long) (config.energyPerTick() * (1f - bonus(config, "energy")));
    }

    /** One cycle: roll one output by weight (or take the resonator's) into the inventory. */
    private void mine(MinerConfigLoader.Config config) {
        // Recipe access needs a ServerLevel; otherwise the cycle yields nothing.
        if (!(level instanceof ServerLevel server)) return;
        int tier = getMinerTier();
        // Copies, so the resonator's weight boost never reaches the recipes themselves.
        List<WeightedStack> outputs = new ArrayList<>();
        var recipes = server.recipeAccess().recipeMap().byType(MinerRecipe.TYPE.get());
        // Kinds are the outer loop, so outputs are grouped by kind in getActiveKinds order, and
        // each matching recipe adds its weight once per kind it matches.
        for (MinerKind active : getActiveKinds()) {
            for (RecipeHolder<MinerRecipe> holder : recipes) {
                MinerRecipe recipe = holder.value();
                if (recipe.appliesTo(active.id, tier, level.dimension())) {
                    outputs.add(new WeightedStack(recipe.output().stack().copy(), recipe.output().weight));
                }
            }
        }
        // With no matching recipe the cycle ends here, so no resonator charge is spent.
        if (outputs.isEmpty()) return;
        MinerAugments.ResonatorResult result = MinerAugments.applyResonator(outputs, resonator, resonatorCharges);
        // A charge is spent only when applyResonator reports one consumed; spending the last
        // charge unloads the resonator.
        if (result.consumed() && --resonatorCharges <= 0) {
            resonatorCharges = 0;
            resonator = ItemStack.EMPTY;
        }
        // A forced result from the resonator replaces the weighted roll entirely.
        ItemStack out = result.forced() != null ? result.forced() : roll(outputs, level.getRandom());
        if (out.isEmpty()) return;
        // Item modifiers give a chance of one extra output.
        if (level.getRandom().nextFloat() < bonus(config, "item")) out.grow(1);
        // The insert runs in its own root transaction and is committed at once.
        try (Transaction tx = Transaction.openRoot()) {
            items.insert(ItemResource.of(out), out.getCount(), tx);
            tx.commit();
        }
        setChanged();
    }

    /** A weighted pick: each entry's chance is its share of the total weight. */
    private static ItemStack roll(List<WeightedStack> outputs, RandomSource random) {
        // Weights of 0 or below in total mean nothing can be picked, and the cycle produces
        // nothing.
        float total = ListUtil.getTotalWeight(outputs);
        if (total <= 0) return ItemStack.EMPTY;
        // Example: weights 3 and 1 give a total of 4. A roll of 2.0 minus 3 goes below zero and
        // picks the first; a roll of 3.2 leaves 0.2, then −0.8, and picks the second.
        float roll = random.nextFloat() * total;
        for (WeightedStack output : outputs) {
            roll -= output.weight;
            if (roll < 0) return output.stack();
        }
        // Reached only if float rounding leaves the roll at or above zero after every entry; the
        // last entry is then used.
        return outputs.getLast().stack();
    }

    private boolean hasFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            // A partly filled slot does not count as free, even if the next output could stack
            // into it.
            if (items.getResource(i).isEmpty()) return true;
        }
        return false;
    }

    /**
     * Loads resonators from the stack: returns the items taken, 0 when refused (not a resonator,
     * another type loaded, or full). The caller shrinks the stack.
     */
    public int loadResonator(ItemStack stack) {
        if (!(stack.getItem() instanceof ResonatorItem res)) return 0;
        int perItem = res.chargesPerItem();
        if (perItem <= 0) return 0;
        // A different resonator type is refused while any charges remain; once the charges reach 0
        // a new type can be loaded.
        if (resonatorCharges > 0 && !resonator.is(stack.getItem())) return 0;
        // Items taken are the count that fits in the room left, floored so no item is partly used.
        // Example: 4 charges per item and 10 loaded leave room for 256 − 10 = 246 charges, which
        // is 61 items, so a stack of 64 gives up 61.
        int taken = Math.min(stack.getCount(), (RESONATOR_ITEMS * perItem - resonatorCharges) / perItem);
        if (taken <= 0) return 0;
        // The stored copy is replaced even when the same type is already loaded, which keeps a
        // single item as the type marker.
        resonator = stack.copyWithCount(1);
        resonatorCharges += taken * perItem;
        setChanged();
        return taken;
    }

    private void checkStructure(MinerControllerBlock block) {
        // The previous flag is kept so clients are updated only when the found state changes.
        boolean before = foundStructure;
        MultiBlockMatchResult result = MinerMultiblocks.match(level, worldPosition, block.structure);
        foundStructure = result != null;
        List<BlockInWorld> blocks = result == null ? List.of() : result.blocks();
        coolingPower = HeatApi.coolingPower(blocks);
        // Kind modifiers count in a modifier slot or touching the controller.
        Set<MinerKind> kinds = EnumSet.noneOf(MinerKind.class);
        Map<String, Integer> counts = new HashMap<>();
        // Kinds and modifier counts are gathered only from a matched structure, so a broken
        // structure clears both.
        if (foundStructure) {
            for (BlockInWorld b : blocks) {
                if (b.getState().getBlock() instanceof KindModifierBlock mod) kinds.add(mod.kind());
                if (b.getState().getBlock() instanceof ModifierBlock mod) counts.merge(mod.getType().id, 1, Integer::sum);
            }
            // All six neighbours of the controller are also checked for kind modifiers, and the
            // EnumSet drops duplicates.
            for (Direction dir : Direction.values()) {
                if (level.getBlockState(worldPosition.relative(dir)).getBlock() instanceof KindModifierBlock mod) kinds.add(mod.kind());
            }
        }
        // Copying from the EnumSet keeps MinerKind declaration order.
        activeKinds = List.copyOf(kinds);
        modifiers = counts;
        if (before != foundStructure) sync();
    }

    @Override
    public List<BlockPos> structurePositions() {
        MinerControllerBlock block = controllerBlock();
        if (level == null || block == null) return List.of();
        // Matches the structure again instead of trusting foundStructure, and returns an empty
        // list when it does not match.
        MultiBlockMatchResult result = MinerMultiblocks.match(level, worldPosition, block.structure);
        return result == null ? List.of() : StructureDeconstructable.positionsOf(result.blocks(), worldPosition);
    }

    public void toggleShowStructure() {
        showStructure = !showStructure;
        // The flag is sent to clients right away so the preview appears or disappears without
        // waiting for a tick.
        sync();
    }

    private void sync() {
        if (level == null || level.isClientSide()) return;
        setChanged();
        // Flag 2 sends the block update to clients, which in turn asks for this entity's update
        // packet.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    /** The first status line: the controller's name in its colour between grey rules. */
    static Component titleLine(ColoredBlock block) {
        // Also used by the solar controller's tooltip.
        return Component.literal("═══ ").withStyle(ChatFormatting.GRAY)
                .append(block.getName().copy().withColor(block.getColor().getTextColor().getValue()))
                .append(Component.literal(" ═══").withStyle(ChatFormatting.GRAY));
    }

    /** The structure-not-found line and, by name, how many of each block the structure needs. */
    static void addNeededBlocks(List<Component> tooltip, Identifier structure) {
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.halt_reason.structure_not_found").withStyle(ChatFormatting.YELLOW));
        // Looked up by the full identifier string; with no entry, only the not-found line is
        // shown.
        List<List<List<BlockState>>> layers = MiscUtil.structureMap.get(structure.toString());
        if (layers == null) return;
        MiscUtil.getNeededBlocks(layers).forEach((name, needed) -> tooltip.add(Component.literal("• ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(name).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(String.valueOf(needed)).withStyle(ChatFormatting.RED))));
    }

    /** Lines describing the controller's current state, sent on right-click. */
    public List<Component> getInteractionTooltip() {
        List<Component> tooltip = new ArrayList<>();
        MinerControllerBlock block = controllerBlock();
        if (block == null) return tooltip;
        tooltip.add(titleLine(block));
        MutableComponent statusLine = Component.translatable("tooltip.voidminersremastered.controller.status.status")
                .withStyle(ChatFormatting.GOLD);
        statusLine.append(switch (status) {
            case WORKING -> Component.translatable("tooltip.voidminersremastered.controller.status.working").withStyle(ChatFormatting.GREEN);
            case STRUCTURE_INCOMPLETE -> Component.translatable("tooltip.voidminersremastered.controller.status.structure_incomplete").withStyle(ChatFormatting.RED);
            case NO_POWER -> Component.translatable("tooltip.voidminersremastered.controller.status.no_power").withStyle(ChatFormatting.RED);
            case OUTPUT_FULL -> Component.translatable("tooltip.voidminersremastered.controller.status.output_full").withStyle(ChatFormatting.YELLOW);
            case NO_KIND -> Component.translatable("tooltip.voidminersremastered.mining.laser.no_kind").withStyle(ChatFormatting.YELLOW);
            case DISABLED -> Component.translatable("tooltip.voidminersremastered.feature_disabled").withStyle(ChatFormatting.RED);
        });
        tooltip.add(statusLine);
        // An incomplete structure shows only the title, the status and the list of needed blocks.
        if (status == Status.STRUCTURE_INCOMPLETE) {
            addNeededBlocks(tooltip, block.structure);
            return tooltip;
        }
        if (status == Status.DISABLED) return tooltip;
        if (status == Status.NO_KIND) {
            tooltip.add(Component.translatable("tooltip.voidminersremastered.mining.laser.install_kind").withStyle(ChatFormatting.GRAY));
        }
        // The numbers use grouping separators, and the § codes colour them inside a literal.
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.energy")
                .append(Component.literal(String.format("§f%,d §7/ §f%,d FE", energy.getLongEnergy(), energy.getLongCapacity()))));
        // The resonator line appears only while charges remain.
        if (resonatorCharges > 0) {
            tooltip.add(Component.translatable("tooltip.voidminersremastered.mining.controller.resonator").withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(resonator.getHoverName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" ×" + resonatorCharges).withStyle(ChatFormatting.GRAY)));
        }
        HeatApi.appendTooltip(heat, coolingPower, tooltip);
        return tooltip;
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Status, checkTimer, coolingPower, activeKinds and modifiers are not saved. checkTimer
        // restarts at 0 after loading, so the first tick rescans the structure and rebuilds the
        // rest.
        super.saveAdditional(output);
        ValueOutput data = output.child("voidminersremastered");
        energy.save(data.child("energy"));
        items.serialize(data.child("items"));
        data.putFloat("progress", progress);
        data.putFloat("heat", heat);
        data.putBoolean("foundStructure", foundStructure);
        data.putBoolean("showStructure", showStructure);
        data.store("resonator", ItemStack.OPTIONAL_CODEC, resonator);
        data.putInt("resonatorCharges", resonatorCharges);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        Optional<ValueInput> data = input.child("voidminersremastered");
        // Without the mod's child entry, every field keeps its constructor default.
        if (data.isEmpty()) return;
        ValueInput inp = data.get();
        inp.child("energy").ifPresent(energy::load);
        inp.child("items").ifPresent(items::deserialize);
        progress = inp.getFloatOr("progress", 0f);
        heat = inp.getFloatOr("heat", 0f);
        foundStructure = inp.getBooleanOr("foundStructure", false);
        showStructure = inp.getBooleanOr("showStructure", false);
        // A missing or unreadable resonator entry gives an empty stack.
        resonator = inp.read("resonator", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
        resonatorCharges = inp.getIntOr("resonatorCharges", 0);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client needs the structure flags for the preview.
        return saveCustomOnly(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Sent when sync calls sendBlockUpdated, and it carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
