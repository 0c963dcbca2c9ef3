/*
 * Stand-in for the Intercom SDK (io.intercom.android:intercom-sdk-base), which is not linked here: its tree
 * brings constraintlayout 2.x, glide and Intercom's own composer libraries, and it talks to Intercom's servers.
 * Keeps the identity the app registers; shows nothing.
 */
package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final Intercom CLIENT = new Intercom();
    private Registration user;

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
        user = registration;
    }

    public void logout() {
        user = null;
    }

    /** The identity registered last, or null after logout. */
    public Registration getRegisteredUser() {
        return user;
    }
}
