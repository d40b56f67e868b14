/*
 * Request for one call-control action, fixed at construction, with digits for operations that need
 * them; both go out as JSON.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public final class CTIOperation {

    @SerializedName("ctioperation")
    final CallInfo.CallFeatures ctioperation;

    @SerializedName("digits")
    public String digits;

    public CTIOperation(CallInfo.CallFeatures action) {
        this.ctioperation = action;
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
