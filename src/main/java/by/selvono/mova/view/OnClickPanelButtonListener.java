/*
 * Callbacks that PanelButton forwards its five button clicks to; each one receives the clicked
 * view.
 */
package by.selvono.mova.view;

import android.view.View;

/**
 * Interface for Bottom button panel click listener
 */
public interface OnClickPanelButtonListener {

    public abstract void onClickCopy(View v);
    public abstract void onClickSms(View v);
    public abstract void onClickVk(View v);
    public abstract void onClickFacebook(View v);
    public abstract void onClickTwiter(View v);


    }
