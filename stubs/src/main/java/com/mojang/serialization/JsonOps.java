// Stand-in for the host's JsonOps: marks JSON (gson) as the encoding target.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
