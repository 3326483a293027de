// Stand-in for Minecraft's TextureSheetParticle: a quad particle showing one sprite of the atlas.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** pickSprite */
    public void m_108335_(SpriteSet sprites) {
        sprite = sprites.get(RANDOM);
    }

    @Override
    protected float m_5970_() {
        return sprite.u0();
    }

    @Override
    protected float m_5952_() {
        return sprite.u1();
    }

    @Override
    protected float m_5951_() {
        return sprite.v0();
    }

    @Override
    protected float m_5950_() {
        return sprite.v1();
    }
}
