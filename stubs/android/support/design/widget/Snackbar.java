// Stand-in for the Android design support library's Snackbar, which no registry reached here serves:
// only the members that the app calls. It shows its message in a bar at the bottom of the screen
// that holds the given view, and takes the bar away again after the given number of milliseconds.
package android.support.design.widget;

import android.graphics.Color;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {

    /**
     * This holds the milliseconds here. The design library's LENGTH_LONG is the code 0, which is
     * shown for 2750 ms.
     */
    public static final int LENGTH_LONG = 2750;

    private final ViewGroup screen;
    private final FrameLayout bar;
    private final int duration;

    private Snackbar(ViewGroup screen, CharSequence text, int duration) {
        this.screen = screen;
        this.duration = duration;
        bar = new FrameLayout(screen.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        TextView text_view = new TextView(screen.getContext());
        text_view.setId(R.id.snackbar_text);
        text_view.setTextColor(Color.WHITE);
        text_view.setPadding(24, 24, 24, 24);
        text_view.setText(text);
        bar.addView(text_view);
    }

    // the bar goes on the window's content view, the screen that holds the given view
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view.getRootView().findViewById(android.R.id.content), text, duration);
    }

    public View getView() {
        return bar;
    }

    public void show() {
        screen.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                screen.removeView(bar);
            }
        }, duration);
    }

}
