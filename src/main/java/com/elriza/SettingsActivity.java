package com.elriza;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// the settings, kept in the default SharedPreferences
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry is stored under its key, such as "preferences_server_port".
        addPreferencesFromResource(R.xml.preferences);
    }

}
