/*
 * Defines a catalyst item whose behaviour comes entirely from the mining-config entry named by its
 * id. Every accessor and the tooltip look those settings up afresh on each call rather than
 * caching them. When the entry is missing, accessors fall back to neutral values: 0 charges and
 * air as the target. The feature key, charge count and target item are what augment code reads to
 * decide whether and how a resonator acts on a miner's outputs.
 */
package dalvevio.voidminersremastered.expansion.mining.augment;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.mining.MiningConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class ResonatorItem extends Item {
    /**
     * Key into the mining config's resonator settings; also the suffix of the feature key.
     */
    private final String id;

    public ResonatorItem(Properties properties, String id) {
        super(properties);
        this.id = id;
    }

    /** The resonator id as written in the MiningConfig. */
    public String resonatorId() {
        return id;
    }

    /** The config feature key that gates this resonator. */
    public String featureKey() {
        // Feature gating lives under a shared prefix, so an id "x" is toggled by "catalysts.x".
        return "catalysts." + id;
    }

    public int chargesPerItem() {
        MiningConfig.ResonatorSettings settings = MiningConfig.get().resonator(id);
        // A missing entry yields 0 charges; any configured value below 1 is raised to 1, so a
        // config value of 0 still gives one charge per item.
        return settings == null ? 0 : Math.max(1, settings.chargesPerItem());
    }

    public Item target() {
        MiningConfig.ResonatorSettings settings = MiningConfig.get().resonator(id);
        if (settings == null) {
            return Items.AIR;
        }
        // tryParse returns null for a malformed id instead of throwing, and that case falls back
        // to air like a missing entry.
        Identifier targetId = Identifier.tryParse(settings.targetItem());
        return targetId == null ? Items.AIR : BuiltInRegistries.ITEM.getValue(targetId);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        MiningConfig.ResonatorSettings settings = MiningConfig.get().resonator(id);
        if (settings != null) {
            Component target = Component.translatable(target().getDescriptionId());
            // Guaranteed resonators advertise a forced output; the others show the multiplier with
            // one decimal, so 2.5 reads "2.5" and 3 reads "3.0".
            if (settings.guaranteed()) {
                tooltipAdder.accept(Component.translatable(
                        "tooltip.voidminersremastered.mining.resonator.guaranteed", target)
                        .withStyle(ChatFormatting.GOLD));
            } else {
                tooltipAdder.accept(Component.translatable(
                        "tooltip.voidminersremastered.mining.resonator.boost", target,
                        String.format("%.1f", settings.weightMultiplier()))
                        .withStyle(ChatFormatting.GOLD));
            }
            tooltipAdder.accept(Component.translatable(
                    "tooltip.voidminersremastered.mining.resonator.charges", chargesPerItem())
                    .withStyle(ChatFormatting.YELLOW));
        }
        // The usage line is added even without config settings, so the item always explains
        // itself.
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.mining.resonator.usage")
                .withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, display, tooltipAdder, tooltipFlag);
    }
}
