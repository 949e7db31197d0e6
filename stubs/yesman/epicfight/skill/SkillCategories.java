package yesman.epicfight.skill;

/** Stand-in for Epic Fight's skill categories: which ones a player learns. */
public enum SkillCategories {
    DODGE(true), GUARD(true), PASSIVE(true), WEAPON_INNATE(false);

    private final boolean learnable;

    SkillCategories(boolean learnable) { this.learnable = learnable; }

    public boolean learnable() { return learnable; }
}
