/*
 * Builds one network channel per mod from classes marked with AutoPacket, then sends packets
 * through those channels. init reads each mod file's scan results, groups the marked classes by
 * mod id, sorts them and creates that mod's channel at once. Loading and registering the classes
 * is deferred to enqueued setup work, which gives each IPacket class a sequential id and records
 * its channel in CHANNELS_MAP. Every send helper resolves its channel there through getChannel, so
 * a send before that work has run, or for an unregistered class, throws IllegalArgumentException.
 */
package it.callefen.ethecore.systems.network;

import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.objectweb.asm.Type;

public class Networking {
    /**
     * Keyed by the exact registered class and written only by the enqueued work in init, so an
     * instance of an unregistered subclass is not found.
     */
    private static final Map<Class<?>, SimpleChannel> CHANNELS_MAP = new HashMap<>();
    public static void init(FMLCommonSetupEvent event) {
        Type annotationType = Type.getType(AutoPacket.class);
        Map<String, List<ModFileScanData.AnnotationData>> modPackets = new HashMap<>();

        ModList.get().getModFiles().forEach(modFileInfo -> {
            // Files with no mods are skipped, and only the first mod's id is used, so every marked
            // class in a file with several mods goes onto that one mod's channel.
            if (modFileInfo.getMods().isEmpty()) return;
            String modId = modFileInfo.getMods().get(0).getModId();
            ModFileScanData scanData = modFileInfo.getFile().getScanResult();
            if (scanData == null) return;
            scanData.getAnnotations().stream()
                    .filter(data -> data.annotationType().equals(annotationType))
                    .forEach(data -> modPackets.computeIfAbsent(modId, k -> new ArrayList<>()).add(data));
        });

        modPackets.forEach((modId, annotations) -> {
            if (annotations.isEmpty()) return;
            // Sorting by class name makes the ids independent of scan order: IPacket classes
            // a.PingPacket and a.AckPacket get ids 1 and 0.
            annotations.sort(Comparator.comparing(a -> a.clazz().getClassName()));

            // Named modId:ethecore_net; it announces version "1", and both acceptance predicates
            // accept only a peer version equal to "1".
            SimpleChannel modChannel = NetworkRegistry.newSimpleChannel(
                    new ResourceLocation(modId, "ethecore_net"),
                    () -> "1",
                    v -> "1".equals(v),
                    v -> "1".equals(v)
            );

            event.enqueueWork(() -> {
                // The counter rises only for classes that implement IPacket, so marked classes A,
                // B (not an IPacket) and C get ids 0, none and 1.
                int packetId = 0;
                for (ModFileScanData.AnnotationData annotation : annotations) {
                    try {
                        Class<?> clazz = Class.forName(annotation.clazz().getClassName());
                        if (IPacket.class.isAssignableFrom(clazz)) {
                            @SuppressWarnings("unchecked")
                            Class<? extends IPacket> packetClass = (Class<? extends IPacket>) clazz;
                            registerPacket(modChannel, packetClass, packetId++);
                            CHANNELS_MAP.put(clazz, modChannel);
                        }
                    } catch (Exception e) {
                        // A failure from Class.forName or registerPacket aborts the rest of this
                        // mod's registration, with the class name in the message.
                        throw new RuntimeException("Packet load error: " + annotation.clazz().getClassName(), e);
                    }
                }
            });
        });
    }

    /**
     * Looks up the public FriendlyByteBuf constructor once and uses it as the decoder for each
     * incoming message, with IPacket.encode as the encoder and IPacket.handle as the main-thread
     * consumer under the given id.
     */
    private static <T extends IPacket> void registerPacket(SimpleChannel channel, Class<T> clazz, int id) {
        try {
            Constructor<T> constructor = clazz.getConstructor(FriendlyByteBuf.class);
            channel.messageBuilder(clazz, id)
                    .encoder(IPacket::encode)
                    .decoder(buf -> {
                        try {
                            return constructor.newInstance(buf);
                        } catch (Exception ex) {
                            // The decoder lambda cannot throw checked reflection exceptions, so
                            // they are wrapped in an unchecked one.
                            throw new RuntimeException(ex);
                        }
                    })
                    .consumerMainThread(IPacket::handle)
                    .add();
        } catch (NoSuchMethodException e) {
            // getConstructor finds only public constructors, so a non-public one also ends up
            // here.
            throw new RuntimeException("Class " + clazz.getName() + " MUST have public constructor with a FriendlyByteBuf");
        }
    }
    private static SimpleChannel getChannel(Class<?> packetClass) {
        SimpleChannel channel = CHANNELS_MAP.get(packetClass);
        if (channel == null) {
            throw new IllegalArgumentException("Packet " + packetClass.getName() + " not found.");
        }
        return channel;
    }

    /**
     * Each send helper resolves the channel from the packet's runtime class, then hands its target
     * to a PacketDistributor supplier.
     */
    public static void sendToServer(IPacket packet) {
        getChannel(packet.getClass()).sendToServer(packet);
    }

    public static void sendToClient(ServerPlayer player, IPacket packet) {
        getChannel(packet.getClass()).send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendTrackingEntity(Entity entity, IPacket packet) {
        getChannel(packet.getClass()).send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    public static void sendTrackingChunk(LevelChunk chunk, IPacket packet) {
        getChannel(packet.getClass()).send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk), packet);
    }

    public static void sendToDimension(ResourceKey<Level> level, IPacket packet) {
        getChannel(packet.getClass()).send(PacketDistributor.DIMENSION.with(() -> level), packet);
    }
}
