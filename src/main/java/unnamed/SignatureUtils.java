/*
 * Reads this app's signing certificates from the package manager. It uses the signing-info API
 * from Android 9 on and the older signatures field before that. It returns them as a new list,
 * which is empty when none are reported.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class SignatureUtils {
    /**
     * The certificates this app is signed with, as the package manager reports them.
     */
    public static ArrayList<Signature> getSignatures(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            // signingInfo can be null; that case yields the empty list rather than a
            // NullPointerException.
            signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
        } else {
            signatures = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        }
        return signatures == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(signatures));
    }
}
