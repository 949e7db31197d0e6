package yesman.epicfight.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Epic Fight's network: prints each packet with the player it goes to. */
public class EpicFightNetworkManager {

    public static void sendToPlayer(Object packet, ServerPlayer player) {
        System.out.println("[packet to " + player.m_36316_().getName() + "] " + packet);
    }

    /** the players tracking one are the other online players */
    public static void sendToAllPlayerTrackingThisEntity(Object packet, ServerPlayer entity) {
        for (ServerPlayer player : entity.f_8924_.m_6846_().players) {
            if (player != entity) {
                System.out.println("[packet to " + player.m_36316_().getName() + " about " + entity.m_36316_().getName() + "] " + packet);
            }
        }
    }
}
