/* Stand-in for UMeng's WeChat callback (com.umeng.weixin, not served). */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The activity WeChat opens to hand back a login or share reply. WeChat is not installed here and
 * the UMeng stand-in never sends it a request, so there is no reply to pass on: the activity logs
 * the intent it was opened with and closes.
 */
public class WXCallbackActivity extends Activity {
    private static final String TAG = "WXCallbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Log.d(TAG, "no WeChat request pending, closing: " + intent);
        finish();
    }
}
