package dalvevio.voidminersremastered.expansion;

import java.util.List;
import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.creative.CreativeModule;
import dalvevio.voidminersremastered.expansion.energy.EnergyModule;
import dalvevio.voidminersremastered.expansion.mining.MiningModule;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotModule;

import net.minecraft.resources.Identifier;

/**
 * Registro explícito de los módulos de expansión.
 *
 * <p>Cada nuevo módulo se añade a {@link #ALL}.
 */
public final class ExpansionModules {
    /** Todos los módulos, en orden fijo. */
    public static final List<ExpansionModule> ALL = List.of(
            new EnergyModule(),
            new NanobotModule(),
            new MiningModule(),
            new CreativeModule()
    );

    /**
     * This class has no instances. The registry is the static ALL list.
     */
    private ExpansionModules() {}

    /** Algún módulo reclama esta ruta de modelo. */
    public static boolean ownsModels(Identifier id) {
        // Returns true as soon as one module claims the id, and false when none does.
        return ALL.stream().anyMatch(m -> m.ownsModels(id));
    }

    /** Ejecuta la acción sobre cada módulo registrado. */
    public static void forEach(Consumer<ExpansionModule> action) {
        // Modules run in the fixed order of ALL: energy, nanobot, mining, then creative.
        ALL.forEach(action);
    }
}
