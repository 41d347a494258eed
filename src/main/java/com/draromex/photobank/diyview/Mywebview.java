/*
 * A WebView whose constructors all pass their context through getFixedContext before calling
 * super. That swaps in a context built from an empty Configuration on API 21 and 22 only. Other
 * versions get the context they were given.
 */
package com.draromex.photobank.diyview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Mywebview extends WebView{

    public Mywebview(Context context) {
        super(getFixedContext(context));
    }

    public Mywebview(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public Mywebview(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    /**
     * The defStyleRes constructor exists in WebView only from API 21; the annotation marks that
     * level.
     */
    @TargetApi(21)
    public Mywebview(Context context, AttributeSet attrs, int defStyle,
                     int defStyleRes) {
        super(getFixedContext(context), attrs, defStyle, defStyleRes);
    }
    /**
     * Forwards the privateBrowsing flag to the matching WebView constructor unchanged.
     */
    public Mywebview(Context context, AttributeSet attrs, int defStyle,
                     boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyle, privateBrowsing);
    }

    // On API 21-22 a fresh configuration context is used to create the WebView
    public static Context getFixedContext(Context context) {
        // LOLLIPOP is API 21 and M is API 23, so only 21 and 22 meet both bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
            return context.createConfigurationContext(new Configuration());
        return context;
    }
}
