/*
 * Logs an error message through Android's Log.e under the fixed tag "unnamed".
 */
package unnamed;

import android.util.Log;

public abstract class ErrorLogger {
    public static void error(String message) {
        Log.e("unnamed", message);
    }
}
