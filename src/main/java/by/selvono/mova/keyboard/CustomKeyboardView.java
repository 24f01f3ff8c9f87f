package by.selvono.mova.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;

import by.selvono.mova.R;

import java.util.List;

public class CustomKeyboardView extends KeyboardView {

    Context context;
    Paint paint = new Paint();



    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        // Hint text size is 12 sp, converted to pixels for the current display density.
        int sdp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                        .getDisplayMetrics());

        paint.setTextSize(sdp);
        paint.setColor(getResources().getColor(R.color.grey_letter));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        List<Keyboard.Key> keys = getKeyboard().getKeys();

        for (Keyboard.Key key : keys) {

            // Draws a small "ё" hint over the normal label on the key whose first code is 1077,
            // only if that key has a label.
            if (key.codes[0] == 1077) {

                int height = key.height;
                // The hint sits at 35% of the key height and about 63% of its width. A 90×120 key
                // gives a y offset of 42 and an x offset of 57 (30 × 1.9).
                int height_label = height * 35 / 100;

                int width = (key.width / 3);

                double left_label_d = width * 1.9;
                int left_label = (int) left_label_d;


                if (key.label != null) {

                    canvas.drawText("ё", key.x + left_label, key.y + height_label, paint);
                }

            }

        }
    }

}
