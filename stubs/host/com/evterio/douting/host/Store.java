/* Backend stand-in (test source root): the server's in-memory data, seeded from stubs/host/seed*.json. */
package com.evterio.douting.host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables of JSON records (name -> list), filled at start from every stubs/host/seed*.json under the
 * project directory (user.dir): each file's top-level arrays are appended to the table of their key,
 * in file-name order; "{base}" in any text becomes the server's base URL and "{today}" today's date
 * (yyyy-MM-dd). Also holds the files the server serves (uploads, made-up media) and the paid state
 * that only a test may grant: the 逗豆 balance (the account's "money"), subscriptions and live
 * authorization codes. The seed cannot grant them: its "subscriptions" and "liveCodes" tables are
 * refused and seeded accounts start at 0.
 *
 * <p>Not thread-safe by itself: the server runs every handler under this object's lock, and a test
 * that reads or writes while the app runs should do the same ({@code synchronized (store) {...}}).
 */
public class Store {
    private static final List<String> PAID = Arrays.asList("subscriptions", "liveCodes");

    private final String mBase;
    private final Map<String, List<JSONObject>> mTables = new HashMap<String, List<JSONObject>>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private long mNextId = 10000;

    Store(String base) throws Exception {
        mBase = base;
        File dir = new File(System.getProperty("user.dir"), "stubs/host");
        File[] seeds = dir.listFiles();
        if (seeds == null) {
            throw new IllegalStateException("no seed folder at " + dir);
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            if (seed.getName().startsWith("seed") && seed.getName().endsWith(".json")) {
                FileInputStream in = new FileInputStream(seed);
                String text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
                in.close();
                JSONObject json = new JSONObject(text.replace("{base}", base).replace("{today}", today()));
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (PAID.contains(key)) {
                        throw new IllegalStateException(seed + ": the seed may not grant " + key);
                    }
                    JSONArray rows = json.optJSONArray(key);
                    for (int i = 0; rows != null && i < rows.length(); i++) {
                        table(key).add(rows.getJSONObject(i));
                    }
                }
            }
        }
        for (JSONObject user : table("users")) {
            user.put("money", 0);
        }
    }

    /** The base URL of the server, ending in "/". */
    public String base() {
        return mBase;
    }

    /** The live list of a table (created empty on first use). */
    public List<JSONObject> table(String name) {
        List<JSONObject> rows = mTables.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            mTables.put(name, rows);
        }
        return rows;
    }

    /** The first record whose key has this value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    /** The records whose key has this value (compared as text), in table order. */
    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.optString(key, null))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The records that match, in table order. */
    public List<JSONObject> where(String table, Predicate<JSONObject> match) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (match.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Appends a record to a table and returns it. */
    public JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    /** Removes the matching records; returns how many. */
    public int remove(String table, Predicate<JSONObject> match) {
        int n = 0;
        for (Iterator<JSONObject> it = table(table).iterator(); it.hasNext(); ) {
            if (match.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** A new unique id (numeric text, from 10000; seed ids stay below). */
    public String newId() {
        return String.valueOf(mNextId++);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the time format of the replies. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Today as "yyyy-MM-dd". */
    static String today() {
        return now().substring(0, 10);
    }

    /** A copy of a record (so a reply can add or drop keys without touching the store). */
    static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts ----

    /** The account with this "_id", or null. */
    public JSONObject user(String id) {
        return id == null || id.isEmpty() ? null : find("users", "_id", id);
    }

    /**
     * Issues an SMS code for a phone: keeps it (table "smsCodes": phone, code, codeKey, time) and
     * writes it to the server's log, standing in for the SMS gateway.
     */
    public void putSmsCode(String phone, String code, String codeKey) {
        insert("smsCodes", BackendServer.obj("phone", phone, "code", code, "codeKey", codeKey,
                "time", System.currentTimeMillis()));
        BackendServer.log("SMS code for " + phone + ": " + code);
    }

    /** The SMS code last issued for a phone, or null. */
    public String smsCode(String phone) {
        List<JSONObject> rows = where("smsCodes", "phone", phone);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).optString("code");
    }

    // ---- paid state: only a test's own call grants it ----

    /** Sets an account's 逗豆 balance (its "money"). */
    public void setBalance(String userId, long money) {
        try {
            user(userId).put("money", money);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account's 逗豆 balance, 0 for an unknown account. */
    public long balance(String userId) {
        JSONObject user = user(userId);
        return user == null ? 0 : user.optLong("money", 0);
    }

    /** Subscribes an account to a paid content (or column) id. */
    public void addSubscription(String userId, String contentId) {
        insert("subscriptions", BackendServer.obj("fansId", userId, "contentId", contentId, "ctime", System.currentTimeMillis()));
    }

    /** True when the account holds a subscription to this id. */
    public boolean isSubscribed(String userId, String contentId) {
        for (JSONObject row : table("subscriptions")) {
            if (row.optString("fansId").equals(userId) && row.optString("contentId").equals(contentId)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a live authorization code. */
    public void addLiveCode(String code) {
        insert("liveCodes", BackendServer.obj("code", code));
    }

    /** True when the live authorization code is known. */
    public boolean hasLiveCode(String code) {
        return find("liveCodes", "code", code) != null;
    }

    // ---- files ----

    /** Stores a file served at base + "files/" + name; returns its URL. */
    public String putFile(String name, byte[] bytes) {
        mFiles.put(name, bytes);
        return mBase + "files/" + name;
    }

    /** A stored file's bytes, or null. */
    public byte[] file(String name) {
        return mFiles.get(name);
    }
}
