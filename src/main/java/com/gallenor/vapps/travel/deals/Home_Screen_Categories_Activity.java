/*
 * Shows a home menu of three travel categories and sizes its header and text from the screen's
 * pixel size and size class. It also loads a banner ad and an interstitial ad. Tapping a category
 * stores a header name, category key and colour in the default shared preferences, opens the
 * matching list screen and finishes this one. A handler tick posted from onCreate re-checks the
 * network and, when online, runs HtInfoTask, which parses an XML feed into infoTitle and infoUrl.
 * The footer opens that URL, and a back press asks for confirmation before leaving.
 */
package com.gallenor.vapps.travel.deals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Home_Screen_Categories_Activity extends AppCompatActivity {
	ImageView logoImage;
    InterstitialAd interstitialAd;
	/**
	 * Written only by refreshNetworkState, and read by the AdLoader call and by each refresh tick.
	 */
	boolean isConnected = false;
	private int screenHeight;
	private int screenWidth;
	private int headerHeight;
	private String headerName;
	private String category;
	private String colorHeaderFooter;
	public static String currentTitle;
	private LinearLayout flightsLayout;
	private LinearLayout hotelLayout;
	private LinearLayout tourLayout;

	private TextView textFlight;
	private TextView textHotel;
	private TextView textTour;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	TextView headerText;
    TextView adsTextView;

    /**
     * Called from onAdLoaded, so the ad is normally loaded here; the isLoaded check makes a call
     * at any other time do nothing.
     */
    private void showInterstitial() {
        if ( interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * A null active network, for example with no connection at all, gives false, while a link that
     * is still connecting already counts as connected.
     */
    public void refreshNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

	@Override
	public void onBackPressed() {

        // Each back press creates a new click player, which releases itself once it finishes
        // playing.
        final MediaPlayer click = MediaPlayer.create(getApplicationContext(), R.raw.click);
        click.setOnCompletionListener(MediaPlayer::release);
        final Dialog dialog = new Dialog(Home_Screen_Categories_Activity.this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_backpress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Masks the configuration down to its size class, which the four checks below use to pick
        // text sizes; a class matching none of them keeps the sizes from the layout.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The dialog takes 80% of the width and 30% of the height, using integer arithmetic: a
        // 1080x1920 screen gives 864x576 pixels.
        dialog.getWindow().setLayout(screenWidth * 80 / 100, screenHeight * 30 / 100 );

        TextView title = dialog.findViewById(R.id.txt_dia);
        title.setText("Do you want to exit ?");
        TextView yes = dialog.findViewById(R.id.btn_yes);
        yes.setText("Yes");
        TextView no = dialog.findViewById(R.id.btn_no);
        no.setText("No");

        yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            click.start();
            dialog.dismiss();
            dialog.cancel();
            Animation anim = new AlphaAnimation(0.3f, 10.0f);
            anim.setDuration(2000);
            anim.setStartOffset(1000);
            v.startAnimation(anim);

            // Sends the user to the launcher with a cleared new task, finishes this screen, then
            // kills the app's own process, so nothing of the app keeps running after a Yes.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            click.start();
            dialog.dismiss();
            dialog.cancel();
            Animation anim = new AlphaAnimation(0.3f, 10.0f);
            anim.setDuration(2000);
            anim.setStartOffset(1000);
            v.startAnimation(anim);
            }
        });



        // The four checks are mutually exclusive because screenSize holds a single size class.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            title.setTextSize(35);
            yes.setTextSize(35);
            no.setTextSize(35);
        }
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            title.setTextSize(33);
            yes.setTextSize(33);
            no.setTextSize(33);
        }
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            title.setTextSize(20);
            yes.setTextSize(20);
            no.setTextSize(20);
        }
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            title.setTextSize(15);
            yes.setTextSize(15);
            no.setTextSize(15);
        }
        dialog.show();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_frist_main_activity);
        final MediaPlayer click = MediaPlayer.create(getApplicationContext(), R.raw.click);

		refreshNetworkState();
		
		/* header_footer layout*/
		headerLayout = findViewById(R.id.header_id);
		footerLayout = findViewById(R.id.footer_id);
		
		headerText = findViewById(R.id.he_text_vire);
		logoImage = findViewById(R.id.log_iamge);


		DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
		// The header takes 8% of the screen height, and the square logo takes 97% of that, with
		// truncation: a height of 1920 gives a 153 px header and a 148 px logo.
		headerHeight = 8 * screenHeight /100;
		headerLayout.getLayoutParams().height = headerHeight;
		int logoSize = 97 * headerHeight /100;
		logoImage.getLayoutParams().height = logoSize;
		logoImage.getLayoutParams().width = logoSize;

		refreshNetworkState();
	    AdView mAdView = findViewById(R.id.adView);
	    // The helper receives the banner view, the footer, the current connectivity flag and the
	    // screen height.
	    AdLoader.loadAd(getApplicationContext(), getString(R.string.admob_app_id), mAdView, footerLayout, isConnected, screenHeight);
        // Any non-null "showad" extra, even an empty one, makes the interstitial show as soon as
        // it loads; without the extra the ad is loaded but never shown.
        final String showAd = getIntent().getStringExtra("showad");
        Log.e("showad","111111111  "+showAd);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(showAd != null)
                    showInterstitial();
            }
        });

        adsTextView = findViewById(R.id.home_ads_textview);
        textFlight = findViewById(R.id.text_flight);
        textHotel = findViewById(R.id.text_hotel);
        textTour = findViewById(R.id.text_tour);
        flightsLayout = findViewById(R.id.linear_flights);
        hotelLayout = findViewById(R.id.linear_hotel);
        tourLayout = findViewById(R.id.linear_tour);

        // A single editor is shared by the three tile handlers; each writes the same three keys
        // and commits synchronously before starting the next screen, so that screen can read them
        // at once.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        flightsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                click.start();
                Animation anim = new AlphaAnimation(0.3f, 10.0f);
                anim.setDuration(2000);
                anim.setStartOffset(1000);
                v.startAnimation(anim);
				// This tile stores the "Gateways" key and opens GatewayCountry_List, whereas the
				// hotel and tour tiles both open Country_List_Activity.
				category = "Gateways";
				colorHeaderFooter = "#82b548";
                headerName = "Gateways";
                editor.putString("header_name", headerName);
				editor.putString("category",category);
				editor.putString("color_header_footer",colorHeaderFooter);
				editor.commit();
				Intent i = new Intent(Home_Screen_Categories_Activity.this, GatewayCountry_List.class);
				startActivity(i);
				finish();
			}
		});
		
		hotelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                click.start();
                Animation anim = new AlphaAnimation(0.3f, 10.0f);
                anim.setDuration(2000);
                anim.setStartOffset(1000);
                v.startAnimation(anim);
				headerName = "Hotel AND Accommodation";
				category = "hotels-and-accommodations";
				colorHeaderFooter = "#82b548";
                editor.putString("header_name", headerName);
				editor.putString("category",category);
				editor.putString("color_header_footer",colorHeaderFooter);
				editor.commit();
				Intent i= new Intent(Home_Screen_Categories_Activity.this, Country_List_Activity.class);
				startActivity(i);
				finish();
			}
		});
		
		tourLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                click.start();
                Animation anim = new AlphaAnimation(0.3f, 10.0f);
                anim.setDuration(2000);
                anim.setStartOffset(1000);
                v.startAnimation(anim);
				headerName = "Tour AND Travel";
				category = "tour-travel";
				colorHeaderFooter = "#82b548";
				editor.putString("header_name", headerName);
				editor.putString("category",category);
				editor.putString("color_header_footer",colorHeaderFooter);
				editor.commit();
				Intent intent = new Intent(Home_Screen_Categories_Activity.this, Country_List_Activity.class);
				startActivity(intent);
				finish();
			}
		});

        // Uses the same size-class mapping as the exit dialog, with the ads line always a few
        // sizes smaller than the other texts.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            headerText.setTextSize(31);
            textFlight.setTextSize(30);
            textHotel.setTextSize(30);
            textTour.setTextSize(30);
            adsTextView.setTextSize(22);
        }
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            headerText.setTextSize(26);
            textFlight.setTextSize(26);
            textHotel.setTextSize(26);
            textTour.setTextSize(26);
            adsTextView.setTextSize(19);
        }
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            headerText.setTextSize(19);
            textFlight.setTextSize(19);
            textHotel.setTextSize(19);
            textTour.setTextSize(19);
            adsTextView.setTextSize(13);
        }
       if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            headerText.setTextSize(12);
            textFlight.setTextSize(12);
            textHotel.setTextSize(12);
            textTour.setTextSize(12);
            adsTextView.setTextSize(9);
        }

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a fetch has stored a non-empty infoUrl, taps on the footer do nothing,
                // because the field starts out as an empty string.
                if(infoTitle != null && infoUrl != null && !infoUrl.isEmpty()){
                    Uri webpage = Uri.parse(infoUrl);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                }

            }
        });

        // Queues the first tick on the main looper, so it runs right after onCreate returns; each
        // tick then reposts itself.
        handler.post(refreshRunnable);
	}

    /**
     * Built with no looper argument, so it is bound to the thread that constructs the activity,
     * the main thread, and every tick runs there.
     */
    Handler handler = new Handler();
    // Reloads the footer info every 30 seconds while a network is available.
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // isConnected is refreshed on every tick, so a network that comes back after the
                // screen opened offline gets the footer info on the next tick.
                refreshNetworkState();
                // An offline tick skips the fetch but still schedules the next one.
                if (isConnected) {
                    new HtInfoTask(adsTextView, Home_Screen_Categories_Activity.this).execute();
                }
                // An exception thrown before this line is caught below, and then nothing reposts
                // the runnable, so the 30-second cycle ends.
                handler.postDelayed(this, 30000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Written by HtInfoTask on its background thread, and read by the footer click handler and by
     * onPostExecute on the main thread.
     */
    public String infoTitle = "";
    public String infoUrl = "";

    /**
     * Fetches the XML feed off the main thread; results travel through the outer fields, not the
     * return value, and onPostExecute casts context back to this activity, so the task must be
     * given a Home_Screen_Categories_Activity.
     */
    public class HtInfoTask extends AsyncTask<String, Void, String> {

        Context context;

        public HtInfoTask(TextView adsTextView, Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // Appends Math.random()*2, a double from 0 up to but not including 2, as text to
                // ApiKeys.adKey, so each request URL ends in a different number.
                URL url = new URL(ApiKeys.adKey+Math.random()*2);
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(false);
                    XmlPullParser xpp = factory.newPullParser();
                    // A null stream means the connection or read failed, so parsing is skipped and
                    // infoTitle and infoUrl keep their earlier values.
                    InputStream in_s = openStream(url);
                    if (in_s != null) {
                        xpp.setInput(in_s, "UTF-8");
                        int eventType = xpp.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    // Reads the title and URL by attribute position, first then
                                    // second, not by name; if the feed has several HTInfo tags,
                                    // the last one wins.
                                    if (xpp.getName().equalsIgnoreCase("HTInfo")) {
                                        infoTitle = xpp.getAttributeValue(0);
                                        infoUrl = xpp.getAttributeValue(1);
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    if (xpp.getName().equalsIgnoreCase("HTInfo")) {
                                    }

                                    break;
                            }
                            eventType = xpp.next();
                        }
                        in_s.close();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The result is always null, and onPostExecute ignores it.
            return null;
        }

        public InputStream openStream(URL url) {
            try {
                URLConnection conn = url.openConnection();
                // Allows 5 seconds to connect and 4 seconds to read; a timeout is an IOException,
                // so it also yields null.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(4000);
                return conn.getInputStream();

            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Runs on the main thread and sets the text even when the fetch failed, showing the
         * previous title, or an empty one before any success.
         */
        @Override
        protected void onPostExecute(String s) {
            ((Home_Screen_Categories_Activity) context).adsTextView.setText(infoTitle);
            super.onPostExecute(s);

        }
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the 30-second cycle, so no new fetches start for a destroyed screen; a task
		// already running still completes.
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}
}
