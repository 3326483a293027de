/*
 * Shows a marker above a target on each call: two short beams from a tip point that turn together
 * as mirror images, plus a rising sparkle every third call. It ends after maxAge calls, or earlier
 * once the level or target is gone or m_6084_() is false.
 */
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.engine.VFXEngine;
import it.callefen.ethecore.systems.vfx.engine.data.VFXTask;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Segna un entity con un piccolo obelisco rotante sopra la testa:
 * due beam laterali incrociati + sparkle col colore scelto.
 */
public class VFXMarker implements VFXTask {

    private final Entity target;
    private final Color color;
    private final int maxAge;
    private int age = 0;
    private boolean done = false;

    public VFXMarker(Entity target, Color color, int ticks) {
        this.target = target;
        this.color = color;
        // Clamped to at least 1, so a ticks value of 0 or less still draws one frame.
        this.maxAge = Math.max(1, ticks);
    }

    public static void create(Entity target, Color color, int ticks) {
        VFXEngine.submit(new VFXMarker(target, color, ticks));
    }

    @Override
    public void tick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || target == null || !target.m_6084_()) { done = true; return; }

        Vec3 tip = target.m_20182_().m_82520_(0, target.m_20206_() + 0.45, 0);

        // Obelisco a due beam incrociati che ruotano
        double a = age * 0.14;
        // The arm turns 0.14 rad per call, a full turn in about 45 calls, with horizontal reach
        // 0.22 and rise 0.26. The tip is recomputed from the target on every call, so the marker
        // follows it.
        Vec3 arm = new Vec3(Math.cos(a) * 0.22, 0.26, Math.sin(a) * 0.22);
        ClientVFXManager.add(new BeamData(tip, tip.m_82549_(arm), Color.WHITE, color,
                0.055f, 2, BeamData.BeamStyle.CROSS_LATERAL, 0.85f, 0.85f, false));
        // Negating only the arm's horizontal part makes the two beams rise in opposite directions.
        ClientVFXManager.add(new BeamData(tip, tip.m_82520_(-arm.f_82479_, arm.f_82480_, -arm.f_82481_), Color.WHITE, color,
                0.055f, 2, BeamData.BeamStyle.CROSS_LATERAL, 0.85f, 0.85f, false));

        // A sparkle appears at ages 0, 3, 6 and so on, 0.14 above the tip.
        if (age % 3 == 0) {
            level.m_6493_(new GlowingParticleData(color, 0.16f, 4, 0.02f), true,
                    tip.f_82479_, tip.f_82480_ + 0.14, tip.f_82481_, 0, 0.015, 0);
        }

        if (++age >= maxAge) done = true;
    }

    @Override public boolean isDone() { return done; }
}
