package yesman.epicfight.api.data.reloader;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;

/**
 * Stand-in for Epic Fight's skill registry: the skills of the "skills" system property,
 * id=category pairs separated by commas; the same Skill for an id every time.
 */
public class SkillManager {
    private static final Map<String, Skill> SKILLS = new HashMap<>();

    public static Skill getSkill(String id) {
        for (String pair : System.getProperty("skills", "epicfight:roll=dodge,epicfight:guard=guard").split(",")) {
            String[] idAndCategory = pair.split("=");
            if (idAndCategory[0].equals(id)) {
                return SKILLS.computeIfAbsent(id, key -> new Skill(key, SkillCategories.valueOf(idAndCategory[1].toUpperCase(Locale.ROOT))));
            }
        }
        return null;
    }
}
