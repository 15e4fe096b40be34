// Stand-in for Google's sign-in entry point: a sign-in service that can't be had here. The
// sign-in screen's answer is a plain Intent: a String extra "idToken" is a signed-in account with
// that token (none: an account without a token), an int extra "statusCode" is a failure.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_STATUS_CODE = "statusCode";

    static GoogleSignInAccount lastSignedInAccount;

    /**
     * Ignores activity and options, while Google's getClient builds a client for them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data.hasExtra(EXTRA_STATUS_CODE)) {
            return new Task<>(null, new ApiException(data.getIntExtra(EXTRA_STATUS_CODE, 0)));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN));
        return new Task<>(lastSignedInAccount, null);
    }

    /**
     * Ignores context; Google's reads the stored account for it.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
