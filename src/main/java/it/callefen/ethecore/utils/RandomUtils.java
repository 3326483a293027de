/*
 * At class load, fills a static map with keys 0 to 15, each mapped to a random value from 1 to 19,
 * and hands out new unseeded Random instances on request.
 */
package it.callefen.ethecore.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import lombok.Data;

@Data
public class RandomUtils {

    public static Map<Integer, Integer> randomSeeds = new HashMap<>();

    static {
        for(int i = 0; i < 16; i++) {
            randomSeeds.put(i, new Random().nextInt(1, 20));
        }
    }

    public static Random random() {
        return new Random();
    }
}
