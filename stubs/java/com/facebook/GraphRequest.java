// Stand-in for the Facebook SDK's Graph request (a sign-in service that can't be had here): the
// "me" request answers the local identity that the login stand-in signed in, given by the system
// properties fotodust.fb.email, fotodust.fb.first_name, fotodust.fb.last_name, fotodust.fb.picture.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main looper, as the SDK delivers its callbacks. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            FacebookException error = null;
            try {
                me = me();
            } catch (FacebookException e) {
                error = e;
            } catch (JSONException e) {
                error = new FacebookException(e.getMessage());
            }
            callback.onCompleted(me, new GraphResponse(me, error));
        });
    }

    private JSONObject me() throws JSONException {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // The token is only compared with the stored current token and its expiry, with no call to
        // Graph.
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())
                || accessToken.isExpired()) {
            throw new FacebookException("The access token is not valid");
        }
        String firstName = System.getProperty("fotodust.fb.first_name", "Local");
        String lastName = System.getProperty("fotodust.fb.last_name", "User");
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        for (String field : fields.split(",")) {
            // Only the part before a "." or "{" is read, so a modifier such as picture.type(large)
            // is accepted but ignored, unlike in Graph; picture's URL is always the system
            // property.
            String name = field.trim().split("[.{]")[0];
            switch (name) {
                case "id":
                    me.put("id", accessToken.getUserId());
                    break;
                case "name":
                    me.put("name", firstName + " " + lastName);
                    break;
                case "first_name":
                    me.put("first_name", firstName);
                    break;
                case "last_name":
                    me.put("last_name", lastName);
                    break;
                case "email":
                    me.put("email", System.getProperty("fotodust.fb.email", "local.user@example.com"));
                    break;
                case "picture":
                    me.put("picture", new JSONObject().put("data",
                            new JSONObject().put("url", System.getProperty("fotodust.fb.picture", ""))));
                    break;
                default:
                    // fields the identity has no value for are left out, as Graph leaves them out
            }
        }
        return me;
    }
}
