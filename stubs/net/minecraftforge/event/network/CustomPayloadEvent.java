// Stand-in for Forge: the context a network message handler receives.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {}

    public static final class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }
        /**
         * Only stored here; Forge uses it to treat the message as handled.
         */
        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
