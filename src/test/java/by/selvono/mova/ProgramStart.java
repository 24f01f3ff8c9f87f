/*
 * Runs the program once end to end and records what appears. Local translation and target servers
 * are started and their addresses passed through system properties. Then the app is launched
 * through AppHost and the translate button is clicked. The resulting window is rendered to a PNG
 * and dumped as an indented view tree. The properties are set before launch so they are in place
 * for everything the launch and the click do.
 */
package by.selvono.mova;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import by.selvono.mova.activity.GeneralActivity;
import pl.rendator.rfcore.model.Target;
import stubs.target.TargetServer;
import stubs.translate.TranslateServer;

/**
 * Starts the program in its host: Robolectric launches GeneralActivity (which sets the SDK going
 * against stubs/parse-server, which must be running) with the stand-ins running, translates a
 * message, writes a screenshot to target/screen.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        TranslateServer translate = new TranslateServer(0, "YOUR_API_KEY");
        System.setProperty("mova.translate.url", translate.url());
        TargetServer targets = new TargetServer(0, 0, 0);
        System.setProperty(Target.SETTING, targets.setting());
        GeneralActivity activity = AppHost.launch().activity.get();
        ((TextView) activity.findViewById(R.id.edit_text_message)).setText("Привет! Как дела? Позвони мне завтра.");
        ViewGroup right = activity.findViewById(R.id.top_panel_layout_right);
        right.getChildAt(0).performClick();
        // Idling the main looper lets the work posted by the click finish before the screen is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        print(root, "");
        // The servers are stopped only when every step before succeeded.
        translate.stop();
        targets.stop();
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView, buttons and fields included, gets its text in quotes; for example a button
        // labelled Go inside a layout prints as the line Button "Go", indented two spaces more
        // than the layout's line.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        CharSequence description = view.getContentDescription();
        System.out.println(indent + view.getClass().getSimpleName() + text
                + (description != null ? " [" + description + "]" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
