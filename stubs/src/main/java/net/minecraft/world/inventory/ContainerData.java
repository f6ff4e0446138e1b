// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.inventory;

/** Integer values a menu keeps in step between server and client. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
