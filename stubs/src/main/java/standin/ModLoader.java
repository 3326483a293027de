// Stand-in host: Forge's loading of mods. Finds every mod file, constructs each @Mod class with its
// own mod bus, registers @Mod.EventBusSubscriber classes for the running side, fills the registries,
// runs common setup and its queued work and, on the client, has particle providers registered.
package standin;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.ModFileScanData;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.Type;

public class ModLoader {
    private static final Type MOD = Type.getType(Mod.class);
    private static final Type SUBSCRIBER = Type.getType(Mod.EventBusSubscriber.class);

    /** Mod buses by mod id, in load order. */
    private final Map<String, IEventBus> buses = new LinkedHashMap<>();
    private final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

    /** Every classpath root holding META-INF/mods.toml, then the extra roots given. */
    public static List<IModFileInfo> discover(List<Path> extraRoots) throws Exception {
        List<IModFileInfo> files = new ArrayList<>();
        Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URI uri = tomls.nextElement().toURI();
            if (uri.getScheme().equals("jar")) {
                FileSystem jar = FileSystems.newFileSystem(uri, Map.of());
                files.add(new ModFile(jar.getPath("/")));
            } else {
                files.add(new ModFile(Path.of(uri).getParent().getParent()));
            }
        }
        for (Path root : extraRoots) {
            files.add(new ModFile(root));
        }
        return files;
    }

    public void load(List<IModFileInfo> files, ParticleEngine particleEngine) throws Exception {
        new ModList(files);
        for (IModFileInfo file : files) {
            String fileModId = file.getMods().isEmpty() ? "" : file.getMods().get(0).getModId();
            for (ModFileScanData.AnnotationData data : file.getFile().getScanResult().getAnnotations()) {
                if (data.annotationType().equals(MOD)) construct((String) data.annotationData().get("value"), data.clazz());
            }
            for (ModFileScanData.AnnotationData data : file.getFile().getScanResult().getAnnotations()) {
                if (data.annotationType().equals(SUBSCRIBER)) subscribe(data, fileModId);
            }
        }
        // A single RegisterEvent with no registry goes to each mod bus; Forge posts one per
        // registry, each naming its registry.
        buses.values().forEach(bus -> bus.post(new RegisterEvent()));
        for (IEventBus bus : buses.values()) {
            // Each mod's queued setup work runs right after its own event; Forge runs the event
            // for all mods, in parallel, before any queued work.
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            bus.post(setup);
            setup.runQueuedWork();
        }
        if (FMLEnvironment.dist == Dist.CLIENT) {
            buses.values().forEach(bus -> bus.post(new RegisterParticleProvidersEvent(particleEngine)));
        }
    }

    private void construct(String modId, Type clazz) throws Exception {
        IEventBus bus = BusBuilder.build();
        buses.put(modId, bus);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
        try {
            Class.forName(clazz.getClassName(), true, classLoader).getConstructor().newInstance();
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    private void subscribe(ModFileScanData.AnnotationData data, String fileModId) throws Exception {
        Map<String, Object> values = data.annotationData();
        Object sides = values.get("value");
        if (sides instanceof List<?> list && !list.contains(FMLEnvironment.dist.name())) return;
        String modId = (String) values.getOrDefault("modid", fileModId);
        IEventBus bus = "MOD".equals(values.get("bus")) ? buses.get(modId) : MinecraftForge.EVENT_BUS;
        if (bus == null) throw new IllegalStateException("No mod " + modId + " for subscriber " + data.clazz().getClassName());
        bus.register(Class.forName(data.clazz().getClassName(), true, classLoader));
    }
}
