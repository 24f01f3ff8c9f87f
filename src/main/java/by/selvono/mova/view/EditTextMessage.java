/*
 * An EditText styled entirely in code. Every constructor calls setFont, which sets the light
 * typeface, a width of 10 ems, text size, equal padding on all sides, a white background and grey
 * hint and text colours, all taken from resources.
 */
package by.selvono.mova.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import by.selvono.mova.R;
import by.selvono.mova.cons.Const;

/**
 * Text edit for SMS-messages
 */
public class EditTextMessage extends EditText {

    /**
     * Field initialisers run after the super constructor returns and before the constructor body,
     * so res is already set when setFont uses it.
     */
    Resources res = getResources();

    public EditTextMessage(Context context) {
        super(context);
        setFont(context);
    }

    public EditTextMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public EditTextMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        Typeface font = Const.getTypefaceLightForApp(context);
        setTypeface(font);
        setEms(10);
        // COMPLEX_UNIT_PX because getDimension has already converted the dimen to pixels; giving
        // it as sp would scale it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_size_middle));
        int padding = (int) res.getDimension(R.dimen.padding_edit_text);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        setHintTextColor(res.getColor(R.color.light_grey));
        setTextColor(res.getColor(R.color.dark_grey));
    }
}
