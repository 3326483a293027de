/*
 * Maps a progress value to an eased value. ease first clamps t into 0..1, and every curve then
 * returns 0 at t=0 and 1 at t=1, up to float rounding.
 */
package it.callefen.ethecore.systems.vfx.engine.data;

public enum Easing {
    LINEAR,
    IN_QUAD, OUT_QUAD, IN_OUT_QUAD,
    IN_CUBIC, OUT_CUBIC, IN_OUT_CUBIC,
    OUT_BACK,
    OUT_BOUNCE;

    public float ease(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return switch (this) {
            case LINEAR -> t;
            case IN_QUAD -> t * t;
            case OUT_QUAD -> t * (2f - t);
            // The two halves meet at t=0.5: the first gives 2·0.25=0.5, and the second gives
            // -1+3·0.5=0.5.
            case IN_OUT_QUAD -> t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
            case IN_CUBIC -> t * t * t;
            case OUT_CUBIC -> { float u = t - 1f; yield u * u * u + 1f; }
            case IN_OUT_CUBIC -> t < 0.5f ? 4f * t * t * t : (t - 1f) * (2f * t - 2f) * (2f * t - 2f) + 1f;
            case OUT_BACK -> { 
                // Overshoots past 1 before settling, e.g. t=0.8 gives u=-0.2 and
                // 1-0.0216+0.0681≈1.046, so callers can receive values above 1.
                float c1 = 1.70158f, c3 = c1 + 1f, u = t - 1f; 
                yield 1f + c3 * u * u * u + c1 * u * u; 
            }
            case OUT_BOUNCE -> {
                float n1 = 7.5625f, d1 = 2.75f;
                // Four parabolic segments split at 1/2.75, 2/2.75 and 2.5/2.75. The last one
                // reaches 0.984375+0.015625=1 at t=1.
                if (t < 1f / d1) yield n1 * t * t;
                else if (t < 2f / d1) { float u = t - 1.5f / d1; yield n1 * u * u + 0.75f; }
                else if (t < 2.5f / d1) { float u = t - 2.25f / d1; yield n1 * u * u + 0.9375f; }
                else { float u = t - 2.625f / d1; yield n1 * u * u + 0.984375f; }
            }
        };
    }
}
