// Stand-in for Forge's NetworkRegistry: every channel opened, with its version and accept checks.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
        // A second channel with an existing name is simply added again; Forge throws on a
        // duplicate channel name.
        CHANNELS.add(channel);
        return channel;
    }

    /** The host's part. */
    public static List<SimpleChannel> channels() {
        return CHANNELS;
    }
}
