package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ContextHelper {
    /**
     * The API 33 registration: the receiver gets only this app's broadcasts.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // This overload needs API 26 and the flag API 33; status intents set to this package still
        // arrive.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
