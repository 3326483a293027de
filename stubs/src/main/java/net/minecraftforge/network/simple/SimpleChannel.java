// Stand-in for Forge's SimpleChannel: messages cross as bytes (id byte, then what the encoder wrote)
// between the client and the integrated server, and are decoded and handled on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.IntegratedServer;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Integer, MessageBuilder<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, MessageBuilder<?>> byClass = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    public <M> void sendToServer(M message) {
        // No connection is used: the bytes are decoded at once in-process, with the local player
        // as sender and the handler queued on the server's work queue, where Forge sends the
        // packet over the client's connection.
        ServerPlayer sender = IntegratedServer.current().localPlayer();
        receive(encode(message), sender, new NetworkEvent.Context(sender, IntegratedServer.current().queue()));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message);
        for (ServerPlayer player : target.players()) {
            NetworkEvent.Context context = new NetworkEvent.Context(null, Minecraft.m_91087_().queue);
            // Each target gets the message decoded from the same bytes in its received list, and
            // only a local player's side runs the handler, on the client's queue; Forge writes the
            // packet to each player's connection instead.
            player.received().add(receive(bytes, null, player.isLocal() ? context : null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        MessageBuilder<M> builder = (MessageBuilder<M>) byClass.get(message.getClass());
        if (builder == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(builder.id);
        builder.encoder.accept(message, buf);
        return buf.toByteArray();
    }

    /** Decodes the bytes; with a context, hands the message to its handler too. */
    @SuppressWarnings("unchecked")
    private Object receive(byte[] bytes, ServerPlayer sender, NetworkEvent.Context context) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        MessageBuilder<Object> builder = (MessageBuilder<Object>) byId.get(buf.readByte() & 0xFF);
        Object message = builder.decoder.apply(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left unread by " + builder.type.getName());
        }
        if (context != null) builder.handler.accept(message, () -> context);
        return message;
    }

    // The host's part.

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** Whether a player whose side runs the given version of this channel may join. */
    public boolean accepts(String otherVersion) {
        return clientAccepts.test(version) && serverAccepts.test(otherVersion);
    }

    public Map<Integer, Class<?>> messages() {
        Map<Integer, Class<?>> messages = new LinkedHashMap<>();
        byId.forEach((id, builder) -> messages.put(id, builder.type));
        return messages;
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (channel.byId.putIfAbsent(id, this) != null) throw new IllegalStateException("Duplicate message id " + id + " on " + channel.name);
            channel.byClass.put(type, this);
        }
    }
}
