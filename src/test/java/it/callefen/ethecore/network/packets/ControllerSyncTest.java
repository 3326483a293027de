/*
 * Runs the controller sync round trip: a ControllerSyncPacket for a position reaches the server,
 * which answers the sender with an AnimationSyncPacket whose handler copies the server block
 * entity's controller NBT into the client block entity there. setUp puts a Tile at POS on both
 * sides, the server one filled and the client one empty, so equal tags can only come from a sync.
 */
package it.callefen.ethecore.network.packets;

import static org.junit.jupiter.api.Assertions.*;

import it.callefen.ethecore.TestGame;
import it.callefen.ethecore.systems.animations.base.IAnimatedTile;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.ethecore.utils.INBTSerializable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class ControllerSyncTest
{
    static final BlockPos POS = new BlockPos(3, 64, 5);
    Host host;
    Tile server, client;

    static class Controller implements INBTSerializable<CompoundTag>
    {
        CompoundTag nbt = new CompoundTag();

        public CompoundTag serializeNBT() { return nbt; }

        /**
         * Keeps the incoming tag object itself, so the not-same check in the first test shows the
         * client got a decoded copy rather than the server's tag.
         */
        public void deserializeNBT(CompoundTag tag) { nbt = tag; }
    }

    /**
     * Implementing IAnimatedTile is what lets the client handler's instanceof check reach this
     * controller.
     */
    static class Tile extends BlockEntity implements IAnimatedTile
    {
        final Controller controller = new Controller();

        Tile(BlockPos pos) { super(pos); }

        public Controller getController() { return controller; }
    }

    @BeforeEach
    void setUp()
    {
        host = TestGame.fresh();
        server = new Tile(POS);
        server.controller.nbt.m_128359_("anim", "spin");
        server.controller.nbt.m_128405_("frame", 7);
        host.server.level(Level.f_46428_).setBlockEntity(server);
        client = new Tile(POS);
        host.client.f_91073_.setBlockEntity(client);
    }

    /**
     * Builds the x, y, z tag the packets read a position from; only x varies, and at(3) is POS.
     */
    static CompoundTag at(int x)
    {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("x", x);
        tag.m_128405_("y", POS.m_123342_());
        tag.m_128405_("z", POS.m_123343_());
        return tag;
    }

    @Test
    void clientRequestGetsServerControllerIntoItsBlockEntity()
    {
        // A second player shows the answer is not broadcast.
        ServerPlayer other = host.server.join("Other", Level.f_46428_, Host.SPAWN, null, false);
        Networking.sendToServer(new ControllerSyncPacket(at(3), 2));
        // One tick carries the request to the server and the answer back to be handled on the
        // client.
        TestGame.ticks(1);
        assertEquals(server.controller.nbt, client.controller.nbt);
        assertNotSame(server.controller.nbt, client.controller.nbt);
        assertEquals(1, host.player.received().size());
        assertInstanceOf(AnimationSyncPacket.class, host.player.received().get(0));
        assertTrue(other.received().isEmpty(), "the answer goes to the sender only");
    }

    @Test
    void otherTypeOrUnloadedPositionGetsNoAnswer()
    {
        Networking.sendToServer(new ControllerSyncPacket(at(3), 1));
        // A server block entity does exist at x 100000, so the missing answer comes from the
        // position, not from an absent tile.
        host.server.level(Level.f_46428_).setBlockEntity(new Tile(new BlockPos(100000, 64, 5)));
        Networking.sendToServer(new ControllerSyncPacket(at(100000), 2));
        TestGame.ticks(1);
        assertEquals(0, host.player.received().size());

        // The client side applies only type 2 answers.
        CompoundTag answer = at(3);
        // The answer carries real controller data, so only its type 1 keeps the client from
        // applying it.
        answer.m_128365_("controller", server.controller.nbt);
        Networking.sendToClient(host.player, new AnimationSyncPacket(answer, 1));
        TestGame.ticks(1);
        assertEquals(new CompoundTag(), client.controller.nbt);
    }
}
