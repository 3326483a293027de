package it.callefen.ethecore.systems.animations.util;

import it.callefen.ethecore.registry.AnimationRegistry;
import it.callefen.ethecore.systems.geometry.util.GeometryLoader;

public class AnimationsLoader
{
    /**
     * Registers every assets/MODID/animations/*.json of every loaded mod as MODID:NAME.
     */
    public static void init()
    {
        GeometryLoader.loadAll("animations", AnimationRegistry::register);
    }
}
