package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;

/** Stand-in for the Curios API: each player's count of each accessory slot. */
public class CuriosApi {
    private static final SlotHelper SLOT_HELPER = new SlotHelper();

    public static SlotHelper getSlotHelper() { return SLOT_HELPER; }

    public static class SlotHelper {
        public static final Capability<Map<String, Integer>> SLOTS = new Capability<>(HashMap::new);

        public void growSlotType(String id, int amount, ServerPlayer player) {
            int count = player.getCapability(SLOTS).orElse(null).merge(id, amount, Integer::sum);
            System.out.println("[curios] " + player.m_36316_().getName() + " has " + count + " " + id + " slot(s)");
        }
    }
}
