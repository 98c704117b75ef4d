// Stand-in of Minecraft 1.21.1's PoseStack (the host can't be had here): keeps only the scale, which GuiGraphics
// records with each text.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Float> scales = new ArrayDeque<>();
    private float scale = 1.0f;

    public void pushPose() {
        scales.push(scale);
    }

    public void popPose() {
        scale = scales.pop();
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
        scale *= x;
    }

    public float scale() {
        return scale;
    }
}
