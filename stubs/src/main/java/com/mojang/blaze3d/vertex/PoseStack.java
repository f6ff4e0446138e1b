// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

/** The 3D transform stack (inert: only its nesting is kept). */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public void pushPose() {
        poses.push(new Pose());
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
    }

    public void rotate(Axis.Rotation rotation) {
    }

    public static final class Pose {
    }
}
