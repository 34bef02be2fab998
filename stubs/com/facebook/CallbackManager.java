package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager. Sign-in here does not go through another
 * activity, so no activity result is ever pending for it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
