/*
 * Handles the package installer's status broadcasts for MainActivity when built with role 1; any
 * other role ignores every broadcast. A pending-user-action status opens the system's confirmation
 * screen. For the install action, a success or a failure updates the activity's views.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.view.View;

import org.zenmera.jumbeinstaller.MainActivity;
import org.zenmera.jumbeinstaller.R;

/**
 * Receives the package installer's results; the int picks the receiver's role, 1 being the
 * install and uninstall status.
 */
public final class StatusReceiver extends BroadcastReceiver {
    public final int role;
    public final MainActivity activity;

    public StatusReceiver(int role, MainActivity activity) {
        this.role = role;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.role != 1) return;
        // A broadcast without a status counts as STATUS_FAILURE.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Without the confirmation intent, the pending action is dropped and nothing is shown.
            if (confirm != null) {
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(confirm);
            }
            return;
        }
        // After an uninstall the system removes the app, so there is nothing more to show
        if (!"org.zenmera.jumbeinstaller.INSTALL_STATUS".equals(intent.getAction())) return;
        // Success hides the progress, shows the installed status and the done hint, and reveals
        // the remove button. Any other status shows the failure with the installer's message,
        // which may be null.
        if (status == PackageInstaller.STATUS_SUCCESS) {
            this.activity.setProgressVisible(false);
            this.activity.statusText.setText(R.string.status_installed);
            this.activity.detailText.setText(R.string.done_hint);
            this.activity.removeButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.showInstallFailure(intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        }
    }
}
