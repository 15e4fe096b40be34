/*
 * Runs AppActivity through create, start and resume and checks that its static context is that
 * very instance and that building it set the sign-in client's static reference.
 */
package com.fenvotor.club;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.fenvotor.lib.GoogleSignIn.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: Android launches AppActivity, here under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsAndBuildsTheSignInClient() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.getContext());
        assertNotNull(GoogleSignInClient.getRef());
    }
}
