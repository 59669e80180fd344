/*
 * Lists travel deals for a country, division and category read from shared preferences, fetched
 * ten at a time from a JSON service. onCreate sizes the header, footer and text, lets AdLoader
 * choose between banner and footer, and loads the first page with DealsLoadTask. It also posts
 * refreshRunnable, which fetches the footer text and link with HtInfoLoadTask every 30 seconds.
 * Scrolling to the last row starts the next page; each task appends to seven lists that share an
 * index. The list footer view is removed once the service's count is reached, and buy buttons open
 * the deal URL at the row's index.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class Show_Deals_Activity extends AppCompatActivity
{
    private ListView listView;
    /**
     * Static, set from display metrics in onCreate and passed to AdLoader for its percentage
     * heights.
     */
    static int screenHeight;
    /**
     * lastCount is the adapter's row count saved after a page, totalCount the service's total from
     * the pagination object; both decide when the list footer is removed.
     */
    private int headerHeight, lastCount, totalCount;
    /**
     * Footer row of the list; the scroll listener loads another page only while it is attached, so
     * removing it ends paging.
     */
    private View footerView;
    private ProgressDialog progressDialog;
    private DealsBaseAdapter adapter;
    /**
     * titles, images, announcements, discounts, prices, values and dealUrls all grow together, one
     * entry per deal, so index i in each refers to the same deal.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Bitmap> images = new ArrayList<>();
    private ArrayList<String> announcements = new ArrayList<>();
    // An empty page until a page has been read, so a failed first load shows as an empty one.
    private JSONArray dealsArray = new JSONArray();
    private ArrayList<String> discounts = new ArrayList<>();
    /**
     * True from when a scroll starts a page load until that page's onPostExecute, so repeated
     * scroll callbacks on the same last row do not start several tasks.
     */
    boolean loading = false;
    private ArrayList<String> prices = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();
    /**
     * Total from the last response, kept as text and parsed in onPostExecute, so it must hold
     * digits; starts as "0".
     */
    private String paginationCount = "0";
    /**
     * pageOffset grows by 10 per scroll load and is 0 only for the first page; offsetStep is 0 for
     * the first request and 1 afterwards. Both are added into the request's offset.
     */
    private int pageOffset, offsetStep;
    private RelativeLayout headerLayout, footerLayout;
    private String divisionId, category, countryIsoCode, countryName,headerColor, cityName;
    private TextView mainTextView,cityNameView;
    /**
     * Changed only by updateNetworkState, so readers such as refreshRunnable see the state from
     * its last call.
     */
    boolean hasNetwork = false;
    /**
     * Filled by HtInfoLoadTask; htLink stays empty until a response has an HTInfo tag, so a footer
     * tap does nothing until then.
     */
    public String htInfoTitle = "", htLink = "";
    TextView adsTextView;
    ArrayList<String> dealUrls = new ArrayList<>();
    /**
     * Bound to the thread that constructs the activity, the main thread, so refreshRunnable runs
     * there.
     */
    Handler handler = new Handler();
    /**
     * Checks the active network. When there is none, it shows a dialog that cannot be cancelled;
     * its button opens Home_Screen_Categories_Activity and finishes this one. Returns whether a
     * network is connected or connecting.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean available = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        if (!available)
        {
            final Dialog dialog = new Dialog(Show_Deals_Activity.this);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_internet_connetion);
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));

            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            TextView message =  dialog.findViewById(R.id.textview_internet);
            message.setText("Please check your internet Connection");
            Button close =  dialog.findViewById(R.id.canel_btn);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();
                    Intent intent = new Intent(Show_Deals_Activity.this, Home_Screen_Categories_Activity.class);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        }

        return available;
    }


    /**
     * The same check without the dialog, storing the result in hasNetwork for later readers.
     */
    public void updateNetworkState() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        hasNetwork = netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Back goes to City_List_Activity and finishes this activity instead of returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent=new Intent(Show_Deals_Activity.this,City_List_Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_layout);
        final MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(),R.raw.click);
        // Called for its dialog; the result is not kept, and hasNetwork comes from the next call.
        isNetworkAvailable();
        updateNetworkState();

        mainTextView=findViewById(R.id.main_text_view);
        cityNameView=findViewById(R.id.city_name_textview);
        listView= findViewById(R.id.list_view_main121);
        headerLayout= findViewById(R.id.main_header);
        footerLayout=findViewById(R.id.main_footer);
        // Screen size class from the configuration, used to pick the text sizes below.
        int layoutSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.footer_view, null, false);

        // Selection stored by earlier screens; each key gives null when absent.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        divisionId=sharedPreferences.getString("divisionId",null);
        category=sharedPreferences.getString("category",null);
        countryIsoCode=sharedPreferences.getString("country_iso_code",null);
        headerColor=sharedPreferences.getString("color_header_footer",null);
        cityName=sharedPreferences.getString("city_name11",null);
        countryName=sharedPreferences.getString("country_name",null);
        mainTextView.setText(countryName);
        cityNameView.setText(cityName);
        mainTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();
                Animation animation1 =
                      new AlphaAnimation(0.3f, 10.0f);
              animation1.setDuration(2000);
              animation1.setStartOffset(1000);
              view.startAnimation(animation1);
                Intent intent=new Intent(Show_Deals_Activity.this,Country_List_Activity.class);
                startActivity(intent);
                finish();
            }
        });
        cityNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSound.start();
                Animation animation1 =
                       new AlphaAnimation(0.3f, 10.0f);
                animation1.setDuration(2000);
                animation1.setStartOffset(1000);
                view.startAnimation(animation1);
                Intent intent=new Intent(Show_Deals_Activity.this,City_List_Activity.class);
                startActivity(intent);
                finish();
            }
        });
        adsTextView= findViewById(R.id.adsdeals);

            // Sizes for the four size classes; any other class keeps the layout's own sizes.
            if (layoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                mainTextView.setTextSize(31);
                cityNameView.setTextSize(31);
                adsTextView.setTextSize(22);
            }else if (layoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                mainTextView.setTextSize(25);
                cityNameView.setTextSize(25);
                adsTextView.setTextSize(19);
            } else if (layoutSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                mainTextView.setTextSize(18);
                cityNameView.setTextSize(18);
                adsTextView.setTextSize(13);
            }
            else if (layoutSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            mainTextView.setTextSize(11);
                cityNameView.setTextSize(11);
                adsTextView.setTextSize(9);
        }



        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Header takes 8% of the screen height, e.g. 1920 * 8 / 100 = 153 px.
        headerHeight = (screenHeight*8)/100;

        headerLayout.getLayoutParams().height = headerHeight;
        // headerColor must be a string Color.parseColor accepts, such as "#RRGGBB", or this
        // throws.
        headerLayout.setBackgroundColor(Color.parseColor(headerColor));
        footerLayout.setBackgroundColor(Color.parseColor(headerColor));
        // Reads the network state again just before AdLoader decides between banner and footer.
        updateNetworkState();
        AdView adView = findViewById(R.id.adView);
        AdLoader.loadAd(getApplicationContext(),getString(R.string.admob_app_id), adView, footerLayout, hasNetwork, screenHeight);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load the next page of 10 deals once the last row is visible, while the footer
                // says that more may come
                if(view.getLastVisiblePosition()== totalItemCount-1 && listView.getCount()>=10 && !loading
                        && listView.getFooterViewsCount() > 0)
                {
                    // Set before the task starts, so scroll callbacks during the load skip this
                    // block.
                    loading = true;
                    // Example: the first page asks for offset 0; the first scroll load sets
                    // pageOffset 10 and offsetStep 1, so its URL asks for offset 11, and the next
                    // asks for 21.
                    pageOffset = pageOffset+10;
                    offsetStep = 1;
                    new DealsLoadTask().execute();
                }
            }
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
        // Added before any adapter is set, so it is attached from the first load and gates scroll
        // paging.
        listView.addFooterView(footerView);
        // Without a network no page is requested here, so no progress dialog appears.
        if(hasNetwork)
        {
            new DealsLoadTask().execute();
        }

        // Tapping the footer opens htLink with ACTION_VIEW, once a fetch has filled it.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (htInfoTitle != null && !htLink.isEmpty()) {
                    Uri uri = Uri.parse(htLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } }});
        // Runs the footer-text fetch now and then every 30 seconds until onDestroy removes it.
        handler.post(refreshRunnable);
    }

    /**
     * Fetches an XML document in the background and copies the first two attributes of each HTInfo
     * start tag into htInfoTitle and htLink, so the last such tag wins. onPostExecute then shows
     * the title in adsTextView. The TextView argument is not stored, and context must be a
     * Show_Deals_Activity.
     */
    public class HtInfoLoadTask extends AsyncTask<String, Void, String>{
        Context context;
        public HtInfoLoadTask(TextView textView, Context context) {
            this.context = context;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The URL is adKey followed by a random double from [0, 2) as text, so the request
                // URL differs from call to call.
                URL url = new URL(ApiKeys.adKey+(2* Math.random()));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                // A null stream from a failed connection skips parsing and leaves the previous
                // title and link in place.
                InputStream inputStream = openStream(url);
                if (inputStream != null) {
                    parser.setInput(inputStream, "UTF-8");
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (parser.getName().equalsIgnoreCase("HTInfo")) {
                                // Attributes are taken by position, not by name: index 0 as title,
                                // index 1 as link.
                                htInfoTitle = parser.getAttributeValue(0);
                                htLink = parser.getAttributeValue(1);
                            }
                        } else if (eventType == XmlPullParser.END_TAG) {
                            parser.getName().equalsIgnoreCase("HTInfo");
                        }
                        eventType = parser.next();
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
         * Opens the connection with 5 s connect and 4 s read timeouts, returning null instead of
         * throwing on an I/O failure.
         */
        public InputStream openStream(URL url) {
            try {
                URLConnection xmlConnection = url.openConnection();
                xmlConnection.setConnectTimeout(5000);
                xmlConnection.setReadTimeout(4000);
                return xmlConnection.getInputStream();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            ((Show_Deals_Activity) context).adsTextView.setText(htInfoTitle);
            super.onPostExecute(s);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the paused state in a static field of Home_Screen_Categories_Activity; onResume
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
        // Stops the 30-second cycle, which would otherwise keep reposting itself after the
        // activity is gone.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    // Reloads the footer ad text every 30 seconds while a network is available
    private final Runnable refreshRunnable = new Runnable() {
        @Override

        public void run() {
            try {
                // Uses the last stored hasNetwork; the schedule repeats whether or not a fetch
                // started.
                if(hasNetwork) {
                    new HtInfoLoadTask(adsTextView, Show_Deals_Activity.this).execute();
                }
                // Reposts itself every 30000 ms, so the single post from onCreate keeps the cycle
                // going.
                handler.postDelayed(this, 1000*30);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches one page of up to ten deals for the current offset and downloads each deal's image
     * in the background, appending each deal's fields to the shared lists. onPostExecute builds
     * the adapter on the first page or refreshes it on later ones. It removes the list footer once
     * the total is reached and shows a not-found dialog when the first page is empty.
     */
    class DealsLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            Log.e("tour_data.java", "doInBackground: "+requestUrl );
            String response = new HttpFetcher().fetch(requestUrl);
            // A failed fetch leaves dealsArray and paginationCount from the previous response, and
            // onPostExecute acts on those.
            if (response == null) {
                return null;
            }
            JSONObject jsonResponse;
            JSONArray jsonArray;
            try {
                jsonResponse = new JSONObject(response);
                dealsArray = jsonResponse.getJSONArray("deals");
                JSONObject pageObject = jsonResponse.getJSONObject("pagination");
                // Read before the deals, so the count is updated even when a deal below fails to
                // parse.
                paginationCount = pageObject.getString("count");
                // Any exception ends the whole page: deals already stored stay, and the later ones
                // in this page are dropped.
                for (int i = 0; i < dealsArray.length(); i++) {
                    JSONObject obj = dealsArray.getJSONObject(i);
                    String title = obj.getString("title");
                    String announcementTitle = obj.getString("announcementTitle");
                    String imageUrl = obj.getString("grid6ImageUrl");
                    String dealUrl = obj.getString("dealUrl");
                    URL url = new URL(imageUrl);
                    // Each image is downloaded in full before the next deal is read, one
                    // connection per deal.
                    InputStream imageStream = url.openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    jsonArray = obj.getJSONArray("options");
                    // This loop runs exactly once, so only the first option of each deal supplies
                    // the discount, price and value. A deal with no options or a missing field
                    // throws before any of its fields is stored, so the lists stay in step.
                    for(int pos=0; pos<1; pos++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(pos);
                        String discount = jsonObject.getString("discountPercent");
                        JSONObject priceObject = jsonObject.getJSONObject("price");
                        String price = priceObject.getString("formattedAmount");
                        JSONObject valueObject = jsonObject.getJSONObject("value");
                        String value = valueObject.getString("formattedAmount");
                        images.add(bitmap);
                        titles.add(title);
                        announcements.add(announcementTitle);
                        dealUrls.add(dealUrl);
                        discounts.add(discount);
                        prices.add(price);
                        values.add(value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // paginationCount must hold digits here, either the service's count or the initial
            // "0", or parseInt throws.
            totalCount = Integer.parseInt(paginationCount);
            // Example: a count of 25 after pages of 10, 10 and 5 gives titles.size() 25, so the
            // footer goes and scrolling stops loading pages. The other test compares with the row
            // count saved after the previous page.
            if(totalCount==lastCount+1 || totalCount==titles.size()) {
                listView.removeFooterView(footerView);
            }
            // Only an empty first page counts as no results; an empty later page goes through the
            // refresh branch.
            if(dealsArray.length()==0 && pageOffset==0)
            {
                // The progress dialog is created only when pageOffset is 0, which is why only
                // first-page branches dismiss it.
                progressDialog.dismiss();
                progressDialog.cancel();
                final Dialog dialog = new Dialog(Show_Deals_Activity.this);

                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_deal_not_available);
                dialog.getWindow().setBackgroundDrawable(new
                        ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 500);

                TextView messageText =  dialog.findViewById(R.id.textview_deal);
                messageText.setText("Travel deals not found.Please try again !");
                TextView okButton =  dialog.findViewById(R.id.btn_yes1);
                okButton.setText("Ok");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog.cancel();
                        Intent intent=new Intent(Show_Deals_Activity.this,City_List_Activity.class);
                        startActivity(intent);
                        Animation animation1 =
                                new AlphaAnimation(0.3f, 10.0f);
                        animation1.setDuration(2000);
                        animation1.setStartOffset(1000);
                        view.startAnimation(animation1);
                        finish();
                    }
                });
                dialog.show();
            }

            else{
                if(pageOffset==0)
                {
                    // The adapter is given the same list objects that later tasks append to.
                    adapter = new DealsAdapter(Show_Deals_Activity.this, images, titles,announcements,discounts,prices,values);
                    listView.setAdapter(adapter);
                    lastCount = adapter.getCount();
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
                else
                {
                    // Later pages reuse the adapter built for the first page; lastCount is read
                    // from it before refresh.
                    lastCount = adapter.getCount();
                    adapter.refresh();
                }
                // Cleared only after a page's rows are handled, letting the next scroll start
                // another load.
                loading = false;
            }
        }

        /**
         * Built when the task object is created, so it uses pageOffset and offsetStep as they were
         * then. Country, division and category come from the stored preferences.
         */
        String requestUrl = ApiKeys.showDealsActivityKey+countryIsoCode+"&tsToken=YOUR_TS_TOKEN&division_id="+divisionId+"&filters=category:" +category+"&offset="+(pageOffset+offsetStep)+"&limit=10";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("tour_data.java", "onPreExecute: "+requestUrl );
            // Only the first page shows a blocking spinner; later pages load while the list stays
            // usable.
            if(pageOffset==0)
            {
                progressDialog = new ProgressDialog(Show_Deals_Activity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(" Please wait ....");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
        /**
         * Adds a buy-button handler to each row view that the base adapter builds.
         */
        class DealsAdapter extends DealsBaseAdapter {
            DealsAdapter(Show_Deals_Activity activity, ArrayList<Bitmap> images, ArrayList<String> titles, ArrayList<String> announcements, ArrayList<String> discounts, ArrayList<String> prices, ArrayList<String> values) {
                super(activity, images, titles,announcements,discounts,prices,values);
            }
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View listViewItem = super.getView(position, convertView, parent);
                Button buyButton = listViewItem.findViewById(R.id.btn_buy);
                // A new listener is set each time a row is bound, so a recycled row's button uses
                // its current position.
                buyButton.setOnClickListener(new BuyClickListener(this, position));
                return listViewItem;
            }
            class BuyClickListener implements View.OnClickListener{
                final int position;
                final DealsAdapter adapter;
                BuyClickListener(DealsAdapter adapter, int position)
                {
                    this.adapter = adapter;
                    this.position = position;
                }
                @Override
                public void onClick(View view) {
                   // A new player for each click, released when its sound finishes.
                   MediaPlayer clickSound = MediaPlayer.create(getApplicationContext(),R.raw.click);
                   clickSound.setOnCompletionListener(MediaPlayer::release);
                   clickSound.start();
                    // The network is checked again on each tap, which also updates hasNetwork for
                    // other readers.
                    updateNetworkState();
                        if (hasNetwork) {
                            // dealUrls shares its index with the other lists, so position picks
                            // this row's deal.
                            String dealUrl = dealUrls.get(position);
                        Animation animation1 =
                                new AlphaAnimation(0.3f, 10.0f);
                        animation1.setDuration(2000);
                        animation1.setStartOffset(1000);
                        view.startAnimation(animation1);
                        Intent viewIntent =
                                    new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(dealUrl));
                            startActivity(viewIntent);
                        } else {
                            Toast.makeText(adapter.context, "Please check network connection.", Toast.LENGTH_SHORT).show();
                        }

                }
            }
                }
    }
}
