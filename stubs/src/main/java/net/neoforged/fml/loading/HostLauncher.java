// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.data.event.GatherDataRegistryEntriesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The host's part that loads the mod, as NeoForge does: constructs the @Mod class with its bus and container,
 * attaches the @EventBusSubscriber classes, posts the registration and setup events, then starts a server
 * (or, with --data DIR, runs data generation into DIR).
 */
public final class HostLauncher {
    private static final List<String> VANILLA = List.of("net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items", "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.EntityTypes",
            "net.minecraft.sounds.SoundEvents", "net.neoforged.neoforge.registries.NeoForgeRegistries");
    private static final List<ResourceKey<?>> ORDER = List.of(Registries.DATA_COMPONENT_TYPE, Registries.SOUND_EVENT,
            Registries.MOB_EFFECT, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
            Registries.MENU, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB);
    private static HostLauncher instance;

    public final String modId;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final Object mod;
    private MinecraftServer server;

    private HostLauncher(Path root) throws Exception {
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, HostLauncher.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // a vanilla registry the stand-in does not need
            }
        }
        List<Class<?>> classes = scan(root);
        // Only the first @Mod class in name order is loaded here, whereas NeoForge constructs one
        // for each mod listed in the mods.toml.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + root));
        modId = modClass.getAnnotation(Mod.class).value();
        container = new ModContainer(modId, modBus);
        ModList.get().add(modId);
        // Only a public constructor taking exactly (IEventBus, ModContainer) is found here,
        // whereas NeoForge also accepts other parameter sets, such as one with Dist or none at
        // all.
        mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))
                    && List.of(sub.value()).contains(FMLEnvironment.dist)) {
                attach(c);
            }
        }
        List<ResourceKey<?>> keys = new ArrayList<>(ORDER);
        BuiltInRegistries.REGISTRIES.keySet().stream().filter(k -> !keys.contains(k)).forEach(keys::add);
        for (ResourceKey<?> key : keys) {
            @SuppressWarnings("unchecked")
            ResourceKey<? extends Registry<?>> registryKey = (ResourceKey<? extends Registry<?>>) key;
            modBus.post(new RegisterEvent(registryKey));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTicketControllersEvent());
        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterMenuScreensEvent());
        }
    }

    /** Adds each static @SubscribeEvent method to the mod bus (IModBusEvent) or the game bus. */
    @SuppressWarnings("unchecked")
    private void attach(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            Consumer<Event> call = event -> {
                try {
                    m.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            };
            bus.addListener(s.priority(), s.receiveCanceled(), (Class<Event>) type, call);
        }
    }

    /** The classes next to META-INF/neoforge.mods.toml, the mod's own jar or folder. */
    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (!name.contains("-")) classes.add(Class.forName(name, false, HostLauncher.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static Path modRoot() throws Exception {
        URL toml = HostLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(uri, Map.of());
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(uri);
            }
            return fs.getPath("/");
        }
        return Path.of(uri).getParent().getParent();
    }

    /** Loads the mod once per process and starts its server; later calls return the same host. */
    public static synchronized HostLauncher load() {
        if (instance == null) {
            try {
                instance = new HostLauncher(modRoot());
                instance.server = new MinecraftServer();
                ServerLifecycleHooks.setCurrentServer(instance.server);
                instance.server.reloadResources();
            } catch (Exception e) {
                throw new IllegalStateException("The mod failed to load", e);
            }
        }
        return instance;
    }

    public MinecraftServer server() { return server; }

    /** As /reload: the server's reload listeners run again and the players are synced. */
    public void reload() { server.reloadResources(); }

    /** A player joins the server (and, on the client, becomes the client's player). */
    public ServerPlayer joinPlayer(String name) {
        ServerPlayer player = server.joinPlayer(name);
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.getInstance().player == null) Minecraft.getInstance().login(player);
        return player;
    }

    /** The mod's generated data: posts the data events, which write every provider's output under out. */
    public static void runData(Path out) throws Exception {
        HostLauncher host = new HostLauncher(modRoot());
        GatherDataRegistryEntriesEvent entries = host.modBus.post(new GatherDataRegistryEntriesEvent(out));
        entries.run();
        GatherDataEvent.Client client = host.modBus.post(new GatherDataEvent.Client(out));
        client.run();
    }

    private static String modsToml() throws IOException {
        try (InputStream in = HostLauncher.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Start command: loads the mod and prints what it registered, or --data DIR runs data generation. */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--data")) {
            runData(Path.of(args[1]));
            System.out.println("Data generated into " + Path.of(args[1]).toAbsolutePath());
            return;
        }
        HostLauncher host = load();
        Matcher m = Pattern.compile("displayName\\s*=\\s*\"([^\"]*)\"").matcher(modsToml());
        System.out.println("Loaded " + (m.find() ? m.group(1) : host.modId) + " (" + host.modId + ")");
        print("blocks", BuiltInRegistries.BLOCK, host.modId);
        print("items", BuiltInRegistries.ITEM, host.modId);
        print("block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE, host.modId);
        print("menus", BuiltInRegistries.MENU, host.modId);
        print("creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB, host.modId);
        Path config = FMLPaths.CONFIGDIR.get();
        try (Stream<Path> files = Files.list(config)) {
            System.out.println("Config files in " + config + ":");
            files.sorted().forEach(f -> System.out.println("  " + f.getFileName()));
        }
    }

    private static void print(String what, Registry<?> registry, String modId) {
        List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).map(Object::toString).toList();
        System.out.println(ids.size() + " " + what + ":");
        ids.forEach(id -> System.out.println("  " + id));
    }
}
