// Stand-in for Minecraft's ParticleEngine: providers by type (sprites read from each type's particle
// definition), the living particles, their ticking, and their drawing grouped by render type.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> atlas = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Map<String, Integer> verticesByRenderType = new LinkedHashMap<>();

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Reads assets/ns/particles/name.json of the type; a missing definition or texture is an error. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
        if (id == null) throw new IllegalStateException("Particle type is not registered: " + type);
        JsonObject definition = readJson(find("assets", id.getNamespace(), "particles", id.getPath() + ".json"), id);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (JsonElement texture : definition.getAsJsonArray("textures")) {
            ResourceLocation name = new ResourceLocation(texture.getAsString());
            if (find("assets", name.getNamespace(), "textures", "particle", name.getPath() + ".png") == null) {
                throw new IllegalStateException("Missing texture " + name + " of particle " + id);
            }
            sprites.add(atlas.computeIfAbsent(name, n -> {
                int slot = atlas.size();
                // Each new texture takes the next cell of a fixed 16-by-16 grid in first-use
                // order, so the third distinct texture (slot 2) spans u 2/16 to 3/16 and v 0 to
                // 1/16, whatever the image size; Minecraft instead stitches the atlas from the
                // images' real sizes on resource reload.
                float u = (slot % 16) / 16f, v = (slot / 16) / 16f;
                return new TextureAtlasSprite(n, u, u + 1 / 16f, v, v + 1 / 16f);
            }));
        }
        if (sprites.isEmpty()) throw new IllegalStateException("Particle " + id + " names no texture");
        providers.put(type, registration.create(random -> sprites.get(random.nextInt(sprites.size()))));
    }

    private static Path find(String... path) {
        for (IModFileInfo file : ModList.get().getModFiles()) {
            Path found = file.getFile().findResource(path);
            if (Files.exists(found)) return found;
        }
        return null;
    }

    private static JsonObject readJson(Path path, ResourceLocation id) {
        if (path == null) throw new IllegalStateException("Missing particle definition for " + id);
        try (Reader reader = Files.newBufferedReader(path)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable particle definition for " + id, e);
        }
    }

    /** Types with no provider (as vanilla ones here) make no particle. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(ClientLevel level, T options, double x, double y, double z,
                                                               double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // New particles join the live list at once and without a cap, unlike Minecraft, which
        // queues them until the next tick and keeps at most 16384 per render type.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.m_107276_());
    }

    public void render(Camera camera, float partialTicks, TextureManager textureManager) {
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle particle : particles) {
            byType.computeIfAbsent(particle.m_7556_(), t -> new ArrayList<>()).add(particle);
        }
        verticesByRenderType.clear();
        Tesselator tesselator = Tesselator.m_85913_();
        byType.forEach((type, list) -> {
            BufferBuilder builder = tesselator.m_85915_();
            int before = tesselator.drawn().size();
            type.m_6505_(builder, textureManager);
            for (Particle particle : list) {
                particle.m_5744_(builder, camera, partialTicks);
            }
            type.m_6294_(tesselator);
            int vertices = tesselator.drawn().subList(before, tesselator.drawn().size()).stream()
                    .mapToInt(batch -> batch.vertices().size()).sum();
            verticesByRenderType.merge(type.toString(), vertices, Integer::sum);
        });
    }

    // The host's part: read-outs for the launcher and tests.

    public List<Particle> particles() {
        return particles;
    }

    public Map<String, Integer> verticesByRenderType() {
        return verticesByRenderType;
    }
}
