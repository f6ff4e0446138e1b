package dalvevio.voidminersremastered.expansion.energy;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.datagen.ModBlockTagGenerator;
import dalvevio.voidminersremastered.expansion.ExpansionModule;
import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.datagen.EnergyLang;
import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;
import dalvevio.voidminersremastered.expansion.energy.multiblock.EnergyMultiblocks;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlockEntities;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlocks;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyItems;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyMenus;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Registration entry point for the energy expansion: declares its features, loads
 * {@code config/voidminers-energy.json5}, registers its content and supplies its translations,
 * block tags and owned model ids.
 */
public class EnergyModule implements ExpansionModule {

    @Override
    public String id() {
        return "energy";
    }

    // Bootstrap

    @Override
    public void declareFeatures() {
        // Each machine kind, and each kind per tier.
        for (MachineKind kind : MachineKind.values()) {
            FeatureConfig.declare(kind.id);
            // Each kind gets a kind-wide key plus one key per tier, so a single tier can be
            // disabled on its own.
            for (String tier : VoidMinersRemastered.TIERS) FeatureConfig.declare(kind.featureKey(tier));
        }
        // Cooling is off by default; each coolant grade has its own key.
        FeatureConfig.declare("cooling", false);
        // Unlike "cooling", the per-grade keys use the declare default.
        for (CoolingBlock.Grade grade : CoolingBlock.Grade.values()) FeatureConfig.declare(grade.featureKey());
        FeatureConfig.declare("wireless");
        FeatureConfig.declare("wireless.infinite_range_card");
        FeatureConfig.declare("wireless.dimensional_card");
    }

    // Read voidminers-energy.json5 before anything registers against it.
    @Override
    public void loadConfig() {
        EnergyConfig.load();
    }

    // Registration

    @Override
    public void register(IEventBus modBus) {
        EnergyBlocks.init();
        EnergyItems.init();
        // Menus are registered on the mod bus directly; the other registries go through their init
        // methods.
        EnergyMenus.MENUS.register(modBus);
        EnergyBlockEntities.init();
        // Bind feature gates once everything is registered.
        EnergyBlocks.bindFeatures();
        EnergyItems.bindFeatures();
    }

    @Override
    public void commonSetup() {
        EnergyMultiblocks.init();
    }

    // Model ids owned by this module: every energy block plus the two wireless cards.
    private Set<Identifier> ownedModelIds;

    @Override
    public boolean ownsModels(Identifier id) {
        // Built on the first query and then reused. Blocks added to EnergyBlocks.all() after that
        // are not seen.
        if (ownedModelIds == null) {
            Set<Identifier> ids = new HashSet<>();
            EnergyBlocks.all().forEach(holder -> ids.add(holder.getId()));
            ids.add(EnergyItems.INFINITE_RANGE_CARD.getId());
            ids.add(EnergyItems.DIMENSIONAL_CARD.getId());
            ownedModelIds = ids;
        }
        return ownedModelIds.contains(id);
    }

    // Lang / block tags

    @Override
    public void addTranslations(String lang, BiConsumer<String, String> add) {
        EnergyLang.add(lang, add);
    }

    @Override
    public void addBlockTags(BiConsumer<TagKey<Block>, Block> add) {
        for (DeferredHolder<Block, ? extends Block> holder : EnergyBlocks.all()) {
            // Every energy block is pickaxe-mineable and needs at least a stone tool.
            add.accept(BlockTags.MINEABLE_WITH_PICKAXE, holder.get());
            add.accept(BlockTags.NEEDS_STONE_TOOL, holder.get());
        }
        // Coolant vents also count as miner, solar and nanobot modifiers.
        for (DeferredHolder<Block, CoolingBlock> holder : EnergyBlocks.COOLANT_VENTS.values()) {
            add.accept(ModBlockTagGenerator.MINER_MODIFIERS, holder.get());
            add.accept(ModBlockTagGenerator.SOLAR_MODIFIERS, holder.get());
            // This tag field is declared below, but as a static constant it is already set when
            // this runs.
            add.accept(NANOBOT_MODIFIERS, holder.get());
        }
    }

    // Blocks that count as modifiers for the nanobot harvester.
    public static final TagKey<Block> NANOBOT_MODIFIERS = BlockTags.create(
            Identifier.fromNamespaceAndPath("voidminersremastered", "nanobot_modifiers"));
}
