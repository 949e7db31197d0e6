package com.yesman.epicskills.skilltree;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for an EpicSkills skill tree; only its registry key is used. */
public class SkillTree {
    public static final ResourceKey<Object> SKILL_TREE_REGISTRY_KEY =
            ResourceKey.m_135785_(null, ResourceLocation.m_135820_("epicskills:skill_tree"));
}
