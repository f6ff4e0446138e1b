// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package de.dafuqs.fractal.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** A sub-tab shown under a parent creative tab; its contents come from its own tab builder. */
public class CreativeSubTab {
    private static final Map<Object, List<CreativeSubTab>> CHILDREN = new IdentityHashMap<>();

    private final CreativeModeTab tab;

    private CreativeSubTab(CreativeModeTab tab) {
        this.tab = tab;
    }

    /** The sub-tabs built under a parent tab, in build order. */
    public static List<CreativeSubTab> childrenOf(Object parent) {
        return CHILDREN.getOrDefault(parent, List.of());
    }

    public void buildContents(CreativeModeTab.ItemDisplayParameters parameters) {
        tab.buildContents(parameters);
    }

    public Collection<ItemStack> getDisplayItems() {
        return tab.getDisplayItems();
    }

    public static class Builder {
        private final CreativeModeTab.Builder builder;
        private final CreativeModeTab parent;

        /** The id and name label the sub-tab in Fractal's tab bar, which the stand-in does not draw. */
        public Builder(CreativeModeTab.Builder builder, CreativeModeTab parent, Identifier id, Component displayName) {
            this.builder = builder;
            this.parent = parent;
        }

        /** Builds the sub-tab and adds it to its parent's children. */
        public CreativeSubTab build() {
            CreativeSubTab subTab = new CreativeSubTab(builder.build());
            CHILDREN.computeIfAbsent(parent, p -> new ArrayList<>()).add(subTab);
            return subTab;
        }
    }
}
