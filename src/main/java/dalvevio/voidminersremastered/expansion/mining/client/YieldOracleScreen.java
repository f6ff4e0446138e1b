/*
 * Screen that lists every output's effective chance for a chosen miner kind, tier and dimension.
 * The constructor fixes the selectable kinds and clamps the starting state. init loads all recipes
 * and builds three cycling buttons. Each press, and init itself, ends in refresh, which rebuilds
 * the valid dimensions, recomputes the entries through YieldMath, resets scrolling and relabels
 * the buttons. Rendering draws a seven-row window starting at scroll, with a hover tooltip for the
 * row under the mouse.
 */
package dalvevio.voidminersremastered.expansion.mining.client;

import java.util.ArrayList;
import java.util.List;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.yield.YieldMath;
import dalvevio.voidminersremastered.server.recipe.MinerRecipe;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The Yield Oracle: shows each output's effective chance for a chosen
 * miner kind, tier and dimension.
 */
public class YieldOracleScreen extends Screen {
    private static final int WIDTH = 260;
    private static final int HEIGHT = 246;
    private static final int ROW = 18;
    private static final int LIST_TOP = 74;
    /**
     * The list area is LIST_ROWS * ROW = 126 px tall, starting 74 px below the panel top.
     */
    private static final int LIST_ROWS = 7;

    /**
     * Enabled kinds in a fixed order; never empty after construction, so indexing and the modulo
     * in the kind button are always defined.
     */
    private final List<MinerKind> kinds = new ArrayList<>();
    private int kindIndex;
    private int tier;
    private ResourceKey<Level> dimension;

    /**
     * recipes is loaded in init; dimensions and entries are derived from it in refresh for the
     * current kind and tier.
     */
    private List<MinerRecipe> recipes = List.of();
    private List<ResourceKey<Level>> dimensions = List.of();
    private List<YieldMath.Entry> entries = List.of();
    /**
     * Index of the first visible entry, kept between 0 and entries.size() - LIST_ROWS.
     */
    private int scroll = 0;

    private Button kindButton;
    private Button tierButton;
    private Button dimensionButton;

    public YieldOracleScreen(MinerKind kind, int tier, ResourceKey<Level> dimension) {
        super(Component.translatable("gui.voidminersremastered.mining.yield_oracle.title"));
        for (MinerKind k : List.of(MinerKind.ORE, MinerKind.RESOURCE, MinerKind.BOTANIC, MinerKind.MOB)) {
            if (FeatureConfig.isEnabled(k.featureRoot)) {
                kinds.add(k);
            }
        }
        if (kinds.isEmpty()) {
            // Fallback so a config with every kind disabled still has one selectable kind.
            kinds.add(MinerKind.ORE);
        }
        // indexOf gives -1 when the requested kind is disabled, which is clamped to the first
        // kind.
        this.kindIndex = Math.max(0, kinds.indexOf(kind));
        // Clamped to 1..9, so 0 becomes 1 and 12 becomes 9, matching the tier button's cycle.
        this.tier = Math.min(9, Math.max(1, tier));
        this.dimension = dimension;
    }

    private int left() {
        // Centres the panel horizontally, so a 400 px wide window gives 70.
        return (width - WIDTH) / 2;
    }

    private int top() {
        return (height - HEIGHT) / 2;
    }

    @Override
    protected void init() {
        recipes = YieldMath.allRecipes();

        int left = left();
        int topY = top();
        // Each top button is 120 px wide: 8 + 120 + 4 + 120 leaves an 8 px margin on both sides of
        // the 260 px panel.
        int half = (WIDTH - 20) / 2;

        kindButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            kindIndex = (kindIndex + 1) % kinds.size();
            refresh();
        }).bounds(left + 8, topY + 22, half, 20).build());

        tierButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            // Cycles 1..9 with wraparound: tier 9 gives 9 % 9 + 1 = 1.
            tier = tier % 9 + 1;
            refresh();
        }).bounds(left + 8 + half + 4, topY + 22, half, 20).build());

        dimensionButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            if (!dimensions.isEmpty()) {
                // If the current dimension is not in the list, indexOf returns -1 and (−1 + 1) %
                // size selects the first entry.
                int i = dimensions.indexOf(dimension);
                dimension = dimensions.get((i + 1) % dimensions.size());
            }
            refresh();
        }).bounds(left + 8, topY + 46, WIDTH - 16, 20).build());

        // Must run after the buttons exist, because refresh sets their labels.
        refresh();
    }

    private void refresh() {
        MinerKind kind = kinds.get(kindIndex);
        dimensions = YieldMath.dimensions(recipes, kind.id, tier);
        // A dimension that stays valid for the new kind and tier is kept; otherwise the first
        // listed one is used, or the overworld when none qualify.
        if (!dimensions.contains(dimension)) {
            dimension = dimensions.isEmpty() ? Level.OVERWORLD : dimensions.getFirst();
        }
        entries = YieldMath.compute(recipes, kind.id, tier, dimension);
        // Reset so the old offset cannot point past a shorter list.
        scroll = 0;
        kindButton.setMessage(Component.translatable("gui.voidminersremastered.mining.kind." + kind.id));
        tierButton.setMessage(Component.translatable("gui.voidminersremastered.mining.yield_oracle.tier",
                tier, Component.literal(capitalize(VoidMinersRemastered.TIERS.get(tier - 1)))));
        dimensionButton.setMessage(Component.literal(dimension.identifier().toString()));
    }

    private static String capitalize(String s) {
        // Empty strings are returned untouched, because charAt(0) would throw.
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int left = left();
        int topY = top();
        // A one-pixel border is drawn first, then the panel over it, then a list backdrop
        // extending 2 px beyond the row area.
        graphics.fill(left - 1, topY - 1, left + WIDTH + 1, topY + HEIGHT + 1, 0xFF7B4FB8);
        graphics.fill(left, topY, left + WIDTH, topY + HEIGHT, 0xF0101018);
        graphics.fill(left + 6, topY + LIST_TOP - 2, left + WIDTH - 6, topY + LIST_TOP + LIST_ROWS * ROW + 2, 0xFF1C1C28);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int left = left();
        int topY = top();

        graphics.centeredText(font, title, left + WIDTH / 2, topY + 8, 0xFFE0C8FF);

        if (entries.isEmpty()) {
            graphics.centeredText(font,
                    Component.translatable("gui.voidminersremastered.mining.yield_oracle.empty"),
                    left + WIDTH / 2, topY + LIST_TOP + 20, 0xFFFF6060);
        }

        YieldMath.Entry hovered = null;
        for (int row = 0; row < LIST_ROWS && scroll + row < entries.size(); row++) {
            YieldMath.Entry entry = entries.get(scroll + row);
            int y = topY + LIST_TOP + row * ROW;
            // Striping follows the entry's absolute index, so stripes stay with their entries
            // while scrolling.
            if ((row + scroll) % 2 == 0) {
                graphics.fill(left + 6, y, left + WIDTH - 6, y + ROW, 0x20FFFFFF);
            }
            graphics.item(entry.stack(), left + 10, y + 1);
            graphics.itemDecorations(font, entry.stack(), left + 10, y + 1);

            String name = font.plainSubstrByWidth(entry.stack().getHoverName().getString(), 150);
            graphics.text(font, name, left + 30, y + 5, entry.boosted() ? 0xFF55FFFF : 0xFFFFFFFF);

            String percent = YieldMath.format(entry.percent());
            graphics.text(font, percent, left + WIDTH - 12 - font.width(percent), y + 5,
                    entry.boosted() ? 0xFF55FFFF : 0xFFFFE070);

            int span = WIDTH - 46;
            // The bar spans 214 px and is capped at 100 %; for example, 25 % gives round(53.5) =
            // 54 px.
            int filled = (int) Math.round(span * Math.min(1.0, entry.percent() / 100.0));
            graphics.fill(left + 30, y + 15, left + 30 + filled, y + 16, 0xFF7B4FB8);

            // Rows do not overlap, so at most one entry can match the mouse position.
            if (mouseX >= left + 6 && mouseX < left + WIDTH - 6 && mouseY >= y && mouseY < y + ROW) {
                hovered = entry;
            }
        }

        int footerY = topY + LIST_TOP + LIST_ROWS * ROW + 8;
        graphics.text(font, Component.translatable(
                        "gui.voidminersremastered.mining.yield_oracle.footer",
                        entries.size(), entries.isEmpty() ? 1 : scroll + 1,
                        Math.min(entries.size(), scroll + LIST_ROWS)),
                left + 8, footerY, 0xFFAAAAAA);
        graphics.textWithWordWrap(font,
                Component.translatable("gui.voidminersremastered.mining.yield_oracle.hint"),
                left + 8, footerY + 12, WIDTH - 16, 0xFF777777);

        if (hovered != null) {
            List<Component> tip = new ArrayList<>();
            tip.add(hovered.stack().getHoverName());
            tip.add(Component.translatable("gui.voidminersremastered.mining.yield_oracle.chance",
                    YieldMath.format(hovered.percent())));
            tip.add(Component.translatable("gui.voidminersremastered.mining.yield_oracle.weight",
                    trim(hovered.baseWeight()), trim(hovered.weight())));
            if (hovered.boosted()) {
                tip.add(Component.translatable("gui.voidminersremastered.mining.yield_oracle.boosted")
                        .withColor(0x55FFFF));
            }
            graphics.setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
        }
    }

    private static String trim(float value) {
        // Four decimals, then trailing zeros, then a dangling decimal separator are removed: 2.5
        // becomes "2.5" and 3 becomes "3". The comma covers locales whose default format uses it.
        return String.format("%.4f", value).replaceAll("0+$", "").replaceAll("[.,]$", "");
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Highest offset that still fills the window: 10 entries give 3, and lists of up to 7
        // entries give 0.
        int max = Math.max(0, entries.size() - LIST_ROWS);
        // Moves one row per wheel event against the wheel direction, clamped to 0..max.
        scroll = (int) Math.max(0, Math.min(max, scroll - Math.signum(scrollY)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps running while the oracle is open.
        return false;
    }
}
