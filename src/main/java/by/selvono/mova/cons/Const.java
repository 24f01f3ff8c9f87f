package by.selvono.mova.cons;

import android.content.Context;
import android.graphics.Typeface;

public class Const {

    /**
     * Each call loads a new Typeface from the asset file, so the font file must be present in
     * assets.
     */
    public static Typeface getTypefaceBoldForApp(Context context) {

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueCyr-Bold.otf");

        return tf;
    }

    public static Typeface getTypefaceLightForApp(Context context) {

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueCyr-Light.otf");

        return tf;
    }

}
