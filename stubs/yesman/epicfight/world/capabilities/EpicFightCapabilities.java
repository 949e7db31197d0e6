package yesman.epicfight.world.capabilities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Stand-in for Epic Fight's capabilities: each player's patch. */
public class EpicFightCapabilities {
    /**
     * Here every player gets a patch on first lookup, while in Forge a player holds a capability
     * only where a provider attached it.
     */
    public static final Capability<ServerPlayerPatch> CAPABILITY_ENTITY = new Capability<>(ServerPlayerPatch::new);

    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return player.getCapability(CAPABILITY_ENTITY).orElse(null);
    }
}
