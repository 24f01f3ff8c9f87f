/*
 * Lays a full-size CopyBufferView over a given FrameLayout for a short time. The view fades in
 * over 300 ms and is taken out of the layout 700 ms after show is called.
 */
package by.selvono.mova.view;

import android.content.Context;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * This class is used to show the bubble view, when text is copied to clipboard
 */
public class ShowingBubbleView {

    public static void show(Context context, FrameLayout layout) {
        // A null argument on either side makes the call do nothing.
        if (context == null || layout == null) return;
        final AlphaAnimation tranparencyAnimation = new AlphaAnimation(1.0f, 0.0f);
        tranparencyAnimation.setDuration(400);
        AlphaAnimation appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setDuration(300);
        // MATCH_PARENT in both directions so the bubble covers the whole FrameLayout.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        final CopyBufferView copyBufferView = new CopyBufferView(context);
        copyBufferView.setLayoutParams(params);
        copyBufferView.startAnimation(appearAnimation);
        layout.addView(copyBufferView);
        final FrameLayout tempLayout = layout;
        // new Handler() binds to the calling thread's looper, so show must be called on a thread
        // that has one, normally the UI thread. The removal then runs back on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                copyBufferView.startAnimation(tranparencyAnimation);
                tempLayout.removeView(copyBufferView);
            }
        }, 700);
    }
}
