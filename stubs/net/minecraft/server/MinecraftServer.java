package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

/** Stand-in for Minecraft's server state: tick count, players and commands. Main runs it. */
public class MinecraftServer {
    public int tickCount;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** createCommandSourceStack: the console, at permission level 4 */
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, 4); }
}
