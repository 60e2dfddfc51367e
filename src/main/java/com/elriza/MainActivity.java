/*
 * Lets the user type text, speak it aloud, and append it to a saved list in the default
 * SharedPreferences. A menu opens the saved-texts, Iptts and settings screens. onCreate calls
 * init, which wires both buttons. The TTS object made there lives until onDestroy shuts its engine
 * down, so speaking works only between those two calls.
 */
package com.elriza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

public class MainActivity extends AppCompatActivity {

    EditText main_text;
    private TTS tts;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // There is one TTS per activity instance, and the speak handler below reaches it through
        // this field.
        tts = new TTS(this);

        main_text = findViewById(R.id.main_text);
        // text handed on from the saved screen
        String text = getIntent().getStringExtra("text");
        // Only an intent carrying the "text" extra, as the saved screen sends, pre-fills the
        // field; a plain launch leaves it empty.
        if (text != null)
            main_text.setText(text);

        findViewById(R.id.speak_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops whatever is still being spoken, so a second tap restarts with
                // the current text instead of queueing behind it.
                tts.tts.speak(main_text.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Appends to the stored string, starting from "" when nothing is saved: with "fav" =
        // "Hello world;", saving "Good; night" stores "Hello world;Good, night;". commit writes
        // before the handler returns, and a repeated text is appended again.
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favourites: texts each followed by ";", so a ";" in a text is saved as ","
                sp.edit().putString("fav", sp.getString("fav", "") + main_text.getText().toString().replace(";", ",") + ";").commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine held since init; the speak button must not be used after
        // this.
        tts.tts.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        int id = item.getItemId();

        if (id == R.id.menu_saved) {
            startActivity(new Intent(this, SavedActivity.class));
            consumed = true;
        } else if (id == R.id.menu_iptts) {
            startActivity(new Intent(this, IpttsActivity.class));
            consumed = true;
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            consumed = true;
        } else {
            // Any other item goes to super, whose result decides whether the event counts as
            // consumed.
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

}
