package com.evterio.douting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evterio.douting.application.FMApplication;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Records what the user looked at and commented on, on the device: per kind ("column",
 * "content", "anchor", "broadcast", "videoRoom", ...), a list of ids, the latest first, each id
 * once, at most MAX of them.
 */
public class UserHistoryUtils {
    private static final int MAX = 100;
    private static final String LOOK = "look_history";
    private static final String COMMENT = "comment_history";

    /** The item was opened. */
    public static void addLookHistory(String id, String type) {
        add(LOOK, id, type);
    }

    /** The user commented on the item. */
    public static void addCommentHistory(String id, String type) {
        add(COMMENT, id, type);
    }

    private static void add(String name, String id, String type) {
        if (id == null || type == null) {
            return;
        }
        SharedPreferences prefs = FMApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        JSONArray ids = new JSONArray();
        ids.put(id);
        try {
            JSONArray old = new JSONArray(prefs.getString(type, "[]"));
            for (int i = 0; i < old.length() && ids.length() < MAX; i++) {
                if (!id.equals(old.getString(i))) {
                    ids.put(old.getString(i));
                }
            }
        } catch (JSONException e) {
            // an unreadable list starts again with this id
        }
        prefs.edit().putString(type, ids.toString()).apply();
    }
}
