package dalvevio.voidminersremastered.expansion;

import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * Una unidad autocontenida de contenido modular de VoidMiners Remastered.
 *
 * <p>Añadir un módulo = implementarlo y registrarlo en {@link ExpansionModules}.
 *
 * <p>Todos los métodos vienen por defecto sin nada: un módulo implementa únicamente lo que aporta.
 */
public interface ExpansionModule {

    /** Id corto del módulo. */
    String id();

    /** Declara las features del módulo. */
    default void declareFeatures() {
    }

    /** Carga la config del módulo. */
    default void loadConfig() {
    }

    /** Registro en el bus del mod. */
    default void register(IEventBus modBus) {
    }

    /** Common setup work. */
    default void commonSetup() {
    }

    /**
     * Aporta las traducciones del módulo para el idioma dado: {@code add.accept(key, texto)}.
     */
    default void addTranslations(String lang, BiConsumer<String, String> add) {
    }

    /** Block tags adicionales que el módulo aporta. */
    default void addBlockTags(BiConsumer<TagKey<Block>, Block> add) {
    }

    /** Item tags adicionales que el módulo aporta. */
    default void addItemTags(BiConsumer<TagKey<Item>, Item> add) {
    }

    /**
     * {@code true} para las rutas de modelo que pertenecen a este módulo.
     */
    default boolean ownsModels(Identifier id) {
        // By default a module claims no model paths, so ExpansionModules.ownsModels stays false
        // unless some module overrides this. A module that adds models and does not claim them is
        // treated as owning none.
        return false;
    }
}
