package dalvevio.voidminersremastered.expansion.nanobot.item;

import java.util.function.Consumer;

import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Behaviour shared by the nanobot gear: equipment that stores <em>energy</em>, shown on the item
 * bar, and can hold capacity and area modules.
 *
 * <p>Energy and module counts live in data components on the stack.
 */
public interface NaniteGear {
    /** Colour of the energy bar on every piece of gear. */
    int BAR_COLOR = 0x3FD2FF;

    /** Capacity before module bonuses, from the piece's config entry. */
    int baseCapacity();

    /** Config feature key, e.g. {@code nanobot_gear.armor}. */
    String featureKey();

    /** Whether Area modules apply to this piece at all. */
    default boolean acceptsAreaModules() {
        return false;
    }

    // ---- Static helpers shared by every piece. ----

    static int capacity(ItemStack stack) {
        // Stacks that are not nanite gear have zero capacity, and therefore zero energy.
        if (!(stack.getItem() instanceof NaniteGear gear)) return 0;
        // Computed in long so that a large module bonus cannot overflow int, then clamped to
        // 0..Integer.MAX_VALUE. For example, a base of 1,000,000 plus 3 modules at 500,000 gives
        // 2,500,000.
        long raw = (long) gear.baseCapacity()
                + (long) capacityModules(stack) * NanobotConfig.get().CAPACITY_MODULE_BONUS;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, raw));
    }

    static int energy(ItemStack stack) {
        // The stored value is capped at the current capacity when read. If modules are removed or
        // the config is lowered, the excess is hidden without rewriting the component.
        return Math.min(stack.getOrDefault(NanobotContent.ENERGY.get(), 0), capacity(stack));
    }

    static void setEnergy(ItemStack stack, int energy) {
        stack.set(NanobotContent.ENERGY.get(), Math.max(0, Math.min(capacity(stack), energy)));
    }

    /** Spends energy if the full amount is available. Returns whether the spend happened. */
    static boolean consume(ItemStack stack, int amount) {
        // A zero or negative amount counts as spent and leaves the stack untouched.
        if (amount <= 0) return true;
        int energy = energy(stack);
        if (energy < amount) return false;
        setEnergy(stack, energy - amount);
        return true;
    }

    /** Adds energy up to capacity. Returns how much was actually accepted. */
    static int charge(ItemStack stack, int amount) {
        int current = energy(stack);
        // A negative amount or a full store accepts nothing. For example, capacity 1000, current
        // 900 and amount 500 accepts 100.
        int accepted = Math.max(0, Math.min(amount, capacity(stack) - current));
        if (accepted > 0) setEnergy(stack, current + accepted);
        return accepted;
    }

    static int capacityModules(ItemStack stack) {
        return stack.getOrDefault(NanobotContent.CAPACITY_MODULES.get(), 0);
    }

    static int areaModules(ItemStack stack) {
        return stack.getOrDefault(NanobotContent.AREA_MODULES.get(), 0);
    }

    /** Bar width in 13ths, as vanilla durability bars measure it. */
    static int barWidth(ItemStack stack) {
        int capacity = capacity(stack);
        // Zero capacity gives an empty bar instead of a division by zero. For example, 500 of 1000
        // is 13 × 0.5 = 6.5, which rounds to 7.
        return capacity <= 0 ? 0 : Math.round(13.0F * energy(stack) / capacity);
    }

    /** Appends the energy/module lines of the standard tooltip. */
    static void appendEnergyTooltip(ItemStack stack, Consumer<Component> tooltipAdder) {
        tooltipAdder.accept(Component.translatable(
                "tooltip.voidminersremastered.nanite_gear.energy",
                String.format("%,d", energy(stack)),
                String.format("%,d", capacity(stack)))
                .withStyle(ChatFormatting.GOLD));
        int capacityModules = capacityModules(stack);
        if (capacityModules > 0) {
            tooltipAdder.accept(Component.translatable(
                    "tooltip.voidminersremastered.nanite_gear.capacity_modules",
                    capacityModules, NanobotConfig.get().MAX_CAPACITY_MODULES)
                    .withStyle(ChatFormatting.AQUA));
        }
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.nanite_gear.wireless")
                .withStyle(ChatFormatting.DARK_AQUA));
    }
}
