/*
 * Writes one language file for the locale it is built with, taking the English or Spanish column
 * for every key. Names for the crystal and solar sets are built per tier from the set name, then
 * fixed texts come from a table of key, English and Spanish rows, then the six export side names.
 * Last, each expansion module adds its own entries through addTranslations, given the two-letter
 * code and this provider's add method. The locale decides only which column is used: any code
 * other than "es" gets the English texts.
 */
package dalvevio.voidminersremastered.datagen;

import dalvevio.voidminersremastered.expansion.ExpansionModules;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.SolarSet;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * One language file, en_us or es_es: the names of the base blocks and items, the base texts, and
 * every module's {@code addTranslations} with the short code ("en" / "es") the modules expect.
 */
public class ModLanguageProvider extends LanguageProvider {
    /**
     * Key prefixes for blocks, items, tooltips and messages; each key is a prefix plus a registry
     * path or text id.
     */
    private static final String B = "block.voidminersremastered.";
    private static final String I = "item.voidminersremastered.";
    private static final String T = "tooltip.voidminersremastered.";
    private static final String M = "message.voidminersremastered.";

    /** "en" or "es": the part of the locale before the underscore. */
    private final String lang;

    public ModLanguageProvider(PackOutput output, String locale) {
        super(output, "voidminersremastered", locale);
        // The locale must contain an underscore: "es_es" gives "es", while a locale without one
        // makes substring throw.
        this.lang = locale.substring(0, locale.indexOf('_'));
    }

    @Override
    protected void addTranslations() {
        boolean es = lang.equals("es");
        for (CrystalSet set : CrystalSet.sets()) {
            // Spanish puts the tier after the noun; the ultimate tier takes "Definitivo" instead.
            String tier = Character.toUpperCase(set.name.charAt(0)) + set.name.substring(1);
            String of = set.name.equals("ultimate") ? " Definitivo" : " de " + tier;
            add(B + set.name + "_miner", es ? "Minero del Vacío" + of : tier + " Void Miner");
            add(B + set.name + "_frame", es ? "Marco" + of : tier + " Frame");
            add(B + set.name + "_energy_modifier", es ? "Modificador de Energía" + of : tier + " Energy Modifier");
            add(B + set.name + "_speed_modifier", es ? "Modificador de Velocidad" + of : tier + " Speed Modifier");
            add(B + set.name + "_item_modifier", es ? "Modificador de Objetos" + of : tier + " Item Modifier");
            add(B + set.name + "_crystal_block", es ? "Bloque de Cristal" + of : tier + " Crystal Block");
            // Some sets have no crystal item, and no key is written for them.
            if (set.CRYSTAL != null) add(I + set.name + "_crystal", es ? "Cristal" + of : tier + " Crystal");
        }
        for (SolarSet set : SolarSet.sets()) {
            String tier = Character.toUpperCase(set.name.charAt(0)) + set.name.substring(1);
            String of = set.name.equals("ultimate") ? " Definitivo" : " de " + tier;
            // Solar keys put "solar_" before the tier, such as
            // "block.voidminersremastered.solar_rubetine_panel".
            String prefix = B + "solar_" + set.name;
            add(prefix + "_panel", es ? "Panel Solar" + of : tier + " Solar Panel");
            add(prefix + "_frame", es ? "Marco Solar" + of : tier + " Solar Frame");
            add(prefix + "_efficiency_modifier", es ? "Modificador de Eficiencia" + of : tier + " Efficiency Modifier");
            add(prefix + "_weather_modifier", es ? "Modificador Climático" + of : tier + " Weather Modifier");
        }
        // Each row is {key, English, Spanish}; both columns keep the same %s placeholders in order.
        String[][] rows = {
            {"itemGroup.voidminersremastered", "Void Miners Remastered", "Void Miners Remastered"},
            {B + "null_modifier", "Null Modifier", "Modificador Nulo"},
            {B + "glass_panel", "Glass Panel", "Panel de Vidrio"},
            {B + "frame_base", "Frame Base", "Base de Marco"},
            {B + "structure_panel", "Structure Panel", "Panel de Estructura"},
            {I + "structure_builder", "Structure Builder", "Constructor de Estructuras"},
            {I + "structure_deconstructor", "Structure Deconstructor", "Deconstructor de Estructuras"},
            {I + "face_configurator", "Face Configurator", "Configurador de Caras"},
            {I + "storage_upgrade_mk1", "Storage Upgrade MK1", "Mejora de Almacenamiento MK1"},
            {I + "storage_upgrade_mk2", "Storage Upgrade MK2", "Mejora de Almacenamiento MK2"},
            {I + "storage_upgrade_mk3", "Storage Upgrade MK3", "Mejora de Almacenamiento MK3"},
            {I + "ultimate_stellar_core", "Ultimate Stellar Core", "Núcleo Estelar Definitivo"},
            {T + "feature_disabled", "Disabled in the config", "Desactivado en la configuración"},
            {T + "controller.hover.capacity", "Energy buffer: %s FE", "Búfer de energía: %s FE"},
            {T + "controller.hover.usage", "Uses %s FE/t", "Consume %s FE/t"},
            {T + "controller.hover.duration", "Cycle: %s ticks", "Ciclo: %s ticks"},
            {T + "controller.status.status", "STATUS: ", "ESTADO: "},
            {T + "controller.status.working", "WORKING", "FUNCIONANDO"},
            {T + "controller.status.structure_incomplete", "STRUCTURE INCOMPLETE", "ESTRUCTURA INCOMPLETA"},
            {T + "controller.status.no_power", "NO POWER", "SIN ENERGÍA"},
            {T + "controller.status.output_full", "OUTPUT FULL", "SALIDA LLENA"},
            {T + "controller.halt_reason.structure_not_found", "Structure not found. Missing blocks:",
                "No se encuentra la estructura. Faltan bloques:"},
            {T + "controller.energy", "⚡ ENERGY: ", "⚡ ENERGÍA: "},
            {T + "controller.generation", "☀ GENERATION: ", "☀ GENERACIÓN: "},
            {T + "structure_deconstructor.instructions",
                "Right-click a formed controller to count its structure; sneak + right-click to remove it.",
                "Clic derecho en un controlador formado para contar su estructura; agáchate y haz clic derecho para quitarla."},
            {M + "deconstructor.no_structure", "No formed structure to remove.", "No hay ninguna estructura formada que quitar."},
            {M + "deconstructor.too_big", "Structure too big: %s blocks (max %s).",
                "Estructura demasiado grande: %s bloques (máx. %s)."},
            {M + "deconstructor.preview", "This structure has %s blocks.", "Esta estructura tiene %s bloques."},
            {M + "deconstructor.hint", "Sneak + right-click to remove it (the controller stays).",
                "Agáchate y haz clic derecho para quitarla (el controlador se queda)."},
            {M + "deconstructor.done", "Removed %s of %s blocks.", "Se quitaron %s de %s bloques."},
            // Shared by the expansions' structure builders and generators.
            {T + "structure_builder.unable_to_place_multiblock.1", "Some blocks are in the way of the structure.",
                "Hay bloques que estorban a la estructura."},
            {T + "structure_builder.unable_to_place_multiblock.2", "Clear them and use the Structure Builder again.",
                "Quítalos y vuelve a usar el Constructor de Estructuras."},
            {T + "structure_builder.missing_block_in_inventory", "Missing blocks in your inventory:",
                "Faltan bloques en tu inventario:"},
            {T + "controller.export", "⇨ EXPORT: ", "⇨ EXPORTA: "},
            {T + "controller.export.all_sides", "all sides", "todos los lados"},
            {"client_message.voidminersremastered.export.all_sides", "Exporting to all sides", "Exportando por todos los lados"},
            {"client_message.voidminersremastered.export.enabled", "Exporting only to: %s", "Exportando solo por: %s"},
        };
        // Column 1 is English and column 2 Spanish; the key in column 0 is shared by both files.
        for (String[] row : rows) add(row[0], es ? row[2] : row[1]);
        // Direction names, as Direction.getName() gives them.
        String[][] sides = {{"down", "Down", "Abajo"}, {"up", "Up", "Arriba"}, {"north", "North", "Norte"},
            {"south", "South", "Sur"}, {"west", "West", "Oeste"}, {"east", "East", "Este"}};
        // Keys take the form "tooltip.voidminersremastered.controller.export.side.north", so they
        // can be built from a direction's lower-case name.
        for (String[] side : sides) add(T + "controller.export.side." + side[0], es ? side[2] : side[1]);
        // Modules run after the base entries, in ExpansionModules order, and receive the short
        // code rather than the full locale.
        ExpansionModules.forEach(module -> module.addTranslations(lang, this::add));
    }
}
