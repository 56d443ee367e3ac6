/*
 * A live team map. This Android activity posts the device's GPS fix every few seconds, fetches the
 * team's positions over HTTP and redraws them as icon markers on a Google map, with objectives
 * drawn on request. A runnable posted on a Handler drives the cycle. AsyncTasks do the network
 * calls off the main thread and hand their results back through volatile list fields that
 * refreshMap reads on the main thread. Option dialogs change the symbol, zoom, refresh interval
 * and background updating, and they arm one-shot map taps that build high value target, objective
 * or numbered drone-order requests. Those requests are parked in fields that the task reads when
 * it runs.
 */
package mysqltest.exaple.com.mysqltest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class setDroneObj extends FragmentActivity {

    /**
     * Requests in this activity go through JSONParser.makeHttpRequest as POSTs of name-value form
     * fields, and the JSON answers are checked for the success and message keys defined below.
     */
    private static final String GET_DRONE_OBJ_URL = "http://www.fieldgrid.example/webservice/getDroneObj.php";
    private static final String GET_OBJ_URL = "http://www.fieldgrid.example/webservice/getObj.php";
    private static final String GetGPS_URL = "http://www.fieldgrid.example/webservice/getGps.php";
    private static final String SETGPS_URL = "http://www.fieldgrid.example/webservice/setGps.php";
    private static final String REMOVEHVT_URL = "http://www.fieldgrid.example/webservice/removeHVT.php";
    private static final String REMOVEINACTIVE_URL = "http://www.fieldgrid.example/webservice/removeInactive.php";
    private static final String REMOVEPLAYER_URL = "http://www.fieldgrid.example/webservice/removePlayer.php";
    private static final String SETHVT_URL = "http://www.fieldgrid.example/webservice/setHVT.php";
    private static final String SETPIC_URL = "http://www.fieldgrid.example/webservice/changePic.php";
    private static final String SET_DRONE_OBJ_URL = "http://www.fieldgrid.example/webservice/setDroneObj.php";
    /**
     * Keys of the JSON answers. updateJSONdata and refreshMap spell the position keys as literals,
     * so renaming a constant here does not rename those uses.
     */
    private static final String TAG_CALLSIGN = "callSign";
    private static final String TAG_ID = "id";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LONG = "longitude";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "success";

    Button butt;
    SeekBar seekBar;
    Button sliderOffButt;

    /**
     * The symbol dialog fills this as team, callsign and chosen index, and SelectSymbol reads it
     * on its background thread. Only index 2 is sent; team and callsign come from the fields.
     */
    private String[] changeSymbolArray;
    private String[] droneControllerArray;
    List<Marker> markers;
    private String idString;
    private String team;
    private double objLat;
    private double objLong;
    private int id;
    private String callSign;
    private Handler mHandler;
    /**
     * Written on an AsyncTask thread and read on the main thread. Volatile publishes each newly
     * built list reference to refreshMap, and a fresh list is built every cycle rather than one
     * list being edited.
     */
    private volatile ArrayList<HashMap<String, String>> mPositionsList; //replaced once full
    /**
     * Last fix from MyLocationListener, in degrees. It stays 0.0 until the first fix arrives, and
     * SetGPS uploads whatever value it holds.
     */
    private double myLat;
    private double myLong;
    private String myLongString;
    /**
     * True between startRefresh and stopRefresh. It is first set by startRefresh inside onCreate,
     * before onResume reads it.
     */
    private Boolean runnableRunning;
    private volatile ArrayList<Mission> mMissionList; //replaced once full
    private LocationListener locListener;
    private String myLatString;
    private Boolean refresh;
    /**
     * Symbol id sent with every high value target. refreshMap draws id "14" with the clearmamd
     * icon, so the two must stay in step.
     */
    private int highValueTarget = 14;
    /**
     * Objective request built by the map tap in makeObjective from the dialog's text and the
     * tapped point.
     */
    private List<NameValuePair> paramsOBJ;
    /**
     * Drone order built by setDroneObjLocation. DroneMessenger reads this field when it runs
     * instead of taking arguments, so a newer order replaces one not yet sent.
     */
    private List<NameValuePair> paramsDRONEOBJ;
    /**
     * Objective name, description and points text from the makeObjective dialog, copied into
     * paramsOBJ on the following tap.
     */
    private String mN;
    private String mD;
    private String mP;
    private String startTime;
    private String endTime;
    /**
     * HVT request built by the tap that setHighValueTarget installs and read by setHVTAsync on its
     * background thread.
     */
    private List<NameValuePair> paramsHVT;
    private int startMin;
    private int startHour;
    private int endmin;
    private int endHour;
    private JSONParser jsonParser = new JSONParser();
    /**
     * Gate for the objective tap. makeObjective clears it, the dialog's Enter sets it, and the
     * first tap after that clears it again, so one Enter yields one parameter list.
     */
    private Boolean carryOn = true;


    GoogleMap supportMap;
    SupportMapFragment supportmapfragment;
    private JSONArray mPositions = null;
    private JSONArray mMissions = null;
    /**
     * Camera zoom applied during refresh. increaseZoom and decreaseZoom step it by 2, which from
     * the start value of 16 keeps it even and between 2 and 18.
     */
    private int zoomLevel = 16;
    /**
     * When true, every refresh recenters and rezooms on the own marker. Otherwise only the first
     * refresh does, through firstZoom.
     */
    private boolean zoomOn = false;
    private boolean overlayOn = false;
    private boolean objectivesOn = false;
    private boolean allObjectives = false;
    /**
     * Set when the drone-objective display is chosen; refreshMap does not read it.
     */
    private boolean droneObj = false;
    /**
     * One-shot arms for map taps. An option sets them and the first tap that uses them clears
     * them, so later taps on a still-installed listener do nothing.
     */
    private boolean addHvt = false;
    private boolean addDroneObj = false;
    private boolean firstZoom = true;
    /**
     * When true, onPause and onStop leave the refresh cycle running; onDestroy stops it either
     * way.
     */
    private boolean backgroundUpdate = false;

    /**
     * Delay in milliseconds between refresh cycles. It is read each time the runnable reposts
     * itself, so a new value applies from the next scheduling.
     */
    private int mInterval = 5000; // 5 seconds by default


    /**
     * Each run starts one position upload and one position download, then schedules itself again.
     * This forms a self-repeating chain on mHandler that stopRefresh breaks by removing the
     * pending post. Tasks already started are not cancelled, so a download in flight still redraws
     * the map after a stop.
     */
    Runnable mMapUpdater = new Runnable() {
        @Override
        public void run() {
           new SetGPS().execute();

               new LoadPositions().execute();
               // The post is made right after the tasks start, and the timer does not wait for
               // them to finish.
               mHandler.postDelayed(mMapUpdater, mInterval);

        }
    };

    /**
     * Order matters here. The map must be fetched before its type is set, and mHandler must exist
     * before startRefresh, because startRefresh runs the updater at once and the updater posts its
     * next run through mHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_display);
        refresh = false;
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        sliderOffButt = (Button) findViewById(R.id.sliderOffButt);



        // Asks for GPS fixes with a minimum time and distance of 0, so every fix the provider
        // reports is delivered. The request is made from the main thread, so callbacks arrive on
        // its looper. onDestroy removes this listener.
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locListener = new MyLocationListener();
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = (fm.findFragmentById(R.id.map));
        supportmapfragment = (SupportMapFragment) fragment;

        supportMap = supportmapfragment.getMap();


        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(
                this);

        butt = (Button) findViewById(R.id.optionsButton);


       // The "Map" preference picks the tile type: 0 or a missing value gives satellite, 1 gives
       // terrain, and any other number gives the normal map.
       if(sp.getInt("Map", 0)==0) {
           supportMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
       }
        else if (sp.getInt("Map", 0)==1)
           supportMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
       else
           supportMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        // Handler bound to the main thread's looper, so the updater runs where AsyncTask.execute
        // and map calls may be made.
        mHandler = new Handler();
       startRefresh();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // With background update on, the chain keeps posting while the activity is not visible.
        if(!backgroundUpdate)
        stopRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeCallbacks with nothing pending does nothing, so stopping here and again in onStop
        // is harmless.
        if(!backgroundUpdate)
        stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whatever backgroundUpdate says, so a finished activity leaves no posted runnable
        // and no location listener behind.
        stopRefresh();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
      // Restarts only when stopped. With background update on, the chain that is still running is
      // not joined by a second chain posting at double the rate.
      if(!runnableRunning) startRefresh();
    }

    /**
     * Calls the updater directly instead of posting it, so the first upload and download start
     * without waiting one interval.
     */
    void startRefresh(){
        runnableRunning = true;
        mMapUpdater.run();
    }


    /**
     * Removes only the pending post of mMapUpdater; tasks already running finish normally.
     */
    void stopRefresh(){
        mHandler.removeCallbacks(mMapUpdater);
        runnableRunning = false;
    }





    /**
     * Loads the identity from preferences and formats the current fix as strings. Double.toString
     * never returns null, so the result is false only when reading the preferences throws.
     */
    private boolean prepGps() {

        boolean
                myGPSInfo = false;

        try {


            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

            callSign = sp.getString("callSign", "anon");

            id = sp.getInt("selectedSpot", 0);

            idString = Integer.toString(id);

            team = sp.getString("team", "anon");


            myLatString = Double.toString(myLat);
            myLongString = Double.toString(myLong);

        } catch (Exception e) {
            return myGPSInfo;

        }

        if ((myLongString != null) && (myLatString != null))
            myGPSInfo = true;

        return myGPSInfo;

    }

    /**
     * Checks whether a downloaded entry can be drawn. Both strings must parse as doubles; a null
     * or malformed value throws, and the catch turns that into false.
     */
    private boolean checkPreMap(String title, String rawLat, String rawLong) {

        boolean
                valid = false;

        try {

            Double.parseDouble(rawLong);

            Double.parseDouble(rawLat);
        } catch (Exception e) {
            return valid;

        }

        // The longitude test alone decides the coordinate part. For example, lat "0" with long
        // "12.5" and title "Alpha" passes, while lat "45.0" with long "0" fails, as does any empty
        // title. "".equals(null) is false, so the null check after it does not throw.
        if (((Double.parseDouble(rawLong) != 0) || (Double.parseDouble(rawLat) != 0)) && !"".equals(title) && (title != null) && (Double.parseDouble(rawLong) != 0))
            // a callsign is required and the longitude must be set
            valid = true;

        return valid;

    }

    /**
     * Called on the main thread from LoadPositions.onPostExecute after updateJSONdata has assigned
     * mPositionsList, so the list is not null here. Every marker is rebuilt each cycle: clear
     * drops all markers and polygons, then players and objectives are drawn again.
     */
    public void refreshMap(){
        supportMap.clear();

        if(overlayOn) {
            // Black polygon with corners at latitudes ±90 and longitudes ±90, drawn before the
            // markers.
            supportMap.addPolygon(new PolygonOptions()
                    .add(new LatLng(90, 90), new LatLng(-90, 90),
                            new LatLng(-90, -90), new LatLng(90, -90))
                    .fillColor(Color.BLACK));
        }

        // Each entry holds string values under callSign, lat, longitude and id, as stored by
        // updateJSONdata.
        for (HashMap<String, String> hash : mPositionsList) {

            String title = hash.get("callSign");
            String rawLat = hash.get("lat");
            String rawLong = hash.get("longitude");
            String pic = hash.get("id");
            // check if location is valid

            if (checkPreMap(title, rawLat, rawLong)) {

                // The own entry is found by matching the callsign. The camera jumps to it, then
                // animates to zoomLevel. With zoom lock off, only the first drawable own entry
                // after creation moves the camera.
                if (callSign.equals(title)) {
                    CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong)));

                    CameraUpdate zoomLvl = CameraUpdateFactory.zoomTo(zoomLevel);


                    if (zoomOn || firstZoom) {
                        supportMap.moveCamera(update);
                        supportMap.animateCamera(zoomLvl);
                    firstZoom = false;

                    }
                }

                // The id picks the icon. "0" gives the own or other-player default depending on
                // the callsign match, and "1" to "15" each map to a fixed drawable. Any other
                // value falls through to the same own-or-other split. Ids 0 to 13 are what the
                // symbol dialog sends, 14 is the HVT id, and 15 also prefixes the title.
                if (pic.equals("0")) {

                    if (callSign.equals(title))

                    {
                        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.shrunk)).anchor(0.5f, 0.5f);
                        supportMap.addMarker(markerOption);

                    } else {
                        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.badgeshrunk)).anchor(0.5f, 0.5f);
                        supportMap.addMarker(markerOption);
                    }

                } else if (pic.equals("1")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.badgeshrunk)).anchor(0.5f, 0.5f);

                    supportMap.addMarker(markerOption);
                } else if (pic.equals("2")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.redshrunk)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("3")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.yellowshrunk)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("4")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.pinkshrunk)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("5")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.blueshrunk)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("6")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.weirdosmall)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("7")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.baitsmall)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("8")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.ricksmall)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("9")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.youcantignorehisgirth)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                } else if (pic.equals("10")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.bestflagsmall)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }else if (pic.equals("11")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.craigsym)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }else if (pic.equals("12")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.craigsymgold)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }else if (pic.equals("13")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.whitedronebadge)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }else if (pic.equals("14")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.clearmamd)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }
                else if (pic.equals("15")) {

                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title("AirDrone - "+title).icon(BitmapDescriptorFactory.fromResource(R.drawable.airdronesymbol)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }

                else if (callSign.equals(title))

                {
                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.shrunk)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);

                } else {
                    MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Double.parseDouble(rawLat), Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.badgeshrunk)).anchor(0.5f, 0.5f);
                    supportMap.addMarker(markerOption);
                }


            }
        }

            // Both operands are plain booleans, so & gives the same result as &&. mMissionList
            // stays null until the first LoadMissions finishes, which is why it is checked.
            if (objectivesOn & mMissionList!=null) {


                for (Mission missions : mMissionList)
                {

                    // All-objectives mode draws every mission; otherwise only missions whose
                    // activeState is true are drawn. Both use the samstar icon with the mission
                    // name as title.
                    if(allObjectives)
                    {


                        String mission = missions.getMission();
                        Double latit = missions.getLat();
                        Double longi = missions.getLongitude();



                                MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latit, longi)).icon(BitmapDescriptorFactory.fromResource(R.drawable.samstar)).title(mission);
                                    supportMap.addMarker(markerOption);



                    }
                   else if (missions.activeState())
                    {


                    String mission = missions.getMission();
                    Double latit = missions.getLat();
                    Double longi = missions.getLongitude();






                        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(latit, longi)).icon(BitmapDescriptorFactory.fromResource(R.drawable.samstar)).title(mission);
                        supportMap.addMarker(markerOption);



                    }

                }

            }



            if (overlayOn)
            {

            }



        // Cleared after each redraw; updateJSONdata sets it again after a complete parse.
        refresh = false;

    }

    /**
     * Runs on the LoadPositions background thread. It re-reads team and callsign from preferences
     * every cycle, so a change made elsewhere shows up within one interval. It then posts the team
     * and turns the positions array into a list of string maps.
     */
    public void updateJSONdata() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");
        callSign = sp.getString("callSign", "anon");

        ArrayList<HashMap<String, String>> positions = new ArrayList<HashMap<String, String>>();
        JSONParser jParser = new JSONParser();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("team", team));

        // get JSON string from URL
        JSONObject json = jParser.makeHttpRequest(GetGPS_URL, "POST", params);



        // Any failure ends the loop: a null answer makes getJSONArray throw, and so does a missing
        // array or a missing key in an entry. Maps added before the failure are kept, and refresh
        // stays false.
        try {


            // looping through all positions
                mPositions = json.getJSONArray("positions");

                for (int i = 0; i < mPositions.length(); i++) {
                    JSONObject c = mPositions.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Storing each json item in variable

                    String id = c.getString("id");
                    String callsign = c.getString("callSign");
                    String lat = c.getString("lat");
                    String lon = c.getString("longitude");



                    // adding each child node to HashMap key => value




                    map.put("id", id);
                    map.put("callSign", callsign);
                    map.put("lat", lat);
                    map.put("longitude", lon);



                    // adding HashList to ArrayList
                    positions.add(map);

                }

              // Reached only when every entry parsed.
              refresh = true;


        }

        catch (Exception e) {
            //no answer, or one without the positions
            e.printStackTrace();
        }
        //hand the list to the map only once it is full
        mPositionsList = positions;

    }

    /**
     * Back shows the options dialog instead of finishing the activity.
     */
    public void onBackPressed() {
        inflateBackOptions();
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Returning true without calling super consumes the back key here. The framework then does
        // not go on to onBackPressed for the same press, so the dialog opens once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            inflateBackOptions();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three choices. Logout starts the server removal, stops the refresh chain, finishes and opens
     * Login. The logout task keeps running after finish and reports through the application
     * context.
     */
    public void inflateBackOptions() {


        final CharSequence[] option = { "Cancel", "Logout", "Quit without Logout"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do something with the selection

                if (which==0){
                    Toast.makeText(getApplicationContext(),
                            "Canceled", Toast.LENGTH_SHORT).show();
                }

                if (which==1){
                    logoutPlayer();
                    stopRefresh();
                    Intent i = new Intent(setDroneObj.this, Login.class);
                    finish();

                    startActivity(i);

                }

                if (which==2)
                {

                    inflateQuitOptions();

                }

            }
        });
        builder.show();

    }

    /**
     * Leaves without calling logoutPlayer, so the server keeps this player's entry and teammates
     * still see the symbol. The refresh chain is stopped before finishing.
     */
    public void inflateQuitOptions() {


        final CharSequence[] option = { "Cancel", "Quit without Logout"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Your Symbol Will Remain-");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do something with the selection

                if (which==0){
                    Toast.makeText(getApplicationContext(),
                            "Canceled", Toast.LENGTH_SHORT).show();
                }

                if (which==1){
                    stopRefresh();
                    Intent i = new Intent(setDroneObj.this, Login.class);
                    finish();
                    startActivity(i);
                }


            }
        });
        builder.show();

    }

    /**
     * Allowed while zoomLevel is 16 or less, so 16 becomes 18, and at 18 the toast refuses. The
     * new level is applied only when refreshMap moves the camera, which after the first refresh
     * needs zoom lock on.
     */
    public void increaseZoom()
    {
        if(zoomLevel <= 16)
        {

            zoomLevel +=2;

        }
        else Toast.makeText(getApplicationContext(),
                "Can't increase zoom", Toast.LENGTH_SHORT).show();

    }
    /**
     * Allowed at 3 or more, so from 16 it steps through 14, 12 and so on down to 2, where it
     * refuses.
     */
    public void decreaseZoom()
    {
        if(zoomLevel >= 3)
        {

            zoomLevel -=2;

        }
        else Toast.makeText(getApplicationContext(),
                "Can't decrease zoom", Toast.LENGTH_SHORT).show();

    }

    /**
     * Lowers the interval by one second while it is at least 4000 ms, which makes 3000 ms the
     * floor: 5000 becomes 4000, then 3000, then the toast refuses. The toast divides as integers,
     * giving whole seconds.
     */
    public void decreaseRefreshRate()
    {

      if( mInterval >=4000)
      {mInterval -=1000;

      Toast.makeText(getApplicationContext(),
              "Refreshing every "+ mInterval/1000 + " seconds", Toast.LENGTH_SHORT).show();

      }
      else Toast.makeText(getApplicationContext(),
              "Can't Decrease Refresh Rate", Toast.LENGTH_SHORT).show();
    }

    /**
     * No upper bound: each call adds one second.
     */
    public void increaseRefreshRate()
    {
        mInterval +=1000;
        Toast.makeText(getApplicationContext(),
                "Refreshing every "+ mInterval/1000 + " seconds", Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens the slider only when it is hidden, and installs a fresh change listener each time it
     * does. Heights set through layout params are in pixels.
     */
    public void changeRefreshRate()
    {
       if( seekBar.getVisibility()!=View.VISIBLE) {

           seekBar.setVisibility(View.VISIBLE);
           sliderOffButt.setVisibility(View.VISIBLE);
           seekBar.getLayoutParams().height =65;
           sliderOffButt.getLayoutParams().height=45;




          seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

              @Override
              public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                  // The slider value is seconds with a 3-second floor: progress 1 gives 3000 ms
                  // and progress 10 gives 10000 ms. The value applies when the runnable next
                  // reposts.
                  if (progress >= 3)
                      mInterval = progress * 1000;
                  else mInterval = 3000;
              }

              @Override
              public void onStartTrackingTouch(SeekBar seekBar) {
              }

              @Override
              public void onStopTrackingTouch(SeekBar seekBar) {
              }
          });

       }
    }

    /**
     * Hides the slider and its button, collapses both to height 0 and gives the map fragment's
     * view the full height. It then reports the interval in whole seconds.
     */
    public void setRefresh(View v) {

        seekBar.setVisibility(View.INVISIBLE);
        sliderOffButt.setVisibility(View.INVISIBLE);
        seekBar.getLayoutParams().height =0;
        sliderOffButt.getLayoutParams().height=0;


        Toast.makeText(getApplicationContext(),
                "Refresh Time = " + mInterval / 1000 + " seconds", Toast.LENGTH_SHORT).show();
        supportmapfragment.getView().getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;



}

    /**
     * Starts a mission download and shows the display choice at once. The choice only sets flags,
     * so markers change on the first refresh after both the choice and the download.
     */
    public void objectiveOptions(){
       new LoadMissions().execute();



        ArrayList<String> objList = new ArrayList<String>();
        objList.add(0, "Display All objectives");
        objList.add(1, "Display Active/Current objectives");
        objList.add(2, "Don't Display Objectives");

        String[] objArray = new String[objList.size()];
        objArray = objList.toArray(objArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        builder.setItems(objArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {


                if(which == 0){
                    objectivesOn = true;
                    allObjectives = true;

                }else if(which == 1){
                    objectivesOn = true;
                    allObjectives= false;
                } else if(which==2){
                    objectivesOn = false;
                    allObjectives = false;
                }



            }
        });
        builder.show();


    }

    /**
     * Only fills mMissionList and never redraws, so new missions appear on the next position
     * refresh.
     */
    public class LoadMissions extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean  doInBackground(Void... arg0) {
            updateMissiondata();
            return null;

        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }

    }

    /**
     * Same pattern as updateJSONdata: it posts the team, builds a fresh Mission list from the
     * missions array, and publishes the list even after a failure, keeping missions parsed before
     * it. Each entry needs mission, description, points, startTime, endTime, lat, longitude and
     * id, or parsing stops at that entry.
     */
    public void updateMissiondata() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team = sp.getString("team", "anon");
        ArrayList<Mission> missions = new ArrayList<Mission>();
        JSONParser jParser = new JSONParser();

        List<NameValuePair> params = new ArrayList<NameValuePair>();


        params.add(new BasicNameValuePair("team", team));

        // get JSON string from URL
        JSONObject json = jParser.makeHttpRequest(GET_OBJ_URL, "POST", params);



        try {


            // looping through all missions
            mMissions = json.getJSONArray("missions");

            for (int i = 0; i < mMissions.length(); i++) {
                JSONObject c = mMissions.getJSONObject(i);
                // Start and end times are read as doubles and passed to Mission with the
                // coordinates and the id.
                Mission curMis = new Mission(c.getString("mission"), c.getString("description"), c.getInt("points"),
                        c.getDouble("startTime"), c.getDouble("endTime"), c.getDouble("lat"), c.getDouble("longitude"),
                        c.getInt("id"));


                missions.add(curMis);

            }



        }

        catch (Exception e) {
            //no answer, or one without the missions
            e.printStackTrace();
        }
        //hand the list to the map only once it is full
        mMissionList = missions;

    }



    /**
     * Arms a single map tap. A GoogleMap keeps one click listener, so installing this one replaces
     * any listener set by the objective or drone-order flows. The tap fills paramsHVT before
     * starting setHVTAsync, which reads that field on its thread. team is whatever the last
     * preference read left in the field.
     */
    public void setHighValueTarget(){
        addHvt = true;
        Toast.makeText(getApplicationContext(),
                "Touch a point on map. a Red Mythosaur skull will mark the location of your enemies", Toast.LENGTH_LONG).show();
        supportMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                try{

                    if(addHvt ) {
                        addHvt = false;




                        paramsHVT = new ArrayList<NameValuePair>();
                        paramsHVT.add(new BasicNameValuePair("team", team));
                        // Callsign "HVT" marks these entries: removeHVTs deletes by the same
                        // callsign, and id 14 gives them the HVT icon on the map.
                        paramsHVT.add(new BasicNameValuePair("callsign", "HVT"));
                        paramsHVT.add(new BasicNameValuePair("lat", Double.toString(latLng.latitude)));
                        paramsHVT.add(new BasicNameValuePair("longitude", Double.toString(latLng.longitude)));
                        paramsHVT.add(new BasicNameValuePair("id", Integer.toString(highValueTarget)));

                        new setHVTAsync().execute();


                        Toast.makeText(getApplicationContext(), "Adding HVT to DataBase", Toast.LENGTH_SHORT).show();
                        addHvt = false;



                    }



                }

                catch(Exception e){}



                  }});

        return;

    }

    /**
     * The method shares its name with the task class; new removeHVTs() here refers to the class.
     */
    public void removeHVTs(){
        new removeHVTs().execute();
    }



    /**
     * Collects the objective fields in a dialog, then takes the next tap after Enter as the
     * location and stores everything in paramsOBJ. Because setCancelable is false, back and
     * outside touches don't close the dialog; only its buttons do.
     */
    public void makeObjective(){

        // Cleared first so a tap made before Enter is ignored.
        carryOn = false;

        View promptsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.objective_popup, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(setDroneObj.this);

        alertDialogBuilder.setView(promptsView);

        final EditText missionName = (EditText)promptsView.findViewById(R.id.missionName);
        final EditText missionDescription = (EditText)promptsView.findViewById(R.id.missionDescription);
        final EditText missionPoints = (EditText)promptsView.findViewById(R.id.points);
        final EditText sTime = (EditText)promptsView.findViewById(R.id.startTime);
        final EditText eTime = (EditText)promptsView.findViewById(R.id.endTime);



        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Enter",
                        new DialogInterface.OnClickListener() {
                            // All inputs are read as plain text; points stay a string. The start
                            // and end times go to fields that the tap listener does not copy into
                            // paramsOBJ.
                            public void onClick(DialogInterface dialog, int id) {

                                mN = missionName.getText().toString();
                                mD = missionDescription.getText().toString();
                                mP = missionPoints.getText().toString();


                                startTime = sTime.getText().toString();
                                endTime = eTime.getText().toString();


                                carryOn = true;
                                Toast.makeText(getApplicationContext(),
                                        "Tap the location of the Objective", Toast.LENGTH_SHORT).show();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            // Cancel leaves carryOn false, so map taps are ignored until
                            // makeObjective runs again.
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        //the dialog does not wait: the tap counts once Enter has set carryOn
        supportMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                try {

                    if (carryOn) {
                        carryOn = false;


                        paramsOBJ = new ArrayList<NameValuePair>();

                        paramsOBJ.add(new BasicNameValuePair("team", team));

                        paramsOBJ.add(new BasicNameValuePair("lat", Double.toString(latLng.latitude)));
                        paramsOBJ.add(new BasicNameValuePair("longitude", Double.toString(latLng.longitude)));
                        paramsOBJ.add(new BasicNameValuePair("mission", mN));
                        paramsOBJ.add(new BasicNameValuePair("description", mD));
                        paramsOBJ.add(new BasicNameValuePair("points", mP));
                        carryOn = false;


                    }

                } catch (Exception e) {
                }


            }
        });

    }

    /**
     * Builds the 14-entry list whose index is the symbol id sent to the server. refreshMap's icon
     * chain uses the same numbering, so inserting or reordering entries here changes what every
     * client draws for that player.
     */
    public void selectSymbolPressed(){

        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(
                this);

        team = sp.getString("team", "anon");
        callSign = sp.getString("callSign", "anon");



        ArrayList<String> symbolList = new ArrayList<String>();
        symbolList.add(0, "Default");
        symbolList.add(1, "Rex Morgan Skull" );
        symbolList.add(2,"Red KO");
        symbolList.add(3,"Yellow KO");
        symbolList.add(4,"Pink KO");
        symbolList.add(5,"Blue KO");
        symbolList.add(6,"Weirdo");
        symbolList.add(7,"Bait");
        symbolList.add(8, "Rick");
        symbolList.add(9,"You Cant Ignore His Girth");
        symbolList.add(10,"BestFlag");
        symbolList.add(11,"Planet Morgan");
        symbolList.add(12,"Golden Morgan");
        symbolList.add(13,"Milky Morgan");





        String[] symbolArray = new String[symbolList.size()];
        symbolArray = symbolList.toArray(symbolArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        final String[] finalSymbolArray = symbolArray;
        builder.setItems(symbolArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Index 1 shows a toast only on a random coin flip. These toasts do not change the
                // id that is sent.
                if(which==1) {
                    Random symbolRandom = new Random();
                    if (symbolRandom.nextBoolean()) {
                        Toast.makeText(getApplicationContext(), "Lekh-Lekha", Toast.LENGTH_SHORT).show();
                    }
                }
                if(which==10)
                {
                    Toast.makeText(getApplicationContext(),
                            "Let us all live to make man FREE- GLORY GLORY HALLELUJAH!", Toast.LENGTH_LONG).show();

                }
                if(which==11||which==13)
                {
                    Toast.makeText(getApplicationContext(),
                            "A Morgan for a Morgan,,, OR NO MORGANS AT ALL!", Toast.LENGTH_SHORT).show();

                }

                Log.d("selected",finalSymbolArray[which]);

                // Kept in a field rather than passed to execute. SelectSymbol reads it back
                // through getChangeSymbolArray, so a second selection before the task runs
                // replaces the first.
                changeSymbolArray = new String[3];
                changeSymbolArray[0]=team;
                changeSymbolArray[1]= callSign;
                changeSymbolArray[2]= Integer.toString(which);

                new SelectSymbol().execute();

            }
        });
        builder.show();
    }

    public String[] getChangeSymbolArray()
    {return changeSymbolArray;}

    private void getMissions(){


    }

    /**
     * Maps ten choices to milliseconds, from 3000 to 300000. The new interval applies when the
     * runnable next reposts, so switching from 300000 to 3000 can still wait out the pending
     * five-minute post.
     */
    private void setRefreshSpeed(){

        ArrayList<String> timeList = new ArrayList<String>();
        timeList.add(0, "3 Seconds" );
        timeList.add(1, "5 Seconds" );
        timeList.add(2,"7 Seconds");
        timeList.add(3,"13 Seconds");
        timeList.add(4,"20 Seconds");
        timeList.add(5,"30 Seconds");
        timeList.add(6,"45 Seconds");
        timeList.add(7, "69 Seconds" );
        timeList.add(8,"120 Seconds");
        timeList.add(9,"5 Minutes");


        String[] timeArray = new String[timeList.size()];
        timeArray = timeList.toArray(timeArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Refresh Rate");

        builder.setItems(timeArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



                if(which==0)
                {mInterval =3000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 3 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==1)
                {mInterval =5000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 5 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==2)
                {mInterval =7000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 7 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==3)
                {mInterval =13000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 13 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==4)
                {mInterval =20000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 20 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==5)
                {mInterval =30000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 30 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==6)
                {mInterval =45000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 45 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==7)
                {mInterval =69000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 69 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==8)
                {mInterval =120000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 120 seconds", Toast.LENGTH_SHORT).show();
                }
                else if(which==9)
                {mInterval =300000;
                    Toast.makeText(getApplicationContext(),
                            "Refeshing every 5 minutes", Toast.LENGTH_SHORT).show();
                }


            }
        });
        builder.show();

    }

    public void logoutPlayer(){
        new logoutAsync().execute();
    }

    /**
     * Posts team and callsign, reread from preferences, to remove the player. Success returns
     * null, so nothing is shown. A code other than 1, a null answer or a missing success key all
     * give "LogOut Failed".
     */
    class logoutAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {



            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(setDroneObj.this);

            callSign = sp.getString("callSign", "anon");
            team = sp.getString("team", "anon");

            JSONParser jParser = new JSONParser();

            List<NameValuePair> params = new ArrayList<NameValuePair>();


            params.add(new BasicNameValuePair("team", team));

            params.add(new BasicNameValuePair("callsign", callSign));



            JSONObject json = jParser.makeHttpRequest(REMOVEPLAYER_URL, "POST", params);





            try {

// Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);


                if (success == 1) {


                } else {

                    return "LogOut Failed";




                }
            } catch (Exception e) {
                //no answer from the server
                return "LogOut Failed";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the chosen id with the team and callSign fields as they are when the task runs, not
     * the copies stored in changeSymbolArray.
     */
    class SelectSymbol extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {



            String[] symbolInfo = getChangeSymbolArray();

            JSONParser jParser = new JSONParser();

            List<NameValuePair> params = new ArrayList<NameValuePair>();


            params.add(new BasicNameValuePair("team", team));

            params.add(new BasicNameValuePair("callsign", callSign));
            params.add(new BasicNameValuePair("id", symbolInfo[2]));



            JSONObject json = jParser.makeHttpRequest(SETPIC_URL, "POST", params);







            try {

// Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);



                if (success == 1) {


                    return "Symbol Selected!";



                } else {

                    return "Selection Failed?";





                }
            } catch (Exception e) {
                //no answer from the server
                return "Selection Failed?";
            }

        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Asks the server to remove the team's inactive players; which players count as inactive is
     * decided there.
     */
    class removeInactive extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {



            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(setDroneObj.this);

            team = sp.getString("team", "anon");

            JSONParser jParser = new JSONParser();

            List<NameValuePair> params = new ArrayList<NameValuePair>();


            params.add(new BasicNameValuePair("team", team));



            JSONObject json = jParser.makeHttpRequest(REMOVEINACTIVE_URL, "POST", params);







            try {

// Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);



                if (success == 1) {



                    return "Inactives Removed";





                } else {

                    return "Removal Failed";




                }
            } catch (Exception e) {
                //no answer from the server
                return "Removal Failed";
            }

        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Deletes the team's entries with callsign HVT. Any code other than 1, and any exception,
     * returns null, so nothing is shown.
     */
    class removeHVTs extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            int success;

            {
                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("team", team));
                    params.add(new BasicNameValuePair("callsign", "HVT"));


                    JSONObject json = jsonParser.makeHttpRequest(
                            REMOVEHVT_URL, "POST", params);

                    // success tag for json


                    success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {


                        return "HVTs Deleted! Hope you got um";


                    }
                } catch (Exception e) {

                }


            }return null;
        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends paramsHVT as left by the last armed tap. A failure or any code other than 1 falls
     * through to the failure message, so a toast is always shown.
     */
    class setHVTAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            try {



                JSONObject json = jsonParser.makeHttpRequest(
                        SETHVT_URL, "POST", paramsHVT);

                if (json.getInt(TAG_SUCCESS) == 1) return "HVT succesfully added";
            } catch (Exception e) {

            }

return "HVT Failed";

        }

        @Override
        protected void onPostExecute(String message) {

            Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sends paramsDRONEOBJ. Code 1 means the order was stored and 2 means the team has no active
     * drone. Any other code gets a generic message, and a null answer or a missing key lands in
     * the catch.
     */
    class DroneMessenger extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            int success;

            try {




                JSONObject json = jsonParser.makeHttpRequest(
                        SET_DRONE_OBJ_URL, "POST", paramsDRONEOBJ);

                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {


                    return "Drone Objective Successfully Added";

                               }

                else if (success == 2) {


                    return "Umm.. your team has no active drones... To get compatible autopilot and/or an affordable drone with a usable claw/turret contact support@fieldgrid.example or visit fieldgrid.example";

                }

                else {


                    return "DB did not Report Objective Status...? WHAT HAVE YOU DONE?";



                }
            } catch (Exception e) {

                return "Unknown Mission State";

            }


        }

        @Override
        protected void onPostExecute(String message) {

            Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Posts this device's fix with the team and callSign fields. While the fix is still 0.0, 0.0,
     * the uploaded entry fails checkPreMap's longitude test and is not drawn. On a code other than
     * 1, the server's message is returned.
     */
    class SetGPS extends AsyncTask<String, String, String> {




        @Override
        protected String doInBackground(String... args) {


            try {

                myLatString = Double.toString(myLat);
                myLongString = Double.toString(myLong);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("team", team));
                params.add(new BasicNameValuePair("callsign", callSign));
                params.add(new BasicNameValuePair("lat", myLatString));
                params.add(new BasicNameValuePair("longitude", myLongString));


                JSONObject json = jsonParser.makeHttpRequest(
                        SETGPS_URL, "POST", params);

                // success tag for json
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {


                } else {
                    return json.getString(TAG_MESSAGE);
                }
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * Overrides without the annotation, since the signature matches. It turns the options
         * button green after every upload whatever the outcome, and the returned message is not
         * shown.
         */
        protected void onPostExecute(String message) {


                butt.setBackgroundColor(Color.GREEN);

       }


    }


    /**
     * Download on a background thread, then redraw in onPostExecute on the main thread, where map
     * calls must be made.
     */
    public class LoadPositions extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean  doInBackground(Void... arg0) {
            updateJSONdata();
            return null;

        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            refreshMap();
        }

    }

    /**
     * Fields written here on the main thread are read by SetGPS on a background thread. The string
     * copies are rebuilt by SetGPS before each upload anyway.
     */
    public class MyLocationListener implements LocationListener
    {

        public void onLocationChanged(Location loc)
        {
            myLat = loc.getLatitude();

            myLong = loc.getLongitude();


            myLatString = Double.toString(myLat);
            myLongString = Double.toString(myLong);



        }

        public void onProviderDisabled(String provider)
        {
            // Warns only while the refresh cycle runs, that is, while the own position would
            // otherwise be uploaded.
            if(runnableRunning)
            Toast.makeText( getApplicationContext(),
                    "Your Gps is Disabled: you are invisible to your team",
                    Toast.LENGTH_LONG ).show();
        }


        public void onProviderEnabled(String provider)
        {
            Toast.makeText( getApplicationContext(),
                    "Gps Enabled",
                    Toast.LENGTH_SHORT).show();
        }


        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

    }


    /**
     * Each of the twelve options shows at most a toast, then passes its index to
     * setDroneObjLocation, which sends the index as the order id. Options 8 to 11 are therefore
     * armed and sent as orders too.
     */
    private void droneControl() {

        Toast.makeText(getApplicationContext(),
                "Don't be dumb - You are liable", Toast.LENGTH_LONG).show();

        final ArrayList<String> controlList = new ArrayList<String>();
        controlList.add(0, "Add Loiter Point");
        controlList.add(1, "Add Drop/Claw Point");
        controlList.add(2, "Follow My Position");
        controlList.add(3, "Drop Payload on My Position");
        controlList.add(4, "Return Home" );
        controlList.add(5, "Land on My Position" );
        controlList.add(6, "Land at Marked Poition");
        controlList.add(7, "Clear All Orders/Hold Position");
        controlList.add(8, "Change Flight Altitiude");
        controlList.add(9,"Activate FPV ");
        controlList.add(10,"-HALP-");
        controlList.add(11,"Display Drone Objetives on TacMap");




        String[] controlArray = new String[controlList.size()];
        controlArray = controlList.toArray(controlArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("RexNet Command Options");
        builder.setItems(controlArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {


                if(which == 0){
                    Toast.makeText(getApplicationContext(),
                            "Touch a point on map to add loiter point", Toast.LENGTH_SHORT).show();

                }else if(which == 1){
                    Toast.makeText(getApplicationContext(),
                    "Touch a point on map to have drone release payload there and return home - I hope you read the user agreement and act responsibly", Toast.LENGTH_LONG).show();
                } else if(which==2){
                    Toast.makeText(getApplicationContext(),
                            "Drone will tail your position until battery dies", Toast.LENGTH_SHORT).show();
                } else if(which==3){
                    Toast.makeText(getApplicationContext(),
                            "Drone moving to release payload on your position,, be careful!", Toast.LENGTH_SHORT).show();
                } else if(which==4){
                    Toast.makeText(getApplicationContext(),
                            "Drone Returning to launch Point", Toast.LENGTH_SHORT).show();
                } else if(which==5){
                    Toast.makeText(getApplicationContext(),
                            "Drone Landing at Your position,, be careful!", Toast.LENGTH_LONG).show();
                } else if(which==6){
                    Toast.makeText(getApplicationContext(),
                            "Touch a point on map for drone to land at - be careful!", Toast.LENGTH_SHORT).show();
                } else if(which==7){
                    Toast.makeText(getApplicationContext(),
                            "All Orders Cleared from DB- Drone Holding Position", Toast.LENGTH_SHORT).show();
                }
                else if(which==8){
                    Toast.makeText(getApplicationContext(),
                            "This feature is in Beta - Go to fieldgrid.example for beta test version", Toast.LENGTH_SHORT).show();
                }
                else if(which==9){
                    Toast.makeText(getApplicationContext(),
                            "This feature is in Beta - contact R Morgan for beta test version", Toast.LENGTH_SHORT).show();
                }
                else if(which==10)
                {
                    Toast.makeText(getApplicationContext(),
                    "Only death can bring you help! (and Rexs website fieldgrid.example/RexsDrones)", Toast.LENGTH_LONG).show();
                }



              setDroneObjLocation( which);

            }
        });
        builder.show();


    }

    /**
     * Arms a one-shot tap listener that sends the order at a point. Immediate orders go through
     * the same listener at the last fix, which uses up the arm, so a later tap sends nothing. For
     * example, choice 4 sends id "4" with myLat and myLong at once, while choice 0 waits for a
     * tap.
     */
    private void setDroneObjLocation(final int missionType)
    {
        addDroneObj = true;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Rereads identity so the order carries the current preference values, not whatever an
        // earlier task left in the fields.
        team = sp.getString("team", "anon");
        callSign = sp.getString("callSign", "anon");

        GoogleMap.OnMapClickListener orderAt = new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                try {

                    if (addDroneObj) {
                        addDroneObj = false;






                        paramsDRONEOBJ = new ArrayList<NameValuePair>();
                        paramsDRONEOBJ.add(new BasicNameValuePair("team", team));
                        paramsDRONEOBJ.add(new BasicNameValuePair("callsign", callSign));
                        paramsDRONEOBJ.add(new BasicNameValuePair("lat", Double.toString(latLng.latitude)));
                        paramsDRONEOBJ.add(new BasicNameValuePair("longitude", Double.toString(latLng.longitude)));
                        paramsDRONEOBJ.add(new BasicNameValuePair("id", Integer.toString(missionType)));


                       new DroneMessenger().execute();


                        addDroneObj = false;


                    }

                } catch (Exception e) {
                }


            }
        };
        // Replaces any HVT or objective listener still installed.
        supportMap.setOnMapClickListener(orderAt);

        //orders on my position, or on none, need no tap: they go at once, from where I am
        if ((missionType >= 2 && missionType <= 5) || missionType == 7)
            orderAt.onMapClick(new LatLng(myLat, myLong));



    }

        /**
         * Six actions. Zoom lock and background update flip booleans that refreshMap and the
         * lifecycle callbacks read later; the other choices open further dialogs or adjust the
         * zoom.
         */
        private void tacmapSettings() {

        final CharSequence[] options = {"Zoom Lock On/Off","Increase Zoom", "Decrease Zoom", "Set Refresh Rate", "Refresh Now", "Run In Background"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do something with the selection

                if (which == 0) {
                    if (zoomOn){zoomOn = false;


                        Toast.makeText(getApplicationContext(),
                                "Zoom now Off", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        zoomOn = true;
                        Toast.makeText(getApplicationContext(),
                                "Zoom On!", Toast.LENGTH_SHORT).show();
                    }
                }

                if(which ==1) {

                    increaseZoom();

                }

                if(which ==2) {

                    decreaseZoom();

                }

                if(which ==3) {

                    setRefreshSpeed();

                }

                if(which ==4) {

                    RestartActivity();

                }

                // The new setting takes effect at the next pause or stop; the chain that is
                // running is not changed here.
                if(which ==5) {
                    if(backgroundUpdate)
                    {
                        backgroundUpdate= false;
                        Toast.makeText(getApplicationContext(),
                                "Background update off!", Toast.LENGTH_SHORT).show();
                    }

                  else
                    {
                        Toast.makeText(getApplicationContext(),
                                "Will update while paused!", Toast.LENGTH_SHORT).show();
                        backgroundUpdate =true;
                    }

                }



            }
        });
        builder.show();
    }

    /**
     * Routes to arming an HVT tap or to deleting all of the team's HVTs.
     */
    public void hvtOptions(){


        final CharSequence[] options = {"Set HVT", "Remove HVTs"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do something with the selection

                if (which == 0)
                    setHighValueTarget();

                if (which == 1)
                    removeHVTs();



            }
        });
        builder.show();}



    /**
     * Restarts with this activity's own intent after stopping the chain. The new instance starts
     * from default fields, so zoom level, interval, zoom lock, background update and objective
     * display reset, while the map type is read from preferences again.
     */
    public void RestartActivity()
    {
        Toast.makeText(getApplicationContext(),
                "Reload n Refresh?", Toast.LENGTH_LONG);


        final CharSequence[] option = { "Cancel", "Map Refresh"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Force a Refresh?");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do something with the selection

                if (which==0){
                    Toast.makeText(getApplicationContext(),
                            "Canceled", Toast.LENGTH_SHORT).show();
                }

                if(which==1){
                    Intent intent = getIntent();
                    stopRefresh();
                    finish();
                    startActivity(intent);
                }

            }
        });
        builder.show();
    }

    /**
     * Main menu. Index 4 logs out like the back dialog but does not call stopRefresh; the finish
     * leads to onDestroy, which stops the chain and removes the location listener.
     */
    public void inflateOptions(View view) {


        final CharSequence[] options = { "TacMap Settings", "Logout Inactive Players","High Value Targets", "Change Symbol", "Logout","Objectives","Drone Control"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do something with the selection

                if (which == 0) {
                    tacmapSettings();
                }
                if (which == 1)
                { new removeInactive().execute(); Toast.makeText(getApplicationContext(),
                        "Removing Inactives!", Toast.LENGTH_SHORT).show();
                }

                if (which == 2)
                    hvtOptions();

                if (which == 3)
                    selectSymbolPressed();

                if (which ==4)
                {   logoutPlayer();
                    Intent i = new Intent(setDroneObj.this, Login.class);
                    finish();
                    startActivity(i);
                }

                if (which ==5)
                {   objectiveOptions();
                }
                if (which == 6)
                    droneControl();

            }
        });
        builder.show();

    }



}
