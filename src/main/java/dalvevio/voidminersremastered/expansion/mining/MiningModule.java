/*
 * Connects the mining expansion to the ExpansionModule lifecycle: declaring feature keys, loading
 * MiningConfig, registering content, linking laser structures to tiers and blocks in common setup,
 * and supplying translations and tags. Several of these steps read MiningContent's holders, so
 * they assume its register has already run. Block and item tags are built from MiningContent's
 * collections rather than from separate lists.
 */
package dalvevio.voidminersremastered.expansion.mining;

import java.util.List;
import java.util.function.BiConsumer;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.datagen.ModBlockTagGenerator;
import dalvevio.voidminersremastered.expansion.ExpansionModule;
import dalvevio.voidminersremastered.expansion.mining.datagen.MiningLang;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.multiblock.MinerMultiblocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * The mining expansion module.
 */
public class MiningModule implements ExpansionModule {
    /** An id is mining-owned when it names one of this expansion's blocks or items. */
    @Override
    public boolean ownsModels(Identifier id) {
        // Each registry lookup yields an Optional, so an id missing from both registries gives
        // false instead of throwing.
        return BuiltInRegistries.BLOCK.get(id).map(MiningContent::ownsBlock).orElse(false)
                || BuiltInRegistries.ITEM.get(id).map(MiningContent::ownsItem).orElse(false);
    }

    @Override
    public String id() {
        return "mining";
    }

    @Override
    public void declareFeatures() {
        // Declares the parent key, then one child key per entry of VoidMinersRemastered.TIERS.
        FeatureConfig.declare("resourceful_laser");
        for (String tier : VoidMinersRemastered.TIERS) {
            FeatureConfig.declare("resourceful_laser." + tier);
        }
        FeatureConfig.declare("resourceful_laser.modifier");
        for (MinerKind kind : MinerKind.MODIFIER_KINDS) {
            FeatureConfig.declare(kind.featureRoot);
        }
        // The "catalysts." child keys come from RESONATOR_IDS, the same strings MiningContent
        // binds when it registers the resonators.
        FeatureConfig.declare("catalysts");
        for (String id : MiningContent.RESONATOR_IDS) {
            FeatureConfig.declare("catalysts." + id);
        }
        FeatureConfig.declare("umbraline");
        FeatureConfig.declare("yield_oracle");
    }

    @Override
    public void loadConfig() {
        MiningConfig.load();
    }

    @Override
    public void register(IEventBus modBus) {
        MiningContent.register(modBus);
    }

    @Override
    public void commonSetup() {
        List<CrystalSet> sets = CrystalSet.sets();
        for (int i = 0; i < sets.size(); i++) {
            CrystalSet set = sets.get(i);
            // Tiers are 1-based: the first crystal set maps to 1, and the third maps to 3.
            MiscUtil.tierMap.put(MinerKind.LASER.structurePath(set.name), i + 1);
            // LASERS.get(i) matches set i because both follow CrystalSet.sets() order.
            MinerMultiblocks.registerVariant(MinerKind.LASER.structurePath(set.name), set.name,
                    MiningContent.LASERS.get(i).get());
        }
    }

    @Override
    public void addTranslations(String lang, BiConsumer<String, String> add) {
        MiningLang.add(lang, add);
    }

    @Override
    public void addBlockTags(BiConsumer<TagKey<Block>, Block> add) {
        for (Block block : MiningContent.allBlocks()) {
            // Every expansion block gets the pickaxe and stone-tool tags, which go with
            // requiresCorrectToolForDrops in their properties.
            add.accept(BlockTags.MINEABLE_WITH_PICKAXE, block);
            add.accept(BlockTags.NEEDS_STONE_TOOL, block);
        }
        for (var holder : MiningContent.KIND_MODIFIERS.values()) {
            // Only the modifier blocks get MINER_MODIFIERS; the lasers do not.
            add.accept(ModBlockTagGenerator.MINER_MODIFIERS, holder.get());
        }
    }

    @Override
    public void addItemTags(BiConsumer<TagKey<Item>, Item> add) {
        // The shard is listed under both c:gems/umbraline and c:gems.
        add.accept(itemTag("c", "gems/umbraline"), MiningContent.UMBRALINE_SHARD.get());
        add.accept(itemTag("c", "gems"), MiningContent.UMBRALINE_SHARD.get());
        for (var resonator : MiningContent.RESONATORS.values()) {
            // All resonators share one tag in the mod's namespace.
            add.accept(itemTag("voidminersremastered", "void_resonators"), resonator.get());
        }
    }

    private static TagKey<Item> itemTag(String namespace, String path) {
        // Builds an item tag key from a namespace and path, such as c:gems.
        return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(namespace, path));
    }
}
