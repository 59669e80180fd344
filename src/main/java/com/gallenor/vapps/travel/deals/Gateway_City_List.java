/*
 * Shows the cities of the country saved in default shared preferences and lets the user pick one
 * to see its deals. CityLoadTask fetches a JSON list of divisions in the background, keeps those
 * whose country matches, and binds their names to the list. Tapping a row saves that city's id and
 * name back to preferences and opens the deals screen. Header and footer sizes come from the
 * screen height, and their colour comes from preferences. A self-rescheduling runnable starts
 * PromoLoadTask every 30 seconds; it parses an XML feed for the footer text and the URL that a
 * footer tap opens.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Gateway_City_List extends AppCompatActivity {

    /**
     * Physical screen height in pixels; the header and back button sizes are derived from it.
     */
    private int screenHeight;

    private RelativeLayout headerLayout, footerLayout;
    private int headerHeight;
    private ListView cityList;
    String country;
    /**
     * Parallel to cityIds: the same index holds one city's name and id, because CityLoadTask
     * always appends to both lists together.
     */
    ArrayList<String> cityNames = new ArrayList<String>();
    ArrayList<String> cityIds = new ArrayList<String>();
    /**
     * Holds every division from the last response, not only the ones that match the country.
     */
    JSONArray divisions;
    ImageView backButton;
    TextView headerText;
    private int screenSize;
    /**
     * Set only by refreshConnectionState; it decides whether the city fetch and each promo fetch
     * run.
     */
    boolean connected = false;
    TextView adFooterText;
    /**
     * Written by PromoLoadTask off the main thread and read by the footer click listener; the
     * empty initial URL makes footer taps do nothing until a feed has loaded.
     */
    public String promoText = "";
    public String promoUrl = "";

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * activity, so refreshTask runs on that thread.
     */
    Handler handler = new Handler();


    /**
     * Returns true when the active network is connected or connecting. Otherwise it shows a dialog
     * whose only way out leads to the home screen, and it returns false.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnectedOrConnecting()) {
            return true;
        } else {// not connected to the internet display message

            final Dialog dialog = new Dialog(Gateway_City_List.this);
            // Because the dialog is not cancelable, back presses and outside touches leave it
            // open, so the button is the only exit.
            dialog.setCancelable(false);
            // The title feature has to be requested before setContentView, or the window rejects
            // the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_internet_connetion);


            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            TextView messageText = dialog.findViewById(R.id.textview_internet);
            messageText.setText("Please check your internet Connection");

            Button cancelButton = dialog.findViewById(R.id.canel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();

                    // Finishing after starting the home screen takes this activity off the back
                    // stack.
                    Intent homeIntent = new Intent(Gateway_City_List.this, Home_Screen_Categories_Activity.class);
                    startActivity(homeIntent);
                    finish();

                }
            });

            dialog.show();

            return false;
        }
    }

    /**
     * Back always goes to the country list and finishes, instead of returning to whatever screen
     * came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Gateway_City_List.this, GatewayCountry_List.class);
        startActivity(intent);
        finish();
    }


    /**
     * Runs the same network test as checkInternetConnection but shows no UI; it only updates
     * connected.
     */
    public void refreshConnectionState() {
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnectedOrConnecting();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gateway_city_list);

        final MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click);

        checkInternetConnection();

        refreshConnectionState();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Header is 8% of the screen height, with integer division: 1920 px gives 1920*8/100 = 153
        // px, and the back button then gets 153*97/100 = 148 px square.
        headerHeight = ((screenHeight * 8) / 100);

        headerLayout = findViewById(R.id.city_header_gatway_relative);
        footerLayout = findViewById(R.id.city_footer_gateway_ralative);
        backButton = findViewById(R.id.btn_back_get);
        headerText = findViewById(R.id.header_gatecity);


        int backSize = (headerHeight * 97) / 100;

        backButton.getLayoutParams().height = backSize;
        backButton.getLayoutParams().width = backSize;


        // Masks out the size bucket (small, normal, large or xlarge) that selects text sizes
        // further down; any other value keeps the sizes from the layout.
        screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        headerLayout.getLayoutParams().height = headerHeight;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The stored value is passed to Color.parseColor, so it must be in a form that method
        // accepts, such as #RRGGBB.
        String color = sharedPrefs.getString("color_header_footer",null);

        String countryName = sharedPrefs.getString("country",null);


        // Connection state is read again just before the ad load, so the flag passed in is
        // current.
        refreshConnectionState();
        AdView mAdView = findViewById(R.id.adView);
        AdLoader.loadAd(getApplicationContext(),getString(R.string.admob_app_id),mAdView,footerLayout,connected,screenHeight);
        adFooterText = findViewById(R.id.ad_foo);


        headerText.setText(countryName);
        headerLayout.setBackgroundColor(Color.parseColor(color));
        footerLayout.setBackgroundColor(Color.parseColor(color));

        // One editor is created here and reused by every list click.
        final SharedPreferences.Editor editor = sharedPrefs.edit();

        cityList = findViewById(R.id.city_getway_list);

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickSound.start();

                // The position indexes both parallel lists, which stay aligned with the adapter
                // because the adapter is built on cityNames.
                String cityId = cityIds.get(i);
                String cityname = cityNames.get(i);
                editor.putString("city_id", cityId);
                editor.putString("cityname",cityname);
                // commit writes synchronously, so both values are stored before the next activity
                // starts.
                editor.commit();

                Intent intent = new Intent(Gateway_City_List.this, Gateway_Deals_Activity.class);
                startActivity(intent);
                finish();
            }


        });

        // Reads the same key as countryName; CityLoadTask compares each division's country against
        // this value.
        country = sharedPrefs.getString("country", null);

        // The city list is fetched only when a network is present. When there is none, the check
        // at the top of onCreate has shown the offline dialog instead.
        if (connected) {
            // City load api is loaded based on the Internet connection
            new CityLoadTask().execute();
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();

                Animation alphaAnim = new AlphaAnimation(0.3f, 10.0f);
                alphaAnim.setDuration(2000);
                // Set Animation Delay time
                alphaAnim.setStartOffset(1000);
                // Start Animation
                view.startAnimation(alphaAnim);

                Intent intent = new Intent(Gateway_City_List.this, GatewayCountry_List.class);
                startActivity(intent);
                finish();


            }
        });

        // Sizes are in sp; a normal screen, for example, gets a 19 sp header and 13 sp footer
        // text.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            headerText.setTextSize(31);
            adFooterText.setTextSize(22);
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            adFooterText.setTextSize(19);
            headerText.setTextSize(26);
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            adFooterText.setTextSize(13);
            headerText.setTextSize(19);

        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            adFooterText.setTextSize(9);
            headerText.setTextSize(12);

        }


        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap opens the browser only after PromoLoadTask has stored a non-empty URL.
                if(promoText!=null && promoUrl!=null && !promoUrl.isEmpty()){
                    Uri webPage = Uri.parse(promoUrl);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webPage);
                    startActivity(webIntent);
                }

            }
        });

        // Runs refreshTask on the next loop pass; from then on it reschedules itself.
        handler.post(refreshTask);




    }

    @Override
    protected void onPause() {
        super.onPause();

        // Records this screen's lifecycle state in a static field shared with the home activity.
        Home_Screen_Categories_Activity.currentTitle = "pause";
    }

    @Override
    protected void onResume() {
        super.onResume();
        Home_Screen_Categories_Activity.currentTitle = "resume";
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops the 30 second loop, which would otherwise keep posting
        // itself and keep this activity referenced after it is destroyed.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }






    /**
     * onPreExecute shows a spinner on the UI thread, doInBackground fetches and filters the
     * divisions, and onPostExecute removes the spinner and shows either an error dialog or the
     * list.
     */
    private class CityLoadTask extends AsyncTask<String, Void, String> {
        String apiUrl = ApiKeys.gatewayCityListKey;
        HttpFetcher fetcher = new HttpFetcher();
        ProgressDialog progressDialog;
        String response;

        @Override
        protected String doInBackground(String... strings) {
            // The response is kept in a field because doInBackground always returns null, so
            // onPostExecute tests this field to tell a failed fetch apart from a successful one.
            response = fetcher.fetch(apiUrl);
            if(response!=null){
                try {
                    JSONObject jObject = new JSONObject(response);
                    divisions = jObject.getJSONArray("divisions");
                    for(int i=0; i<divisions.length();i++){
                        JSONObject divObj = divisions.getJSONObject(i);
                        String divCountry = divObj.getString("country");
                        // Exact, case-sensitive match; a division counts only if its "country"
                        // string equals the saved country exactly.
                        if(country.equals(divCountry)){
                            String divName = divObj.getString("name");
                            String divId = divObj.getString("id");
                            cityNames.add(divName);
                            cityIds.add(divId);
                        }

                    }

                } catch (JSONException e) {
                    // On a parse error the loop stops, but any cities already added stay in the
                    // lists and the response is still non-null, so the list view is shown rather
                    // than the error dialog.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            progressDialog.cancel();

            // Only a failed fetch reaches this branch; a valid response with no matching cities
            // produces an empty list instead.
            if(response==null){
                final Dialog dialog = new Dialog(Gateway_City_List.this);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_deal_not_available);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Set desired Screen Width and Height
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 500);

                TextView messageText = dialog.findViewById(R.id.textview_deal);
                messageText.setText("City not found.Please try again !");
                final TextView okButton = dialog.findViewById(R.id.btn_yes1);
                okButton.setText("Ok");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog.cancel();
                        Intent intent = new Intent(Gateway_City_List.this,GatewayCountry_List.class);
                        startActivity(intent);
                        final Animation alphaAnim = new AlphaAnimation(0.3f, 10.0f);
                        alphaAnim.setDuration(2000);
                        // Set Animation Delay time
                        alphaAnim.setStartOffset(1000);
                        // Start Animation
                        view.startAnimation(alphaAnim);
                        finish();

                    }
                });

                dialog.show();
            }
            else {
                // The adapter wraps cityNames directly. getView restyles text1 on every call
                // because recycled row views may carry older styling.
                ArrayAdapter<String> cityListAdapter = new ArrayAdapter<String>(Gateway_City_List.this, R.layout.listviewitem, cityNames) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView text = view.findViewById(android.R.id.text1);
                        text.setTextColor(Color.BLACK);
                        text.setTypeface(null, Typeface.BOLD);

                        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                            text.setTextSize(31);
                        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            text.setTextSize(26);
                        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                            text.setTextSize(19);
                        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                            text.setTextSize(13);
                        }


                        return view;
                    }
                };

                cityList.setAdapter(cityListAdapter);
            }
        }

        /**
         * The spinner cannot be cancelled, so the screen stays blocked until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Gateway_City_List.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * The TextView argument is not kept. The context must be a Gateway_City_List, because
     * onPostExecute casts it to that type to reach the footer text.
     */
    public class PromoLoadTask extends AsyncTask<String,Void,String> {

        Context context;

        public PromoLoadTask(TextView adFooterText,Context context) {

            this.context = context;

        }

        @Override
        protected String doInBackground(String... strings) {


            try {

                // Appends a value in the range [0, 2), such as 1.37, to the feed address, so each
                // request URL differs.
                double random = Math.random()*2;

                URL urlObj = new URL(ApiKeys.adKey+random);

                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();

                xmlPullParserFactory.setNamespaceAware(false);

                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

                // A null stream, from a failed connection, skips parsing entirely, so promoText
                // and promoUrl keep their previous values.
                InputStream inputStream = openStream(urlObj);


                if (inputStream != null){

                xmlPullParser.setInput(inputStream,"UTF-8");



                int eventType = xmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT){

                    if (eventType == XmlPullParser.START_TAG){

                        // Every HTInfo start tag overwrites the pair, so when there are several
                        // tags the last one wins.
                        if (xmlPullParser.getName().equalsIgnoreCase("HTInfo"))
                        {

                            // Attributes are read by position: the first is taken as the text and
                            // the second as the URL, so the feed's attribute order matters.
                            promoText = xmlPullParser.getAttributeValue(0);


                            promoUrl = xmlPullParser.getAttributeValue(1);
                        }

                    }

                    else if (eventType == XmlPullParser.END_TAG){

                        if (xmlPullParser.getName().equalsIgnoreCase("HTInfo")){

                        }

                    }

                    eventType = xmlPullParser.next();

                }
                inputStream.close();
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
         * Allows 5 seconds to connect and 4 seconds per read; any IOException, including a
         * timeout, gives null instead of throwing.
         */
        public InputStream openStream(URL url) {
            try{

                URLConnection urlConnection = url.openConnection();

                urlConnection.setConnectTimeout(5000);

                urlConnection.setReadTimeout(4000);

                return urlConnection.getInputStream();
            }catch (IOException e){

                return null;
            }

        }

        /**
         * Runs on the UI thread, so it is where the footer text can be updated from the parsed
         * promoText.
         */
        @Override
        protected void onPostExecute(String s) {
            ((Gateway_City_List)this.context).adFooterText.setText(promoText);
            super.onPostExecute(s);
        }
    }

    /**
     * Starts a promo fetch when connected is true, then always reschedules itself 30*1000 = 30000
     * ms later. The flag is not refreshed here, so it keeps the value set during onCreate.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (Gateway_City_List.this.connected) {
                    Gateway_City_List.this.new PromoLoadTask(adFooterText,Gateway_City_List.this).execute();
                }
                handler.postDelayed(this, 30*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



}
