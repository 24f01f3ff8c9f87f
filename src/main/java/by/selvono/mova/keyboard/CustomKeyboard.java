package by.selvono.mova.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import by.selvono.mova.R;
import by.selvono.mova.activity.GeneralActivity;
import by.selvono.mova.view.EditTextMessage;

/**
 * Drives an on-screen KeyboardView in place of the system keyboard for EditTextMessage fields,
 * switching between Belarusian, English, signs and number layouts.
 */
public class CustomKeyboard {

    private KeyboardView mKeyboardView;

    private Activity mHostActivity;

    Keyboard enKeyboard;
    Keyboard belKeyboard;
    KeyboardOtherSymbolsDefault singsKeyboard;
    KeyboardOtherSymbolsDefault numberKeyboard;
    boolean languageEn;

    private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {

        // Custom key codes. They must match the codes in the keyboard XML layouts and the
        // constants in KeyboardDefault and KeyboardOtherSymbolsDefault.
        public static final int CodeDelete = 66005;
        public static final int CodeShift = 66001;
        public static final int CodeLanguage = 66006;
        public static final int CodeSigns = 66003;
        public static final int CodeLetters = 66004;
        public static final int CodeNumber = 66000;

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // получаем компонент, на котором вызвали клавиатуру
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
            // Only an exact EditTextMessage gets input. Subclasses and any other view are ignored.
            if (focusCurrent == null
                    || focusCurrent.getClass() != EditTextMessage.class)
                return;
            EditTextMessage edittext = (EditTextMessage) focusCurrent;
            Editable editable = edittext.getText();
            int start = edittext.getSelectionStart();

            // получаем размер набранного текста
            int sizeBuilder = editable.length();

            if (primaryCode == CodeDelete) { // удаляем символ до курсора

                if (editable != null && start > 0)
                    editable.delete(start - 1, start);

                // The length was read before the delete, so shift turns on only when delete is
                // pressed in an already empty field.
                if (sizeBuilder == 0)
                    CustomKeyboard.this.mKeyboardView
                            .setShifted(true);

            } else if (primaryCode == CodeShift) {

                CustomKeyboard.this.mKeyboardView.setShifted(!mKeyboardView
                        .isShifted());

            } else if (primaryCode == CodeSigns) { // нажата кнопка )(*?!,@"'
                // Relabels the return-to-letters key for the current language before showing the
                // layout. The number layout below does the same.
                singsKeyboard.setSymbolLanguage(languageEn);
                CustomKeyboard.this.mKeyboardView.setKeyboard(singsKeyboard);

            } else if (primaryCode == CodeLanguage) { // меняем язык раскладки

                // Each Keyboard keeps its own shift state, so it is read before the swap and
                // reapplied to the new layout.
                boolean ol = CustomKeyboard.this.mKeyboardView.isShifted();
                if (languageEn) {
                    CustomKeyboard.this.mKeyboardView.setKeyboard(belKeyboard);
                    languageEn = false;
                } else {
                    CustomKeyboard.this.mKeyboardView.setKeyboard(enKeyboard);
                    languageEn = true;
                }

                CustomKeyboard.this.mKeyboardView.setShifted(ol);

            } else if (primaryCode == CodeLetters) { // возврат к буквенной раскладке

                if (languageEn)
                    CustomKeyboard.this.mKeyboardView.setKeyboard(enKeyboard);
                else
                    CustomKeyboard.this.mKeyboardView.setKeyboard(belKeyboard);

            } else if (primaryCode == CodeNumber) {
                numberKeyboard.setSymbolLanguage(languageEn);
                CustomKeyboard.this.mKeyboardView.setKeyboard(numberKeyboard);

            } else {

                // Codes are cast to char, so only values up to 0xFFFF are inserted as typed.
                char code = (char) primaryCode;
                String charCode = Character.toString(code);
                if (CustomKeyboard.this.mKeyboardView.isShifted()) {
                    charCode = charCode.toUpperCase();
                    // Shift is one-shot: it is cleared after a single letter.
                    CustomKeyboard.this.mKeyboardView.setShifted(false);
                }
                // start is the cursor before insertion, so after a space charAt(start - 1) is the
                // character before it. With "Hi." and cursor 3, the space goes at 3 and charAt(2)
                // is '.'.
                editable.insert(start, charCode);

                // если нажат пробел сразу после точки, то следующую букву
                // ставим большой
                if (primaryCode == 32 && start > 0
                        && editable.charAt(start - 1) == '.')
                    CustomKeyboard.this.mKeyboardView.setShifted(true);
            }

        }

        @Override
        public void onPress(int primaryCode) {
            // Key preview is off for function keys, space (32) and enter (10), and on for all
            // other keys.
            if (primaryCode == CodeDelete || primaryCode == CodeNumber
                    || primaryCode == CodeShift || primaryCode == CodeLanguage
                    || primaryCode == CodeSigns || primaryCode == CodeLetters
                    || primaryCode == 32 || primaryCode == 10) {
                CustomKeyboard.this.mKeyboardView.setPreviewEnabled(false);
            } else
                CustomKeyboard.this.mKeyboardView.setPreviewEnabled(true);
        }

        @Override
        public void onRelease(int primaryCode) {
            // After delete the preview stays off until the next onPress decides again.
            if (primaryCode == CodeDelete)
                ;
            else
                CustomKeyboard.this.mKeyboardView.setPreviewEnabled(true);
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    public CustomKeyboard(Activity hostActivity, int viewid) {
        mHostActivity = hostActivity;

        mKeyboardView = (KeyboardView) mHostActivity.findViewById(viewid);

        enKeyboard = new KeyboardDefault(mHostActivity, R.xml.en_keyboard);
        belKeyboard = new KeyboardDefault(mHostActivity, R.xml.bel_keyboard);
        singsKeyboard = new KeyboardOtherSymbolsDefault(mHostActivity,
                R.xml.sings_keyboard);
        numberKeyboard = new KeyboardOtherSymbolsDefault(mHostActivity,
                R.xml.number_keyboard);

        // Starts on the Belarusian layout with shift on, so the first letter is a capital.
        mKeyboardView.setKeyboard(belKeyboard);
        mKeyboardView.setShifted(true);
        languageEn = false;
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

        // Keeps the system keyboard hidden for this window while the custom one is used.
        mHostActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    public void setInputWithCapitalLetter() {
        mKeyboardView.setShifted(true);
    }

    public boolean isCustomKeyboardVisible() {
        // Returns false while the show animation runs, since VISIBLE is set only when it ends.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }

    // анимация вызова клавиатуры
    public void showCustomKeyboard(View v) {

        // создаем объект с набором анимаций
        AnimationSet set = new AnimationSet(true);
        set.setFillEnabled(true);
        set.setInterpolator(new AccelerateInterpolator());

        // продолжительность анимации
        long duration = 350l;

        // анимация появления
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);

        // анимация движения
        TranslateAnimation animationTranslate = new TranslateAnimation(0, 0,
                mKeyboardView.getHeight(), 0);
        // Slides up from one view height below. getHeight() is 0 until the view has been laid out,
        // and then there is no slide.
        animationTranslate.setDuration(duration);

        // добавляем анимации в набор
        set.addAnimation(animation);
        set.addAnimation(animationTranslate);

        set.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // For GeneralActivity hosts only, panel buttons are hidden during the animation
                // and shown again at its end.
                if (mHostActivity instanceof GeneralActivity)
                    ((GeneralActivity) mHostActivity).hidePanelButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mHostActivity instanceof GeneralActivity)
                    ((GeneralActivity) mHostActivity).showPanelButton();

                mKeyboardView.setVisibility(View.VISIBLE);
                mKeyboardView.setEnabled(true);

            }
        });

        mKeyboardView.startAnimation(set);

        // Also hides the system keyboard. This is skipped when no view is passed.
        if (v != null)
            ((InputMethodManager) mHostActivity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    // анимация закрытия клавиатуры
    public void hideCustomKeyboard() {
        // Disabled first so keys stop reacting while the hide animation runs.
        mKeyboardView.setEnabled(false);

        // создаем объект с набором анимаций
        AnimationSet set = new AnimationSet(true);
        set.setFillEnabled(true);
        set.setInterpolator(new DecelerateInterpolator());

        // продолжительность анимации
        long duration = 200l;

        // анимация исчезновения
        AlphaAnimation animationAlpha = new AlphaAnimation(1, 0);
        animationAlpha.setDuration(duration);

        // анимация движения
        TranslateAnimation animationTranslate = new TranslateAnimation(0, 0, 0,
                mKeyboardView.getHeight());
        // The slide lasts 600 ms (3 × 200) while the fade lasts 200 ms.
        animationTranslate.setDuration(duration * 3);
        animationTranslate.setInterpolator(new DecelerateInterpolator());

        // добавляем анимации в набор
        set.addAnimation(animationAlpha);
        set.addAnimation(animationTranslate);
        mKeyboardView.startAnimation(set);

        // GONE is set right after the animation starts, so isCustomKeyboardVisible() turns false
        // at once.
        mKeyboardView.setVisibility(View.GONE);

    }

    // регистрация компонента для кастомной клавиатуры
    public void registerEditText(int resid) {
        // The view with this id must be an EditTextMessage, or the cast throws.
        EditTextMessage edittext = (EditTextMessage) mHostActivity
                .findViewById(resid);

        // при получении фокуса
        edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!isCustomKeyboardVisible())
                        showCustomKeyboard(v);
                } else {
                    if (isCustomKeyboardVisible())
                        hideCustomKeyboard();
                }
            }

        });

        // при нажатии
        edittext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isCustomKeyboardVisible())
                    showCustomKeyboard(v);

                // Below Honeycomb the system keyboard is also hidden explicitly after a click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (!isCustomKeyboardVisible())
                        showCustomKeyboard(v);
                } else {
                    if (!isCustomKeyboardVisible())
                        showCustomKeyboard(v);

                    // скрываем системную клавиатуру
                    View view = mHostActivity.getCurrentFocus();
                    if (view != null && (view instanceof EditText)) {
                        InputMethodManager imm = (InputMethodManager) mHostActivity
                                .getApplicationContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

            }
        });

        // подавление вызова системной клавиатуры
        edittext.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isCustomKeyboardVisible())
                    showCustomKeyboard(v);

                View view = mHostActivity.getCurrentFocus();
                if (view != null && (view instanceof EditText)) {
                    InputMethodManager imm = (InputMethodManager) mHostActivity
                            .getApplicationContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Returning false leaves the default long-press handling running.
                return false;
            }
        });

        // если касаемся окна пользователя
        edittext.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((EditTextMessage) v).onTouchEvent(event);
                // Returning true stops the framework from calling the view's onTouchEvent, which
                // is why it is called by hand above.
                return true;
            }
        });

        // a tap or long press hands the touch to the field, which would also ask for the system keyboard
        edittext.setShowSoftInputOnFocus(false);

        // отключаем подсказки ввода
        edittext.setInputType(edittext.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    }

}
