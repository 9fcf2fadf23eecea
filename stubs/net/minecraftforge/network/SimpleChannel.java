// Stand-in for Forge: a message channel in one process; every message is encoded into a FriendlyByteBuf and decoded
// before its handler runs. Client-bound messages reach the local player's client, server-bound ones run with the
// local player as sender, messages for other players are dropped after the round trip.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Stores each message type by its class when MessageBuilder.add runs. send looks up that class,
 * checks that the target's direction matches, writes the id, encodes, reads the id back and
 * decodes before deciding whether to hand the message on. Unlike Forge, nothing crosses a network:
 * the handler given to consumerMainThread runs at once on the calling thread, not queued onto the
 * main thread as Forge does.
 */
public final class SimpleChannel {
    private final Identifier name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    SimpleChannel(Identifier name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public void send(Object message, PacketDistributor.PacketTarget target) {
        Message<?> registered = messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass().getName());
        if (registered.direction() != target.direction())
            throw new IllegalArgumentException(message.getClass().getSimpleName() + " is " + registered.direction() + ", sent " + target.direction());
        Player local = Minecraft.getInstance().player;
        boolean toClient = target.direction() == NetworkDirection.PLAY_TO_CLIENT;
        ServerPlayer sender = !toClient && local instanceof ServerPlayer player ? player : null;
        registered.deliver(message, toClient ? target.player() != local : sender == null, sender);
    }

    private record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, CustomPayloadEvent.Context> handler) {
        void deliver(Object message, boolean drop, ServerPlayer sender) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            buf.writeVarInt(id);
            encoder.accept(type.cast(message), buf);
            if (buf.readVarInt() != id) throw new IllegalStateException("Corrupt message id");
            M decoded = decoder.apply(buf);
            if (drop) return;
            CustomPayloadEvent.Context context = new CustomPayloadEvent.Context(sender);
            handler.accept(decoded, context);
        }
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> handler;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> handler) { this.handler = handler; return this; }

        public void add() {
            if (encoder == null || decoder == null || handler == null) throw new IllegalStateException("Incomplete message " + type.getName());
            if (messages.values().stream().anyMatch(m -> m.id == id)) throw new IllegalStateException("Duplicate message id " + id + " on " + name);
            messages.put(type, new Message<>(type, id, direction, encoder, decoder, handler));
        }
    }
}
