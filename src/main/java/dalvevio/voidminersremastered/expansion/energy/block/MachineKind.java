/*
 * Lists the energy machine families; each pairs an id with English and Spanish names and a
 * generator flag, and joins that id with a tier string to build keys.
 */
package dalvevio.voidminersremastered.expansion.energy.block;

/** Machine families available when the energy expansion is installed. */
public enum MachineKind {
    TEMPEST_COLLECTOR("tempest_collector", "Tempest Collector", "Colector de Tempestades", true),
    VOID_RESERVOIR("void_reservoir", "Void Battery", "Void Battery", false);

    public final String id;
    public final String nameEn;
    public final String nameEs;
    public final boolean generator;

    MachineKind(String id, String nameEn, String nameEs, boolean generator) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameEs = nameEs;
        this.generator = generator;
    }

    /**
     * With tier "t", TEMPEST_COLLECTOR gives "tempest_collector.t".
     */
    public String featureKey(String tier) {
        return id + "." + tier;
    }

    /**
     * Puts the tier first and joins with an underscore, so tier "t" gives "t_void_reservoir".
     */
    public String blockId(String tier) {
        return tier + "_" + id;
    }
}
