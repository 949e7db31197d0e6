package com.belromex.initialgrant;

import com.yesman.epicskills.skilltree.SkillTree;
import com.yesman.epicskills.world.capability.SkillTreeProgression;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.Skill;

/**
 * Isolates every EpicSkills API reference, same reason as {@link CuriosSupport}. Only
 * called when a candidate explicitly names a skillTree and GrantHandler has confirmed the
 * epicskills mod is loaded.
 */
final class EpicSkillsSupport {

    private EpicSkillsSupport() {}

    /**
     * Unlocks the node for {@code skill} in the given tree. A failed unlock is retried by
     * GrantHandler's polling ticker, so order grants.json skill entries with any
     * prerequisite node first.
     */
    static boolean unlockNode(ServerPlayer player, String skillTreeId, Skill skill) {
        // A null result is handled below, so a malformed id in grants.json never reaches the
        // registry key.
        ResourceLocation treeId = ResourceLocation.m_135820_(skillTreeId);
        if (treeId == null) {
            InitialGrant.LOGGER.error("initial_grant: invalid skilltree id '{}'", skillTreeId);
            return true; // never retry a malformed id; would just spin (and log-spam) forever
        }
        ResourceKey<SkillTree> treeKey = ResourceKey.m_135785_(SkillTree.SKILL_TREE_REGISTRY_KEY, treeId);

        // If the player has no progression capability, this yields false, so the unlock is retried
        // on a later interval rather than counted as done.
        return player.getCapability(SkillTreeProgression.SKILL_TREE_PROGRESSION).map(progression -> {
            try {
                // This may run again after an earlier success, because grantSkill repeats the
                // unlock whenever the equip step failed.
                progression.unlockNode(treeKey, skill, player);
                return true;
            } catch (Exception e) {
                // e.g. prerequisite not unlocked yet this attempt -- retried on the next interval
                InitialGrant.LOGGER.debug("initial_grant: unlockNode failed this attempt, will retry", e);
                return false;
            }
        }).orElse(false);
    }
}
