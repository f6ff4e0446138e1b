/*
 * Draws the client screen for a void battery container and turns clicks into menu button ids. Each
 * client tick, containerTick samples charge and net flow into two rolling arrays that drawGraph
 * later plots. extractBackground paints the frame, title tabs and footer, and between them either
 * the energy tab (gauge, info panel, six-face config) or the wireless tab (switch, status rows,
 * card slots, inventory frames). Layout constants and helpers such as faceCells, tabX and quickX
 * are shared by drawing, tooltips and mouseClicked, so the hit boxes match what is drawn. The tab
 * choice is local state copied into menu.wirelessTab; every other value is read from the menu each
 * frame.
 */
package dalvevio.voidminersremastered.expansion.energy.client;

import java.util.ArrayList;
import java.util.List;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.menu.VoidBatteryMenu;
import dalvevio.voidminersremastered.init.ModRarities;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * All displayed values come from menu getters; the screen itself keeps only the tab choice, the
 * sample history with its counters and the last partial tick.
 */
public class VoidBatteryScreen extends AbstractContainerScreen<VoidBatteryMenu> {

    /**
     * Panel size in GUI pixels, handed to the superclass constructor, which uses it to place
     * leftPos and topPos; every X/Y constant below is an offset from that corner.
     */
    private static final int W = 256;
    private static final int H = 214;

    // Layout: gauge | info | face config, footer below.
    private static final int GX = 18;  private static final int GY = 34;   // energy gauge
    /**
     * GR is the corner radius given to PanelKit.roundInset and roundRect for the gauge tube; each
     * bezel and bloom ring adds one pixel to it outward.
     */
    private static final int GW = 22;  private static final int GH = 132; private static final int GR = 5;
    private static final int MX = 48;  private static final int MY = 30;   // info panel
    private static final int MW = 114; private static final int MH = 154;
    /**
     * Footer bar top; drawFooter and the structure-badge tooltip box both offset from it.
     */
    private static final int FOOTER_Y = 188;

    private static final int TAB_W = 52, TAB_H = 13;     // title-tab buttons
    private static final int RX = 168;                   // face config / card panels (share MY)
    private static final int RY = 30, RH = 154;
    /**
     * RW is also the width that the legend, quick buttons, header and transfer text are fitted and
     * centred within.
     */
    private static final int RW = 82;
    private static final int CELL = 18;                  // slot size, for the face cross
    /**
     * CELL plus GAP gives the 20 px pitch of the face cross built in faceCells.
     */
    private static final int GAP = 2;

    // Six-face config: a cross at the top, the legend and quick row beneath.
    private static final int CROSS_Y = 20;               // clear of the panel header
    private static final int LEGEND_Y = 82;              // below the cross grid

    /**
     * A sample is taken every fifth client tick and 56 are kept, so the graphs span 280 ticks, 14
     * seconds at 20 ticks per second.
     */
    private static final int SAMPLE_EVERY = 5, HISTORY = 56;

    // One hue per face mode: in, out, in/out, off.
    private static final int[] MODE_COLORS = {0xFF3B82F6, 0xFFF59E0B, 0xFF22C55E, 0xFF7A8294};
    /**
     * Same index order as MODE_COLORS and ICONS; index 3 is the off mode, whose grey is reused for
     * the disabled wireless switch and the first quick button.
     */
    private static final String[] MODE_SHORT = {"IN", "OUT", "I/O", "OFF"};
    // 7-char x 7-row pixel icons : '#' lit, '.' empty.
    private static final String[][] ICONS = {
        { "...#...", "...#...", "#..#..#", ".#.#.#.", "..###..", "...#...", "#######" },
        { "...#...", "..###..", ".#.#.#.", "#..#..#", "...#...", "...#...", "#######" },
        { "...#...", "..###..", ".#.#.#.", "...#...", ".#.#.#.", "..###..", "...#..." },
        { "#.....#", ".#...#.", "..#.#..", "...#...", "..#.#..", ".#...#.", "#.....#" }
    };

    private static final int CARD_TOP = VoidBatteryMenu.CARD_SLOT_Y; // top edge of the two card slots
    private static final int SLOT = 18;
    /**
     * Slot positions come straight from the menu's constants, so the painted frames sit under the
     * real slots the menu places.
     */
    private static final int PLAYER_INV_X = VoidBatteryMenu.INV_X, PLAYER_INV_Y = VoidBatteryMenu.INV_Y, HOTBAR_Y = VoidBatteryMenu.HOTBAR_Y;

    /**
     * One cell of the face cross: the key suffixes for its short label and its tooltip name, the
     * world Direction it configures, and its absolute top-left corner.
     */
    private record FaceCell(String shortKey, String nameKey, Direction face, int x, int y) { }

    /**
     * Charge history as parts per million of capacity (0 to 1,000,000); flowHistory holds the
     * matching raw netFlow values. Index 0 is the oldest sample and only the first samples entries
     * are valid.
     */
    private final long[] energyHistory = new long[HISTORY];
    private final long[] flowHistory = new long[HISTORY];
    /**
     * Number of valid history entries, from 0 up to HISTORY.
     */
    private int samples = 0;
    /**
     * Counts client ticks so containerTick acts only on every SAMPLE_EVERY-th one.
     */
    private int tickCounter = 0;
    /**
     * Last partialTick seen by extractBackground; drawGauge adds it to the game time so the bloom
     * and streak move smoothly between ticks.
     */
    private float partial = 0;

    // Which left-column tab is showing: false = energy (gauge + info), true = wireless
    // (range + chunk loading). Mirrored into the menu.
    private boolean wirelessTab = false;

    public VoidBatteryScreen(VoidBatteryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, W, H);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Post-increment means the very first tick (counter 0) takes a sample, then ticks 5, 10
        // and so on.
        if (tickCounter++ % SAMPLE_EVERY != 0) return;
        // Capacity is floored at 1 so the division cannot be by zero, and the clamp keeps an
        // over-full or negative reading within 0..1. Example: 250 of 1,000 FE gives 0.25, stored
        // as 250,000.
        long capacity = Math.max(1, menu.capacity());
        long fraction = Math.round(Mth.clamp((double) menu.energy() / capacity, 0, 1) * 1_000_000);
        // When the window is full, both arrays shift left by one, dropping the oldest sample at
        // index 0, and samples falls to 55 so the new value lands in the last slot.
        if (samples == HISTORY) {
            System.arraycopy(energyHistory, 1, energyHistory, 0, HISTORY - 1);
            System.arraycopy(flowHistory, 1, flowHistory, 0, HISTORY - 1);
            samples--;
        }
        // Both arrays are written at the same index, so a column in either graph refers to the
        // same moment.
        energyHistory[samples] = fraction;
        flowHistory[samples] = menu.netFlow();
        samples++;
    }

    // we draw our own labels
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) { }

    // ---------------- helpers ----------------

    private int tierColor() {
        // The tier index is capped at the last entry of TIERS, so any higher value reads as the
        // top tier; the alpha byte is forced opaque because a text colour value carries RGB only.
        String tierName = VoidMinersRemastered.TIERS.get(Math.min(menu.tierIndex(), VoidMinersRemastered.TIERS.size() - 1));
        return 0xFF000000 | ModRarities.getColorForCrystal(tierName).getTextColor().getValue();
    }

    private String tierName() {
        // Same capped lookup as tierColor, turned into display text by EnergyUtil.tierDisplayName.
        return EnergyUtil.tierDisplayName(
                VoidMinersRemastered.TIERS.get(Math.min(menu.tierIndex(), VoidMinersRemastered.TIERS.size() - 1)));
    }

    private static String grouped(long value) {
        // Thousands grouping in the default locale, e.g. 1234567 becomes 1,234,567 under an
        // English locale; a negative value keeps its minus sign.
        return String.format("%,d", value);
    }

    private static String duration(long ticks) {
        // Ticks become whole seconds at 20 per second; anything over 365 days' worth of seconds is
        // shown as the infinity sign.
        long seconds = ticks / 20;
        if (seconds > 365L * 24 * 3600) return "\u221E";          // infinity for anything over a year
        // Only the two largest units, starting from the first non-zero one, are shown. Example:
        // 7,384 ticks is 369 s, so m = 6 and s = 9 and the result is 6m 9s; 3,000,000 ticks is
        // 150,000 s, giving 1d 17h.
        long d = seconds / 86400, h = seconds % 86400 / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    private static String signedFlow(long flow) {
        // The sign is written by hand and EnergyUtil.format is given the magnitude from Math.abs;
        // zero gets no sign at all.
        return (flow > 0 ? "+" : flow < 0 ? "-" : "") + EnergyUtil.format(Math.abs(flow)) + "/t";
    }

    private static int flowColor(long flow) {
        // Green for charging, red for discharging, grey for zero, following the same sign rule as
        // signedFlow.
        return flow > 0 ? 0xFF55FF7F : flow < 0 ? 0xFFFF6B6B : 0xFFA9B0C0;
    }

    /** Split "2.4 T" into {"2.4", "T"} so the number can be drawn large and the unit small. */
    private static String[] splitUnit(String formatted) {
        // Splits at the last space; with no space the whole text is the number and the unit is
        // empty, e.g. 950 gives {950, empty}.
        int space = formatted.lastIndexOf(' ');
        return space < 0 ? new String[]{formatted, ""} : new String[]{formatted.substring(0, space), formatted.substring(space + 1)};
    }

    /** Largest scale (<= max) at which {@code text} still fits within maxWidth pixels. */
    private float fit(String text, float max, int maxWidth) {
        // Width is floored at 1 so the division cannot be by zero. Example: text 60 px wide, max
        // 2.0, maxWidth 102: 120 > 102, so the scale is 102 / 60 = 1.7. The result is never above
        // max.
        int w = Math.max(1, this.font.width(text));
        return (float) w * max <= maxWidth ? max : (float) maxWidth / w;
    }

    /** Grid cell for each face. The six cells form an unfolded-cube cross, with the
     *  block's own facing in the middle. */
    private List<FaceCell> faceCells() {
        // Left and right are derived from the block's facing by the rotation helpers, so the cross
        // follows how the block is placed, while UP and DOWN stay fixed.
        Direction facing = menu.facing();
        // With the panel at RX plus a 2 px margin, the cross starts 170 px right of leftPos and 50
        // px below topPos: top at column 1 row 0, left/front/right/back across row 1, bottom at
        // column 1 row 2, on a 20 px pitch.
        int ox = leftPos + RX + 2;
        int oy = topPos + RY + CROSS_Y;
        int s = CELL + GAP;
        // A new list on each call; drawing, tooltips and clicks all rebuild it, so a change of
        // facing is picked up at once.
        List<FaceCell> out = new ArrayList<>();
        out.add(new FaceCell("top", "top", Direction.UP, ox + s, oy));
        out.add(new FaceCell("left", "left", facing.getClockWise(), ox, oy + s));
        out.add(new FaceCell("front", "front", facing, ox + s, oy + s));
        out.add(new FaceCell("right", "right", facing.getCounterClockWise(), ox + 2 * s, oy + s));
        out.add(new FaceCell("back", "back", facing.getOpposite(), ox + 3 * s, oy + s));
        out.add(new FaceCell("bottom", "bottom", Direction.DOWN, ox + s, oy + 2 * s));
        return out;
    }

    /** Quick-button width and spacing. */
    private static final int BIG = 24, BIG_GAP = 3;

    /** How many rows the legend wraps onto: one if all four modes fit the width, otherwise two. */
    private int legendRows() {
        int w = 0;
        // Counts 6 px per entry for the swatch and spacing plus the label width at half scale,
        // adds a 12 px margin, and compares the total with the 74 px usable panel width.
        for (String s : MODE_SHORT) w += 6 + PanelKit.width(this.font, s, 0.5F);
        return w + 2 * 6 <= RW - 8 ? 1 : 2;
    }

    /** Left (absolute) of quick button {@code i}; the group is centred under the panel. */
    private int quickX(int i) {
        // Three 24 px buttons and two 3 px gaps are 78 px, leaving 2 px on each side of the 82 px
        // panel, so the buttons start 170, 197 and 224 px right of leftPos.
        int total = 3 * BIG + 2 * BIG_GAP;
        return leftPos + RX + (RW - total) / 2 + i * (BIG + BIG_GAP);
    }

    private int legendY() {
        // Legend top, 112 px below topPos.
        return topPos + RY + LEGEND_Y;
    }

    private int quickLabelY() {
        // Moves down 8 px per legend row: with one row the quick label sits at topPos + 123 and
        // the buttons at topPos + 132, and with two rows both are 8 px lower. drawFaces, the
        // tooltips and mouseClicked all use these, so the hit boxes follow the wrap.
        return legendY() + legendRows() * 8 + 3;
    }

    private int quickY() {
        return quickLabelY() + 9;
    }

    // ---------------- background ----------------

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        // Saved for drawGauge, which takes no partialTick parameter.
        this.partial = partialTick;
        int x = leftPos, y = topPos;
        int tier = tierColor();
        // Same capacity floor and clamp as containerTick, so the gauge and the stored graph agree.
        long energy = menu.energy(), capacity = Math.max(1, menu.capacity());
        double fraction = Mth.clamp((double) energy / capacity, 0, 1);
        long flow = menu.netFlow();

        // A 2 px dark outer frame, then a 1 px ring tinted toward the tier colour, then the raised
        // body drawn over both.
        g.fill(x - 2, y - 2, x + W + 2, y + H + 2, 0xFF020306);
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, PanelKit.mix(tier, 0xFF000000, 0.35F));
        PanelKit.raised(g, x, y, W, H, 0xFF1A1E2B, 0xFF0D1019);
        // Copied into the menu every frame so the menu always holds the tab being drawn;
        // mouseClicked also sets it immediately on a tab click.
        menu.wirelessTab = wirelessTab;

        // The title and footer are drawn on both tabs; only the middle area changes with the tab.
        drawTitle(g, x, y, tier, mouseX, mouseY);
        if (wirelessTab) {
            drawWireless(g, x, y, tier, mouseX, mouseY);
        } else {
            drawGauge(g, x + GX, y + GY, tier, fraction, flow);
            drawInfo(g, x + MX, y + MY, tier, energy, capacity, fraction, flow);
            drawFaces(g, x + RX, y + RY, tier, mouseX, mouseY);
        }
        drawFooter(g, x, y + FOOTER_Y, tier);
    }

    // ---- title bar with the two tabs ----
    // Right-aligned in the title bar.
    private int tabX(int i) { return leftPos + W - 12 - (TAB_W * 2 + 3) + i * (TAB_W + 3); }
    /**
     * The tabs are right-aligned: two 52 px tabs with a 3 px gap end 12 px from the right edge, so
     * tab 0 spans 137..189 and tab 1 192..244 from leftPos, both 9 px below topPos.
     */
    private int tabY() { return topPos + 9; }

    private void drawTitle(GuiGraphicsExtractor g, int x, int y, int tier, int mouseX, int mouseY) {
        // The title bar spans the full width less 6 px on each side and is 19 px tall.
        int bx = x + 6, by = y + 6, bw = W - 12;
        PanelKit.raised(g, bx, by, bw, 19, PanelKit.mix(tier, 0xFF000000, 0.55F), PanelKit.mix(tier, 0xFF000000, 0.80F));
        g.fill(bx + 1, by + 17, bx + bw - 1, by + 18, PanelKit.alpha(tier, 220));
        String t = this.title.getString();
        // With the tab positions above this works out to 117 px, so a long title is scaled down by
        // fit rather than drawn under tab 0.
        int maxTitleW = tabX(0) - (bx + 8) - 6;     // don't run under the first tab
        float ts = fit(t, 1.0F, maxTitleW);
        // Vertical centring takes a 9 px line height scaled by ts and centres it in an 18 px band.
        PanelKit.text(g, this.font, t, bx + 8, by + (18 - Math.round(9 * ts)) / 2, ts, 0xFFFFFFFF, true);

        String[] keys = {"gui.voidminersremastered.battery.tab_energy",
                "gui.voidminersremastered.battery.tab_wireless"};
        for (int i = 0; i < 2; i++) {
            // Tab 0 is active when wirelessTab is false and tab 1 when it is true.
            boolean active = (i == 1) == wirelessTab;
            boolean hover = PanelKit.inside(mouseX, mouseY, tabX(i), tabY(), TAB_W, TAB_H);
            int tx = tabX(i), ty = tabY();
            // Inactive tab is the calm base panel; active one takes the accent; hover lifts.
            g.fill(tx, ty, tx + TAB_W, ty + TAB_H, active ? PanelKit.alpha(tier, 0xFF) : 0xFF05060A);
            g.fillGradient(tx + 1, ty + 1, tx + TAB_W - 1, ty + TAB_H - 1,
                    active ? PanelKit.mix(tier, 0xFF000000, 0.25F) : (hover ? 0xFF2A3042 : 0xFF161A26),
                    active ? PanelKit.mix(tier, 0xFF000000, 0.55F) : 0xFF0D1019);
            String label = Component.translatable(keys[i]).getString();
            // Labels start at 0.85 scale and shrink to fit the tab with 3 px of padding on each
            // side.
            float ls = fit(label, 0.85F, TAB_W - 6);
            PanelKit.centered(g, this.font, label, tx + TAB_W / 2,
                    ty + (TAB_H - Math.round(9 * ls)) / 2 + 1, ls,
                    active ? 0xFFFFFFFF : 0xFF9AA3B8, false);
        }
    }

    // ---- left column: the gauge on its own tab, or the wireless panels ----

    private int switchX() { return leftPos + GX - 6; }
    /**
     * The switch corner is 6 px left of GX and 9 px below GY; renderWirelessTooltips and
     * mouseClicked test the same corner with a 64 x 16 box.
     */
    private int switchY() { return topPos + GY + 9; }

    /** Wireless tab: on/off toggle, status, range/chunk rows, the card slots side by side,
     *  and the player inventory frames. */
    private void drawWireless(GuiGraphicsExtractor g, int x, int y, int tier, int mouseX, int mouseY) {
        // The main wireless panel is 162 x 72; the scissor clips the caption, switch and rows to
        // its inside, so an overlong translation is cut off at the edge.
        int px = x + 6, py = y + MY, pw = 162, ph = 72;
        PanelKit.inset(g, px, py, pw, ph, 0xFF0B0D15, 0xFF07080E);
        g.enableScissor(px + 1, py + 1, px + pw - 1, py + ph - 1);
        int dim = 0xFF7F8AA3;
        String caption = Component.translatable("gui.voidminersremastered.battery.wireless_caption").getString();
        PanelKit.text(g, this.font, caption, px + 6, py + 4, fit(caption, 0.75F, pw - 12), dim, false);

        // Big on/off switch: the colour says if it's charging, the knob says where it sits,
        // the word beside the knob says which way.
        boolean on = menu.subscribed();
        boolean enabled = menu.wirelessEnabled();
        int sx = switchX(), sy = switchY(), sw = 64, sh = 16;
        boolean hover = PanelKit.inside(mouseX, mouseY, sx, sy, sw, sh);
        // Accent colour: the off-mode grey when wireless is disabled, the in/out green when
        // subscribed, otherwise a red.
        int accent = !enabled ? MODE_COLORS[3] : (on ? MODE_COLORS[2] : 0xFFB04A4A);
        PanelKit.roundRect(g, sx - 1, sy - 1, sw + 2, sh + 2, 5, hover ? 0xFFFFFFFF : PanelKit.mix(accent, 0xFF000000, 0.3F));
        PanelKit.roundRect(g, sx, sy, sw, sh, 4, PanelKit.mix(accent, 0xFF000000, 0.78F));
        // The knob moves to the right only when subscribed and enabled, so a disabled switch
        // always shows the knob on the left even if subscribed.
        int knob = (on && enabled) ? (sx + sw - sh + 1) : (sx + 1);
        PanelKit.roundRect(g, knob, sy + 1, sh - 2, sh - 2, 3, accent);
        g.fill(knob + 2, sy + 2, knob + sh - 4, sy + 3, PanelKit.alpha(0xFFFFFF, 90));
        String state = Component.translatable(!enabled ? "gui.voidminersremastered.battery.wireless_disabled"
                : (on ? "gui.voidminersremastered.battery.on" : "gui.voidminersremastered.battery.off")).getString();
        // textArea is the 48 px left once the knob's 16 px is taken. Example: when on, the text
        // centres at sx + 24, left of the knob; when off, at sx + 40, right of it.
        int textArea = sw - sh;                    // the side the text sits on
        int textCenter = (on && enabled) ? (sx + textArea / 2) : (sx + sh + textArea / 2);
        float ts = fit(state, 0.9F, textArea - 4);
        PanelKit.centered(g, this.font, state, textCenter,
                sy + (sh - Math.round(9 * ts)) / 2 + 1, ts, 0xFFFFFFFF, false);
        // Caption to the right of the switch.
        String you = Component.translatable("gui.voidminersremastered.battery.you").getString();
        PanelKit.text(g, this.font, you, sx + sw + 6, sy + 4, fit(you, 0.75F, pw - sw - 24), dim, false);

        // Key/value rows: label on the left, value hard against the right edge. Long amounts
        // get scaled down rather than spilling past the panel.
        String range;
        // The dimensional card is checked first, so with both cards fitted the range reads as
        // dimensional.
        if (menu.hasDimensionalCard()) {
            range = Component.translatable("gui.voidminersremastered.battery.range_dimensional").getString();
        } else if (menu.hasInfiniteCard()) {
            range = Component.translatable("gui.voidminersremastered.battery.range_infinite").getString();
        } else {
            range = Component.translatable("gui.voidminersremastered.battery.range_local", menu.baseRangeChunks()).getString();
        }
        String chunk;
        int chunkColor;
        // Checked in order: active chunk loading wins; then no card fitted; then cards fitted but
        // chunk loading not configured on them; only then a plain off.
        if (menu.chunkLoading()) {
            chunk = Component.translatable("gui.voidminersremastered.battery.on").getString();
            chunkColor = 0xFF55FF7F;
        } else if (!menu.hasInfiniteCard() && !menu.hasDimensionalCard()) {
            chunk = Component.translatable("gui.voidminersremastered.battery.chunk_needs_card").getString();
            chunkColor = 0xFF9AA3B8;
        } else if (!menu.cardsChunkLoadConfigured()) {
            chunk = Component.translatable("gui.voidminersremastered.battery.chunk_config_off").getString();
            chunkColor = 0xFFFFA45C;
        } else {
            chunk = Component.translatable("gui.voidminersremastered.battery.off").getString();
            chunkColor = 0xFFFF6B6B;
        }
        // labels, values and colors are parallel arrays indexed by row, so a new row needs an
        // entry in all three at the same index.
        String[] labels = {"gui.voidminersremastered.battery.row_range",
                "gui.voidminersremastered.battery.row_chunks",
                "gui.voidminersremastered.battery.row_subscribed",
                "gui.voidminersremastered.battery.row_output"};
        String[] values = {range, chunk, String.valueOf(menu.subscriberCount()),
                EnergyUtil.format(menu.wirelessOutput()) + "/t"};
        // The range row uses the tier colour; the output row is highlighted only while output is
        // above zero.
        int[] colors = {tier, chunkColor, 0xFFE6EAF5, menu.wirelessOutput() > 0 ? 0xFFFFD166 : 0xFFB8C0D4};
        // Rows sit 29 px into the panel and 10 px apart, at py + 29, 39, 49 and 59, each with a
        // faint rule just above it.
        int rowY = py + 29;
        for (int i = 0; i < 4; i++) {
            int ry = rowY + i * 10;
            g.fill(px + 4, ry - 1, px + pw - 4, ry, PanelKit.alpha(0xFFFFFF, 10));
            String label = Component.translatable(labels[i]).getString();
            PanelKit.text(g, this.font, label, px + 6, ry + 1, 0.85F, dim, false);
            int labelW = PanelKit.width(this.font, label, 0.85F);
            // The value may use the width left after the label, the two 6 px margins and a 6 px
            // gap; past that it is scaled down, never wrapped.
            float vs = fit(values[i], 0.85F, pw - 12 - labelW - 6);
            PanelKit.right(g, this.font, values[i], px + pw - 6, ry + 1, vs, colors[i], false);
        }
        // Clipping ends here, before the card panel, which lies outside the wireless panel.
        g.disableScissor();

        // Card slots in their own labelled panel, to the right of range/chunks.
        int cx = x + RX + 4, cy = y + RY;                    // same top as the face panel
        // The card panel shares the face panel's top and the wireless panel's 72 px height, so the
        // two sit level.
        int cw = 78;
        PanelKit.inset(g, cx, cy, cw, ph, 0xFF0B0D15, 0xFF07080E);
        String header = Component.translatable("gui.voidminersremastered.battery.cards").getString();
        PanelKit.centered(g, this.font, header, cx + cw / 2, cy + 4, fit(header, 0.85F, cw - 6), tier, false);
        g.fill(cx + 5, cy + 14, cx + cw - 5, cy + 15, PanelKit.alpha(tier, 110));

        String[] slotLabels = {"gui.voidminersremastered.battery.card_infinite",
                "gui.voidminersremastered.battery.card_dimensional"};
        for (int i = 0; i < 2; i++) {
            // The frame origin is the menu's slot position less 1 px, so the 18 px frame surrounds
            // the 16 px item area.
            int fx = x + VoidBatteryMenu.CARD_SLOT_X[i] - 1, fy = y + CARD_TOP - 1;
            drawSlotFrame(g, fx, fy, tier, true);
            // Menu slots 0 and 1 are read as the two card slots, in the same order as slotLabels
            // and the ghost icons.
            boolean has = menu.slots.get(i).hasItem();
            if (!has) {
                // In an empty slot the ghost is drawn 4 px in and centred vertically on its row
                // count: the 4-row infinite ghost starts 6 px down, the 6-row dimensional one 5 px
                // down.
                String[] ghost = (i == 0) ? GHOST_INFINITE : GHOST_DIMENSIONAL;
                PanelKit.icon(g, ghost, fx + 1 + 4, fy + 1 + (16 - ghost.length) / 2, PanelKit.alpha(tier, 110));
            }
            String label = Component.translatable(slotLabels[i]).getString();
            // Label 22 px below the frame at up to half scale, tier-coloured when a card is fitted
            // and dim otherwise.
            PanelKit.centered(g, this.font, label, fx + 9, fy + 22, fit(label, 0.5F, 38),
                    has ? tier : 0xFF7F8AA3, false);
        }
        String hint = Component.translatable("gui.voidminersremastered.battery.cards_hint").getString();
        int hy = cy + 47;
        // Wrapped at (78 - 8) / 0.5 = 140 unscaled pixels because each line is then drawn at half
        // scale, filling 70 px on screen; lines are placed 5 px apart.
        for (FormattedCharSequence line : this.font.split(Component.literal(hint), (int) ((cw - 8) / 0.5F))) {
            // Each line gets its own push and pop so the translate and scale do not build up from
            // line to line.
            g.pose().pushMatrix();
            g.pose().translate(cx + 4f, hy);
            g.pose().scale(0.5F, 0.5F);
            g.text(this.font, line, 0, 0, 0xFF6B7488, false);
            g.pose().popMatrix();
            hy += 5;
        }

        // Player inventory frames under the wireless panels.
        int ix = x + MX - 6;
        int iy = y + MY + ph + 2;
        // The inventory backdrop sits 2 px below the wireless panel and uses the rest of MH: 154 -
        // 72 - 2 = 80 px tall and 9 x 18 + 12 = 174 px wide.
        PanelKit.inset(g, ix, iy, 9 * SLOT + 12, MH - ph - 2, 0xFF0B0D15, 0xFF07080E);
        // 27 main-inventory frames and then 9 hotbar frames, at the menu's own slot coordinates
        // less 1 px.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotFrame(g, x + PLAYER_INV_X + col * SLOT - 1, y + PLAYER_INV_Y + row * SLOT - 1, tier, false);
        for (int col = 0; col < 9; col++)
            drawSlotFrame(g, x + PLAYER_INV_X + col * SLOT - 1, y + HOTBAR_Y - 1, tier, false);
    }

    /** One slot, drawn like the other panels'. Cards get a tier-coloured ring. */
    private void drawSlotFrame(GuiGraphicsExtractor g, int fx, int fy, int tier, boolean card) {
        // A 1 px outer border: opaque tier colour for a card slot, near-black otherwise.
        g.fill(fx, fy, fx + SLOT, fy + SLOT, card ? PanelKit.alpha(tier, 255) : 0xFF030409);
        g.fill(fx + 1, fy + 1, fx + SLOT - 1, fy + SLOT - 1, 0xFF0A0C14);
        g.fillGradient(fx + 1, fy + 1, fx + SLOT - 1, fy + SLOT - 1, 0xFF111522, 0xFF1A1F2E);
        // Dark top and left lines with a light bottom line give a sunken look; the bottom
        // highlight is twice as strong on card slots.
        g.fill(fx + 1, fy + 1, fx + SLOT - 1, fy + 2, PanelKit.alpha(0x000000, 130));
        g.fill(fx + 1, fy + 1, fx + 2, fy + SLOT - 1, PanelKit.alpha(0x000000, 90));
        g.fill(fx + 1, fy + SLOT - 2, fx + SLOT - 1, fy + SLOT - 1, PanelKit.alpha(0xFFFFFF, card ? 40 : 20));
    }

    // The energy gauge: filled height is the charge, with a tier-coloured bloom, lines every
    // 10%, a bright edge at the current level, and a streak sliding in the flow direction.
    private void drawGauge(GuiGraphicsExtractor g, int gx, int gy, int tier, double fraction, long flow) {
        // Animation follows game time plus the saved partial tick; with no level loaded the tick
        // part is 0.
        long tick = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;
        float time = tick + partial;

        // Tier bloom, then a heavy bezel, then the gutter.
        if (fraction > 0) {
            // Alpha swings between about 14 and 38 over time. The three glow rings are drawn
            // outermost first at pulse / 3, pulse / 2 and pulse, so the glow fades outward.
            int pulse = (int) (26 + 12 * Math.sin(time * 0.12));
            for (int i = 3; i >= 1; i--)
                PanelKit.roundRect(g, gx - 3 - i, gy - 3 - i, GW + 6 + 2 * i, GH + 6 + 2 * i, GR + 3 + i,
                        PanelKit.alpha(tier, pulse / i));
        }
        // Three rounded rects, each 1 px smaller with a radius 1 less: a black rim, a tier-shaded
        // bezel and a dark gutter.
        PanelKit.roundRect(g, gx - 3, gy - 3, GW + 6, GH + 6, GR + 3, 0xFF02030A);
        PanelKit.roundRect(g, gx - 2, gy - 2, GW + 4, GH + 4, GR + 2, PanelKit.mix(tier, 0xFF000000, 0.5F));
        PanelKit.roundRect(g, gx - 1, gy - 1, GW + 2, GH + 2, GR + 1, 0xFF05060C);

        // Empty tank: dark with a faint vertical gradient so it reads as a container.
        for (int i = 0; i < GH; i++) {
            // Each 1 px row is indented by the amount PanelKit.roundInset gives for that row,
            // which rounds the tube's ends with radius GR.
            int inset = PanelKit.roundInset(i, GH, GR);
            int c = PanelKit.mix(0xFF0B0D16, 0xFF181C2A, (float) i / GH);
            g.fill(gx + inset, gy + i, gx + GW - inset, gy + i + 1, c);
        }

        // Filled energy, with a fractional top pixel so charge climbs smoothly.
        double exact = GH * fraction;
        // Example: a fraction of 0.503 gives exact = 66.396, so 67 rows are filled from row 65;
        // that top row is drawn at alpha 255 x 0.396 = 100 and the rest fully opaque. At exactly
        // 0.5 all 66 rows are opaque.
        int filled = (int) Math.ceil(exact);
        int first = GH - filled;
        for (int i = first; i < GH; i++) {
            int inset = PanelKit.roundInset(i, GH, GR);
            float depth = 1F - (float) i / GH;                     // bright at the top of the charge
            int deep = PanelKit.mix(tier, 0xFF000000, 0.55F);      // depth colour
            int deeper = PanelKit.mix(tier, 0xFFFFFFFF, 0.3F);     // ...and the bright top colour
            int c = PanelKit.mix(deep, deeper, depth);
            int a = (i == first && filled > exact) ? (int) (255 * (exact - Math.floor(exact))) : 255;
            g.fill(gx + inset, gy + i, gx + GW - inset, gy + i + 1, PanelKit.alpha(c, a));
            // left catch-light + a touch of right side-shadow = a cylindrical tank
            g.fill(gx + inset, gy + i, gx + inset + 3, gy + i + 1, PanelKit.alpha(0xFFFFFF, 38));
            g.fill(gx + GW - inset - 4, gy + i, gx + GW - inset, gy + i + 1, PanelKit.alpha(0x000000, 70));
        }

        // No seam or streak is drawn on an empty gauge.
        if (filled > 0) {
            // Hot seam at the surface.
            int inset = PanelKit.roundInset(first, GH, GR);
            g.fill(gx + inset, gy + first, gx + GW - inset, gy + first + 1, PanelKit.alpha(0xFFFFFF, 190));
            // Flow streak: charging climbs up, discharging falls down, idle holds still.
            if (flow != 0) {
                // travel is the filled height (at least 2) and the streak cycles through it at 1.6
                // rows per tick. Charging starts from the bottom row and climbs with a fading
                // trail below; discharging starts at the surface and falls with its trail above.
                // Example: filled 40, time 100 gives offset 160 % 40 = 0, so a charging streak is
                // on the bottom row.
                int travel = Math.max(2, filled);
                int offset = (int) ((time * 1.6F) % travel);
                int row = flow > 0 ? (GH - 1 - offset) : (first + offset);
                for (int k = 0; k < 3; k++) {
                    int r = flow > 0 ? row + k : row - k;
                    // Trail rows outside the filled part are skipped, so the streak never shows
                    // above the surface or past the bottom.
                    if (r < first || r >= GH) continue;
                    int in = PanelKit.roundInset(r, GH, GR);
                    g.fill(gx + in, gy + r, gx + GW - in, gy + r + 1, PanelKit.alpha(0xFFFFFF, 90 - k * 28));
                }
            }
        }

        // Ten-percent texture lines across the whole track.
        for (int i = 1; i < 10; i++) {
            // One line at each tenth, with the i = 5 line darker to mark the half. Example: i = 3
            // gives round(39.6) = 40 px above the bottom.
            int ty = gy + GH - Math.round(GH * i / 10F);
            g.fill(gx + 3, ty, gx + GW - 3, ty + 1, PanelKit.alpha(0x000000, i == 5 ? 120 : 70));
        }
        // Anchored scale: full / quarters / empty.
        int[] marks = {25, 50, 75};
        for (int m : marks) {
            // Example: 25 gives round(33.0) = 33, so its tick and label sit 33 px above the gauge
            // bottom; the ticks stick out 3 px on both sides of the tube.
            int ty = gy + GH - Math.round(GH * m / 100F);
            g.fill(gx - 4, ty, gx - 1, ty + 1, PanelKit.alpha(tier, 255));
            g.fill(gx + GW + 1, ty, gx + GW + 4, ty + 1, PanelKit.alpha(tier, 255));
            PanelKit.right(g, this.font, String.valueOf(m), gx - 6, ty - 2, 0.5F, 0xFF8A93A8, false);
        }
        // 100 and 0 are placed at the top and bottom edges as labels only, without ticks.
        PanelKit.right(g, this.font, "100", gx - 6, gy - 2, 0.5F, 0xFF8A93A8, false);
        PanelKit.right(g, this.font, "0", gx - 6, gy + GH - 3, 0.5F, 0xFF8A93A8, false);
    }

    private void drawInfo(GuiGraphicsExtractor g, int ix, int iy, int tier, long energy, long capacity, double fraction, long flow) {
        // Contents run top to bottom at fixed offsets: stored amount 5..33, divider 44, capacity
        // and charge 49..62, divider 74, flow 79..102, then the graphs at 114 and 131.
        PanelKit.inset(g, ix, iy, MW, MH, 0xFF0B0D15, 0xFF07080E);
        // Everything below is clipped to the panel, so a long number can never bleed past it.
        g.enableScissor(ix + 1, iy + 1, ix + MW - 1, iy + MH - 1);
        int pad = 6;
        // inner is 102 px, the width every value on this panel is fitted to.
        int x0 = ix + pad, inner = MW - 2 * pad, dim = 0xFF7F8AA3;

        // STORED — formatted figure large, exact FE count beneath.
        PanelKit.text(g, this.font, Component.translatable("gui.voidminersremastered.battery.stored").getString(),
                x0, iy + 5, 0.75F, dim, false);
        // The formatted amount is split so the number can be drawn at 2x and the unit at 1x.
        String[] stored = splitUnit(EnergyUtil.format(energy));
        int numberW = PanelKit.width(this.font, stored[0], 2.0F);
        int unitW = this.font.width(stored[1]);
        // Number and unit are drawn separately only if both fit with a 3 px gap; otherwise they
        // are joined and scaled as one string.
        if (numberW + 3 + unitW <= inner) {
            PanelKit.text(g, this.font, stored[0], x0, iy + 14, 2.0F, 0xFFFFFFFF, true);
            // The unit sits on the number's baseline, not hanging below it.
            PanelKit.text(g, this.font, stored[1], x0 + numberW + 3, iy + 14 + (16 - 9), 1.0F, PanelKit.mix(tier, 0xFFFFFFFF, 0.35F), true);
        } else {
            // Doesn't fit the panel: one scaled line instead of two fragments.
            String one = stored[0] + " " + stored[1];
            PanelKit.text(g, this.font, one, x0, iy + 14, fit(one, 2.0F, inner), 0xFFFFFFFF, true);
        }
        // Exact count with grouping, shrunk below 0.75 only when it would overflow the panel.
        String exact = grouped(energy) + " FE";
        PanelKit.text(g, this.font, exact, x0, iy + 33, fit(exact, 0.75F, inner), 0xFF626C84, false);
        divider(g, ix, iy + 44, tier);

        // CAPACITY / CHARGE
        String capLabel = Component.translatable("gui.voidminersremastered.battery.capacity").getString();
        PanelKit.text(g, this.font, capLabel, x0, iy + 50, 0.75F, dim, false);
        int capLabelW = PanelKit.width(this.font, capLabel, 0.75F);
        String cap = EnergyUtil.format(capacity);
        // Capacity is right-aligned and may use the width left beside its label, less 6 px.
        PanelKit.right(g, this.font, cap, x0 + inner, iy + 49, fit(cap, 1.0F, inner - capLabelW - 6), 0xFFFFD166, false);
        String chargeLabel = Component.translatable("gui.voidminersremastered.battery.charge").getString();
        PanelKit.text(g, this.font, chargeLabel, x0, iy + 62, 0.75F, dim, false);
        // Charge percentage is the other value that matters, so it gets real weight.
        int chargeLabelW = PanelKit.width(this.font, chargeLabel, 0.75F);
        // Two decimals from the clamped fraction, so it stays within 0.00% to 100.00%.
        String percent = String.format("%.2f%%", fraction * 100);
        PanelKit.right(g, this.font, percent, x0 + inner, iy + 60,
                fit(percent, 1.25F, inner - chargeLabelW - 6), tier, true);
        divider(g, ix, iy + 74, tier);

        // FLOW with a time estimate.
        PanelKit.text(g, this.font, Component.translatable("gui.voidminersremastered.battery.flow").getString(),
                x0, iy + 79, 0.75F, dim, false);
        String flowText = signedFlow(flow);
        PanelKit.text(g, this.font, flowText, x0, iy + 88, fit(flowText, 1.25F, inner), flowColor(flow), true);
        Component estimate;
        // Example: capacity 1,000,000, energy 400,000, flow +500 gives 600,000 / 500 = 1,200
        // ticks, shown as 1m 0s. Full while charging, empty while discharging, or zero flow fall
        // through to the last branch, which says full once energy has reached capacity and stable
        // otherwise.
        if (flow > 0 && energy < capacity)
            estimate = Component.translatable("gui.voidminersremastered.battery.time_full", duration((capacity - energy) / flow));
        else if (flow < 0 && energy > 0)
            estimate = Component.translatable("gui.voidminersremastered.battery.time_empty", duration(energy / -flow));
        else
            estimate = Component.translatable(energy >= capacity ? "gui.voidminersremastered.battery.is_full" : "gui.voidminersremastered.battery.stable");
        String estimateText = estimate.getString();
        PanelKit.text(g, this.font, estimateText, x0, iy + 102, fit(estimateText, 1.0F, inner),
                0xFFB8C0D4, false);

        // Two graphs:
        //   stored  - how full it was recently (0..100%)
        //   flow    - charging above the axis, discharging below it, scaled to its own peak
        drawGraph(g, x0, iy + 114, inner, 15, tier, false);
        // Both graphs are 15 px tall and 17 px apart, ending at iy + 146, inside the scissor area.
        drawGraph(g, x0, iy + 131, inner, 15, tier, true);
        g.disableScissor();
    }

    /**
     * A 2 px rule: a tier-tinted line with a faint light line beneath it.
     */
    private void divider(GuiGraphicsExtractor g, int ix, int y, int tier) {
        g.fill(ix + 5, y, ix + MW - 5, y + 1, PanelKit.alpha(tier, 90));
        g.fill(ix + 5, y + 1, ix + MW - 5, y + 2, PanelKit.alpha(0xFFFFFF, 14));
    }

    /** A small history graph. {@code flowGraph} = true is signed (charging up, discharging
     *  down, axis in the middle) scaled to the largest recent |flow|; false fills the height
     *  with stored-energy percentage. Each column is one sample. */
    private void drawGraph(GuiGraphicsExtractor g, int x, int y, int w, int h, int tier, boolean flowGraph) {
        String label = Component.translatable(flowGraph
                ? "gui.voidminersremastered.battery.graph_flow"
                : "gui.voidminersremastered.battery.graph_stored").getString();
        // Size the label column to the wider of the two labels so both graphs line up.
        String other = Component.translatable(flowGraph
                ? "gui.voidminersremastered.battery.graph_stored"
                : "gui.voidminersremastered.battery.graph_flow").getString();
        float ls = 0.6F;
        // The label column is sized from the wider of both labels at 0.6 scale plus 4 px, so both
        // graph boxes start at the same x and have the same width.
        int labelColumn = Math.max(PanelKit.width(this.font, label, ls), PanelKit.width(this.font, other, ls)) + 4;
        PanelKit.text(g, this.font, label, x, y + (h - Math.round(9 * ls)) / 2 + 1, ls, 0xFF7F8AA3, false);
        x += labelColumn;
        w -= labelColumn;
        PanelKit.inset(g, x, y, w, h, 0xFF05060B, 0xFF090B12);

        int innerW = w - 4, innerH = h - 4;
        // Columns are innerW / 56 px wide, at least 1. Example: a 68 px inner area gives 1 px
        // columns and a 120 px one gives 2 px.
        int colW = Math.max(1, innerW / HISTORY);
        // The newest sample sits at the right edge and older ones run left, so a partly filled
        // history leaves the left side empty.
        int startX = x + 2 + innerW - colW * samples;          // right-align the recorded window
        int base = y + 2;

        // Signed coordinates: the axis is the middle row.
        long maxAbs = 1;
        // maxAbs starts at 1 so the scale never divides by zero and an all-zero history draws no
        // bars; the flow graph is scaled to its own largest magnitude.
        if (flowGraph) {
            for (int i = 0; i < samples; i++) maxAbs = Math.max(maxAbs, Math.abs(flowHistory[i]));
            int mid = base + innerH / 2;
            g.fill(x + 2, mid, x + w - 2, mid + 1, PanelKit.alpha(0xFFFFFF, 36));     // zero line
        }

        for (int i = 0; i < samples; i++) {
            int cx = startX + i * colW;
            // A column that would start left of the box is skipped, which happens when the box is
            // narrower than HISTORY columns.
            if (cx < x + 2) continue;
            if (!flowGraph) {
                // Parts per million back to pixel rows. Example: innerH 11 and 500,000 (50%) give
                // round(5.5) = 6 rows.
                int bars = (int) Math.round(innerH * energyHistory[i] / 1_000_000.0);
                if (bars <= 0) continue;
                g.fillGradient(cx, base + innerH - bars, cx + colW, base + innerH, PanelKit.alpha(tier, 230), PanelKit.alpha(tier, 70));
                g.fill(cx, base + innerH - bars, cx + colW, base + innerH - bars + 1, PanelKit.alpha(0xFFFFFF, 150));
            } else {
                long value = flowHistory[i];
                int half = innerH / 2;
                // Each side of the axis gets innerH / 2 rows. Example: innerH 11 gives 5; the peak
                // sample fills all 5, a sample a tenth of the peak rounds to 1, and any smaller
                // non-zero one is raised to 1.
                int bars = (int) Math.round(half * (double) Math.abs(value) / maxAbs);
                if (value == 0) continue;
                bars = Math.max(1, bars);                    // a real sample always leaves a mark
                int mid = base + half;
                // Charging bars end at the zero line and grow up; discharging bars start one row
                // below it and grow down.
                if (value > 0) g.fill(cx, mid - bars, cx + colW, mid, 0xFF3FD97A);       // charging
                else g.fill(cx, mid + 1, cx + colW, mid + 1 + bars, 0xFFE05555);         // discharging
            }
        }
    }

    /** The six-face config: a cross of face cells, the mode legend, the quick buttons,
     *  then the transfer limit. */
    private void drawFaces(GuiGraphicsExtractor g, int px, int py, int tier, int mouseX, int mouseY) {
        PanelKit.inset(g, px, py, RW, RH, 0xFF0B0D15, 0xFF07080E);
        int cx = px + RW / 2;
        String header = Component.translatable("gui.voidminersremastered.battery.faces").getString();
        PanelKit.centered(g, this.font, header, cx, py + 5, fit(header, 1.0F, RW - 8), tier, false);
        g.fill(px + 5, py + 16, px + RW - 5, py + 17, PanelKit.alpha(tier, 110));

        for (FaceCell fc : faceCells()) {
            // The mode is clamped to 0..3 so any value the menu reports indexes MODE_COLORS and
            // ICONS within bounds.
            int mode = Mth.clamp(menu.faceMode(fc.face()), 0, 3);
            int color = MODE_COLORS[mode];
            boolean hover = PanelKit.inside(mouseX, mouseY, fc.x(), fc.y(), CELL, CELL);
            g.fill(fc.x(), fc.y(), fc.x() + CELL, fc.y() + CELL,
                    hover ? 0xFFFFFFFF : PanelKit.mix(color, 0xFF000000, 0.35F));                       // tile border
            g.fillGradient(fc.x() + 1, fc.y() + 1, fc.x() + CELL - 1, fc.y() + CELL - 1,
                    PanelKit.mix(color, 0xFF000000, hover ? 0.55F : 0.72F),
                    PanelKit.mix(color, 0xFF000000, hover ? 0.75F : 0.86F));
            g.fill(fc.x() + 1, fc.y() + 1, fc.x() + CELL - 1, fc.y() + 2, PanelKit.alpha(0xFFFFFF, 40));
            // The mode icon sits near the top of the 18 px tile and the face's short name at half
            // scale near its bottom.
            PanelKit.iconCentered(g, ICONS[mode], fc.x() + CELL / 2, fc.y() + 6, color);
            String face = Component.translatable("gui.voidminersremastered.battery.face_short." + fc.shortKey()).getString();
            PanelKit.centered(g, this.font, face, fc.x() + CELL / 2, fc.y() + CELL - 6, 0.5F, 0xFFD5DAE8, false);
        }

        // Mode legend below the cross: colour -> short word.
        // Two rows when all four modes do not fit the panel on one line.
        int rows = legendRows();
        // Entries per row round up: one row holds all 4, two rows hold 2 each.
        int perRow = (MODE_SHORT.length + rows - 1) / rows;
        for (int row = 0; row < rows; row++) {
            int from = row * perRow, to = Math.min(MODE_SHORT.length, from + perRow);
            int width = 0;
            for (int i = from; i < to; i++) width += 6 + PanelKit.width(this.font, MODE_SHORT[i], 0.5F);
            // Spread the row out across the panel rather than bunching it in the middle.
            int gap = (to - from) > 1 ? Math.max(2, (RW - 8 - width) / (to - from - 1)) : 0;
            // Spacing spreads each row across the 74 px usable width but stays between 2 and 10
            // px. Example: four entries 50 px wide get (74 - 50) / 3 = 8 px gaps, 74 px in all,
            // then centred.
            gap = Math.min(gap, 10);
            width += gap * (to - from - 1);
            int lx = px + (RW - width) / 2;
            int ly = legendY() + row * 8;
            for (int i = from; i < to; i++) {
                // A 4 x 4 swatch, then the label 6 px to the right; lx advances by the same amount
                // the width loop counted, plus the gap.
                g.fill(lx, ly + 1, lx + 4, ly + 5, MODE_COLORS[i]);
                PanelKit.text(g, this.font, MODE_SHORT[i], lx + 6, ly, 0.5F, 0xFF9AA3B8, false);
                lx += 6 + PanelKit.width(this.font, MODE_SHORT[i], 0.5F) + gap;
            }
        }

        // Quick buttons: all closed / all in / all out — OFF first, then the two poles.
        String quick = Component.translatable("gui.voidminersremastered.battery.quick").getString();
        PanelKit.centered(g, this.font, quick, cx, quickLabelY(), fit(quick, 0.75F, RW - 8), 0xFF7F8AA3, false);
        // colors and icons list OFF, IN, OUT in that order, matching quickKeys in the tooltips and
        // the button ids in mouseClicked, so all three must keep the same order.
        int[] colors = {MODE_COLORS[3], MODE_COLORS[0], MODE_COLORS[1]};
        int[] icons = {3, 0, 1};
        for (int i = 0; i < 3; i++) {
            int bx = quickX(i), by = quickY();
            boolean hover = PanelKit.inside(mouseX, mouseY, bx, by, BIG, 16);
            g.fill(bx, by, bx + BIG, by + 16, hover ? 0xFFFFFFFF : PanelKit.mix(colors[i], 0xFF000000, 0.4F));
            g.fillGradient(bx + 1, by + 1, bx + BIG - 1, by + 15,
                    PanelKit.mix(colors[i], 0xFF000000, hover ? 0.5F : 0.7F), PanelKit.mix(colors[i], 0xFF000000, 0.85F));
            PanelKit.iconCentered(g, ICONS[icons[i]], bx + BIG / 2, by + 8, colors[i]);
        }

        // What the faces move, scaled to fit the panel.
        int transferTop = quickY() + 16 + 5;
        // The transfer divider sits 5 px below the quick buttons, so it moves down with the legend
        // wrap.
        g.fill(px + 5, transferTop, px + RW - 5, transferTop + 1, PanelKit.alpha(tier, 90));
        String transferLabel = Component.translatable("gui.voidminersremastered.battery.transfer").getString();
        PanelKit.centered(g, this.font, transferLabel, cx, transferTop + 4, fit(transferLabel, 0.75F, RW - 8), 0xFF7F8AA3, false);
        // Absolute transfer limit, not a percentage.
        String transfer = Component.translatable("gui.voidminersremastered.battery.transfer_value",
                EnergyUtil.format(menu.transferLimit())).getString();
        PanelKit.centered(g, this.font, transfer, cx, transferTop + 12, fit(transfer, 1.0F, RW - 8), 0xFFE6EAF5, false);
    }

    /** Structure status, heat and tier, in the footer bar under the panels. */
    private void drawFooter(GuiGraphicsExtractor g, int x, int y, int tier) {
        // The footer bar is 20 px tall at FOOTER_Y, with a 2 px tier-coloured strip along its top.
        PanelKit.raised(g, x + 6, y, W - 12, 20, 0xFF151927, 0xFF0C0F18);
        g.fill(x + 7, y + 1, x + W - 7, y + 3, PanelKit.alpha(tier, 200));

        int by = y + 5;
        int bx = x + 12;
        boolean complete = menu.structureComplete();
        Component status = complete
                ? Component.translatable("gui.voidminersremastered.battery.structure_ok")
                : Component.translatable("gui.voidminersremastered.battery.structure_missing", menu.missingBlocks());
        // badge's return value is used as the drawn badge's width, so bx then points 4 px past the
        // structure badge.
        bx += PanelKit.badge(g, this.font, bx, by, status.getString(),
                complete ? 0xFF55FF7F : 0xFFFF6B6B, complete ? 0xFFB5F5C4 : 0xFFFFB0B0) + 4;

        // Tier is the right anchor; heat sits between the structure badge and it.
        String tierText = tierName();
        // The tier badge is right-aligned 12 px from the edge, with 15 px added to the text width
        // for badge padding, the same allowance the heat check uses.
        int tw = this.font.width(tierText) + 15;
        int tierX = x + W - 12 - tw;

        // Heat is shown once it is above 0.05 or any cooling power is present.
        boolean heated = menu.heat() > 0.05F || menu.coolingPower() > 0;
        if (heated) {
            String heat = Component.translatable("gui.voidminersremastered.battery.heat",
                    String.format("%.1f", menu.heat()), menu.coolingPower()).getString();
            // Only shown if it genuinely fits between the structure badge and the tier badge.
            if (bx + this.font.width(heat) + 15 < tierX - 4)
                PanelKit.badge(g, this.font, bx, by, heat, 0xFFFFA45C, 0xFFFFD2A8);
        }

        PanelKit.badge(g, this.font, tierX, by, tierText, tier, 0xFFE6EAF5);
    }

    // Drawn last so tooltips sit on top of everything.
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        renderHoverTooltips(g, mouseX, mouseY);
    }

    // Hover tooltips for everything that isn't a real slot: the tabs, the energy bar, the flow,
    // the graphs, each face, the quick buttons and the structure badge.
    private void renderHoverTooltips(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Vanilla slot tooltips (called first by super) win.
        if (this.hoveredSlot != null && this.hoveredSlot.hasItem()) return;

        // The wireless tab has its own set of hit boxes and never reaches the energy-tab checks
        // below.
        if (wirelessTab) { renderWirelessTooltips(g, mouseX, mouseY); return; }

        // Checks run in a fixed order and the first hit returns, so that order decides which
        // tooltip wins where boxes overlap.
        for (int i = 0; i < 2; i++) {
            if (PanelKit.inside(mouseX, mouseY, tabX(i), tabY(), TAB_W, TAB_H)) {
                g.setTooltipForNextFrame(this.font, Component.translatable(i == 0
                        ? "gui.voidminersremastered.battery.tab_energy_tip"
                        : "gui.voidminersremastered.battery.tab_wireless_tip"), mouseX, mouseY);
                return;
            }
        }

        long energy = menu.energy();
        long capacity = Math.max(1, menu.capacity());
        // The gauge box is 4 px larger than the tube on every side; the stored box covers the top
        // 72 px of the info panel, through the capacity and charge rows.
        boolean overGauge = PanelKit.inside(mouseX, mouseY, leftPos + GX - 4, topPos + GY - 4, GW + 8, GH + 8);
        boolean overStored = PanelKit.inside(mouseX, mouseY, leftPos + MX, topPos + MY, MW, 72);

        if (overGauge || overStored) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.voidminersremastered.battery.bar_title").withStyle(ChatFormatting.GOLD));
            lines.add(Component.literal(grouped(energy) + " / " + grouped(capacity) + " FE")
                    .withStyle(ChatFormatting.WHITE));
            // Unlike the gauge, this percentage is not clamped, so an over-full reading can show
            // above 100%.
            lines.add(Component.literal(EnergyUtil.format(energy) + " / "
                            + EnergyUtil.format(capacity)
                            + String.format("  (%.2f%%)", 100.0 * energy / capacity))
                    .withStyle(ChatFormatting.GRAY));
            g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
            return;
        }

        // Flow value.
        if (PanelKit.inside(mouseX, mouseY, leftPos + MX + 6, topPos + MY + 78, MW - 12, 33)) {
            // The flow box starts 78 px into the info panel and is 33 px tall, covering the label,
            // value and time estimate.
            long flow = menu.netFlow();
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.voidminersremastered.battery.flow").withStyle(ChatFormatting.GOLD));
            // grouped already prints the minus sign for negative values, so only a plus is added;
            // zero is shown in green.
            lines.add(Component.literal((flow > 0 ? "+" : "") + grouped(flow) + " FE/t")
                    .withStyle(flow >= 0 ? ChatFormatting.GREEN : ChatFormatting.RED));
            lines.add(Component.literal(signedFlow(flow)).withStyle(ChatFormatting.GRAY));
            g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
            return;
        }

        // Either graph: what the two history graphs show.
        if (PanelKit.inside(mouseX, mouseY, leftPos + MX + 6, topPos + MY + 114, MW - 12, 33)) {
            // One box starting 114 px into the info panel and 33 px tall covers both graphs, so
            // they share one tooltip.
            g.setTooltipForNextFrame(this.font, Component.translatable(
                    "gui.voidminersremastered.battery.graph_tip", 14), mouseX, mouseY);
            return;
        }

        for (FaceCell fc : faceCells()) {
            if (PanelKit.inside(mouseX, mouseY, fc.x(), fc.y(), CELL, CELL)) {
                // Same clamp as drawFaces; the mode name comes from the VoidReservoirBE.FaceMode
                // constant at that index, lowercased into the translation key.
                int mode = Mth.clamp(menu.faceMode(fc.face()), 0, 3);
                List<Component> lines = new ArrayList<>();
                lines.add(Component.translatable("gui.voidminersremastered.battery.face." + fc.nameKey())
                        .withStyle(ChatFormatting.WHITE)
                        .append(Component.literal(" (").withStyle(ChatFormatting.GRAY)
                                .append(Component.translatable("tooltip.voidminersremastered.controller.export.side." + fc.face().getName()))
                                .append(Component.literal(")"))));
                // withColor takes RGB, so the alpha byte of the mode colour is masked off.
                lines.add(Component.translatable("gui.voidminersremastered.battery.mode."
                        + VoidReservoirBE.FaceMode.values()[mode].name().toLowerCase())
                        .withColor(MODE_COLORS[mode] & 0xFFFFFF));
                lines.add(Component.translatable("gui.voidminersremastered.battery.face_tip")
                        .withStyle(ChatFormatting.DARK_GRAY));
                lines.add(Component.translatable("gui.voidminersremastered.battery.face_whole")
                        .withStyle(ChatFormatting.DARK_GRAY));
                g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
                return;
            }
        }

        // Same OFF, IN, OUT order as the quick-button colours and button ids.
        String[] quickKeys = {"gui.voidminersremastered.battery.all_closed",
                "gui.voidminersremastered.battery.all_in", "gui.voidminersremastered.battery.all_out"};
        for (int i = 0; i < 3; i++) {
            if (PanelKit.inside(mouseX, mouseY, quickX(i), quickY(), BIG, 16)) {
                g.setTooltipForNextFrame(this.font, Component.translatable(quickKeys[i]), mouseX, mouseY);
                return;
            }
        }

        // Structure badge explains what's missing.
        if (!menu.structureComplete()
                && PanelKit.inside(mouseX, mouseY, leftPos + 12, topPos + FOOTER_Y + 4, 120, 14)) {
            // Shown only while the structure is incomplete; the 120 x 14 box is fixed and does not
            // follow the badge's drawn width.
            g.setTooltipForNextFrame(this.font,
                    Component.translatable("gui.voidminersremastered.battery.structure_tip"), mouseX, mouseY);
        }
    }

    /** Tooltips for the wireless tab: the tabs, the switch, the status rows, and a hint
     *  when one of the card slots is empty (which card does what). */
    private void renderWirelessTooltips(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // renderHoverTooltips hands over to this method before its own tab check, so the tabs are
        // checked again here.
        for (int i = 0; i < 2; i++) {
            if (PanelKit.inside(mouseX, mouseY, tabX(i), tabY(), TAB_W, TAB_H)) {
                g.setTooltipForNextFrame(this.font, Component.translatable(i == 0
                        ? "gui.voidminersremastered.battery.tab_energy_tip"
                        : "gui.voidminersremastered.battery.tab_wireless_tip"), mouseX, mouseY);
                return;
            }
        }

        if (PanelKit.inside(mouseX, mouseY, switchX(), switchY(), 64, 16)) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.voidminersremastered.battery.wireless_caption").withStyle(ChatFormatting.GOLD));
            // The switch tooltip still appears while wireless is disabled, to say so, although
            // clicks on the switch are ignored then.
            if (!menu.wirelessEnabled()) {
                lines.add(Component.translatable("gui.voidminersremastered.battery.wireless_disabled_tip").withStyle(ChatFormatting.RED));
            } else {
                lines.add(Component.translatable(menu.subscribed()
                        ? "gui.voidminersremastered.battery.toggle_on_tip"
                        : "gui.voidminersremastered.battery.toggle_off_tip")
                        .withStyle(menu.subscribed() ? ChatFormatting.GREEN : ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.voidminersremastered.battery.toggle_tip").withStyle(ChatFormatting.DARK_GRAY));
                lines.add(Component.translatable("gui.voidminersremastered.battery.what_charged").withStyle(ChatFormatting.DARK_GRAY));
            }
            g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
            return;
        }

        // Box over the four status rows; the text reports baseRangeChunks and wirelessOutput
        // whichever cards are fitted.
        if (PanelKit.inside(mouseX, mouseY, leftPos + 6, topPos + MY + 28, 162, 42)) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.voidminersremastered.battery.status_title").withStyle(ChatFormatting.GOLD));
            lines.add(Component.translatable("gui.voidminersremastered.battery.status_range", menu.baseRangeChunks())
                    .withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("gui.voidminersremastered.battery.status_output",
                    grouped(menu.wirelessOutput())).withStyle(ChatFormatting.GRAY));
            g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
            return;
        }

        // The card hint shows only for an empty slot; when a filled slot is hovered,
        // renderHoverTooltips has already returned.
        for (int i = 0; i < 2; i++) {
            if (PanelKit.inside(mouseX, mouseY, leftPos + VoidBatteryMenu.CARD_SLOT_X[i] - 1, topPos + CARD_TOP - 1, SLOT, SLOT)
                    && !menu.slots.get(i).hasItem()) {
                List<Component> lines = new ArrayList<>();
                lines.add(Component.translatable(i == 0 ? "item.voidminersremastered.infinite_range_card"
                        : "item.voidminersremastered.dimensional_card").withStyle(ChatFormatting.AQUA));
                lines.add(Component.translatable(i == 0
                        ? "tooltip.voidminersremastered.energy.card.infinite_range_card"
                        : "tooltip.voidminersremastered.energy.card.dimensional_card").withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("gui.voidminersremastered.battery.slot_empty").withStyle(ChatFormatting.DARK_GRAY));
                g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
                return;
            }
        }
    }

    // ---------------- mouse ----------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x(), mouseY = event.y();
        int button = event.button();
        // Only the left button is handled, and only while gameMode exists, because press sends
        // through it; any other click goes to the superclass.
        if (button == 0 && minecraft != null && minecraft.gameMode != null) {
            // Title tabs switch panels locally.
            for (int i = 0; i < 2; i++) {
                if (PanelKit.inside(mouseX, mouseY, tabX(i), tabY(), TAB_W, TAB_H)) {
                    // Tab switches stay on the client: the field and the menu copy change and a
                    // click sound plays, with no button id sent.
                    wirelessTab = (i == 1);
                    menu.wirelessTab = wirelessTab;
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                            SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    return true;
                }
            }
            // Wireless tab: only the subscribe switch is clickable here.
            if (wirelessTab) {
                // Subscribe switch -- only when wireless is enabled.
                if (menu.wirelessEnabled() && PanelKit.inside(mouseX, mouseY, switchX(), switchY(), 64, 16)) {
                    // While wireless is disabled the switch does not consume the click, so it
                    // falls through to super like any other.
                    press(VoidBatteryMenu.BUTTON_TOGGLE_WIRELESS); return true;
                }
                // On the wireless tab the face cells and quick buttons are not drawn, so their hit
                // boxes are not tested.
                return super.mouseClicked(event, doubleClick);
            }
            for (FaceCell fc : faceCells()) {
                if (PanelKit.inside(mouseX, mouseY, fc.x(), fc.y(), CELL, CELL)) {
                    // A face's button id is its Direction ordinal, so a face click sends 0 to 5
                    // for DOWN, UP, NORTH, SOUTH, WEST and EAST.
                    press(fc.face().ordinal());
                    return true;
                }
            }
            // Indexed in the same OFF, IN, OUT order as the drawn buttons.
            int[] quick = {VoidBatteryMenu.BUTTON_ALL_CLOSED, VoidBatteryMenu.BUTTON_ALL_INPUT, VoidBatteryMenu.BUTTON_ALL_OUTPUT};
            for (int i = 0; i < 3; i++)
                if (PanelKit.inside(mouseX, mouseY, quickX(i), quickY(), BIG, 16)) {
                    press(quick[i]); return true;
                }
        }
        // Clicks that hit none of the custom controls, slot clicks included, go to the superclass.
        return super.mouseClicked(event, doubleClick);
    }

    private void press(int id) {
        // Sends the container id and button id to the server through the game mode, then plays the
        // UI click locally; mouseClicked checks gameMode for null before calling this.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    // Tiny pixel ghosts shown in an empty card slot: what the slot is for.
    private static final String[] GHOST_INFINITE = { ".##.##.", "#..#..#", "#..#..#", ".##.##." };
    /**
     * Each string is one pixel row, and the number of rows sets the vertical centring in
     * drawWireless.
     */
    private static final String[] GHOST_DIMENSIONAL = { ".#####.", "#.....#", "#.###.#", "#.###.#", "#.....#", ".#####." };
}
