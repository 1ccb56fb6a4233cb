// Stand-in for the EasyPermissions library (not served): asks Android for runtime permissions
// through ActivityCompat or the support Fragment, and hands the answer to the host's
// PermissionCallbacks. A host is an Activity or a support Fragment.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    /** The request code the app settings screen is started with; the app checks for it. */
    private static final int SETTINGS_REQ_CODE = 16061;

    public interface PermissionCallbacks {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. Where Android advises a reason first, the rationale is shown and
     * the asking waits for its OK; its cancel counts as all of them denied.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || shouldShowRationale(host, perm);
        }
        if (!showRationale) {
            ask(host, requestCode, perms);
            return;
        }
        new AlertDialog.Builder(getActivity(host))
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /** Splits Android's answer into the granted and the denied permissions, and reports each part that is not empty. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        if (!(receiver instanceof PermissionCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * If one of the denied permissions may no longer be asked for ("never ask again"), shows the
     * rationale with a button to the app's settings screen, started for result with 16061, and
     * returns true. Otherwise returns false and shows nothing.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Object host, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              DialogInterface.OnClickListener negativeButtonOnClickListener,
                                                              List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            if (!shouldShowRationale(host, perm)) {
                final Activity activity = getActivity(host);
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                if (host instanceof Fragment) {
                                    ((Fragment) host).startActivityForResult(intent, SETTINGS_REQ_CODE);
                                } else {
                                    activity.startActivityForResult(intent, SETTINGS_REQ_CODE);
                                }
                            }
                        })
                        .setNegativeButton(negativeButton, negativeButtonOnClickListener)
                        .show();
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
    }

    private static void ask(Object host, int requestCode, String[] perms) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        }
    }

    private static Activity getActivity(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return (Activity) host;
    }
}
