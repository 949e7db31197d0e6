package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge's tick events. */
public class TickEvent {
    public enum Phase { START, END }

    /**
     * Only the phase is kept; Forge's tick events also carry a type and a logical side.
     */
    public final Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public MinecraftServer getServer() { return server; }
    }
}
