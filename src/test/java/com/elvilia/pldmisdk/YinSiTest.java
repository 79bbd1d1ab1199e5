/*
 * Checks that the YinSi activity makes its first privacy text scrollable and finishes itself when
 * its close image is clicked.
 */
package com.elvilia.pldmisdk;

import static org.junit.Assert.assertTrue;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.mi.mimodemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YinSiTest {

    @Test
    public void opensScrollsAndClosesOnTap() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // they are looked up.
        YinSi activity = Robolectric.buildActivity(YinSi.class).setup().get();
        TextView text = activity.findViewById(R.id.privacy_content_text1);
        assertTrue(text.getMovementMethod() instanceof ScrollingMovementMethod);
        activity.findViewById(R.id.close_image2).performClick();
        assertTrue(activity.isFinishing());
    }
}
