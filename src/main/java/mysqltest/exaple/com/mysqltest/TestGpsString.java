/*
 * Runs the main hub screen: on creation it checks that GPS is on and, if it is, keeps GPS location
 * updates running until the screen is destroyed, while its buttons and back dialog move to the
 * map, options, help, team or login screens. Server work posts form fields through JSONParser:
 * changing the symbol and logging out turn the reply's success field into a toast, and registering
 * a callsign either opens the map or shows the server's message. Team and callsign come from
 * shared preferences and are cached in fields that the UI thread and the logout task both
 * overwrite. Every move to another screen calls finish first, so this screen is dropped from the
 * back stack.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("EmptyMethod")
public class TestGpsString extends Activity {

    //All Vars
    private String callSign;
    /**
     * Cached preference values; logoutPlayer, the symbol dialog and logoutClass each rewrite them
     * before use, logoutClass from a background thread.
     */
    private String team;
    /**
     * Kept so that onDestroy can unregister it; it stays null when GPS was off at creation, which
     * onDestroy checks.
     */
    private LocationListener locationListener;
    /**
     * Shared parser instance used only by SetCall; every other request creates its own.
     */
    JSONParser jsonParser = new JSONParser();

    private static final String SETPIC_URL = "http://www.gridplay.example/webservice/changePic.php";
    private static final String INPUTCALL_URL = "http://www.gridplay.example/webservice/inputCall.php";
    private static final String REMOVEPLAYER_URL = "http://www.gridplay.example/webservice/removePlayer.php";


    //JSON Node Names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";

    //Run First
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_gps_string);
        selectedCourse = "";
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checked once at creation, so turning GPS on later registers no listener until the screen
        // is created again.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            Toast.makeText(getApplicationContext(), "Your GPS is off, GPS must be On and Fixed(a solid symbol on status bar) to be visible on TacMap", Toast.LENGTH_LONG).show();
        }
        else{
            // Every callback of this listener does nothing; registering it with zero minimum time
            // and distance asks for every GPS fix, which keeps the GPS receiver active while the
            // screen lives.
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {

                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }

            };
            // Register the listener with the Location Manager to receive location updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * Removing the listener here ends the updates; without this step the location manager would
     * keep delivering fixes to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //stop the GPS updates this screen asked for
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    /**
     * This screen is closed before help opens, and help's back action returns by starting a new
     * instance of this screen.
     */
    public void toSubHelp(View v) {
        Intent i = new Intent(TestGpsString.this, SecondHelp.class);
        finish();
        startActivity(i);
    }

    public void toTacMap(View v) {
        Intent i = new Intent(TestGpsString.this, mapDisplay.class);
        finish();
        startActivity(i);

    }

    public void toTeamOptions(View view) {
        Intent i = new Intent(TestGpsString.this, teamOptions.class);
        finish();
        startActivity(i);
    }

    /**
     * Takes no View parameter, so it cannot serve as a layout click handler and can only be called
     * from code.
     */
    public void  toMapOptions(){
        Intent i = new Intent(TestGpsString.this, mapOptions.class);
        finish();
        startActivity(i);
    }

    /**
     * Rejects a callsign over 23 characters or an empty one with a toast, so a 23-character name
     * passes and a 24-character one fails; the length test runs first, and a null argument throws
     * instead of returning false.
     */
    public Boolean checkCall(String call) {
        //if length over limit or nothing is entered, throw a Toast
        if (call.length() > 23) {
            Toast.makeText(getApplicationContext(),"Please Fix Your CallSign Length noob",Toast.LENGTH_SHORT).show();
            return false;
        } else if (call.isEmpty()) {
            Toast.makeText(getApplicationContext(),"Enter A Damn Callsign noob",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    public class MyLocationListener implements LocationListener {
        //All needed overrides
        public void onLocationChanged(Location loc) {
        }

        public void onProviderDisabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
        }

        public void onProviderEnabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    /**
     * Back opens the options dialog instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {

        inflateBackOptions();





    }
    /**
     * Back at key-down is consumed and shows the same dialog; other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            inflateBackOptions();
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    
    
    
    //Back button dialog: cancel, settings, logout or quit
    public void inflateBackOptions(){
        // The dialog index picks the action: 0 only toasts, 1 opens options, 2 logs out on the
        // server and opens login, 3 opens login without contacting the server.
        final CharSequence[] option = {"Cancel","To Settings","Logout then Quit","Quit without Logout"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    Toast.makeText(getApplicationContext(),"Canceled",Toast.LENGTH_SHORT).show();
                }
                if(which == 1){
                    Intent i = new Intent(TestGpsString.this,Options.class);
                    finish();
                    startActivity(i);
                }
                if(which == 2){
                    // The logout task keeps running after this screen finishes, and its toast uses
                    // the application context, so the toast can still appear once the screen is
                    // gone.
                    new logoutClass().execute();
                    Intent i = new Intent(TestGpsString.this,Login.class);
                    finish();
                    startActivity(i);

                }
                if(which == 3){
                    Intent i = new Intent(TestGpsString.this,Login.class);
                    finish();
                    startActivity(i);
                }
            }
        });
        builder.show();
    }

 /**
  * Posts the same removal as logoutClass, but on the calling thread, and shows the toasts itself,
  * so the caller must be on a thread that can show toasts; any exception, such as a missing
  * success key, is swallowed with no message.
  */
 public void logoutPlayer(){
    JSONParser jParser = new JSONParser();
    JSONObject json;

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    //Parse Team and callSign as strings
    callSign = sp.getString("callSign", "anon");
    team = sp.getString("team", "anon");

    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // getting JSON Object from URL
    params.add(new BasicNameValuePair("team", team));
    params.add(new BasicNameValuePair("callSign", callSign));
    json = jParser.makeHttpRequest(REMOVEPLAYER_URL, "POST", params);

    try{
        int success = json.getInt("success");
        if (success == 1) {
            //If Success is 1, it data was wiped from Server
            Toast.makeText(getApplicationContext(), "Logout Success- data wiped from server", Toast.LENGTH_SHORT).show();
        } else {
            //if not, it failed, and lets us know that
            Toast.makeText(getApplicationContext(), "LogOut Failed", Toast.LENGTH_SHORT).show();
        }
    }
    catch(Exception e){
    }
}


    /**
     * SetCall creates this before its request and dismisses it afterward, so both halves of one
     * task use the same instance.
     */
    private ProgressDialog pDialog;
    private String selectedCourse;

    public void  toOptions(View view){
        Intent i = new Intent(TestGpsString.this, Options.class);
        finish();
        startActivity(i);
    }



    /**
     * Accepts only strings that parse to an integer from 1 to 10 inclusive: "7" passes, "0" and
     * "11" fail silently, and "abc" or null fails with a toast.
     */
    public Boolean checkIdNum(String num){
        //Try to make into integer
        int x;
        try{
        x = Integer.parseInt(num);}
        catch(Exception e){
            Toast.makeText(getApplicationContext(),"You did not enter a valid integer",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(x<=10&&x>=1) {
            return true;
        }
        else {
            return false;
        }
    }

    //Switch Symbol button pressed
    public void selectSymbolPressed(View view){
        // Team and callsign are read on the UI thread at the press; the task below reads these
        // fields, not the preferences, when it runs.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");
        callSign = sp.getString("callSign", "anon");
        ArrayList<String> symbolList = new ArrayList<>();
        // A name's list position is the number sent to the server, so the ninth entry sends 8;
        // this list holds indexes 0 to 10.
        symbolList.add(0, "Default");
        symbolList.add(1, "Planet Bertram Skull");
        symbolList.add(2, "Red KO");
        symbolList.add(3, "Yellow KO");
        symbolList.add(4, "Pink KO");
        symbolList.add(5, "Blue KO");
        symbolList.add(6, "Weirdo");
        symbolList.add(7, "Bait");
        symbolList.add(8, "Rick");
        symbolList.add(9, "You Cant Ignore His Girth");
        symbolList.add(10, "BestFlag");

        String[] symbolArray = new String[symbolList.size()];

        final String[] finalSymbolArray = symbolList.toArray(symbolArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        builder.setItems(finalSymbolArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {

                // The name is captured now for the result text, because the task finishes after
                // the dialog has closed.
                final String selected = finalSymbolArray[which];
                //send the choice off the main thread, then tell the user how it went
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... args) {
                        JSONParser jParser = new JSONParser();
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The posted keys are team, callSign and pic.
                        params.add(new BasicNameValuePair("team", team));
                        params.add(new BasicNameValuePair("callSign", callSign));
                        // the symbol index is sent as a string
                        params.add(new BasicNameValuePair("pic", Integer.toString(which)));

                        JSONObject json;
                        json = jParser.makeHttpRequest(SETPIC_URL, "POST", params);

                        try{
                            int success = json.getInt("success");


                            if (success == 1) {
                                //If Success is 1, the symbol was changed on the Server
                                Log.d("Selected",Integer.toString(which));
                                return "Symbol " + selected + " Selected!";
                            } else {
                                //if not, it failed, and lets us know that
                                return "Selection Failed";
                            }
                        }
                        catch(Exception e){
                            //no answer from the server
                            return "Selection Failed";
                        }
                    }

                    @Override
                    protected void onPostExecute(String message) {
                        // No null check is needed, since every path above returns text.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        });
        //Show our Builder
        builder.show();
    }



    //Async Task registering the callsign
    class SetCall extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            // The dialog is cancelable, so back can close it, but the task is not cancelled and
            // onPostExecute still runs.
            super.onPreExecute();
            pDialog = new ProgressDialog(TestGpsString.this);
            pDialog.setMessage("Generating Callsign, Preparing TacMap");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Sends the callsign to the server and opens the map on success
         * */
        protected String doInBackground(String... args) {
            // These locals shadow the fields, so this task never changes the activity's cached
            // team and callSign.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TestGpsString.this);
            String team = sp.getString("team", "anon");
            String callSign = sp.getString("callSign", "anon");
            // Read from preferences under selectedSpot, 0 when absent, and posted as the id.
            int id = sp.getInt("selectedSpot", 0);
                String idString = Integer.toString(id);
                try {
                    // do the INPUTCALL_URL call
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("team", team));
                    params.add(new BasicNameValuePair("callSign", callSign));
                    params.add(new BasicNameValuePair("id", idString));
                    JSONObject json = jsonParser.makeHttpRequest(INPUTCALL_URL, "POST", params);
                    int success = json.getInt(TAG_SUCCESS);
                    // On success the map opens straight from the worker thread and null is
                    // returned, so onPostExecute only closes the progress dialog; otherwise the
                    // server's message becomes the toast.
                    if (success == 1) {
                    //launch TacMap
                        Intent i = new Intent(TestGpsString.this, mapDisplay.class);
                        finish();
                        startActivity(i);
                        //Login Successful
                    } else {
                        //Login Failed
                        return json.getString(TAG_MESSAGE);

                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; it is printed, and the task ends with
                    // null, so no toast appears.
                    e.printStackTrace();
                }


            return null;
        }

            /**
             * After completing background task Dismiss the progress dialog
             * **/
            protected void onPostExecute(String message) {
                // dismiss the dialog and show the error message, if any
                pDialog.dismiss();
                // Null means success or a parse error, so only a failure message from the server
                // is shown.
                if (message != null){

                    Toast.makeText(TestGpsString.this, message, Toast.LENGTH_LONG).show();


                }

            }

        }

    //Async Class Logout
    public class logoutClass extends AsyncTask<String, String, String> {

        //background thread
        @Override
        protected String doInBackground(String... args) {
            //Getting call sign From preferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TestGpsString.this);
            // Rewrites the shared fields from the worker thread before posting them.
            callSign = sp.getString("callSign", "anon");
            team = sp.getString("team", "anon");

            JSONParser jParser = new JSONParser();
            JSONObject json;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("team", team));
            params.add(new BasicNameValuePair("callSign", callSign));
            json = jParser.makeHttpRequest(REMOVEPLAYER_URL, "POST", params);

            try{
                int success = json.getInt("success");
                if (success == 1) {
                    //If Success is 1, it data was wiped from Server
                    return "Logout Success- data wiped from server";
                } else {
                    //if not, it failed, and lets us know that
                    return "LogOut Failed";
                }
            }
            catch(Exception e){
                //no answer from the server
                return "LogOut Failed";
            }

        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
