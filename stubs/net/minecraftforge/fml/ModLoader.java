// Stand-in for Forge (host loader): loads the mod the way Forge does: constructs the @Mod class, registers the static
// @SubscribeEvent methods of its @Mod.EventBusSubscriber classes, runs its DeferredRegisters, then client setup.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final List<String> VANILLA = List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items");
    private static boolean started;
    private static RuntimeException failure;

    private ModLoader() {}

    /** Loads the mod once per JVM; later calls do nothing (or rethrow the first load's failure). */
    public static synchronized void load() {
        if (failure != null) throw failure;
        if (started) return;
        started = true;
        try {
            doLoad();
        } catch (Exception e) {
            failure = e instanceof RuntimeException r ? r : new IllegalStateException("Loading the mod failed", e);
            throw failure;
        }
    }

    private static void doLoad() throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (String vanilla : VANILLA) Class.forName(vanilla, true, loader);
        // A mods.toml in a class-path folder marks a mod's classes; the @Mod class carries its modId.
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
            // Only the first mods.toml in a plain class-path folder whose modId matches a @Mod
            // class is used. Jars and any further mods are passed over, whereas Forge loads every
            // mod it discovers.
            if (modClass != null || !toml.getProtocol().equals("file")) continue;
            String modId = modId(toml);
            subscribers.clear();
            for (Class<?> type : annotatedClasses(Path.of(toml.toURI()).getParent().getParent(), loader)) {
                Mod main = type.getAnnotation(Mod.class);
                if (main != null && modClass == null && main.value().equals(modId)) modClass = type;
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class found beside a " + MODS_TOML);
        Class<?> main = modClass;
        String id = main.getAnnotation(Mod.class).value();

        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        unwrap(() -> main.getConstructor(FMLJavaModLoadingContext.class).newInstance(context));
        for (Class<?> type : subscribers) {
            // Only modid is checked here. The subscriber's Dist setting is not read, so
            // client-only subscribers are registered as well, unlike Forge.
            String owner = type.getAnnotation(Mod.EventBusSubscriber.class).modid();
            if (owner.isEmpty() || owner.equals(id)) subscribe(type);
        }

        List<Registry<?>> order = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.POI_TYPES, ForgeRegistries.VILLAGER_PROFESSIONS, ForgeRegistries.MENU_TYPES,
                ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, Registries.CREATIVE_MODE_TAB);
        List<DeferredRegister<?>> registers = new ArrayList<>(context.getModBusGroup().registers());
        registers.sort(Comparator.comparingInt(r -> { int i = order.indexOf(r.registry()); return i < 0 ? order.size() : i; }));
        for (DeferredRegister<?> register : registers) register.runRegistration();

        // Client setup runs with no common setup before it and regardless of side. Forge fires
        // FMLCommonSetupEvent first and fires client setup only on a physical client.
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        FMLClientSetupEvent.BUS.post(setup);
        setup.runWork();
    }

    private static String modId(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    // Classes under root whose bytes mention the @Mod annotations, loaded without initialising them, in name order.
    private static List<Class<?>> annotatedClasses(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod")) continue;
                String rel = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                names.add(rel.substring(0, rel.length() - ".class".length()));
            }
        }
        names.sort(null);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) classes.add(Class.forName(name, false, loader));
        return classes;
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) throws ReflectiveOperationException {
        List<Method> methods = new ArrayList<>(List.of(type.getDeclaredMethods()));
        methods.sort(Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            boolean cancelling = method.getReturnType() == boolean.class;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1 || !(cancelling || method.getReturnType() == void.class))
                throw new IllegalStateException("Bad @SubscribeEvent method " + method);
            EventBus<Object> bus = (EventBus<Object>) method.getParameterTypes()[0].getField("BUS").get(null);
            method.setAccessible(true);
            if (cancelling) bus.addCancellable(event -> (Boolean) unwrap(() -> method.invoke(null, event)));
            else bus.addListener(event -> unwrap(() -> method.invoke(null, event)));
        }
    }

    private interface Reflective<T> { T call() throws ReflectiveOperationException; }

    // Runs a reflective call, rethrowing what the called code threw.
    private static <T> T unwrap(Reflective<T> call) {
        try {
            return call.call();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
