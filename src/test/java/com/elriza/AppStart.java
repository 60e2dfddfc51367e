/*
 * Starts the app the way the launcher would and prints the first screen's title, view tree and
 * options menu to standard output under Robolectric. start finds the launcher activity through the
 * package manager and builds it through its startup. print then walks the content view
 * recursively, indenting two spaces per level.
 */
package com.elriza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// The app's start: launches the launcher activity as Android does and prints what its screen shows.
// Run it with: mvn test -Dtest=AppStart
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Restricting the query to this package keeps it to this app's own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if no activity declares the launcher category.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through creation to a resumed, visible state, as a real start
        // would.
        Activity screen = Robolectric.buildActivity(activity, launch).setup().get();
        System.out.println("== " + screen.getTitle() + " (" + activity.getSimpleName() + ")");
        // android.R.id.content holds the inflated layout as its first child, so printing starts at
        // the layout's root.
        print(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0), "");
        Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++)
            System.out.println("menu: " + menu.getItem(i).getTitle());
    }

    private static void print(View view, String indent) {
        // TextView subclasses such as EditText and Button also print their text, plus the hint
        // only when one is set.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

}
