/*
 * Sets a font read from the app's assets in its only constructor, the one layout inflation calls,
 * and loads that font again for every instance made.
 */
package com.galtaria.anif.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView drawn in the app's font, fonts/iran_sans_light.ttf.
 */
public class C_TextView extends AppCompatTextView {

    public C_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_light.ttf"));
    }
}
