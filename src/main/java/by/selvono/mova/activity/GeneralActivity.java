package by.selvono.mova.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import by.selvono.mova.R;
import by.selvono.mova.analytics.AnalyticsManager;
import by.selvono.mova.dialog.ExitDialog;
import by.selvono.mova.dialog.OnClickButtonsDialogListener;
import by.selvono.mova.keyboard.CustomKeyboard;
import by.selvono.mova.translate.Translate;
import by.selvono.mova.view.ButtonLightDefault;
import by.selvono.mova.view.EditTextMessage;
import by.selvono.mova.view.OnClickPanelButtonListener;
import by.selvono.mova.view.PanelButton;
import by.selvono.mova.view.ShowingBubbleView;
import by.selvono.mova.view.TopPanel;
import pl.rendator.sdk.SdkFactory;

/**
 * The one screen: a Russian message, its Belarusian translation, the custom keyboard and the
 * bottom panel that hands the translation on.
 */
public class GeneralActivity extends FragmentActivity
        implements OnClickPanelButtonListener, OnClickButtonsDialogListener {

    CustomKeyboard customKeyboard;
    PanelButton panelButton;
    EditTextMessage editTextMessage;
    TextView textViewTranslation;
    FrameLayout frameContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        AnalyticsManager.INSTANCE.init(GoogleAnalytics.getInstance(this));

        SdkFactory.init(getApplicationContext());
        SdkFactory.getInstance().setNotificationActivity(GeneralActivity.class);
        SdkFactory.getInstance().getMeasurementManager().bindService();
        SdkFactory.getInstance().getMeasurementManager().start();

        panelButton = (PanelButton) findViewById(R.id.panel_button);
        editTextMessage = (EditTextMessage) findViewById(R.id.edit_text_message);
        textViewTranslation = (TextView) findViewById(R.id.textview_translation);
        frameContent = (FrameLayout) findViewById(R.id.frame_content);

        customKeyboard = new CustomKeyboard(this, R.id.keyboard_view);
        customKeyboard.registerEditText(R.id.edit_text_message);
        panelButton.setListener(this);

        ButtonLightDefault buttonTranslate = new ButtonLightDefault(this);
        buttonTranslate.setText(R.string.translate_button);
        buttonTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Translate(textViewTranslation, GeneralActivity.this)
                        .perform(editTextMessage.getText().toString());
            }
        });
        ((TopPanel) findViewById(R.id.top_panel)).addViewOnRight(buttonTranslate);
    }

    @Override
    protected void onDestroy() {
        SdkFactory.getInstance().getMeasurementManager().unbindService();
        super.onDestroy();
    }

    public void hidePanelButton() {
        panelButton.setVisibility(View.INVISIBLE);
    }

    public void showPanelButton() {
        panelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setOnClickButtonsDialogListener(this);
        exitDialog.show(getSupportFragmentManager(), "exit");
    }

    @Override
    public void onClickYes() {
        finish();
    }

    @Override
    public void onClickNo() {
        // ExitDialog closes itself on "no".
    }

    private String translation() {
        return textViewTranslation.getText().toString();
    }

    @Override
    public void onClickCopy(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), translation()));
        ShowingBubbleView.show(this, frameContent);
    }

    @Override
    public void onClickSms(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", translation());
        startActivity(intent);
    }

    @Override
    public void onClickVk(View v) {
        share("com.vkontakte.android");
    }

    @Override
    public void onClickFacebook(View v) {
        share("com.facebook.katana");
    }

    @Override
    public void onClickTwiter(View v) {
        share("com.twitter.android");
    }

    private void share(String appPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, translation());
        intent.setPackage(appPackage);
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
    }
}
