/*
 * Drives LoginActivity under Robolectric and checks what each button leaves behind: the fields
 * saved in "UserInfo", whether the screen is finishing, any toast, and the next activity started.
 * The Facebook test does not reach Facebook. It checks the login intent, then feeds GraphResponses
 * straight into GetUserCallback.
 */
package com.gardavo.deu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private SharedPreferences userInfo;

    @Before
    public void openLoginScreen() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same preferences file and mode the activity writes, read back to check what was
        // saved.
        userInfo = activity.getSharedPreferences("UserInfo", 0);
    }

    private String startedActivity(Activity from) {
        // Robolectric removes the intent from its queue here, so each call returns the next
        // activity started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInSavesAccountAndRefusesEmptyField() {
        ((EditText) activity.findViewById(R.id.email)).setText("anna@example.com");
        activity.findViewById(R.id.signInButton).performClick();
        // With the password empty, the click marks that field and neither saves nor closes the
        // screen.
        assertNotNull(((EditText) activity.findViewById(R.id.password)).getError());
        assertFalse(userInfo.contains("username"));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.signInButton).performClick();
        assertEquals("anna@example.com", userInfo.getString("username", ""));
        assertEquals("secret", userInfo.getString("password", ""));
        // The default is true, so this passes only if false was really stored.
        assertFalse(userInfo.getBoolean("thirdparty", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookEmailIsSavedThroughGetUserCallback() throws Exception {
        activity.findViewById(R.id.facebookLoginButton).performClick();
        // The login starts Facebook's own activity, which the test leaves unanswered.
        assertEquals("com.facebook.FacebookActivity", startedActivity(activity));

        // A response with an empty JSON object has no e-mail, so onCompleted gets null and shows
        // the error toast without saving.
        new GetUserCallback(activity).getCallback().onCompleted(new GraphResponse(null, null, "{}", new JSONObject()));
        assertEquals(activity.getString(R.string.facebookEmailError), ShadowToast.getTextOfLatestToast());
        assertFalse(userInfo.contains("username"));

        // A current token is set first, because onCompleted reads it to fill the password slot.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "0000000000", "42", null, null, null, null, null, null, null));
        new GetUserCallback(activity).getCallback().onCompleted(
                new GraphResponse(null, null, "", new JSONObject().put("email", "anna@example.com")));
        assertEquals("anna@example.com", userInfo.getString("username", ""));
        assertEquals("fb-token", userInfo.getString("password", ""));
        assertTrue(userInfo.getBoolean("thirdparty", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordOpensRecoverScreenThatCloses() {
        activity.findViewById(R.id.forgotPasswordButton).performClick();
        assertEquals(RecoverPasswordActivity.class.getName(), startedActivity(activity));

        // Built on its own, since the intent above is only recorded, not launched, by Robolectric.
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        recover.findViewById(R.id.closeRecoverEmailButton).performClick();
        assertTrue(recover.isFinishing());
    }
}
