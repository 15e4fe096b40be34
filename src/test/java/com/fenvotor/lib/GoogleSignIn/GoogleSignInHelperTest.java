/*
 * Runs sign-in as the script would: signIn(3) makes the activity start Google's sign-in screen,
 * the test answers it with an Intent in the form GoogleSignIn.getSignedInAccountFromIntent reads,
 * and the last line the bridge logged is compared. Success is followed by sign-out; a failure
 * status, a cancel and a missing token are each checked.
 */
package com.fenvotor.lib.GoogleSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvotor.club.AppActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInHelperTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Creating the activity also builds the app's sign-in client, without which the answer is
        // the not-initialized error.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Signs in from the script, answers Google's screen as the user, and returns the script line it gave. */
    private String signIn(int resultCode, Intent answer) {
        GoogleSignInHelper.signIn(3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Asserted so the answer fed back carries the client's own request code.
        assertEquals(GoogleSignInClient.REQUEST_CODE_SIGN_IN, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, answer);
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge");
        return scripts.get(scripts.size() - 1).msg;
    }

    @Test
    public void signsInThenOut() {
        assertEquals("onNativeCallback(3, {\"errorCode\":0,\"googleErrorCode\":0,\"errorMsg\":\"success\",\"idToken\":\"abc\"});",
                signIn(Activity.RESULT_OK, new Intent().putExtra("idToken", "abc")));
        GoogleSignInClient client = GoogleSignInClient.getRef();
        assertTrue(client.isSignedIn());
        assertEquals("abc", client.getCurrentToken());

        boolean[] completed = {false};
        // Tasks here are complete already and call listeners at once, so completed is set before
        // the next line.
        client.signOut(() -> completed[0] = true);
        assertTrue(completed[0]);
        assertFalse(client.isSignedIn());
        assertNull(client.getCurrentToken());
    }

    @Test
    public void reportsFailureCancelAndMissingToken() {
        // The status code goes through as googleErrorCode, paired with errorCode -202.
        assertEquals("onNativeCallback(3, {\"errorCode\":-202,\"googleErrorCode\":7,"
                        + "\"errorMsg\":\"Network error, please check your connection\",\"idToken\":\"\"});",
                signIn(Activity.RESULT_OK, new Intent().putExtra("statusCode", 7)));
        assertEquals("onNativeCallback(3, {\"errorCode\":-201,\"googleErrorCode\":0,"
                        + "\"errorMsg\":\"User cancelled sign-in\",\"idToken\":\"\"});",
                signIn(Activity.RESULT_CANCELED, null));
        // No extras yield an account with a null token, reported as -202 with googleErrorCode -1.
        assertEquals("onNativeCallback(3, {\"errorCode\":-202,\"googleErrorCode\":-1,"
                        + "\"errorMsg\":\"ID Token is null\",\"idToken\":\"\"});",
                signIn(Activity.RESULT_OK, new Intent()));
    }
}
