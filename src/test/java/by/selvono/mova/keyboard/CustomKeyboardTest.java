/*
 * Drives the custom keyboard that GeneralActivity sets up and checks the field's text, the shift
 * state and which layout is shown. Codes are fed straight to the KeyboardView's action listener,
 * or real touch events are sent to the view. setUp reaches the activity's keyboard and the view's
 * protected listener by reflection, then focuses the message field, since keys reach only a
 * focused field. Each test starts on the Belarusian layout, shifted.
 */
package by.selvono.mova.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import by.selvono.mova.AppHost;
import by.selvono.mova.R;
import by.selvono.mova.activity.GeneralActivity;

/** The keyboard's rules, through the keyboard that GeneralActivity sets up. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardTest {

    private CustomKeyboardView view;
    private CustomKeyboard keyboard;
    private EditText field;
    /**
     * Calling onKey directly skips touch handling, so these tests check what a key does, not how
     * it is hit.
     */
    private KeyboardView.OnKeyboardActionListener keys;

    @Before
    public void setUp() {
        GeneralActivity activity = AppHost.launch().activity.get();
        view = activity.findViewById(R.id.keyboard_view);
        keyboard = ReflectionHelpers.getField(activity, "customKeyboard");
        field = activity.findViewById(R.id.edit_text_message);
        keys = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        field.requestFocus();
    }

    private void type(int... codes) {
        // Each code goes in as its own only code, as for a key with a single code.
        for (int code : codes) keys.onKey(code, new int[]{code});
    }

    private static Keyboard.Key key(Keyboard layout, int code) {
        // Matches on a key's first code; null when no key in the layout has it.
        for (Keyboard.Key k : layout.getKeys()) if (k.codes[0] == code) return k;
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, coordinates are in the target's own pixels, and
        // there is no meta state.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void touch(KeyboardView target, int action, Keyboard.Key key) {
        // Touches the centre of the key's bounds.
        touch(target, action, key.x + key.width / 2f, key.y + key.height / 2f);
    }

    /** Holds the key down until its popup opens, lets go, then taps the popup's only key. */
    private void longPressForPopupLetter(int code) {
        Keyboard.Key held = key(view.getKeyboard(), code);
        touch(view, MotionEvent.ACTION_DOWN, held);
        // Waiting 100 ms past the long-press timeout lets the held key's popup open before the
        // finger lifts.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(view, MotionEvent.ACTION_UP, held);
        // The popup and its mini keyboard are private fields of KeyboardView, read by reflection.
        PopupWindow popup = ReflectionHelpers.getField(view, "mPopupKeyboard");
        assertTrue(popup.isShowing());
        KeyboardView mini = ReflectionHelpers.getField(view, "mMiniKeyboard");
        Keyboard.Key letter = mini.getKeyboard().getKeys().get(0);
        touch(mini, MotionEvent.ACTION_DOWN, letter);
        touch(mini, MotionEvent.ACTION_UP, letter);
        // After the popup's key is tapped, 100 ms lets the popup close.
        idle(100);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aTapOrLongPressOnTheFieldShowsTheCustomKeyboardAlone() {
        InputMethodManager input = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so the tap must bring it up; tapping twice checks that a
        // second tap leaves it showing instead of hiding it.
        keyboard.hideCustomKeyboard();
        for (int tap = 0; tap < 2; tap++) {
            touch(field, MotionEvent.ACTION_DOWN, 10, 10);
            touch(field, MotionEvent.ACTION_UP, 10, 10);
            idle(400);
            assertTrue(keyboard.isCustomKeyboardVisible());
            assertFalse(shadowOf(input).isSoftInputVisible());
        }
        touch(field, MotionEvent.ACTION_DOWN, 10, 10);
        // A long press must not bring up the system soft keyboard either.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(field, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(shadowOf(input).isSoftInputVisible());
    }

    @Test
    public void longPressesReachTheRussianLettersWithShift() {
        // Traced: ў gives Щ, capital as the field starts shifted; і gives и, then и again; о and б
        // are typed; the apostrophe gives ъ and е gives ё; then м and the stop, making "Щи и
        // объём.".
        longPressForPopupLetter('ў');
        longPressForPopupLetter('і');
        type(' ');
        longPressForPopupLetter('і');
        type(' ', 'о', 'б');
        longPressForPopupLetter('\'');
        longPressForPopupLetter('е');
        type('м', '.');
        assertEquals("Щи и объём.", field.getText().toString());
    }

    @Test
    public void startsOnBelarusianShiftedAndShiftIsOneShot() {
        assertSame(keyboard.belKeyboard, view.getKeyboard());
        type('п', 'р', '.', ' ', 'а');
        // Shift is one-shot but comes back after a sentence end: п is capital, р is not, and after
        // ". " the а is capital again, after which shift is off.
        assertEquals("Пр. А", field.getText().toString());
        assertFalse(view.isShifted());

        // After 66001 the view is shifted and that key shows an icon; the next і comes out
        // capital.
        type(66001);
        assertTrue(view.isShifted());
        assertNotNull(key(keyboard.belKeyboard, 66001).icon);
        type('і');
        assertEquals("Пр. АІ", field.getText().toString());
    }

    @Test
    public void letterAndDeleteWorkAtTheCursor() {
        field.setText("абв");
        field.setSelection(1);
        // The letter goes in at the cursor, capital because shift is on, and the cursor moves past
        // it; the two deletes remove З and then а, leaving the cursor at 0.
        type('з');
        assertEquals("аЗбв", field.getText().toString());
        type(66005, 66005);
        assertEquals("бв", field.getText().toString());
        assertEquals(0, field.getSelectionStart());
    }

    @Test
    public void deleteInEmptyFieldTurnsShiftOn() {
        view.setShifted(false);
        // A delete with nothing to delete turns shift back on.
        type(66005);
        assertTrue(view.isShifted());
    }

    @Test
    public void languageKeySwitchesLayoutAndKeepsShift() {
        // The language key switches to the English layout and keeps shift on, so h comes out as H;
        // on the switch back shift is already spent.
        type(66006);
        assertSame(keyboard.enKeyboard, view.getKeyboard());
        assertTrue(view.isShifted());
        type('h', 66006);
        assertSame(keyboard.belKeyboard, view.getKeyboard());
        assertFalse(view.isShifted());
        assertEquals("H", field.getText().toString());
    }

    @Test
    public void signsAndNumbersLabelTheBackKeyByLanguageAndReturnToLetters() {
        type(66003);
        assertSame(keyboard.singsKeyboard, view.getKeyboard());
        // The back key's label follows the language that was left, Абв from Belarusian and Abc
        // from English, and it returns to that same layout; shift leaves ? and 7 unchanged.
        assertEquals("Абв", key(keyboard.singsKeyboard, 66004).label);
        type('?', 66004);
        assertSame(keyboard.belKeyboard, view.getKeyboard());

        type(66006, 66000);
        assertSame(keyboard.numberKeyboard, view.getKeyboard());
        assertEquals("Abc", key(keyboard.numberKeyboard, 66004).label);
        type('7', 66004);
        assertSame(keyboard.enKeyboard, view.getKeyboard());
        assertEquals("?7", field.getText().toString());
    }

    @Test
    public void onlyAFocusedMessageFieldTakesKeys() {
        field.clearFocus();
        // With the field unfocused, the key is dropped.
        type('а');
        assertEquals("", field.getText().toString());
    }

    @Test
    public void drawsTheSmallYoOnTheYeKey() {
        List<String> drawn = new ArrayList<>();
        // A canvas that records every drawText string instead of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        view.onDraw(canvas);
        assertTrue(drawn.contains("ё"));
    }
}
