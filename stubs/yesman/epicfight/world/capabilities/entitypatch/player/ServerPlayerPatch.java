package yesman.epicfight.world.capabilities.entitypatch.player;

import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

/** Stand-in for Epic Fight's server-side player data. */
public class ServerPlayerPatch {
    private final CapabilitySkill skills = new CapabilitySkill();

    public CapabilitySkill getSkillCapability() { return skills; }
}
