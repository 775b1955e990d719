/*
 * Inflates fragment_about_us and wires its back button to pop this fragment off the stack. It
 * fills the version field from the installed package's versionName, read through PackageManager.
 */
package com.evterio.douting.fragment.fourth;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.douting.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 关于我们: the app's name, its installed version and a short introduction. Back pops.
 */
public class AboutUsFragment extends SupportFragment {

    private static final String TAG = "AboutUsFragment";

    public static AboutUsFragment newInstance() {
        Bundle args = new Bundle();
        AboutUsFragment fragment = new AboutUsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Starts empty, so a failed lookup or a null versionName leaves the field blank; for
        // example, versionName "2.3.1" shows "版本 2.3.1".
        String version = "";
        try {
            version = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the error is only logged and version stays empty.
            Log.e(TAG, "no package info", e);
        }
        ((TextView) view.findViewById(R.id.version)).setText(TextUtils.isEmpty(version) ? "" : "版本 " + version);
        return view;
    }
}
