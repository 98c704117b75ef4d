/*
 * Client-only entry point, constructed only on the physical client because of dist = CLIENT. It
 * registers the client config spec and installs NeoForge's generic ConfigurationScreen as this
 * mod's settings screen, while the static setup handler on the mod bus logs completion.
 */
package misabex.eye;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import misabex.eye.config.ClientConfig;

/**
 * Client-side initialization for Obscura's Eye
 */
@Mod(value = MisabexEye.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = MisabexEye.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class MisabexEyeClient {

    public MisabexEyeClient(ModContainer container, IEventBus modBus) {
        // Register client config
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

        // Register config screen
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        MisabexEye.LOGGER.info("Obscura's Eye - Client initialized");
    }

    /**
     * Static because EventBusSubscriber registers the class itself, which only reaches static
     * handler methods.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        MisabexEye.LOGGER.info("Obscura's Eye - Client setup complete");
        // Logs the local account name held by the client's user session.
        MisabexEye.LOGGER.info("Player: {}", Minecraft.getInstance().getUser().getName());
    }
}
