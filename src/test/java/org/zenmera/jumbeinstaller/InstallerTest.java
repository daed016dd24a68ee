/*
 * Robolectric tests of the installer flow against a local UpdateBucket server, whose URL is passed
 * through a system property before MainActivity is set up. Each test places builds under the
 * bucket's apk folder and starts the check with or without install permission. It then drives the
 * executor and main looper by hand through checking, downloading, installing and the status
 * broadcasts. The intro's Continue button and the tampered-certificate screen are covered too.
 */
package org.zenmera.jumbeinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bucket.UpdateBucket;
import unnamed.ContextHelper;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateBucket bucket;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startBucket() throws Exception {
        // The bucket serves files from the temporary folder's root.
        bucket = new UpdateBucket(folder.getRoot().toPath(), 0);
        // The property is set before the activity is set up, so it is already in place from
        // onCreate on.
        System.setProperty("jumbe.bucket.url", bucket.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopBucket() {
        // Some tests stop the server earlier themselves, to make a retry fail.
        bucket.server.stop(0);
    }

    private byte[] addBuild(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Builds are random bytes seeded by their size, so a given size always yields the same
        // content. The returned bytes let a test compare the downloaded file.
        new Random(size).nextBytes(bytes);
        // Builds go under apk/org.zenmera.linzi/ in the bucket root. The download failure test
        // deletes from this same path.
        Path file = folder.getRoot().toPath().resolve("apk/org.zenmera.linzi/" + name);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        return bytes;
    }

    /** Registers the status receiver as onCreate does behind the certificate check, then checks. */
    private void startCheck(boolean canInstall) throws Exception {
        // The filter takes both the install and the uninstall status actions.
        IntentFilter filter = new IntentFilter("org.zenmera.jumbeinstaller.INSTALL_STATUS");
        filter.addAction("org.zenmera.jumbeinstaller.UNINSTALL_STATUS");
        // The receiver is registered by hand because, right after setup, the activity leaves it
        // unregistered, as the tampered test asserts.
        ContextHelper.registerReceiver(activity, activity.installReceiver, filter);
        // Sets whether the shadow package manager reports permission to install packages. The last
        // test turns it off to reach the settings screen.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(canInstall);
        activity.startCheck();
        // After this wait the check has finished on the executor, but the result it posted to the
        // main looper has not yet run.
        waitForExecutor();
    }

    private void waitForExecutor() throws Exception {
        // Blocks until this empty task has run; the tests use it to wait out the tasks submitted
        // before it.
        activity.executor.submit(() -> { }).get();
    }

    /** Runs what the executor posted to the UI thread, then the task that this hands on. */
    private void settle() throws Exception {
        // The first idle runs the posted check result, which may submit the download. Waiting lets
        // that finish, and the second idle runs what it posted back, such as a failure status.
        shadowOf(Looper.getMainLooper()).idle();
        waitForExecutor();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendStatus(int status, Intent extras) {
        // The broadcast is limited to this package and carries the given extras plus the status.
        // Idling delivers it to the registered receiver.
        activity.sendBroadcast(new Intent("org.zenmera.jumbeinstaller.INSTALL_STATUS").setPackage(activity.getPackageName())
                .putExtras(extras).putExtra(PackageInstaller.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        // Reads the status line as plain text, for comparing with string resources.
        return activity.statusText.getText().toString();
    }

    @Test
    public void continueOnIntroStartsMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.continue_button).performClick();
        // The shadow records the started intent instead of launching it, so its component can be
        // checked.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unexpectedCertificateShowsTamperedAndRemoveUninstalls() {
        // Right after setup the activity shows the tampered status, with no detail, no action
        // button and no registered receiver.
        assertEquals(activity.getString(R.string.status_tampered), status());
        assertEquals("", activity.detailText.getText().toString());
        assertEquals(View.GONE, activity.actionButton.getVisibility());
        assertEquals(View.VISIBLE, activity.removeButton.getVisibility());
        assertFalse(activity.receiverRegistered);
        // The remove button's uninstall reaches the shadow package installer, which keeps the
        // status receiver it was given.
        activity.removeButton.performClick();
        assertNotNull(shadowOf(activity.getPackageManager().getPackageInstaller())
                .getLastUninstalledStatusReceiver(activity.getPackageName()));
    }

    private void assertDownloadsAndInstalls(byte[] expected) throws Exception {
        // Idling runs the check result, which starts the download on the executor, and the wait
        // lets the download and install finish.
        shadowOf(Looper.getMainLooper()).idle();
        waitForExecutor();
        // The download lands in the cache as jumbe-update.apk and must match the served bytes
        // exactly.
        assertArrayEquals(expected, Files.readAllBytes(new File(activity.getCacheDir(), "jumbe-update.apk").toPath()));
        // The first broadcast recorded by the application must carry the install status action.
        Intent committed = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("org.zenmera.jumbeinstaller.INSTALL_STATUS", committed.getAction());
        shadowOf(Looper.getMainLooper()).idle();
        // The success status is sent by hand to finish the flow.
        sendStatus(PackageInstaller.STATUS_SUCCESS, new Intent());
        assertEquals(activity.getString(R.string.status_installed), status());
        assertEquals(View.VISIBLE, activity.removeButton.getVisibility());
    }

    @Test
    public void checkTakesNewestBuildDownloadsItInRangesAndInstalls() throws Exception {
        // Builds 3, 12 and 7 are added out of order, next to a file that is not an apk. The check
        // must pick 12 by number: as text, "12" sorts before both "3" and "7".
        addBuild("org.zenmera.linzi-3.apk", 1000);
        // The newest build is 4 × 1024 × 1024 + 5000 = 4199304 bytes; by the test's name, it is
        // fetched in ranges.
        byte[] newest = addBuild("org.zenmera.linzi-12.apk", 4 * 1024 * 1024 + 5000);
        addBuild("org.zenmera.linzi-7.apk", 2000);
        addBuild("notes.txt", 10);
        startCheck(true);
        assertDownloadsAndInstalls(newest);
        assertEquals(12, activity.updateInfo.version);
    }

    @Test
    public void downloadsInOneStreamWithoutRanges() throws Exception {
        // With noRanges set, the same flow must still deliver the whole 300000-byte build.
        bucket.noRanges = true;
        byte[] build = addBuild("org.zenmera.linzi-5.apk", 300000);
        startCheck(true);
        assertDownloadsAndInstalls(build);
    }

    @Test
    public void checkThatFindsNothingFailsAndRetryChecksAgain() throws Exception {
        // With no builds in the bucket, the check finds nothing and ends on the check-failed
        // status.
        startCheck(true);
        settle();
        assertEquals(activity.getString(R.string.status_check_failed), status());
        // Stopping the server means the retry cannot reach the bucket either.
        bucket.server.stop(0);
        // Right after the click, before the executor runs, the status already shows checking.
        activity.actionButton.performClick();
        assertEquals(activity.getString(R.string.status_checking), status());
        settle();
        assertEquals(activity.getString(R.string.status_check_failed), status());
    }

    @Test
    public void failedDownloadShowsErrorAndLeavesNoFile() throws Exception {
        addBuild("org.zenmera.linzi-5.apk", 1000);
        startCheck(true);
        // The build is deleted after the check has found it but before its result runs, so the
        // download that follows fails.
        Files.delete(folder.getRoot().toPath().resolve("apk/org.zenmera.linzi/org.zenmera.linzi-5.apk"));
        settle();
        assertEquals(activity.getString(R.string.status_download_failed), status());
        // After the failure the action button is enabled for a retry, remove stays visible, and no
        // partial file is left in the cache.
        assertTrue(activity.actionButton.isEnabled());
        assertEquals(View.VISIBLE, activity.removeButton.getVisibility());
        assertFalse(new File(activity.getCacheDir(), "jumbe-update.apk").exists());
    }

    @Test
    public void installerStatusesAskTheUserOrShowTheFailure() throws Exception {
        // No build exists, so settle ends on a check failure; this test only needs the receiver
        // registered.
        startCheck(true);
        settle();
        Intent confirm = new Intent(PackageInstaller.ACTION_CONFIRM_INSTALL);
        // A pending-user-action status must start the confirmation intent it carries.
        sendStatus(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(PackageInstaller.ACTION_CONFIRM_INSTALL, shadowOf(activity).getNextStartedActivity().getAction());
        // A failure's message must appear inside the install-failed string.
        sendStatus(PackageInstaller.STATUS_FAILURE, new Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space"));
        assertEquals(activity.getString(R.string.status_install_failed, "no space"), status());
    }

    @Test
    public void withoutInstallPermissionAsksForItThenDownloadsOnResume() throws Exception {
        addBuild("org.zenmera.linzi-5.apk", 1000);
        // Without install permission, the activity sends the user to the unknown-sources settings
        // instead of downloading.
        startCheck(false);
        settle();
        assertEquals(activity.getString(R.string.status_need_unknown_sources), activity.detailText.getText().toString());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once permission is granted, a pause and resume starts the download, which shows 0
        // percent first.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.status_downloading, 0), status());
        // Waiting lets the started download finish before teardown stops the bucket.
        waitForExecutor();
    }
}
