/*
 * Lists saved texts kept as one ";"-separated string under the "fav" preference, one tappable row
 * each. The list is rebuilt from the preference on every resume, so edits made elsewhere show up
 * on return. A tap opens MainActivity with the row's text in the "text" extra; a long press asks
 * for confirmation, rewrites the preference without that text and rebuilds the list.
 */
package com.elriza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SavedActivity extends AppCompatActivity {

    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Shows the up arrow that onOptionsItemSelected maps to Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        Log.i("DEBUG", "onResume");
        super.onResume();
        load_saved_text();
        center_snackbar(getResources().getString(R.string.menu_bottom));
    }

    private void load_saved_text() {
        // An unset preference gives "", which splits to one empty entry that the loop skips, so
        // the list comes out empty.
        String fav_string = sp.getString("fav", "");
        final String[] fav_array = fav_string.split(";");

        final LinearLayout fav_layout = findViewById(R.id.saved_parent_view);

        // Clearing first keeps repeated resumes and post-delete reloads from stacking duplicate
        // rows.
        fav_layout.removeAllViews();
        int gerade_ungerade_zahler = 0;

        for (int i = 0; i < fav_array.length; i++) {

            if (!fav_array[i].equals("")) {
                // Counts only non-empty entries so stripes alternate by visible row: for "a;;b", a
                // is row 1 (grey) and b is row 2 (white).
                gerade_ungerade_zahler++;
                final TextView textview = new TextView(this);
                textview.setText(fav_array[i]);
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                // Padding is in raw pixels, unlike the text size, which is in sp.
                textview.setPadding(18, 9, 18, 9);

                // alternate row backgrounds
                if (gerade_ungerade_zahler%2 == 0)
                    textview.setBackgroundResource(android.R.color.white);
                else
                    textview.setBackgroundColor(Color.parseColor("#EDEDED"));

                fav_layout.addView(textview);

                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the text back from the clicked view rather than from the loop
                        // variable.
                        final TextView tv = (TextView) v;
                        Intent i = new Intent(SavedActivity.this, MainActivity.class);
                        i.putExtra("text", tv.getText().toString());
                        startActivity(i);
                    }
                });

                textview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final TextView tv = (TextView)v;

                        AlertDialog.Builder adb = new AlertDialog.Builder(SavedActivity.this);
                        adb.setMessage(getResources().getString(R.string.menu_really_delete));
                        adb.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-reads the preference instead of using the array captured at
                                // load time, so the delete works on the current value.
                                String[] fav_array = sp.getString("fav", "").split(";");
                                String neu_array = "";

                                for (int i=0; i<fav_array.length; i++) {
                                    // Every entry equal to the row's text is dropped, duplicates
                                    // included; the rest are rejoined with a trailing ";", so
                                    // deleting a from "a;b;a;" gives "b;", and empty entries are
                                    // kept as a bare ";".
                                    if (!fav_array[i].equals(tv.getText().toString()))
                                        neu_array += fav_array[i]+";";
                                }

                                // commit writes synchronously, so the reload below already reads
                                // the new value.
                                sp.edit().putString("fav", neu_array).commit();
                                load_saved_text();
                            }
                        });
                        // Cancel does nothing beyond closing the dialog.
                        adb.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                        adb.show();
                        // Returning true consumes the long press so no click fires as well.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Same centred snackbar as on the IP screen, anchored to the list container.
     */
    void center_snackbar(String msg) {
        Snackbar mSnackbar = Snackbar.make(findViewById(R.id.saved_parent_view), msg, Snackbar.LENGTH_LONG);
        TextView mTextView = mSnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        mSnackbar.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

}
