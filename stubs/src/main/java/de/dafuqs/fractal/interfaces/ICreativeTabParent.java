// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package de.dafuqs.fractal.interfaces;

import java.util.List;

import de.dafuqs.fractal.api.CreativeSubTab;

/** Added to every creative tab (CreativeModeTab implements it): the sub-tabs built under it. */
public interface ICreativeTabParent {
    default List<CreativeSubTab> fractal$getChildren() {
        return CreativeSubTab.childrenOf(this);
    }
}
