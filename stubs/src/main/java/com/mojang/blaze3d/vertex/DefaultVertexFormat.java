// Stand-in for Minecraft's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.vertex.VertexFormat.Element;

public class DefaultVertexFormat {
    /** NEW_ENTITY: position, colour, uv, overlay, light, normal. */
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY", Element.POSITION, Element.COLOR,
            Element.UV0, Element.UV1, Element.UV2, Element.NORMAL);
    /** PARTICLE: position, uv, colour, light. */
    public static final VertexFormat f_85813_ = new VertexFormat("PARTICLE", Element.POSITION, Element.UV0,
            Element.COLOR, Element.UV2);
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", Element.POSITION, Element.COLOR);
}
