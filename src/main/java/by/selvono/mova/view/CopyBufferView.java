/*
 * A LinearLayout filled from the view_copy_buffer layout resource, which every constructor
 * inflates into it. ShowingBubbleView creates one in code and lays it briefly over a FrameLayout
 * after text is copied.
 */
package by.selvono.mova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import by.selvono.mova.R;

/**
 * Layout that is shown when the text is copied to clipboard
 */
public class CopyBufferView extends LinearLayout {

    public CopyBufferView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public CopyBufferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public CopyBufferView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated children are added directly under this view,
        // so there is no separate tree for the caller to attach.
        inflater.inflate(R.layout.view_copy_buffer, this, true);
    }
}
