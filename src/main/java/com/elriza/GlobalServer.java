/*
 * Keeps one Server in a static field so every activity shares it, and wraps start, stop and
 * liveness checks around it. start_server builds a server that listens at once, then gives it the
 * context its speech engine needs.
 */
package com.elriza;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

// this a class that can access from different activities
public class GlobalServer extends Application {

    // SERVER //
    private static Server server;

    public static Server get_server() { return server; }

    // create & start server
    public static void start_server(SharedPreferences sp, final Context context) {
        // The port preference is a string; text like "abc" or values like 70000 fall back to 8080.
        int port = 8080;
        try {
            port = Integer.valueOf(sp.getString("preferences_server_port", "8080"));
        } catch (NumberFormatException e) {
        }
        if (port <= 0 || port > 65535) {
            port = 8080;
        }
        try {
            server = new Server(port);
            server.set_context(context); // context for tts
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    // stop server
    public static void stop_server() {
        server.stop();
    }

    // server is running?
    public static boolean is_alive() {
        // Before the first start the field is null, which is reported as false.
        boolean is_alive = false;
        try {
            is_alive = server.isAlive();
        } catch(NullPointerException e) {
        }
        return is_alive;
    }

}
