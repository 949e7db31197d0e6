package com.belromex.initialgrant;

import net.minecraft.server.level.ServerPlayer;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Isolates every Curios API reference. Only called once GrantHandler has confirmed the
 * curios mod is loaded, so it is safe with Curios absent.
 */
final class CuriosSupport {

    private CuriosSupport() {}

    /** Grows {@code slot} by {@code amount} for this player. Returns true if it succeeded. */
    static boolean growSlot(ServerPlayer player, String slot, int amount) {
        // Any exception counts as a failed attempt instead of escaping into the server tick.
        // GrantHandler retries until it reaches its attempt limit.
        try {
            CuriosApi.getSlotHelper().growSlotType(slot, amount, player);
            return true;
        } catch (Exception e) {
            InitialGrant.LOGGER.debug("initial_grant: growSlotType failed this attempt, will retry", e);
            return false;
        }
    }
}
