/*
 * Stand-in for Google's PlusOneButton, which is not rebuilt here: a plain "+1" button that, when
 * tapped, starts the +1 for its URL from its activity with the request code given to initialize.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button implements View.OnClickListener {
    public static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";

    private String mUrl;
    private int mActivityRequestCode;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
        setOnClickListener(this);
    }

    public void initialize(String url, int activityRequestCode) {
        mUrl = url;
        mActivityRequestCode = activityRequestCode;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ACTION_PLUS_ONE).putExtra("url", mUrl);
        ((Activity) getContext()).startActivityForResult(intent, mActivityRequestCode);
    }
}
