/*
 * Registers the mod's single creative tab under its own namespace and builds it lazily. The title
 * is a translation key, the icon is the Rubetine controller's item, and the displayed items are
 * filled by a call to FractalSubTabs.fillParent. The icon is a supplier, so the controller is not
 * resolved until an icon stack is actually requested.
 */
package dalvevio.voidminersremastered.init;

import dalvevio.voidminersremastered.expansion.creative.FractalSubTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The Void Miners creative tab. Its contents are those of its Fractal sub-tabs (see
 * {@link FractalSubTabs}).
 */
public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "voidminersremastered");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> VOIDMINERS = CREATIVE_MODE_TABS.register("voidminers",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.voidminersremastered"))
                    .icon(() -> new ItemStack(CrystalSet.RUBETINE.CONTROLLER.get()))
                    .displayItems(FractalSubTabs::fillParent)
                    .build());
}
