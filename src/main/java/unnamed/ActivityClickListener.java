/*
 * Runs one of the installer's button actions, chosen by the int given with the activity. Actions
 * 1, 2 and 4 restart the install flow on MainActivity, 5 asks the package installer to remove this
 * app, and 6 opens MainActivity. Any other value does nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import org.zenmera.jumbeinstaller.MainActivity;

/**
 * Click actions of the installer's buttons; the int picks the action.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int action;

    public ActivityClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Actions 1, 2 and 4 cast the activity to MainActivity, so building them with any other
        // activity throws ClassCastException on the click.
        switch (this.action) {
            case 1: // retry after an install failure
            case 2: // retry after an error status
            case 4: // retry after a check failure
                ((MainActivity) this.activity).proceedWithInstall();
                break;
            case 5: {
                // Remove this installer
                Intent intent = new Intent("org.zenmera.jumbeinstaller.UNINSTALL_STATUS").setPackage(this.activity.getPackageName());
                // The uninstall result comes back as a broadcast limited to this package.
                // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and refreshes
                // its extras.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                // From Android 12 a pending intent must state its mutability, and a mutable one
                // lets the package installer add its status extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags |= PendingIntent.FLAG_MUTABLE;
                }
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.activity, 0, intent, flags);
                this.activity.getPackageManager().getPackageInstaller()
                        .uninstall(this.activity.getPackageName(), pendingIntent.getIntentSender());
                break;
            }
            case 6:
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                break;
        }
    }
}
