/*
 * Connects the Nanobot beacons, effect modifiers and nanite gear to the expansion lifecycle. It
 * declares feature toggles for each tier's beacons, each effect and each gear part, then loads
 * config, registers content on the mod event bus and builds multiblocks at common setup. The data
 * hooks read the holders in NanobotContent to fill block tags, item tags and English or Spanish
 * names and tooltips. They call get() on deferred holders, which throws unless registration has
 * already bound them, so register must run before any tag or translation hook.
 */
package dalvevio.voidminersremastered.expansion.nanobot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.ExpansionModule;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.init.ModBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Expansion module for the Nanobot content: beacons, effect modifiers and nanite gear.
 */
public class NanobotModule implements ExpansionModule {

    @Override
    public String id() {
        return "nanobot";
    }

    /**
     * Resolves to voidminersremastered:nanobot_modifiers. addBlockTags fills it with every block
     * in NanobotContent.MODIFIERS plus ModBlocks.NULL_MOD.
     */
    public static final TagKey<Block> NANOBOT_MODIFIERS = TagKey.create(
            Registries.BLOCK, Identifier.fromNamespaceAndPath("voidminersremastered", "nanobot_modifiers"));

    @Override
    public void declareFeatures() {
        // Each beacon kind gets one top-level key and one dotted key per tier. A tier string t
        // yields "nanobot_beacon_area." + t and "nanobot_beacon_personal." + t, so N tiers add 2N
        // keys on top of these two.
        FeatureConfig.declare("nanobot_beacon_area");
        FeatureConfig.declare("nanobot_beacon_personal");
        for (String tier : VoidMinersRemastered.TIERS) {
            FeatureConfig.declare("nanobot_beacon_area." + tier);
            FeatureConfig.declare("nanobot_beacon_personal." + tier);
        }
        FeatureConfig.declare("nanobot_effect");
        // Effect keys come from featureKey() rather than being built here, so their form and
        // uniqueness depend on NanobotEffect.
        for (NanobotEffect effect : NanobotEffect.values()) {
            FeatureConfig.declare(effect.featureKey());
        }
        FeatureConfig.declare("nanobot_gear");
        FeatureConfig.declare("nanobot_gear.armor");
        FeatureConfig.declare("nanobot_gear.excavator");
        FeatureConfig.declare("nanobot_gear.modules");
        FeatureConfig.declare("nanobot_gear.wireless_charging");
    }

    @Override
    public void loadConfig() {
        // Loads the nanobot config values when the expansion's config stage runs.
        NanobotConfig.load();
    }

    @Override
    public void register(IEventBus modBus) {
        // Hands the mod bus to NanobotContent, which owns the holders that the tag, translation
        // and model hooks below resolve.
        NanobotContent.init(modBus);
    }

    @Override
    public void commonSetup() {
        // Builds the multiblock definitions during common setup, after registration has completed.
        NanobotMultiblocks.init();
    }

    /**
     * Resolves holders from the spire, tether and modifier maps in that order into a fresh list.
     * ModBlocks.NULL_MOD is not in these maps, so it gets only the modifier tag from this module.
     */
    private static List<Block> allBlocks() {
        List<Block> blocks = new ArrayList<>();
        NanobotContent.SPIRES.values().forEach(h -> blocks.add(h.get()));
        NanobotContent.TETHERS.values().forEach(h -> blocks.add(h.get()));
        NanobotContent.MODIFIERS.values().forEach(h -> blocks.add(h.get()));
        return blocks;
    }

    @Override
    public void addBlockTags(BiConsumer<TagKey<Block>, Block> add) {
        // Every Nanobot block is mined with a stone pickaxe or better.
        for (Block block : allBlocks()) {
            // The mineable tag names the pickaxe as the proper tool, and the tier tag sets stone
            // as the lowest tool tier that counts.
            add.accept(BlockTags.MINEABLE_WITH_PICKAXE, block);
            add.accept(BlockTags.NEEDS_STONE_TOOL, block);
        }

        // Effect modifiers and the null modifier share the modifier tag.
        for (DeferredHolder<Block, ?> modifier : NanobotContent.MODIFIERS.values()) {
            add.accept(NANOBOT_MODIFIERS, modifier.get());
        }
        // The null modifier is registered in ModBlocks rather than in NanobotContent.MODIFIERS, so
        // it has to be added to the tag separately.
        add.accept(NANOBOT_MODIFIERS, ModBlocks.NULL_MOD.get());
    }

    @Override
    public void addItemTags(BiConsumer<TagKey<Item>, Item> add) {
        // The four piece names must be keys of NanobotContent.ARMOR. The lookup has no fallback,
        // so a missing key fails here instead of silently leaving a piece untagged.
        Item head = NanobotContent.ARMOR.get("helmet").get();
        Item chest = NanobotContent.ARMOR.get("chestplate").get();
        Item legs = NanobotContent.ARMOR.get("leggings").get();
        Item feet = NanobotContent.ARMOR.get("boots").get();
        add.accept(ItemTags.HEAD_ARMOR, head);
        add.accept(ItemTags.CHEST_ARMOR, chest);
        add.accept(ItemTags.LEG_ARMOR, legs);
        add.accept(ItemTags.FOOT_ARMOR, feet);

        // Slot-limited enchantments check these enchantable tags, which are separate from the slot
        // armor tags above, so each piece needs both.
        add.accept(ItemTags.HEAD_ARMOR_ENCHANTABLE, head);
        add.accept(ItemTags.CHEST_ARMOR_ENCHANTABLE, chest);
        add.accept(ItemTags.LEG_ARMOR_ENCHANTABLE, legs);
        add.accept(ItemTags.FOOT_ARMOR_ENCHANTABLE, feet);

        // The general armor and equippable enchantable tags apply to all four pieces alike, so a
        // loop avoids repeating the calls.
        for (Item piece : List.of(head, chest, legs, feet)) {
            add.accept(ItemTags.ARMOR_ENCHANTABLE, piece);
            add.accept(ItemTags.EQUIPPABLE_ENCHANTABLE, piece);
        }

        // In vanilla, the mining tag admits tool enchantments such as Efficiency, and the loot tag
        // admits drop enchantments such as Fortune and Silk Touch.
        Item excavator = NanobotContent.EXCAVATOR.get();
        add.accept(ItemTags.MINING_ENCHANTABLE, excavator);
        add.accept(ItemTags.MINING_LOOT_ENCHANTABLE, excavator);
    }

    @Override
    public void addTranslations(String lang, BiConsumer<String, String> add) {
        // Only the exact code "es" selects Spanish. Any other code, including a regional one such
        // as "es_es", falls through to English.
        boolean es = lang.equals("es");
        String b = "block.voidminersremastered.";
        String it = "item.voidminersremastered.";

        for (String tier : VoidMinersRemastered.TIERS) {
            // Upper-cases only the first character, so a tier "abc" becomes "Abc". An empty tier
            // string would throw at charAt(0).
            String name = Character.toUpperCase(tier.charAt(0)) + tier.substring(1);
            // English puts the tier first ("Abc Nanite Spire"), while Spanish ends with it ("Aguja
            // de Nanitos de Abc").
            add.accept(b + tier + "_nanite_spire", es ? "Aguja de Nanitos de " + name : name + " Nanite Spire");
            add.accept(b + tier + "_nanite_tether", es ? "Enlace de Nanitos de " + name : name + " Nanite Tether");
        }

        for (NanobotEffect effect : NanobotEffect.values()) {
            String name = es ? effect.spanishName : effect.englishName;
            // Each effect yields two entries: the modifier block's name from blockId(), and the
            // bare effect name under the nanobot_effect prefix keyed by the effect's id.
            add.accept(b + effect.blockId(), es ? "Modificador de Nanitos: " + name : name + " Nanite Modifier");
            add.accept("nanobot_effect.voidminersremastered." + effect.id, name);
        }

        // Index 0 holds the English name and index 1 the Spanish one. Map.of has no fixed
        // iteration order, which does not matter here because each entry is written under its own
        // key.
        Map<String, String[]> armorNames = Map.of(
                "helmet", new String[]{"Nanite Weave Helmet", "Casco de Tejido de Nanitos"},
                "chestplate", new String[]{"Nanite Weave Chestplate", "Peto de Tejido de Nanitos"},
                "leggings", new String[]{"Nanite Weave Leggings", "Grebas de Tejido de Nanitos"},
                "boots", new String[]{"Nanite Weave Boots", "Botas de Tejido de Nanitos"});
        armorNames.forEach((piece, names) -> add.accept(it + "nanite_weave_" + piece, names[es ? 1 : 0]));
        add.accept(it + "nanite_excavator", es ? "Excavadora de Nanitos" : "Nanite Excavator");
        add.accept(it + "nanite_capacitor_cell", es ? "Celda Capacitora de Nanitos" : "Nanite Capacitor Cell");
        add.accept(it + "nanite_excavation_lattice", es ? "Red de Excavación de Nanitos" : "Nanite Excavation Lattice");

        // Both branches below must emit the same key set, and each %s must take the same arguments
        // in the same order. Otherwise one language would show a raw key or mismatched values.
        String t = "tooltip.voidminersremastered.";
        String msg = "client_message.voidminersremastered.";
        if (es) {
            add.accept(t + "nanite_spire.description", "Aplica sus efectos a todos los jugadores dentro de un cubo alrededor de la estructura.");
            add.accept(t + "nanite_spire.radius", "Radio: %s bloques (cubo)");
            add.accept(t + "nanite_tether.description", "Aplica sus efectos solo a quien colocó el controlador, sin límite de distancia ni de dimensión.");
            add.accept(t + "nanite_tether.chunk_loaded", "Solo funciona mientras el chunk del enlace esté cargado.");
            add.accept(t + "nanite_tether.charging", "Recarga de forma inalámbrica el equipo de nanitos de su dueño.");
            add.accept(t + "nanite_beacon.max_level", "Nivel máximo de efecto: %s");
            add.accept(t + "nanite_beacon.consumption", "Consumo: %s FE/t + %s FE/t por modificador activo");
            add.accept(t + "nanite_beacon.capacity", "Capacidad de energía: %s FE");
            add.accept(t + "nanite_beacon.status.no_power", "Sin energía");
            add.accept(t + "nanite_beacon.status.overheated", "Sobrecalentado");
            add.accept(t + "nanite_beacon.status.no_owner", "Sin dueño (vuelve a colocar el controlador)");
            add.accept(t + "nanite_beacon.show_structure", "Agáchate y haz clic derecho para ver la guía de la estructura.");
            add.accept(t + "nanite_beacon.usage", "Consumo: %s FE/t");
            add.accept(t + "nanite_beacon.owner", "Dueño: %s");
            add.accept(t + "nanite_beacon.radius", "Radio: %s bloques");
            add.accept(t + "nanite_beacon.no_effects", "Sin modificadores de efecto.");
            add.accept(t + "nanite_beacon.capped", " (%s colocados, limitado por el nivel)");
            add.accept(t + "nanite_beacon.null_modifiers", "Modificadores nulos: %s");
            add.accept(t + "nanite_modifier.effect", "Efecto: %s");
            add.accept(t + "nanite_modifier.stacking", "Cada copia suma un nivel (máx. %s, también limitado por el nivel de la estructura).");
            add.accept(t + "nanite_modifier.cost", "+%s FE/t mientras está activo");
            add.accept(t + "nanite_gear.energy", "Energía: %s / %s FE");
            add.accept(t + "nanite_gear.capacity_modules", "Celdas capacitoras: %s / %s");
            add.accept(t + "nanite_gear.area_modules", "Redes de excavación: %s / %s");
            add.accept(t + "nanite_gear.wireless", "Se recarga desde el Enlace de Nanitos de su dueño.");
            // %% prints a literal percent sign, so arguments 50 and 20 render as "Absorbe el 50%
            // del daño recibido (20 FE por punto)."
            add.accept(t + "nanite_armor.absorb", "Absorbe el %s%% del daño recibido (%s FE por punto).");
            add.accept(t + "nanite_excavator.area", "Minado en área: %sx%s (agáchate para un solo bloque).");
            add.accept(t + "nanite_excavator.cost", "%s FE por bloque");
            add.accept(t + "nanite_module.area", "Aumenta en 1 el radio de minado de la Excavadora de Nanitos (máx. %s).");
            add.accept(t + "nanite_module.capacity", "+%s FE de capacidad para equipo de nanitos (máx. %s).");
            add.accept(t + "nanite_module.howto", "Sostén el equipo en la mano secundaria y usa el módulo para instalarlo.");
            add.accept(msg + "nanite_module.installed", "Módulo instalado en %s");
            add.accept(msg + "nanite_module.full", "No caben más módulos de este tipo.");
            add.accept(msg + "nanite_module.incompatible", "Este módulo no sirve para ese objeto.");
        } else {
            // Mirrors the Spanish branch key for key. Any new key added to one branch needs a
            // matching entry in the other.
            add.accept(t + "nanite_spire.description", "Applies its effects to every player inside a cube around the structure.");
            add.accept(t + "nanite_spire.radius", "Radius: %s blocks (cube)");
            add.accept(t + "nanite_tether.description", "Applies its effects only to whoever placed the controller, with no distance or dimension limit.");
            add.accept(t + "nanite_tether.chunk_loaded", "Only works while the tether's chunk is loaded.");
            add.accept(t + "nanite_tether.charging", "Wirelessly recharges its owner's nanite gear.");
            add.accept(t + "nanite_beacon.max_level", "Max effect level: %s");
            add.accept(t + "nanite_beacon.consumption", "Usage: %s FE/t + %s FE/t per active modifier");
            add.accept(t + "nanite_beacon.capacity", "Energy capacity: %s FE");
            add.accept(t + "nanite_beacon.status.no_power", "No power");
            add.accept(t + "nanite_beacon.status.overheated", "Overheated");
            add.accept(t + "nanite_beacon.status.no_owner", "No owner (place the controller again)");
            add.accept(t + "nanite_beacon.show_structure", "Sneak + right click to show the structure guide.");
            add.accept(t + "nanite_beacon.usage", "Usage: %s FE/t");
            add.accept(t + "nanite_beacon.owner", "Owner: %s");
            add.accept(t + "nanite_beacon.radius", "Radius: %s blocks");
            add.accept(t + "nanite_beacon.no_effects", "No effect modifiers.");
            add.accept(t + "nanite_beacon.capped", " (%s placed, capped by the tier)");
            add.accept(t + "nanite_beacon.null_modifiers", "Null modifiers: %s");
            add.accept(t + "nanite_modifier.effect", "Effect: %s");
            add.accept(t + "nanite_modifier.stacking", "Each copy adds one level (max %s, also capped by the structure tier).");
            add.accept(t + "nanite_modifier.cost", "+%s FE/t while active");
            add.accept(t + "nanite_gear.energy", "Energy: %s / %s FE");
            add.accept(t + "nanite_gear.capacity_modules", "Capacitor cells: %s / %s");
            add.accept(t + "nanite_gear.area_modules", "Excavation lattices: %s / %s");
            add.accept(t + "nanite_gear.wireless", "Recharges from its owner's Nanite Tether.");
            // This string takes two arguments, the absorbed percentage first and the FE cost per
            // point second, in the same order as the Spanish text.
            add.accept(t + "nanite_armor.absorb", "Absorbs %s%% of incoming damage (%s FE per point).");
            add.accept(t + "nanite_excavator.area", "Area mining: %sx%s (sneak for a single block).");
            add.accept(t + "nanite_excavator.cost", "%s FE per block");
            add.accept(t + "nanite_module.area", "Adds 1 to the Nanite Excavator's mining radius (max %s).");
            add.accept(t + "nanite_module.capacity", "+%s FE capacity for nanite gear (max %s).");
            add.accept(t + "nanite_module.howto", "Hold the gear in your off hand and use the module to install it.");
            add.accept(msg + "nanite_module.installed", "Module installed in %s");
            add.accept(msg + "nanite_module.full", "No room for more modules of this type.");
            add.accept(msg + "nanite_module.incompatible", "This module does not fit that item.");
        }
    }

    @Override
    public boolean ownsModels(Identifier id) {
        // getOptional is empty for an id missing from a registry, so such ids count as false. The
        // id is tried as a block first and then as an item, and ownership holds if either
        // predicate accepts it.
        return BuiltInRegistries.BLOCK.getOptional(id).map(NanobotContent::ownsBlock).orElse(false)
                || BuiltInRegistries.ITEM.getOptional(id).map(NanobotContent::ownsItem).orElse(false);
    }
}
