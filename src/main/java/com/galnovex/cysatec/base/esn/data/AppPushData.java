/*
 * Parses a JSON string and exposes the announcement, message and red packet counts. Each count is
 * 0 when its key is missing.
 */
package com.galnovex.cysatec.base.esn.data;

import org.json.JSONException;

public class AppPushData extends BasicData {
    public AppPushData(String json) throws JSONException {
        super(json);
    }

    public int getAnnounceNum(){
        return mObject.optInt("announceNum");
    }

    public int getMessageNum(){
        return mObject.optInt("messageNum");
    }

    public int getRedpacketNumm(){
        return mObject.optInt("redpacketNum");
    }

}
