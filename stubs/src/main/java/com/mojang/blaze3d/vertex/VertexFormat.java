// Stand-in for Minecraft's VertexFormat: the elements every vertex of a batch must carry.
package com.mojang.blaze3d.vertex;

import java.util.EnumSet;
import java.util.Set;

public class VertexFormat {
    private final String name;
    private final Set<Element> elements;

    public VertexFormat(String name, Element first, Element... rest) {
        this.name = name;
        // EnumSet drops element order and sizes, which Minecraft's VertexFormat keeps as fixed
        // offsets.
        this.elements = EnumSet.of(first, rest);
    }

    public Set<Element> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Element {
        POSITION, COLOR, UV0, UV1, UV2, NORMAL
    }

    public enum Mode {
        TRIANGLES(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
