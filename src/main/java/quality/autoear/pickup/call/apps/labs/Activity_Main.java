/*
 * Main screen: sets up the toolbar, a banner ad and a full-screen ad. When a network is up, a
 * background task posts this app's package name to a configured server, parses the returned app
 * list, shuffles it and signals the handler with what-code 0, or 99 if anything throws. showApps
 * fills the grid with a given list and passes item clicks to PlayStoreItemClickListener. The back
 * key and the rate menu item leave this screen, for the exit screen or the store page.
 */
package quality.autoear.pickup.call.apps.labs;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quality.autoear.pickup.call.apps.labs.utils.AppInfo;
import quality.autoear.pickup.call.apps.labs.utils.AppListAdapter;
import quality.autoear.pickup.call.apps.labs.utils.ServerConfig;
import quality.autoear.pickup.call.apps.labs.utils.TwoWayGridView;

public class Activity_Main extends androidx.appcompat.app.AppCompatActivity {
    private TwoWayGridView appGrid;
    @SuppressLint("NewApi")
    RelativeLayout startLayout, linkLayout;
    ImageView arrowView;
    TextView titleView;
    InterstitialAd fullScreenAd;
    /**
     * appList collects the server's apps minus this one; shuffledAppList holds the same entries in
     * random order and is rebuilt by ShuffleAppsTask.
     */
    ArrayList<AppInfo> appList = new ArrayList<>(), shuffledAppList = new ArrayList<>();
    /**
     * Indices of appList already drawn during a shuffle, kept so that repeats are rejected.
     */
    ArrayList<Integer> shuffledIndices;
    androidx.appcompat.app.ActionBar actionBar;
    /**
     * serverResponse keeps the raw response body from the last fetch.
     */
    String currentPackageName, serverResponse, serverUrl;
    private Context context;
    /**
     * Receives what-codes 0 and 99 from ShuffleAppsTask on the UI thread.
     */
    private Handler handler = new MainHandler(this);

    /**
     * Loads the banner and creates the interstitial; reloadAd reuses fullScreenAd, so this must
     * run first.
     */
    private void loadAds() {
        ((AdView) findViewById(R.id.google_ad_banner)).loadAd(new AdRequest.Builder().build());
        fullScreenAd = new InterstitialAd(this);
        fullScreenAd.setAdUnitId(getString(R.string.google_full_id));
        fullScreenAd.setAdListener(new InterstitialMainListener(this));
        fullScreenAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs on the task's background thread. It POSTs one form field, packagename, then reads the
     * JSON body's data array, where each object carries AppName, PkgName and AppIcon. A
     * JSONException or IOException ends the loop silently, so appList keeps whatever was parsed
     * before it. It needs context to be set, which onCreate does before starting the task.
     */
    private void fetchAppList() {
        HttpClient client = new DefaultHttpClient();
        HttpPost request = null;
        HttpResponse response;
        JSONArray jArray;
        String appName, pkgName, appIcon;
        request = new HttpPost(serverUrl);
        try {
            List<NameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("packagename", context.getPackageName()));
            request.setEntity(new UrlEncodedFormEntity(params));
            try {
                response = client.execute(request);
                serverResponse = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                e.toString();
            }
            Log.i("Response : ", serverResponse);
            JSONObject jsonObj = new JSONObject(serverResponse);
            jArray = jsonObj.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                appName = obj.getString("AppName");
                pkgName = obj.getString("PkgName");
                appIcon = obj.getString("AppIcon");

                currentPackageName = getApplicationContext().getPackageName().trim();
                // Keeps this app itself out of the list it shows.
                if (!pkgName.equals(currentPackageName)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(appName);
                    appInfo.setPkgName(pkgName);
                    appInfo.setAppIcon(appIcon);
                    appList.add(appInfo);
                    // Hands the list to AppInfo after each addition.
                    AppInfo.setAppList(appList);
                }

            }
        } catch (JSONException | IOException e) {
        }
    }

    /**
     * Shows a custom title view in place of the action bar's own title and home icon, and hides
     * the arrow image.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar_actionbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.app_name));
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(22);
        arrowView = (ImageView) findViewById(R.id.arrow);
        arrowView.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);
    }
    /**
     * True only when an active network exists and reports connected-or-connecting, available and
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * Requests a fresh interstitial on the ad built in loadAds.
     */
    protected void reloadAd() {
        fullScreenAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Goes to the exit screen and finishes this activity, so the back key does not return here.
     */
    @Override
    public void onBackPressed() {
        Intent exitscreen = new Intent(getApplicationContext(), Exit_Activity.class);
        startActivity(exitscreen);
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Joins the ServerConfig parts as prefix.host/root/folder/file to form the POST target.
        serverUrl = ServerConfig.hostPrefix + "." + ServerConfig.hostName + "/" + ServerConfig.rootFolder + "/" + ServerConfig.appListFolder + "/" + ServerConfig.appListFile;
        setupToolbar();
        linkLayout = (RelativeLayout) findViewById(R.id.link_layout);
        startLayout = (RelativeLayout) findViewById(R.id.start_lay);
        startLayout.setOnClickListener(new MainStartClickListener(this));

        loadAds();

        // Set before the task starts, since fetchAppList reads the package name through it.
        context = Activity_Main.this;
        // Without a network nothing is fetched and the link section stays hidden.
        if (isNetworkAvailable()) {
            new ShuffleAppsTask().execute();
        } else {
            linkLayout.setVisibility(View.GONE);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Opens this app's store page through the market scheme. If no activity handles that
        // scheme, it falls back to the web store page over HTTP. Returns true to mark the item
        // handled.
        if (id == R.id.menu_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id="
                                + this.getPackageName())));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + this.getPackageName())));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Fetches and shuffles off the UI thread; its pre and post hooks only call super, so results
     * reach the UI solely through handler messages.
     */
    private class ShuffleAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                fetchAppList();
                if (appList.size() > 0) {
                    Random rand = new Random();
                    int randomNum;
                    shuffledAppList = new ArrayList<AppInfo>(appList.size());
                    shuffledIndices = new ArrayList<>(appList.size());
                    // draws indices until every app has been picked once
                    for (int i = 0; i < appList.size(); ) {
                        // Rejection sampling: draw a random index, skip it if it was already
                        // taken, otherwise append that app and advance i. For example, with 3 apps
                        // the draws 2, 2, 0, 1 give the order [2, 0, 1]; the second 2 hits
                        // continue and i stays at 1.
                        randomNum = rand.nextInt(appList.size());
                        if (shuffledIndices.contains(randomNum)) {
                            if (!shuffledIndices.contains(randomNum))
                                shuffledIndices.add(randomNum);
                            else
                                continue;
                        } else {
                            shuffledIndices.add(randomNum);
                        }
                        AppInfo appInfo = (AppInfo) appList.get(randomNum);
                        shuffledAppList.add(appInfo);
                        i++;
                    }
                }
                // What-code 0 is sent after every completed run, including when appList stayed
                // empty; any exception sends 99 instead.
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
                handler.sendMessage(handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Reveals the link section and binds the grid to the given list; the same list goes to the
     * click listener, so positions map to the same apps.
     */
    void showApps(ArrayList<AppInfo> shuffledAppList) {
        if (shuffledAppList.size() >= 0) {
            linkLayout.setVisibility(View.VISIBLE);
            appGrid = (TwoWayGridView) findViewById(R.id.start_app_list);
            AppListAdapter Adapter = new AppListAdapter(this, shuffledAppList);
            appGrid.setAdapter(Adapter);
            appGrid.setOnItemClickListener(new PlayStoreItemClickListener(this, shuffledAppList));
        }
    }
}
