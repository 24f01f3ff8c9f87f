package by.selvono.mova.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import by.selvono.mova.R;

import java.util.List;

/**
 * Letter layout whose shift key icon follows the shift state.
 */
public class KeyboardDefault extends Keyboard {

    Context context;

    public final static int CodeShift = 66001;
    Key keyShift = null;

    public KeyboardDefault(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        this.context = context;

        List<Key> keys = getKeys();

        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);

            // Only the first key with code 66001 is tracked. It must equal CodeShift in
            // CustomKeyboard's listener.
            if (key.codes[0] == CodeShift) {
                keyShift = key;
                break;
            }
        }

    }

    @Override
    public boolean setShifted(boolean shiftState) {
        // Layouts without a shift key keep only the base shift behaviour.
        if (keyShift != null) {
            if (shiftState == false) {
                keyShift.icon = context.getResources().getDrawable(
                        R.drawable.mova_keyboard_shift_normal);
            } else {
                keyShift.icon = context.getResources().getDrawable(
                        R.drawable.mova_keyboard_shift_highlighted);
            }
        }
        return super.setShifted(shiftState);
    }

}
