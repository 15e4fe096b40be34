/*
 * Calls both script-facing jobs while no activity exists and checks, from the bridge's log, that
 * each still answers the script with an error.
 */
package com.fenvotor.lib;

import static org.junit.Assert.assertEquals;

import com.fenvotor.lib.ChooseImage.ChooseImageHelper;
import com.fenvotor.lib.GoogleSignIn.GoogleSignInHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The jobs called before any AppActivity exists (surefire runs each test class in a JVM of its own). */
@RunWith(RobolectricTestRunner.class)
public class BeforeStartTest {
    @Test
    public void jobsAnswerTheScriptWithoutAnActivity() {
        ChooseImageHelper.chooseImage(1, "/tmp/picked.jpg", 0);
        GoogleSignInHelper.signIn(2);
        // The bridge logs one line per script in call order, so index 0 answers the picture
        // request and index 1 the sign-in; neither answer carries a path or token.
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge");
        assertEquals("onNativeCallback(1, {\"errorCode\":-1,\"errorMsg\":\"AppActivity not available\",\"imagePath\":\"\"});",
                scripts.get(0).msg);
        assertEquals("onNativeCallback(2, {\"errorCode\":-200,\"googleErrorCode\":0,"
                + "\"errorMsg\":\"GoogleSignInClient not initialized\",\"idToken\":\"\"});", scripts.get(1).msg);
    }
}
