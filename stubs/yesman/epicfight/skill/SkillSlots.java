package yesman.epicfight.skill;

/** Stand-in for Epic Fight's slots a skill is equipped into. */
public enum SkillSlots implements SkillSlot { DODGE, GUARD, PASSIVE1, PASSIVE2, PASSIVE3 }
