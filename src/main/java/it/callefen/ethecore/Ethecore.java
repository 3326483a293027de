/*
 * Wires the mod into Forge at load time: the constructor takes the mod event bus, hooks the common
 * setup listener, initialises the geometry and animation registries, attaches the particle
 * deferred register to that bus, and on the physical client only registers client handlers and
 * starts the VFX engine. Common setup later brings up networking and then the geometry and
 * animation loaders, in that order.
 */
package it.callefen.ethecore;

import com.mojang.logging.LogUtils;

import it.callefen.ethecore.registry.AnimationRegistry;
import it.callefen.ethecore.registry.GeometryRegistry;
import it.callefen.ethecore.registry.ParticleRegistry;
import it.callefen.ethecore.systems.animations.util.AnimationsLoader;
import it.callefen.ethecore.systems.geometry.util.GeometryLoader;
import it.callefen.ethecore.systems.network.Networking;
import it.callefen.ethecore.systems.vfx.engine.VFXEngine;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(Ethecore.MODID)
public class Ethecore
{
    public static final String MODID = "ethecore";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Ethecore()
    {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        MinecraftForge.EVENT_BUS.register(this);

        modEventBus.addListener(this::setup);

        GeometryRegistry.init();
        AnimationRegistry.init();

        // The deferred register has to be attached to the mod bus here so its particle types get
        // registered before any RegistryObject.get() call.
        ParticleRegistry.PARTICLES.register(modEventBus);

        // The callable must return a value, so a throwaway object is returned and then discarded.
        DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> () -> {
            MinecraftForge.EVENT_BUS.register(new EthecoreClient());
            VFXEngine.init();
            return new Object();
        });
    }

    private void setup(final FMLCommonSetupEvent event) {
        Networking.init(event);

        GeometryLoader.init();
        AnimationsLoader.init();
    }
}
