package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.SendPayState;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值中心: tops up 逗豆 with WeChat pay. It shows the balance (queryFansMoneyById) and the
 * amounts; 微信支付 needs a logged-in user and the WeChat app. Without WeChat nothing is paid and
 * a toast says so. With it, the shop's recharge page opens for the amount: the shop makes the
 * order and hands it to WeChat through the page bridge (getPayInfo), as every WeChat payment of
 * the app goes, and WXPayEntryActivity reports the outcome (SendPayState). "0" means paid: the
 * balance is read again; any other state leaves it as it was.
 */
public class RechargeCenterFragment extends SupportFragment {

    private static final String TAG = "RechargeCenterFragment";
    private static final int[] AMOUNTS = {10, 50, 100, 200, 500, 1000};
    private TextView mBalance;
    private RadioGroup mAmounts;

    public static RechargeCenterFragment newInstance() {
        Bundle args = new Bundle();
        RechargeCenterFragment fragment = new RechargeCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_center, container, false);
        mBalance = (TextView) view.findViewById(R.id.balance);
        mAmounts = (RadioGroup) view.findViewById(R.id.amounts);
        for (int amount : AMOUNTS) {
            RadioButton button = new RadioButton(getContext());
            button.setId(amount);
            button.setText(amount + "逗豆");
            mAmounts.addView(button);
        }
        mAmounts.check(AMOUNTS[0]);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        view.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(mAmounts.getCheckedRadioButtonId());
            }
        });
        EventBus.getDefault().register(this);
        queryBalance();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void queryBalance() {
        FansMoneyUtil.queryFansMoney(new FansMoneyUtil.MoneyInterface() {
            @Override
            public void getMoneySuccess(String money) {
                mBalance.setText(money);
            }
        });
    }

    private void pay(int amount) {
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(_mActivity, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Log.e(TAG, "WeChat not installed, " + amount + " not paid");
            ToastUtils.show("未安装微信，无法完成充值");
            return;
        }
        ShopFragment shop = new ShopFragment();
        Bundle args = new Bundle();
        args.putString("url", OnairApi.GOODNAME + "/h5/#/recharge?money=" + amount);
        shop.setArguments(args);
        EventBus.getDefault().post(new StartBrotherEvent(shop));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payState(SendPayState event) {
        if ("0".equals(event.state)) {
            queryBalance();
        } else {
            ToastUtils.show("充值未完成");
        }
    }
}
