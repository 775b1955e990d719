package com.evterio.douting.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions:
 * {@code PermissionReq.with(activity).permissions(...).result(result).request()}.
 * Permissions already held answer onGranted at once; the others are asked for, and the answer
 * arrives through {@link #onRequestPermissionsResult}, which BaseActivity forwards.
 */
public class PermissionReq {
    /** Request codes of this class; lower ones belong to other requests of the activity. */
    private static final int FIRST_CODE = 0x100;
    private static final SparseArray<Result> sPending = new SparseArray<>();
    private static int sNextCode = FIRST_CODE;

    private final Activity mActivity;
    private String[] mPermissions = new String[0];
    private Result mResult;

    private PermissionReq(Activity activity) {
        mActivity = activity;
    }

    public static PermissionReq with(Activity activity) {
        return new PermissionReq(activity);
    }

    public PermissionReq permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionReq result(Result result) {
        mResult = result;
        return this;
    }

    /**
     * Asks for the permissions not yet granted, or answers onGranted when none is missing.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (mResult != null) {
                mResult.onGranted();
            }
            return;
        }
        int code = sNextCode;
        sNextCode = sNextCode >= 0xfff0 ? FIRST_CODE : sNextCode + 1;
        sPending.put(code, mResult);
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), code);
    }

    /**
     * The user's answer to a request made here: onGranted only when every permission was granted,
     * else onDenied. Answers to other requests are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Result result = sPending.get(requestCode);
        if (result == null) {
            return;
        }
        sPending.remove(requestCode);
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.onDenied();
                return;
            }
        }
        if (grantResults.length == 0) {
            // the request was interrupted before the user answered
            result.onDenied();
        } else {
            result.onGranted();
        }
    }

    public interface Result {
        void onGranted();

        void onDenied();
    }
}
