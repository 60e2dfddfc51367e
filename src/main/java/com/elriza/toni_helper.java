/*
 * Loose collection of helpers used from activities: device checks, per-activity preference access,
 * hashing to hex, file and stream copying, permission calls and a guess at whether the user is in
 * a European region. Most are static, each works alone, and none keeps state between calls apart
 * from what it writes to preferences.
 */
package com.elriza;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

public class toni_helper {

///////////
// WEAR ///
///////////

    public boolean is_wear_app_installed(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean wear_installed;
        // getPackageInfo throws NameNotFoundException when the package is absent, which is the
        // only path to false.
        try {
            packageManager.getPackageInfo("com.google.android.wearable.app", PackageManager.GET_META_DATA);
            wear_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            wear_installed = false;
        }
        return wear_installed;
    }

    public static boolean is_tablet(Context context) {
        // Masks out the size bits of screenLayout; large and xlarge both count as tablet.
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    static void hide_keyboard(Activity act) {
        try {
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }
    }

    /**
     * getPreferences uses a file private to the calling activity, so a value saved from one
     * activity is not seen from another.
     */
    static String get_pref_string(Activity act, int mode, String key, String null_value) {
        return act.getPreferences(mode).getString(key, null_value);
    }

    static void save_pref_string(Activity act, int mode, String key, String value) {
        // commit writes synchronously before returning.
        act.getPreferences(mode).edit().putString(key, value).commit();
    }

    static int get_pref_int(Activity act, int mode, String key, int null_value) {
        return act.getPreferences(mode).getInt(key, null_value);
    }

    static void save_pref_int(Activity act, int mode, String key, int value) {
        act.getPreferences(mode).edit().putInt(key, value).commit();
    }

    static String encode(String input, String method) {

        // show available algorithms with Security.getAlgorithms("MessageDigest");

        MessageDigest md = null;
        try {
            // method is a standard digest name such as MD5 or SHA-256.
            md = MessageDigest.getInstance(method);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so the hash of non-ASCII input depends on
        // it.
        md.update(input.getBytes());

        byte byteData[] = md.digest();

        // convert the bytes to hex format
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) leaves exactly two: byte
            // 0x0A gives 266, "10a", then "0a"; byte -1 masks to 255, gives "1ff", then "ff".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();

    }

    static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    static void copy_file(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at the end of the stream, which ends the loop; chunks are at most 1024
        // bytes.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public int db_to_pixel(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero: 3 dp at density 1.5 is 4.5, returned as 4.
        return (int) (dp * scale);
    }

    // PERMISSIONS //
    static boolean permission_check(Activity act, String permission) {
        return (ContextCompat.checkSelfPermission(act, permission) == PackageManager.PERMISSION_GRANTED);
    }

    static void permission_request(Activity act, String permission) {
        // Uses request code 1; the toast shows immediately, not after the user answers the prompt.
        ActivityCompat.requestPermissions(act, new String[]{permission}, 1);
        toni_helper.toast(act, act.getResources().getString(R.string.misc_perm_try_again));
    }

    static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                // readLine strips line endings and nothing is added back, so "a\nb" returns "ab".
                // On an I/O error the text read so far is returned.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    // Closing the reader also closes the given stream.
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * The list includes the non-member codes marked below, and is_eu treats them all alike.
     */
    private enum EUCountry {
        AT, // Austria
        BE, // Belgium
        BG, // Bulgaria
        HR, // Croatia
        CY, // Cyprus
        CZ, // Czech Republic
        DK, // Denmark
        EE, // Estonia
        FI, // Finland
        FR, // France
        DE, // Germany
        GR, // Greece
        HU, // Hungary
        IE, // Ireland
        IT, // Italy
        LV, // Latvia
        LT, // Lithuania
        LU, // Luxembourg
        MT, // Malta
        NL, // Netherlands
        PL, // Poland
        PT, // Portugal
        RO, // Romania
        SK, // Slovakia
        SI, // Slovenia
        ES, // Spain
        SE, // Sweden
        GB, // United Kingdom

        GF, // French Guiana
        PF, // French Polynesia
        TF, // French Southern Territories

        EL,
        UK,

        // NOT EU COUNTRIES:
        ME, // Montenegro
        IS, // Iceland
        AL, // Albania
        RS, // Serbia
        TR, // Turkey
        MK;

        public static boolean contains(String test) {
            for (EUCountry c : EUCountry.values()) {
                // Compares against constant names ignoring case, so "de" and "DE" both match.
                if (c.name().equalsIgnoreCase(test)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Tries three sources in order and returns true at the first match: SIM country, network
     * country, then time zone. Any exception along the way, or a time zone ID under 10 characters
     * such as "UTC", also leads to true; false comes only when every check ran without error and
     * found no match, for example "America/New_York".
     */
    public static boolean is_eu(Activity activity) { // but also NON-EU countries
        boolean country_checker_not_find = false; // returns true for safety
        String name = "";

        // simCountry
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            name = tm.getSimCountryIso();
            // Length 2 filters out empty or odd results before the enum lookup.
            if ((name!=null) && (name.length() == 2) && EUCountry.contains(name.toUpperCase())) {
                Log.v("DEBUG", "is EU User (sim)");
                return true;
            }
        } catch (Exception e) { country_checker_not_find = true; }

        // networkCountry
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Network country is only read for phone types other than CDMA and none.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                name = tm.getNetworkCountryIso();
                if ((name != null) && (name.length() == 2) && EUCountry.contains(name.toUpperCase())) {
                    Log.v("DEBUG", "is EU User (network)");
                    return true;
                }
            }
        } catch (Exception e) { country_checker_not_find = true; }

        // timezone
        try {
            name = TimeZone.getDefault().getID().toLowerCase();
            if (name.length() >= 10) {
                // Matches IDs like "Europe/Berlin" by the substring "euro" after lowercasing.
                if (name.contains("euro")) {
                    Log.v("DEBUG", "is EU User (time)");
                    return true;
                }
            } else { country_checker_not_find = true; }
        } catch (Exception e) { country_checker_not_find = true; }

        if (country_checker_not_find) {
            Log.v("DEBUG", "is EU User (err)");
            return true;
        }

        return false;
    }

}
