/*
 * Wraps a speech engine, setting the device locale right after creation and again in onInit once
 * the engine reports anything but ERROR.
 */
package com.elriza;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TTS implements TextToSpeech.OnInitListener {

    TextToSpeech tts;

    public TTS(Context c) {
        tts = new TextToSpeech(c, this);
        tts.setLanguage(Locale.getDefault());
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.ERROR) {
            tts.setLanguage(Locale.getDefault());
        }

    }

}
