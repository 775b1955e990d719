/*
 * An activity with no members of its own; all its behavior comes from WXCallbackActivity.
 */
package com.evterio.douting.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
