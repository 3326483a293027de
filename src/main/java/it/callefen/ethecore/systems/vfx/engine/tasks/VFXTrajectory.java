package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.systems.vfx.engine.data.PerlinNoise;

import net.minecraft.world.phys.Vec3;

/**
 * Defines a custom point-by-point trajectory for multi particles effects.
 * Supports: Bezier curve + helix swirl + organic Perlin Curl turbulence.
 * Fully reusable for animated beams.
 */
public class VFXTrajectory {

    // === properties === //
    private final Vec3 start;
    private final Vec3 end;
    private final Vec3 control;
    private final double swirlRadius;
    private final double swirlSpeed;
    private final double turbulence;

    /**
     * Creates a trajectory with optional control point.
     * @param start Launch origin.
     * @param end Target position.
     * @param control Optional Bezier control point (null = linear).
     * @param swirlRadius Helix orbit radius around direction axis (0 = none).
     * @param swirlSpeed Angular speed of helix rotation.
     * @param turbulence Perlin Curl organic offset intensity (0 = none).
     */
    public VFXTrajectory(Vec3 start, Vec3 end, Vec3 control,
                         double swirlRadius, double swirlSpeed, double turbulence) {
        this.start = start;
        this.end = end;
        this.control = control;
        this.swirlRadius = swirlRadius;
        this.swirlSpeed = swirlSpeed;
        this.turbulence = turbulence;
    }

    /**
     * Calculates the exact 3D position at progression t [0.0 - 1.0].
     * @param progress Normalized progression
     * @param seed Random seed for noise
     * @return Calculated 3D point
     */
    public Vec3 getPoint(float progress, long seed) {
        // progress is not clamped. Values outside 0 to 1 extrapolate past the ends and flip the
        // sign of both fades.
        double t = progress;
        double invT = 1.0 - t;

        // Bezier / Linear Base
        Vec3 pos;
        if (control != null) {
            // Quadratic Bezier formula: (1-t)^2*P0 + 2*(1-t)*t*P1 + t^2*P2
            pos = start.m_82490_(invT * invT)
                    .m_82549_(control.m_82490_(2.0 * invT * t))
                    .m_82549_(end.m_82490_(t * t));
        } else {
            pos = start.m_165921_(end, t);
        }

        // Helix Swirl Offset
        if (swirlRadius > 0.001) {
            Vec3 dir = end.m_82546_(start).m_82541_();
            // Build orthonormal helper vectors
            Vec3 up = Math.abs(dir.f_82480_) < 0.95 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 side = dir.m_82537_(up).m_82541_();
            Vec3 normal = dir.m_82537_(side).m_82541_();

            // Helix radius sine-bounded so it tapers to zero at head and tail
            double fade = Math.sin(t * Math.PI);
            // swirlSpeed counts full turns over the whole path. The seed adds a signed phase of up
            // to 99.9 radians.
            double angle = t * Math.PI * 2.0 * swirlSpeed + (seed % 1000) * 0.1;
            Vec3 offset = side.m_82490_(Math.cos(angle) * swirlRadius * fade)
                    .m_82549_(normal.m_82490_(Math.sin(angle) * swirlRadius * fade));
            pos = pos.m_82549_(offset);
        }
        // Organic Curl Noise turbulence
        if (turbulence > 0.001) {
            // The noise is not seeded, so any trajectory passing the same point gets the same
            // offset there.
            Vec3 curl = PerlinNoise.sampleCurl(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.4);
            double fade = Math.sin(t * Math.PI);
            pos = pos.m_82549_(curl.m_82490_(turbulence * fade));
        }
        return pos;
    }
}
