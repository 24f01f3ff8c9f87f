/*
 * A bottom bar inflated from view_panel_button. Each of its five image buttons forwards clicks to
 * one shared OnClickPanelButtonListener. Every constructor inflates the layout and wires the
 * buttons; the listener is supplied afterwards through setListener. Each click handler reads the
 * listener field only when the click happens, so the listener can be set, replaced or cleared at
 * any time.
 */
package by.selvono.mova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import by.selvono.mova.R;

/**
 * Layout with buttons in the bottom of the application
 */
public class PanelButton extends LinearLayout {

    /**
     * Null until setListener is called; clicks before then do nothing.
     */
    OnClickPanelButtonListener listener;

    /**
     * Applies from the next click on, because the handlers read the field at click time rather
     * than when they are wired.
     */
    public void setListener(OnClickPanelButtonListener listener) {
        this.listener = listener;
    }

    ImageButton buttonCopy, buttonSms, buttonVk, buttonFb, buttonTw;

    public PanelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    public PanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PanelButton(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_panel_button, this, true);

        // findViewById searches this view's children, so these lookups must come after inflate has
        // attached them.
        buttonCopy = (ImageButton) findViewById(R.id.button_copy);
        buttonSms = (ImageButton) findViewById(R.id.button_sms);
        buttonVk = (ImageButton) findViewById(R.id.button_vk);
        buttonFb = (ImageButton) findViewById(R.id.button_fb);
        buttonTw = (ImageButton) findViewById(R.id.button_tw);

        // Each handler checks the listener on every click and passes on the clicked button as v.
        buttonCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickCopy(v);
            }
        });

        buttonSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickSms(v);
            }
        });

        // OnClickListener here is View.OnClickListener, inherited through LinearLayout, so it is
        // the same type as used above.
        buttonVk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickVk(v);
            }
        });

        buttonFb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickFacebook(v);
            }
        });

        buttonTw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickTwiter(v);
            }
        });
    }
}
