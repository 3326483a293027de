package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

/**
 *
 * Usage Example:
 * <pre>
 * {@code
 * VFXDelay.run(5, () -> {
 *     if (level != null) {
 *          // ...do something after 5 client ticks...
 *     }
 * });
 * }
 * </pre>
 */
public class VFXDelay implements VFXTask {

    private int wait;
    private final Runnable task;
    private boolean done = false;

    public VFXDelay(int wait, Runnable task) {

        this.wait = Math.max(0, wait);
        this.task = task;

    }

    /**
     * Schedule a task to run after some client ticks.
     */
    public static void run(int wait, Runnable task) {
        VFXEngine.submit(new VFXDelay(wait, task));
    }

    @Override
    public void tick() {
        // Runs on the tick after wait reaches zero: wait=0 runs on the first tick, wait=5 on the
        // sixth.
        if (wait <= 0) {
            task.run();
            done = true;
            return;
        }
        wait--;
    }

    @Override
    public boolean isDone() {
        return done;
    }

}
