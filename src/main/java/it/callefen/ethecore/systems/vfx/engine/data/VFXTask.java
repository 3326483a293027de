/*
 * Unit of engine work: tick advances it by one client tick, and isDone tells the engine to drop
 * it.
 */
package it.callefen.ethecore.systems.vfx.engine.data;

public interface VFXTask {
    void tick();

    boolean isDone();
}
