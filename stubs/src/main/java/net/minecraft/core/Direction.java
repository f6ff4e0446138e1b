// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.core;

import java.util.Locale;

/** The six directions; NORTH is -z, EAST is +x. */
public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, data2d;

    Direction(int dx, int dy, int dz, int data2d) { this.dx = dx; this.dy = dy; this.dz = dz; this.data2d = data2d; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public int get2DDataValue() { return data2d; }

    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** Clockwise seen from above: NORTH, EAST, SOUTH, WEST. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /**
     * Negative values wrap with floorMod here, so -1 gives EAST; the game takes the absolute value
     * of the remainder, so -1 gives WEST.
     */
    public static Direction from2DDataValue(int value) {
        for (Direction d : values()) if (d.data2d == Math.floorMod(value, 4)) return d;
        return NORTH;
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    @Override public String toString() { return getName(); }

    public enum Axis {
        X, Y, Z;
    }
}
