// Stand-in for the pigeon queue's elector roles.
package kd.bos.pigeon.elect;

public enum ElectorRole {
    MASTER("master"), SLAVE("slave");

    private final String desc;

    ElectorRole(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
