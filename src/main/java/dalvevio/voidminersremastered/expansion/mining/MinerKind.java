package dalvevio.voidminersremastered.expansion.mining;

/**
 * The miner families. Each names its feature root, structure prefix, block id suffix, the structure
 * id used for its heat settings, and its modifier id, so generic code can drive any kind without a switch.
 */
public enum MinerKind {
    /**
     * The modifier kinds have an empty prefix and suffix, so structurePath(t) and blockId(t) both
     * return just t. For ORE, blockId("t") is "t_miner" and structurePath("t") is "miner_t".
     */
    ORE("ore", "void_miner", "miner_", "_miner", "void_miner", null),
    LASER("laser", "resourceful_laser", "laser_", "_void_resourceful_laser", "void_resourceful_laser", null),
    RESOURCE("resource", "resourceful_laser.modifier.stone", "", "", "void_resourceful_laser", "stone_modifier"),
    BOTANIC("botanic", "resourceful_laser.modifier.botanic", "", "", "void_resourceful_laser", "botanic_modifier"),
    MOB("mob", "resourceful_laser.modifier.mob", "", "", "void_resourceful_laser", "mob_drops_modifier");

    /** The three modifier kinds. */
    public static final MinerKind[] MODIFIER_KINDS = {RESOURCE, BOTANIC, MOB};

    public final String id;
    /** The prefix of this kind's feature keys. */
    public final String featureRoot;
    public final String structurePrefix;
    public final String blockSuffix;
    /** The structure id whose heat settings this kind uses. */
    public final String heatId;
    /** The modifier id of this kind; {@code null} for the ore and laser kinds. */
    public final String modifierId;

    MinerKind(String id, String featureRoot, String structurePrefix, String blockSuffix, String heatId, String modifierId) {
        this.id = id;
        this.featureRoot = featureRoot;
        this.structurePrefix = structurePrefix;
        this.blockSuffix = blockSuffix;
        this.heatId = heatId;
        this.modifierId = modifierId;
    }

    /** The feature key for a tier. */
    public String featureKey(String tier) {
        // For example, LASER with tier "t" gives "resourceful_laser.t", and MOB gives
        // "resourceful_laser.modifier.mob.t".
        return featureRoot + "." + tier;
    }

    public String structurePath(String tier) {
        return structurePrefix + tier;
    }

    public String blockId(String tier) {
        return tier + blockSuffix;
    }

    /**
     * An unknown or null id falls back to ORE rather than failing.
     */
    public static MinerKind byId(String id) {
        for (MinerKind kind : values()) {
            if (kind.id.equals(id)) {
                return kind;
            }
        }
        return ORE;
    }
}
