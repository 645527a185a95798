/*
 * Stand-in for GameHelper, Google's sample helper around Play Games sign-in, which is not served:
 * a sign-in service that is not rebuilt. There is no sign-in service here, so every start answers
 * sign-in failed. It keeps the activity it was started with, until it is stopped, and the request
 * code of the last activity result handed to it.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static final int CLIENT_GAMES = 0x01;

    public final int clientsToUse;
    public Activity activity = null;
    public int lastRequestCode = 0;
    private GameHelperListener _listener = null;

    public GameHelper(Activity activity_, int clientsToUse_) {
        clientsToUse = clientsToUse_;
    }

    public void setup(GameHelperListener listener_) {
        _listener = listener_;
    }

    public void onStart(Activity activity_) {
        activity = activity_;
        _listener.onSignInFailed();
    }

    public void onStop() {
        activity = null;
    }

    public void onActivityResult(int requestCode_, int responseCode_, Intent data_) {
        lastRequestCode = requestCode_;
    }
}
