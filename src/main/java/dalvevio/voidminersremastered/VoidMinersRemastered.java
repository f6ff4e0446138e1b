package dalvevio.voidminersremastered;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalvevio.voidminersremastered.common.condition.FeatureEnabledCondition;
import dalvevio.voidminersremastered.common.network.ModNetwork;
import dalvevio.voidminersremastered.common.network.packet.SyncConfigS2CPacket;
import dalvevio.voidminersremastered.config.ConfigReloadListener;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.config.MinerConfigLoader;
import dalvevio.voidminersremastered.config.SolarConfigLoader;
import dalvevio.voidminersremastered.config.ToolsConfigLoader;
import dalvevio.voidminersremastered.expansion.ExpansionModule;
import dalvevio.voidminersremastered.expansion.ExpansionModules;
import dalvevio.voidminersremastered.init.ModBlockEntities;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModCreativeTabs;
import dalvevio.voidminersremastered.init.ModFeatureBindings;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.server.recipe.MinerRecipe;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

@Mod(VoidMinersRemastered.MOD_ID)
public class VoidMinersRemastered {
    public static final String MOD_ID = "voidminersremastered";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Crystal tiers, lowest first; EnergyUtil.TIER_NAMES_EN and EnergyUtil.rarity follow this order. */
    public static final List<String> TIERS = List.of("rubetine", "aurantium", "citrinetine", "verdium", "azurine",
            "caerium", "amethystine", "rosarium", "ultimate");

    public VoidMinersRemastered(IEventBus modBus, ModContainer container) {
        // Only declared keys get values, so every feature is declared before the file is read.
        FeatureConfig.declareBaseFeatures(TIERS);
        ExpansionModules.forEach(ExpansionModule::declareFeatures);

        // Configs are read before anything registers against them, as ConfigReloadListener reads them.
        FeatureConfig.load();
        MinerConfigLoader.getInstance().load();
        SolarConfigLoader.getInstance().load();
        ToolsConfigLoader.getInstance().load();
        ExpansionModules.forEach(ExpansionModule::loadConfig);

        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        FeatureEnabledCondition.CONDITION_CODECS.register(modBus);
        MinerRecipe.RECIPE_TYPES.register(modBus);
        MinerRecipe.RECIPE_SERIALIZERS.register(modBus);
        // Modules add to the shared registers above and register their own ones themselves.
        ExpansionModules.forEach(m -> m.register(modBus));

        ModFeatureBindings.bindBaseContent();

        modBus.addListener(ModNetwork::register);
        // Queued work runs after every common setup listener, so the base multiblocks exist before
        // the modules add their variants.
        modBus.addListener(FMLCommonSetupEvent.class,
                event -> event.enqueueWork(() -> ExpansionModules.forEach(ExpansionModule::commonSetup)));

        NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, event ->
                event.addListener(Identifier.fromNamespaceAndPath(MOD_ID, "config"), new ConfigReloadListener()));
        // Fires for a joining player and for everyone after a reload.
        NeoForge.EVENT_BUS.addListener(OnDatapackSyncEvent.class, event ->
                event.getRelevantPlayers().forEach(player ->
                        ModNetwork.sendToPlayer(player, SyncConfigS2CPacket.fromServer())));
    }
}
