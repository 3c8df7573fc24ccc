/*
 * Exercises the login screen. The language radio relabels the form and stores the choice in shared
 * preferences, and the correct password for the sample user fleet opens the car list while keeping
 * the user's id and name. A wrong password or an unreachable backend shows the same refusal toast
 * and keeps the screen open.
 */
package com.torletec.ewetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private ActivityLogin openLogin() {
        return open(ActivityLogin.class, new Intent());
    }

    /**
     * The user name is always the sample's fleet; only the password varies between the success and
     * failure cases.
     */
    private ActivityLogin logIn(String password) {
        ActivityLogin login = openLogin();
        login.usernameText.setText("fleet");
        login.passwordText.setText(password);
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void languageSwitchRelabelsAndIsStored() {
        ActivityLogin login = openLogin();
        assertEquals("Username", login.usernameText.getHint().toString());
        assertEquals("Login", login.loginButton.getText().toString());

        // The choice is saved under IsArabic in the preferences file named after the package, and
        // the app-wide flag changes too, as the about screen opened next shows.
        login.findViewById(R.id.arabicRadio).performClick();

        assertEquals("اسم المستخدم", login.usernameText.getHint().toString());
        assertEquals("تسجيل الدخول", login.loginButton.getText().toString());
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.torletec.ewetracker", Context.MODE_PRIVATE).getBoolean("IsArabic", false));
        // The next screen follows the choice.
        assertEquals("حول التطبيق", open(ActivityAbout.class, new Intent()).getSupportActionBar().getTitle());
    }

    @Test
    public void loginOpensTheCarList() throws Exception {
        ActivityLogin login = logIn("fleet123");

        // The login reply comes on another thread, so the test waits for the screen to finish
        // before checking what it started.
        await(login::isFinishing);
        assertEquals(ActivityMain.class.getName(), started().getComponent().getClassName());
        assertEquals(1, EWETrackerApp.UserID);
        assertEquals("fleet", EWETrackerApp.UserName);
    }

    @Test
    public void loginIsRefused() throws Exception {
        ActivityLogin refused = logIn("wrong");
        assertEquals("Invalid Username or Password", toast());
        assertFalse(refused.isFinishing());

        // A failed call says the same.
        ShadowToast.reset();
        // A stopped server fails the call outright; it is reported as a bad password and leaves
        // UserID at the 0 set before each test.
        backend.stop();
        ActivityLogin failed = logIn("fleet123");
        assertEquals("Invalid Username or Password", toast());
        assertFalse(failed.isFinishing());
        assertEquals(0, EWETrackerApp.UserID);
    }
}
