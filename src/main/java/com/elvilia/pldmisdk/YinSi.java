/*
 * Screen that shows the activity_yin_si layout, finishes itself when close_image2 is clicked, and
 * lets privacy_content_text1 scroll.
 */
package com.elvilia.pldmisdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mi.mimodemo.R;

public class YinSi extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_si);
        findViewById(R.id.close_image2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = findViewById(R.id.privacy_content_text1);
        // A TextView scrolls on touch only with a movement method set; without it, text below the
        // view's height stays out of reach.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
