/*
 * Dispatches a visual effect: when the level is a ServerLevel and m_5776_ returns false, play
 * wraps the data in a VFXSpawnPacket for Networking.sendTrackingChunk; any other level hands it
 * straight to ClientVFXManager.
 */
package it.callefen.ethecore.systems.vfx;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.network.packets.VFXSpawnPacket;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.ethecore.systems.vfx.data.base.IVFXData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class VFXUtils {

    public static void play(Level level, IVFXData data) {

        if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {

            // The chunk is the one holding getOrigin after m_274446_ turns it into a BlockPos; for
            // a BeamData that is its start point.
            Networking.sendTrackingChunk(
                    new LevelChunk(serverLevel, new ChunkPos(BlockPos.m_274446_(data.getOrigin()))),
                    new VFXSpawnPacket(data)
            );

        } else {

            // 🔥 CLIENT → add local
            ClientVFXManager.add(data);
        }
    }
}
