/*
 * Checks toni_helper's static helpers: hex digests by algorithm name, byte-exact file copy, and
 * reading a stream into one string. It also checks the order in which is_eu consults SIM country,
 * network country and time zone. Files live in a TemporaryFolder that is removed after each test,
 * and the default time zone is restored so other tests are unaffected.
 */
package com.elriza;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class toni_helperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encode_gives_the_hex_digest_of_the_method() {
        // The algorithm name is passed through, and the result is lower-case hex, two digits per
        // byte.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", toni_helper.encode("abc", "MD5"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", toni_helper.encode("abc", "SHA-256"));
    }

    @Test
    public void copy_file_copies_every_byte_and_a_stream_is_read_line_by_line() throws Exception {
        byte[] data = new byte[3000];
        // A seeded Random gives the same 3000 bytes on each run, so a failure reproduces.
        new Random(1).nextBytes(data);
        File src = folder.newFile(), dst = folder.newFile();
        Files.write(src.toPath(), data);
        toni_helper.copy_file(src, dst);
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));

        // Line breaks are dropped, not kept, so two lines join as "firstsecond".
        assertEquals("firstsecond", toni_helper.getStringFromInputStream(new ByteArrayInputStream("first\nsecond\n".getBytes())));
    }

    @Test
    public void is_eu_by_sim_then_network_then_time_zone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            phone.setSimCountryIso("us");
            phone.setNetworkCountryIso("fr");
            // With a CDMA phone, the network country "fr" is ignored, and a "us" SIM plus a New
            // York zone give false; switching to GSM lets the same "fr" count.
            phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
            assertFalse(toni_helper.is_eu(main));
            phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
            assertTrue(toni_helper.is_eu(main));

            phone.setNetworkCountryIso("us");
            // A European SIM counts even when the network says "us".
            phone.setSimCountryIso("de");
            assertTrue(toni_helper.is_eu(main));

            phone.setSimCountryIso("us");
            // With SIM and network both "us", the time zone alone decides.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertTrue(toni_helper.is_eu(main));
            // a zone too short to tell counts as EU, for safety
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertTrue(toni_helper.is_eu(main));
        } finally {
            // TimeZone.setDefault changes the whole JVM, so the old zone is put back even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

}
