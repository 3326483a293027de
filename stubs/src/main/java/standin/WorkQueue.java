// Stand-in host: the work queue of one side's main thread. Work handed over while that side is not
// running waits for its next tick; work handed over on the main thread itself runs at once.
package standin;

import java.util.ArrayDeque;
import java.util.Deque;

public class WorkQueue {
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private boolean onMainThread;

    public void execute(Runnable task) {
        if (onMainThread) task.run();
        else tasks.add(task);
    }

    /** Runs body as this side's main thread. */
    public void runAsMainThread(Runnable body) {
        onMainThread = true;
        try {
            body.run();
        } finally {
            onMainThread = false;
        }
    }

    public void drain() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }
}
