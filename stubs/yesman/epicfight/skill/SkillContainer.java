package yesman.epicfight.skill;

/** Stand-in for one of a player's Epic Fight slots; its sync packets name the slot and skill. */
public class SkillContainer {
    private final SkillSlot slot;
    private Skill skill;

    public SkillContainer(SkillSlot slot) { this.slot = slot; }

    public Skill getSkill() { return skill; }

    public boolean setSkill(Skill skill) {
        this.skill = skill;
        return true;
    }

    public String createSyncPacketToLocalPlayer() { return "SPChangeSkill " + slot + "=" + skill; }

    public String createSyncPacketToRemotePlayer() { return "SPChangeSkill(remote) " + slot + "=" + skill; }
}
