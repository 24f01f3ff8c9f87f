/*
 * Checks GeneralActivity's screen through a freshly launched host per test. The tests cover the
 * starting views, the keyboard and panel on focus, translation through a local server, copying,
 * the SMS and share intents, the exit dialog and the analytics tracker. Translation tests start
 * their own server in translate and pass its address through a system property. tearDown stops
 * that server and clears the property so no later test inherits them.
 */
package by.selvono.mova.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import by.selvono.mova.AppHost;
import by.selvono.mova.R;
import by.selvono.mova.analytics.AnalyticsManager;
import stubs.translate.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    private GeneralActivity activity;
    /**
     * Set only by translate; it stays null in tests that don't translate, which tearDown allows
     * for.
     */
    private TranslateServer server;

    @Before
    public void setUp() {
        activity = AppHost.launch().activity.get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("mova.translate.url");
    }

    private Button translateButton() {
        ViewGroup right = activity.findViewById(R.id.top_panel_layout_right);
        // The translate button is found by position, as the first child of the right top panel, so
        // it must stay first there.
        return (Button) right.getChildAt(0);
    }

    private CharSequence translate(String text, String serverKey) throws Exception {
        // serverKey is handed to the server; the two translation tests differ only in it, and one
        // expects a translation, the other the no-internet warning.
        server = new TranslateServer(0, serverKey);
        System.setProperty("mova.translate.url", server.url());
        activity.editTextMessage.setText(text);
        translateButton().performClick();
        // Idling runs what the click posted to the main thread, so the translation view holds its
        // final text when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.textViewTranslation.getText();
    }

    private static int colorOf(CharSequence text, int index) {
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(index, index + 1, ForegroundColorSpan.class);
        // The first span covering the character gives its colour; the mask drops the alpha byte,
        // so an opaque 0xFFFFEB00 compares equal to 0xFFEB00. If no span covers the index, the
        // array is empty and indexing it throws.
        return spans[0].getForegroundColor() & 0xFFFFFF;
    }

    @Test
    public void screenOpensWithTitleFieldTranslationPanelAndTranslateButton() {
        CharSequence title = ((TextView) activity.findViewById(R.id.textview_title)).getText();
        assertEquals("moVa", title.toString());
        // Index 2 checks the colour of the title's third character alone.
        assertEquals(0xFFEB00, colorOf(title, 2));
        assertNotNull(activity.editTextMessage.getTypeface());
        assertEquals(View.VISIBLE, activity.textViewTranslation.getVisibility());
        // Each of the five panel buttons must be actually shown, which also requires every
        // ancestor to be visible.
        for (int id : new int[]{R.id.button_copy, R.id.button_sms, R.id.button_vk, R.id.button_fb, R.id.button_tw}) {
            assertTrue(activity.panelButton.findViewById(id).isShown());
        }
        assertEquals(activity.getString(R.string.translate_button), translateButton().getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.keyboard_view).getVisibility());
    }

    @Test
    public void focusShowsKeyboardWhilePanelHidesDuringAnimationAndLosingFocusHidesIt() {
        View keyboard = activity.findViewById(R.id.keyboard_view);
        activity.editTextMessage.requestFocus();
        Animation show = keyboard.getAnimation();
        // The show animation's listener is read from Animation's private field and its start
        // callback called directly, so the panel's hiding at animation start is seen at once.
        Animation.AnimationListener listener = ReflectionHelpers.getField(show, "mListener");
        listener.onAnimationStart(show);
        assertEquals(View.INVISIBLE, activity.panelButton.getVisibility());
        // After 400 ms of main-looper time the keyboard is expected visible and the panel back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.VISIBLE, activity.panelButton.getVisibility());

        activity.editTextMessage.clearFocus();
        // Losing focus hides the keyboard at once, with no looper time passing.
        assertEquals(View.GONE, keyboard.getVisibility());
    }

    @Test
    public void translateButtonShowsTheStandInTranslation() throws Exception {
        CharSequence shown = translate("Привет, как дела?", "YOUR_API_KEY");
        assertEquals("Прывітанне, як справы?", shown.toString());
    }

    @Test
    public void failingEndpointShowsRedWarning() throws Exception {
        CharSequence shown = translate("Привет", "another-key");
        assertEquals(activity.getString(R.string.warning_not_internet), shown.toString());
        // The warning's first character must carry the asserted colour.
        assertEquals(0xED1C24, colorOf(shown, 0));
    }

    @Test
    public void copyPutsTranslationOnClipboardAndShowsBubbleThatGoesAway() {
        activity.textViewTranslation.setText("Прывітанне");
        FrameLayout frame = activity.findViewById(R.id.frame_content);
        int children = frame.getChildCount();
        activity.findViewById(R.id.button_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Прывітанне", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The bubble is one extra child of the content frame; 700 ms later it is gone and the
        // count is as before.
        assertEquals(children + 1, frame.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(children, frame.getChildCount());
    }

    @Test
    public void smsAndSharesHandOnTheTranslation() {
        activity.textViewTranslation.setText("Дзякуй");
        activity.findViewById(R.id.button_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes through ACTION_SENDTO with an smsto: URI carrying no number, the text
        // riding in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Дзякуй", sms.getStringExtra("sms_body"));

        int[] buttons = {R.id.button_vk, R.id.button_fb, R.id.button_tw};
        String[] packages = {"com.vkontakte.android", "com.facebook.katana", "com.twitter.android"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each share button starts a chooser; the ACTION_SEND intent, bound to one package,
            // sits inside its EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            assertEquals("Дзякуй", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void backAsksBeforeExit() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialog is found by its tag; its no button must remove it and leave the activity
        // running.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit");
        dialog.getView().findViewById(R.id.exit_dialog_button_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit");
        // A second back press shows the dialog again, and its ok button finishes the activity.
        dialog.getView().findViewById(R.id.exit_dialog_button_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsTrackerIsMadeAtStart() {
        // The tracker exists after launch alone, with no user action.
        assertNotNull(AnalyticsManager.INSTANCE.getTracker());
    }
}
