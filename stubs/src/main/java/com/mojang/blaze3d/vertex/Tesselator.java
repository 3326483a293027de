// Stand-in for Minecraft's Tesselator: end() "draws" the builder's batch by recording it, with the
// RenderSystem state of that moment, for the launcher and tests to read.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    private final List<BufferBuilder.Batch> drawn = new ArrayList<>();

    /** getInstance */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** getBuilder */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** end */
    public void m_85914_() {
        BufferBuilder.Batch batch = builder.finish();
        drawn.add(new BufferBuilder.Batch(batch.mode(), batch.format(), batch.vertices(), RenderSystem.state()));
    }

    /** The host's part: every batch drawn so far. */
    public List<BufferBuilder.Batch> drawn() {
        return drawn;
    }
}
