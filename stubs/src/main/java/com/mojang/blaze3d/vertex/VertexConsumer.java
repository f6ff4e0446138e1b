// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Receives vertices; every stand-in consumer is inert. */
public interface VertexConsumer {
    VertexConsumer INERT = new VertexConsumer() {};

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return this; }

    default VertexConsumer setColor(int argb) { return this; }

    default VertexConsumer setUv(float u, float v) { return this; }

    default VertexConsumer setOverlay(int overlay) { return this; }

    default VertexConsumer setLight(int light) { return this; }

    default VertexConsumer setNormal(float x, float y, float z) { return this; }
}
