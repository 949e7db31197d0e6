/*
 * Loads the mod named in mods.toml, registers static @SubscribeEvent methods of its subscriber
 * classes, and posts RegisterCommandsEvent once. It then ticks every 50 ms and runs queued console
 * lines between ticks.
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stand-in for the dedicated server and the Forge loader: finds the mod by the modId of
 * META-INF/mods.toml, constructs its @Mod class, registers its @Mod.EventBusSubscriber
 * classes on a plain event bus, posts RegisterCommandsEvent, then ticks 20 times a second
 * and runs console lines between ticks.
 */
public class Main {
    public final MinecraftServer server = new MinecraftServer();
    private final List<Method> listeners = new ArrayList<>();
    /** every player seen in this run, keeping their saved data between logins */
    private final Map<String, ServerPlayer> known = new HashMap<>();

    public Main() throws Exception {
        Path root = Path.of(Main.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
        modId.find();
        String id = modId.group(1);
        Path lang = root.resolve("assets/" + id + "/lang/en_us.json");
        if (Files.exists(lang)) {
            JsonParser.parseString(Files.readString(lang)).getAsJsonObject()
                    .entrySet().forEach(line -> Component.ENGLISH.put(line.getKey(), line.getValue().getAsString()));
        }
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(id)) modClass = type;
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(id)) register(type);
            }
        }
        modClass.getConstructor().newInstance();
        post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
    }

    private void register(Class<?> type) {
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) listeners.add(method);
        }
    }

    /** Calls each listener that takes this kind of event. */
    public void post(Object event) throws Exception {
        for (Method listener : listeners) {
            if (listener.getParameterTypes()[0].isInstance(event)) listener.invoke(null, event);
        }
    }

    public void tick() throws Exception {
        server.tickCount++;
        // Only the END phase is posted, whereas Forge posts a START and an END ServerTickEvent
        // each tick.
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }

    /** The player logs in, with their saved persistentData when given. */
    public ServerPlayer join(String name, CompoundTag saved) throws Exception {
        ServerPlayer player = known.computeIfAbsent(name, n -> new ServerPlayer(server,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)), n)));
        if (saved != null) player.persistentData = saved;
        player.alive = true;
        server.m_6846_().players.add(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(String name) {
        ServerPlayer player = known.get(name);
        // No PlayerLoggedOutEvent is posted here, unlike Forge, which fires one when a player
        // leaves.
        if (player != null && server.m_6846_().players.remove(player)) player.alive = false;
    }

    /** JSON of booleans and objects, standing in for the world's player file. */
    public static CompoundTag tag(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonObject()) tag.m_128365_(entry.getKey(), tag(entry.getValue().getAsJsonObject()));
            else tag.m_128379_(entry.getKey(), entry.getValue().getAsBoolean());
        }
        return tag;
    }

    /** Runs one console line; false for stop. */
    public boolean console(String line) throws Exception {
        String[] words = line.trim().split(" ", 3);
        switch (words[0]) {
            // stop returns at once, and no server-stopping events are posted as Forge would post
            // them.
            case "stop" -> { return false; }
            // join and leave are handled here rather than by the dispatcher, and vanilla has no
            // such commands.
            case "join" -> join(words[1], words.length > 2 ? tag(JsonParser.parseString(words[2]).getAsJsonObject()) : null);
            case "leave" -> leave(words[1]);
            case "" -> { }
            default -> server.m_129892_().m_230957_(server.m_129893_(), line.trim());
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        Main host = new Main();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            host.tick();
            for (String line; (line = lines.poll()) != null; ) {
                if (!host.console(line)) return;
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
