package com.yesman.epicskills.world.capability;

import com.yesman.epicskills.skilltree.SkillTree;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import yesman.epicfight.skill.Skill;

/** Stand-in for a player's EpicSkills progression: the nodes unlocked, as "tree skill". */
public class SkillTreeProgression {
    public static final Capability<SkillTreeProgression> SKILL_TREE_PROGRESSION = new Capability<>(SkillTreeProgression::new);

    public final Set<String> unlocked = new HashSet<>();

    public void unlockNode(ResourceKey<SkillTree> tree, Skill skill, ServerPlayer player) {
        unlocked.add(tree + " " + skill);
        System.out.println("[epicskills] " + player.m_36316_().getName() + " unlocked " + skill + " in " + tree);
    }
}
