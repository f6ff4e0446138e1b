/*
 * Defines a wearable nanite armor piece. Its attributes, enchantability and equip slot, sound and
 * asset come from an ArmorMaterial and ArmorType, and its energy storage comes from the NaniteGear
 * helpers. The item bar shows stored energy through NaniteGear.barWidth, and the tooltip reads
 * NanobotConfig and the feature flag each time it is built.
 */
package dalvevio.voidminersremastered.expansion.nanobot.item;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;

/**
 * A nanite armor piece. It stores energy, shown on its bar, and its tooltip lists the share of
 * damage each piece absorbs and the energy spent per point of damage.
 */
public class NaniteArmorItem extends Item implements NaniteGear {
    public NaniteArmorItem(ArmorMaterial material, ArmorType type, Properties properties) {
        super(armorProperties(material, type, properties));
    }

    /**
     * This is a static helper because the properties must be complete before they reach the Item
     * constructor; the Equippable component binds the item to the type's slot and to the
     * material's sound and model asset.
     */
    private static Properties armorProperties(ArmorMaterial material, ArmorType type, Properties properties) {
        return properties
                .attributes(material.createAttributes(type))
                .enchantable(material.enchantmentValue())
                .component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot())
                        .setEquipSound(material.equipSound())
                        .setAsset(material.assetId())
                        .build());
    }

    @Override
    public int baseCapacity() {
        return NanobotConfig.get().ARMOR_ENERGY_CAPACITY;
    }

    @Override
    public String featureKey() {
        return "nanobot_gear.armor";
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // Always true, so the energy bar stays visible even when the stack is full or empty.
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return NaniteGear.barWidth(stack);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return BAR_COLOR;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        NanobotConfig cfg = NanobotConfig.get();
        // ARMOR_ABSORB_PER_PIECE is scaled by 100 and rounded, so 0.25 appears as 25.
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.nanite_armor.absorb",
                        Math.round(cfg.ARMOR_ABSORB_PER_PIECE * 100), cfg.ARMOR_ENERGY_PER_DAMAGE)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        NaniteGear.appendEnergyTooltip(stack, tooltipAdder);
        // The disabled warning is added after the energy lines, which still show while the feature
        // is off.
        if (!FeatureConfig.isEnabled(featureKey())) {
            tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.feature_disabled")
                    .withStyle(ChatFormatting.RED));
        }
        super.appendHoverText(stack, context, display, tooltipAdder, tooltipFlag);
    }
}
