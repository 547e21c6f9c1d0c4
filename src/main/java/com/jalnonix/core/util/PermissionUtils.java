/*
 * Checks, requests and handles results for the camera and storage permissions. Requests use code 1
 * for storage and code 2 for camera, and onPermissionResult branches on those same codes to pick
 * its messages. When a request is denied, it shows a dialog leading to the app's system settings
 * if the user can no longer be asked, and a toast otherwise. Request methods come in activity and
 * fragment forms, so the result reaches whichever one made the request.
 */
package com.jalnonix.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

public class PermissionUtils {

    /**
     * Finds the first entry equal to the permission and returns its result; a permission not in
     * the list counts as not granted. results must be at least as long as permissions.
     */
    public static boolean isPermissionGranted(String permission, String[] permissions, int[] results) {
        int pos = -1;
        for (int i=0;i<permissions.length;i++) {
            String listed = permissions[i];
            if (listed.equals(permission)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return false;
        }
        int result = results[pos];
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        int check = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return check == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether a rationale should be shown for the permission; false after a "Do Not Ask Again" rejection.
     */
    public static boolean shouldShowRationale(String permission, Activity obj) {
        return ((Activity) obj).shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Returns true only when the dialog was shown: from API 23, when no rationale is due, which is
     * the case after a permanent denial. Before API 23, or when a rationale may still be shown, it
     * returns false so the caller falls back to a toast.
     */
    private static boolean showSettingsRedirectIfDenied(String permission, Activity obj, String message) {
        if (obj == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRationale(permission, (Activity) obj)) {
            return false;
        }
        Activity activity = (Activity) obj;
        String title = activity.getResources().getString(R.string.Atencion);
        String positive = activity.getString(R.string.button_go_to_configuration);
        String negative = activity.getString(R.string.Cancelar);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), (String) null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        };
        // The negative button has no listener, so it only dismisses the dialog.
        DialogUtils.showDialog(title, message, activity, positive, listener, negative, null);
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        int check = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return check == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when the first result for code 1 or 2 is granted; only the first
     * permission is inspected. A denial shows the settings dialog or else a toast, and an unknown
     * code returns false with no UI. Empty arrays, as in an interrupted request, lead straight to
     * the toast.
     */
    public static boolean onPermissionResult(Activity obj, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (permissions.length > 0) {
                Activity activity = (Activity) obj;
                if (activity != null && PermissionUtils.showSettingsRedirectIfDenied(permissions[0], (Activity) obj, activity.getString(R.string.message_need_permission_file_manual))) {
                    return false;
                }
            }
            Activity activity = (Activity) obj;
            if (activity != null) {
                DialogUtils.showLongToastRes(activity, R.string.we_need_storage_permission);
            }
            return false;
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (permissions.length > 0) {
                Activity activity = (Activity) obj;
                if (activity != null && PermissionUtils.showSettingsRedirectIfDenied(permissions[0], (Activity) obj, activity.getString(R.string.message_need_permission_camera_manual))) {
                    return false;
                }
            }
            Activity activity = (Activity) obj;
            if (activity != null) {
                DialogUtils.showLongToastRes(activity, R.string.we_need_camera_permission);
            }
            return false;
        }
        return false;
    }

    public static void requestCameraPermission(Activity obj) {
        if (hasCameraPermission((Context) obj) == false) {
            Activity activity = (Activity) obj;
            // The explanation toast appears only when a rationale is due, and the request is made
            // either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                DialogUtils.showLongToastRes(activity, R.string.we_need_camera_permission);
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 2);

        }
    }

    public static void requestCameraPermissionFromFragment(Fragment fragment) {
        if (hasCameraPermission(fragment.getContext()) == false) {
            // Requesting through the fragment sends the result to the fragment's own
            // onRequestPermissionsResult.
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
        }

    }

    public static void requestStoragePermission(Activity obj) {
        if (hasStoragePermission((Context) obj) == false) {
            Activity activity = (Activity) obj;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
    }

    public static void requestStoragePermissionFromFragment(Fragment fragment) {
        if (hasStoragePermission(fragment.getContext()) == false) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

}
