package by.selvono.mova.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class KeyboardOtherSymbolsDefault extends Keyboard {

    Context context;

    public final static int CodeLetters = 66004;
    Key keyLetters = null;

    public KeyboardOtherSymbolsDefault(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;

        List<Key> keys = getKeys();

        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);

            if (key.codes[0] == CodeLetters) {
                keyLetters = key;
                break;
            }
        }

    }

    /**
     * Labels the return-to-letters key for the active language. The layout must contain a key
     * coded 66004, or keyLetters is null and this throws.
     */
    public void setSymbolLanguage(boolean languageEn) {

        if (languageEn)
            keyLetters.label = "Abc";
        else
            keyLetters.label = "Абв";
    }

}
