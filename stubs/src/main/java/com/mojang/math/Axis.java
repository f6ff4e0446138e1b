// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package com.mojang.math;

/** A rotation axis; rotations are values only (drawing is inert). */
public record Axis(float x, float y, float z) {
    public static final Axis YP = new Axis(0, 1, 0);

    public Rotation rotationDegrees(float degrees) {
        return new Rotation(this, degrees);
    }

    public record Rotation(Axis axis, float degrees) {
    }
}
