// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

/** Game-bus event collecting the server's reload listeners; the recipe manager comes first. */
public class AddServerReloadListenersEvent extends Event {
    private final Map<Identifier, ResourceManagerReloadListener> listeners = new LinkedHashMap<>();

    public AddServerReloadListenersEvent(MinecraftServer server) {
        listeners.put(Identifier.withDefaultNamespace("recipes"), server.getRecipeManager());
    }

    public void addListener(Identifier id, ResourceManagerReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) throw new IllegalArgumentException("Duplicate reload listener " + id);
    }

    public List<ResourceManagerReloadListener> getListeners() { return List.copyOf(listeners.values()); }
}
