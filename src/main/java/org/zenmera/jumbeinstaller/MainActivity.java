/*
 * Drives the installer screen. On create it compares the SHA-256 fingerprints of the app's signing
 * certificates with one fixed value; with no match it shows a tampered status with only the remove
 * button. Otherwise it registers installReceiver for install and uninstall status broadcasts and
 * calls startCheck, which queues ActivityTask on a single-thread executor. proceedWithInstall
 * either opens the unknown-sources setting or calls startDownload, which queues PayloadTask with
 * updateInfo on the same executor, and onResume continues once permission is granted. The failure
 * methods reset the buttons for a retry, and onDestroy unregisters the receiver and stops the
 * executor.
 */
package org.zenmera.jumbeinstaller;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityClickListener;
import unnamed.ActivityTask;
import unnamed.BaseActivity;
import unnamed.ContextHelper;
import unnamed.PayloadTask;
import unnamed.RootViewListener;
import unnamed.SignatureUtils;
import unnamed.StatusReceiver;
import unnamed.UpdateInfo;
import unnamed.ViewSupport;

public class MainActivity extends BaseActivity {

    public TextView statusText;
    public TextView detailText;
    public ProgressBar progressBar;
    public Button actionButton;
    public Button removeButton;
    /**
     * Stays null until set elsewhere; showCheckFailure clears it, and proceedWithInstall starts a
     * new check instead of downloading while it is null.
     */
    public UpdateInfo updateInfo;
    /**
     * Set only after the signature check passes, so onDestroy never unregisters a receiver that
     * was never registered.
     */
    public boolean receiverRegistered;
    /**
     * Set when the install permission was missing, so onResume continues the download only after
     * the user returns from settings.
     */
    public boolean awaitingInstallPermission;

    /**
     * One thread runs the check and the download in order, off the UI thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final StatusReceiver installReceiver = new StatusReceiver(1, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View root = findViewById(android.R.id.content);
        RootViewListener listener = new RootViewListener();
        ViewSupport.attachListener(root, listener);

        statusText = findViewById(R.id.status_text);
        detailText = findViewById(R.id.detail_text);
        progressBar = findViewById(R.id.progress);
        actionButton = findViewById(R.id.action_button);
        removeButton = findViewById(R.id.remove_button);
        removeButton.setOnClickListener(new ActivityClickListener(this, 5));

        // Only continue when the app is signed with the expected certificate
        boolean signed = false;
        try {
            ArrayList<Signature> systemSigs = SignatureUtils.getSignatures(this);
            for (Signature sig : systemSigs) {
                // Each certificate is hashed and written as uppercase hex, two characters per
                // byte; for example the byte -1 becomes "FF" because b & 0xFF gives 255.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(sig.toByteArray());
                StringBuilder hexBuilder = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    hexBuilder.append(String.format("%02X", b & 0xFF));
                }
                // Case is ignored in the comparison, and the first matching certificate ends the
                // loop.
                if ("24031018F838BE5EDD9EFEF0444CDB94DD344CA7E66D6EA027E692F5C95C1F03".equalsIgnoreCase(hexBuilder.toString())) {
                    signed = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        // An exception in the signature lookup or hashing leaves signed false, so it also ends on
        // the tampered screen, with no receiver registered and no check started.
        if (!signed) {
            statusText.setText(R.string.status_tampered);
            detailText.setText("");
            actionButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            return;
        }

        IntentFilter filter = new IntentFilter("org.zenmera.jumbeinstaller.INSTALL_STATUS");
        filter.addAction("org.zenmera.jumbeinstaller.UNINSTALL_STATUS");
        // On Android 13 and later registration goes through ContextHelper; older versions call
        // registerReceiver directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextHelper.registerReceiver(this, installReceiver, filter);
        } else {
            registerReceiver(installReceiver, filter);
        }
        receiverRegistered = true;

        startCheck();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Below Android O there is no per-app install permission, so the flag alone is enough
        // there; a download starts only if updateInfo is still set.
        if (awaitingInstallPermission
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || getPackageManager().canRequestPackageInstalls())) {
            awaitingInstallPermission = false;
            if (updateInfo != null) {
                startDownload();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(installReceiver);
        }
        // shutdownNow interrupts a running check or download and drops queued tasks, so neither
        // keeps running after the activity is gone.
        executor.shutdownNow();
    }

    /**
     * Disables the action button and hides the remove button and progress bar before queueing
     * ActivityTask with code 0; showCheckFailure re-enables the button on failure.
     */
    public final void startCheck() {
        actionButton.setEnabled(false);
        removeButton.setVisibility(View.GONE);
        setProgressVisible(false);
        statusText.setText(R.string.status_checking);
        detailText.setText("");

        executor.execute(new ActivityTask(this, 0));
    }

    public final void showCheckFailure() {
        updateInfo = null;
        statusText.setText(R.string.status_check_failed);
        actionButton.setText(R.string.button_retry);
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new ActivityClickListener(this, 4));
    }

    /**
     * When installs from this app aren't allowed, it sets awaitingInstallPermission and opens the
     * unknown-sources page for this package, leaving onResume to call startDownload.
     */
    public final void proceedWithInstall() {
        if (updateInfo == null) {
            startCheck();
            return;
        }
        boolean canInstall = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || getPackageManager().canRequestPackageInstalls();
        if (!canInstall) {
            awaitingInstallPermission = true;
            detailText.setText(R.string.status_need_unknown_sources);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            return;
        }
        startDownload();
    }

    /**
     * Resets the bar to 0 and formats the downloading status with 0 before PayloadTask with code 1
     * runs on the current updateInfo.
     */
    public final void startDownload() {
        actionButton.setEnabled(false);
        removeButton.setVisibility(View.GONE);
        detailText.setText("");
        setProgressVisible(true);
        progressBar.setProgress(0);
        statusText.setText(getString(R.string.status_downloading, 0));
        PayloadTask task = new PayloadTask(this, 1, updateInfo);
        executor.execute(task);
    }

    /**
     * Deletes the cached jumbe-update.apk so a retry starts without the old file, then wires the
     * retry button to code 1 and shows the remove button.
     */
    public final void showInstallFailure(String message) {
        File apk = new File(getCacheDir(), "jumbe-update.apk");
        if (apk.exists()) apk.delete();
        setProgressVisible(false);
        statusText.setText(getString(R.string.status_install_failed, message));
        actionButton.setText(R.string.button_retry);
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new ActivityClickListener(this, 1));
        detailText.setText(R.string.done_hint);
        removeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does the same cleanup as showInstallFailure but shows a fixed string resource and wires the
     * retry button to code 2.
     */
    public final void showErrorStatus(int messageRes) {
        File apk = new File(getCacheDir(), "jumbe-update.apk");
        if (apk.exists()) apk.delete();
        setProgressVisible(false);
        statusText.setText(messageRes);
        actionButton.setText(R.string.button_retry);
        actionButton.setEnabled(true);
        actionButton.setOnClickListener(new ActivityClickListener(this, 2));
        detailText.setText(R.string.done_hint);
        removeButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, unlike GONE, so hiding it does not shift the
     * views around it.
     */
    public final void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static final int READY_STATE = 0;
}
