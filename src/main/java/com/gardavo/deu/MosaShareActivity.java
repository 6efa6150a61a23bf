/*
 * Shows text received in the launching intent, translates it through a remote service between two
 * spinner-chosen languages, and lets a logged-in user save the text and its translation as a card
 * in one of their apps and categories. onCreate builds the spinners with fixed default languages
 * and an empty app list. onResume re-reads the text and, when a username is stored in the
 * "UserInfo" preferences, starts both a translation task and a user-info task. The user-info task
 * rebuilds the per-language app map and the source-language list, and sets and stores the
 * authorization flag; its post-execute step then refreshes the spinners. The three AsyncTask inner
 * classes read and write the activity's fields directly, and each one shows the shared progress
 * view while it runs and hides it when it finishes or is cancelled.
 */
package com.gardavo.deu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MosaShareActivity extends AppCompatActivity {

	private static final String AUTHENTICATION_TYPE_EMAIL = "email";

	private static final String AUTHENTICATION_TYPE_FACEBOOK = "fb";

	/**
	 * Appended after a "|" to the text to translate before hashing, and the hash is sent as the
	 * "verification" parameter.
	 */
	private static final String VERIFICATION_PADDING = "<verification-padding>";

	private TranslationTask mTranslationTask = null;

	private GetUserInfoTask mUserInfoTask = null;

	private AddUserCardTask mAddUserCardTask = null;

	/**
	 * Set from the apps spinner, or by GetUserInfoTask to the first app for the current source
	 * language when nothing is chosen yet; addCardToGardavo refuses to start a card upload while
	 * it is null.
	 */
	private AppInfo selectedApp = null;

	/**
	 * Written by TranslationTask on its background thread and read in its onPostExecute on the UI
	 * thread.
	 */
	private String returnedTranslation = "";

	/**
	 * Re-read from the stored "authorized" preference by every checkIfAccountExists call, and
	 * recomputed from the server response by GetUserInfoTask.
	 */
	private boolean isUserAuthorized = false;

	private TextView selectedTextView;

	private TextView translatedTextView;

	private TextView loginText;

	private ImageView closeActivityButton;

	private ImageView settingsButton;

	private Button addCardButton;

	private Spinner originalListView;

	private Spinner translationListView;

	private Spinner availableAppsListView;

	private Spinner categoriesListView;

	private Toolbar toolbar;

	private String originalLanguage;

	private String translationLanguage;

	private View mProgressView;

	/**
	 * Maps a source language code to the user's apps for that language. It is empty until
	 * GetUserInfoTask fills it, and a language with no entry yields an empty list through
	 * getAvailableAppsForOriginal.
	 */
	private HashMap<String, ArrayList<AppInfo>> userApps;

	/**
	 * Preferred source language: populateListViews tries to select it in the source spinner, and
	 * it is passed to LoginActivity as "HOST_LANG".
	 */
	private String hostAppLanguage = "de";

	private ArrayList<AppInfo> availableApps;

	/**
	 * Starts as the fixed language list; GetUserInfoTask clears it and refills it with only the
	 * languages of the user's apps.
	 */
	private ArrayList<ListElement> availableOriginalLanguages;

	/**
	 * Fallback category added to an app's list when the app lacks it. DEFAULT_CATEGORY is a
	 * compile-time constant, so this initializer can use it even though it is declared further
	 * down.
	 */
	private CategoryInfo defaultCategory = new CategoryInfo(DEFAULT_CATEGORY, "Default");

	protected static final String DEFAULT_CATEGORY = "userCat_800";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// The SDK is initialised before the layout is inflated and before any other setup
			// runs.
			FacebookSdk.sdkInitialize(getApplicationContext());
			setContentView(R.layout.activity_mosa_share);
			availableApps = new ArrayList<AppInfo>();

			loginText = (TextView) findViewById(R.id.loginText);
			closeActivityButton = (ImageView) findViewById(R.id.closeActivityButton);
			settingsButton = (ImageView) findViewById(R.id.settingsButton);
			selectedTextView = (TextView) findViewById(R.id.selectedText);
			translatedTextView = (TextView) findViewById(R.id.translatedText);
			// Must run after selectedTextView and translatedTextView are found, because it writes
			// into both.
			checkContextData();
			addCardButton = (Button) findViewById(R.id.buttonAddCard);
			toolbar = (Toolbar) findViewById(R.id.my_toolbar);
			setSupportActionBar(toolbar);
			originalLanguage = "en";
			userApps = new HashMap<String, ArrayList<AppInfo>>();
			originalListView = (Spinner) findViewById(R.id.listViewOriginal);
			translationListView = (Spinner) findViewById(R.id.listViewTranslation);
			availableAppsListView = (Spinner) findViewById(R.id.listViewExtra);
			categoriesListView = (Spinner) findViewById(R.id.listViewCategories);

			// Needs all four spinners assigned above, so it comes after the findViewById calls.
			populateListViews();

			closeActivityButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

			addCardButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Three outcomes: with no stored username the user is sent to log in; with a
					// username but no authorization the user-info task runs again, since it may
					// grant access; only when authorized does the card upload start.
					if (checkIfAccountExists())
					{
						if (isUserAuthorized)
						{
							addCardToGardavo();
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.noMosaWebAccessMsg, Toast.LENGTH_LONG).show();
							fetchUserInfo();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.credentialsDesc, Toast.LENGTH_LONG).show();
						openLoginView();
					}
				}
			});

			settingsButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openLoginView();
				}
			});

			mProgressView = findViewById(R.id.main_progress);
			// Sends one analytics event each time the activity is created.
			trackEvent();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Creates a tracker with IP anonymisation and exception reporting, sets a local dispatch
	 * period of 10 seconds, and sends a single "share_extension" event with value 1.
	 */
	private void trackEvent()
	{
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		Tracker tracker = ga.newTracker("UA-XXXXXXXX-X");

		tracker.enableExceptionReporting(true);
		tracker.setAnonymizeIp(true);

		ga.setLocalDispatchPeriod(10);

		tracker.send(new HitBuilders.EventBuilder()
			.setCategory("share_extension")
			.setAction("add_card_mosashare_android")
			.setLabel("add_card")
			.setValue(1)
			.build());
	}

	/**
	 * Copies the "selectedText" extra into the source view and clears any old translation. Without
	 * the extra, both views keep their contents. It is called from onCreate and from onResume.
	 */
	private void checkContextData()
	{
		Intent intent = getIntent();
		if (intent.hasExtra("selectedText"))
		{
			String text = intent.getStringExtra("selectedText");
			selectedTextView.setText(text);
			translatedTextView.setText("");
		}
	}

	/**
	 * The category is DEFAULT_CATEGORY unless the categories spinner is visible and non-empty, in
	 * which case the selected item's id is used. For example, an app without categories leaves the
	 * spinner invisible, so "userCat_800" is sent. The email type passed here is overwritten
	 * inside the task from the "thirdparty" preference.
	 */
	private void addCardToGardavo()
	{

		if (this.selectedApp != null)
		{
			String categoryID = DEFAULT_CATEGORY;
			if ((categoriesListView.getVisibility() == View.VISIBLE) && (categoriesListView.getAdapter().getCount() > 0))
			{
				categoryID = ((CategoryInfo) categoriesListView.getSelectedItem()).getId();
			}
			mAddUserCardTask = new AddUserCardTask(categoryID, AUTHENTICATION_TYPE_EMAIL);
			showProgress(true);
			mAddUserCardTask.execute((Void) null);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "You must select one app!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// After this activity is destroyed, the home screen is launched, so leaving this screen
		// ends on the launcher.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

	private void openLoginView()
	{
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// REORDER_TO_FRONT brings an existing LoginActivity instance forward instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.putExtra("HOST_LANG", this.hostAppLanguage);
		startActivity(intent);
	}

	/**
	 * Besides reporting whether a username is stored, it updates the login text and the settings
	 * button and refreshes isUserAuthorized, so callers rely on it for those side effects.
	 */
	private boolean checkIfAccountExists()
	{
		SharedPreferences settings = getSharedPreferences("UserInfo", 0);
		String username = settings.getString("username", "");

		if (username.isEmpty())
		{
			settingsButton.setVisibility(View.VISIBLE);

			Spannable spanText = Spannable.Factory.getInstance().newSpannable("Please login");
			// The span runs from index 7 up to, but not including, 12, which covers exactly
			// "login" in "Please login", so only that word opens the login screen.
			spanText.setSpan(new ClickableSpan()
			{
				@Override
				public void onClick(View widget)
				{
					openLoginView();
				}
			}, 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			loginText.setText(spanText);
			loginText.setMovementMethod(LinkMovementMethod.getInstance());

			isUserAuthorized = false;
			return false;
		}
		else
		{
			loginText.setText(username);
			isUserAuthorized = settings.getBoolean("authorized", false);
			return true;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Each resume re-reads the text and, when logged in, starts both tasks, so coming back
		// from LoginActivity refreshes both the translation and the user's apps.
		checkContextData();

		if (checkIfAccountExists())
		{
			callTranslationAPI();
			fetchUserInfo();
		}
	}

	private void fetchUserInfo()
	{
		mUserInfoTask = new GetUserInfoTask(AUTHENTICATION_TYPE_EMAIL);
		showProgress(true);
		mUserInfoTask.execute((Void) null);
	}

	/**
	 * A fixed list of seven codes; index 0, "en", becomes the default source language.
	 */
	private ArrayList<ListElement> getAllOriginalLanguages()
	{
		ArrayList<ListElement> originalLanguagesData = new ArrayList<ListElement>();
		originalLanguagesData.add(new ListElement("en"));
		originalLanguagesData.add(new ListElement("es"));
		originalLanguagesData.add(new ListElement("de"));
		originalLanguagesData.add(new ListElement("fr"));
		originalLanguagesData.add(new ListElement("pt"));
		originalLanguagesData.add(new ListElement("it"));
		originalLanguagesData.add(new ListElement("ru"));
		return originalLanguagesData;
	}

	/**
	 * Returns every fixed language except the current source and "ru". For example, with source
	 * "en" it returns es, de, fr, pt, it, so "es" becomes the default target. removeAll works
	 * because the removed entries are the same objects that came from originalLanguages.
	 */
	private ArrayList<ListElement> getValidTranslations()
	{
		ArrayList<ListElement> translations = new ArrayList<ListElement>();
		ArrayList<ListElement> originalLanguages = getAllOriginalLanguages();

		for (ListElement obj : originalLanguages)
		{
			if (obj.getLanguage().equals(originalLanguage) || obj.getLanguage().equals("ru"))
			{
				translations.add(obj);
			}
		}
		originalLanguages.removeAll(translations);
		return originalLanguages;
	}

	private void populateListViews()
	{
		availableOriginalLanguages = getAllOriginalLanguages();
		// select first element from both lists from default
		originalLanguage = availableOriginalLanguages.get(0).getLanguage();
		ArrayList<ListElement> validTranslations = getValidTranslations();
		translationLanguage = validTranslations.get(0).getLanguage();

		// The categories spinner starts hidden, holding only the default category, until an app is
		// selected.
		categoriesListView.setVisibility(View.INVISIBLE);
		ArrayList<CategoryInfo> defaultCategoryList = new ArrayList<CategoryInfo>();
		defaultCategoryList.add(defaultCategory);
		CategoriesAdapter noCategoryShown = new CategoriesAdapter(getApplicationContext(), defaultCategoryList);
		categoriesListView.setAdapter(noCategoryShown);

		// userApps was just created empty in onCreate, so this list is empty at first and the apps
		// spinner starts hidden.
		availableApps = getAvailableAppsForOriginal(originalLanguage);
		AppInfoListAdapter availableAppsListAdapter = new AppInfoListAdapter(this, availableApps);
		availableAppsListView.setAdapter(availableAppsListAdapter);
		if (availableApps.size() > 1)
		{
			availableAppsListView.setVisibility(View.VISIBLE);
		}
		else
		{
			availableAppsListView.setVisibility(View.INVISIBLE);
		}

		availableAppsListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Selecting an app records it and rebuilds the category list for that app.
				selectedApp = (AppInfo) parent.getSelectedItem();
				categoriesListView.setVisibility(View.VISIBLE);
				((CategoriesAdapter) categoriesListView.getAdapter()).notifyDataSetInvalidated();
				populateCategories();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				categoriesListView.setVisibility(View.INVISIBLE);
			}
		});

		ArrayList<ListElement> filteredOriginalLanguages = new ArrayList<ListElement>();
		filteredOriginalLanguages.addAll(availableOriginalLanguages);

		LanguageListAdapter originalListAdapter = new LanguageListAdapter(this, filteredOriginalLanguages);
		originalListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				ListElement selected = (ListElement) parent.getSelectedItem();
				originalLanguage = selected.getLanguage();
				// The order matters: apps are reloaded for the new source first, then the target
				// list is rebuilt without the source language, and only then is the new target
				// read back from the target spinner.
				fetchAvailableApps();
				ArrayList<ListElement> validTranslations = getValidTranslations();
				((LanguageListAdapter) translationListView.getAdapter()).refreshDataSource(validTranslations);
				translationLanguage = ((ListElement) translationListView.getSelectedItem()).getLanguage();

				populateCategories();
				if (checkIfAccountExists())
				{
					callTranslationAPI();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		originalListView.setAdapter(originalListAdapter);
		LanguageListAdapter translationListAdapter = new LanguageListAdapter(this, validTranslations);
		translationListView.setAdapter(translationListAdapter);
		translationListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				ListElement selected = (ListElement) parent.getSelectedItem();
				translationLanguage = selected.getLanguage();
				if (checkIfAccountExists())
				{
					callTranslationAPI();
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.credentialsDesc, Toast.LENGTH_LONG).show();
					openLoginView();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// The default host language "de" differs from the default source "en", so the loop finds
		// "de" at index 2 and selects it. That selection goes through the source listener, which
		// reloads apps, targets and the translation. Storing element.getLanguage() back into
		// hostAppLanguage keeps the list's letter case.
		if (!hostAppLanguage.equalsIgnoreCase(originalLanguage))
		{
			// select item that fits host app language (if it does so...)
			int count = originalListView.getAdapter().getCount();

			for (int i = 0; i < count; i++)
			{
				ListElement element = (ListElement) originalListView.getAdapter().getItem(i);
				if (element.getLanguage().equalsIgnoreCase(hostAppLanguage))
				{
					originalListView.setSelection(i);
					hostAppLanguage = element.getLanguage();
					return;
				}
			}
		}
	}

	private void callTranslationAPI()
	{
		// A new task is created on each call, reading the current source and target languages and
		// the text shown in the view.
		mTranslationTask = new TranslationTask(originalLanguage, translationLanguage, selectedTextView.getText().toString());
		showProgress(true);
		mTranslationTask.execute((Void) null);
	}

	/**
	 * Names are compared without regard to case; GetUserInfoTask skips such apps entirely, adding
	 * neither their language nor the app.
	 */
	private boolean isMonolingualApp(String appName)
	{
		return (appName != null) && (appName.equalsIgnoreCase("mosa_en-toeic") || appName.equalsIgnoreCase("mosa_en-toefl"));
	}

	private void fetchAvailableApps()
	{
		// puts all available apps from user account into array list.
		availableApps = getAvailableAppsForOriginal(originalLanguage);
		((AppInfoListAdapter) availableAppsListView.getAdapter()).refreshDataSource(availableApps);

		if (availableApps.size() > 1)
		{
			availableAppsListView.setVisibility(View.VISIBLE);
		}
		else
		{
			// only show available apps when more than one is available
			availableAppsListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the selected app's categories and appends the default category when the app does not
	 * already contain it; with no app, or an app without categories, the spinner is hidden.
	 */
	private void populateCategories()
	{
		if ((selectedApp != null) && (selectedApp.hasCategories()))
		{
			categoriesListView.setVisibility(View.VISIBLE);
			CategoriesAdapter categoryListAdapter = (CategoriesAdapter) categoriesListView.getAdapter();
			ArrayList<CategoryInfo> categoryList = selectedApp.getCustomCategories();
			if (!selectedApp.containsDefaultCategory())
			{
				categoryList.add(defaultCategory);
			}
			categoryListAdapter.refreshDataSource(categoryList);
		}
		else
		{
			categoriesListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Never returns null. A language with no entry gets a new empty list; otherwise the list
	 * stored in userApps itself is returned, not a copy.
	 */
	private ArrayList<AppInfo> getAvailableAppsForOriginal(String language)
	{
		ArrayList<AppInfo> allAppsForSelectedLang = null;

		if (userApps.containsKey(language))
		{
			allAppsForSelectedLang = userApps.get(language);
		}
		if (allAppsForSelectedLang == null)
		{
			allAppsForSelectedLang = new ArrayList<AppInfo>();
		}

		return allAppsForSelectedLang;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show)
	{
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Visibility is set both before the fade and again when it ends, so the view ends up
			// in the requested state after the animation.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		}
		else
		{
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result code 3, which comes back from the activity started after a successful upload,
		// closes this screen; any other result is ignored.
		switch (resultCode)
		{
			case 3:
				finish();
				break;
		}
	}

	private void refreshListViews()
	{
	}

	public class TranslationTask extends AsyncTask<Void, Void, Boolean>
	{

		private final String original;

		private final String translation;

		private final String textToTranslate;

		TranslationTask(String original, String translation, String textToTranslate)
		{
			this.original = original;
			this.translation = translation;
			this.textToTranslate = textToTranslate;
		}

		/**
		 * Returns the lowercase hex SHA-256 of the input's default-charset bytes, 64 characters
		 * long, or "" if hashing fails. Adding 0x100 and dropping the first digit keeps leading
		 * zeros; for example byte 0x0a gives 266, which is "10a" in hex and becomes "0a".
		 */
		public String getSHA256From(String input)
		{
			MessageDigest md;
			try
			{
				try
				{
					md = MessageDigest.getInstance("SHA-256");
					md.update(input.getBytes());

					byte byteData[] = md.digest();

					// convert the bytes to hex format
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < byteData.length; i++)
					{
						sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
					}

					return sb.toString();
				}
				catch (NoSuchAlgorithmException e)
				{
					e.printStackTrace();
				}
			}
			catch (Throwable e)
			{

			}
			return "";
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				HashMap<String, String> parameters = new HashMap<String, String>();

				parameters.put("q", this.textToTranslate);
				parameters.put("sourceLang", this.original);
				parameters.put("targetLang", this.translation);
				// For example, the text "Haus" is hashed as "Haus|" followed by the padding
				// string.
				parameters.put("verification", getSHA256From(this.textToTranslate + "|" + VERIFICATION_PADDING));

				HTTPUtils httpUtils = new HTTPUtils(getApplicationContext());

				String translationResponse = httpUtils.performHTTPPostCall("https://utils.vocabtrainer.example/plugin/translate?",
					parameters);

				// A substring check comes before parsing. The expected shape is data, then
				// translations, then an array whose first entry holds translatedText. Any missing
				// key or parse error lands in the catch block and yields false.
				if (translationResponse.indexOf("data") > -1)
				{
					JSONObject jsonObject = new JSONObject(translationResponse);
					jsonObject = jsonObject.getJSONObject("data");
					JSONArray translations = jsonObject.getJSONArray("translations");

					if ((translations != null) && (translations.length() > 0))
					{
						jsonObject = translations.getJSONObject(0);
						MosaShareActivity.this.returnedTranslation = jsonObject.getString("translatedText");

						return true;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			MosaShareActivity.this.mTranslationTask = null;
			showProgress(false);

			// On failure, the earlier translation stays in the view and only a toast is shown.
			if (success)
			{
				MosaShareActivity.this.translatedTextView.setText(returnedTranslation);
			}
			else
			{
				Toast.makeText(MosaShareActivity.this.getApplicationContext(), "Translation ERROR", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled()
		{
			MosaShareActivity.this.mTranslationTask = null;
			showProgress(false);
		}
	}

	public class GetUserInfoTask extends AsyncTask<Void, Void, Boolean>
	{

		private String authenticationType;

		/**
		 * Shown when the request fails or access is not granted; replaced with the account error
		 * when the response has neither "apps" nor "categories".
		 */
		private String error = getString(R.string.noMosaWebAccessMsg);

		GetUserInfoTask(String authenticationType)
		{
			this.authenticationType = authenticationType;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				SharedPreferences settings = getSharedPreferences("UserInfo", 0);
				HashMap<String, String> parameters = new HashMap<String, String>();

				String username = settings.getString("username", "");
				String password = settings.getString("password", "");
				parameters.put("account", username);

				boolean thirdParty = settings.getBoolean("thirdparty", false);

				// The type given to the constructor is always replaced by the one derived from the
				// stored "thirdparty" preference.
				if (thirdParty)
				{
					this.authenticationType = AUTHENTICATION_TYPE_FACEBOOK;
				}
				else
				{
					this.authenticationType = AUTHENTICATION_TYPE_EMAIL;
				}

				if (this.authenticationType.equals(AUTHENTICATION_TYPE_FACEBOOK))
				{
					parameters.put("authenticationMethod", AUTHENTICATION_TYPE_FACEBOOK);
				}

				// Builds a Basic Authorization header from base64 of "username:password" without
				// line breaks; for example, "a:b" encodes to "YTpi".
				String credentials = new StringBuilder(username).append(":").append(password).toString();
				String authenticationData = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", authenticationData);

				HTTPUtils httpUtils = new HTTPUtils(getApplicationContext(), headers);

				String userAppsJSON = httpUtils.performHTTPPostCall("https://sync.vocabtrainer.example/content/getAppsForUser?",
					parameters);

				// Either substring passes this check, but getJSONObject then requires both "apps"
				// and "categories"; if one is missing it throws, and the method returns false.
				if ((userAppsJSON.indexOf("apps") > -1) || (userAppsJSON.indexOf("categories") > -1))
				{
					JSONObject userAppsAndCategories = new JSONObject(userAppsJSON);
					JSONObject jsonObject = userAppsAndCategories.getJSONObject("apps");
					JSONObject categories = userAppsAndCategories.getJSONObject("categories");
					String key;

					Iterator<?> keys = jsonObject.keys();
					// Results from any earlier run are discarded and the authorization flag is
					// reset before the data is rebuilt.
					userApps.clear();
					isUserAuthorized = false;
					availableOriginalLanguages.clear();
					while (keys.hasNext())
					{
						key = (String) keys.next();
						// Operator precedence groups this as isB2BApp(key) or (a "rights" key
						// exists and its array holds "web"). Any single matching key therefore
						// authorizes the user, and the rights array is checked again for each key.
						if (isB2BApp(key) || (userAppsJSON.indexOf("rights") > -1) &&
							hasWebRights(userAppsAndCategories.getJSONArray("rights")))
						{
							isUserAuthorized = true;
						}
						if (!isMonolingualApp(key))
						{
							// "apps" maps each app name to its source language code.
							String original = jsonObject.getString(key);
							boolean found = false;
							if (!availableOriginalLanguages.isEmpty())
							{
								for (ListElement element : availableOriginalLanguages)
								{
									if (element.getLanguage().equalsIgnoreCase(original))
									{
										found = true;
										break;
									}
								}
							}
							// Languages are de-duplicated without regard to case, so each source
							// language appears only once in the spinner.
							if (!found)
							{
								// add the app's language to the original languages
								availableOriginalLanguages.add(new ListElement(original));
							}
							AppInfo currentApp = new AppInfo(key, original);
							// "categories" must hold an array under every app key that is not
							// skipped, otherwise a JSONException aborts the whole run.
							JSONArray appCategories = categories.getJSONArray(key);
							for (int i = 0; i < appCategories.length(); i++)
							{
								JSONObject currentAppCategory = appCategories.getJSONObject(i);
								String id = currentAppCategory.getString("id");
								String name = currentAppCategory.getString("name");
								CategoryInfo categoryInfo = new CategoryInfo(id, name);
								currentApp.getCustomCategories().add(categoryInfo);
							}
							// Apps are grouped by source language; for example, apps a and b, both
							// "en", end up as userApps {"en": [a, b]}.
							if (userApps.containsKey(original))
							{
								ArrayList<AppInfo> list = userApps.get(original);
								list.add(currentApp);
							}
							else
							{
								ArrayList<AppInfo> list = new ArrayList<AppInfo>();
								list.add(currentApp);
								userApps.put(original, list);
							}
						}
					}

					// Preselects the first app for the current source language only if the user
					// has not chosen one yet.
					if (userApps.containsKey(originalLanguage) && (selectedApp == null))
					{
						selectedApp = userApps.get(originalLanguage).get(0);
					}

					return true;
				}
				else
				{
					error = getString(R.string.accountError);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * On success with authorization, the source spinner shows only the server's languages, the
		 * previous choice is kept if it is still listed, and the apps are reloaded. Otherwise the
		 * full fixed list is restored and categories are hidden. In both cases the flag is stored
		 * and the categories are rebuilt.
		 */
		@Override
		protected void onPostExecute(final Boolean success)
		{
			MosaShareActivity.this.mUserInfoTask = null;
			showProgress(false);
			SharedPreferences settings = getSharedPreferences("UserInfo", 0);
			SharedPreferences.Editor editor = settings.edit();
			if (success && isUserAuthorized)
			{
				// The selection is read before the data is replaced, because the refresh can
				// change which item the spinner reports.
				ListElement selectedElement = (ListElement) originalListView.getSelectedItem();
				String selection = selectedElement.getLanguage();
				ArrayList<ListElement> filteredOriginalLanguages = new ArrayList<ListElement>();
				filteredOriginalLanguages.addAll(availableOriginalLanguages);
				// refresh originalLanguage List
				((LanguageListAdapter) originalListView.getAdapter()).refreshDataSource(filteredOriginalLanguages);
				if (selection != null)
				{
					for (int i = 0; i < originalListView.getAdapter().getCount(); i++)
					{
						ListElement e = (ListElement) originalListView.getAdapter().getItem(i);
						if (e.getLanguage().equalsIgnoreCase(selection))
						{
							originalListView.setSelection(i);
							break;
						}
					}
				}

				fetchAvailableApps();
			}
			else
			{
				((LanguageListAdapter) originalListView.getAdapter()).refreshDataSource(getAllOriginalLanguages());
				if (!isUserAuthorized)
				{
					Toast.makeText(MosaShareActivity.this.getApplicationContext(), error, Toast.LENGTH_LONG).show();
				}

				categoriesListView.setVisibility(View.INVISIBLE);
			}
			// Stored so that later calls to checkIfAccountExists see the result without contacting
			// the server; commit writes the value synchronously.
			editor.putBoolean("authorized", isUserAuthorized);
			editor.commit();

			populateCategories();
		}

		@Override
		protected void onCancelled()
		{
			MosaShareActivity.this.mUserInfoTask = null;
			showProgress(false);
		}

		/**
		 * Matches fixed substrings anywhere in the app name.
		 */
		private boolean isB2BApp(String app)
		{
			return (app.contains("en-busi-accor") || app.contains("en-alli") || app.contains("en-bdf"));
		}

		/**
		 * Returns true at the first entry equal to "web", ignoring case; an entry that cannot be
		 * read as a string ends the search with false.
		 */
		private boolean hasWebRights(JSONArray value)
		{
			for (int i = 0; i < value.length(); i++)
			{
				try
				{
					if (value.getString(i).equalsIgnoreCase("web"))
					{
						return true;
					}
				}
				catch (JSONException e)
				{
					return false;
				}
			}

			return false;
		}
	}

	/**
	 * Uploads one card: the shown source text and translation, the target language, the selected
	 * app's API name and a category id. Example fields are sent empty.
	 */
	public class AddUserCardTask extends AsyncTask<Void, Void, Boolean>
	{

		private String authenticationType;

		private final String categoryID;

		AddUserCardTask(String categoryID, String authenticationType)
		{
			this.categoryID = categoryID;
			this.authenticationType = authenticationType;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				SharedPreferences settings = getSharedPreferences("UserInfo", 0);
				HashMap<String, String> parameters = new HashMap<String, String>();

				String username = settings.getString("username", "");
				String password = settings.getString("password", "");
				parameters.put("account", username);
				// selectedApp was checked for null in addCardToGardavo before this task was
				// started.
				parameters.put("app", selectedApp.getAppNameForAPI());
				parameters.put("lang", translationLanguage);
				parameters.put("sourceText", selectedTextView.getText().toString());
				parameters.put("translationText", translatedTextView.getText().toString());
				parameters.put("exampleText", "");
				parameters.put("exampleTranslation", "");
				parameters.put("categoryId", this.categoryID);

				boolean thirdParty = settings.getBoolean("thirdparty", false);

				if (thirdParty)
				{
					this.authenticationType = AUTHENTICATION_TYPE_FACEBOOK;
				}
				else
				{
					this.authenticationType = AUTHENTICATION_TYPE_EMAIL;
				}

				if (this.authenticationType.equals(AUTHENTICATION_TYPE_FACEBOOK))
				{
					parameters.put("authenticationMethod", AUTHENTICATION_TYPE_FACEBOOK);
				}

				String credentials = new StringBuilder(username).append(":").append(password).toString();
				String authenticationData = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", authenticationData);

				HTTPUtils httpUtils = new HTTPUtils(getApplicationContext(), headers);

				httpUtils.performHTTPPostCall("https://sync.vocabtrainer.example/content/addUserCard?", parameters);

				// Success depends only on an HTTP 200 status; the response body is ignored.
				if (httpUtils.getResponseCode() == 200)
				{
					return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			MosaShareActivity.this.mAddUserCardTask = null;
			showProgress(false);

			if (success)
			{
				Toast.makeText(MosaShareActivity.this.getApplicationContext(), R.string.addedSuccess, Toast.LENGTH_SHORT)
					.show();
				Intent myIntent = new Intent(getApplicationContext(), ShareSuccessActivity.class);
				// The success screen is opened for a result, and its result code 3 then closes
				// this activity through onActivityResult.
				startActivityForResult(myIntent, 0);
			}
			else
			{
				Toast.makeText(MosaShareActivity.this.getApplicationContext(), R.string.addCardErrorMsg, Toast.LENGTH_SHORT)
					.show();
			}
		}

		@Override
		protected void onCancelled()
		{
			MosaShareActivity.this.mAddUserCardTask = null;
			showProgress(false);
		}
	}
}
