package yesman.epicfight.world.capabilities.skill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;

/** Stand-in for a player's Epic Fight slots and learned skills. */
public class CapabilitySkill {
    public final Map<SkillSlot, SkillContainer> containers = new HashMap<>();
    public final Set<Skill> learned = new HashSet<>();

    public SkillContainer getSkillContainerFor(SkillSlot slot) {
        return containers.computeIfAbsent(slot, SkillContainer::new);
    }

    public void addLearnedSkill(Skill skill) { learned.add(skill); }
}
