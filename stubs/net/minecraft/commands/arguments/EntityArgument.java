package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's EntityArgument: a player's name, or @a. */
public class EntityArgument implements ArgumentType<String> {

    /** players */
    public static EntityArgument m_91470_() { return new EntityArgument(); }

    @Override
    public String parse(String word) { return word; }

    /** getPlayers */
    public static List<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        // Only @a or an exact name matches here, while Minecraft's selectors also take @p, @r, @s
        // and UUIDs.
        List<ServerPlayer> players = context.getSource().server().m_6846_().players.stream()
                .filter(player -> selector.equals("@a") || player.m_36316_().getName().equals(selector))
                .toList();
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
