/*
 * Plays a particle effect named after a static ParticleUtils method. On the client it calls that
 * method by reflection, and on a server it sends a ParticlePacket with the name, position and
 * arguments to players tracking the containing chunk. Reflective lookups are kept in a shared
 * concurrent cache.
 */
package it.callefen.ethecore.systems.particles;

import it.callefen.ethecore.network.packets.ParticlePacket;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ParticleUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

public class EtheriaParticles {

    public static void send(Level level, Vec3 pos, String methodName, Object... args) {
        if (level.isClientSide()) {
            onClient(level, methodName, args);
        } else {
            if (level instanceof ServerLevel serverLevel) {
                // Only players tracking the chunk that contains pos receive the packet.
                PacketDistributor.sendToPlayersTrackingChunk(serverLevel,
                        serverLevel.getChunkAt(BlockPos.containing(pos)).getPos(),
                        new ParticlePacket(methodName, pos, args));
            }
        }
    }

    // Keyed by method name and the number of non-Level arguments
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    @OnlyIn(Dist.CLIENT)
    public static void onClient(Level level, String methodName, Object[] args) {
        try {
            // For example, name "foo" with three arguments gives key "foo_3".
            String cacheKey = methodName + "_" + args.length;

            // Find a ParticleUtils method whose non-Level parameter count matches the received arguments
            Method targetMethod = METHOD_CACHE.computeIfAbsent(cacheKey, key -> {
                // Methods match by name and count only, not by argument types, so the first match
                // in getMethods order wins.
                for (Method m : ParticleUtils.class.getMethods()) {
                    if (m.getName().equals(methodName)) {
                        // For a parameter list (Level, BlockPos, int), this counts 2.
                        int expectedNetworkArgs = 0;
                        for (Class<?> pType : m.getParameterTypes()) {
                            if (pType != Level.class) expectedNetworkArgs++;
                        }
                        if (expectedNetworkArgs == args.length) {
                            return m;
                        }
                    }
                }
                // ConcurrentHashMap stores no mapping for a null result, so a failed lookup is
                // searched again on every call.
                return null;
            });

            if (targetMethod != null) {
                // Level parameters get the local level, the rest are filled in order from the received arguments
                Object[] finalArgs = new Object[targetMethod.getParameterCount()];
                int networkArgIdx = 0;
                for (int i = 0; i < targetMethod.getParameterCount(); i++) {
                    if (targetMethod.getParameterTypes()[i] == Level.class) {
                        finalArgs[i] = level;
                    } else {
                        // Arguments keep their received order, skipping each Level slot.
                        finalArgs[i] = args[networkArgIdx++];
                    }
                }
                // The null receiver means only static methods can run. Mismatched argument types
                // throw here and are printed below.
                targetMethod.invoke(null, finalArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
