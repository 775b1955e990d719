/*
 * Builds the tab's view as a bare WebView, turns on JavaScript and DOM storage, and registers the
 * JavaScriptObject under "doutingApi". It then routes every link through a WebViewClient before
 * loading the start page. Links are split by host: those on the start URL's host stay in this
 * WebView, and any other link goes to the system as an ACTION_VIEW intent.
 */
package com.evterio.douting.fragment.first.fragment.ohtherfragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
 * the shop's own links kept in the tab (others open outside the app) and the doutingApi bridge, so
 * buying goes on as in the shop.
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
        // The layout's root is cast to WebView, so fragment_shopping must have a WebView as its
        // root.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_shopping, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JavaScriptObject(getActivity()), "doutingApi");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts are compared after parsing; a link with no host, such as tel:, gives a
                // null host and so takes the external branch.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(OnairApi.GOODDEFAULTURL).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true in both branches, so the WebView never loads a link on its own;
                // same-host links are loaded by the explicit call above.
                return true;
            }
        });
        webView.loadUrl(OnairApi.GOODDEFAULTURL);
        return webView;
    }
}
