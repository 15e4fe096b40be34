// Stand-in for Google's own sign-in client: a sign-in service that can't be had here. Its sign-in
// screen isn't there either: whoever plays the user answers the Intent it returns (see
// GoogleSignIn.getSignedInAccountFromIntent).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Completes at once here; Google's sign-out finishes asynchronously.
     */
    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>(null, null);
    }
}
