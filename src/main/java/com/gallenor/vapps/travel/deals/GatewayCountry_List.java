/*
 * Offers a fixed list of two gateway countries, USA and Canada. A tap stores the chosen name under
 * the preference key country and opens Gateway_City_List. onCreate checks the network, sizes the
 * header to 8% of the screen height, loads the footer ad, applies the stored header and footer
 * colour, sets text sizes by screen-size bucket, and binds the in-memory countries list. A Handler
 * loop runs refreshTask every 30 seconds; while connected, it starts GatewayInfoFetchTask, which
 * reads footer text and a link from an XML feed into infoText and infoUrl. Tapping the footer
 * opens that link once one has been read.
 */
package com.gallenor.vapps.travel.deals;

import android.app.Dialog;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GatewayCountry_List extends AppCompatActivity {

	RelativeLayout headerLayout;
	RelativeLayout footerLayout;
	
	private int headerHeight;

	private TextView headerText;
	private ImageView backButton;
	private int screenSize;

	private int screenHeight;
	TextView adText;
	
	
	/**
	 * Only updateConnectionState sets this, and only onCreate calls it, so it holds the network
	 * state at creation time and gates every GatewayInfoFetchTask run.
	 */
	boolean connected = false;
	/**
	 * Written on a worker thread from the first and second attributes of an HTInfo element, then
	 * read by the footer click and shown in adText.
	 */
	public String infoText = "";
	public String infoUrl = "";

	private ListView gatewayList;

	/**
	 * Filled in onCreate before the adapter is built; list positions index it directly.
	 */
	ArrayList<String> countries = new ArrayList<String>();
	
	/**
	 * Returns whether a network is connected or connecting. When there is none, it also shows a
	 * dialog that cannot be cancelled; its only button returns to Home_Screen_Categories_Activity
	 * and finishes this screen.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		boolean network = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		if (!network) {
			final Dialog dialog = new Dialog(GatewayCountry_List.this);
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
					Intent intent = new Intent(GatewayCountry_List.this, Home_Screen_Categories_Activity.class);
					startActivity(intent);
					finish();

				}
			});

			dialog.show();


		}
		return network;
	}//check internet

	/**
	 * Same network test without any UI; it only stores the result in connected.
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

		Intent i= new Intent(this,Home_Screen_Categories_Activity.class);
		startActivity(i);
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gateway_list);
		
		// One player is created here and shared by the list and back-button listeners.
		final MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click);

		// The return value is ignored; the next call sets connected.
		checkInternetConnection();

		updateConnectionState();

		headerLayout = this.findViewById(R.id.country_header_gatway_relative);
		footerLayout = this.findViewById(R.id.country_footer_gateway_ralative);
		headerText = findViewById(R.id.get_coutry_he_textView);
		backButton = findViewById(R.id.btn_image_cotry);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String colour = prefs.getString("color_header_footer",null);

		headerText.setText("Country");
		
		// The mask keeps only the size bucket. An undefined bucket matches none of the branches
		// below, so the layout's text sizes stay.
		this.screenSize = getResources().getConfiguration().screenLayout &   Configuration.SCREENLAYOUT_SIZE_MASK;
        adText = findViewById(R.id.id_ad);
        
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		// Example: an 800-pixel-high screen gives headerHeight 800*8/100 = 64 and buttonSize
		// 64*97/100 = 62, because integer division rounds down.
		headerHeight = (screenHeight * 8) / 100;
		headerLayout.getLayoutParams().height = headerHeight;
		int buttonSize = (headerHeight * 97 )/ 100;

		backButton.getLayoutParams().height = buttonSize;
		backButton.getLayoutParams().width = buttonSize;
		
		
		updateConnectionState();
		// Ads
	    AdView mAdView = findViewById(R.id.adView);
	    AdLoader.loadAd(getApplicationContext(), getResources().getString(R.string.admob_app_id), mAdView, footerLayout,connected,screenHeight);
	    if(this.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
     	   headerText.setTextSize(31);
     	   adText.setTextSize(22);
        }
        else if(this.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
     	   adText.setTextSize(19);
     	   headerText.setTextSize(25);
        }
        else if(this.screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            adText.setTextSize(13);
            headerText.setTextSize(18);
        }
        else if(this.screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            adText.setTextSize(9);
            headerText.setTextSize(11);
        }

		// Color.parseColor needs color_header_footer to hold a colour string such as #RRGGBB.
		headerLayout.setBackgroundColor(Color.parseColor(colour));
		footerLayout.setBackgroundColor(Color.parseColor(colour));

		
		// The order here fixes the list positions: 0 is USA and 1 is Canada, and the click handler
		// reads them back by position.
		countries.add("USA");
		countries.add("Canada");
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		
		
		gatewayList = findViewById(R.id.getway_list);

		gatewayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickSound.start();

				String countryName =countries.get(position);
				// The name is stored under the key country, which differs from the country_name
				// key that Country_List_Activity writes.
				editor.putString("country", countryName);
				// commit writes synchronously, so the value is stored before Gateway_City_List is
				// started.
				editor.commit();
				Intent i = new Intent(GatewayCountry_List.this, Gateway_City_List.class);
				startActivity(i);
				finish();

			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(GatewayCountry_List.this, R.layout.listviewitem,
				countries) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				TextView text = view.findViewById(android.R.id.text1);
				text.setTextColor(Color.BLACK);
				text.setTypeface(null,Typeface.BOLD);
				// Row text follows the screen-size buckets: 31, 26, 19 or 12.
				if(GatewayCountry_List.this.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					text.setTextSize(31);
				else if(GatewayCountry_List.this.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
					text.setTextSize(26);
				else if(GatewayCountry_List.this.screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					text.setTextSize(19);
				else if(GatewayCountry_List.this.screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL)
					text.setTextSize(12);

				return view;
			}
		};

		gatewayList.setAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSound.start();
				Animation anim = new AlphaAnimation(0.3f, 10.0f);
		        anim.setDuration(2000);              
		        anim.setStartTime(1000);          
		        v.startAnimation(anim);
		        
		        
				Intent i= new Intent(GatewayCountry_List.this, Home_Screen_Categories_Activity.class);
				startActivity(i);
				finish();
			}
		});
		
		footerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// infoUrl is "" until a fetch finds an HTInfo element; until then a tap does nothing.
				if(infoText!=null && !infoUrl.isEmpty())
				{
				Uri uri = Uri.parse(infoUrl);
				Intent viewIntent = 
						new Intent(Intent.ACTION_VIEW,uri);
				startActivity(viewIntent);	
				}
			}

		});
		
		// Runs refreshTask at once on the main thread. It reposts itself every 30 seconds until
		// onDestroy removes it.
		handler.post(refreshTask);
		
		
	}
	
	Handler handler = new Handler();
	/**
	 * Starts a GatewayInfoFetchTask only when connected, and reschedules itself 30000 ms later in
	 * either case.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			try
			{
				{
					if(connected)
					{new GatewayInfoFetchTask(adText, GatewayCountry_List.this).execute();}
				}

		            handler.postDelayed(refreshTask,30000);


		        }
		        catch (Exception e) {
		            e.printStackTrace();
		        }

		    }

		};
		

		/**
		 * doInBackground parses the XML feed into the activity's infoText and infoUrl fields.
		 * onPostExecute then copies infoText into adText on the main thread. The String result is
		 * always null.
		 */
		public class GatewayInfoFetchTask extends AsyncTask<String, Void, String>
		{
			Context context;

			public GatewayInfoFetchTask(TextView message, Context context) {
				this.context=context;
			}

			@Override
			protected void onPostExecute(String response){

				((GatewayCountry_List)context).adText.setText(infoText);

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
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if (eventType == XmlPullParser.START_TAG) {
								// HTInfo carries the footer text and the link opened from the footer
								if (parser.getName().equalsIgnoreCase("HTInfo")) {
									// Attributes are read by position; if several HTInfo elements
									// appear, the last one's values remain.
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
			 * Returns null rather than throwing on a connection failure, and parsing is then
			 * skipped. The timeouts are 5 s to connect and 4 s per read.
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
			// Removing the callback ends the 30-second loop, so refreshTask no longer runs after
			// this activity is destroyed.
			handler.removeCallbacks(refreshTask);
			super.onDestroy();
		}
}
