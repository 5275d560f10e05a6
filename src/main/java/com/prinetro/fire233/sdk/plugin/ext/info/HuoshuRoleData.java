/*
 * Holds one game role's profile as public String fields that Gson maps to JSON keys named by each
 * @SerializedName annotation. Every field also has a setter that only assigns it, and there are no
 * getters or checks, so callers may set fields directly or through the setters.
 */
package com.prinetro.fire233.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class HuoshuRoleData {
    /**
     * Each annotation value equals its field name, so renaming a Java field leaves the JSON key
     * unchanged, but editing the annotation string changes the JSON format.
     */
    @SerializedName("roleID") public String roleID;
    @SerializedName("roleLevel") public String roleLevel;
    @SerializedName("roleSex") public String roleSex;
    @SerializedName("roleName") public String roleName;
    @SerializedName("serverID") public String serverID;
    @SerializedName("serverName") public String serverName;
    @SerializedName("custom") public String custom;
    @SerializedName("roleCTime") public String roleCTime;
    @SerializedName("partyName") public String partyName;
    @SerializedName("roleType") public String roleType;
    @SerializedName("roleChangeTime") public String roleChangeTime;
    /**
     * Counts, levels and times such as diamond, vipLevel and roleCTime are held as text, so Gson
     * writes them as JSON strings rather than numbers.
     */
    @SerializedName("diamond") public String diamond;
    @SerializedName("moneyType") public String moneyType;
    @SerializedName("vipLevel") public String vipLevel;

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleChangeTime(String roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
}
