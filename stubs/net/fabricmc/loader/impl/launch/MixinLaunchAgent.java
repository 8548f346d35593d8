// Stand-in for Fabric Loader's Mixin start: a Java agent that applies the mixin configs named in
// fabric.mod.json to the stand-in classes as they load.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class MixinLaunchAgent implements IMixinServiceBootstrap {
    /** Packages whose classes mixins target: Minecraft and the optional mods' stand-ins. */
    private static final List<String> TARGETS = List.of("net/minecraft/", "io/wispforest/");

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The launcher runs the integrated server and the client in one JVM, so client mixins apply too.
        for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT,
                MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT)) {
            // Every phase is set to the client side here, while Fabric Loader chooses client or
            // server from the environment it was launched in.
            MixinEnvironment.getEnvironment(phase).setSide(MixinEnvironment.Side.CLIENT);
        }
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonElement mixins = JsonParser.parseReader(reader).getAsJsonObject().get("mixins");
                if (mixins == null) {
                    continue;
                }
                for (JsonElement entry : mixins.getAsJsonArray()) {
                    Mixins.addConfiguration(entry.isJsonObject()
                            ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinLaunchService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Only classes under the TARGETS prefixes pass through Mixin, while Fabric
                // Loader's Knot class loader hands every game and mod class it loads to Mixin.
                if (className == null || TARGETS.stream().noneMatch(className::startsWith)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM drops a transformer's exceptions silently; say what failed.
                    System.err.println("Mixin could not transform " + className);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    @Override
    public String getName() {
        return "DJobs stand-in launcher";
    }

    @Override
    public String getServiceClassName() {
        return MixinLaunchService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
