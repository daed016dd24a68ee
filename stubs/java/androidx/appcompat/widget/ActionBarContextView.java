/*
 * Stand-in for AppCompat's ActionBarContextView (the contextual action bar): AppCompat's real class
 * has no members a, b or f, which ActionBarContextCallback calls. Only those members are here.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

public class ActionBarContextView extends View {
    /**
     * The transition now running, or null.
     */
    public Object f;

    public ActionBarContextView(Context context) {
        super(context);
    }

    /**
     * Shows the bar as a transition starts.
     */
    public static void a(ActionBarContextView view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the bar the visibility its transition ends with.
     */
    public static void b(ActionBarContextView view, int visibility) {
        view.setVisibility(visibility);
    }
}
