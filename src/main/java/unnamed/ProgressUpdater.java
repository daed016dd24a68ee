/*
 * Posted to the UI thread with a percent, it sets the progress bar to that value and formats the
 * downloading status with it. For example, 40 sets the bar to 40 and puts 40 in the text.
 */
package unnamed;

import org.zenmera.jumbeinstaller.MainActivity;
import org.zenmera.jumbeinstaller.R;

/**
 * Shows the download's progress on the UI thread.
 */
public final class ProgressUpdater implements Runnable {
    public final MainActivity activity;
    public final int percent;

    public ProgressUpdater(MainActivity activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public final void run() {
        this.activity.progressBar.setProgress(this.percent);
        this.activity.statusText.setText(this.activity.getString(R.string.status_downloading, this.percent));
    }
}
