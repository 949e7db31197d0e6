package yesman.epicfight.skill;

/** Stand-in for an Epic Fight skill: its id and category. */
public record Skill(String id, SkillCategories category) {

    public SkillCategories getCategory() { return category; }

    @Override
    public String toString() { return id; }
}
