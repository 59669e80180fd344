/*
 * Shows a paged list of deals for the city saved in the default shared preferences, with a header
 * that names the country and city and a footer line of ad text. onCreate reads the preferences,
 * sizes and colors the header and footer, and starts DealsLoadTask for the first page of 10 when a
 * network is found. The scroll listener starts a further task each time the footer row comes into
 * view. Each task fetches JSON on a background thread, downloads each deal's image and appends to
 * seven parallel lists kept in the same order, and its onPostExecute then builds or refreshes the
 * adapter. Separately, refreshRunnable runs InfoTask every 30 seconds to read the footer text and
 * link from XML, until onDestroy removes it.
 */
package com.gallenor.vapps.travel.deals;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Gateway_Deals_Activity extends AppCompatActivity {
    // An empty page with a count of 0 until a page has been read, so a failed first load shows
    // as an empty one.
    private JSONArray deals = new JSONArray();
    private String dealCount = "0";
    /**
     * The offset sent is dealOffset plus extraOffset. The first page uses 0; each scroll load adds
     * 10 to dealOffset and sets extraOffset to 1, so the second request asks for offset 11 and the
     * third for 21. A dealOffset of 0 is also how onPreExecute and onPostExecute recognise the
     * first page.
     */
    private int dealOffset, extraOffset;
    private ListView dealList;
    private View footerView;
    DealListAdapter dealAdapter;
    private String cityId;
    private TextView countryText, cityText;
    private String cityName;
    String country;
    private RelativeLayout headerLayout,footerLayout;
    private String headerColor;
    private int headerHeight;
    /**
     * Static, set in onCreate from the display metrics, and used for the header height and passed
     * to AdLoader.loadAd.
     */
    static int screenHeight;
   private ArrayList<String> titles = new ArrayList<>();
     private ArrayList<Bitmap> images = new ArrayList<>();
     private ArrayList<String> announcements = new ArrayList<>();
    TextView adText;
    private ArrayList<String> discounts = new ArrayList<>();
    private ArrayList<String> prices = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();
    /**
     * totalCount is the server's pagination count after each page. previousCount is the adapter's
     * row count, taken just before a later page is shown. Together they decide when the footer is
     * removed.
     */
    private int totalCount,previousCount;
    ArrayList<String> dealUrls = new ArrayList<>();
    /**
     * loading is true from the start of a scroll-triggered load until that task's onPostExecute.
     * networkConnected changes only in updateNetworkStatus.
     */
    boolean loading = false,networkConnected = false;

    /**
     * Returns whether a network is connected or connecting. When it is not, it also shows a dialog
     * that cannot be cancelled; its only exit is its button, which opens
     * Home_Screen_Categories_Activity and finishes this activity.
     */
    private boolean checkInternetConnection() {
        // Check for network connections
        ConnectivityManager connec = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            Dialog dialog = new Dialog(Gateway_Deals_Activity.this);
            dialog.setCancelable(false);
            // requestWindowFeature must come before setContentView, or Android throws at runtime.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before set view
            dialog.setContentView(R.layout.layout_internet_connetion);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView messageText = dialog.findViewById(R.id.textview_internet);
            messageText.setText("Please check your internet Connection");
            Button cancelButton = dialog.findViewById(R.id.canel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    dialog.cancel();
                    Intent intent = new Intent(Gateway_Deals_Activity.this, Home_Screen_Categories_Activity.class);
                    startActivity(intent);
                    finish();
                }
            });

            dialog.show();
        }


        return isConnected;
    }

    // check network is available...
    public void updateNetworkStatus(){

        // Makes the same check as checkInternetConnection but shows nothing and only stores the
        // result. It is called in onCreate before the first load and before the ad load, and again
        // on each buy click.
        ConnectivityManager  connec = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        networkConnected = isConnected;
    }
    // refreshes the footer ad info every 30 seconds while connected
    Handler handler = new Handler();

    /**
     * Posted once at the end of onCreate, it then reposts itself every 30000 ms, even while
     * offline. It starts InfoTask only when networkConnected is true, and that flag comes from the
     * last updateNetworkStatus call, not from a new check. The Handler is created with the
     * activity on the main thread, so the runnable runs there.
     */
    private final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            try {

                if (networkConnected) {

                    new InfoTask(adText,Gateway_Deals_Activity.this).execute();


                }

                // The repost sits inside the try after execute, so an exception from execute skips
                // it and ends the refresh cycle.
                handler.postDelayed(this, 30000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onBackPressed() {
        // Back opens the city list and finishes this activity, rather than returning to the
        // previous screen.
        Intent i = new Intent(Gateway_Deals_Activity.this,Gateway_City_List.class);
        startActivity(i);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gateway_deals);

        final MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(),R.raw.click);

        // method for check internetconnection
        checkInternetConnection();

        // networkConnected, set here, decides whether the first page is requested below. The
        // dialog check above does not set it.
        updateNetworkStatus();

        headerLayout = findViewById(R.id.deal_city_header_gatway_relative);
        footerLayout = findViewById(R.id.deal_city_footer_gateway_ralative);
        dealList = findViewById(R.id.deal_city_getway_list);
        countryText = findViewById(R.id.gatwaycountry_textview);
        cityText = findViewById(R.id.gatway_city_textview);
        adText = findViewById(R.id.get_deal_ad);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_view_getway,
                null, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        headerColor = sharedPreferences.getString("color_header_footer", null);
        cityName = sharedPreferences.getString("cityname",null);
        cityId = sharedPreferences.getString("city_id", null);
         country =sharedPreferences.getString("country",null);
        cityText.setText(cityName);
        countryText.setText(country);
        // Masking screenLayout keeps only its size bits. setTextSize(float) uses sp; for example,
        // a normal screen gets 19 sp for country and city and 13 sp for the ad line. An undefined
        // size keeps the sizes from the layout.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // small         = 1
        // normal        = 2
        // large         = 3
        // xlarge        = 4
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            // xlarge screen device
            countryText.setTextSize(31);
            cityText.setTextSize(31);
            adText.setTextSize(22);
        }else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
            // large screen device
            countryText.setTextSize(26);
            cityText.setTextSize(26);
            adText.setTextSize(19);
        }else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            // normal screen device
            countryText.setTextSize(19);
            cityText.setTextSize(19);
            adText.setTextSize(13);
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL){
            // small screen device
            countryText.setTextSize(12);
            cityText.setTextSize(12);
            adText.setTextSize(9);
        }
        // The city text opens the city list and the country text opens the country list. Both
        // finish this activity right after starting the fade.
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();
                // Create the fade animation programmatically.
                Animation fadeOut = new AlphaAnimation(0.3f, 10.0f);
                fadeOut.setDuration(2000);
                fadeOut.setStartOffset(1000);

                // set the animation to the text view.
                view.startAnimation(fadeOut);

                Intent intent = new Intent(Gateway_Deals_Activity.this, Gateway_City_List.class);
                startActivity(intent);
                finish();
            }
        });

        countryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();
                // Create the fade animation programmatically.
                Animation fadeOut = new AlphaAnimation(0.3f, 10.0f);
                fadeOut.setDuration(2000);
                fadeOut.setStartOffset(1000);

                // set the animation to the text view.
                view.startAnimation(fadeOut);

                Intent intent = new Intent(Gateway_Deals_Activity.this, GatewayCountry_List.class);
                startActivity(intent);
                finish();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        // The header takes 8% of the screen height with integer division, for example 1920 px
        // gives 15360 / 100 = 153 px.
        headerHeight = (screenHeight * 8) / 100;
        headerLayout.getLayoutParams().height = headerHeight;
        // The preference color_header_footer must hold a string that Color.parseColor accepts,
        // such as a #RRGGBB value, or these calls throw.
        headerLayout.setBackgroundColor(Color.parseColor(headerColor));
        footerLayout.setBackgroundColor(Color.parseColor(headerColor));

        // networkConnected is read again here and passed, with the footer layout and screenHeight,
        // to AdLoader.loadAd.
        updateNetworkStatus();
        // Google Ad for City list
        AdView adView = findViewById(R.id.adView);
      AdLoader.loadAd(getApplicationContext(),
              getString(R.string.admob_app_id), adView,footerLayout,networkConnected,screenHeight);

        dealList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer row is counted in totalItemCount and getCount, so a full first page
                // of 10 deals gives 11. The loading flag stops repeated scroll events from
                // starting a second request before onPostExecute clears it. Once the footer has
                // gone every deal is shown, and no further page is asked for.
                if(view.getLastVisiblePosition()==totalItemCount-1 && dealList.getCount()>=10 && !loading
                        && dealList.getFooterViewsCount() > 0) {
                    loading = true;
                    // The offsets must be updated before the task is constructed, because
                    // DealsLoadTask builds its url field when the object is created.
                    dealOffset = dealOffset + 10;
                    extraOffset =1;
                    new DealsLoadTask().execute();
                }
            }
        });
        // The footer is added before any adapter is set, which older Android versions require of
        // addFooterView.
        dealList.addFooterView(footerView);

        // When offline at start, no task and no progress dialog run, and the list holds only the
        // footer row.
        if (networkConnected) {
            new DealsLoadTask().execute();
        }

        // click on footer ad url

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the last link that InfoTask stored. Until InfoTask has stored a non-empty
                // link, a tap does nothing.
                if (infoText != null && !infoUrl.isEmpty()) {
                    Uri uri = Uri.parse(infoUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // Posting without delay makes the first InfoTask run right after onCreate.
        handler.post(refreshRunnable);
    }

    /**
     * Each instance loads one page of at most 10 deals. Its URL is fixed from cityId and the
     * offsets at construction, so a new instance is needed for each page.
     */
    class DealsLoadTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        String url = ApiKeys.gatewayDealsActivityKey + cityId + "&include_travel_bookable_deals=true&offset=" + (dealOffset + extraOffset) + "&limit=10";
        HttpFetcher httpFetcher = new HttpFetcher();

        private DealsLoadTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // When the fetch returns null, deals and dealCount keep their values from the previous
            // page, and onPostExecute acts on those.
            String str = httpFetcher.fetch(url);
            if (str == null) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(str);
                // deals and dealCount are written here on the background thread and read in
                // onPostExecute on the UI thread once this method returns.
                deals = jsonObject.getJSONArray("deals");
                JSONObject pagination = jsonObject.getJSONObject("pagination");
                dealCount = pagination.getString("count");

                for (int i = 0; i < deals.length(); i++) {
                    JSONObject deal = deals.getJSONObject(i);
                    String title = deal.getString("title");
                    String announcementTitle = deal.getString("announcementTitle");
                   String  dealImages = deal.getString("grid6ImageUrl");
                   String dealUrl = deal.getString("dealUrl");
                    // Each image is downloaded in turn on this thread before the next deal is
                    // read. BitmapFactory.decodeStream returns null for data it cannot decode, and
                    // that null is stored as the image.
                    URL imageUrl = new URL(dealImages);

                    URLConnection connection = imageUrl.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    JSONArray options = deal.getJSONArray("options");


                    // Only the first option is read. A deal with no options throws JSONException
                    // before any of its fields is stored, so the lists stay in step, and parsing of
                    // the rest of this page ends.
                    for (int k = 0; k < 1; k++) {
                        JSONObject option = options.getJSONObject(k);
                        String discount = option.getString("discountPercent");
                        JSONObject price = option.getJSONObject("price");
                        String  pricedetail= price.getString("formattedAmount");
                        JSONObject value = option.getJSONObject("value");
                        String valueDetail = value.getString("formattedAmount");
                        images.add(bitmap);
                        titles.add(title);
                        announcements.add(announcementTitle);
                        dealUrls.add(dealUrl);
                        discounts.add(discount);
                        prices.add(pricedetail);
                        values.add(valueDetail);

                    }
                }
            } catch (JSONException e) {
                // Any of these exceptions stops parsing of the page. Deals already appended stay
                // in the lists and are shown.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is always null; everything reaches the UI through the activity's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A dealCount that is not an integer makes parseInt throw NumberFormatException here
            // on the UI thread.
            totalCount = Integer.parseInt(dealCount);
            // The footer is removed and the toast shown when the count equals previousCount + 1,
            // for example count 21 after 20 rows, or when every deal has been read.
            if(totalCount == previousCount+1 || totalCount == titles.size()){
                dealList.removeFooterView(footerView);
                Toast.makeText(getApplicationContext()," No more deals found.",Toast.LENGTH_SHORT).show();
            }
            // An empty first page only closes the progress dialog. No adapter is set, so the list
            // keeps just its footer row.
            if(deals.length()==0 && dealOffset==0){
                progressDialog.dismiss();
                progressDialog.cancel();
            }else {
                // The first page builds the adapter over the activity's lists and closes the
                // dialog opened in onPreExecute.
                if (dealOffset == 0) {
                    dealAdapter = new DealAdapter(Gateway_Deals_Activity.this,images,titles,announcements,discounts,prices,values);

                    dealList.setAdapter(dealAdapter);
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                else {
                    // For example, after a first page of 10 rows previousCount becomes 10, and a
                    // later count of 11 then removes the footer.
                    previousCount = dealAdapter.getCount();
                    dealAdapter.updateItems();

                }
                // Clearing the flag lets the next scroll to the footer start another page.
                loading = false;
            }

            }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page gets a progress dialog. Later pages load without one, and
            // onPostExecute touches progressDialog only when dealOffset is 0.
            if (dealOffset == 0) {
                progressDialog = new ProgressDialog(Gateway_Deals_Activity.this);
                progressDialog.setMessage("Please wait....");
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }
        }

        /**
         * Adds a buy-button listener to each row that DealListAdapter builds.
         */
        class DealAdapter extends DealListAdapter{
            DealAdapter(Context context, ArrayList<Bitmap> images, ArrayList<String> titles, ArrayList<String> announcements, ArrayList<String> discounts, ArrayList<String> prices, ArrayList<String> values) {
                super(context, images, titles, announcements, discounts, prices, values);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =  super.getView(position, convertView, parent);
                Button buyButton = view.findViewById(R.id.gatway_btn_buy);
                // A new listener is set each time a row is bound, so a recycled row carries its
                // current position. That position indexes dealUrls, which is filled in the same
                // order as the other lists.
                buyButton.setOnClickListener(new BuyClickListener(position));

                return view;
            }
            class BuyClickListener implements View.OnClickListener{
                final int position;

                BuyClickListener(int pos) {
                    this.position = pos;
                }

                @Override
                public void onClick(View v) {
                    //play click sound from raw folder
                    final MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(), R.raw.click);
                    // start sound, and release the player once it has played
                    clickSound.setOnCompletionListener(MediaPlayer::release);
                    clickSound.start();

                   // Connectivity is checked again at click time, so the flag is current before
                   // the deal URL is opened.
                   updateNetworkStatus();
                    if (networkConnected)

                    {
                        String url = dealUrls.get(position);
                        Animation fadeOut = new AlphaAnimation(0.3f, 10.0f);
                        fadeOut.setDuration(2000);
                        fadeOut.setStartOffset(1000);

                        // set the animation to the button.
                        v.startAnimation(fadeOut);
                        // startActivity throws ActivityNotFoundException if no app handles
                        // ACTION_VIEW for this URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);

                    } else {
                        Toast.makeText(Gateway_Deals_Activity.this, "Please check network connection.", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        }
    }

    // text and link of the footer ad
    public String infoText = "",infoUrl ="";

    /**
     * Reads the footer ad text and link from an XML feed into infoText and infoUrl. The context
     * passed in is cast back to Gateway_Deals_Activity in onPostExecute.
     */
    public class InfoTask extends AsyncTask<String, Void, String> {
        Context con;

        public InfoTask(TextView infoLabel, Context context) {
            this.con = context;



        }



        @Override
        protected String doInBackground(String... arg0) {
            URL url;
            try {
                // Math.random() * 2 appends a random double in the range [0, 2), so successive
                // request URLs differ.
                url = new URL(ApiKeys.adKey+ Math.random() * 2);
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(false);
                XmlPullParser parser = pullParserFactory.newPullParser();
                // A null stream, from a timeout or another IO error, skips parsing, so infoText
                // and infoUrl keep their previous values.
                InputStream in_s = openStream(url);
                if (in_s != null) {
                    parser.setInput(in_s, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // Each HTInfo start tag overwrites both fields, with attribute 0
                                // as the text and attribute 1 as the link, read by position and
                                // not by name. The last HTInfo tag in the document wins.
                                if (parser.getName()
                                        .equalsIgnoreCase("HTInfo")) {
                                    infoText = parser.getAttributeValue(0);
                                    infoUrl = parser.getAttributeValue(1);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if (parser.getName()
                                        .equalsIgnoreCase("HTInfo")) {
                                }
                                break;
                            default:
                                break;
                        }
                        eventType = parser.next();
                    }
                    in_s.close();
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

        public InputStream openStream(URL url) {
            try {
                URLConnection conn = url.openConnection();
                // Connect waits at most 5 s and read at most 4 s. Any IOException is swallowed and
                // null is returned.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(4000);
                return conn.getInputStream();
            } catch (IOException e) {
            }
            return null;
        }

        /**
         * Runs on the UI thread and writes infoText into the activity's adText, so con must be a
         * Gateway_Deals_Activity. After a failed read, the text shown stays the same.
         */
        @Override
        protected void onPostExecute(String result) {
            ((Gateway_Deals_Activity) con).adText.setText(infoText);

            super.onPostExecute(result);
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        // onPause and onResume record "pause" or "resume" in the static
        // Home_Screen_Categories_Activity.currentTitle.
        Home_Screen_Categories_Activity.currentTitle = "pause";
    }

    @Override
    protected void onResume(){

        super.onResume();
        Home_Screen_Categories_Activity.currentTitle = "resume";
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops further refresh runs once the activity is destroyed. An
        // InfoTask already started still runs to completion.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
