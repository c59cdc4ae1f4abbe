// Stand-in for the Baidu ad SDK, which no registry serves: a plain "Ad" bar of banner height
// that, like a served banner, tells its listener it is ready and shown once it is on a window.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
    private AdViewListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports ready and shown on every attach without requesting any ad, unlike the real SDK,
        // which reports only once an ad loads.
        listener.onAdReady(this);
        listener.onAdShow(new JSONObject());
    }
}
