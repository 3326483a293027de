package it.callefen.ethecore.registry;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Parsed animation files by id, filled at common setup.
 */
public class AnimationRegistry
{
    private static final Map<ResourceLocation, JsonObject> ENTRIES = new HashMap<>();

    /**
     * Empties the store; called in the Ethecore constructor.
     */
    public static void init()
    {
        ENTRIES.clear();
    }

    public static void register(ResourceLocation id, JsonObject json)
    {
        ENTRIES.put(id, json);
    }

    /**
     * Null when no file was registered under id.
     */
    public static JsonObject get(ResourceLocation id)
    {
        return ENTRIES.get(id);
    }
}
