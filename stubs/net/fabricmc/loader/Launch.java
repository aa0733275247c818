package net.fabricmc.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader: reads fabric.mod.json from the classpath, hands its mixin configs to
 * real Mixin, loads the game and the mod through a class loader that runs Mixin's transformer,
 * calls each client entrypoint, then starts the Minecraft stand-in on a scenario.
 */
public final class Launch {
    /** Packages that come from this loader's own class loader; all else is game or mod code. */
    private static final String[] PARENT_FIRST = { "java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
            "org.objectweb.", "com.google.", "org.joml.", "net.fabricmc.loader." };

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: Launch <scenario file>");
            System.exit(2);
        }
        try (BufferedReader scenario = Files.newBufferedReader(Path.of(args[0]))) {
            run(scenario, System.out);
        } catch (IllegalArgumentException | IOException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /** One start of the client, in a new game class loader, so every run begins afresh. */
    public static synchronized void run(BufferedReader scenario, PrintStream out) throws Exception {
        JsonObject mod = new JsonParser().parse(new InputStreamReader(
                resource("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        ClassLoader game = new GameClassLoader(GameMixinService.transformer(mod.getAsJsonArray("mixins")));
        try {
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                Object initializer = game.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
                initializer.getClass().getMethod("onInitializeClient").invoke(initializer);
            }
            game.loadClass("net.minecraft.client.Minecraft")
                    .getMethod("start", BufferedReader.class, PrintStream.class).invoke(null, scenario, out);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    static InputStream resource(String name) throws IOException {
        InputStream in = Launch.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("not on the classpath: " + name);
        }
        return in;
    }

    static byte[] classBytes(String name) throws IOException {
        try (InputStream in = resource(name.replace('.', '/') + ".class")) {
            return in.readAllBytes();
        }
    }

    /** Child-first: game and mod classes are defined here, after Mixin's transformer has run on them. */
    private static final class GameClassLoader extends ClassLoader {
        private final IMixinTransformer transformer;

        GameClassLoader(IMixinTransformer transformer) {
            super(Launch.class.getClassLoader());
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String prefix : PARENT_FIRST) {
                if (name.startsWith(prefix)) {
                    return super.loadClass(name, resolve);
                }
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                byte[] bytes;
                try {
                    bytes = transformer.transformClassBytes(name, name, classBytes(name));
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}
