package it.callefen.ethecore.utils;

import java.awt.Color;
import java.util.concurrent.ThreadLocalRandom;

public class ColorUtils {
    /**
     * A random blend of a and b: one random t in [0,1] lerps every channel, alpha included, so two
     * equal colours give that colour.
     */
    public static Color getRandomColor(Color a, Color b) {
        float t = ThreadLocalRandom.current().nextFloat();
        return new Color(
                lerp(a.getRed(), b.getRed(), t),
                lerp(a.getGreen(), b.getGreen(), t),
                lerp(a.getBlue(), b.getBlue(), t),
                lerp(a.getAlpha(), b.getAlpha(), t)
        );
    }

    private static int lerp(int from, int to, float t) {
        return from + Math.round((to - from) * t);
    }
}
