// Stand-in for the Android support library's ActivityCompat, which no registry reached here serves:
// only the member that the app calls, handed on to the framework's Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Calls the API 23 method directly, unlike the support library, which also handles older
     * versions.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

}
