/*
 * Runs the installer steps that carry data, passing work between threads. Step 0 takes the update
 * check's result on the UI thread, step 1 downloads and installs on the executor, and step 2 shows
 * an install failure on the UI thread.
 */
package unnamed;

import org.zenmera.jumbeinstaller.MainActivity;

import java.io.File;

/**
 * Installer steps that carry a payload; the int picks the step.
 */
public final class PayloadTask extends ActivityHolder implements Runnable {
    public final int step;
    public final Object payload;

    public PayloadTask(MainActivity activity, int step, Object payload) {
        super(activity);
        this.step = step;
        this.payload = payload;
    }

    @Override
    public final void run() {
        MainActivity activity = (MainActivity) this.activity;
        switch (this.step) {
            case 0:
                // On the UI thread: the check's result
                activity.updateInfo = (UpdateInfo) this.payload;
                // A null result means the check failed, because ActivityTask step 0 posts null on
                // an IOException.
                if (activity.updateInfo == null) {
                    activity.showCheckFailure();
                } else {
                    activity.proceedWithInstall();
                }
                break;
            case 1: {
                // On the executor: download, then hand the file to the package installer
                File file;
                try {
                    file = ApkUpdater.downloadApk(activity, (UpdateInfo) this.payload, this);
                } catch (Exception e) {
                    // A download failure goes to ActivityTask step 1, which shows the
                    // download-failed status. Returning here keeps the install from running
                    // without a file.
                    activity.runOnUiThread(new ActivityTask(activity, 1));
                    return;
                }
                try {
                    ApkUpdater.installApk(activity, file);
                } catch (Exception e) {
                    // An install failure is handed back to step 2 as its message, which may be
                    // null.
                    activity.runOnUiThread(new PayloadTask(activity, 2, e.getMessage()));
                }
                break;
            }
            case 2:
                activity.showInstallFailure((String) this.payload);
                break;
        }
    }
}
