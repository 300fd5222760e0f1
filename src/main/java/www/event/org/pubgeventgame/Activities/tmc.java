/*
 * Inflates activity_tmc and does nothing else, so all the text this screen shows comes from that
 * layout.
 */
package www.event.org.pubgeventgame.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import www.event.org.pubgeventgame.R;

/**
 * Shows the terms and conditions that event1 links to from its tmc text.
 */
public class tmc extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmc);
    }
}
