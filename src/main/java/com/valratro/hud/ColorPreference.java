/*
 * Makes a list preference store its chosen value as an int, parsing it on save and turning it back
 * into a string on read so the list still marks the current entry.
 */
package com.valratro.hud;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The "selectCOLOR" list. Its entry values are ARGB colours written as decimal ints, and the
 * chosen one is stored with putInt, since MainActivity reads it with getInt.
 */
public class ColorPreference extends ListPreference {
    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // For example the entry "-14575885" is stored as the int 0xff2196F3.
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // 0, the value MainActivity treats as no colour chosen, matches no entry.
        return String.valueOf(getPersistedInt(0));
    }
}
