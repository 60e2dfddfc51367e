package com.elriza;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IpttsActivityTest {

    // a screen opened from the main screen's menu
    static <T extends Activity> T open(int menu_item, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menu_item);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // the port typed into the settings screen's port dialog
    static void set_port(String port) {
        SettingsActivity settings = open(R.id.menu_settings, SettingsActivity.class);
        settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(port);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int free_port() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String get(int port, String path) throws IOException {
        return toni_helper.getStringFromInputStream(new URL("http://127.0.0.1:" + port + path).openStream());
    }

    static String url(IpttsActivity iptts) {
        return ((TextView) iptts.findViewById(R.id.url_text)).getText().toString();
    }

    @After
    public void stop_server() {
        if (GlobalServer.is_alive()) GlobalServer.stop_server();
    }

    @Test
    public void the_port_set_in_the_settings_is_shown_and_served_and_a_wrong_one_falls_back_to_8080() throws Exception {
        int port = free_port();
        set_port(String.valueOf(port));
        IpttsActivity iptts = open(R.id.menu_iptts, IpttsActivity.class);
        assertEquals("http://0.0.0.0:" + port + "/text={TEXT}&lang={LANG_CODE}&vol={VOLUME}", url(iptts));
        iptts.findViewById(R.id.start_service_button).performClick();
        assertTrue(get(port, "/").contains("parameters error"));

        for (String wrong : new String[]{"0", "70000"}) {
            set_port(wrong);
            assertTrue(url(open(R.id.menu_iptts, IpttsActivity.class)).startsWith("http://0.0.0.0:8080/"));
        }
    }

}
