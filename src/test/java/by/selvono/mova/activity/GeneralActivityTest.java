package by.selvono.mova.activity;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import by.selvono.mova.R;

@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    @Test
    public void screenOpens() {
        GeneralActivity activity = Robolectric.setupActivity(GeneralActivity.class);
        TextView title = activity.findViewById(R.id.textview_title);
        assertEquals("moVa", title.getText().toString());
    }
}
