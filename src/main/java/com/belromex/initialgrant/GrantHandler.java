package com.belromex.initialgrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Grants configured skills, Curios slots and commands to every player on their FIRST login
 * to a given world. Server-authoritative; each grant is checked against its own tracking
 * key so a failure on one entry doesn't block the others or re-run entries that already
 * succeeded.
 * <p>
 * Everything lives under one persistentData compound -- {@value #ROOT_TAG} -- so it's easy
 * to inspect, edit, or wipe. Entry keys and the {@code granted} flag inside it are kept
 * flat, not nested per category, so entries can be added or regrouped freely in
 * grants.json; deleting or renaming an entry just leaves a harmless orphaned flag.
 */
@Mod.EventBusSubscriber(modid = InitialGrant.MOD_ID)
public class GrantHandler {

    public static final String ROOT_TAG = InitialGrant.MOD_ID;
    private static final String GRANTED_KEY = "granted";

    /** Ticks to wait after login before the first attempt. */
    private static final int INITIAL_DELAY_TICKS = 10; // ~0.5s
    /** Ticks between retries for grants that can't apply yet. */
    private static final int RETRY_INTERVAL_TICKS = 5; // ~0.25s at 20 TPS

    /** attempts per player before giving up for this login session (prevents an infinite
     * ticker if something is permanently broken) */
    private static final int MAX_ATTEMPTS = 60;

    /**
     * Both maps live in memory only and are keyed by UUID. A restart drops pending work, and the
     * next login reschedules any player whose granted flag is unset.
     */
    private static final Map<UUID, Integer> nextAttemptTick = new HashMap<>();
    private static final Map<UUID, Integer> attemptCount = new HashMap<>();

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Migration runs before the granted check, so a player already granted under the legacy
        // tag is not granted again.
        migrateLegacyTagIfNeeded(player);
        // already granted in this world
        if (player.getPersistentData().m_128469_(ROOT_TAG).m_128471_(GRANTED_KEY)) return;
        scheduleFor(player);
    }

    /**
     * Copies the legacy {@code initial_grant} persistentData tag to the current
     * {@code world_init_skill} key, once, per player. Independent of whether it's already
     * been granted -- if it WAS, the copied {@code granted} flag prevents a re-grant
     * attempt. Leaves the original tag in place.
     */
    private static void migrateLegacyTagIfNeeded(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Skipped when the current tag exists, so legacy data never overwrites newer progress.
        if (data.m_128441_(ROOT_TAG) || !data.m_128441_(InitialGrant.LEGACY_MOD_ID)) return;

        data.m_128365_(ROOT_TAG, data.m_128469_(InitialGrant.LEGACY_MOD_ID).m_6426_());
        InitialGrant.LOGGER.info("Migrated {}'s progress from legacy tag '{}' to '{}'",
                player.m_36316_().getName(), InitialGrant.LEGACY_MOD_ID, ROOT_TAG);
    }

    /** Queues this player for grant attempts starting a moment from now (shared between the
     * login event above and InitialGrantCommand's /initial_grant regrant). */
    public static void scheduleFor(ServerPlayer player) {
        UUID id = player.m_20148_();
        attemptCount.put(id, 0);
        // Rescheduling resets the attempt count. For example, a login at tick 1000 makes the first
        // attempt at tick 1010.
        nextAttemptTick.put(id, player.f_8924_.m_129921_() + INITIAL_DELAY_TICKS);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (nextAttemptTick.isEmpty()) return; // nothing pending: no need to even look up the server

        // The tick is read once, so every player in this pass is compared against the same value.
        int now = event.getServer().m_129921_();
        // iterate a snapshot of the KEYS only so we can remove entries mid-loop
        for (UUID id : new ArrayList<>(nextAttemptTick.keySet())) {
            if (now < nextAttemptTick.get(id)) continue;
            ServerPlayer player = event.getServer().m_6846_().m_11259_(id);
            // Postponing does not count toward MAX_ATTEMPTS. Such entries stay queued until the
            // player is online and alive.
            if (player == null || !player.m_6084_()) {
                // offline or dead right now: postpone and check again later
                nextAttemptTick.put(id, now + RETRY_INTERVAL_TICKS);
                continue;
            }
            tryGrant(player, id, now);
        }
    }

    /**
     * One attempt per call. Each entry is stamped under its own key as soon as it succeeds, so
     * later attempts only redo what failed.
     */
    private static void tryGrant(ServerPlayer player, UUID id, int now) {
        // The returned compound may be a fresh one not yet attached, so it is put back below.
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_TAG);

        // already granted: stop polling
        if (root.m_128471_(GRANTED_KEY)) {
            nextAttemptTick.remove(id);
            attemptCount.remove(id);
            return;
        }

        // The config is read on every attempt, so a reload during retries changes which entries
        // are pending. Keys already stamped stay stamped.
        GrantConfig config = GrantConfigLoader.get();
        boolean allDone = true;

        // --- skills ---
        for (SkillGrant grant : config.skills) {
            // Skill, curio and command keys and "granted" share one flat namespace. A skill key
            // equal to a curio key makes one entry skip the other.
            if (root.m_128471_(grant.key)) continue; // already granted to this player
            if (grantSkill(player, grant)) {
                root.m_128379_(grant.key, true);
            } else {
                allDone = false; // retry next interval; keys already done are skipped above
            }
        }

        // --- curios slots (only when the mod exists) ---
        if (ModList.get().isLoaded("curios")) {
            for (CurioGrant grant : config.curios) {
                if (root.m_128471_(grant.key)) continue;
                // Even inside the curios branch, a grant that names another absent mod is stamped
                // done, not retried.
                if (!isModPresent(grant.mod)) {
                    root.m_128379_(grant.key, true);
                    continue;
                }
                if (CuriosSupport.growSlot(player, grant.slot, grant.amount)) {
                    root.m_128379_(grant.key, true);
                } else {
                    allDone = false;
                }
            }
        } else {
            // mod absent this session -- mark done so we never wait forever for a mod
            // that isn't even installed
            for (CurioGrant grant : config.curios) {
                // These are stamped permanently. Installing curios later does not give these slots
                // to this player.
                root.m_128379_(grant.key, true);
            }
        }

        // --- commands (only when their mod exists) ---
        MinecraftServer server = player.f_8924_;
        for (CommandGrant grant : config.commands) {
            if (root.m_128471_(grant.key)) continue;
            if (!isModPresent(grant.mod)) {
                root.m_128379_(grant.key, true);
                continue;
            }
            if (runCommand(server, player, grant)) {
                root.m_128379_(grant.key, true);
            } else {
                allDone = false;
            }
        }

        // persist progress each attempt
        player.getPersistentData().m_128365_(ROOT_TAG, root);

        // True only if every entry in this pass succeeded or was stamped as skipped.
        if (allDone) {
            // full success: send the configured message and retire this player from the
            // ticker for this world
            if (config.messageKey != null && !config.messageKey.isEmpty()) {
                // Sent only on the attempt that completes everything. Later logins return early on
                // the granted flag.
                player.m_213846_(Component.m_237115_(config.messageKey).m_130940_(ChatFormatting.GREEN));
            }
            // stamp the success mark and store the compound again
            root.m_128379_(GRANTED_KEY, true);
            // The compound is stored again after adding the flag, as with the earlier put.
            player.getPersistentData().m_128365_(ROOT_TAG, root);
            nextAttemptTick.remove(id);
            attemptCount.remove(id);
            return;
        }

        // partial/zero success: retry next interval
        int attempts = attemptCount.merge(id, 1, Integer::sum);
        // With 5-tick retries, 60 attempts span about 300 ticks (15 s at 20 TPS) after the 10-tick
        // initial delay.
        if (attempts < MAX_ATTEMPTS) {
            nextAttemptTick.put(id, now + RETRY_INTERVAL_TICKS);
        } else {
            // give up this session: partial keys already stamped are kept, nothing else retried
            InitialGrant.LOGGER.warn(
                    "Gave up granting some initial_grant entries to {} after {} attempts (partial progress kept, won't retry until they relog)",
                    player.m_36316_().getName(), attempts);
            nextAttemptTick.remove(id);
            attemptCount.remove(id);
        }
    }

    private static boolean isModPresent(String modId) {
        // A null or empty mod id means no requirement.
        return modId == null || modId.isEmpty() || ModList.get().isLoaded(modId);
    }

    /** Returns true once the grant is satisfied (applied now, or already handled / not possible). */
    private static boolean grantSkill(ServerPlayer player, SkillGrant grant) {
        Candidate candidate = pickCandidate(grant.candidates);
        // Returning true stamps the key, so adding a matching mod later does not grant it to this
        // player.
        if (candidate == null) return true; // nothing to grant on this server: don't retry

        Skill skill = SkillManager.getSkill(candidate.skill);
        if (skill == null) {
            // config bug or removed content: make it loudly diagnosable and stop retrying for
            // this player (the config won't magically fix itself)
            InitialGrant.LOGGER.error(
                    "initial_grant: unknown skill id '{}' (entry '{}') -- check grants.json", candidate.skill, grant.key);
            return true;
        }

        SkillSlots slots;
        try {
            // Trimmed and upper-cased with Locale.ROOT, so " passive1 " maps to PASSIVE1
            // regardless of the server locale.
            slots = SkillSlots.valueOf(grant.slot.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            InitialGrant.LOGGER.error("initial_grant: unknown skill slot '{}' (entry '{}') -- check grants.json", grant.slot, grant.key);
            return true;
        }

        // If the candidate names an EpicSkills tree, unlock that node (only when EpicSkills
        // is loaded), and equip the skill onto its slot either way; both must succeed.
        boolean treeDone = true;
        if (candidate.skillTree != null && !candidate.skillTree.isEmpty()
                && ModList.get().isLoaded("epicskills")) {
            treeDone = EpicSkillsSupport.unlockNode(player, candidate.skillTree, skill);
        }

        // The equip runs even when the unlock failed. The grant succeeds only when both succeed in
        // the same attempt.
        boolean equipDone = equipSkill(player, skill, slots);
        return treeDone && equipDone;
    }

    private static Candidate pickCandidate(List<Candidate> candidates) {
        for (Candidate c : candidates) {
            if (isModPresent(c.mod)) return c;
        }
        return null;
    }

    /**
     * Equips the skill directly into the given slot and syncs it to the player and to
     * everyone tracking them. A no-op when the slot already holds this exact skill, so it
     * is safe to run on every retry.
     */
    private static boolean equipSkill(ServerPlayer player, Skill skill, SkillSlot slot) {
        ServerPlayerPatch patch;
        try {
            patch = EpicFightCapabilities.getServerPlayerPatch(player);
        } catch (Exception e) {
            // A failed capability lookup counts as not ready yet and is retried.
            return false;
        }
        if (patch == null) return false;

        try {
            SkillContainer container = patch.getSkillCapability().getSkillContainerFor(slot);
            // A reference comparison against the instance from SkillManager.
            if (container.getSkill() == skill) return true; // already equipped (retry / relog)
            if (!container.setSkill(skill)) return false;

            // Only learnable categories are added to the learned list. The others are equipped
            // only.
            if (skill.getCategory().learnable()) {
                patch.getSkillCapability().addLearnedSkill(skill);
            }

            // Two packets are needed: one for the owner's client and one for every other player
            // tracking this entity.
            EpicFightNetworkManager.sendToPlayer(container.createSyncPacketToLocalPlayer(), player);
            EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(container.createSyncPacketToRemotePlayer(), player);
            return true;
        } catch (Exception e) {
            InitialGrant.LOGGER.debug("initial_grant: equipSkill failed this attempt, will retry", e);
            return false;
        }
    }

    /**
     * Runs the configured command in-process from the server's command source. ${player}
     * is substituted with the player's name; everything else is passed through verbatim.
     */
    private static boolean runCommand(MinecraftServer server, ServerPlayer player, CommandGrant grant) {
        try {
            // For example, "say hi ${player}" becomes "say hi " followed by the player's name. A
            // null command throws here and is retried like any failure.
            String cmd = grant.command.replace("${player}", player.m_36316_().getName());
            // This uses the server's source, not the player's, so permission level and position
            // come from the server.
            int result = server.m_129892_().m_230957_(server.m_129893_(), cmd);
            // a result of 0 counts as not done yet and is retried
            return result > 0;
        } catch (Exception e) {
            InitialGrant.LOGGER.debug("initial_grant: command '{}' failed this attempt, will retry", grant.key, e);
            return false;
        }
    }
}
