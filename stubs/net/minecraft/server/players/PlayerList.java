package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's PlayerList: the players online. */
public class PlayerList {
    public final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer: the online player with this UUID, or null */
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }
}
