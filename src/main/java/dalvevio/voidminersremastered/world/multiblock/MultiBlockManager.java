/*
 * Stores built patterns under identifiers in a single mod namespace, so callers register by a
 * short name and look up by full identifier.
 */
package dalvevio.voidminersremastered.world.multiblock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class MultiBlockManager {
    private final String modId;
    private final Map<Identifier, MultiBlockPattern> patterns = new HashMap<>();

    public MultiBlockManager(String modId) {
        this.modId = modId;
    }

    /**
     * Registering a name again replaces the earlier pattern. The argument is returned for
     * chaining.
     */
    public MultiBlockPattern register(String name, MultiBlockPattern pattern) {
        this.patterns.put(Identifier.fromNamespaceAndPath(this.modId, name), pattern);
        return pattern;
    }

    /**
     * Returns null for an id that was never registered.
     */
    public MultiBlockPattern getStructure(Identifier id) {
        return this.patterns.get(id);
    }
}
