// Stand-in for Minecraft's GameRenderer: the main camera and the shaders effects bind.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    /**
     * These are fixed records holding only a name, where Minecraft returns shader programs
     * compiled from loaded resources.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance PARTICLE = new ShaderInstance("particle");
    private static final ShaderInstance ENTITY_TRANSLUCENT_EMISSIVE = new ShaderInstance("rendertype_entity_translucent_emissive");

    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** getParticleShader */
    public static ShaderInstance m_172829_() {
        return PARTICLE;
    }

    /** getRendertypeEntityTranslucentEmissiveShader */
    public static ShaderInstance m_234223_() {
        return ENTITY_TRANSLUCENT_EMISSIVE;
    }
}
