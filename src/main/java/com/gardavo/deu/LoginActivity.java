/*
 * Lets the user sign in with a typed e-mail and password or through Facebook; both paths write the
 * account to the "UserInfo" preferences and close the screen. The Facebook path runs in steps. The
 * button starts the login, and onActivityResult hands the result to the callback manager. A
 * successful login then fires a Graph request for the e-mail field, and GetUserCallback reports
 * the address back through onCompleted. The forgot-password button only opens
 * RecoverPasswordActivity.
 */
package com.gardavo.deu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Saves the account that the share screen uses, from an e-mail and password or from Facebook.
 */
public class LoginActivity extends AppCompatActivity implements GetUserCallback.IGetUserResponse {

    private EditText emailView;
    private EditText passwordView;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before CallbackManager and LoginManager below are used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);

        findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the shared LoginManager with this screen's manager, so
        // results reach it once onActivityResult passes them on.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");
                // Asks the Graph API for the e-mail of "me" with the new token; the reply goes to
                // GetUserCallback, which reports back through onCompleted.
                GraphRequest request = new GraphRequest(loginResult.getAccessToken(), "me", parameters, null,
                        new GetUserCallback(LoginActivity.this).getCallback());
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.facebookLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email"));
            }
        });

        findViewById(R.id.forgotPasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RecoverPasswordActivity.class));
            }
        });
    }

    private void attemptLogin() {
        String email = emailView.getText().toString();
        String password = passwordView.getText().toString();
        // Only the first empty field gets an error: with an e-mail filled in and an empty
        // password, the password is marked and nothing is saved.
        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.fieldRequired));
        } else if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.fieldRequired));
        } else {
            saveAccount(email, password, false);
        }
    }

    private void saveAccount(String username, String password, boolean thirdParty) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the account is stored before
        // finish() closes the screen.
        SharedPreferences.Editor editor = getSharedPreferences("UserInfo", 0).edit();
        editor.putString("username", username);
        editor.putString("password", password);
        // thirdparty tells a Facebook account, whose password slot holds the access token, from a
        // typed one.
        editor.putBoolean("thirdparty", thirdParty);
        editor.commit();
        finish();
    }

    @Override
    public void onCompleted(String emailAddress) {
        if (emailAddress == null) {
            Toast.makeText(getApplicationContext(), R.string.facebookEmailError, Toast.LENGTH_LONG).show();
        } else {
            // The current Facebook access token is saved in the password slot.
            saveAccount(emailAddress, AccessToken.getCurrentAccessToken().getToken(), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the Facebook login's result never reaches the registered
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
