/*
 * Screen that lets the user start or stop the shared speech server, shows the URL other devices
 * call to make this device speak, and keeps an ongoing notification up while the server runs. The
 * button's look and the service_button_stop flag are set from GlobalServer.is_alive on creation
 * and then flipped by each click, so the flag must stay in step with the server's real state. The
 * URL and the server both read the same port preference.
 */
package com.elriza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class IpttsActivity extends AppCompatActivity {

    TextView url_text;
    /**
     * True while the button acts as a stop button; it decides which branch onClick takes.
     */
    Boolean service_button_stop = false;
    /**
     * The same id is passed to notify and cancel, so the cancel removes exactly the notification
     * posted here.
     */
    int NOTIFICATION_ID = 987642;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptts);
        init();
    }

    void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        url_text = findViewById(R.id.url_text);
        set_url_text();

        final Button service_button = findViewById(R.id.start_service_button);

        // Re-syncs the button with a server that may already be running from an earlier visit to
        // this screen.
        if (GlobalServer.is_alive()) {
            service_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_kill));
            service_button.setText(getResources().getString(R.string.ip_stop_service));
            service_button_stop = true;
        } else {
            service_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
            service_button.setText(getResources().getString(R.string.ip_start_service));
            service_button_stop = false;
        }

        service_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!service_button_stop) {
                    // noticearea create

                    GlobalServer.start_server(sp, IpttsActivity.this);
                    // start_server only prints an IOException, so liveness is the only sign of
                    // failure; on failure the button stays in its start state.
                    if (!GlobalServer.is_alive()) {
                        center_snackbar(getResources().getString(R.string.ip_start_failed));
                        return;
                    }

                    service_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_kill));
                    service_button.setText(getResources().getString(R.string.ip_stop_service));
                    // The notification only goes up after the server is confirmed alive.
                    notification_creater();

                    service_button_stop = true;
                }
                else {
                    // noticearea kill

                    GlobalServer.stop_server();

                    // Stopping does not re-check liveness; the UI switches to the start state
                    // right after the stop call.
                    service_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
                    service_button.setText(getResources().getString(R.string.ip_start_service));
                    notification_killer();

                    service_button_stop = false;
                }
            }
        });

    }

    void set_url_text() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Only the Wi-Fi interface address is shown, in dotted form.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Same parsing and fallback as GlobalServer.start_server; both must agree or the shown URL
        // points at the wrong port. For example, a stored "0" gives 8080 in both.
        int port = 8080;

        try{
            port = Integer.valueOf(sp.getString("preferences_server_port", "8080"));
        } catch (Exception e) {
        }
        if (port <= 0 || port > 65535) {
            port = 8080;
        }

        // The braced parts are placeholders for the caller to replace; the server expects exactly
        // these three parameters in this order.
        String url = "http://"+ip+":"+String.valueOf(port)+"/text={TEXT}&lang={LANG_CODE}&vol={VOLUME}";
        url_text.setText(url);

    }

    private void notification_creater() {
        PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, IpttsActivity.class), 0);
        // Ongoing and not auto-cancelled, so it stays until notification_killer runs; tapping it
        // reopens this activity.
        Notification n = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.actionbar_speaker)
                .setContentTitle(getResources().getString(R.string.ip_notification_title))
                .setContentText(getResources().getString(R.string.ip_notification_text))
                .setContentIntent(pi)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, n);
    }

    private void notification_killer() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_iptts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        int id = item.getItemId();

        if (id == R.id.menu_ip_clipboard) {
            // Before Honeycomb only the older text clipboard exists; later versions take a
            // labelled plain-text clip.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(url_text.getText().toString());
            }
            else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("TTS IP URL", url_text.getText().toString());
                clipboard.setPrimaryClip(clip);
            }
            center_snackbar(getResources().getString(R.string.ip_clipboard_ok));

            consumed = true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Snackbar attached to the URL view with its message centred: text alignment from API 17,
     * horizontal gravity on older versions.
     */
    void center_snackbar(String msg) {
        Snackbar mSnackbar = Snackbar.make(url_text, msg, Snackbar.LENGTH_LONG);
        TextView mTextView = mSnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        mSnackbar.show();
    }

}
