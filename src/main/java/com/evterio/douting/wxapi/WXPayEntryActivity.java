/*
 * Receives WeChat SDK payment results. onCreate creates the IWXAPI and hands it the launching
 * intent, and onNewIntent does the same for each later intent. The SDK then calls onReq or onResp
 * on this activity. onResp posts the result code as a string through EventBus as SendPayState. For
 * success, general error or user cancel, it also sets the result text and finishes the activity.
 */
package com.evterio.douting.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.evterio.douting.R;
import com.evterio.douting.event.SendPayState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private TextView jieguo;

    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);
        jieguo = (TextView) findViewById(R.id.jieguo);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent in step with the newest intent before the SDK handles it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(getApplicationContext(), "onReq", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("onResp", "onPayFinish, errCode = " + resp.errCode);
		int errCode=resp.errCode;
		String errCode1 = resp.errCode + "";
		Log.d("onResp", "onPayFinish, errCode1 = " + errCode1);
		// Every response is posted, including codes other than the three below; for those other
		// codes the text is not changed and the activity stays open.
		EventBus.getDefault().post(new SendPayState(errCode1));
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			jieguo.setText("充值成功");
			finish();
		}
		if (errCode == BaseResp.ErrCode.ERR_COMM) {
			jieguo.setText("充值遇到错误");
			finish();
		}
		if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			jieguo.setText("用户取消充值");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
