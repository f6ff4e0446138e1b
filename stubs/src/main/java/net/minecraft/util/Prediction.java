// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.util;

/** Whether the client already predicted an inventory change (the stand-in has one process, so it only tags the call). */
public enum Prediction { PREDICTED }
