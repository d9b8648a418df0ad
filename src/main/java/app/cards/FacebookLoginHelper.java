/*
 * Runs a Facebook login and then fetches the user's id, first name and picture URL, reporting the
 * outcome through three abstract callbacks. login records the source, registers a callback with
 * this helper's CallbackManager on the shared LoginManager and starts the login. The login result
 * reaches that callback only through handleActivityResult. On success, fetchProfile sends an
 * asynchronous Graph request whose response parseProfile turns into the getter fields before
 * calling onLoginSuccess or onLoginFailure. A cancel goes to onLoginCancel and an SDK error goes
 * to onLoginFailure.
 */
package app.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FacebookLoginHelper {
	
	// ===============================================================
	// Fields
	// ===============================================================
	private String userId = "";
	private String firstName = "";
	private String loginSource = "";
	private String pictureUrl = "";
	private CallbackManager callbackManager;
	
	// ===============================================================
	// Constructors
	// ===============================================================
	public FacebookLoginHelper() {
		callbackManager = CallbackManager.Factory.create();
	}

	// ===============================================================
	// Getters/Setters
	// ===============================================================
	public String getUserId() { return userId; }
	public String getLoginSource() { return loginSource; }
	public String getProfilePicture() { return pictureUrl; }
	public String getUserName() { return firstName; }
	
	// ===============================================================
	// Methods
	// ===============================================================
	private void fetchProfile(LoginResult result) {
		// make the request to get additional info
		GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				parseProfile(response);
			}
		});
		
		Bundle parameters = new Bundle();
		// With redirect(false) the picture comes back as JSON holding data.url, which parseProfile
		// reads; width and height ask for a 64 by 64 image.
		parameters.putString("fields", "first_name,picture.redirect(false).width(64).height(64)");
		request.setParameters(parameters);
		
		// execute the graph request
		request.executeAsync();
	}
	
	/**
	 * A null response, or a response with no JSON body, counts as a failed login in the same way
	 * as a missing field.
	 */
	private void parseProfile(GraphResponse response) {
		// assume failure
		boolean success = false;
		
		// look for data
		if (response != null) {
			JSONObject jsonObject = response.getJSONObject();
			if (jsonObject != null) {
				// set some fail values
				pictureUrl = "";
				
				// try getting the id, name and picture
				try {
					// Fields are assigned one at a time, so if first_name or the picture is
					// missing, userId (and possibly firstName) keep their new values even though
					// failure is reported.
					userId = jsonObject.getString("id");
					firstName = jsonObject.getString("first_name");
					pictureUrl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
					success = true;
				} catch (JSONException e) {
					Log.e("FacebookController", e.getMessage());
				}
			}
		}
		
		// notify on login attempt
		if (success) {
			onLoginSuccess();
		} else {
			onLoginFailure();
		}
	}
	
	public void login(final Activity activity, String source) {
		loginSource = source;
		
		// register callback for the login activity
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				onLoginCancel();
			}

			@Override
			public void onError(FacebookException error) {
				onLoginFailure();
			}

			@Override
			public void onSuccess(LoginResult result) {
				// Success is reported only once the profile request completes, not when the login
				// itself succeeds.
				fetchProfile(result);
			}
		});
	    
		// sign in
		LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
	}
	
	/**
	 * The activity must pass its result here; until the CallbackManager receives it, none of the
	 * callbacks registered in login fire.
	 */
	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	// ===============================================================
	// Callback Methods
	// ===============================================================
	public abstract void onLoginSuccess();
	public abstract void onLoginCancel();
	public abstract void onLoginFailure();
}
