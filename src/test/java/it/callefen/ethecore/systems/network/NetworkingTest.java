/*
 * Checks the Networking send helpers: each server-side selector reaches exactly its players, every
 * delivered packet is a separate object encoding to the same bytes as the one sent, and the local
 * client turns its copies into drawn beams. setUp joins three players around the local player Dev
 * so each selector gives a different set of names.
 */
package it.callefen.ethecore.systems.network;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import it.callefen.ethecore.TestGame;
import it.callefen.ethecore.network.packets.VFXSpawnPacket;
import it.callefen.ethecore.systems.network.base.IPacket;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class NetworkingTest
{
    Host host;
    ServerPlayer near;
    LevelChunk spawnChunk;

    @BeforeEach
    void setUp()
    {
        host = TestGame.fresh();
        // Near, 20 blocks off, is expected to track the spawn chunk; Far, 1000 blocks off, tracks
        // neither it nor Dev; Nether stands at spawn in another dimension.
        near = host.server.join("Near", Level.f_46428_, Host.SPAWN.m_82520_(20, 0, 0), null, false);
        host.server.join("Far", Level.f_46428_, Host.SPAWN.m_82520_(1000, 0, 0), null, false);
        host.server.join("Nether", Level.f_46429_, Host.SPAWN, null, false);
        // The chunk containing spawn, where Dev stands.
        spawnChunk = host.server.level(Level.f_46428_).m_46745_(BlockPos.m_274446_(Host.SPAWN));
    }

    static VFXSpawnPacket beam()
    {
        // The beam starts at x 0.5, y 65, z 5; the draw check at the end reads y and z of its
        // first vertex.
        return new VFXSpawnPacket(new BeamData(new Vec3(0.5, 65, 5), new Vec3(0.5, 65, 15),
                Color.RED, Color.BLUE, 0.5f, 20, BeamData.BeamStyle.STATIC));
    }

    static byte[] bytes(IPacket packet)
    {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        packet.encode(buf);
        return buf.toByteArray();
    }

    /** One name per packet received (each a decoded copy of sent), sorted; clears what was received. */
    List<String> receivers(IPacket sent)
    {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : host.server.players()) {
            for (Object got : player.received()) {
                // A different object with equal bytes shows each delivery went through encode and
                // decode instead of passing the sent instance along.
                assertNotSame(sent, got);
                assertArrayEquals(bytes(sent), bytes((IPacket) got));
                names.add(player.getName());
            }
            // Clearing per player makes each call report only the sends since the previous call.
            player.received().clear();
        }
        // Sorting by name makes the result independent of the server's player order.
        names.sort(null);
        return names;
    }

    @Test
    void serverSendsReachExactlyTheirTargetsAndTheLocalClientHandlesThem()
    {
        VFXSpawnPacket packet = beam();
        Networking.sendToClient(near, packet);
        assertEquals(List.of("Near"), receivers(packet));
        // Only players tracking Near get it, not Near itself: here just Dev.
        Networking.sendTrackingEntity(near, packet);
        assertEquals(List.of("Dev"), receivers(packet));
        Networking.sendTrackingChunk(spawnChunk, packet);
        assertEquals(List.of("Dev", "Near"), receivers(packet));
        Networking.sendToDimension(Level.f_46429_, packet);
        assertEquals(List.of("Nether"), receivers(packet));
        // A dimension send ignores distance, so Far, out of every tracking range, still gets it.
        Networking.sendToDimension(Level.f_46428_, packet);
        assertEquals(List.of("Dev", "Far", "Near"), receivers(packet));

        // The local client handled its three copies: three beams, drawn where the data says.
        TestGame.ticks(1);
        // Dev's three copies come from the entity, chunk and second dimension sends; the direct
        // send and the Nether one went to other players.
        var drawn = TestGame.frame(0);
        assertEquals(3, drawn.size());
        Vec3 camera = host.camera().m_90583_();
        // Vertex positions are relative to the camera, so the beam start's z 5 and y 65 appear
        // minus the camera's z and y.
        assertEquals(5 - camera.f_82481_, drawn.get(0).vertices().get(0).position().z(), 1e-4);
        assertEquals(65 - camera.f_82480_, drawn.get(0).vertices().get(0).position().y(), 1e-4);
    }

    @Test
    void sendToServerOfAClientBoundSpawnReachesNoClientAndAddsNoEffect()
    {
        VFXSpawnPacket packet = beam();
        Networking.sendToServer(packet);
        TestGame.ticks(1);
        assertEquals(List.of(), receivers(packet));
        assertEquals(List.of(), TestGame.frame(0));
    }

    @Test
    void unregisteredPacketClassThrowsOnEverySend()
    {
        // This anonymous class is never registered on the channel, so each helper rejects it with
        // IllegalArgumentException.
        IPacket unregistered = new IPacket()
        {
            public void encode(FriendlyByteBuf buffer) {}
            public void handle(Supplier<NetworkEvent.Context> context) {}
        };
        assertThrows(IllegalArgumentException.class, () -> Networking.sendToServer(unregistered));
        assertThrows(IllegalArgumentException.class, () -> Networking.sendToClient(near, unregistered));
        assertThrows(IllegalArgumentException.class, () -> Networking.sendTrackingEntity(near, unregistered));
        assertThrows(IllegalArgumentException.class, () -> Networking.sendTrackingChunk(spawnChunk, unregistered));
        assertThrows(IllegalArgumentException.class, () -> Networking.sendToDimension(Level.f_46428_, unregistered));
    }
}
