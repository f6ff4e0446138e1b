// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.food;

/** Hunger (0..20) and saturation. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public void setSaturation(float saturation) { this.saturationLevel = saturation; }
}
