// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block state property over some values of an enum. */
public class EnumProperty<T extends Enum<T>> {
    private final String name;
    private final Class<T> type;
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, List<T> values) {
        this.name = name; this.type = type; this.values = List.copyOf(values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
        return new EnumProperty<>(name, type, values.length == 0 ? List.of(type.getEnumConstants()) : List.of(values));
    }

    public Class<T> getValueClass() { return type; }
    public List<T> getPossibleValues() { return values; }
    @Override public String toString() { return name; }
}
