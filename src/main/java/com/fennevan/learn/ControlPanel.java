/*
 * Shows the control panel screen: its layout, with a toolbar that serves as the action bar, and
 * nothing more.
 */
package com.fennevan.learn;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.fennevan.learn.expertc.R;

/** The control panel that the home screen's drawer opens. */
public class ControlPanel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_panel);
        // Set after setContentView, since the toolbar exists only once the layout is inflated.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
