/*
 * Runs the HTTP server on a free port and checks its answers. Each request carries text, lang and
 * vol in its path and is spoken with QUEUE_FLUSH, in the requested language when that language is
 * available. Each request is also echoed back as an HTML page. Wrong names and wrong counts get
 * their own error pages. @Before starts the server through the Iptts screen's button and @After
 * stops it, so each test gets a fresh server.
 */
package com.elriza;

import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import static com.elriza.IpttsActivityTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private int port;

    @Before
    public void start_service() throws Exception {
        port = IpttsActivityTest.free_port();
        // Writing the port key directly skips the settings dialog that IpttsActivityTest drives.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preferences_server_port", String.valueOf(port)).commit();
        IpttsActivityTest.open(R.id.menu_iptts, IpttsActivity.class).findViewById(R.id.start_service_button).performClick();
    }

    @After
    public void stop_service() {
        GlobalServer.stop_server();
    }

    @Test
    public void each_request_speaks_its_text_in_its_language_and_answers_ok() throws Exception {
        // The shadow only accepts languages registered as available; without this, fr_FR would not
        // be set.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        // %20 in the path is decoded to a space before speaking.
        String page = get(port, "/text=Hello%20world&lang=fr_FR&vol=5");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Hello world", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
        assertTrue(page, page.contains("<h1>OK</h1><p>Text: Hello world<br>Language: fr_FR<br>Volume: 5</p>"));

        // xx_YY is not available, so the language stays at the default locale while the text is
        // still spoken.
        page = get(port, "/text=%3Cb%3EBye%3C/b%3E&lang=xx_YY&vol=10");
        assertEquals("<b>Bye</b>", shadowOf(tts).getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
        assertEquals(Locale.getDefault(), shadowOf(tts).getCurrentLanguage());
        // The page escapes the markup that was spoken raw.
        assertTrue(page, page.contains("Text: &lt;b&gt;Bye&lt;/b&gt;<br>"));
    }

    @Test
    public void a_wrong_parameter_answers_which_one_and_a_wrong_count_answers_parameters_error() throws Exception {
        // Each of the three names is checked, and the error page names the wrong one.
        assertTrue(get(port, "/txt=Hi&lang=en&vol=5").contains("<p>parameter error(text)</p>"));
        assertTrue(get(port, "/text=Hi&lng=en&vol=5").contains("<p>parameter error(lang)</p>"));
        assertTrue(get(port, "/text=Hi&lang=en&volume=5").contains("<p>parameter error(vol)</p>"));
        assertTrue(get(port, "/").contains("<p>parameters error</p>"));
        // Two parameters instead of three counts as a count error, not a name error.
        assertTrue(get(port, "/text=Hi&lang=en").contains("<p>parameters error</p>"));
    }

    @Test
    public void locale_from_string_splits_language_country_and_variant() {
        assertEquals(new Locale("en"), Server.locale_from_string("en"));
        assertEquals(new Locale("en", "US"), Server.locale_from_string("en_US"));
        assertEquals(new Locale("en", "US", "POSIX"), Server.locale_from_string("en_US_POSIX"));
        // A script suffix after "#" is dropped, leaving language and country.
        assertEquals(new Locale("sr", "RS"), Server.locale_from_string("sr_RS_#Latn"));
    }

}
