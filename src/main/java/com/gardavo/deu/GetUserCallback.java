/*
 * Builds a Facebook Graph request callback that reads the email field from the response JSON and
 * hands it to an IGetUserResponse listener. Callers pass getCallback() to their request. When the
 * field is absent or fails to parse, the listener receives null.
 */
package com.gardavo.deu;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCallback {
    private IGetUserResponse mGetUserResponse;
    private GraphRequest.Callback mCallback;

    public GetUserCallback(IGetUserResponse getUserResponse){
        mGetUserResponse=getUserResponse;

        mCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                String emailAddress = null;
                try {
                    JSONObject user = response.getJSONObject();
                    // A response with no JSON object returns here, so the listener is not called
                    // at all.
                    if(user == null)
                        return;
                    if (user.has("email"))
                        emailAddress = user.getString("email");
                } catch (JSONException e) {
                    // see below - if we failed to find an email, call mGetUserResponse.onCompleted(null);
                }
                mGetUserResponse.onCompleted(emailAddress);
            }
        };
    }

    public GraphRequest.Callback getCallback() {
        return mCallback;
    }

    public interface IGetUserResponse {
        void onCompleted(String emailAddress);
    }
}
