/*
 * Exercises the main screen end to end: speaking, saving two texts, seeing them on the saved
 * screen, and the engine shutdown on destroy.
 */
package com.elriza;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void speaks_the_typed_text_saves_it_and_lists_it_on_the_saved_screen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = main.findViewById(R.id.main_text);

        field.setText("Hello world");
        main.findViewById(R.id.speak_button).performClick();
        // The last instance is the one made by this activity's init, since nothing else has
        // created one since setup.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Hello world", shadowOf(tts).getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());

        main.findViewById(R.id.save_button).performClick();
        field.setText("Good; night");
        // The second save appends; its ";" must come back as "," in the list.
        main.findViewById(R.id.save_button).performClick();

        shadowOf(main).clickMenuItem(R.id.menu_saved);
        Intent saved = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        SavedActivity list = Robolectric.buildActivity(SavedActivity.class, saved).setup().get();
        LinearLayout rows = list.findViewById(R.id.saved_parent_view);
        // Exactly two rows appear, one per saved text, with no row for the empty piece after the
        // final ";".
        assertEquals(2, rows.getChildCount());
        assertEquals("Hello world", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Good, night", ((TextView) rows.getChildAt(1)).getText().toString());

        // A separate activity is built and destroyed so that its TTS becomes the latest instance,
        // and its onDestroy must have shut that instance down.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

}
