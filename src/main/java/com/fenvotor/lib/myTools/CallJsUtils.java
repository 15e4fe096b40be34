/*
 * Turns a callback code and a result object into one onNativeCallback script line and hands its
 * evaluation to the game thread.
 */
package com.fenvotor.lib.myTools;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.fenvotor.club.AppActivity;
import com.google.gson.Gson;

/**
 * Answers the game's script: calls its callback function with the callback code and the result
 * object's fields as JSON.
 */
public class CallJsUtils {
    private static final Gson GSON = new Gson();

    /**
     * @param activity the caller's AppActivity; may be null, the callback is delivered anyway
     * @param cbCode the code the script passed in, handed back first
     * @param result an object whose fields become the script's second argument
     */
    public static void callJsWithFunctionCode(AppActivity activity, int cbCode, Object result) {
        // Built here, before the hand-off, so the queued task carries fixed text even if result
        // changes later; Gson writes a null result as null.
        final String script = "onNativeCallback(" + cbCode + ", " + GSON.toJson(result) + ");";
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString(script));
    }
}
