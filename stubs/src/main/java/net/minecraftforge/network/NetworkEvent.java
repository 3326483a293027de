// Stand-in for Forge's NetworkEvent: the context a packet handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import standin.WorkQueue;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final WorkQueue receiver;
        private boolean packetHandled;

        public Context(ServerPlayer sender, WorkQueue receiver) {
            this.sender = sender;
            this.receiver = receiver;
        }

        /** The sending player on the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the receiving side's main thread. */
        public void enqueueWork(Runnable work) {
            receiver.execute(work);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
