// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** The properties of a block; any() gives the state with each property at its first value. */
public class StateDefinition<O, S> {
    private final Block owner;
    private final List<EnumProperty<?>> properties;
    private final BlockState any;

    private StateDefinition(Block owner, List<EnumProperty<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        Map<EnumProperty<?>, Enum<?>> values = new LinkedHashMap<>();
        for (EnumProperty<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.any = new BlockState(owner, values);
    }

    @SuppressWarnings("unchecked")
    public S any() { return (S) any; }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<EnumProperty<?>> properties = new ArrayList<>();

        public Builder(Block owner) { this.owner = owner; }

        public Builder<O, S> add(EnumProperty<?>... props) {
            properties.addAll(List.of(props));
            return this;
        }

        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, properties); }
    }
}
