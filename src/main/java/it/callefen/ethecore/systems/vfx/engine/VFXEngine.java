/*
 * Runs client-side effect tasks once per client tick. submit parks a task in QUEUE, and each
 * END-phase tick moves the queue into TASKS, calls tick on every task, and drops those whose
 * isDone then returns true. Both lists are static, and init must run to register the listener
 * before anything is ticked. Tasks submitted while the loop runs, such as from a task's own tick
 * or a VFXDelay runnable, land in QUEUE and start next tick, so the ArrayList iterator never sees
 * a concurrent modification.
 */
package it.callefen.ethecore.systems.vfx.engine;

import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VFXEngine {

    private static final List<VFXTask> TASKS = new ArrayList<>();
    private static final List<VFXTask> QUEUE = new ArrayList<>();

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new VFXEngine());
    }

    /**
     * Submit a new visual effect task to the engine.
     */
    public static void submit(VFXTask task) {
        if (task != null) {
            QUEUE.add(task);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases, so filtering to END ticks each task
        // once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        // With no f_91073_, queued and running tasks are discarded without a final tick.
        if (mc.f_91073_ == null) {
            TASKS.clear();
            QUEUE.clear();
            return;
        }

        // While m_91104_ is true nothing moves or ticks, so tasks resume later with their counters
        // unchanged.
        if (mc.m_91104_()) return;

        // Process queue
        if (!QUEUE.isEmpty()) {
            TASKS.addAll(QUEUE);
            QUEUE.clear();
        }

        if (TASKS.isEmpty()) return;

        // Iterator for efficient removal
        Iterator<VFXTask> iterator = TASKS.iterator();
        while (iterator.hasNext()) {
            VFXTask task = iterator.next();
            task.tick();
            if (task.isDone()) {
                iterator.remove();
            }
        }
    }
}
