package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the root view by the system bar insets so content stays clear of the bars.
 */
public final class RootViewListener implements View.OnApplyWindowInsetsListener {

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // This padding replaces any padding the view had before.
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // Returned unconsumed, so the children still receive the insets.
        return insets;
    }
}
