/*
 * Gson-mapped pair of a call type and role data held as one string.
 */
package com.prinetro.fire233.sdk.plugin.ext.info;

import com.google.gson.annotations.SerializedName;

public class RoleDataArguments {
    @SerializedName("callType") public String callType;

    @SerializedName("roleData") public String roleData;
}
