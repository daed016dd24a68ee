package unnamed;

import org.zenmera.jumbeinstaller.MainActivity;
import org.zenmera.jumbeinstaller.R;

import java.io.IOException;

/**
 * Installer steps without a payload; the int picks the step.
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final int step;

    public ActivityTask(MainActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        // Step 0 runs on the executor and step 1 on the UI thread; any other value does nothing.
        switch (this.step) {
            case 0: {
                // On the executor: look for the newest build, then hand the result to the UI thread
                UpdateInfo result;
                try {
                    result = ApkUpdater.findLatestBuild();
                } catch (IOException e) {
                    // A failed lookup reaches PayloadTask step 0 as null, which shows the check
                    // failure.
                    result = null;
                }
                this.activity.runOnUiThread(new PayloadTask(this.activity, 0, result));
                break;
            }
            case 1:
                this.activity.showErrorStatus(R.string.status_download_failed);
                break;
        }
    }
}
