package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** Stand-in for Minecraft's ServerPlayer, with Forge's persistent data and capabilities. */
public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    private final GameProfile profile;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    public CompoundTag persistentData = new CompoundTag();
    public boolean alive;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.f_8924_ = server;
        this.profile = profile;
    }

    /** getUUID */
    public UUID m_20148_() { return profile.id(); }

    /** isAlive */
    public boolean m_6084_() { return alive; }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** every capability is attached to every player on first use */
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return LazyOptional.of((T) capabilities.computeIfAbsent(capability, c -> capability.create()));
    }

    /** sendSystemMessage: printed as the player's client would show it */
    public void m_213846_(Component message) {
        System.out.println("[chat to " + profile.getName() + "] " + message.getString());
    }
}
