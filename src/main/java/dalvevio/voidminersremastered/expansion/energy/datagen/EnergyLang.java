/*
 * Builds the translation entries for the energy expansion and hands each key and text pair to the
 * supplied consumer, in English or Spanish. The public entry point walks every tier, naming each
 * machine kind and each tempest modifier by combining the tier's display name with the kind's own
 * name, then names the untiered cooling grades. It then adds a fixed block of texts from one of
 * two language methods, followed by the battery table, which holds both languages side by side in
 * each row. The only state shared is the two key-prefix constants, so the helpers can run in any
 * order without affecting each other. The output depends only on the language code and the enum
 * and tier data read while it runs.
 */
package dalvevio.voidminersremastered.expansion.energy.datagen;

import java.util.function.BiConsumer;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.block.TempestModifierBlock;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;

/**
 * English and Spanish names for the tiered energy machines, tempest modifiers and cooling
 * blocks, plus the storm parts, heat tooltips, battery GUI and upgrade card texts.
 */
public final class EnergyLang {

    /**
     * Namespace embedded in every translation key built here, so changing it renames every key
     * this class emits at once.
     */
    private static final String MODID = "voidminersremastered";

    /**
     * Prefix for block names, ending in a dot so a block id can be appended directly, giving keys
     * of the form block.voidminersremastered.<id>.
     */
    private static final String BLOCK = "block." + MODID + ".";

    /**
     * Only static helpers live here, so instances are never needed.
     */
    private EnergyLang() {}

    /**
     * Emits every entry for one language through the consumer: tiered machines and modifiers
     * first, then cooling grades, then the fixed texts and the battery table. Nothing is returned
     * and no key is checked for duplicates, so any duplicate handling is left to the consumer.
     */
    public static void add(String lang, BiConsumer<String, String> add) {
        // Only the exact code "es" selects Spanish. Calling equals on the literal keeps a null
        // language from throwing, and null or any other code, such as "es_es" or "fr", falls
        // through to English.
        boolean es = "es".equals(lang);
        // Every tier produces one name per machine kind and one per tempest modifier type, so the
        // number of tiered entries is the tier count times the sum of both enum sizes.
        for (String tier : VoidMinersRemastered.TIERS) {
            // The same display name feeds both languages. In Spanish it is placed after "de"
            // instead of before the noun.
            String tierName = EnergyUtil.tierDisplayName(tier);
            // The ultimate tier switches the Spanish pattern from "<name> de <tier>" to "<name>
            // Definitivo", so the tier's display name is dropped for that tier in Spanish.
            boolean ultimate = "ultimate".equals(tier);
            // The block id comes from the kind itself for each tier, so the key follows whatever
            // naming the enum applies.
            for (MachineKind kind : MachineKind.values()) {
                // The void reservoir keeps the English pattern even in Spanish. For a Spanish
                // request it yields tierName, a space and nameEn. Any other kind named X in
                // Spanish yields "X de T" for a tier shown as T, or "X Definitivo" on the ultimate
                // tier.
                add.accept(BLOCK + kind.blockId(tier), es && kind != MachineKind.VOID_RESERVOIR
                        ? spanish(kind.nameEs, tierName, ultimate) : tierName + " " + kind.nameEn);
            }
            // Unlike the machines, the modifier key is assembled here as tier, underscore and
            // suffix. No type is exempt from the Spanish pattern, so every modifier gets a
            // translated name.
            for (TempestModifierBlock.Type type : TempestModifierBlock.Type.values()) {
                add.accept(BLOCK + tier + "_" + type.suffix,
                        es ? spanish(type.nameEs, tierName, ultimate) : tierName + " " + type.nameEn);
            }
        }
        // Cooling grades are not tiered, so each grade is named once, outside the tier loop, and
        // takes its Spanish or English name unchanged with no tier wording.
        for (CoolingBlock.Grade grade : CoolingBlock.Grade.values()) {
            add.accept(BLOCK + grade.blockId(), es ? grade.nameEs : grade.nameEn);
        }

        // Only one of the two fixed-text methods runs. Both must cover the same keys, or the
        // missing key has no text in that language.
        if (es) spanish(add); else english(add);
        // Runs for both languages because each row of the table carries both translations. The
        // flag only chooses the column.
        battery(add, es);
    }

    /**
     * Holds the battery, face configuration, wireless charging and upgrade card texts as one
     * table, so adding a key means adding a single row with both languages.
     */
    private static void battery(BiConsumer<String, String> add, boolean es) {
        // Each row is key, English, Spanish, in that order, and must have at least three entries,
        // because the loop reads index 2 for Spanish and index 1 for English. A row with fewer
        // entries throws ArrayIndexOutOfBoundsException when the loop reaches it. Both columns of
        // a row should carry the same count and order of %s placeholders, as in "%s face: %s" and
        // "Cara %s: %s", since they are filled from the same arguments. The doubled percent in the
        // heat row stands for one literal percent sign in format-style strings.
        String[][] k = {
            {BLOCK + "void_cell", "Void Cell", "Celda del Vacío"},
            {"tooltip." + MODID + ".energy.part.void_cell",
                "Storage core of the Void Battery.", "Núcleo de almacenamiento de la Void Battery."},
            {"tooltip." + MODID + ".energy.hover.void_reservoir",
                "Multiblock battery. Right-click for its GUI. Any exterior face of the "
                    + "structure works as input, output or both, set per side in the GUI "
                    + "or with the Face Configurator.",
                "Batería multibloque. Clic derecho para abrir su GUI. Cualquier cara exterior de "
                    + "la estructura funciona como entrada, salida o ambas, según el lado, "
                    + "en la GUI o con el Configurador de Caras."},
            {"tooltip." + MODID + ".energy.hover.transfer",
                "Transfer: %s/t", "Transferencia: %s/t"},
            {"client_message." + MODID + ".energy.face",
                "%s face: %s", "Cara %s: %s"},
            {"tooltip." + MODID + ".energy.face.input", "Input", "Entrada"},
            {"tooltip." + MODID + ".energy.face.output", "Output", "Salida"},
            {"tooltip." + MODID + ".energy.face.both", "In/Out", "Entrada/Salida"},
            {"tooltip." + MODID + ".energy.face.none", "Closed", "Cerrada"},
            {"tooltip." + MODID + ".energy.faces", "⇄ FACES:", "⇄ CARAS:"},
            {"tooltip." + MODID + ".energy.transfer",
                "Max transfer: %s", "Transferencia máxima: %s"},
            {"tooltip." + MODID + ".energy.io",
                "In: %s  Out: %s", "Entra: %s  Sale: %s"},
            {"gui." + MODID + ".battery.stored", "STORED", "ALMACENADO"},
            {"gui." + MODID + ".battery.capacity", "CAPACITY", "CAPACIDAD"},
            {"gui." + MODID + ".battery.charge", "CHARGE", "CARGA"},
            {"gui." + MODID + ".battery.flow", "NET FLOW (20 ticks)", "FLUJO NETO (20 ticks)"},
            {"gui." + MODID + ".battery.time_full", "Full in %s", "Llena en %s"},
            {"gui." + MODID + ".battery.time_empty", "Empty in %s", "Vacía en %s"},
            {"gui." + MODID + ".battery.stable", "Stable", "Estable"},
            {"gui." + MODID + ".battery.is_full", "Full", "Llena"},
            {"gui." + MODID + ".battery.structure_ok", "Structure complete", "Estructura completa"},
            {"gui." + MODID + ".battery.structure_missing",
                "Incomplete: %s blocks missing", "Incompleta: faltan %s bloques"},
            {"gui." + MODID + ".battery.heat",
                "Heat %s%%  Cooling %s", "Calor %s%%  Refrigeración %s"},
            {"gui." + MODID + ".battery.faces", "FACE CONFIGURATION", "CONFIGURACIÓN DE CARAS"},
            {"gui." + MODID + ".battery.quick", "Quick set", "Ajuste rápido"},
            {"gui." + MODID + ".battery.transfer", "Max transfer", "Transferencia máx."},
            {"gui." + MODID + ".battery.transfer_value", "%s/t", "%s/t"},
            {"gui." + MODID + ".battery.bar_title", "Stored energy", "Energía almacenada"},
            {"gui." + MODID + ".battery.face_tip",
                "Click to cycle: Input, Output, In/Out, Closed",
                "Clic para alternar: Entrada, Salida, Entrada/Salida, Cerrada"},
            {"gui." + MODID + ".battery.face_whole",
                "Applies to every block of that side of the structure: cables and pipes can "
                    + "connect to any exterior block.",
                "Se aplica a todos los bloques de ese lado de la estructura: cables y "
                    + "tuberías pueden conectarse a cualquier bloque exterior."},
            {"gui." + MODID + ".battery.face.top", "Top", "Arriba"},
            {"gui." + MODID + ".battery.face.bottom", "Bottom", "Abajo"},
            {"gui." + MODID + ".battery.face.front", "Front", "Frente"},
            {"gui." + MODID + ".battery.face.back", "Back", "Atrás"},
            {"gui." + MODID + ".battery.face.left", "Left", "Izquierda"},
            {"gui." + MODID + ".battery.face.right", "Right", "Derecha"},
            {"gui." + MODID + ".battery.mode.input",
                "Input (accepts energy)", "Entrada (acepta energía)"},
            {"gui." + MODID + ".battery.mode.output",
                "Output (sends energy out)", "Salida (envía energía)"},
            {"gui." + MODID + ".battery.mode.both",
                "In/Out (passive both ways)", "Entrada/Salida (pasiva en ambos sentidos)"},
            {"gui." + MODID + ".battery.mode.none", "Closed", "Cerrada"},
            {"gui." + MODID + ".battery.all_closed", "Close all faces", "Cerrar todas las caras"},
            {"gui." + MODID + ".battery.all_in",
                "Set all faces to input", "Todas las caras como entrada"},
            {"gui." + MODID + ".battery.all_out",
                "Set all faces to output", "Todas las caras como salida"},
            {"gui." + MODID + ".battery.all_closed.short", "Off", "Off"},
            {"gui." + MODID + ".battery.all_in.short", "In", "Ent"},
            {"item." + MODID + ".infinite_range_card",
                "Infinite Range Card", "Tarjeta de Alcance Infinito"},
            {"item." + MODID + ".dimensional_card",
                "Dimensional Card", "Tarjeta Dimensional"},
            {"tooltip." + MODID + ".energy.card.infinite_range_card",
                "Void Battery upgrade: wireless charging works at any distance in the "
                    + "same dimension.",
                "Mejora de la Void Battery: la carga inalámbrica funciona a cualquier "
                    + "distancia en la misma dimensión."},
            {"tooltip." + MODID + ".energy.card.dimensional_card",
                "Void Battery upgrade: wireless charging works across dimensions "
                    + "(includes infinite range).",
                "Mejora de la Void Battery: la carga inalámbrica funciona entre dimensiones "
                    + "(incluye alcance infinito)."},
            {"tooltip." + MODID + ".energy.card.usage",
                "Place it in a card slot of the Void Battery. It also keeps the battery "
                    + "chunk loaded.",
                "Colócala en una ranura de tarjeta de la Void Battery. También mantiene cargado "
                    + "el chunk de la batería."},
            {"gui." + MODID + ".battery.tab_energy", "Energy", "Energía"},
            {"gui." + MODID + ".battery.tab_wireless", "Wireless", "Inalámbrico"},
            {"gui." + MODID + ".battery.tab_energy_tip",
                "Energy, history and face configuration",
                "Energía, historial y configuración de caras"},
            {"gui." + MODID + ".battery.tab_wireless_tip",
                "Wireless player charging and upgrade cards",
                "Carga inalámbrica de jugadores y tarjetas de mejora"},
            {"gui." + MODID + ".battery.wireless_caption",
                "WIRELESS CHARGING", "CARGA INALÁMBRICA"},
            {"gui." + MODID + ".battery.you", "for you", "para ti"},
            {"gui." + MODID + ".battery.on", "ON", "SÍ"},
            {"gui." + MODID + ".battery.off", "OFF", "NO"},
            {"gui." + MODID + ".battery.wireless_disabled",
                "OFF (config)", "OFF (config)"},
            {"gui." + MODID + ".battery.wireless_disabled_tip",
                "Wireless charging is disabled in the config.",
                "La carga inalámbrica está desactivada en la configuración."},
            {"gui." + MODID + ".battery.toggle_on_tip",
                "You are being charged by this battery.",
                "Esta batería te está cargando."},
            {"gui." + MODID + ".battery.toggle_off_tip",
                "You are not subscribed to this battery.",
                "No estás suscrito a esta batería."},
            {"gui." + MODID + ".battery.toggle_tip",
                "Click to turn it on or off, only for you.",
                "Haz clic para activarlo o desactivarlo, solo para ti."},
            {"gui." + MODID + ".battery.what_charged",
                "Charges every energy item you carry: inventory, hotbar, "
                    + "armor, offhand and Curios.",
                "Carga todos los objetos con energía que llevas: inventario, hotbar, "
                    + "armadura, mano secundaria y Curios."},
            {"gui." + MODID + ".battery.range_dimensional", "Dimensional", "Dimensional"},
            {"gui." + MODID + ".battery.range_infinite", "Infinite range", "Alcance infinito"},
            {"gui." + MODID + ".battery.range_local", "Local: %s chunks", "Local: %s chunks"},
            {"gui." + MODID + ".battery.chunk_needs_card", "Needs a card", "Necesita tarjeta"},
            {"gui." + MODID + ".battery.chunk_config_off", "Off (config)", "Off (config)"},
            {"gui." + MODID + ".battery.row_range", "Range", "Alcance"},
            {"gui." + MODID + ".battery.row_chunks", "Chunk loading", "Carga de chunks"},
            {"gui." + MODID + ".battery.row_subscribed", "Subscribed", "Suscritos"},
            {"gui." + MODID + ".battery.row_output", "To players", "A jugadores"},
            {"gui." + MODID + ".battery.status_title", "Wireless status", "Estado inalámbrico"},
            {"gui." + MODID + ".battery.status_range",
                "Without cards: %s chunks, same dimension, only while this chunk is "
                    + "loaded.",
                "Sin tarjetas: %s chunks, misma dimensión, solo mientras este chunk "
                    + "esté cargado."},
            {"gui." + MODID + ".battery.status_output",
                "Sending %s FE/t to players", "Enviando %s FE/t a jugadores"},
            {"gui." + MODID + ".battery.cards", "UPGRADE CARDS", "TARJETAS DE MEJORA"},
            {"gui." + MODID + ".battery.card_infinite", "INFINITE", "INFINITO"},
            {"gui." + MODID + ".battery.card_dimensional", "DIMENSIONAL", "DIMENSIONAL"},
            {"gui." + MODID + ".battery.cards_hint",
                "Cards extend the range and keep this chunk loaded.",
                "Las tarjetas amplían el alcance y mantienen este chunk cargado."},
            {"gui." + MODID + ".battery.slot_empty",
                "Empty card slot", "Ranura de tarjeta vacía"},
            {"gui." + MODID + ".battery.graph_stored", "STORED", "ALMAC."},
            {"gui." + MODID + ".battery.graph_flow", "FLOW", "FLUJO"},
            {"gui." + MODID + ".battery.graph_tip",
                "History of the last %s seconds", "Historial de los últimos %s segundos"},
            {"gui." + MODID + ".battery.structure_tip",
                "Sneak + right-click the controller for a guide.",
                "Agáchate y haz clic derecho en el controlador para ver una guía."},
            {"gui." + MODID + ".battery.face_short.top", "TOP", "SUP"},
            {"gui." + MODID + ".battery.face_short.bottom", "BOT", "INF"},
            {"gui." + MODID + ".battery.face_short.front", "FRT", "FRE"},
            {"gui." + MODID + ".battery.face_short.back", "BCK", "ATR"},
            {"gui." + MODID + ".battery.face_short.left", "LFT", "IZQ"},
            {"gui." + MODID + ".battery.face_short.right", "RGT", "DER"},
            {"gui." + MODID + ".battery.all_out.short", "Out", "Sal"},
        };
        // Picks the column by the flag. The key in column 0 is shared by both languages.
        for (String[] row : k) add.accept(row[0], es ? row[2] : row[1]);
    }

    /**
     * Builds a tiered Spanish name with the noun first. For name "X" and tier "T" it returns "X de
     * T", or "X Definitivo" when ultimate is true, in which case tierName is ignored.
     */
    private static String spanish(String name, String tierName, boolean ultimate) {
        return ultimate ? name + " Definitivo" : name + " de " + tierName;
    }

    /**
     * English fixed texts for the storm collector parts, heat and cooling tooltips, machine status
     * lines and weather readouts. The key list mirrors the Spanish method one to one.
     */
    private static void english(BiConsumer<String, String> add) {
        // The conduit and spire get fixed, untiered block names, so they are added here instead of
        // in the tier loop.
        add.accept(BLOCK + "storm_conduit", "Storm Conduit");
        add.accept(BLOCK + "storm_spire", "Storm Spire");
        add.accept("tooltip." + MODID + ".energy.part.storm_conduit",
            "Mast of the Tempest Collector.");
        add.accept("tooltip." + MODID + ".energy.part.storm_spire",
            "Tip of the Tempest Collector, lightning lands here.");
        // The %s takes the per-tick bonus added while it rains. The ion siphon entry below uses
        // the same single placeholder.
        add.accept("tooltip." + MODID + ".energy.rainfall_condenser",
            "+%s/t while it rains on the Tempest Collector");
        add.accept("tooltip." + MODID + ".energy.ion_siphon",
            "+%s/t in any weather while installed in a Tempest Collector");
        add.accept("tooltip." + MODID + ".energy.tempest_slot",
            "Goes in a modifier slot of a Tempest Collector.");
        // One placeholder for the cooling value. The slot line that follows it takes no arguments.
        add.accept("tooltip." + MODID + ".cooling.power", "Cooling power: %s");
        add.accept("tooltip." + MODID + ".cooling.slot",
            "Goes in any modifier slot (miners, solar panels, generators, beacons).");
        // The trailing space is part of the value, as it is in the cooling label below, and the
        // Spanish versions keep it too.
        add.accept("tooltip." + MODID + ".heat", "🔥 HEAT: ");
        add.accept("tooltip." + MODID + ".heat.cooling", "❄ COOLING: ");
        // The single %s shows the reduced output. The Spanish text places it after "al", so the
        // argument must read correctly in both phrasings.
        add.accept("tooltip." + MODID + ".heat.penalty",
            "Overheating! Output reduced to %s. Add coolant vents.");
        // Status labels share the energy.status prefix. Each must exist in both fixed-text methods
        // so every status shows text in either language.
        add.accept("tooltip." + MODID + ".energy.status.working", "WORKING");
        add.accept("tooltip." + MODID + ".energy.status.waiting", "WAITING FOR A SOURCE");
        add.accept("tooltip." + MODID + ".energy.status.power_full", "POWER BUFFER FULL");
        add.accept("tooltip." + MODID + ".energy.status.structure_incomplete",
            "STRUCTURE INCOMPLETE");
        add.accept("tooltip." + MODID + ".energy.status.disabled", "DISABLED IN THE CONFIG");
        // The text ends with a colon because the missing blocks are listed after it. The Spanish
        // version ends the same way.
        add.accept("tooltip." + MODID + ".energy.missing",
            "Missing blocks (sneak + right-click the controller for a guide, or use the "
                + "Structure Builder):");
        add.accept("tooltip." + MODID + ".energy.slot",
            "Modifier slot (Null Modifier, coolant vent...)");
        add.accept("client_message." + MODID + ".energy.guide_on", "Structure guide shown");
        add.accept("client_message." + MODID + ".energy.guide_off", "Structure guide hidden");
        // One entry per weather state: clear, rain and thunder. The thunder text adds a lightning
        // symbol, which the Spanish keeps.
        add.accept("tooltip." + MODID + ".energy.weather.clear", "Weather: clear");
        add.accept("tooltip." + MODID + ".energy.weather.rain", "Weather: rain");
        add.accept("tooltip." + MODID + ".energy.weather.thunder", "Weather: thunderstorm ⚡");
        // Both per-strike keys, plain and hover, take one argument. The strikes and capture radius
        // lines take one each as well.
        add.accept("tooltip." + MODID + ".energy.per_strike", "Per strike: %s");
        add.accept("tooltip." + MODID + ".energy.strikes", "Strikes captured: %s");
        add.accept("tooltip." + MODID + ".energy.capture_radius",
            "Capture radius: %s blocks");
        // Two placeholders, rain first and ion second. The Spanish text keeps that order, so the
        // arguments line up in both languages.
        add.accept("tooltip." + MODID + ".energy.passive", "Passive: rain %s/t, ion %s/t");
        add.accept("tooltip." + MODID + ".energy.hover.per_strike", "Per lightning strike: %s");
        add.accept("tooltip." + MODID + ".energy.hover.capacity", "Capacity: %s");
        add.accept("tooltip." + MODID + ".energy.hover.generation", "Generation: %s/t");
        // Hover text for the collector itself takes no arguments, unlike the other hover entries,
        // which each take one.
        add.accept("tooltip." + MODID + ".energy.hover.tempest_collector",
            "Pulls lightning onto its Storm Spire during thunderstorms.");
    }

    /**
     * Spanish counterpart of the English fixed texts, with the same keys in the same order. It
     * shares the name spanish with the tier helper above and is told apart only by its single
     * consumer parameter.
     */
    private static void spanish(BiConsumer<String, String> add) {
        // Fixed Spanish block names for the two storm parts, since they carry no tier.
        add.accept(BLOCK + "storm_conduit", "Conducto de Tormenta");
        add.accept(BLOCK + "storm_spire", "Aguja de Tormenta");
        add.accept("tooltip." + MODID + ".energy.part.storm_conduit",
            "Mástil del Colector de Tempestades.");
        add.accept("tooltip." + MODID + ".energy.part.storm_spire",
            "Punta del Colector de Tempestades, los rayos caen aquí.");
        add.accept("tooltip." + MODID + ".energy.rainfall_condenser",
            "+%s/t mientras llueve sobre el Colector de Tempestades");
        add.accept("tooltip." + MODID + ".energy.ion_siphon",
            "+%s/t con cualquier clima mientras está en un Colector de Tempestades");
        add.accept("tooltip." + MODID + ".energy.tempest_slot",
            "Va en una ranura de modificador de un Colector de Tempestades.");
        add.accept("tooltip." + MODID + ".cooling.power", "Potencia de refrigeración: %s");
        add.accept("tooltip." + MODID + ".cooling.slot",
            "Va en cualquier ranura de modificador (mineros, paneles solares, "
                + "generadores, balizas).");
        add.accept("tooltip." + MODID + ".heat", "🔥 CALOR: ");
        add.accept("tooltip." + MODID + ".heat.cooling", "❄ REFRIGERACIÓN: ");
        // Keeps the same single %s as the English penalty text so one argument fills either
        // language.
        add.accept("tooltip." + MODID + ".heat.penalty",
            "¡Sobrecalentamiento! Producción reducida al %s. Añade ventilas refrigerantes.");
        add.accept("tooltip." + MODID + ".energy.status.working", "FUNCIONANDO");
        add.accept("tooltip." + MODID + ".energy.status.waiting", "ESPERANDO UNA FUENTE");
        // Status texts stay in capitals to match the English labels for the same keys.
        add.accept("tooltip." + MODID + ".energy.status.power_full", "BÚFER DE ENERGÍA LLENO");
        add.accept("tooltip." + MODID + ".energy.status.structure_incomplete",
            "ESTRUCTURA INCOMPLETA");
        add.accept("tooltip." + MODID + ".energy.status.disabled",
            "DESACTIVADO EN LA CONFIGURACIÓN");
        add.accept("tooltip." + MODID + ".energy.missing",
            "Bloques que faltan (agachado + clic derecho en el controlador para ver una guía, "
                + "o usa el Constructor de Estructuras):");
        add.accept("tooltip." + MODID + ".energy.slot",
            "Ranura de modificador (Modificador Nulo, ventila refrigerante...)");
        // Shown as client messages, not tooltips, when the structure guide is toggled, so both
        // states need a text in each language.
        add.accept("client_message." + MODID + ".energy.guide_on", "Guía de la estructura visible");
        add.accept("client_message." + MODID + ".energy.guide_off", "Guía de la estructura oculta");
        add.accept("tooltip." + MODID + ".energy.weather.clear", "Clima: despejado");
        add.accept("tooltip." + MODID + ".energy.weather.rain", "Clima: lluvia");
        add.accept("tooltip." + MODID + ".energy.weather.thunder", "Clima: tormenta eléctrica ⚡");
        add.accept("tooltip." + MODID + ".energy.per_strike", "Por rayo: %s");
        add.accept("tooltip." + MODID + ".energy.strikes", "Rayos capturados: %s");
        add.accept("tooltip." + MODID + ".energy.capture_radius",
            "Radio de captura: %s bloques");
        // Rain comes first and ion second, matching the English argument order.
        add.accept("tooltip." + MODID + ".energy.passive", "Pasiva: lluvia %s/t, iones %s/t");
        add.accept("tooltip." + MODID + ".energy.hover.per_strike", "Por rayo: %s");
        add.accept("tooltip." + MODID + ".energy.hover.capacity", "Capacidad: %s");
        add.accept("tooltip." + MODID + ".energy.hover.generation", "Generación: %s/t");
        add.accept("tooltip." + MODID + ".energy.hover.tempest_collector",
            "Atrae los rayos a su Aguja de Tormenta durante las tormentas eléctricas.");
    }
}
