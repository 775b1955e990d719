package com.evterio.douting.fragment.fourth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evterio.douting.R;

/**
 * The user agreement that registration asks to accept: its text in a scrollable dialog, closed by
 * its button or back.
 */
public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.agreement_dialog);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
