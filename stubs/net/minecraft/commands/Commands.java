/*
 * Holds one dispatcher whose only built-in command is say, which takes a single word here, unlike
 * vanilla say, which takes the rest of the line.
 */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Commands: the server's dispatcher, holding vanilla's say. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("say").then(m_82129_("message", word -> word).executes(context -> {
            System.out.println("[Server] " + context.getArgument("message", String.class));
            return 1;
        })));
    }

    /** literal */
    public static ArgumentBuilder<CommandSourceStack> m_82127_(String name) { return new ArgumentBuilder<>(name, null); }

    /** argument */
    public static ArgumentBuilder<CommandSourceStack> m_82129_(String name, ArgumentType<?> type) {
        return new ArgumentBuilder<>(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** performPrefixedCommand: the command's result, or 0 when it fails */
    public int m_230957_(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            // Vanilla reports a syntax error through sendFailure, but this stub prints it through
            // sendSuccess.
            source.m_288197_(() -> Component.m_237113_(e.getMessage()), false);
            return 0;
        }
    }
}
