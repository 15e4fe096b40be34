// Stand-in for the Cocos engine's CocosHelper: the engine can't be had here. Only the member
// that the project calls; with no game thread, the task runs at once on the caller's thread.
package com.cocos.lib;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
