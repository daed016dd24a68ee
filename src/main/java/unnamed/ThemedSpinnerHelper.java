/*
 * Sets an adapter's drop-down theme only when it differs by Objects.equals from the given one, so
 * an equal theme, or two nulls, leaves the adapter untouched.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.ThemedSpinnerAdapter;

import java.util.Objects;

public abstract class ThemedSpinnerHelper {

    public static void
    applyDropDownTheme(
        ThemedSpinnerAdapter adapter,
        Resources.Theme theme
    ) {
        if (!Objects.equals(
            adapter.getDropDownViewTheme(),
            theme
        )) adapter.setDropDownViewTheme(theme);
    }

}
