/*
 * Shows the divisions of the country chosen earlier as a tappable list, with a footer text banner
 * that keeps refreshing. onCreate reads the country code, country name and a header colour from
 * default SharedPreferences and sizes the header from the screen height. When online, it starts
 * DivisionLoader, which fetches JSON on a background thread, fills two parallel lists and binds
 * the names to the ListView. Tapping a row stores the matching id and name in preferences before
 * opening Show_Deals_Activity. A Handler task re-runs HtInfoLoader every 30 seconds to refresh the
 * footer's title and the link a footer tap opens.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class City_List_Activity extends AppCompatActivity {

    private TextView headerText;
    private ImageView backButton;
    private ProgressDialog progressDialog;
    private String countryIsoCode;
    /**
     * DivisionLoader fills both lists in step, so index i of divisionIds and divisionNames is the
     * same division, and ListView positions map straight onto these indices.
     */
    private ArrayList<String> divisionIds = new ArrayList<>();
    private ArrayList<String> divisionNames = new ArrayList<>();
    private ListView listView;
    /**
     * Hold the last division parsed by DivisionLoader; the item click handler reads the lists into
     * its own locals instead.
     */
    private String divisionId, divisionName;
    private RelativeLayout footerLayout, headerLayout;
    private int screenHeight, headerHeight;
    /**
     * Set only by refreshConnectionState, which runs only in onCreate, so the refresh task and
     * DivisionLoader see the state as it was when the activity was created.
     */
    boolean isConnected = false;
    TextView adsText;
    /**
     * Written by HtInfoLoader on its background thread; the footer text shows the title, and a
     * footer tap opens the link.
     */
    public String htInfoTitle = "", htInfoLink = "";
    Handler handler = new Handler();

    /**
     * Posted once from onCreate, so the first fetch runs at once; each run queues itself again
     * 30000 ms later, whether or not it started a fetch, until onDestroy removes it.
     */
    private final Runnable adsRefreshTask = new Runnable() {
        public void run() {
            try {
                if (isConnected) {
                    new HtInfoLoader(adsText, City_List_Activity.this).execute();
                }
                City_List_Activity.this.handler.postDelayed(this, 30000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns whether an active network is connected or connecting; when none is, it also shows a
     * non-cancelable dialog whose button opens Home_Screen_Categories_Activity and finishes this
     * screen.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (networkInfo != null && (networkInfo.isConnectedOrConnecting())) {
            isAvailable = true;
        }
        if (!isAvailable) {
            final Dialog dialog = new Dialog(City_List_Activity.this);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_internet_connetion);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            TextView view = dialog.findViewById(R.id.textview_internet);
            view.setText("Please check your internet Connection");
            Button cancelButton = dialog.findViewById(R.id.canel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                    Intent intent = new Intent(City_List_Activity.this, Home_Screen_Categories_Activity.class);
                    startActivity(intent);
                    City_List_Activity.this.finish();
                }
            });
            dialog.show();

        }
        return isAvailable;
    }

    /**
     * Runs the same network test without any dialog; the result decides whether DivisionLoader and
     * the footer fetch run.
     */
    public void refreshConnectionState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && (networkInfo.isConnectedOrConnecting())) {
            isConnected = true;
        } else
            isConnected = false;
    }

    /**
     * Back starts Country_List_Activity explicitly, then finishes this screen.
     */
    public void onBackPressed() {
        Intent intent = new Intent(City_List_Activity.this, Country_List_Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_layout_activity);
        final MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click);
        // Any dialog shown here does not stop onCreate, so the layout and preference steps below
        // still run when offline.
        checkInternetConnection();
        refreshConnectionState();
        // Masking screenLayout leaves only the size class (small, normal, large or xlarge), which
        // picks the text sizes below.
        int size = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        headerText = findViewById(R.id.city_header);
        backButton = findViewById(R.id.image_back_button11);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        headerLayout = findViewById(R.id.city_header_relativelayout);
        footerLayout = findViewById(R.id.city_footer_relativelayout);
        // The header is 8% of the screen height and the back button is a square 97% of that, using
        // integer division: a 1920 px screen gives a 153 px header and a 148 px button.
        headerHeight = (screenHeight * 8) / 100;
        int buttonSize = (headerHeight * (97)) / 100;
        backButton.getLayoutParams().height = buttonSize;
        backButton.getLayoutParams().width = buttonSize;
        headerLayout.getLayoutParams().height = headerHeight;
        refreshConnectionState();
        AdView mAdView = findViewById(R.id.adView);
        AdLoader.loadAd(getApplicationContext(), getString(R.string.admob_app_id), mAdView, footerLayout, isConnected, screenHeight);
        adsText = findViewById(R.id.adscity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaPlayer.start();
                Animation animation = new AlphaAnimation(0.3f, 10.0f);
                animation.setDuration(2000L);
                animation.setStartOffset(1000L);
                view.startAnimation(animation);
                Intent intent = new Intent(City_List_Activity.this, Country_List_Activity.class);
                startActivity(intent);
                finish();
            }
        });
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String colorHeaderFooter = preferences.getString("color_header_footer", null);
        // The country code must be read before DivisionLoader is constructed, because
        // DivisionLoader builds its URL from countryIsoCode in a field initializer.
        countryIsoCode = preferences.getString("country_iso_code", null);
        String countryName = preferences.getString("country_name", null);
        // Color.parseColor needs the stored colour string to be present and parseable; otherwise
        // it throws and onCreate fails.
        headerLayout.setBackgroundColor(Color.parseColor(colorHeaderFooter));
        footerLayout.setBackgroundColor(Color.parseColor(colorHeaderFooter));
        headerText.setText(countryName);
        listView = findViewById(R.id.list_view_city);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mediaPlayer.start();
                // position indexes both parallel lists, which DivisionLoader filled in the same
                // order the adapter shows the names.
                String divisionId = divisionIds.get(position);
                String cityName = divisionNames.get(position);
                editor.putString("divisionId", divisionId);
                editor.putString("city_name11", cityName);
                // commit writes synchronously, so Show_Deals_Activity can read divisionId and
                // city_name11 as soon as it starts.
                editor.commit();
                Intent intent = new Intent(City_List_Activity.this, Show_Deals_Activity.class);
                startActivity(intent);
                City_List_Activity.this.finish();
            }
        });
        // Offline, no fetch starts and the list stays empty; the dialog from
        // checkInternetConnection is then the only way off this screen.
        if (isConnected) {
            new DivisionLoader().execute();
        }
        // Size classes other than these four keep the text sizes set in the layout.
        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            headerText.setTextSize(31);
            adsText.setTextSize(22);
        } else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            headerText.setTextSize(26);
            adsText.setTextSize(19);
        } else if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            headerText.setTextSize(19);
            adsText.setTextSize(13);
        } else if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            headerText.setTextSize(12);
            adsText.setTextSize(9);
        }
        footerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // HtInfoLoader replaces htInfoTitle and htInfoLink together. Before its first
                // successful fetch, both are empty strings, and a tap does nothing.
                if (htInfoTitle != null && !htInfoLink.isEmpty()) {
                    Uri uri = Uri.parse(htInfoLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // Starts the refresh loop; the first HtInfoLoader runs on the next pass of the main
        // looper.
        handler.post(adsRefreshTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets a static field shared with Home_Screen_Categories_Activity to "pause"; onResume
        // sets it back to "resume".
        Home_Screen_Categories_Activity.currentTitle = "pause";
    }

    @Override
    protected void onResume() {
        super.onResume();
        Home_Screen_Categories_Activity.currentTitle = "resume";
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the 30-second loop, which would otherwise keep reposting
        // itself after the activity is gone.
        handler.removeCallbacks(adsRefreshTask);
        super.onDestroy();
    }

    /**
     * Fetches an XML document and copies the first and second attributes of each HTInfo element
     * into htInfoTitle and htInfoLink; a later HTInfo overwrites an earlier one, so the last one
     * wins. The context must be a City_List_Activity, because onPostExecute casts it.
     */
    public class HtInfoLoader extends AsyncTask<String, Void, String> {
        Context context;

        public HtInfoLoader(TextView text, Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            try {
                // Math.random() * 2.0 appends a decimal in [0, 2), such as 1.4302…, so successive
                // request URLs differ.
                url = new URL(ApiKeys.adKey + (Math.random() * 2.0d));
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                xmlPullParserFactory.setNamespaceAware(false);
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
                // A null stream from a failed connection skips parsing and leaves the previous
                // title and link in place.
                InputStream stream = openUrlStream(url);
                int eventType;
                if (stream != null) {
                    xmlPullParser.setInput(stream, "UTF-8");
                    eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (xmlPullParser.getName().equalsIgnoreCase("HTInfo")) {
                                // Attributes are read by position, not by name, so the document
                                // must list the title first and the link second.
                                htInfoTitle = xmlPullParser.getAttributeValue(0);
                                htInfoLink = xmlPullParser.getAttributeValue(1);
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {
                            if (!xmlPullParser.getName().equalsIgnoreCase("HTInfo")) {
                            }
                        }
                        eventType = xmlPullParser.next();
                    }
                    stream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
            // The result is always null; all output goes through the outer activity's fields.
            return null;
        }

        /**
         * Returns the response stream, or null on any IOException, with a 5 s connect timeout and
         * a 4 s read timeout.
         */
        public InputStream openUrlStream(URL url) {
            try {
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(4000);
                return connection.getInputStream();
            } catch (IOException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String ht) {
            ((City_List_Activity) context).adsText.setText(htInfoTitle);
            super.onPostExecute(ht);
        }
    }

    /**
     * Loads the division list for the stored country: onPreExecute blocks the screen with a
     * spinner, doInBackground fetches and parses, and onPostExecute removes the spinner and shows
     * either the list or a not-found dialog.
     */
    private class DivisionLoader extends AsyncTask<String, Void, String> {
        /**
         * Field initializers run when the task is constructed on the main thread, so the URL uses
         * countryIsoCode as it was at that moment.
         */
        String url = ApiKeys.cityListKey + countryIsoCode;
        String response;
        int size = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        @Override
        protected String doInBackground(String... strings) {
            HttpFetcher httpFetcher = new HttpFetcher();
            // response is kept in a field so onPostExecute can tell whether a response arrived.
            response = httpFetcher.fetch(url);
            try {
                // Expects an object with a divisions array whose items have name and id strings;
                // for example, {"divisions":[{"id":"7","name":"Lyon"}]} puts Lyon at index 0 of
                // divisionNames and 7 at index 0 of divisionIds.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("divisions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    divisionName = object.getString("name");
                    divisionId = object.getString("id");
                    divisionNames.add(divisionName);
                    divisionIds.add(divisionId);
                }
            } catch (JSONException e) {
                // A parse error ends the loop, and entries added before it stay in both lists.
                e.printStackTrace();
            } catch (NullPointerException npe) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            progressDialog.cancel();
            // Only a null response leads to the dialog; when a response arrived but parsing
            // failed, the list branch runs with whatever entries were parsed, possibly none.
            if (response == null) {
                final Dialog dialog = new Dialog(City_List_Activity.this);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_deal_not_available);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog spans the window width and is 500 px tall.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, 500);
                TextView messageText = dialog.findViewById(R.id.textview_deal);
                messageText.setText("City not found.Please try again !");
                TextView okButton = dialog.findViewById(R.id.btn_yes1);
                okButton.setText("Ok");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                        Intent intent = new Intent(City_List_Activity.this, Country_List_Activity.class);
                        startActivity(intent);
                        Animation animation = new AlphaAnimation(0.3f, 10.0f);
                        animation.setDuration(2000L);
                        animation.setStartOffset(1000L);
                        v.startAnimation(animation);
                        City_List_Activity.this.finish();
                    }
                });
                dialog.show();
            } else {
                // The adapter is built over divisionNames itself, so row positions line up with
                // divisionIds for the click handler.
                ArrayAdapter adapter = new ArrayAdapter<String>(City_List_Activity.this,
                        R.layout.listviewitem, divisionNames) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses the base row view and only restyles android.R.id.text1, which
                        // R.layout.listviewitem must contain.
                        View view = super.getView(position, convertView, parent);
                        TextView textView = view.findViewById(android.R.id.text1);
                        textView.setTextColor(Color.BLACK);
                        textView.setTypeface(null, Typeface.BOLD);
                        // Uses the same size classes as the header in onCreate, with the size
                        // captured when the task was created.
                        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                            textView.setTextSize(31);

                        } else if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            textView.setTextSize(26);
                        } else if (size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                            textView.setTextSize(19);
                        } else if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                            textView.setTextSize(12);

                        }
                        return view;
                    }
                };
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The non-cancelable spinner created here is dismissed in onPostExecute.
            progressDialog = new ProgressDialog(City_List_Activity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }
}
