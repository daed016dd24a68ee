/*
 * Installs a RootViewListener so the view's padding follows the system window insets.
 */
package unnamed;

import android.view.View;

public abstract class ViewSupport {
    public static void attachListener(View view, RootViewListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
