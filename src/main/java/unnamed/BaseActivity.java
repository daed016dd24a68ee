package unnamed;

import android.app.Activity;

/**
 * Base of the installer's activities.
 */
public abstract class BaseActivity extends Activity {
}
