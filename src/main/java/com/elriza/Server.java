/*
 * Embedded HTTP server that reads every request path as a speech command: it parses text, language
 * and volume from the path, speaks the text on the device and answers with an HTML page echoing
 * the values. The constructor starts listening immediately, and set_context must then be called to
 * create the speech engine that serve uses.
 */
package com.elriza;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

public class Server extends NanoHTTPD {

    public Context context;
    private TTS tts;

    public void set_context(Context con) {
        context = con;
        tts = new TTS(context);
    }

    public Server(int port) throws IOException {
        super(port);
        start();
    }

    /**
     * Splits on "_" keeping empty parts: "en" gives language only, "en_US" gives language and
     * country, "sr_RS_#Latn" drops the part after "#", and "de_DE_POSIX" keeps a variant.
     */
    public static Locale locale_from_string(String locale) {
        String parts[] = locale.split("_", -1);
        if(parts.length == 1) return new Locale(parts[0]);
        else if(parts.length == 2
                || (parts.length == 3 && parts[2].startsWith("#")))
            return new Locale(parts[0], parts[1]);
        else return new Locale(parts[0], parts[1], parts[2]);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Parameters are taken from the path itself, not a query string:
        // "/text=hi&lang=en_US&vol=5" becomes three "&"-separated pieces. A text that itself
        // contains "&" yields more pieces and gets the error page.
        final String uri_str_wo_slash = session.getUri().substring(1);
        final String[] uri_str_arr = uri_str_wo_slash.split("&");

        final String google_play_badget = "<a href='https://play.google.com/store/apps/details?id=com.elriza&utm_source=global_co&utm_medium=prtnr&utm_content=Mar2515&utm_campaign=PartBadge&pcampaignid=MKT-Other-global-all-co-prtnr-py-PartBadge-Mar2515-1'><img height=\"77\" width=\"200\" alt='Get it on Google Play' src='https://play.google.com/intl/en_us/badges/images/generic/en_badge_web_generic.png'/></a>";
        final String app_infos = "<p><b>Text to Speech (TTS) App by Sample Studio</b><br><br> For any questions or comment please contact me at  <a href=\"mailto:contact@speech-service.example\">contact@speech-service.example</a><br><br> Sincerely <br> Alex</p>";

        String answer;

        // expect exactly three parameters: text, lang, vol
        if (uri_str_arr.length == 3) {
            // check for parameter names
            if (!uri_str_arr[0].substring(0, 5).equals("text="))
                answer = "<html><body><h1>error\n</h1><p>parameter error(text)</p></body></html>";
            else if (!uri_str_arr[1].substring(0, 5).equals("lang="))
                answer = "<html><body><h1>error\n</h1><p>parameter error(lang)</p></body></html>";
            else if (!uri_str_arr[2].substring(0, 4).equals("vol="))
                answer = "<html><body><h1>error\n</h1><p>parameter error(vol)</p></body></html>";
            // all parameter are in order
            else {
                // Values start right after the fixed prefixes checked above: 5 characters for
                // text= and lang=, 4 for vol=.
                final String msg = uri_str_arr[0].substring(5);
                final String lang = uri_str_arr[1].substring(5);
                final String vol = uri_str_arr[2].substring(4);

                // set the requested language
                int lang_result = tts.tts.setLanguage(locale_from_string(lang));
                // A language the engine lacks, or has no data for, falls back to the device's
                // default locale.
                if (lang_result == TextToSpeech.LANG_MISSING_DATA || lang_result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    // fallback on device locale
                    tts.tts.setLanguage(Locale.getDefault());
                }

                // tts speak parameter (volume)
                final HashMap<String, String> ttsparams = new HashMap<String, String>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Volume is given in tenths: vol=5 becomes 0.5, and vol=10 becomes full volume
                    // 1.0.
                    ttsparams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(Integer.valueOf(vol) / 10f));
                }

                // QUEUE_FLUSH drops whatever is still being spoken, so each new request interrupts
                // the previous one.
                tts.tts.speak(msg, TextToSpeech.QUEUE_FLUSH, ttsparams);
                // Echoed values are HTML-encoded before going into the page.
                answer = "<html><body><h1>OK\n</h1><p>Text: " + TextUtils.htmlEncode(msg) + "<br>Language: " + TextUtils.htmlEncode(lang) + "<br>Volume: " + TextUtils.htmlEncode(vol) + "</p>"
                        + "<hr>" + app_infos + google_play_badget
                        + "</body></html>";
            }

        } else {
            answer =
                    "<html><body><h1>error\n</h1><p>parameters error</p>" +
                            "<hr>"+app_infos + google_play_badget +
                            "</body></html>";
        }

        return newFixedLengthResponse(answer);
    }

}
