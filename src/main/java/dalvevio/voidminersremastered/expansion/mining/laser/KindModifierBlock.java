package dalvevio.voidminersremastered.expansion.mining.laser;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.util.CustomColorUtil;
import dalvevio.voidminersremastered.world.block.ColoredBlock;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Shared base for the laser kind modifier blocks. Each one carries a fixed {@link #kind() MinerKind};
 * it is not keyed by tier and carries no config of its own.
 */
public class KindModifierBlock extends ColoredBlock {
    private final MinerKind kind;

    public KindModifierBlock(BlockBehaviour.Properties properties, CustomColorUtil color, MinerKind kind) {
        super(properties, color);
        this.kind = kind;
    }

    /**
     * The kind is fixed at construction and never changes for a given block.
     */
    public MinerKind kind() { return kind; }

    public void appendKindTooltip(Consumer<Component> tooltipAdder) {
        // The translation key is built from kind.id, so every MinerKind id needs a matching
        // kind_desc entry. The gray description always comes before the usage line.
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.mining.kind_desc." + kind.id)
                .withStyle(ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.mining.kind_modifier.usage")
                .withStyle(ChatFormatting.DARK_AQUA));
    }
}
