/*
 * Drives the Iptts screen through the real menus and settings. The port typed into the settings
 * dialog decides the URL shown and where GlobalServer listens. The start button toggles the
 * server, its ongoing notification and the button's look together. The helpers here are reused by
 * SavedActivityTest and ServerTest. GlobalServer is static, so the @After hook stops any server
 * left running, keeping one test's server from leaking into the next.
 */
package com.elriza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IpttsActivityTest {

    // a screen opened from the main screen's menu
    static <T extends Activity> T open(int menu_item, Class<T> screen) {
        // Each call builds a fresh MainActivity; the screen is then built from the intent its menu
        // click actually started, so the menu wiring is tested too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menu_item);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // the port typed into the settings screen's port dialog
    static void set_port(String port) {
        SettingsActivity settings = open(R.id.menu_settings, SettingsActivity.class);
        // Clicks position 0 of the preference screen, so the port preference must stay the first
        // entry for this helper to reach its dialog.
        settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(port);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the OK click posted, so nothing is still pending
        // when the next screen reads the setting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int free_port() throws IOException {
        // Port 0 makes the system pick a free port; the socket closes on return so the server can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String get(int port, String path) throws IOException {
        // The page comes back with its line breaks removed, because getStringFromInputStream joins
        // the lines.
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
        // A bare "/" has no parameters, so a "parameters error" page proves the server answers on
        // the chosen port.
        assertTrue(get(port, "/").contains("parameters error"));

        // Ports 0 and 70000 lie outside the valid range, and both must show 8080.
        for (String wrong : new String[]{"0", "70000"}) {
            set_port(wrong);
            assertTrue(url(open(R.id.menu_iptts, IpttsActivity.class)).startsWith("http://0.0.0.0:8080/"));
        }
    }

    // the button's text and background, and the server, in one state
    static void assert_service(Button button, boolean running) {
        // Checks three things that must agree: GlobalServer's state, the button label and the
        // drawable the background was built from.
        assertEquals(running, GlobalServer.is_alive());
        assertEquals(button.getContext().getString(running ? R.string.ip_stop_service : R.string.ip_start_service), button.getText().toString());
        assertEquals(running ? R.drawable.button_kill : R.drawable.button, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void start_service_runs_the_server_with_an_ongoing_notification_and_stop_service_ends_both() throws Exception {
        set_port(String.valueOf(free_port()));
        IpttsActivity iptts = open(R.id.menu_iptts, IpttsActivity.class);
        Button button = iptts.findViewById(R.id.start_service_button);
        NotificationManager notifications = iptts.getSystemService(NotificationManager.class);
        assert_service(button, false);

        button.performClick();
        assert_service(button, true);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(iptts.getString(R.string.ip_notification_title), shadowOf(notification).getContentTitle());
        assertEquals(iptts.getString(R.string.ip_notification_text), shadowOf(notification).getContentText());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the server runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // A second, freshly opened screen must read the running state from GlobalServer rather
        // than from the first screen.
        assert_service((Button) open(R.id.menu_iptts, IpttsActivity.class).findViewById(R.id.start_service_button), true);

        button.performClick();
        assert_service(button, false);
        // Stopping also cancels the notification, leaving none posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void start_service_on_a_port_in_use_or_none_typed_says_so_and_stays_stopped() throws Exception {
        set_port(""); // falls back to 8080, held here unless another program holds it
        // Clearing GlobalServer's static server field through reflection puts it back to its state
        // before any server exists, since earlier tests may have made one.
        Field server = GlobalServer.class.getDeclaredField("server"); // none made yet, as when the app starts
        server.setAccessible(true);
        server.set(null, null);
        ServerSocket held = null;
        // Binding 8080 here makes sure the port is in use; a BindException means another program
        // holds it already, which serves the test just as well.
        try {
            held = new ServerSocket(8080);
        } catch (BindException taken) {
        }
        try {
            IpttsActivity iptts = open(R.id.menu_iptts, IpttsActivity.class);
            Button button = iptts.findViewById(R.id.start_service_button);
            button.performClick();
            assert_service(button, false);
            assertTrue(shadowOf(iptts.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
            TextView snackbar = iptts.findViewById(android.support.design.R.id.snackbar_text);
            // The failure is reported in the snackbar, whose text view is found by its
            // snackbar_text id.
            assertEquals(iptts.getString(R.string.ip_start_failed), snackbar.getText().toString());
        } finally {
            // The socket is released even when an assertion fails, so later tests can use 8080.
            if (held != null) held.close();
        }
    }

    @Test
    public void the_menu_copies_the_url_to_the_clipboard_and_home_goes_back() {
        IpttsActivity iptts = open(R.id.menu_iptts, IpttsActivity.class);
        // Copying places exactly the displayed URL as the clip's first item.
        shadowOf(iptts).clickMenuItem(R.id.menu_ip_clipboard);
        ClipboardManager clipboard = iptts.getSystemService(ClipboardManager.class);
        assertEquals(url(iptts), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView snackbar = iptts.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(iptts.getString(R.string.ip_clipboard_ok), snackbar.getText().toString());

        // The home item finishes the screen rather than starting another.
        shadowOf(iptts).clickMenuItem(android.R.id.home);
        assertTrue(iptts.isFinishing());
    }

}
