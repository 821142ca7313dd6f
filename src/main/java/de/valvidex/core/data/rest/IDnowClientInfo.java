/*
 * Gson fills this response model from a JSON reply, and getClientSetting exposes its "settings"
 * object.
 */
package de.valvidex.core.data.rest;

import com.google.gson.annotations.SerializedName;

public class IDnowClientInfo extends IDnowBaseResponse {

    @SerializedName("settings")
    private IDnowClientInfoSetting clientSetting;

    public IDnowClientInfoSetting getClientSetting() {
        return clientSetting;
    }

}
