/*
 * Writes analytics events to logcat: initSdk logs only the app key, and customEvent adds the game
 * id and stored uid to each event before logging its JSON text.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.model.SPModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Analytics: there is no analytics URL, so every event goes to the log (tag "AnalysisLog"). */
public class AnalysisLogUtils {
    private static final String TAG = "AnalysisLog";

    public static void initSdk(String appKey, Context context, Activity activity) {
        Log.i(TAG, "initSdk appKey=" + appKey);
    }

    /**
     * The caller's JSONObject is changed in place, and any gameId or uid it already held is
     * overwritten.
     */
    public static void customEvent(JSONObject event, Context context, Activity activity) {
        try {
            event.put("gameId", Globals.GAME_ID);
            event.put("uid", SPModel.getUid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, event.toString());
    }
}
