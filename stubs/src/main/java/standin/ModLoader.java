// Stand-in machinery (no class of its own in the real host): the mod loader. It finds the mod by
// META-INF/neoforge.mods.toml on the classpath, reads its language file, scans the classes beside that file for
// @Mod and @EventBusSubscriber, constructs each @Mod class of the running side with the mod bus, container and
// side passed by type, registers each subscriber of that side on the bus its annotation names, then posts
// RegisterPayloadHandlersEvent and, on the client, loads the client configs and posts FMLClientSetupEvent. It
// also keeps the registered configs, which the server and the client load from their folders.
package standin;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class ModLoader {
    private record RegisteredConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
    }

    private static final List<RegisteredConfig> CONFIGS = new ArrayList<>();
    private static ModContainer container;

    /** Loads the mod once per game process; a second call returns the same container. */
    public static synchronized ModContainer load(Dist dist) throws Exception {
        if (container != null) return container;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/neoforge.mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        List<Config> mods = TomlFormat.instance().createParser().parse(modsToml).get("mods");
        String modId = mods.get(0).get("modId");
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(modId);
        Language.getInstance().load(loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json"));

        List<Class<?>> classes = scan(modsToml.toURI(), loader);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && List.of(mod.dist()).contains(dist)) {
                Constructor<?> constructor = type.getConstructors()[0];
                Object[] args = new Object[constructor.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> parameter = constructor.getParameterTypes()[i];
                    args[i] = parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : dist;
                }
                constructor.newInstance(args);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            loadConfigs(ModConfig.Type.CLIENT, Minecraft.getInstance().gameDirectory.resolve("config"));
            modBus.post(new FMLClientSetupEvent());
        }
        return container;
    }

    private static List<Class<?>> scan(URI modsToml, ClassLoader loader) throws Exception {
        Path file = modsToml.getScheme().equals("jar")
                ? FileSystems.newFileSystem(modsToml, Map.of()).getPath("/META-INF/neoforge.mods.toml")
                : Path.of(modsToml);
        Path root = file.getParent().getParent();
        List<String> names;
        try (Stream<Path> paths = Files.walk(root)) {
            names = paths.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> n.endsWith(".class") && !n.endsWith("module-info.class"))
                    .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.'))
                    .sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) classes.add(Class.forName(name, false, loader));
        return classes;
    }

    public static void addConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        CONFIGS.add(new RegisteredConfig(type, spec, fileName));
    }

    public static void loadConfigs(ModConfig.Type type, Path folder) {
        for (RegisteredConfig config : CONFIGS) {
            if (config.type() == type) config.spec().load(folder.resolve(config.fileName()));
        }
    }
}
