/*
 * Keeps the client-side list of live visual effects: network-delivered effect data becomes a
 * matching instance, each client tick advances and prunes the instances, and level rendering draws
 * them at two stages. All three paths share the static INSTANCES list, so an added effect is
 * ticked from the next tick end and drawn every frame until it reports dead.
 */
package it.callefen.ethecore.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import it.callefen.ethecore.Ethecore;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.data.SlashData;
import it.callefen.ethecore.systems.vfx.data.StreamData;
import it.callefen.ethecore.systems.vfx.data.base.IVFXData;
import it.callefen.ethecore.systems.vfx.instances.BeamInstance;
import it.callefen.ethecore.systems.vfx.instances.FogInstance;
import it.callefen.ethecore.systems.vfx.instances.SlashInstance;
import it.callefen.ethecore.systems.vfx.instances.StreamInstance;
import it.callefen.ethecore.systems.vfx.instances.base.VFXInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Ethecore.MODID, value = Dist.CLIENT)
public class ClientVFXManager
{
    /**
     * Effects currently alive, in insertion order; drawing within each stage follows this order.
     */
    private static final List<VFXInstance> INSTANCES = new ArrayList<>();

    /**
     * Picks the instance type from the data's runtime class; data of any other class is ignored
     * and never shown.
     */
    public static void add(IVFXData data)
    {
        if (data instanceof BeamData beamData)
        {
            INSTANCES.add(new BeamInstance(beamData));
        }
        else if (data instanceof FogData fogData)
        {
            INSTANCES.add(new FogInstance(fogData));
        }
        else if (data instanceof StreamData streamData)
        {
            INSTANCES.add(new StreamInstance(streamData));
        }
        else if (data instanceof SlashData slashData)
        {
            INSTANCES.add(new SlashInstance(slashData));
        }
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at the END phase, so instances are not advanced twice.
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<VFXInstance> iterator = INSTANCES.iterator();

        while (iterator.hasNext()) {
            VFXInstance instance = iterator.next();

            instance.tick();

            if (instance.isDead()) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(final RenderLevelStageEvent event)
    {
        // Only these two stages draw effects; every other stage returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS &&
                event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER)
        {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        float partialTicks = event.getPartialTick();

        // Depth testing lets world geometry hide the effects behind it.
        RenderSystem.enableDepthTest();

        // Fog is drawn after weather, every other effect after translucent blocks
        for (VFXInstance instance : INSTANCES)
        {
            // Each instance passes exactly one of these two tests, so it is rendered once per
            // frame when both stages fire.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER)
            {
                if (instance instanceof FogInstance)
                {
                    instance.render(poseStack, camera, partialTicks);
                }
            }
            else
            {
                if (!(instance instanceof FogInstance))
                {
                    instance.render(poseStack, camera, partialTicks);
                }
            }
        }
    }
}
