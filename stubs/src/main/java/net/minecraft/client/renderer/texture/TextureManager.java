// Stand-in for Minecraft's TextureManager (nothing is uploaded; passed to particle render types).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
