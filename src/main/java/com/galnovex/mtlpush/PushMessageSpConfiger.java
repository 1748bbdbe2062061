/*
 * Holds pushed payloads in JSON arrays in AppCache, one array per key, until the host asks for
 * them. saveOffLineData appends to the array under a key. getOffLinePush returns the
 * "push_message" and "push_notify" arrays by type and removes them once read, so each stored
 * payload is handed out once.
 */
package com.galnovex.mtlpush;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageSpConfiger {
    public static final String SP_NAME = "RemoteMessageList";

    public static final String PUSH_MESSAGE = "push_message";

    public static final String PUSH_NOTIFY = "push_notify";

    /**
     * 把json追加保存到缓存中key对应的列表
     *
     * @param context
     * @param msgbody
     */
    public static void saveOffLineData(Context context, JSONObject msgbody, String key) {
        Object object = AppCache.getAppCache().getValue(key);
        JSONArray array = null;
        // A missing entry starts a new list. An existing value that is not a JSONArray leaves the
        // cache unchanged, and the payload is not stored.
        if (object == null) {
            array = new JSONArray();
        } else {
            if (object instanceof JSONArray) {
                array = (JSONArray) object;
            }
        }
        if (array != null) {
            array.put(msgbody);
            // The array is written back with setValue even when it came from the cache.
            AppCache.getAppCache().setValue(key, array);
        }
    }

    /**
     * type 1 取消息，2 取通知，其他取全部；取出后从缓存中移除
     */
    public static JSONObject getOffLinePush(Context context, int type) {
        // An empty object is returned when nothing is stored for the requested type. For example,
        // type 0 with only messages cached gives just a "message" field and clears that list.
        JSONObject obj = new JSONObject();
        try {
            if (type == 1) {
                Object object = AppCache.getAppCache().getValue(PUSH_MESSAGE);
                if (object instanceof JSONArray) {
                    obj.put("message", (JSONArray) object);
                    AppCache.getAppCache().removeValue(PUSH_MESSAGE);
                }
            } else if (type == 2) {
                Object object = AppCache.getAppCache().getValue(PUSH_NOTIFY);
                if (object instanceof JSONArray) {
                    obj.put("notify", (JSONArray) object);
                    AppCache.getAppCache().removeValue(PUSH_NOTIFY);
                }
            } else {
                Object object = AppCache.getAppCache().getValue(PUSH_MESSAGE);
                if (object instanceof JSONArray) {
                    obj.put("message", (JSONArray) object);
                    AppCache.getAppCache().removeValue(PUSH_MESSAGE);
                }
                Object object1 = AppCache.getAppCache().getValue(PUSH_NOTIFY);
                if (object1 instanceof JSONArray) {
                    obj.put("notify", (JSONArray) object1);
                    AppCache.getAppCache().removeValue(PUSH_NOTIFY);
                }
            }
        } catch (Exception e) {
            // Exceptions from put or the cache are logged, and whatever was collected so far is
            // returned.
            e.printStackTrace();
        }
        return obj;
    }
}
