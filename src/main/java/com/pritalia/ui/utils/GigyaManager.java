/*
 * Wraps the Gigya SDK for login, social connections, account and profile updates, password
 * handling and reaction counts. It is a lazily created singleton tied to whichever activity was
 * passed last. The constructor sets SDK options and initializes the SDK with the centre's key and
 * the configured domain. Most methods fill a GSObject with parameters and pass it, along with the
 * caller's listener, to sendRequest. Several add the stored registration token as UID. logout asks
 * the backend to reset the push id, then clears the SDK session, the static user state held by
 * ContainerActivity and several preference files.
 */
package com.pritalia.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.pritalia.R;
import com.pritalia.datas.Centre;
import com.pritalia.datas.Config;
import com.pritalia.datas.Datas;
import com.pritalia.datas.bean.User;
import com.pritalia.datas.callback.DataAndErrorCallback;
import com.pritalia.helper.Logger;
import com.pritalia.service.GeolocationService;
import com.pritalia.ui.activity.ContainerActivity;
import com.pritalia.ui.activity.PreHomeActivity;

public class GigyaManager {

	private final static Logger logger = Logger.getLogger(GigyaManager.class);
	
	public static final String GIGYA = "gigya";
	public static final int GIGYA_ERROR_OPERATION_CANCELED = 500023;
	public static final int GIGYA_ERROR_EMAIL_ALREADY_EXISTS = 403043;
	public static final int GIGYA_ERROR_USER_CANCELED = 200001;
	/**
	 * Refreshed from preferences by each method that reads REG_TOKEN, just before it is used.
	 */
	private static String regToken;
	
	/**
	 * Maps each provider to the name sent as the "provider" parameter. GOOGLE sends "googleplus",
	 * and SITE marks an email/password account.
	 */
	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter"), GOOGLE("googleplus"), SITE("site");
		
		private String name;
		
		Provider(String n)
		{
			name = n;
		}
		
		public String getName()
		{
			return name;
		}
	}
	
	private static final String REG_TOKEN = "regToken";
	private static final String LAST_PROVIDER = "lastProvider";
		
	/**
	 * Static and replaced by getInstance, so every request, toast and dialog uses the activity
	 * passed most recently.
	 */
	private static Activity mactivity;
	
	private static GigyaManager instance = null;
	private GSAPI gsAPI;
	private SharedPreferences settings;

	/**
	 * If the key or the domain is empty, the SDK is not initialized, yet the instance is still
	 * cached, so later getInstance calls do not retry initialization.
	 */
	private GigyaManager(Activity activity) {
		mactivity = activity;
		GSAPI.OPTION_REQUEST_TIMEOUT_MS = 5000;
		GSAPI.OPTION_CHECK_CONNECTIVITY = true;
		gsAPI = GSAPI.getInstance();
		settings = mactivity.getSharedPreferences(GIGYA, Context.MODE_PRIVATE);
		String gigyaKey = Centre.getInstance().getConfig().getGigyaKey();
		String gigyaDomain = Config.getInstance().getGigyaDomain();
		if(StringUtils.isNotEmpty(gigyaKey) && StringUtils.isNotEmpty(gigyaDomain)) {
			try {
				logger.d("GigyaManager initialized with gigyaApiKey "+gigyaKey+", gigyaDomain "+gigyaDomain+", request timeout "+GSAPI.OPTION_REQUEST_TIMEOUT_MS);
				gsAPI.initialize(mactivity, gigyaKey, gigyaDomain);
				gsAPI.setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);
				gsAPI.setSocializeEventListener(new GSSocializeEventListener() {
					@Override
					public void onLogin(String provider, GSObject user, Object context) {
						logger.d("onLogin");
						// Each login event empties this separate preference file.
						SharedPreferences preferences = mactivity.getSharedPreferences("com.pritalia.fidelite.SHARED_PREF", Context.MODE_PRIVATE);
						preferences.edit().clear().apply();
					}

					@Override
					public void onLogout(Object context) {
						logger.d("onLogout");
					}

					@Override
					public void onConnectionAdded(String provider, GSObject user, Object context) {
						logger.d("onConnectionAdded");
					}

					@Override
					public void onConnectionRemoved(String provider, Object context) {
						logger.d("onConnectionRemoved");
					}
				});
			} catch (Exception e) {
				logger.e("Initializing Error : " + e);
				Toast.makeText(mactivity, mactivity.getString(R.string.label_error_internet_no_connection), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The instance is not synchronized and is created only once. Later calls only swap the
	 * activity and never rerun the constructor.
	 */
	public static GigyaManager getInstance(Activity activity)
	{
		if (instance == null)
		{
			instance = new GigyaManager(activity);
		}
		if(mactivity != activity)
		{
			mactivity = activity;
		}
			
		return instance;
	}

	public boolean hasValidSession()
	{
		GSSession session = gsAPI.getSession();
		return session != null && session.isValid();
	}

	public GSSession getSession()
	{
		// Without a valid session, callers get a fresh empty GSSession instead of null, so the
		// token and secret getters below can still be called.
		return hasValidSession()?gsAPI.getSession(): new GSSession();
	}

	public void setSession(String token, String secret){
		// Removes a leading "Bearer " prefix, for example turning "Bearer abc" into "abc". logout
		// adds that prefix back when it sends the token. A null token throws a
		// NullPointerException here.
		token = token.replaceFirst("^Bearer ", "");
		GSSession gsSession = new GSSession(token, secret);
		gsAPI.setSession(gsSession);
	}

	public String getSessionToken(){
		return getSession().getToken();
	}

	public String getSessionSecret(){
		return getSession().getSecret();
	}
	
	public void checkUserConnection(GSResponseListener listener)
	{
		GSObject parameters = new GSObject();
		// UID is added only when a non-empty registration token is stored. Otherwise the request
		// is sent without it.
		if(StringUtils.isNotEmpty(settings.getString(REG_TOKEN, ""))){
			regToken = settings.getString(REG_TOKEN, "");
			parameters.put("UID", regToken);
		}
		
		gsAPI.sendRequest("accounts.getAccountInfo", parameters, true, listener,mactivity);
	}
	
	public void verifyLoginExist(String login, GSResponseListener listener)
	{
		GSObject parameters = new GSObject();
		parameters.put("loginID", login);
		
		gsAPI.sendRequest("accounts.isAvailableLoginID", parameters, true, listener,mactivity);
	}
	
	public void loginWithSocialService(Provider provider, GSResponseListener listener)
	{
		((PreHomeActivity)mactivity).getCurrentFragment().showProgress();
			
		GSObject parameters = new GSObject();
		parameters.put("provider", provider.getName());
	
		// If starting the login throws, the error is logged and a toast is shown, and this method
		// does not call the listener. The cast above requires a PreHomeActivity and throws before
		// this try block otherwise.
		try {
			gsAPI.login(mactivity, parameters, listener, null);
		} catch (Exception e) {
			logger.e("Login Error : " + e);
			Toast.makeText(mactivity, mactivity.getString(R.string.label_error_internet_no_connection), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void addSocialService(Provider provider, final ProgressBar spinner, final ImageView imageView)
	{
		// The spinner is hidden whatever the outcome. On success, each provider in the
		// comma-separated "providers" value is stored as true in the gigya preferences, so
		// "facebook,twitter" stores two flags.
		GSResponseListener listener = new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse gsResponse,Object context) {
				logger.d("gsRespondse = "+ gsResponse.getResponseText());
				spinner.setVisibility(View.GONE);
				if(gsResponse.getErrorCode() != 0)
				{
					logger.e("Requête échouée : addSocialService"+ gsResponse);
				}
				else
				{
					imageView.setImageDrawable(mactivity.getResources().getDrawable(R.drawable.social_connect_on));
					String[] providers = gsResponse.getString("providers", "").split(",");
					for(String provider: providers){
						settings.edit().putBoolean(provider, true).apply();
					}
				}
			}
		};
		
		addSocialService(provider, listener);	
	}
	
	public void addSocialService(Provider provider, GSResponseListener listener)
	{
		GSObject params = new GSObject();
		params.put("provider", provider.getName());
	    
		try {
			// Failures here are only logged, with no toast, unlike loginWithSocialService.
			gsAPI.addConnection(mactivity, params, listener,mactivity);
		} catch (Exception e) {
		
			logger.e("Add connection error: " + e);

		}
	}
	
	public void loginWithEmail(String email, String password, GSResponseListener listener){
		GSObject params = new GSObject();
		params.put("loginID", email);
		params.put("password", password);

		gsAPI.sendRequest("accounts.login",params, true, listener, mactivity);
	}
	
	public void logout()
	{
		// The patch is asynchronous and its outcome is only logged. The session token and secret
		// are read here, before the SDK logout below clears them.
		if(ContainerActivity.isUserConnected())
		{
			User user = ContainerActivity.getCurrentUser();
			user.setPushId("0");
			String customerId = user.getCustomerId();
			String authorization = ContainerActivity.getToken();
			String gigyaToken = "Bearer " + getSessionToken();
			String gigyaSecret = getSessionSecret();
			Datas.getInstance().submitPatchCustomer(mactivity, user, customerId, authorization, gigyaToken, gigyaSecret, new DataAndErrorCallback<User>() {
				
				@Override
				public void dataLoadingFailed(boolean isInternetConnected, String alertErrorMessage)
				{
					logger.d("Error : pushId not removed");
				}
				
				@Override
				public void dataLoaded(User user) {
					logger.d("pushId removed");
				}
			});
		}
			
		gsAPI.logout();
		gsAPI.setSession(null);
		ContainerActivity.setUser(null);
        ContainerActivity.setToken(null);
		ContainerActivity.setContactRequests(null);
		ContainerActivity.setContactHistory(null);
		// Removes the stored registration token and last provider, so isFromSite returns true
		// afterwards.
		settings.edit().clear().apply();
		SharedPreferences preferences = mactivity.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
		preferences.edit().clear().apply();
		preferences = mactivity.getSharedPreferences("smartparkPreferences", Context.MODE_MULTI_PROCESS);
		preferences.edit().clear().apply();
		// The help-center identity is cleared only when that API exists and is authenticated.
		if(ContainerActivity.getInstaplySharedAPI() != null && ContainerActivity.getInstaplySharedAPI().isAuthenticated()) {
			ContainerActivity.getInstaplySharedAPI().getAccountManager().clearIdentity();
		}
		GeolocationService.getInstance().disconnectWebSocket();
	}

	public void setProfileInfo(GSResponseListener listener, Context mcontext)
	{
		// Requires a connected user. A null user, or a null gender in the toLowerCase call below,
		// throws.
		User user = ContainerActivity.getCurrentUser();
		
		GSObject parametres = new GSObject();
		GSObject profileInfos = new GSObject();

        // When the nickname is empty, the full name is sent as the username.
        if (StringUtils.isNotEmpty(user.getNickname())) {
            profileInfos.put("username", user.getNickname());
        }else{
            profileInfos.put("username", user.getFullName());
        }

		profileInfos.put("gender", user.getGender().toLowerCase());
        profileInfos.put("lastName", user.getLastName());
        profileInfos.put("firstName", user.getFirstName());

		// The birth date is reformatted and split into three integers, which are sent as day,
		// month and year in index order 0, 1, 2.
		int[] datas = DateUtils.getDateValues(DateUtils.reverseFormatDate(user.getBirthDate()));
		profileInfos.put("birthDay", datas[0]);
		profileInfos.put("birthMonth", datas[1]);
		profileInfos.put("birthYear", datas[2]);
		profileInfos.put("zip", user.getCityCode());
        profileInfos.put("email", user.getEmail());
		parametres.put("profile", profileInfos);
		
		if(StringUtils.isNotEmpty(settings.getString(REG_TOKEN, ""))){
			regToken = settings.getString(REG_TOKEN, "");
			parametres.put("UID", regToken);
		}

        logger.w(parametres.toJsonString());
		
		gsAPI.sendRequest("accounts.setAccountInfo", parametres, true, listener, mactivity);
	}
	
	public void updateBookmarks(GSResponseListener listener){
        User user = ContainerActivity.getCurrentUser();
		
		GSObject parameters = new GSObject();
		// Identifies the account by customer id rather than by the registration token, and adds no
		// other fields.
		parameters.put("UID", user.getCustomerId());

		gsAPI.sendRequest("accounts.setAccountInfo", parameters, true, listener, mactivity);
	}

	public void getUserInfo(GSResponseListener listener) {
        logger.d("getUserInfo");
        GSObject parameters = new GSObject();
		gsAPI.sendRequest("socialize.getUserInfo",parameters,true, listener,mactivity);
    }
	
	public void forgotPassword(String loginID, GSResponseListener listener) {
        GSObject parameters = new GSObject();
        parameters.put("loginID", loginID);
        
        gsAPI.sendRequest("accounts.resetPassword", parameters, true, listener,mactivity);
    }
	
	public void changePassword(String userId, String oldPassword, String newPassword, GSResponseListener listener) {
	    GSObject parameters = new GSObject();
        parameters.put("UID", userId);
        parameters.put("password", oldPassword);
        parameters.put("newPassword", newPassword);
        
        gsAPI.sendRequest("accounts.setAccountInfo", parameters, true, listener, mactivity);
	}
	
	/**
	 * Each value is written in its own edit and apply.
	 */
	public void setPreferences(String token, String lastProvider)
	{
		settings.edit().putString(REG_TOKEN, token).apply();
		settings.edit().putString(LAST_PROVIDER, lastProvider).apply();
	}
	
	public String getProvider()
	{
		return settings.getString(LAST_PROVIDER, "");
	}
	
	public void setProvider(String provider)
	{
		settings.edit().putString(LAST_PROVIDER, provider).apply();
	}
	
	public boolean isFromSite()
	{
		// True when no provider is stored or when the stored provider is "site". For example, an
		// empty value after logout counts as site.
		return StringUtils.isEmpty(getProvider()) || getProvider().equals(Provider.SITE.getName());
	}

	public void incrementLikes(int id, GSResponseListener listener) {
        GSObject parameters = new GSObject();
        if(StringUtils.isNotEmpty(settings.getString(REG_TOKEN, ""))){
			regToken = settings.getString(REG_TOKEN, "");
			parameters.put("UID", regToken);
		}
        // The same id is sent twice, as a string barID and as a numeric buttonID. A count of 1
        // increments; decrementLikes uses the same call with -1.
        parameters.put("barID", Integer.toString(id));
        parameters.put("buttonID", id);
        parameters.put("count", 1);
        gsAPI.sendRequest("socialize.incrementReactionsCount", parameters, true, listener, mactivity);
    }
	
	public void decrementLikes(int id, GSResponseListener listener) {
        GSObject parameters = new GSObject();
        if(StringUtils.isNotEmpty(settings.getString(REG_TOKEN, ""))){
			regToken = settings.getString(REG_TOKEN, "");
			parameters.put("UID", regToken);
		}
        parameters.put("barID", Integer.toString(id));
        parameters.put("buttonID", id);
        // A negative count passed to the same increment method lowers the reaction count by one.
        parameters.put("count", -1);

        gsAPI.sendRequest("socialize.incrementReactionsCount", parameters, true, listener, mactivity);
	}
}
