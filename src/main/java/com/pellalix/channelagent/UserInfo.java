/*
 * Immutable record of the player's zone and role, filled once through the constructor and read
 * through getters; Accessor.OnUserInfoGet receives it.
 */
package com.pellalix.channelagent;

/**
 * The player's role as the game hands it in.
 */
public class UserInfo {

    private final int zoneId;
    private final String zoneName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final int vip;

    public UserInfo(int zoneId, String zoneName, String roleId, String roleName, int roleLevel, int vip) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vip = vip;
    }

    public int GetZoneId() {
        return zoneId;
    }

    public String GetZoneName() {
        return zoneName;
    }

    public String GetRoleId() {
        return roleId;
    }

    public String GetRoleName() {
        return roleName;
    }

    /**
     * The getter for roleLevel is spelled GeteRoleLevel, and callers must use that name.
     */
    public int GeteRoleLevel() {
        return roleLevel;
    }

    public int GetVip() {
        return vip;
    }
}
