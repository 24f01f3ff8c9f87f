/*
 * A TextView that gets the app's light typeface from Const in every constructor. It looks the same
 * whether it is inflated from XML or created in code.
 */
package by.selvono.mova.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import by.selvono.mova.cons.Const;

/**
 * Textview with light font
 */
public class TextViewLightDefault extends TextView {

    public TextViewLightDefault(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    public TextViewLightDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public TextViewLightDefault(Context context) {
        super(context);
        setFont(context);
    }

    /**
     * Runs after super, so this typeface replaces any typeface set from XML attributes or the
     * style.
     */
    private void setFont(Context context) {
        Typeface font = Const.getTypefaceLightForApp(context);
        setTypeface(font);
    }
}
