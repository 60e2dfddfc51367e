// Stand-in for the Android support library's AppCompatActivity, which no registry reached here serves:
// only the members that the app calls, handed on to the framework's Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Returns the framework ActionBar, unlike the support library, whose method returns its own
     * ActionBar class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

}
