/*
 * Not an assertion test. It starts the launcher activity that the manifest names under Robolectric
 * and prints each visible view. It then taps the Continue button, and starts and prints the
 * activity that the tap launched.
 */
package org.zenmera.jumbeinstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: the launcher activity that the manifest names, then a tap on Continue
 * and the activity that it starts, printing what each screen shows. Run: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the manifest decides which activity
        // opens first.
        Activity intro = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Button next = intro.findViewById(R.id.continue_button);
        System.out.println("> tap [" + next.getText() + "]");
        next.performClick();
        start(shadowOf(intro).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) return;
        // Button is tested before TextView because Button extends TextView. For example, a
        // disabled button labelled OK prints as "[OK] (disabled)", while a text view with empty
        // text prints nothing.
        if (view instanceof Button) {
            System.out.println("   [" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
