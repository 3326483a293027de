// Stand-in for Minecraft's BufferBuilder: collects the vertices of one batch for the render recorder.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private final Set<VertexFormat.Element> set = EnumSet.noneOf(VertexFormat.Element.class);
    private Vector3f position;
    private float[] color;
    private float u, v;
    /**
     * Colour is kept as the given floats here; Minecraft's builder stores each channel as a byte,
     * from the value times 255.
     */
    private int overlay, light;
    private Vector3f normal;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        position = matrix.transformPosition(new Vector3f(x, y, z));
        set.add(VertexFormat.Element.POSITION);
        return this;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        position = new Vector3f((float) x, (float) y, (float) z);
        set.add(VertexFormat.Element.POSITION);
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        color = new float[]{r, g, b, a};
        set.add(VertexFormat.Element.COLOR);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        set.add(VertexFormat.Element.UV0);
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.overlay = overlay;
        set.add(VertexFormat.Element.UV1);
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.light = light;
        set.add(VertexFormat.Element.UV2);
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        // The normal is normalized here; Minecraft's VertexConsumer passes on the
        // matrix-transformed normal without normalizing it.
        normal = matrix.transform(new Vector3f(x, y, z)).normalize();
        set.add(VertexFormat.Element.NORMAL);
        return this;
    }

    @Override
    public void m_5752_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        // This stub accepts a vertex's elements in any order; Minecraft's builder expects them in
        // the format's element order.
        if (!set.containsAll(format.getElements())) {
            throw new IllegalStateException("Vertex misses elements of " + format + ": has " + set);
        }
        vertices.add(new Vertex(position, color, u, v, overlay, light, normal));
        set.clear();
    }

    /** The host's part: ends the batch and hands it over. */
    Batch finish() {
        if (mode == null) throw new IllegalStateException("Not building!");
        if (vertices.size() % mode.primitiveLength != 0) {
            throw new IllegalStateException(vertices.size() + " vertices are no whole number of " + mode);
        }
        Batch batch = new Batch(mode, format, List.copyOf(vertices), null);
        mode = null;
        return batch;
    }

    public record Vertex(Vector3f position, float[] color, float u, float v, int overlay, int light, Vector3f normal) {
    }

    /** One drawn batch, with the render state it was drawn with. */
    public record Batch(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices,
                        com.mojang.blaze3d.systems.RenderSystem.State state) {
    }
}
