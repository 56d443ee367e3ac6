/*
 * Lets a player manage their team through web service calls that post the team name from the
 * default shared preferences. updateJSONdata fetches the team's positions in a background task and
 * hands the finished list to the main thread. The callsign dialog is built from that list, and
 * picking a name posts a removal. The symbol dialog posts the chosen index as the player's
 * picture. Other handlers purge inactive players or return to the map, and every network call runs
 * in an AsyncTask off the main thread.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class teamOptions extends Activity{
    /**
     * One map per player with the keys id, callSign, lat and longitude, all as strings;
     * onPostExecute replaces it whole on the main thread, and the callsign dialog reads it.
     */
    private ArrayList<HashMap<String, String>> mPositionsList = new ArrayList<>();
    /**
     * Raw array from the last position reply, assigned on the background thread and read only
     * inside the loop that converts it.
     */
    private JSONArray mPositions = null;
    /**
     * Reused for each callsign dialog and cleared first, so names from an earlier dialog are not
     * carried over.
     */
    private ArrayList<String> callList = new ArrayList<String>();
    /**
     * Both are re-read from the default shared preferences before each request and fall back to
     * "anon" when no value is stored.
     */
    private String callSign;
    private String team;

    //URL to sql request page
    private static final String GetGPS_URL = "http://www.app-server.example/webservice/getGps.php";
    /**
     * Each endpoint is called with POST and a "team" parameter, plus a callsign or picture where
     * the action needs one.
     */
    private static final String REMOVEPLAYER_URL = "http://www.app-server.example/webservice/removePlayer.php";
    private static final String SETPIC_URL = "http://www.app-server.example/webservice/changePic.php";
    private static final String REMOVEINACTIVE_URL = "http://www.app-server.example/webservice/removeInactive.php";

    //json tag name responses
    private static final String TAG_SUCCESS = "success";
    /**
     * These tags are both the JSON field names read from the server and the keys of the per-player
     * maps, so map.get(TAG_CALLSIGN) returns the value the server sent under "callSign".
     */
    private static final String TAG_ID = "id";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LONG = "longitude";
    private static final String TAG_CALLSIGN = "callSign";
    private static final String TAG_MESSAGE = "message";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //assign layout to this activity
        setContentView(R.layout.teamoptions);
        updateJSONdata();


    }

    /**
     * Refreshes team and callSign from preferences, then posts the team to the positions endpoint
     * in a background task. The result reaches mPositionsList only in onPostExecute, after the
     * calling method has returned.
     */
    public void updateJSONdata() {
        //Look up shared preferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");
        callSign = sp.getString("callSign", "anon");

        //Load the positions off the main thread; the list is handed over once it is full
        new AsyncTask<String, String, ArrayList<HashMap<String, String>>>() {
            @Override
            protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
                ArrayList<HashMap<String, String>> positions = new ArrayList<>();

                //Instantiate JSONParser class
                JSONParser jParser = new JSONParser();

                //Build POST parameters
                List<NameValuePair> params = new ArrayList<>();
                // The team field is read when the background task runs, which is after the
                // assignment above.
                params.add(new BasicNameValuePair("team", team));

                //Getting JSON object from URL
                JSONObject object = jParser.makeHttpRequest(GetGPS_URL, "POST", params);

                // Any failure ends the loop but keeps the entries already added. For example, if
                // the third position lacks "longitude", getString throws, and the list holds the
                // first two players. A null reply throws at once and yields an empty list.
                try {
                    //Get the array of positions
                    mPositions = object.getJSONArray("positions");

                    //loop through all positions
                    for (int i = 0; i < mPositions.length(); i ++) {
                        //Get the JSON object
                        JSONObject c = mPositions.getJSONObject(i);

                        //Create new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        //Get the elements
                        String id = c.getString(TAG_ID);
                        String callsign = c.getString(TAG_CALLSIGN);
                        String lat = c.getString(TAG_LAT);
                        String lon = c.getString(TAG_LONG);

                        //Add each value to the HashMap
                        map.put(TAG_ID, id);
                        map.put(TAG_CALLSIGN, callsign);
                        map.put(TAG_LAT, lat);
                        map.put(TAG_LONG, lon);

                        //Add HashMap to ArrayList
                        positions.add(map);
                    }

                } catch (Exception e) {
                    //no answer, or one without the positions
                    e.printStackTrace();
                }
                // Returns an empty list when the request or parsing fails, so onPostExecute never
                // receives null.
                return positions;
            }

            @Override
            protected void onPostExecute(ArrayList<HashMap<String, String>> positions) {
                // Runs on the main thread, and the list is swapped in whole, so readers never see
                // it half built.
                mPositionsList = positions;
            }
        }.execute();
    }

    /**
     * Starts a fresh load but builds the dialog from mPositionsList as it stands now. The new list
     * cannot arrive until this main-thread method returns, so the names shown come from the
     * previous completed load, or none on the first press if no load has finished.
     */
    public void removeSpecificPlayerPressed(View view) {
        //Update JSON data
        updateJSONdata();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");

        //clear the callsign list
        callList.clear();

        // Copies the callsigns in list order. That order decides dialog positions, so "which" in
        // the click handler indexes the same name.
        for (int f = 0; f < mPositionsList.size(); f++) {
            //Put HashMap from array list into hashmap
            HashMap<String, String> map = mPositionsList.get(f);

            //Get elements from hashmap
            String callsign = map.get(TAG_CALLSIGN);

            callList.add(callsign);
        }

        //Create new array with arraylist size, then add arraylist items to list
        String[] callArray = new String[callList.size()];
        // The target array has exactly the list's size, so toArray fills and returns it. It is
        // final so the click listener can read it.
        final String[] finalCallArray = callList.toArray(callArray);

        //Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        builder.setItems(finalCallArray, new DialogInterface.OnClickListener() {

            // which is the tapped row's index in finalCallArray, and the removal posts that
            // callsign for the current team.
            public void onClick(DialogInterface dialog, int which) {
                //String array slot that was pressed
                final String selectedCall = finalCallArray[which];
                Log.d("removed", finalCallArray[which]);

                //remove the player off the main thread, then tell the user how it went
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... args) {
                        //Instantiate JSONParser class
                        JSONParser jParser = new JSONParser();

                        //Create POST parameter list
                        List<NameValuePair> params = new ArrayList<>();
                        // The team is read from the field when the task runs. The callsign is the
                        // one captured from the tapped row.
                        params.add(new BasicNameValuePair("team", team));
                        params.add(new BasicNameValuePair("callSign", selectedCall));

                        //Get JSON data from URL
                        JSONObject object = jParser.makeHttpRequest(REMOVEPLAYER_URL, "POST", params);

                        //Check success
                        try{
                            // Only success == 1 counts as removed. Any other value, a missing
                            // field, or a null reply (the NullPointerException is caught) gives
                            // "Removal Failed".
                            int success = object.getInt(TAG_SUCCESS);
                            if (success == 1){
                                return "Callsign " + selectedCall + " Removed!";
                            }else{
                                return "Removal Failed";
                            }
                        }catch (Exception e){
                            //no answer from the server
                            return "Removal Failed";
                        }
                    }

                    @Override
                    protected void onPostExecute(String message) {
                        // onPostExecute runs on the main thread, where the Toast must be shown.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        });
        builder.show();
    }

    /**
     * Lists the available symbols, and a tap posts the tapped row's index as the player's picture
     * for the current team and callsign.
     */
    public void selectSymbolPressed(View view) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");
        callSign = sp.getString("callSign", "anon");

        final ArrayList<String> symbolList= new ArrayList<String>();
        String[] symbolArray;

        // The server receives the list position, not the label, so reordering or inserting entries
        // changes which picture each number selects.
        symbolList.add(0, "Default");
        symbolList.add(1, "Planet Craig Skull");
        symbolList.add(2, "Red KO");
        symbolList.add(3, "Yellow KO");
        symbolList.add(4, "Pink KO");
        symbolList.add(5, "Blue KO");
        symbolList.add(6, "Weirdo");
        symbolList.add(7, "Bait");
        symbolList.add(8, "Rick");
        symbolList.add(9, "You Cant Ignore His Girth");
        symbolList.add(10, "BestFlag");

        symbolArray = new String[symbolList.size()];
        final String [] finalSymbolArray = symbolList.toArray(symbolArray);

        //Create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        builder.setItems(finalSymbolArray, new DialogInterface.OnClickListener() {

            // which is final so the background task can send it. For example, tapping "Red KO"
            // sends pic "2".
            public void onClick(DialogInterface dialog, final int which) {
                //String array slot that was pressed
                final String selectedPic = finalSymbolArray[which];

                //send the choice off the main thread, then tell the user how it went
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... args) {
                        //Instantiate JSONParser class
                        JSONParser jParser = new JSONParser();

                        //Create POST parameter list
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("team", team));
                        params.add(new BasicNameValuePair("callSign", callSign));
                        //selected picture
                        params.add(new BasicNameValuePair("pic", Integer.toString(which)));

                        //Get JSON data from URL
                        JSONObject object = jParser.makeHttpRequest(SETPIC_URL, "POST", params);

                        //Check success
                        try{
                            // Reports success only when the reply's success field equals 1. Any
                            // other value, or an exception such as a null reply, gives "Selection
                            // Failed?".
                            int success = object.getInt(TAG_SUCCESS);
                            if (success == 1){
                                Log.d("Selected", Integer.toString(which));
                                return "Symbol " + selectedPic + " Selected!";
                            }else{
                                return "Selection Failed?";
                            }
                        }catch (Exception e){
                            //no answer from the server
                            return "Selection Failed?";
                        }
                    }

                    @Override
                    protected void onPostExecute(String message) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        });
        builder.show();
    }

    /**
     * Posts the team to the remove-inactive endpoint in the background. The reply is ignored, so
     * the user gets no confirmation.
     */
    public void removeInactive(View view){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");

        // The parser and parameter list are built on the main thread and marked final so the
        // background task can use them.
        final JSONParser jParser = new JSONParser();

        //Create POST parameter list
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("team", team));

        //send the request off the main thread
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {
                jParser.makeHttpRequest(REMOVEINACTIVE_URL, "POST", params);
                return null;
            }
        }.execute();
    }

    /**
     * finish() only marks this screen to close, so it is still a valid context for startActivity,
     * and back from the map will not return here.
     */
    public void toTac(View view) {
        Intent i = new Intent(this, mapDisplay.class);
        finish();
        startActivity(i);
    }

}
