/*
 * Checks LoginActivity against the test server: right credentials store the user in the "user"
 * preferences and close the screen, while empty fields are refused on the device and wrong ones
 * keep the screen open with the server's message.
 */
package com.talneren.redflixtv;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ServerBackedTest {

    private LoginActivity activity;

    /**
     * Types both fields and presses login, so each call is one login attempt.
     */
    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        click(activity.findViewById(R.id.btn_login));
    }

    private SharedPreferences user() {
        return activity.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void rightCredentialsStoreTheUserAndClose() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn("bob@example.com", "bob123");
        // The login answer arrives later, so the test waits for the screen to finish before it
        // reads the stored user.
        waitFor(() -> activity.isFinishing());
        assertTrue(user().getBoolean("status", false));
        assertEquals("2", user().getString("id", null));
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongCredentialsShowTheServersMessage() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password, then an empty email, each bring up the fields_empty toast.
        logIn("alice@example.com", "");
        assertEquals(activity.getString(R.string.fields_empty), lastToast());
        logIn("", "alice123");
        assertEquals(activity.getString(R.string.fields_empty), lastToast());

        logIn("alice@example.com", "wrong");
        waitFor(() -> "Wrong email or password".equals(lastToast()));
        // the refused attempts never reached the server, which would have answered them too
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // No user is marked as logged in after the failed attempt.
        assertFalse(user().getBoolean("status", false));
    }
}
