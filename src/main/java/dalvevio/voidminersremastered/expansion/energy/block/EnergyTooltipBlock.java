package dalvevio.voidminersremastered.expansion.energy.block;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * A block that appends extra lines to its item's hover tooltip. Read by {@link EnergyBlockItem}.
 */
public interface EnergyTooltipBlock {
    /**
     * Lines added here appear before the item's own tooltip lines.
     */
    void appendEnergyTooltip(Consumer<Component> tooltip);
}
