/*
 * Keeps the newest instance reachable statically, builds the sign-in client as it is created, and
 * passes every activity result on to the picker's helper and then to that client.
 */
package com.fenvotor.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvotor.lib.ChooseImage.ChooseImageHelper;
import com.fenvotor.lib.GoogleSignIn.GoogleSignInClient;
import com.fenvotor.lib.GoogleSignIn.GoogleSignInConfig;

/**
 * The app's launcher activity: the helpers reach the app through getContext(), and activity
 * results are handed on to them here.
 */
public class AppActivity extends Activity {
    /**
     * Null until the first onCreate and never cleared here, so it outlives a destroyed instance.
     */
    private static AppActivity sContext;

    // GoogleSignInClient holds itself only weakly, so its owner keeps it here.
    private GoogleSignInClient googleSignInClient;

    public static AppActivity getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so getContext already returns this activity while the client is built.
        sContext = this;
        googleSignInClient = new GoogleSignInClient(this, GoogleSignInConfig.WEB_CLIENT_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChooseImageHelper.onActivityResult(requestCode, resultCode, data);
        googleSignInClient.handleActivityResult(requestCode, resultCode, data);
    }
}
