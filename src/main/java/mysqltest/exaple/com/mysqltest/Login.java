/*
 * Login screen that gathers team name, password and callsign and posts them to the login web
 * service on a background task. On success it saves team and callsign in the default
 * SharedPreferences and opens TestGpsString. onCreate wipes the stored preferences and, when GPS
 * is on, registers a location listener that onDestroy removes. AttemptLogin passes state back to
 * the activity through the callUsed flag: doInBackground sets it when the server answers 2.
 * onPostExecute then asks the user whether to take over the already logged-in callsign.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {

    //Sets the view variables
    private EditText user;
    private EditText pass;
    /**
     * Callsign field; its text is sent as the callsign parameter and saved under the callSign key.
     */
    private EditText call;

    //Sets the button variables
    private Button mRegister;
    private Button mSubmit;
    private Button mHelp;

    // Progress Dialog
    private ProgressDialog pDialog;

    //context for alert notifications
    final Context context = this;
    /**
     * Set by doInBackground when the server reports code 2 (callsign already logged in), and read
     * by onPostExecute to show the proceed dialog; reset to false at the start of every attempt.
     */
    private Boolean callUsed = false;
    /**
     * Set for an empty callsign or one of two listed names, and reset at the start of each
     * attempt.
     */
    private Boolean stupidCall = false;
    /**
     * Becomes true only once GPS updates are requested in onCreate; MyLocationListener records
     * latitude only while it is true.
     */
    private Boolean preLoad = false;

    //checks if this is the first or second time gps data is recieved
    private boolean firstload = false;
    private double myLat = 0;
    private LocationListener mlocListener;

    // setting connection to php
    private static final String LOGIN_URL = "http://www.teamtracker.example/webservice/loginTeam.php";

    // JSON IDS
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";

    /**
     * Shared by every AttemptLogin run started from this activity to perform the HTTP POST.
     */
    JSONParser jsonParser = new JSONParser();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Create the view

        //Set the stored user and pass to nothing
        // Get a SharedPreferences editor
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        //Set the share preferences. This allows us to store variables
        // to the applications internal file manager.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sp.edit();
        // clear() removes every key in the default preferences before Active is set, so no team or
        // callsign from an earlier login survives opening this screen.
        edit.clear();
        edit.putBoolean("Active", true);
        edit.commit();


        // setting up the view components
        user = (EditText) findViewById(R.id.username);
        pass = (EditText) findViewById(R.id.password);
        call = (EditText) findViewById(R.id.LoginCallSign);
        mSubmit = (Button) findViewById(R.id.login);
        mRegister = (Button) findViewById(R.id.register);
        mHelp = (Button) findViewById(R.id.help);

        // setting up the button functionality
        mSubmit.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mHelp.setOnClickListener(this);


        CharSequence[] sequences = {"Cancel","Pre-Load"};

        //Checks location manager and if its not set up, allows user to set it up.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // With the GPS provider off, only a toast is shown; no listener is registered, so
        // mlocListener stays null and preLoad stays false.
        if(!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            Toast.makeText(getApplicationContext(), "Your GPS is off, You wont appear on the TacMap until your the GPS is on and not flashing", Toast.LENGTH_LONG).show();
        }else {

            //Start location services
            mlocListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // A minimum time of 0 ms and distance of 0 m request every fix the provider produces;
            // onDestroy removes this listener again.
            locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
            preLoad = true;
        }



    }


    //Placeholder for sending the login name
    public String getLoginName(){
        return TAG_SUCCESS;
    }

    @Override
    public void onClick(View v) {
        Log.d("View Clicked", "click b4 switch");
        Intent i;

        switch (v.getId()) {

            case R.id.register:
                i = new Intent(this, Register.class);
                startActivity(i);
                break;
            case R.id.login:
                // A fresh task is created on each tap because an AsyncTask instance can be
                // executed only once.
                new AttemptLogin().execute();
                break;
            // The help case is last, so its lack of a break falls into nothing.
            case R.id.help:
                //Starts the tutorial
                i = new Intent(this, tutorial.class);
                startActivity(i);
        }
    }

    // -----------------------------------------------------------
    // ANDROID PRELOADING STUFF
    /**
     * Class for GPS data
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            //Get lat and long
            if (preLoad) {
                // Only the latest latitude is kept; each fix overwrites the previous one while
                // preLoad is true.
                myLat = loc.getLatitude();
            }
        }

        @Override
        public void onProviderDisabled(String provider){

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras){
        }

        @Override
        public void onProviderEnabled(String provider){
        }

    }

    // END PRE LOADING STUFF -----------------------------------------------------------------

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        //stop the GPS updates this screen asked for
        if (mlocListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
        }
    }
    /**
     * Background Async Task to log the user in
     * */
    class AttemptLogin extends AsyncTask<String, String, String> {
        boolean failure = false;
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built here because onPreExecute runs on the UI thread; onPostExecute dismisses this
            // same dialog. It is cancelable, so back closes it while the request keeps running.
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Attempting login...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Sends the login request and returns the server message
         * */
        protected String doInBackground(String... args) {
            // This runs off the UI thread; the flags it sets are read afterwards by onPostExecute
            // on the UI thread.
            stupidCall = false;
            final String username = user.getText().toString();
            final String password = pass.getText().toString();
            final String callsign = call.getText().toString();

            // The comparison is case-sensitive: "HVT" or an empty callsign sets stupidCall, but
            // "hvt" does not.
            if(callsign.equals("") || callsign.equals("HVT")|| callsign.equals("Dread")){
                stupidCall = true;
            }


            callUsed = false;

            // Parsing JSON from request
            JSONObject json = null;
            String temp = null;
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("callsign", callsign));

                // The reply must carry an integer success and a string message; otherwise getInt
                // or getString throws and the catch below handles it.
                json = jsonParser.makeHttpRequest(
                        LOGIN_URL, "POST", params);

                // Code 1 means logged in, 2 means the callsign is already in use, and any other
                // value is a failure whose server message is returned for the toast.
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // successfully logged in: store the team and callsign and start the map
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(Login.this);
                    SharedPreferences.Editor edit = sp.edit();
                    // Stores the username field under team and resets Map to 0 alongside the
                    // callsign.
                    edit.putString("team", username);
                    edit.putString("callSign", callsign);
                    edit.putInt("Map", 0);
                    edit.commit();
                    Intent i = new Intent(Login.this,TestGpsString.class);
                    // finish() removes this login screen so it is not left behind the map once
                    // TestGpsString opens.
                    Login.this.finish();
                    startActivity(i);



                    // The message still reaches onPostExecute and is toasted even though the
                    // activity is finishing.
                    return json.getString(TAG_MESSAGE);
                }else if(success==2){
                    //the callsign is already used. Give user the opportunity not to switch their useername.
                    callUsed = true;
                    // No return here, so control reaches return temp: the message is toasted and
                    // the proceed dialog follows.
                    temp = json.getString(TAG_MESSAGE);

                }else{
                    return json.getString(TAG_MESSAGE);
                }

            } catch (Exception e) {
                //no answer, or one without the expected fields
                e.printStackTrace();
                // Any exception, including one from a null or malformed reply, replaces the result
                // with this fixed text.
                temp = "Login Failed";
            }
            return temp;
        }


        protected void onPostExecute(String message) {

            // dismiss the dialog
            pDialog.dismiss();
            if (message != null){
                Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();

            }


            if(stupidCall){
            }

            // The fields are re-read here rather than reusing doInBackground's values, so any
            // edits made while the request ran are what gets stored.
            if(callUsed){
                final String username = user.getText().toString();
                final String password = pass.getText().toString();
                final String callsign = call.getText().toString();
               // Uses the activity's context field, because this inside the task refers to the
               // task, not a Context.
               AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("This Callsign Is Logged In");
                alertBuilder.setMessage("Your callsign is currently logged in. If another teammate is using it, hit cancel. If this was you previously, feel free to proceed. Note: If you are unsure if someone else is using this callsign the correct thing to do is choose a different one and remove inactive or specific players from the options once logged in. I'm sure your creative enough to think of a new one.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener(){
                            // Proceed saves the same keys as a code-1 login without another server
                            // request, then opens TestGpsString.
                            public void onClick(DialogInterface dialog, int which) {


                                SharedPreferences sp = PreferenceManager
                                        .getDefaultSharedPreferences(Login.this);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("team", username);
                                edit.putString("callSign", callsign);
                                edit.putInt("Map", 0);
                                edit.commit();
                                Intent i = new Intent(Login.this,TestGpsString.class);
                                Login.this.finish();
                                startActivity(i);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel only closes the dialog, leaving the user on this screen
                                // to choose another callsign.
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();
            }


        }



    }
}
