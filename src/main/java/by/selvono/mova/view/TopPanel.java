/*
 * A header bar inflated from view_top_panel, holding a title and two LinearLayout slots. Callers
 * add buttons to either side with addViewOnLeft and addViewOnRight. Those calls depend on the
 * constructor having already looked up the slots during inflation.
 */
package by.selvono.mova.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.selvono.mova.R;

public class TopPanel extends FrameLayout {

    // left and right layouts for adding buttons
    LinearLayout layoutLeft, layoutRight;

    public TopPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public TopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public TopPanel(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_top_panel, this, true);

        layoutLeft = (LinearLayout) findViewById(R.id.top_panel_layout_left);
        layoutRight = (LinearLayout) findViewById(R.id.top_panel_layout_right);
        TextView tv = (TextView) findViewById(R.id.textview_title);
        // The title reads mo, V and a, with V coloured #ffeb00 through an HTML font tag.
        String nameHtml = "mo" + "<font color='#ffeb00'>V</font>" + "a";
        tv.setText(Html.fromHtml(nameHtml), TextView.BufferType.SPANNABLE);
    }

    /**
     * Views are appended in call order. A view that already has a parent cannot be added, because
     * addView rejects it.
     */
    public void addViewOnLeft(View v) {
        layoutLeft.addView(v);
    }

    public void addViewOnRight(View v) {
        layoutRight.addView(v);
    }
}
