package it.callefen.ethecore.systems.vfx.engine.data;

import java.util.Random;

import net.minecraft.world.phys.Vec3;

/**
 * Classic 3D Perlin noise over a fixed permutation table, so the same point always gives the same
 * value.
 */
public class PerlinNoise {
    private static final int[] PERM = new int[512];

    static {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        // Fixed seed: the table, and so every sample, is the same on every run.
        Random random = new Random(1337L);
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int tmp = p[i];
            p[i] = p[j];
            p[j] = tmp;
        }
        for (int i = 0; i < 512; i++) {
            PERM[i] = p[i & 255];
        }
    }

    private static final double EPSILON = 1.0e-4;

    /**
     * Curl of a vector field whose three components are the same noise sampled at three fixed
     * offsets, taken at (x, y, z) * scale by central differences.
     */
    public static Vec3 sampleCurl(double x, double y, double z, double scale) {
        double px = x * scale, py = y * scale, pz = z * scale;
        double e2 = 2.0 * EPSILON;

        // Field components: a = F.x, b = F.y, c = F.z.
        double dcdy = (c(px, py + EPSILON, pz) - c(px, py - EPSILON, pz)) / e2;
        double dbdz = (b(px, py, pz + EPSILON) - b(px, py, pz - EPSILON)) / e2;
        double dadz = (a(px, py, pz + EPSILON) - a(px, py, pz - EPSILON)) / e2;
        double dcdx = (c(px + EPSILON, py, pz) - c(px - EPSILON, py, pz)) / e2;
        double dbdx = (b(px + EPSILON, py, pz) - b(px - EPSILON, py, pz)) / e2;
        double dady = (a(px, py + EPSILON, pz) - a(px, py - EPSILON, pz)) / e2;

        return new Vec3(dcdy - dbdz, dadz - dcdx, dbdx - dady);
    }

    private static double a(double x, double y, double z) {
        return noise(x, y, z);
    }

    private static double b(double x, double y, double z) {
        return noise(x + 31.416, y - 47.853, z + 12.793);
    }

    private static double c(double x, double y, double z) {
        return noise(x - 19.531, y + 27.183, z - 83.147);
    }

    /**
     * Classic 3D Perlin noise, roughly in [-1, 1].
     */
    private static double noise(double x, double y, double z) {
        int fx = (int) Math.floor(x);
        int fy = (int) Math.floor(y);
        int fz = (int) Math.floor(z);
        int xi = fx & 255, yi = fy & 255, zi = fz & 255;
        x -= fx;
        y -= fy;
        z -= fz;
        double u = fade(x), v = fade(y), w = fade(z);

        int a = PERM[xi] + yi, aa = PERM[a] + zi, ab = PERM[a + 1] + zi;
        int b = PERM[xi + 1] + yi, ba = PERM[b] + zi, bb = PERM[b + 1] + zi;

        return lerp(w,
                lerp(v,
                        lerp(u, grad(PERM[aa], x, y, z), grad(PERM[ba], x - 1, y, z)),
                        lerp(u, grad(PERM[ab], x, y - 1, z), grad(PERM[bb], x - 1, y - 1, z))),
                lerp(v,
                        lerp(u, grad(PERM[aa + 1], x, y, z - 1), grad(PERM[ba + 1], x - 1, y, z - 1)),
                        lerp(u, grad(PERM[ab + 1], x, y - 1, z - 1), grad(PERM[bb + 1], x - 1, y - 1, z - 1))));
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
}
