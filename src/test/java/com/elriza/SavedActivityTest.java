/*
 * Checks the saved-texts screen against the "fav" string in the default preferences. It covers the
 * rows listed, their alternating backgrounds, and the hint shown on opening. It also checks that a
 * tap reopens a text on the main screen and that a long press deletes one after confirmation. Each
 * test writes "fav" first, so the screen opened through the main menu reads that exact value.
 */
package com.elriza;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.elriza.IpttsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * These are the same default preferences the app uses, so writes here are what SavedActivity
     * reads.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static String row(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i)).getText().toString();
    }

    @Test
    public void lists_each_saved_text_in_alternating_rows_and_a_tap_opens_it_on_the_main_screen() {
        // The empty piece between the two ";" gets no row: "one", "two" and "three" give 3 rows,
        // with "two" at index 1.
        sp.edit().putString("fav", "one;;two;three;").commit();
        SavedActivity saved = open(R.id.menu_saved, SavedActivity.class);
        LinearLayout rows = saved.findViewById(R.id.saved_parent_view);
        assertEquals(3, rows.getChildCount());
        assertEquals("two", row(rows, 1));
        // Backgrounds alternate from the first row: even rows get the constant colour and odd rows
        // get white.
        int[] colours = {0xFFEDEDED, Color.WHITE, 0xFFEDEDED};
        for (int i = 0; i < 3; i++)
            assertEquals(colours[i], ((ColorDrawable) rows.getChildAt(i).getBackground()).getColor());
        TextView hint = saved.findViewById(android.support.design.R.id.snackbar_text);
        // The hint appears in a snackbar as soon as the screen opens.
        assertEquals(saved.getString(R.string.menu_bottom), hint.getText().toString());

        rows.getChildAt(1).performClick();
        // The tap's intent carries the text as the "text" extra, which MainActivity's init puts
        // into the field.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals("two", ((EditText) main.findViewById(R.id.main_text)).getText().toString());
    }

    @Test
    public void a_long_press_deletes_exactly_that_text_on_ok_and_keeps_it_on_cancel() {
        sp.edit().putString("fav", "one;two;three;").commit();
        SavedActivity saved = open(R.id.menu_saved, SavedActivity.class);
        LinearLayout rows = saved.findViewById(R.id.saved_parent_view);

        rows.getChildAt(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(saved.getString(R.string.menu_really_delete), shadowOf(dialog).getMessage().toString());
        // Cancel must leave both the stored string and the rows unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's posted click handling before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one;two;three;", sp.getString("fav", ""));
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK removes only "two" and its ";", and the rows shrink in place, so "three" moves to
        // index 1.
        assertEquals("one;three;", sp.getString("fav", ""));
        assertEquals(2, rows.getChildCount());
        assertEquals("three", row(rows, 1));
    }

}
