/*
 * Holds one contacts delta: members to delete, members to update, an update time string and the
 * force_clear_cache flag. Neither list getter returns null; an absent list gives a fresh empty
 * ArrayList, so callers can loop without a check.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactsUpdateData {
    private List<ContactsMember> del;
    private List<ContactsMember> update;
    private String updatetime;

    @SerializedName("force_clear_cache")
    private boolean forceClearCache;

    public List<ContactsMember> getDel() {
        // The empty list is new on each call and is not stored, so adding to it leaves this object
        // unchanged.
        if (del == null) {
            return new ArrayList<ContactsMember>();
        }
        return del;
    }

    public void setDel(List<ContactsMember> del) {
        this.del = del;
    }

    public List<ContactsMember> getUpdate() {
        if (update == null) {
            return new ArrayList<ContactsMember>();
        }
        return update;
    }

    public void setUpdate(List<ContactsMember> update) {
        this.update = update;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public boolean isForceClearCache() {
        return forceClearCache;
    }

    public void setForceClearCache(boolean forceClearCache) {
        this.forceClearCache = forceClearCache;
    }

}
