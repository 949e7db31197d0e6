package yesman.epicfight.skill;

/** Stand-in for Epic Fight's skill slot type. */
public interface SkillSlot {}
