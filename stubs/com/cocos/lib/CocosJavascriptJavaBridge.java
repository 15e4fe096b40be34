// Stand-in for the Cocos engine's script bridge: the engine can't be had here. There is no
// script engine to evaluate in, so each script line is logged under this class's name.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("CocosJavascriptJavaBridge", script);
    }
}
