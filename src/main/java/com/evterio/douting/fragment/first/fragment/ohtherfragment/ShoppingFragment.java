package com.evterio.douting.fragment.first.fragment.ohtherfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.JavaScriptObject;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The shopping tab of the live detail page: the shop's start page (OnairApi.GOODDEFAULTURL), with
 * links kept in the tab and the doutingApi bridge, so buying goes on as in the shop.
 */
public class ShoppingFragment extends SupportFragment {

    public static ShoppingFragment newInstance() {
        Bundle args = new Bundle();
        ShoppingFragment fragment = new ShoppingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_shopping, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JavaScriptObject(getActivity()), "doutingApi");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(OnairApi.GOODDEFAULTURL);
        return webView;
    }
}
