/*
 * Finds, downloads and installs the newest numbered APK build of one fixed package from a bucket
 * listing. findLatestBuild reads the listing, picks the highest build number and returns an
 * UpdateInfo; downloadApk fetches its url into a single file in the cache directory. A HEAD probe
 * decides the download path: ranged 4 MiB chunks through downloadChunk when the server gives a
 * length and accepts byte ranges, otherwise whole-file attempts through downloadFile. Both paths
 * post progress percentages to the MainActivity held by the ActivityHolder on its UI thread.
 * installApk streams the finished file into a PackageInstaller session and commits it, and every
 * request goes through openConnection.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zenmera.jumbeinstaller.MainActivity;

public abstract class ApkUpdater {
    /**
     * The package name is quoted so its dots match literally, and group 1 captures the build
     * number; matches are found anywhere in the listing text, not only in whole names.
     */
    public static final Pattern APK_NAME_PATTERN = Pattern.compile(Pattern.quote("org.zenmera.linzi") + "-(\\d+)\\.apk");

    /**
     * Returns the downloaded file or throws; checked IOExceptions escape unchecked through
     * rethrowUnchecked, so callers see them even though the signature declares none. Blocks on
     * network I/O and on retry sleeps.
     */
    public static File downloadApk(Context context, UpdateInfo updateInfo, ActivityHolder activityHolder) {
        try {
            File file = new File(context.getCacheDir(), "jumbe-update.apk");
            // A stale or partial file from an earlier run is removed first so it never mixes into
            // this download; if it cannot be deleted the whole call fails.
            if (file.exists() && !file.delete()) {
                throw new IOException("Could not clear the previous download");
            }
            // Stays -1 unless the probe proves ranged download works, in which case it holds the
            // total byte count.
            long l = -1;
            // Chunked downloading is used only when the server reports a size and accepts byte ranges
            try {
                HttpURLConnection httpURLConnection = ApkUpdater.openConnection(updateInfo.url);
                httpURLConnection.setRequestMethod("HEAD");
                try {
                    int n = httpURLConnection.getResponseCode();
                    String acceptRanges = httpURLConnection.getHeaderField("Accept-Ranges");
                    long l2 = httpURLConnection.getContentLengthLong();
                    // All three must hold: status 200, a positive length (getContentLengthLong
                    // gives -1 when unknown) and Accept-Ranges equal to "bytes" in any case. A
                    // missing header or "none" keeps the single-download path.
                    boolean bl = n == HttpURLConnection.HTTP_OK && l2 > 0L && "bytes".equalsIgnoreCase(acceptRanges);
                    if (bl) {
                        l = l2;
                    }
                }
                finally {
                    httpURLConnection.disconnect();
                }
            }
            catch (IOException iOException2) {
                // fall back to a single download
            }
            if (l > 0L) {
                // One element shared across all chunks and retries, so downloadChunk posts a
                // percentage only when it beats every one posted before.
                int[] nArray = new int[]{-1};
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");){
                    // Empties the file so its final length counts only bytes written in this run.
                    randomAccessFile.setLength(0L);
                    long l3 = 0L;
                    while (l3 < l) {
                        // Chunk ends are inclusive. Example with l = 10,000,000: ranges 0-4194303,
                        // 4194304-8388607 and 8388608-9999999, so l6 is 4194304, 4194304 and
                        // 1611392.
                        long l4 = Math.min(l3 + 4194304L, l);
                        long l5 = l4 - 1L;
                        long l6 = l5 - l3 + 1L;
                        boolean bl = false;
                        IOException iOException4 = null;
                        for (int i = 1; i <= 5 && !bl; ++i) {
                            try {
                                // Each attempt seeks back to the chunk start, so bytes from a
                                // failed attempt are overwritten rather than appended.
                                randomAccessFile.seek(l3);
                                long l7 = ApkUpdater.downloadChunk(updateInfo.url, l3, l5, randomAccessFile, l, activityHolder, nArray);
                                // A stream that ends early counts as a failed attempt and is
                                // retried like any other IOException.
                                if (l7 != l6) {
                                    throw new IOException("Short chunk " + l3 + "-" + l5 + ": " + l7 + "/" + l6);
                                }
                                bl = true;
                                continue;
                            }
                            catch (IOException iOException5) {
                                iOException4 = iOException5;
                            }
                            // Backoff grows linearly: 1.5 s, 3 s, 4.5 s and 6 s after attempts one
                            // to four, with no wait after the fifth.
                            if (i >= 5) continue;
                            try {
                                Thread.sleep(1500 * i);
                            }
                            catch (InterruptedException interruptedException) {
                                // Restores the interrupt flag before turning the interruption into
                                // an IOException, so callers can still see it.
                                Thread.currentThread().interrupt();
                                throw new IOException("Download interrupted");
                            }
                        }
                        if (!bl) {
                            // Rethrows the last attempt's error.
                            throw iOException4 == null ? new IOException("Chunk download failed at " + l3) : iOException4;
                        }
                        l3 = l4;
                    }
                }
                // Final guard that the file holds exactly the length the HEAD probe advertised.
                if (file.length() != l) {
                    throw new IOException("Incomplete download: " + file.length() + " of " + l + " bytes");
                }
                return file;
            }
            // Fallback path: up to four whole-file attempts. Each restarts from byte zero because
            // downloadFile opens the file without append.
            IOException iOException = null;
            for (int i = 1; i <= 4; ++i) {
                try {
                    ApkUpdater.downloadFile(updateInfo, file, activityHolder);
                    return file;
                }
                catch (IOException iOException6) {
                    iOException = iOException6;
                    if (i >= 4) continue;
                    try {
                        Thread.sleep(1500 * i);
                    }
                    catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        throw new IOException("Download interrupted");
                    }
                }
            }
            // Once all four attempts fail, the partial file is removed before the last error is
            // thrown.
            file.delete();
            throw iOException == null ? new IOException("Download failed") : iOException;
        }
        catch (IOException exception) {
            // The type argument lets the compiler accept the throw; rethrowUnchecked always
            // throws, so this statement never completes normally.
            throw ApkUpdater.<RuntimeException>rethrowUnchecked(exception);
        }
    }

    /**
     * Overwrites the file with the full response body and fails on any status but 200. When the
     * length is unknown (-1) it posts no progress and skips the final length check.
     */
    public static void downloadFile(UpdateInfo updateInfo, File file, ActivityHolder activityHolder) throws IOException {
        HttpURLConnection httpURLConnection = ApkUpdater.openConnection(updateInfo.url);
        try {
            int n = httpURLConnection.getResponseCode();
            if (n != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + n + " downloading APK");
            }
            long l = httpURLConnection.getContentLengthLong();
            long l2 = 0L;
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 OutputStream outputStream = new FileOutputStream(file, false);){
                byte[] byArray = new byte[65536];
                int n2 = -1;
                int n3;
                while ((n3 = inputStream.read(byArray)) != -1) {
                    outputStream.write(byArray, 0, n3);
                    l2 += n3;
                    // The percentage reuses n3, which the loop condition sets again on each pass.
                    // Example: 3,276,800 of 6,553,600 bytes gives 50. Nothing is posted for an
                    // unknown length or an unchanged percent.
                    if (l <= 0L || n2 == (n3 = (int)(100L * l2 / l))) continue;
                    // The held activity is cast to MainActivity; any other type fails here with
                    // ClassCastException.
                    MainActivity mainActivity = (MainActivity)activityHolder.activity;
                    mainActivity.runOnUiThread(new ProgressUpdater(mainActivity, n3));
                    n2 = n3;
                }
                outputStream.flush();
            }
            if (l > 0L && l2 != l) {
                throw new IOException("Incomplete download: got " + l2 + " of " + l + " bytes");
            }
        }
        finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * The bucket base comes from the "jumbe.bucket.url" system property or the default. Returns
     * the highest build number with its download URL, or null when no name matches.
     */
    public static UpdateInfo findLatestBuild() throws IOException {
        String bucket = System.getProperty("jumbe.bucket.url", "https://updates.example/signal-bucket");
        HttpURLConnection httpURLConnection = ApkUpdater.openConnection(bucket + "?list-type=2&prefix=apk/org.zenmera.linzi/");
        String result = null;
        long l = -1;
        try {
            int n = httpURLConnection.getResponseCode();
            if (n != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + n + " listing bucket");
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();){
                byte[] byArray = new byte[8192];
                int nRead;
                while ((nRead = inputStream.read(byArray)) != -1) {
                    byteArrayOutputStream.write(byArray, 0, nRead);
                }
                // The whole body is buffered and decoded as UTF-8 before any matching.
                result = byteArrayOutputStream.toString("UTF-8");
            }
        }
        finally {
            httpURLConnection.disconnect();
        }
        Matcher matcher = APK_NAME_PATTERN.matcher(result);
        while (matcher.find()) {
            try {
                // The group holds digits only, so parsing fails only for numbers too large for a
                // long, and those names are skipped. Example: names ending -120.apk and -95.apk
                // leave l at 120.
                long l2 = Long.parseLong(matcher.group(1));
                if (l2 <= l) continue;
                l = l2;
                continue;
            }
            catch (NumberFormatException numberFormatException) {
                // skip names whose version number does not parse
            }
        }
        // Because l starts at -1, a build numbered 0 still counts as found.
        if (l < 0L) {
            return null;
        }
        // The URL is rebuilt from the bucket base and the chosen number, not copied from the
        // listing text.
        String url = bucket + "/apk/org.zenmera.linzi/org.zenmera.linzi-" + l + ".apk";
        return new UpdateInfo(l, url);
    }

    /**
     * Writes at the file's current position, which the caller sets with seek, and returns the byte
     * count. Only a 206 reply is accepted, so a server that answers 200 with the full body fails
     * the attempt instead of writing it into the chunk.
     */
    public static long downloadChunk(String url, long firstByte, long lastByte, RandomAccessFile randomAccessFile, long totalLength, ActivityHolder activityHolder, int[] lastPercent) throws IOException {
        HttpURLConnection httpURLConnection = ApkUpdater.openConnection(url);
        httpURLConnection.setRequestProperty("Range", "bytes=" + firstByte + "-" + lastByte);
        long written = 0L;
        try {
            int n = httpURLConnection.getResponseCode();
            if (n != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("Expected 206 for bytes " + firstByte + "-" + lastByte + ", got " + n);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();){
                byte[] byArray = new byte[65536];
                int n2;
                while ((n2 = inputStream.read(byArray)) != -1) {
                    randomAccessFile.write(byArray, 0, n2);
                    written += n2;
                    if (totalLength <= 0L) continue;
                    // Progress covers the whole file, not just this chunk. Example: firstByte
                    // 4194304, written 1048576, total 10,485,760 gives 50.
                    n2 = (int)((firstByte + written) * 100L / totalLength);
                    // Only strictly higher values are posted, so a retried chunk never makes the
                    // bar go backwards.
                    if (n2 <= lastPercent[0]) continue;
                    lastPercent[0] = n2;
                    MainActivity mainActivity = (MainActivity)activityHolder.activity;
                    mainActivity.runOnUiThread(new ProgressUpdater(mainActivity, n2));
                }
            }
        }
        finally {
            httpURLConnection.disconnect();
        }
        return written;
    }

    /**
     * Commit returns at once; the install outcome arrives later as a broadcast delivered only to
     * this app's package.
     */
    public static void installApk(Context context, File file) throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Ties the session to that package name, so an APK declaring a different package fails to
        // install.
        sessionParams.setAppPackageName("org.zenmera.linzi");
        int n = packageInstaller.createSession(sessionParams);
        try (PackageInstaller.Session session = packageInstaller.openSession(n);){
            // The file length is passed as the size of the written stream.
            try (OutputStream outputStream = session.openWrite("jumbe", 0L, file.length());
                 InputStream inputStream = new FileInputStream(file);){
                byte[] byArray = new byte[65536];
                int n2;
                while ((n2 = inputStream.read(byArray)) != -1) {
                    outputStream.write(byArray, 0, n2);
                }
                // Flushes the written bytes to storage before the stream closes and the session
                // commits.
                session.fsync(outputStream);
            }
            Intent intent = new Intent("org.zenmera.jumbeinstaller.INSTALL_STATUS").setPackage(context.getPackageName());
            int n3 = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag; a mutable intent lets
                // the installer add its status extras.
                n3 |= PendingIntent.FLAG_MUTABLE;
            }
            // The session id is the request code, so each session gets its own PendingIntent
            // instead of updating a shared one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, n, intent, n3);
            session.commit(pendingIntent.getIntentSender());
        }
    }

    /**
     * Returns an unconnected connection, so callers can still set the method and headers; it
     * connects when they ask for the response code.
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setInstanceFollowRedirects(true);
        httpURLConnection.setRequestProperty("Accept", "*/*");
        return httpURLConnection;
    }

    // Throws a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast to a type variable is erased, so the original throwable is thrown as is, not
        // wrapped.
        throw (T)throwable;
    }
}
