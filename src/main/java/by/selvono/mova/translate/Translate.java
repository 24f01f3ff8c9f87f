/*
 * Translates Russian text to Belarusian over HTTP and shows the result in a TextView. Each perform
 * call starts a TranslateTask. Its background step builds a GET URL, reads the JSON reply and uses
 * Gson to reach the first translatedText through TranslateResult, Data and TranslateRu. The
 * UI-thread step then writes that text, or the warning_not_internet string in red, to textViewBel.
 * Every failure becomes null, so network and parse errors show the same warning.
 */
package by.selvono.mova.translate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import by.selvono.mova.R;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class Translate {

    // The endpoint is a setting (system property mova.translate.url); runs and tests point it at
    // the stand-in in stubs/translate.
    private final String requestURL = System.getProperty("mova.translate.url",
            "https://www.googleapis.com/language/translate/v2?key=");
    private final String requestKey = "YOUR_API_KEY";
    /**
     * Fixed source and target language codes, sent as query parameters.
     */
    private final String requestSrcDst = "&source=ru&target=be";
    private final String requestTxt = "&q=";

    TextView textViewBel;
    Context context;

    /**
     * The task's UI step needs both: the view to write into and the context to look up the warning
     * string.
     */
    public Translate(TextView textViewBel, Context context) {
        this.textViewBel = textViewBel;
        this.context = context;
    }

    public void perform(String sms) {
        TranslateTask translateTask =  new TranslateTask();
        // The text goes into a one-element array because execute takes varargs; doInBackground
        // reads it back as params[0].
        translateTask.execute(new String[] {sms});
    }

    class TranslateTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String text;
            try {
                // The text is URL-encoded as UTF-8 so that Cyrillic letters and spaces survive in
                // the query. For example, a space becomes + and each Cyrillic letter becomes two
                // %XX bytes.
                String url = requestURL + requestKey + requestSrcDst + requestTxt + URLEncoder.encode(params[0], "UTF-8");
                URL translateURL = new URL(url);
                URLConnection connection = translateURL.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(reader, 512);
                StringBuffer buffer = new StringBuffer();
                String temp;
                // Lines are joined with no separator, which the JSON parse does not need.
                while ((temp = bufferedReader.readLine()) != null) {
                    buffer.append(temp);
                }
                bufferedReader.close();
                temp = buffer.toString();
                Gson gson = new Gson();
                TranslateResult translateResult;
                translateResult = gson.fromJson(temp, TranslateResult.class);
                // Gson gives null for an empty body; that case is reported the same way as a
                // failure.
                if (translateResult == null) return null;
                // A missing data or translations field, or an empty list, throws here; the catch
                // below turns that into null too.
                text = translateResult.data.translations.get(0).translatedText;
            } catch (Exception e) {
                e.printStackTrace();
                text = null;
            }
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread, so the view can be updated here.
            if (s != null) {
                // fromHtml renders any markup or character entities in the returned text.
                textViewBel.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
            } else {
                String nameHtml = "<font color='#ED1C24'>" + context
                        .getResources()
                        .getString(R.string.warning_not_internet) + "</font>";
                textViewBel.setText(Html.fromHtml(nameHtml), TextView.BufferType.SPANNABLE);
            }
        }
    }

}
