/*
 * Shows an exit screen with Yes, No, Rate and Privacy buttons and, when a network is available,
 * loads a list of other apps from a server URL built from ServerConfig parts. LoadAppsTask runs on
 * a background thread. It calls fetchAppList, which posts this app's package name and appends each
 * returned app except this one to appList. It then copies appList into shuffledApps in random
 * order and reports to the handler with message code 1, or 99 if anything threw. showAppGrid binds
 * whichever list it is given to the grid. Without a network, an alert is shown and no fetch
 * starts.
 */
package quality.autoear.pickup.call.apps.labs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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

public class Exit_Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView yesButton;
    private TextView noButton;
    private TextView rateButton;
    private TextView privacyButton;
    private TwoWayGridView appGrid;
    /**
     * Filled on the background thread by fetchAppList; entries are only appended, so each fetch
     * adds to what is already there.
     */
    ArrayList<AppInfo> appList = new ArrayList();
    ArrayList<AppInfo> shuffledApps = new ArrayList();
    /**
     * Indices of appList already placed in shuffledApps, used to reject repeated random draws.
     */
    ArrayList<Integer> shuffledIndices;
    /**
     * Raw body of the last POST; it keeps its previous value (null at first) when execute throws.
     */
    String response;
    String currentPackage;
    String serverUrl;
    /**
     * Receives code 1 after a completed fetch and shuffle, or code 99 if doInBackground caught an
     * exception.
     */
    private Handler handler = new ExitHandler(this);

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; all four
     * buttons share this activity's onClick.
     */
    private void bindViews() {
        this.yesButton = (TextView) findViewById(R.id.btnYes);
        this.yesButton.setOnClickListener(this);
        this.noButton = (TextView) findViewById(R.id.btnNo);
        this.noButton.setOnClickListener(this);
        this.rateButton = (TextView) findViewById(R.id.btnRate);
        this.rateButton.setOnClickListener(this);
        this.privacyButton = (TextView) findViewById(R.id.btnPrivacy);
        this.privacyButton.setOnClickListener(this);
    }

    /**
     * Blocking network call, so it runs only from LoadAppsTask.doInBackground. The request body is
     * the single form field packagename=<own package>. The reply must be a JSON object whose
     * "data" array holds objects with AppName, PkgName and AppIcon. A JSONException or IOException
     * stops the loop and keeps only the entries added so far. Example: three entries, one whose
     * PkgName equals this app's package, leave two new entries in appList.
     */
    private void fetchAppList() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(this.serverUrl);
        try {
            List<NameValuePair> nameValuePair = new ArrayList(3);
            nameValuePair.add(new BasicNameValuePair("packagename", getApplicationContext().getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            try {
                this.response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            } catch (Exception e) {
                e.toString();
            }
            Log.i("Response : ", this.response);
            JSONArray fetchApp = new JSONObject(this.response).getJSONArray("data");
            int i = 0;
            while (i < fetchApp.length()) {
                JSONObject c = fetchApp.getJSONObject(i);
                String appName = c.getString("AppName");
                String appPkgName = c.getString("PkgName");
                String appIcon = c.getString("AppIcon");
                this.currentPackage = getApplicationContext().getPackageName().trim();
                // Exact, case-sensitive match against the trimmed own package name; PkgName itself
                // is not trimmed.
                if (!appPkgName.equals(this.currentPackage)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppName(appName);
                    appInfo.setPackageName(appPkgName);
                    appInfo.setAppIcon(appIcon);
                    this.appList.add(appInfo);
                    // Passes the same appList reference after every accepted entry, so AppInfo
                    // sees the list grow one item at a time.
                    AppInfo.setAppList(this.appList);
                }
                i++;
            }
        } catch (JSONException e2) {
        } catch (IOException e3) {
        }
    }

    public void openPlayStore() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // All four checks must pass; a null active network returns false before
        // getActiveNetworkInfo is queried again.
        return networkInfo != null && networkInfo.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnYes) {
            // Calls AppCompatActivity's back handling directly, skipping this class's
            // onBackPressed override, then finishes.
            super.onBackPressed();
            finish();
        } else if (v.getId() == R.id.btnNo) {
            finish();
        } else if (v.getId() == R.id.btnRate) {
            openPlayStore();
        } else if (v.getId() == R.id.btnPrivacy) {
            startActivity(new Intent(this, PolicyActivity.class));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Joined as hostPrefix.hostName/rootFolder/appListFolder/appListFile; e.g. parts a, b, r,
        // f, x give "a.b/r/f/x". It must be set before the task starts, because fetchAppList reads
        // serverUrl.
        serverUrl = ServerConfig.hostPrefix + "." + ServerConfig.hostName + "/" + ServerConfig.rootFolder + "/" + ServerConfig.appListFolder + "/" + ServerConfig.appListFile;
        bindViews();
        if (isNetworkAvailable()) {
            new LoadAppsTask().execute(new Void[0]);
        } else {
            showAlert("Please Connect Internet !!!!");
        }
    }

    /**
     * onPreExecute and onPostExecute only call super, so results reach the UI thread solely
     * through the handler messages sent from doInBackground.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private LoadAppsTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Code 1 is sent even when appList is empty, since the shuffle is skipped but no exception
         * occurs.
         */
        protected Void doInBackground(Void... voids) {
            try {
                fetchAppList();
                if (Exit_Activity.this.appList.size() > 0) {
                    Random random = new Random();
                    // Fresh lists replace any earlier shuffle result rather than adding to it.
                    Exit_Activity.this.shuffledApps = new ArrayList(Exit_Activity.this.appList.size());
                    Exit_Activity.this.shuffledIndices = new ArrayList(Exit_Activity.this.appList.size());
                    // draw distinct random indices until every app has been placed once
                    int i = 0;
                    while (i < Exit_Activity.this.appList.size()) {
                        // Rejection sampling: draws in [0, n) until an unused index comes up. With
                        // n = 3, draws 2, 2, 0, 1 give indices [2, 0, 1] and shuffledApps [app2,
                        // app0, app1].
                        int index = random.nextInt(Exit_Activity.this.appList.size());
                        if (Exit_Activity.this.shuffledIndices.contains(index)) {
                            Exit_Activity.this.shuffledIndices.contains(index);
                        } else {
                            Exit_Activity.this.shuffledIndices.add(index);
                            Exit_Activity.this.shuffledApps.add(Exit_Activity.this.appList.get(index));
                            i++;
                        }
                    }
                }
                Exit_Activity.this.handler.sendMessage(Exit_Activity.this.handler.obtainMessage(1));
            } catch (Exception e) {
                Exit_Activity.this.handler.sendMessage(Exit_Activity.this.handler.obtainMessage(99));
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Binds the list passed in, not the appList field; the adapter and the click listener get the
     * same list, so a clicked position maps to the shown entry.
     */
    void showAppGrid(ArrayList<AppInfo> appList) {
        if (appList.size() >= 0) {
            this.appGrid = findViewById(R.id.rvAppList);
            this.appGrid.setAdapter(new AppListAdapter(this, appList));
            this.appGrid.setOnItemClickListener(new ExitPlayStoreItemClickListener(this, appList));
        }
    }


    public void showAlert(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        AlertDialog alert = alertBuilder.create();
        alert.setTitle("Alert !");
        alert.setMessage(message);
        // Not cancelable, so Back and outside touches leave it open; only the OK button, handled
        // by DialogDismissListener with this dialog, closes it.
        alert.setCancelable(false);
        alert.setButton("OK", new DialogDismissListener(this, alert));
        alert.show();
    }
}
