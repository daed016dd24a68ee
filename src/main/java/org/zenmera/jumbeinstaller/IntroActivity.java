/*
 * Shows the intro layout and attaches a RootViewListener to the content root through ViewSupport.
 * The continue button gets an ActivityClickListener built with this activity and code 6.
 */
package org.zenmera.jumbeinstaller;

import android.os.Bundle;
import android.view.View;

import unnamed.ActivityClickListener;
import unnamed.BaseActivity;
import unnamed.RootViewListener;
import unnamed.ViewSupport;

public class IntroActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // android.R.id.content is the framework container that holds the inflated layout, so the
        // listener is attached above the whole screen.
        View root = findViewById(android.R.id.content);
        RootViewListener listener = new RootViewListener();
        ViewSupport.attachListener(root, listener);

        findViewById(R.id.continue_button).setOnClickListener(new ActivityClickListener(this, 6));
    }

    public static final int INITIAL_STATE = 0;
}
