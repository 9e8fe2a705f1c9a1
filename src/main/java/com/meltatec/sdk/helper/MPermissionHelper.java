/*
 * Checks a set of runtime permissions. For any still missing, it adds a headless RequestFragment
 * to the activity, which asks for them and reports back through Listener. request hands the
 * missing ones and the listener to the fragment's fields before the commit. The fragment asks in
 * onCreate and removes itself after the answer, or at once when it finds no listener.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request. The answer arrives through a headless fragment, so the activity
 * needs no onRequestPermissionsResult of its own.
 */
public class MPermissionHelper {

    private static final String FRAGMENT_TAG = "MPermissionHelper";
    /**
     * Lets the fragment ignore permission results that belong to another request.
     */
    private static final int REQUEST_CODE = 0x4d50;

    public interface Listener {

        void onGranted();

        /**
         * @param isDenyForever true when the system will not ask again ("don't ask again", or a
         *                      permission that cannot be granted at run time)
         */
        void onDenied(boolean isDenyForever);
    }

    /**
     * Calls onGranted at once when every permission is held. Otherwise shows rationaleTip as a
     * toast when showTip is true and asks the user for the missing permissions.
     */
    public static void request(Activity activity, String[] permissions, String rationaleTip, boolean showTip, Listener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, onGranted runs synchronously before request returns.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // Before Android 6 permissions are granted at install only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onDenied(true);
            return;
        }
        if (showTip && !TextUtils.isEmpty(rationaleTip)) {
            AceToast.show(rationaleTip);
        }
        OMLog.log("请求权限: " + missing);
        RequestFragment fragment = new RequestFragment();
        // Fields are set directly, before the commit, because the fragment reads them in onCreate.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        // commitAllowingStateLoss lets the request go ahead even after the activity saved its
        // state, instead of throwing.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks for the permissions once it is created and removes itself after the answer.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Plain fields, not saved in any Bundle, so a recreated fragment has them null.
         */
        private String[] permissions;
        private Listener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system has lost its request: it just goes away.
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Removed on every answer to this request code, granted or not.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean denyForever = false;
            // An empty grantResults, as when the request is interrupted, leaves granted and
            // denyForever false, so onDenied(false) is called.
            boolean granted = grantResults.length == permissions.length;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // After a denial, no rationale to show means the system will not ask again,
                    // and one such permission marks the whole answer forever denied. With two
                    // permissions, one denied with a rationale and one without, the listener gets
                    // onDenied(true).
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        denyForever = true;
                    }
                }
            }
            if (granted) {
                listener.onGranted();
            } else {
                listener.onDenied(denyForever);
            }
        }
    }
}
