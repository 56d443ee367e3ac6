/*
 * Runs the options screen: on creation it starts a background fetch of the team's player
 * positions, and its buttons open dialogs that change the player's map symbol, remove one teammate
 * or all inactive ones, or pick a map type. Each server change runs in its own AsyncTask that
 * posts form fields through JSONParser and turns the success field of the reply into a toast. The
 * dialog click handlers pass their choice to those tasks through the changeSymbolArray and
 * removeInfo fields, so a field must be filled before its task is executed. The team and callSign
 * fields are re-read from shared preferences on both the UI thread and the background threads.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("EmptyMethod")
public class Options extends Activity {
    /**
     * Web service endpoints, each called with POST and form fields; the reply is read either for a
     * success field or for a positions array.
     */
    private static final String GetGPS_URL = "http://www.gridplay.example/webservice/getGps.php";
    private static final String REMOVEINACTIVE_URL = "http://www.gridplay.example/webservice/removeInactive.php";
    private static final String REMOVEPLAYER_URL = "http://www.gridplay.example/webservice/removePlayer.php";
    private static final String SETPIC_URL = "http://www.gridplay.example/webservice/changePic.php";

    //JSON Node Names
    private static final String TAG_CALLSIGN = "callSign";
    /**
     * The same keys read each position object from the reply and store it in the per-player map,
     * so a lookup in that map must use the spelling of TAG_CALLSIGN; TAG_ID is also the form key
     * for the symbol number.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LONG = "longitude";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "success";

    //All Vars
    private volatile ArrayList<HashMap<String, String>> mPositionsList; //Main List From Parser, replaced once full

    /**
     * Raw positions array from the latest reply; only the fetch task writes it, on its background
     * thread, and only that task's loop reads it.
     */
    private JSONArray mPositions = null;

    /**
     * Scratch list rebuilt on every remove-player press; it is cleared first so names from an
     * earlier press never pile up.
     */
    private ArrayList<String> callList = new ArrayList<>();

    /**
     * The symbol dialog fills this as team, callsign and symbol index, in that order, and
     * SelectSymbol uses only index 2.
     */
    private String[] changeSymbolArray;
    /**
     * Holds the chosen callsign at index 0 and the team at index 1; removeSpecificPlayer reads
     * index 0 and takes the team from the field instead.
     */
    private String[] removeInfo;

    /**
     * Cached from shared preferences with anon as the default; several tasks overwrite these from
     * background threads, so a read on the UI thread may see either side's write.
     */
    private String callSign;
    private String team;

    //Run First
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any button can call the handlers below; the first fetch
        // started after this fills the list that the remove-player dialog reads.
        setContentView(R.layout.options);

    // run the async class to get and store data
        new jsonupdate().execute();


    }
    // Returns to the map screen
    public void toTacMap(View view){
        // finish is called before the map opens, so this screen is removed rather than left on the
        // back stack.
        Intent i = new Intent(Options.this, mapDisplay.class);
        finish();
        startActivity(i);
    }


    //Switch Symbol button pressed
    public void selectSymbolPressed(View view){
        // Team and callsign are read on the UI thread at the moment of the press, and SelectSymbol
        // later sends these cached values.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team","anon");
        callSign = sp.getString("callSign", "anon");
        ArrayList<String> symbolList = new ArrayList<>();
        // Each entry's position is the symbol number sent to the server, so inserting or
        // reordering names shifts every later entry; for example the ninth entry sends 8.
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
        symbolList.add(11, "Planet Bertram");
        symbolList.add(12, "Golden Bertram");
        symbolList.add(13, "Milky Bertram");


        // Sized exactly to the list, so toArray fills and returns this same array.
        String[] symbolArray = new String[symbolList.size()];

        final String[] finalSymbolArray = symbolList.toArray(symbolArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        builder.setItems(finalSymbolArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Indexes 11 to 13 only add a warning toast; the choice is still sent like any
                // other.
                if(which == 11 || which ==12 || which == 13){
                    Toast.makeText(getApplicationContext(), "A Bertram for a Bertram,,, OR NO BERTRAMS AT ALL", Toast.LENGTH_SHORT).show();
                }
                Log.d("selected", finalSymbolArray[which]);
                // The array must be assigned before execute below, because SelectSymbol fetches it
                // through the getter on its background thread instead of taking it as a parameter.
                changeSymbolArray= new String[3];
                changeSymbolArray[0] = team;
                changeSymbolArray[1] = callSign;
                changeSymbolArray[2] = Integer.toString(which);
                new SelectSymbol().execute();


            }
        });
        builder.show();
    }

    //Get changeSymbol array
    public String[] getChangeSymbolArray(){
        // Returns the latest array from the symbol dialog, or null before any choice has been
        // made.
        return changeSymbolArray;
    }

    //Remove Specific Player
    public void removeSpecificPlayerPressed(View view){
        // The refresh started here runs in the background, so the dialog below is built from the
        // list left by the last completed fetch; a fresh result shows on the next press.
        updateJSONdata();
    //Create pulldown
        team = PreferenceManager.getDefaultSharedPreferences(this).getString("team", "anon");
        callList.clear();

        // Null until the first fetch finishes, and then nothing is shown; an empty list, after no
        // players or a failed reply, gives a dialog with no names.
        if(mPositionsList!= null) {
            for (int f = 0; f < mPositionsList.size(); f++) {
                callList.add(mPositionsList.get(f).get("callSign"));
                //builds the pulldown with the callsigns in that team
            }

            String[] callArray = new String[callList.size()];

            final String[] finalCallArray = callList.toArray(callArray);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select CallSign");
            builder.setItems(finalCallArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The team comes from the value read when the button was pressed, not from a
                    // read at click time.
                    removeInfo = new String[2];
                    removeInfo[0] = finalCallArray[which];
                    removeInfo[1] = team;
                    new removeSpecificPlayer().execute();
                }
            });
            //Show our Builder
            builder.show();
        }
    }
    //getter to remove specific players
    public String[] getRemoveInfo(){
        return removeInfo;
    }

    //updates JSON data
    public void updateJSONdata(){
        // Each call starts a new task and tasks do not cancel one another, so whichever finishes
        // last sets mPositionsList.
        new jsonupdate().execute();
    }

    //Remove inactive players
    public void removeInactive(View view){
        // This toast appears at once, before the server replies; the task's own toast reports the
        // result later.
        new removeInactive().execute();
        Toast.makeText(getApplicationContext(),"Inactive Remove Requested: in a few seconds all players inactive for four minutes or more will be removed",Toast.LENGTH_LONG).show();
    }


    //Select Map
    public void selectMapType(View view) {
        // The stored number is the dialog index: 0 satellite, 1 hybrid, 2 road.
        ArrayList<String> mapTypeList = new ArrayList<>();
        mapTypeList.add(0, "Satellite - Highest Load Time");
        mapTypeList.add(1, "Hybrid - Medium Load Time");
        mapTypeList.add(2, "Road - Shortest Road Time");

        String[] mapTypeArray = new String[mapTypeList.size()];

        final String[] finalMapTypeArray = mapTypeList.toArray(mapTypeArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select MapType");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The editor is created before the dialog and captured by the handler, and each click
        // commits one value synchronously.
        final SharedPreferences.Editor edit = sp.edit();
        builder.setItems(finalMapTypeArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    edit.putInt("Map", 0);
                }
                else if(which == 1){
                    edit.putInt("Map",1);
                }
                else if(which ==2){
                    edit.putInt("Map",2);
                }

                edit.commit();
            }
        });
        builder.show();
    }


    /**
     * Back closes this screen and opens the main screen, so this one does not stay on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Options.this,TestGpsString.class);
        finish();
        startActivity(i);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled at key-down and consumed by returning true; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Options.this,TestGpsString.class);
            finish();
            startActivity(i);
            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }

    public void makeObjective(){

    }
    //AsyncTask getting and parsing JSON
    class jsonupdate extends AsyncTask<String, String, String> {


        //BackGroundThread
        @Override
        protected String doInBackground(String... args) {
            // Preferences are re-read on the worker thread, which overwrites the shared team and
            // callSign fields that the UI handlers also use.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Options.this);
            team = sp.getString("team", "anon");
            callSign = sp.getString("callSign","anon");

            ArrayList<HashMap<String, String>> positions = new ArrayList<>();

            // Creating JSON Parser instance
            JSONParser jParser = new JSONParser();

            // getting JSON string from URL
            List<NameValuePair> params = new ArrayList<>();
            // Only the team is posted as a form field.
            params.add(new BasicNameValuePair("team", team));
            JSONObject json = jParser.makeHttpRequest(GetGPS_URL, "POST", params);
            try {
                // Getting Array of positions
                mPositions = json.getJSONArray("positions");


                // looping through All Positions
                for (int i = 0; i < mPositions.length(); i++) {
                    // Every field is read with getString, so a position missing id, callSign, lat
                    // or longitude throws and ends the loop, and the players added before it are
                    // kept.
                    JSONObject c = mPositions.getJSONObject(i);

                    // Storing each json item in variable
                    HashMap<String, String> map = new HashMap<>();
                    String id = c.getString(TAG_ID);
                    String callsign = c.getString(TAG_CALLSIGN);
                    String lat = c.getString(TAG_LAT);
                    String lon = c.getString(TAG_LONG);
                    // adding each child node to HashMap key => value
                    map.put(TAG_ID, id);
                    map.put(TAG_CALLSIGN, callsign);
                    map.put(TAG_LAT, lat);
                    map.put(TAG_LONG, lon);

                    // adding HashList to ArrayList
                    positions.add(map);
                }
            } catch (Exception e) {
                //no answer, or one without the positions
                e.printStackTrace();
            }
            //hand the list over only once it is full, so a dialog never reads it half built
            mPositionsList = positions;

            // No onPostExecute is defined, so results reach the UI only through mPositionsList.
            return null;
        }

    }

    //AsyncTask remove Player
    class removeSpecificPlayer extends AsyncTask<String, String, String>{
        /**
         * Reads the selection through getRemoveInfo when it runs, so removeInfo must be set before
         * execute; the team comes from the shared field.
         */
        @Override
        protected String doInBackground(String... args) {
            String[] newArray;
            String selectedCall;
            newArray = getRemoveInfo();
            selectedCall = newArray[0];
            JSONParser jParser = new JSONParser();
            JSONObject json;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("team", team));
            params.add(new BasicNameValuePair("callSign", selectedCall));
            json = jParser.makeHttpRequest(REMOVEPLAYER_URL, "POST", params);

            try{
                // Any exception here, such as a missing success key, gives the same text as a code
                // other than 1.
                int success = json.getInt("success");
                if (success == 1) {
                    //If Success is 1, the player was wiped from Server
                    return "Callsign " + selectedCall + " Removed!";
                } else {
                    //if not, it failed, and lets us know that
                    return "Removal Failed";
                }
            }
            catch(Exception e){
                //no answer from the server
                return "Removal Failed";
            }
        }

        /**
         * Runs on the UI thread after doInBackground; every path above returns text, so a toast
         * always appears.
         */
        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    //AsyncTask remove Inactive Players
    class removeInactive extends AsyncTask<String, String, String>{

        /**
         * Overwrites the shared team field from preferences and then posts only the team.
         */
        @Override
        protected String doInBackground(String... args) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Options.this);
            team = sp.getString("team", "anon");
            JSONParser jParser = new JSONParser();
            JSONObject json;
            List<NameValuePair> params = new ArrayList<>();
            // getting JSON Object from URL
            params.add(new BasicNameValuePair("team", team));
            json = jParser.makeHttpRequest(REMOVEINACTIVE_URL, "POST", params);

            try{
                int success = json.getInt("success");

                if (success == 1) {
                        //If Success is 1, the inactive players were wiped from Server
                        return "Inactives Removed";
                } else {
                    //if not, it failed, and lets us know that
                    return "Removal Failed";
                }
            }
            catch(Exception e){
                //no answer from the server
                return "Removal Failed";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
    //Async Task Select Symbol
    class SelectSymbol extends AsyncTask<String, String, String>{
        /**
         * Team and callsign come from the shared fields, but the symbol index comes from the
         * dialog array; the form keys here are callsign in lower case and id for the index.
         */
        @Override
        protected String doInBackground(String... args) {
            String[] symbolInfo;
            symbolInfo = getChangeSymbolArray();
            JSONParser jParser = new JSONParser();
            JSONObject json;
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("team", team));
            params.add(new BasicNameValuePair("callsign", callSign));
            params.add(new BasicNameValuePair(TAG_ID, symbolInfo[2]));
            json = jParser.makeHttpRequest(SETPIC_URL, "POST", params);

            try{
                int success = json.getInt("success");
                if (success == 1) {
                    //If Success is 1, the symbol was changed on the Server
                    return "Symbol Selected!";
                } else {
                    //if not, it failed, and lets us know that
                    return "Selection Failed?";
                }
            }
            catch(Exception e){
                //no answer from the server
                return "Selection Failed?";
            }
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
