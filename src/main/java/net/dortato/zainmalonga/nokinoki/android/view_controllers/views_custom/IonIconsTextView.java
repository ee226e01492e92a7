/*
 * Text view whose typeface is the icon font asset, so its text renders as icon glyphs. All three
 * constructors end in the three-argument one, which loads the font once into a static field shared
 * by every instance and skips loading in the layout editor preview.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IonIconsTextView extends TextView {
    private static Typeface iconSetTypeFace = null;
    public IonIconsTextView(Context context) {
        this(context, null);
    }
    public IonIconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public IonIconsTextView(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) setTypeface();
    }
    private void setTypeface() {
        if (iconSetTypeFace == null) iconSetTypeFace = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/ionicons.ttf");
        setTypeface(iconSetTypeFace);
    }
}
