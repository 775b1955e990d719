package com.evterio.douting.fragment.first;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.event.JavaScriptObject;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A web page in the app: the splash ad's link, activity pages, banners and the bundled help pages
 * (file:///android_asset/...). Links on the page's own site open in the same page, others outside
 * the app; back (the arrow or the key) goes back in the page first, then leaves. The bar shows the
 * given title, or the page's own title when none is given. The page can call the app through the
 * doutingApi bridge, as the shop does.
 */
public class ADTabFragment extends SupportFragment {

    private static final String TAG = "ADTabFragment";
    private static final String URL = "url";
    private static final String TITLE = "title";
    private WebView mWebView;

    public static ADTabFragment newInstance(String url) {
        return newInstance(url, "");
    }

    public static ADTabFragment newInstance(String url, String title) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);
        ADTabFragment fragment = new ADTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_tab, container, false);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final String fixedTitle = getArguments().getString(TITLE);
        title.setText(fixedTitle);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        mWebView = (WebView) view.findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptObject(getActivity()), "doutingApi");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getArguments().getString(URL)).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(fixedTitle)) {
                    title.setText(pageTitle);
                }
            }
        });
        String url = getArguments().getString(URL);
        Log.d(TAG, "load " + url);
        mWebView.loadUrl(url);
        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            pop();
        }
        return true;
    }
}
