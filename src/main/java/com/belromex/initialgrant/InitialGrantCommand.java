/*
 * Registers the /initial_grant command with two subcommands. reload re-reads grants.json through
 * GrantConfigLoader. regrant deletes each target player's progress tag and queues them through
 * GrantHandler.scheduleFor, so the server ticker attempts every configured entry again from
 * scratch.
 */
package com.belromex.initialgrant;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = InitialGrant.MOD_ID)
public class InitialGrantCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires check sits on the root node, so it guards both subcommands.
        dispatcher.register(Commands.m_82127_("initial_grant")
                .requires(source -> source.m_6761_(2))
                // reload: apply grants.json edits live (existing players keep what they already got)
                .then(Commands.m_82127_("reload")
                        .executes(InitialGrantCommand::reload))
                // regrant: clear the world_init_skill progress tag for one or more online players and
                // requeue them for the grant ticker
                .then(Commands.m_82127_("regrant")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(InitialGrantCommand::regrant))));
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        GrantConfigLoader.reload();
        context.getSource().m_288197_(
                () -> Component.m_237113_("initial_grant: grants.json reloaded").m_130940_(ChatFormatting.GREEN), true);
        // A load failure falls back to the defaults instead of throwing, so this success message
        // appears even when the file was malformed.
        return 1;
    }

    private static int regrant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int count = 0;
        for (ServerPlayer player : EntityArgument.m_91477_(context, "targets")) {
            // Removing the whole root tag clears both the granted flag and every per-entry key, so
            // commands and Curios slot growth run again.
            player.getPersistentData().m_128473_(GrantHandler.ROOT_TAG);
            // This resets the attempt count to zero and waits the initial delay before the first
            // try.
            GrantHandler.scheduleFor(player);
            count++;
        }
        // A copy is needed because the message lambda can capture only effectively final locals.
        int finalCount = count;
        context.getSource().m_288197_(
                () -> Component.m_237113_("initial_grant: re-queued " + finalCount + " player(s)").m_130940_(ChatFormatting.GREEN), true);
        return count;
    }
}
