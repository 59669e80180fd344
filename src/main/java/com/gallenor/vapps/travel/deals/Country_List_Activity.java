/*
 * Shows a list of countries fetched as JSON. A tap stores the chosen country's id and name in the
 * default shared preferences and moves on to City_List_Activity. onCreate checks the network,
 * sizes the header from the screen height, loads the footer ad and colours the header and footer
 * from a stored preference. It starts CountryLoadTask only when connected; that task fills the
 * parallel lists countryCodes and countryNames on a worker thread and then binds countryNames to
 * the ListView. A Handler loop runs InfoFetchTask every 30 seconds to pull footer text and a link
 * from an XML feed into infoText and infoUrl, which the footer click reads.
 */
package com.gallenor.vapps.travel.deals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Country_List_Activity extends AppCompatActivity {

	private TextView headerText;
	TextView adsText;
	private ImageView backButton;
	private ListView countryList;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	/**
	 * headerHeight is 8% of screenHeight in pixels; screenSize holds the SCREENLAYOUT_SIZE_*
	 * bucket, which also picks the row text sizes in the list adapter.
	 */
	private int headerHeight, screenSize, screenHeight;
	private ProgressDialog progressDialog;
	/**
	 * Only updateConnectionState writes this, and only onCreate calls that, so it holds the
	 * network state at creation time; it gates both CountryLoadTask and every InfoFetchTask run.
	 */
	boolean connected = false;


	/**
	 * Written on a worker thread by InfoFetchTask from an HTInfo element, then shown in adsText
	 * and read by the footer click.
	 */
	public String infoText = "";
	public String infoUrl = "";
	/**
	 * Kept parallel to countryNames: index i of both lists comes from the same JSON object, which
	 * is how a tapped position maps back to its code.
	 */
	private ArrayList<String> countryCodes = new ArrayList<String>();
	private ArrayList<String> countryNames = new ArrayList<String>();

	/**
	 * Returns whether a network is connected or connecting. When there is none, it also shows a
	 * dialog that cannot be cancelled; its only button returns to Home_Screen_Categories_Activity
	 * and finishes this screen.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		boolean network = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		Log.e("isnetwork  ", "1111111   "+network);

		if (!network) {
			final Dialog dialog = new Dialog(Country_List_Activity.this);
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_internet_connetion);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView textView = dialog.findViewById(R.id.textview_internet);
			textView.setText("Please check your internet Connection");
			Button cancelButton = dialog.findViewById(R.id.canel_btn);

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					dialog.cancel();
					Intent intent = new Intent(Country_List_Activity.this, Home_Screen_Categories_Activity.class);
					startActivity(intent);
					finish();

				}
			});

			dialog.show();


		}
		return network;
	}//check internet

	/**
	 * Same network test as checkInternetConnection but with no UI; it only stores the result in
	 * connected.
	 */
	public void updateConnectionState()
	{
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		boolean network = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		connected = network;
	}

	@Override
	public void onBackPressed() {

		Intent i= new Intent(Country_List_Activity.this,Home_Screen_Categories_Activity.class);
		startActivity(i);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coutry_list_layout);


		// One player is created here and shared by the list and back-button listeners below.
		final MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click);
		// The return value is ignored; the next call sets connected.
		checkInternetConnection();
		updateConnectionState();


		headerLayout = this.findViewById(R.id.header_country);
		footerLayout = this.findViewById(R.id.footer_country);
		headerText = findViewById(R.id.header_textView);
		backButton = findViewById(R.id.image_back_button);
		countryList = findViewById(R.id.list_view_country_list);


		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		// Example: a screen 1920 pixels high gives headerHeight 1920*8/100 = 153 and buttonSize
		// 153*97/100 = 148, because integer division rounds down at each step.
		headerHeight = (screenHeight * 8) / 100;
		int buttonSize = (headerHeight * 97 )/ 100;

		backButton.getLayoutParams().height = buttonSize;
		backButton.getLayoutParams().width = buttonSize;
		headerLayout.getLayoutParams().height = headerHeight;

		updateConnectionState();
		AdView mAdView = findViewById(R.id.adView);
		AdLoader.loadAd(getApplicationContext(), getResources().getString(R.string.admob_app_id), mAdView, footerLayout,connected,screenHeight);

		adsText = findViewById(R.id.ads);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Color.parseColor below needs this preference to hold a colour string such as #RRGGBB.
		String colour = prefs.getString("color_header_footer",null);

		headerText.setText("Country");
		headerLayout.setBackgroundColor(Color.parseColor(colour));
		footerLayout.setBackgroundColor(Color.parseColor(colour));


		// The mask keeps only the size bucket. An undefined bucket matches no branch, so the
		// layout's own text sizes stay.
		int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		this.screenSize = screenSize;
		if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			headerText.setTextSize(31);
			adsText.setTextSize(22);
		}else if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
			adsText.setTextSize(19);
			headerText.setTextSize(26);
		}
		else if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		{
			adsText.setTextSize(13);
			headerText.setTextSize(19);
		}
		else if(screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			adsText.setTextSize(9);
			headerText.setTextSize(12);
		}


		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickSound.start();
				// A position indexes both lists. It lines up because the adapter is built over
				// countryNames, which is filled in step with countryCodes.
				String countryCode = countryCodes.get(position);
				String countryName = countryNames.get(position);

				editor.putString("country_iso_code", countryCode	);
				editor.putString("country_name", countryName	);
				// commit writes synchronously, so both values are stored before City_List_Activity
				// is started.
				editor.commit();
				Intent i = new Intent(Country_List_Activity.this, City_List_Activity.class);
				startActivity(i);
				finish();

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				Animation anim = new AlphaAnimation(0.3f, 10.0f);
		        anim.setDuration(2000);              
		        anim.setStartOffset(1000);          
		        v.startAnimation(anim);
				Intent i = new Intent(Country_List_Activity.this, Home_Screen_Categories_Activity.class);
				startActivity(i);
				finish();
			}
		});

		// The country load starts only with a network. Without one, the dialog from
		// checkInternetConnection at the top of onCreate is the way out.
		if(connected)
			new CountryLoadTask().execute();

		footerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// infoUrl stays "" until a fetch has found an HTInfo element; until then a tap
				// does nothing.
				if(infoText!=null && !infoUrl.isEmpty())
				{
					Uri uri = Uri.parse(infoUrl);
					Intent viewIntent = 
							new Intent(Intent.ACTION_VIEW,uri);
					startActivity(viewIntent);	
				}
			}

		});

		// Runs refreshTask at once on the main thread. It then reposts itself every 30 seconds
		// until onDestroy removes it.
		handler.post(refreshTask);



	}

	Handler handler = new Handler();
	/**
	 * Starts an InfoFetchTask only when connected, and reschedules itself 30000 ms later whether
	 * or not it fetched.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			try
			{
				{
					if(connected)
					{new InfoFetchTask(adsText, Country_List_Activity.this).execute();}
				}

				handler.postDelayed(refreshTask,30000);

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

	};


	/**
	 * doInBackground parses the XML feed and writes infoText and infoUrl of the enclosing
	 * activity. onPostExecute then copies infoText into adsText on the main thread. The String
	 * result is always null; the data travels through the activity's fields.
	 */
	public class InfoFetchTask extends AsyncTask<String, Void, String>
	{
		Context context;

		public InfoFetchTask(TextView message, Context context) {
			this.context=context;
		}

		@Override
		protected void onPostExecute(String response){

			((Country_List_Activity)context).adsText.setText(infoText);

			super.onPostExecute(response);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Appends a random double in [0, 2), as text, to ApiKeys.adKey, so successive
				// requests use differing URLs.
				URL url = new URL(ApiKeys.adKey+Math.random()*2);

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);

				XmlPullParser parser = factory.newPullParser();
				InputStream input = openStream(url);
				if (input != null) {
					parser.setInput(input, "UTF-8");

					int eventType = parser.getEventType();
					// Walks every event up to END_DOCUMENT. If several HTInfo elements appear,
					// each overwrites the fields, so the last one wins.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							// HTInfo carries the footer text and the link opened from the footer
							if (parser.getName().equalsIgnoreCase("HTInfo")) {
								// Attributes are read by position, not by name: the first is the
								// text and the second the URL.
								infoText = parser.getAttributeValue(0);
								infoUrl = parser.getAttributeValue(1);
							}
						} else if (eventType == XmlPullParser.END_TAG) {
							if (parser.getName().equalsIgnoreCase("HTInfo")) {
							}
						}
						eventType = parser.next();
					}
					input.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Returns null instead of throwing when the connection or stream fails, and doInBackground
		 * then skips parsing. The timeouts are 5 s to connect and 4 s per read.
		 */
		public InputStream openStream(URL url) {
			try {

				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(4000);
				return conn.getInputStream();
			} catch (IOException e) {
				return null;
			}
		}

	}

	/**
	 * onPreExecute shows a spinner that cannot be cancelled and doInBackground fetches and parses
	 * the country JSON. onPostExecute then either shows a not-found dialog or binds the list, and
	 * in both cases it dismisses the spinner.
	 */
	private class CountryLoadTask extends AsyncTask<String, Void, String>{
		String response = null;
		String url = ApiKeys.countryListKey;
		HttpFetcher fetcher = new HttpFetcher();


		@Override
		protected String doInBackground(String... arg0) {

			// response is kept in a field so that onPostExecute can tell a failed fetch (null)
			// from a fetched body.
			response = fetcher.fetch(url);
			System.out.println(response);

			if(response != null){
				try {
					// Expects a JSON array of objects that each have countryid and countryname. On
					// a JSONException the lists keep the entries parsed before it, and since
					// response is non-null those entries are still shown.
					JSONArray jsonArray = new JSONArray(response);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject e = jsonArray.getJSONObject(i);

						String countryid = e.getString("countryid");
						String countryname = e.getString("countryname");
						countryCodes.add(countryid);
						countryNames.add(countryname);	

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a null fetch result leads here; an empty JSON array instead gives an empty
			// list.
			if(response == null)
			{
				final Dialog dialog = new Dialog(Country_List_Activity.this);
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_deal_not_available);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 500);

				TextView textView = dialog.findViewById(R.id.textview_deal);
				textView.setText("Country not found.Please try again !");
				TextView okButton = dialog.findViewById(R.id.btn_yes1);
				okButton.setText("Ok");

				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						dialog.cancel();


						Intent intent = new Intent(Country_List_Activity.this, Home_Screen_Categories_Activity.class);
						startActivity(intent);
						Animation anim = new AlphaAnimation(0.3f, 10.0f);
				        anim.setDuration(2000);              
				        anim.setStartOffset(1000);          
				        arg0.startAnimation(anim);
						finish();


					}
				});


				dialog.show();
			}else{
				// The adapter is built directly over countryNames, the same list the click handler
				// indexes.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(Country_List_Activity.this, R.layout.listviewitem,
						countryNames) {

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);

						TextView text = view.findViewById(android.R.id.text1);
						text.setTextColor(Color.BLACK);
						text.setTypeface(null,Typeface.BOLD);
						// Row text follows the same screen-size buckets as the header: 31, 26, 19
						// or 12.
						if(Country_List_Activity.this.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
							text.setTextSize(31);
						else if(Country_List_Activity.this.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
							text.setTextSize(26);
						else if(Country_List_Activity.this.screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							text.setTextSize(19);
						else if(Country_List_Activity.this.screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL)
							text.setTextSize(12);

						return view;
					}
				};

				countryList.setAdapter(adapter);
			}
			// progressDialog was created in onPreExecute, so it exists in both branches.
			progressDialog.dismiss();
			progressDialog.cancel();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(Country_List_Activity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}



	}
	@Override
	protected void onPause() {
		super.onPause();
		// Records the lifecycle state in a static field of Home_Screen_Categories_Activity.
		Home_Screen_Categories_Activity.currentTitle = "pause";
	}
	@Override
	protected void onResume() {
		super.onResume();
		Home_Screen_Categories_Activity.currentTitle = "resume";
	}

	@Override
	protected void onDestroy() {
		// Removing the callback ends the 30-second loop; without it the Handler would keep running
		// refreshTask after this activity is destroyed.
		handler.removeCallbacks(refreshTask);
		super.onDestroy();
	}}
