/*
 * Defines the nanite excavator, a multi-tool whose Tool component mines anything in the pickaxe,
 * axe, shovel and hoe tags at a configured speed and gives no drops for blocks beyond netherite
 * level. Two checks drive its behaviour: whether the feature key is enabled and, for speed and
 * item abilities, whether stored energy covers the cost of one block. On the server, mineBlock
 * spends that cost through NaniteGear.consume for each block with non-zero hardness. Damage and
 * mining speed are read from config once, when the item is constructed, while energy cost, radius
 * and feature state are read on each call.
 */
package dalvevio.voidminersremastered.expansion.nanobot.item;

import java.util.List;
import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * The nanite excavator: a netherite-tier multi-tool that spends energy for each block it mines.
 * Without the feature enabled or enough energy for a block, it mines at base speed and offers no
 * shovel or axe abilities. Area modules widen its mining area.
 */
public class NaniteExcavatorItem extends Item implements NaniteGear {
    /**
     * Only the material's attack damage bonus is used, added in createAttributes on top of the
     * configured damage.
     */
    private static final ToolMaterial MATERIAL = ToolMaterial.NETHERITE;

    public NaniteExcavatorItem(Properties properties) {
        // Subtracting 5.0F offsets the configured damage before the netherite bonus is added, so
        // EXCAVATOR_ATTACK_DAMAGE = 10 gives a main-hand modifier of 5 plus
        // MATERIAL.attackDamageBonus(); the -2.8F is added to base attack speed.
        super(properties
                .component(DataComponents.TOOL, createTool())
                .enchantable(15)
                .attributes(createAttributes(
                        NanobotConfig.get().EXCAVATOR_ATTACK_DAMAGE - 5.0F,
                        -2.8F)));
    }

    private static Tool createTool() {
        // The bootstrap lookup supplies tag holder sets while items are being constructed, and
        // getOrThrow throws if a tag cannot be resolved.
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        // The deny-drops rule comes first so that blocks too hard for netherite give no drops even
        // when they are also in a mineable tag; the trailing arguments set default speed 1.0, zero
        // durability damage per block and breaking in creative.
        float speed = NanobotConfig.get().EXCAVATOR_MINING_SPEED;
        // Mines whatever a pickaxe, axe, shovel or hoe can, at netherite harvest level.
        return new Tool(List.of(
                Tool.Rule.deniesDrops(blocks.getOrThrow(BlockTags.INCORRECT_FOR_NETHERITE_TOOL)),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_PICKAXE), speed),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_AXE), speed),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_SHOVEL), speed),
                Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_HOE), speed)
        ), 1.0F, 0, true);
    }

    /**
     * Uses the base modifier ids that Item provides, as vanilla weapons do, and applies both
     * modifiers only in the main hand.
     */
    private static ItemAttributeModifiers createAttributes(float attackDamage, float attackSpeed) {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage + MATERIAL.attackDamageBonus(),
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    @Override
    public int baseCapacity() {
        return NanobotConfig.get().EXCAVATOR_ENERGY_CAPACITY;
    }

    @Override
    public String featureKey() {
        return "nanobot_gear.excavator";
    }

    @Override
    public boolean acceptsAreaModules() {
        return true;
    }

    /** True when the feature is enabled and there is enough energy to mine one block. */
    public boolean isPowered(ItemStack stack) {
        // For example, with a cost of 50 per block, a stack holding 49 energy is unpowered.
        return FeatureConfig.isEnabled(featureKey())
                && NaniteGear.energy(stack) >= NanobotConfig.get().EXCAVATOR_ENERGY_PER_BLOCK;
    }

    /** Radius of the mining area: the configured base plus installed Area modules. Zero = single block. */
    public int areaRadius(ItemStack stack) {
        // The result is clamped at zero against a negative configured base; a base of 1 with 2
        // area modules gives radius 3, which is a 7x7 area.
        return Math.max(0, NanobotConfig.get().EXCAVATOR_BASE_AREA_RADIUS + NaniteGear.areaModules(stack));
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Unpowered mining runs at speed 1.0, but drops still depend only on
        // isCorrectToolForDrops.
        if (!isPowered(stack)) return 1.0F; // unpowered: base speed
        return super.getDestroySpeed(stack, state);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Drops depend on the feature flag alone, not on energy, so an empty excavator still
        // harvests correctly, just slowly.
        return FeatureConfig.isEnabled(featureKey()) && super.isCorrectToolForDrops(stack, state);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Energy is spent only on the server and only for blocks with non-zero hardness; when
        // energy is short, consume leaves it unchanged, so mining still completes at base speed.
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0 && FeatureConfig.isEnabled(featureKey())) {
            NaniteGear.consume(stack, NanobotConfig.get().EXCAVATOR_ENERGY_PER_BLOCK);
        }
        return true;
    }

    /** Shovel digging and dousing and axe digging, only while powered. */
    @Override
    public boolean canPerformAction(ItemInstance stack, ItemAbility itemAbility) {
        // isPowered needs an ItemStack to read energy, so any other ItemInstance never gains these
        // abilities.
        if (!(stack instanceof ItemStack typed) || !isPowered(typed)) return false;
        return itemAbility == ItemAbilities.SHOVEL_DIG
                || itemAbility == ItemAbilities.SHOVEL_DOUSE
                || itemAbility == ItemAbilities.AXE_DIG;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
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
        int radius = areaRadius(stack);
        // Converts the radius to a side length, so radius 2 is shown as 5 by 5.
        int size = radius * 2 + 1;
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.nanite_excavator.area", size, size)
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.nanite_excavator.cost",
                NanobotConfig.get().EXCAVATOR_ENERGY_PER_BLOCK).withStyle(ChatFormatting.YELLOW));
        int areaModules = NaniteGear.areaModules(stack);
        // The module line appears only once at least one area module is installed, and shows the
        // count against MAX_AREA_MODULES.
        if (areaModules > 0) {
            tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.nanite_gear.area_modules",
                    areaModules, NanobotConfig.get().MAX_AREA_MODULES).withStyle(ChatFormatting.AQUA));
        }
        NaniteGear.appendEnergyTooltip(stack, tooltipAdder);
        // The disabled warning follows the energy lines, matching the armor tooltip's order.
        if (!FeatureConfig.isEnabled(featureKey())) {
            tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.feature_disabled")
                    .withStyle(ChatFormatting.RED));
        }
        super.appendHoverText(stack, context, display, tooltipAdder, tooltipFlag);
    }
}
