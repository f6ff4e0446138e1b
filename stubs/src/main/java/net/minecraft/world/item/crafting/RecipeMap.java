// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Recipes grouped by type, in load order. */
public final class RecipeMap {
    public static final RecipeMap EMPTY = create(List.of());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private final Collection<RecipeHolder<?>> values;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType, Collection<RecipeHolder<?>> values) {
        this.byType = byType;
        this.values = values;
    }

    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        List<RecipeHolder<?>> values = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) {
            byType.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
            values.add(holder);
        }
        return new RecipeMap(byType, List.copyOf(values));
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }

    public Collection<RecipeHolder<?>> values() { return values; }
}
