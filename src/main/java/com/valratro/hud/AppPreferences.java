/*
 * Fills a PreferenceActivity from the preferences resource and keeps no state of its own; each
 * preference saves its value under its key when the user changes it.
 */
package com.valratro.hud;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen started by the Settings button. It shows R.layout.preferences, which holds every
 * key MainActivity reads from the default shared preferences.
 */
public class AppPreferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences);
    }
}
