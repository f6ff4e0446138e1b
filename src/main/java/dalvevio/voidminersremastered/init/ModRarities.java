/*
 * Builds one colour and one extended Rarity per tier in three steps. Each hex string is parsed
 * into a colour, each colour is wrapped in an EnumProxy, and each proxy is resolved to its Rarity
 * constant. getColorForCrystal maps a tier name back to its colour.
 */
package dalvevio.voidminersremastered.init;

import dalvevio.voidminersremastered.util.CustomColorUtil;

import net.minecraft.world.item.Rarity;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;

/**
 * One crystal colour and one item rarity per tier. The rarities are added to {@link Rarity} through
 * the proxies below, which META-INF/enumextensions.json lists; each takes the rarity's name and
 * the tier's colour for the item name.
 */
public final class ModRarities {
    private ModRarities() {}

    /**
     * These are parsed once, when the class initialises. A malformed hex string would throw from
     * Integer.parseInt and fail initialisation of the whole class.
     */
    public static final CustomColorUtil RUBETINE_COLOR = CustomColorUtil.fromHex("#E0115F");
    public static final CustomColorUtil AURANTIUM_COLOR = CustomColorUtil.fromHex("#FF8C1A");
    public static final CustomColorUtil CITRINETINE_COLOR = CustomColorUtil.fromHex("#E4D00A");
    public static final CustomColorUtil VERDIUM_COLOR = CustomColorUtil.fromHex("#3CB043");
    public static final CustomColorUtil AZURINE_COLOR = CustomColorUtil.fromHex("#00B7EB");
    public static final CustomColorUtil CAERIUM_COLOR = CustomColorUtil.fromHex("#2A52BE");
    public static final CustomColorUtil AMETHYSTINE_COLOR = CustomColorUtil.fromHex("#9966CC");
    public static final CustomColorUtil ROSARIUM_COLOR = CustomColorUtil.fromHex("#FF66B2");
    public static final CustomColorUtil ULTIMATE_COLOR = CustomColorUtil.fromHex("#F2F2F2");

    /**
     * Static fields initialise in textual order. The colour fields must stay above these lines, or
     * proxy() would read null and throw.
     */
    public static final EnumProxy<Rarity> RUBETINE_PROXY = proxy("rubetine", RUBETINE_COLOR);
    public static final EnumProxy<Rarity> AURANTIUM_PROXY = proxy("aurantium", AURANTIUM_COLOR);
    public static final EnumProxy<Rarity> CITRINETINE_PROXY = proxy("citrinetine", CITRINETINE_COLOR);
    public static final EnumProxy<Rarity> VERDIUM_PROXY = proxy("verdium", VERDIUM_COLOR);
    public static final EnumProxy<Rarity> AZURINE_PROXY = proxy("azurine", AZURINE_COLOR);
    public static final EnumProxy<Rarity> CAERIUM_PROXY = proxy("caerium", CAERIUM_COLOR);
    public static final EnumProxy<Rarity> AMETHYSTINE_PROXY = proxy("amethystine", AMETHYSTINE_COLOR);
    public static final EnumProxy<Rarity> ROSARIUM_PROXY = proxy("rosarium", ROSARIUM_COLOR);
    public static final EnumProxy<Rarity> ULTIMATE_PROXY = proxy("ultimate", ULTIMATE_COLOR);

    /**
     * getValue hands back the constant that the enum extension added for this proxy, so it relies
     * on the proxy being listed in enumextensions.json.
     */
    public static final Rarity RUBETINE = RUBETINE_PROXY.getValue();
    public static final Rarity AURANTIUM = AURANTIUM_PROXY.getValue();
    public static final Rarity CITRINETINE = CITRINETINE_PROXY.getValue();
    public static final Rarity VERDIUM = VERDIUM_PROXY.getValue();
    public static final Rarity AZURINE = AZURINE_PROXY.getValue();
    public static final Rarity CAERIUM = CAERIUM_PROXY.getValue();
    public static final Rarity AMETHYSTINE = AMETHYSTINE_PROXY.getValue();
    public static final Rarity ROSARIUM = ROSARIUM_PROXY.getValue();
    public static final Rarity ULTIMATE = ULTIMATE_PROXY.getValue();

    private static EnumProxy<Rarity> proxy(String tier, CustomColorUtil color) {
        // The arguments after the enum class are passed to the added constant: the namespaced
        // name, then the RGB without alpha. For example, "#E0115F" gives 0xE0115F.
        return new EnumProxy<>(Rarity.class, "voidminersremastered:" + tier, color.getTextColor().getValue());
    }

    /** The crystal colour of a tier; unknown tiers get Rubetine's, like EnergyUtil.rarity. */
    public static CustomColorUtil getColorForCrystal(String tier) {
        // Matching is case-sensitive and has no "rubetine" case. Both "rubetine" and an unknown
        // name such as "Verdium" fall to the default. A null tier throws a NullPointerException.
        return switch (tier) {
            case "aurantium"    -> AURANTIUM_COLOR;
            case "citrinetine"  -> CITRINETINE_COLOR;
            case "verdium"      -> VERDIUM_COLOR;
            case "azurine"      -> AZURINE_COLOR;
            case "caerium"      -> CAERIUM_COLOR;
            case "amethystine"  -> AMETHYSTINE_COLOR;
            case "rosarium"     -> ROSARIUM_COLOR;
            case "ultimate"     -> ULTIMATE_COLOR;
            default             -> RUBETINE_COLOR;
        };
    }
}
