// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.fml.common.asm.enumextension;

import java.lang.reflect.Constructor;

/** A value added to an extensible type: built once, on first use, from the constructor that takes these arguments. */
public class EnumProxy<T> {
    private final Class<T> enumClass;
    private final Object[] parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = parameters;
    }

    public synchronized T getValue() {
        if (value == null) value = create();
        return value;
    }

    private T create() {
        for (Constructor<?> constructor : enumClass.getDeclaredConstructors()) {
            if (constructor.getParameterCount() != parameters.length) continue;
            try {
                constructor.setAccessible(true);
                return enumClass.cast(constructor.newInstance(parameters));
            } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
                // argument types differ: try the next constructor
            }
        }
        throw new IllegalStateException("No constructor of " + enumClass.getName() + " takes the proxy's arguments");
    }
}
