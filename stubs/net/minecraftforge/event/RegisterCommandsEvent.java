package net.minecraftforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

/** Stand-in for Forge's command registration event. */
public record RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) {
    /**
     * Only the dispatcher is carried; Forge's event also gives the command selection and build
     * context.
     */
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}
