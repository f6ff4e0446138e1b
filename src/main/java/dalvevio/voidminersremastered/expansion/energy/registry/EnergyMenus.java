/*
 * Creates a menu type register under the voidminersremastered namespace and queues the void
 * battery menu in it. The register must be attached to the mod event bus before the entry
 * resolves.
 */
package dalvevio.voidminersremastered.expansion.energy.registry;

import dalvevio.voidminersremastered.expansion.energy.menu.VoidBatteryMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EnergyMenus {
    private EnergyMenus() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "voidminersremastered");

    public static final DeferredHolder<MenuType<?>, MenuType<VoidBatteryMenu>> VOID_BATTERY =
            MENUS.register("void_battery",
                    () -> IMenuTypeExtension.create(VoidBatteryMenu::new));
}
