/*
 * Shows a team's player positions as markers on a Google map and keeps them current by polling a
 * set of web endpoints. A Handler reruns mMapUpdater every mInterval milliseconds, and each run
 * starts two AsyncTasks. SetGPS posts the latest GPS fix, which MyLocationListener stores in myLat
 * and myLong. LoadPositions fetches the team's positions on a background thread, stores the
 * finished list in mPositionsList, and then has refreshMap clear and redraw the map on the UI
 * thread. Options dialogs set flags such as zoomOn, overlayOn and objectivesOn, and refreshMap
 * reads them on the next cycle. Map taps fill the shared params lists that the HVT and drone
 * AsyncTasks send.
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

/**
 * Everything here runs on the main thread except the doInBackground bodies of the nested
 * AsyncTasks. Those bodies read and write the same fields (team, callSign, the params lists, the
 * position and mission lists), and only the two list fields are declared volatile.
 */
public class mapDisplay extends FragmentActivity {

    /**
     * The map fragment is looked up from the layout in onCreate. supportMap is the map it returns,
     * and all markers, polygons and camera moves go through that map.
     */
    SupportMapFragment supportmapfragment;
    GoogleMap supportMap;
    /**
     * Written by MyLocationListener on each fix. Until the first fix both stay 0.0, so SetGPS
     * uploads 0.0/0.0, and checkPreMap drops that point when positions are drawn.
     */
    private double myLat, myLong;
    private String team;
    private String myLatString, myLongString;
    private String callSign;
    /**
     * Symbol id sent with every HVT that setHighValueTarget places. refreshMap draws any position
     * whose id is "14" with the matching icon, so an HVT shows up as a marker titled "HVT".
     */
    private int highValueTarget=14;
    private int id;
    /**
     * startRefresh sets it to true and stopRefresh sets it to false. onResume uses it to avoid
     * starting a second self-rescheduling chain, and onProviderDisabled uses it to decide whether
     * to warn.
     */
    private Boolean runnableRunning; //true while the map updater is scheduled

    //  JSON
    private JSONParser jsonParser = new JSONParser();
    //server connection urls
    private static final String SETGPS_URL = "http://www.fieldnet.example/webservice/setGps.php";
    private static final String SETPIC_URL = "http://www.fieldnet.example/webservice/changePic.php";
    private static final String REMOVEINACTIVE_URL = "http://www.fieldnet.example/webservice/removeInactive.php";
    private static final String REMOVEPLAYER_URL = "http://www.fieldnet.example/webservice/removePlayer.php";
    private static final String SETHVT_URL = "http://www.fieldnet.example/webservice/setHVT.php";
    private static final String REMOVEHVT_URL = "http://www.fieldnet.example/webservice/removeHVT.php";
    private static final String GetGPS_URL = "http://www.fieldnet.example/webservice/getGps.php";
    private static final String GET_OBJ_URL = "http://www.fieldnet.example/webservice/getObj.php";
    private static final String SET_DRONE_OBJ_URL = "http://www.fieldnet.example/webservice/setDroneObj.php";
    private static final String GET_DRONE_OBJ_URL = "http://www.fieldnet.example/webservice/getDroneObj.php";
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_ID = "id";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LONG= "longitude";
    private static final String TAG_CALLSIGN= "callSign";
    /**
     * Gate for the objective map tap. makeObjective clears it, the dialog's Enter button sets it,
     * and the first tap after that clears it again, so each Enter accepts exactly one location.
     */
    private Boolean carryOn=true;
    private String idString;
    /**
     * Text captured from the objective dialog when Enter is pressed. The map tap reads it later,
     * so these fields carry values between the two callbacks.
     */
    private String mN,mD,mP,endTime,startTime;
    Button butt;
    private int startHour, startMin, endHour,endmin;
    List<Marker> markers;

    //global objects
    private String[] changeSymbolArray;
    /**
     * Each list is rebuilt inside a map-click listener right before its AsyncTask is executed. The
     * task reads the field when it runs, so a second tap before then would replace the values it
     * sends.
     */
    private List<NameValuePair> paramsHVT,paramsOBJ,paramsDRONEOBJ;
    /**
     * Raw arrays from the last responses, kept as fields and overwritten on each fetch.
     */
    private JSONArray mPositions = null ;
    private JSONArray mMissions = null;
    //list of player positions and of missions, each replaced once full
    private volatile ArrayList<HashMap<String, String>> mPositionsList;
    private volatile ArrayList<Mission> mMissionList;
    private LocationListener locListener;


    /**
     * Zoom level for the camera in refreshMap. increaseZoom and decreaseZoom change it in steps of
     * 2.
     */
    private int zoomLevel=16;
    /**
     * zoomOn makes every refresh recenter on the player. overlayOn draws the black polygon.
     * objectivesOn and allObjectives choose whether missions are drawn and whether all of them or
     * only active ones.
     */
    private boolean zoomOn= false, overlayOn= false, objectivesOn=false, allObjectives=false;
    /**
     * One-shot arming flags for the map-tap listeners. Each is set when a placement mode starts
     * and cleared by the first tap it handles.
     */
    private boolean droneObj=false, addHvt =false, addDroneObj=false;
    /**
     * firstZoom lets the camera center on the player's own marker once even with zoom lock off.
     * backgroundUpdate keeps the updater running through onPause and onStop.
     */
    private boolean firstZoom = true, backgroundUpdate=false;
    /**
     * Set to true by updateJSONdata only after every position parsed, and reset to false at the
     * end of refreshMap.
     */
    private Boolean refresh;
    private int mInterval = 5000; // 5 seconds by default, can be changed later
    /**
     * Created on the UI thread in onCreate, so mMapUpdater always runs there and can execute
     * AsyncTasks and touch views.
     */
    private Handler mHandler;
    Button sliderOffButt;
    SeekBar seekBar;
    /////////////////////////////////////////////Main View////////////////////////////////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Calls setContentView before any findViewById, because the seek bar, buttons and map
        // fragment all come from R.layout.map_display.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_display);
        // The seek bar and its hide button start hidden (visibility is set in the layout) and are
        // shown by changeRefreshRate.
        refresh=false;
        seekBar=(SeekBar) findViewById(R.id.seekBar);
        sliderOffButt = (Button) findViewById(R.id.sliderOffButt);
        //request GPS updates
        LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The listener is kept in a field so onDestroy can pass the same instance to
        // removeUpdates.
        locListener = new MyLocationListener();
        // A minimum time and distance of 0 ask for every GPS fix. The listener only stores the
        // numbers, and the next SetGPS run uploads them.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
        // The fragment with id map must be a SupportMapFragment, or the cast below throws.
        Fragment actualSupportFragment = getSupportFragmentManager().findFragmentById(R.id.map);
        supportmapfragment = (SupportMapFragment) actualSupportFragment;
        supportMap = supportmapfragment.getMap();
        // Map type comes from the saved int "Map". For example, 0 or an unset value gives
        // satellite, 1 gives terrain, and 2 or any other value gives the normal map.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Options button. SetGPS turns it green after each upload attempt.
        butt = (Button) findViewById(R.id.optionsButton);

        if (sp.getInt("Map", 0) == 0) {
            supportMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (sp.getInt("Map", 0) == 1) {
            supportMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            supportMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        // Must exist before startRefresh, because the first run of mMapUpdater posts itself on
        // this handler.
        mHandler = new Handler();
        // Starts the first cycle right away instead of waiting one interval.
        startRefresh();

    }

    @Override
    /** Called when the activity is no longer visible; keeps refreshing only if background update is on. */
    protected void onStop() {
        // onStop follows onPause, so with backgroundUpdate off the updater is already stopped here
        // and this call only clears an empty queue again.
        super.onStop();
        if(!backgroundUpdate) {
        stopRefresh();}
    }

    @Override
    /** Called when the activity is paused; keeps refreshing only if background update is on. */
    protected void onPause() {
        super.onPause();
        // With background update on, the updater keeps posting and refreshMap keeps redrawing the
        // hidden map.
        if(!backgroundUpdate) {
        stopRefresh();}
    }

    @Override
    /** Called on destroy; also stops the GPS updates. */
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy always stops the updater, whatever backgroundUpdate says, so a destroyed
        // activity never reschedules itself.
        stopRefresh();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
    }

    @Override
    /** Called when the activity is to be resumed again. */
    protected void onResume(){
        super.onResume();
        // Only restarts when stopped. Calling startRefresh while a run is already posted would
        // start a second chain, and both would then post the tasks every interval.
        if (!runnableRunning) // runs if mapupdater thread was stopped somehow since being paused,, or if app is brand new
        {
            startRefresh();
        }
    }

    /**
     * Each run starts the upload and the download and then reposts itself. mInterval is read at
     * posting time, so a new rate applies after the wait already queued. For example, changing
     * 5000 to 13000 mid-wait gives one more 5 s gap, then 13 s gaps.
     */
    Runnable mMapUpdater = new Runnable() {

        @Override
        public void run(){
            new SetGPS().execute();
            new LoadPositions().execute();
            mHandler.postDelayed(mMapUpdater, mInterval);
        }

    };


    /**
     * The flag is set first. Calling run directly does the first cycle synchronously on the
     * caller's thread, which must be the UI thread, because run executes AsyncTasks and posts on
     * mHandler.
     */
    void startRefresh(){
        runnableRunning = true;
        mMapUpdater.run();
    }

    /**
     * Removes only the pending post. AsyncTasks already started still finish, so one more
     * refreshMap can still redraw after this call.
     */
    void stopRefresh(){
        mHandler.removeCallbacks(mMapUpdater);
        runnableRunning = false;
    }


    /**
     * Loads the call sign, chosen spot id and team from preferences into the fields, and formats
     * the current coordinates as strings. Double.toString always yields a string, so the method
     * returns true unless reading preferences throws, and then it returns false.
     */
    private boolean prepGps(){
        boolean myGPSInfo =false;
        try
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            callSign=sp.getString("callSign","anon");
            // An unset "selectedSpot" gives 0, so idString is "0".
            id=sp.getInt("selectedSpot",0);
            idString=Integer.toString(id);
            team= sp.getString("team","anon");
            myLatString= Double.toString(myLat);
            myLongString= Double.toString(myLong);

        }
        catch(Exception e){ return myGPSInfo; }
        if(myLongString!=null && myLatString!=null){
            myGPSInfo=true;
        }
        return myGPSInfo;
    }

    /**
     * Decides whether one downloaded position may be drawn. It rejects unparsable or null
     * coordinates (the parse throws, as parseDouble(null) throws too), a point at exactly 0/0, an
     * empty or null title, and any longitude of exactly 0. For example, lat "12.5", long "0" gives
     * false, and lat "0", long "3.1" gives true.
     */
    private boolean checkPreMap(String wwwTitle,String wwwRawLat,String wwwRawLong ){
        boolean yourOK = true;

        try {
            // Parse only to test the strings. The values are parsed again below, which cannot fail
            // once this try has passed.
            double WwwLong = Double.parseDouble(wwwRawLong);
            double WwwLat=Double.parseDouble(wwwRawLat);
        } catch (Exception e) {
            yourOK=false;
            return yourOK;
        }

        if((Double.parseDouble(wwwRawLong) == 0 && Double.parseDouble(wwwRawLat) ==0) || "".equals(wwwTitle) || wwwTitle == null  ){
            yourOK=false;
        }

        if(Double.parseDouble(wwwRawLong) == 0 ){
            yourOK=false;
        }

        return yourOK;
    }



    public void refreshMap() {

        // Removes every marker and polygon before redrawing, so players missing from
        // mPositionsList vanish from the map. An empty list leaves the map blank.
        supportMap.clear();
        if (overlayOn) {
            // Black-filled polygon with corners at latitudes ±90 and longitudes ±90. It is added
            // before any marker in this pass.
            PolygonOptions rectOptions = new PolygonOptions()
                    .add(new LatLng(90, 90),
                            new LatLng(-90, 90),
                            new LatLng(-90, -90),
                            new LatLng(90, -90)).fillColor(Color.BLACK);
            supportMap.addPolygon(rectOptions);
        }

        // Only LoadPositions.onPostExecute calls this, after updateJSONdata has assigned
        // mPositionsList, even to an empty list on failure, so the list is set here.
        for (HashMap<String, String> hash : mPositionsList) {

            String title = hash.get(TAG_CALLSIGN); //pull strings from hashMap
            String rawLat = hash.get(TAG_LAT);
            String rawLong = hash.get(TAG_LONG);
            String pic= hash.get(TAG_ID);
//Preliminary check to make sure we arent erasing because of bad player lat/long
            boolean continueChecks=checkPreMap(title,rawLat,rawLong);


            if(continueChecks ){ //big ol` if statement for if we keep player on map or not

                // Camera work happens only for the entry whose title equals this device's call
                // sign. Without such an entry the camera never moves.
                if (callSign.equals(title) ) { //Zoom and Center in on your gps position on ...
                    //you if zoom box is checked or the first time around
                    // only when your name shows up to check
                    CameraUpdate center = CameraUpdateFactory
                            .newLatLng(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong)));
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomLevel);
                    // moveCamera centers instantly and the zoom then animates to zoomLevel.
                    // Clearing firstZoom means that without zoom lock later refreshes leave the
                    // camera where the user put it.
                    if ( zoomOn || firstZoom==true) {
                        supportMap.moveCamera(center);
                        supportMap.animateCamera(zoom);
                        firstZoom=false;
                    }
                }


                // The icon is picked from the id string. For "0" and any unmatched id, this
                // device's own entry gets the self icon and others get the badge icon. Ids "1" to
                // "14" map to fixed icons for everyone. "15" and "16" also prefix the title. For
                // example, id "15" with title "Kite" gives a marker titled "AirDrone - Kite".
                if (pic.equals("0"))
                {
                    if (callSign.equals(title) ) {
                        // Symbol 0  Self In close ups
                        MarkerOptions drawMarker = new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(rawLat),
                                        Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.shrunk)).anchor(.5f, .5f);
                        supportMap.addMarker(drawMarker);
                    } else {
                        MarkerOptions drawMarker = new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(rawLat),
                                        Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.badgeshrunk)).anchor(.5f, .5f);
                        supportMap.addMarker(drawMarker);
                    }

                }
                 //                     Symbol 1
                else if (pic.equals("1"))
                {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.badgeshrunk)).anchor(.5f,0.5f);
                    supportMap.addMarker(drawMarker);
                }
                 //                     Symbol 2
                else if (pic.equals("2")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.redshrunk)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                 //                     Symbol 3
                else if (pic.equals("3")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.yellowshrunk)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 4
                else if (pic.equals("4")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.pinkshrunk)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                 //                     Symbol 5

                else if (pic.equals("5")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.blueshrunk)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

    //                     Symbol 6
                else if (pic.equals("6")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.weirdosmall)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

    //                     Symbol 7
                else if (pic.equals("7")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.baitsmall)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 8
                else if (pic.equals("8")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.ricksmall)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 9
                else if (pic.equals("9")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.youcantignorehisgirth)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 10
                else if (pic.equals("10")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.bestflagsmall)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 11
                else if (pic.equals("11")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.craigsym)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 12
                else if (pic.equals("12")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.craigsymgold)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 13
                else if (pic.equals("13")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.whitedronebadge)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }

                //                     Symbol 14
                else if (pic.equals("14")) {
                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.clearmamd)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);
                }


                //Drones
                else if (pic.equals("15")) {

                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title("AirDrone - "+title).icon(BitmapDescriptorFactory.fromResource(R.drawable.airdronesymbol)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);

                }
                // END - Drones
                else if (pic.equals("16")) {

                    MarkerOptions drawMarker = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(rawLat),
                                    Double.parseDouble(rawLong))).title("Team - "+title).icon(BitmapDescriptorFactory.fromResource(R.drawable.slugshrunk)).anchor(.5f, .5f);
                    supportMap.addMarker(drawMarker);

                }

                else {
                    if (callSign.equals(title) ) {
                        //default start symbol
                        MarkerOptions drawMarker = new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(rawLat),
                                        Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.shrunk)).anchor(.5f, .5f);
                        supportMap.addMarker(drawMarker);
                    } else {
                        MarkerOptions drawMarker = new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(rawLat),
                                        Double.parseDouble(rawLong))).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.badgeshrunk)).anchor(.5f, .5f);
                        supportMap.addMarker(drawMarker);
                    }

                }

            }// end big or check
        }

            //draw all objectives or active ones
            if (objectivesOn &  mMissionList != null)
                for (Mission missions : mMissionList) {
                    // allObjectives draws every mission. Otherwise only missions whose
                    // activeState() is true are drawn, and the check is repeated on each refresh.
                    if (allObjectives)
                    {
                        String curTitle = missions.getMission();
                        Double lat = missions.getLat();
                        Double lon = missions.getLongitude();

                        MarkerOptions drawObjective = new MarkerOptions()
                                .position(new LatLng(lat, lon))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.samstar)).title(curTitle);
                        supportMap.addMarker(drawObjective);}
                    else if (missions.activeState())
                    {
                        String curTitle = missions.getMission();
                        Double lat = missions.getLat();
                        Double lon = missions.getLongitude();

                        MarkerOptions drawObjective = new MarkerOptions()
                                .position(new LatLng(lat, lon))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.samstar)).title( curTitle);
                        supportMap.addMarker(drawObjective);
                    }

                }

            if (overlayOn) {

            }
        // Marks the downloaded data as drawn. updateJSONdata sets it to true again after the next
        // full parse.
        refresh=false;
    }

    /**
     * Runs on the LoadPositions background thread. It posts the team and turns the "positions"
     * array into a list of four-key maps (id, callSign, lat, longitude). A null reply or a missing
     * key throws inside the try. The maps parsed so far are still assigned, so the next redraw
     * shows only them, or nothing.
     */
    public void updateJSONdata() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-reads team and call sign on every poll, so a changed preference applies to the next
        // request and to the self checks in refreshMap.
        team=sp.getString("team","anon");
        callSign=sp.getString("callSign","anon");
        // list of player positions, handed to the map only once it is full
        ArrayList<HashMap<String, String>> positions = new ArrayList<HashMap<String, String>>();
        JSONParser jParser = new JSONParser();
        //DreadNet upload
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("team", team));
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(GetGPS_URL, "POST", params);

        try {
            // Getting Positions  from URL
            mPositions = json.getJSONArray("positions");
            // looping through All Positions
            for (int i = 0; i < mPositions.length(); i++) {
                JSONObject c = mPositions.getJSONObject(i);
                // creating new HashMap
                HashMap<String, String> map = new HashMap<String, String>();
                // get raw data
                String id = c.getString(TAG_ID);
                String callsign = c.getString(TAG_CALLSIGN);
                String lat = c.getString(TAG_LAT);
                String longitude = c.getString(TAG_LONG);

                // method( name, value);
                map.put(TAG_ID, id);
                map.put(TAG_CALLSIGN, callsign);
                map.put(TAG_LAT, lat);
                map.put(TAG_LONG, longitude);
                // adding HashList to ArrayList
                positions.add(map);
            }
            refresh=true;
        } catch (Exception e) {
            //no answer, or one without the positions
            e.printStackTrace();
        }
        // Assigned outside the try so the field is always replaced, even on failure.
        mPositionsList = positions;
    }

    // Overrides
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It always opens the options dialog.
        inflateBackOptions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;

        // Returning true consumes the back key so the system does not finish the activity as well.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            inflateBackOptions();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return(ret);
    }


    /**
     * Options by index: 0 cancels, 1 removes the player on the server and returns to Login, and 2
     * opens a second confirm dialog.
     */
    public void inflateBackOptions() {
        CharSequence[] option = {"Cancel", "Logout","Quit without Logout"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Cancel,,, Do Nothing
                if (which == 0) { Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show(); }

                //Logout
                if (which == 1 ) {
                    // logoutAsync runs on its own. finish does not wait for it, so the removal
                    // request may complete after this screen is gone.
                    logoutPlayer();
                    // The updater is stopped before finish so no further uploads put the player
                    // back after the removal.
                    stopRefresh();
                    Intent i = new Intent(mapDisplay.this, Login.class);
                    finish();
                    startActivity(i);
                }

                //quit without logging out
                if(which ==2) {
                    inflateQuitOptions();
                }


            }
        });
        builder.show();

    }


    /**
     * Leaves the screen without the server removal call, so this player's last uploaded entry
     * stays in the team's positions.
     */
    public void inflateQuitOptions() {
        CharSequence[] option = {"Cancel", "Quit without Logout"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Your Symbol Will Remain-");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Cancel,,, Do Nothing
                if (which == 0) { Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show(); }

                //Quit without logging out
                if (which == 1 ) {
                    // Only the updater is stopped. GPS updates stay registered until onDestroy
                    // removes them.
                    stopRefresh();
                    Intent i = new Intent(mapDisplay.this, Login.class);
                    finish();
                    startActivity(i);
                }


            }
        });
        builder.show();


    }


//////////////////////////////////Zoom and refresh changer settings/////////////////////////////////


    public void increaseZoom(){
        // Steps of 2 while the level is 16 or less. From the default 16, one tap gives 18, and the
        // next tap is refused with a toast. The new level only shows when refreshMap next zooms.
        if(zoomLevel <=16){
            zoomLevel+=2;
        }
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Can't increase zoom",0);
            toast.show();
        }

    }

    public void decreaseZoom(){
        // From 16 the taps give 14, 12, … down to 2. At 2 the check fails and a toast is shown.
        if (zoomLevel >=3){
            zoomLevel-=2;}
        else
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Can't decrease zoom",0);
            toast.show();

        }


    }
    public void decreaseRefreshRate() {

        // Decreasing is allowed only from 4000 ms or more, so the floor is 3000. The toast uses
        // integer division, so 4500 would show as "4 seconds".
        if (mInterval >= 4000) {
            mInterval -= 1000;

            Toast toast = Toast.makeText(getApplicationContext(), "Refreshing every " + mInterval / 1000 + " seconds", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Can't Decrease Refresh Rate", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void increaseRefreshRate() {
        // No upper limit. Each call adds one second to the gap before the next run is posted.
        mInterval = mInterval + 1000;

        Toast toast = Toast.makeText(getApplicationContext(), "Refreshing every " + mInterval / 1000 + " seconds", Toast.LENGTH_SHORT);
        toast.show();
    }




    /**
     * Shows the slider only when it is hidden. Each slider step is one second, and values below 3
     * clamp to 3000 ms. For example, progress 10 gives 10000 and progress 1 gives 3000. The
     * listener is attached only when the slider is being shown.
     */
    public void changeRefreshRate() {


        if (seekBar.getVisibility() != View.VISIBLE) {
            seekBar.setVisibility(View.VISIBLE);
            sliderOffButt.setVisibility(View.VISIBLE);
            // Heights of 65 and 45 are raw pixel values set on the existing layout params.
            seekBar.getLayoutParams().height = 65;
            sliderOffButt.getLayoutParams().height = 45;

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                    // never refresh faster than every 3 seconds
                    if (progresValue >= 3) {
                        mInterval = progresValue * 1000;
                    } else {
                        mInterval = 3000;
                    }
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
     * Hides the slider and its button and sets their heights to 0 so they take no space, then
     * reports the interval. mInterval was already changed while dragging, and this method only
     * closes the control.
     */
    public void setRefresh(View view) {
        seekBar.setVisibility(View.INVISIBLE);
        sliderOffButt.setVisibility(View.INVISIBLE);
        seekBar.getLayoutParams().height = 0;
        sliderOffButt.getLayoutParams().height = 0;

        Toast toast = Toast.makeText(getApplicationContext(), "Refresh Time = " + mInterval / 1000 + " seconds", Toast.LENGTH_SHORT);

        toast.show();
        // Lets the map fill its parent once the slider no longer uses any height.
        supportmapfragment.getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

public void objectiveOptions(){

    // The mission download starts before the dialog appears. The list arrives in the background,
    // and LoadMissions has no UI step, so the missions only show on the next refreshMap cycle.
    new LoadMissions().execute();


    ArrayList<String> objList = new ArrayList<String>();
    objList.add(0, "Display All objectives");
    objList.add(1, "Display Active/Current objectives");
    objList.add(2, "Don't Display Objectives");
    String[] objArray = new String[objList.size()];
    objArray = objList.toArray(objArray); //convert to simple array
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Select CallSign");
    builder.setItems(objArray, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // Index 0 shows every mission, 1 shows only active ones, and 2 hides them. Dismissing
            // the dialog leaves the flags as they were.
            if (which == 0) {
                objectivesOn = true;
                allObjectives = true;
            } else if (which == 1 ) {

                objectivesOn = true;
                allObjectives = false;
            } else if (which == 2 ) {
                objectivesOn = false;
                allObjectives = false;
            }





        }
    });
    builder.show();




    }






    /**
     * Runs on the LoadMissions background thread. It builds one Mission per element of the
     * "missions" array from eight typed fields. A wrong type or missing key throws inside the try,
     * and the missions parsed so far are assigned.
     */
    public void updateMissiondata() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team=sp.getString("team","anon");
        // list of team missions, handed to the map only once it is full
        ArrayList<Mission> missions = new ArrayList<Mission>();
        JSONParser jParser = new JSONParser();
        //DreadNet upload
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("team", team));
        // getting JSON string from URL
        JSONObject json = jParser.makeHttpRequest(GET_OBJ_URL, "POST", params);



        try {
            // Getting Objectives  from URL
            mMissions = json.getJSONArray("missions");
            // looping through All Missions
            for (int i = 0; i < mMissions.length(); i++) {
                JSONObject c = mMissions.getJSONObject(i);
                Mission curMis = new Mission (c.getString("mission"),c.getString("description"),c.getInt("points"),c.getDouble("startTime"),c.getDouble("endTime"),c.getDouble("lat"),c.getDouble("longitude"),c.getInt("id"));

                missions.add( curMis );

            }
        } catch (Exception e) {
            //no answer, or one without the missions
            e.printStackTrace();
        }
        // Always replaces the field, so after a failed request the list is empty instead of null.
        mMissionList = missions;

    }










    /**
     * Arms one placement. setOnMapClickListener replaces any earlier tap listener (objective or
     * drone), so only the mode started last reacts to taps.
     */
    public void setHighValueTarget(){

        addHvt = true;
        Toast.makeText(getApplicationContext(), "Touch a point on map. a Red Mythosaur skull will mark the location of your enemies", Toast.LENGTH_LONG).show();

        supportMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng pos) {
                try
                {

                    // Only the first tap after arming sends. It fills paramsHVT before executing
                    // setHVTAsync, because the task reads the field when it runs. Later taps do
                    // nothing until the mode is armed again.
                    if(addHvt){
                        addHvt=false;
                        paramsHVT = new ArrayList<NameValuePair>();
                        paramsHVT.add(new BasicNameValuePair("team", team));
                        // Stored with the fixed call sign "HVT" and the id highValueTarget.
                        // removeHVTs deletes by the same call sign.
                        paramsHVT.add(new BasicNameValuePair("callsign", "HVT"));
                        paramsHVT.add(new BasicNameValuePair("lat", Double.toString(pos.latitude)));
                        paramsHVT.add(new BasicNameValuePair("longitude", Double.toString(pos.longitude)));
                        paramsHVT.add(new BasicNameValuePair("id", Integer.toString(highValueTarget)));
                        new setHVTAsync().execute();
                        Toast.makeText(getApplicationContext(), "Adding HVT to DataBase", Toast.LENGTH_SHORT).show();
                        addHvt =false;
                    }
                }

                catch (Exception e) {
                }
            }
        });
    }



    /**
     * The list index becomes the symbol id sent to the server. Ids 0 to 13 line up with the symbol
     * branches in refreshMap, so choosing item 7 uploads "7", and the next redraw shows that icon.
     */
    public void selectSymbolPressed() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team=sp.getString("team","anon");
        callSign=sp.getString("callSign","anon");

        ArrayList<String> symbolList = new ArrayList<String>();
        symbolList.add(0, "Default");
        symbolList.add(1, "Rex Hollis Skull");
        symbolList.add(2, "Red KO");
        symbolList.add(3, "Yellow KO");
        symbolList.add(4, "Pink KO");
        symbolList.add(5, "Blue KO");
        symbolList.add(6, "Weirdo");
        symbolList.add(7, "Bait");
        symbolList.add(8, "Rick");
        symbolList.add(9, "You Cant Ignore His Girth");
        symbolList.add(10, "BestFlag");
        symbolList.add(11, "Planet Hollis");
        symbolList.add(12, "Golden Hollis");
        symbolList.add(13, "Milky Hollis");

        String[] symbolArray = new String[symbolList.size()];
        symbolArray = symbolList.toArray(symbolArray); //convert to simple array
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select CallSign");
        final String[] finalSymbolArray = symbolArray;
        builder.setItems(symbolArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 1) {
                    Random symbolRandom = new Random();
                    // nextBoolean gives the item-1 toast about half the time.
                    if (symbolRandom.nextBoolean()) {
                        Toast.makeText(getApplicationContext(), "Lekh-Lekha", Toast.LENGTH_SHORT).show();
                    }
                }
                if (which == 11 || which == 13) {
                    Toast.makeText(getApplicationContext(), "A Hollis for a Hollis,,, OR NO HOLLISES AT ALL!", Toast.LENGTH_SHORT).show();
                }

                Log.d("selected", finalSymbolArray[which]);
                // team, callsign and the chosen symbol id for the upload
                changeSymbolArray = new String[3];
                changeSymbolArray[0] = team;
                changeSymbolArray[1] = callSign;
                changeSymbolArray[2] = Integer.toString(which);
                new SelectSymbol().execute();
            }
        });
        builder.show();
    }



    public String[] getChangeSymbolArray() {
        // Returns the array itself. It is null until a symbol has been chosen once.
        return changeSymbolArray;
    }



    public void removeHVTs() {
        new removeHVTs().execute();
    }

    public void makeObjective() {

        // Cleared before the dialog appears, so taps made while it is open, or after Cancel, are
        // ignored.
        carryOn=false;
        View promptsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.objective_popup, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mapDisplay.this);
        alertDialogBuilder.setView(promptsView);

        final EditText missionName = (EditText) promptsView.findViewById(R.id.missionName);
        final EditText missionDescription = (EditText) promptsView.findViewById(R.id.missionDescription);
        final EditText missionPoints = (EditText) promptsView.findViewById(R.id.points);
        final EditText sTime = (EditText) promptsView.findViewById(R.id.startTime);
        final EditText eTime = (EditText) promptsView.findViewById(R.id.endTime);

        // setCancelable(false) means only Enter or Cancel closes the dialog. Enter copies the five
        // fields and arms the next map tap.
        alertDialogBuilder.setCancelable(false).setPositiveButton("Enter", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mN = missionName.getText().toString();
                mD = missionDescription.getText().toString();
                mP = missionPoints.getText().toString();
                startTime = sTime.getText().toString();
                endTime = eTime.getText().toString();
                carryOn=true;
                Toast.makeText(getApplicationContext(), "Tap the location of the Objective", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //the dialog does not wait: the tap counts once Enter has set carryOn
        supportMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng pos) {
                try
                {
                    if(carryOn){
                        carryOn=false;
                        paramsOBJ = new ArrayList<NameValuePair>();
                        paramsOBJ.add(new BasicNameValuePair("team", team));
                        paramsOBJ.add(new BasicNameValuePair("lat", Double.toString(pos.latitude)));
                        paramsOBJ.add(new BasicNameValuePair("longitude", Double.toString(pos.longitude)));
                        paramsOBJ.add(new BasicNameValuePair("mission", mN));
                        paramsOBJ.add(new BasicNameValuePair("description", mD));
                        paramsOBJ.add(new BasicNameValuePair("points", mP));
                        carryOn=false;
                    }
                }
                catch (Exception e) {
                }
            }
        });
    }

    private void getMissions() {
    }

    /**
     * Each index maps to a fixed interval: 3 s, 5 s, 7 s, 13 s, 20 s, 30 s, 45 s, 69 s, 120 s and
     * 300 s. The new value is used the next time mMapUpdater posts itself.
     */
    private void setRefreshSpeed() {

        ArrayList<String> timeList = new ArrayList<String>();
        timeList.add(0, "3 Seconds");
        timeList.add(1, "5 Seconds");
        timeList.add(2, "7 Seconds");
        timeList.add(3, "13 Seconds");
        timeList.add(4, "20 Seconds");
        timeList.add(5, "30 Seconds");
        timeList.add(6, "45 Seconds");
        timeList.add(7, "69 Seconds");
        timeList.add(8, "120 Seconds");
        timeList.add(9, "5 Minutes");

        String[] timeArray = new String[timeList.size()];
        timeArray = timeList.toArray(timeArray); //convert to simple array
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Refresh Rate");

        builder.setItems(timeArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {


                    mInterval = 3000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 3 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 1 ) {

                    mInterval = 5000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 5 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 2 ) {

                    mInterval = 7000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 7 seconds", Toast.LENGTH_SHORT);
                    toast.show();}
                else if (which == 3 ) {

                    mInterval = 13000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 13 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 4) {

                    mInterval = 20000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 20 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 5) {

                    mInterval = 30000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 30 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 6) {

                    mInterval = 45000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 45 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 7) {

                    mInterval = 69000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 69 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 8) {

                    mInterval = 120000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 120 seconds", Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if (which == 9) {

                    mInterval = 300000;
                    Toast toast = Toast.makeText(getApplicationContext(), "Refeshing every 5 minutes", Toast.LENGTH_SHORT);
                    toast.show();
                }




            }
        });
        builder.show();
    }
    public void logoutPlayer(){
        // Only starts the task. Callers go on right away, usually to finish this activity.
        new logoutAsync().execute();
    }

    /**
     * "Map Refresh" restarts this activity with its own intent. stopRefresh runs before finish so
     * the old instance stops posting, and the new instance starts its own cycle in onCreate.
     */
    public void RestartActivity(){

        Toast toast = Toast.makeText(getApplicationContext(), "Reload n Refresh?", Toast.LENGTH_LONG);
        CharSequence[] option = {"Cancel", "Map Refresh"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Force a Refresh?");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
                }
                if (which == 1 ) {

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
     * The list has three items. Index 0 sends the command string "2-6" and index 1 sends "3-6"
     * through DroneController.forwardAsync, and index 2 opens DroneController in place of this
     * screen.
     */
    private void droneControl() {

        Toast.makeText(getApplicationContext(), "fieldnet.example/pcp/cheapROBOTS.html!", Toast.LENGTH_LONG).show();

        ArrayList<String> controlList = new ArrayList<String>();
        controlList.add(0, "Flush");
        controlList.add(1, "Return Home");
        controlList.add(2, "Drone Control Menu");


        String[] controlArray = new String[controlList.size()];
        controlArray = controlList.toArray(controlArray); //convert to simple array
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("DreadNet Command Options");

        builder.setItems(controlArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {

                    Toast.makeText(getApplicationContext(), "Flushing", Toast.LENGTH_SHORT).show();
                    new DroneController.forwardAsync().execute("2-6");
                }
                else if (which == 1 ) {

                    Toast.makeText(getApplicationContext(), "Returning Home", Toast.LENGTH_SHORT).show();
                    new DroneController.forwardAsync().execute("3-6");
                }
                else if (which == 2 ) {

                    Intent i = new Intent(mapDisplay.this, DroneController.class);
                    // finish runs before startActivity, so returning from the drone screen does
                    // not land back on this instance.
                    finish();
                    startActivity(i);
                }
                else if (which == 3) {

                    Toast.makeText(getApplicationContext(), "Drone moving to release payload on your position,, be careful!", Toast.LENGTH_SHORT).show();
                }
                else if (which == 4) {

                    Toast.makeText(getApplicationContext(), "Drone Returning to launch Point", Toast.LENGTH_SHORT).show();
                }
                else if (which == 5) {

                    Toast.makeText(getApplicationContext(), "Drone Landing at Your position,, be careful!", Toast.LENGTH_LONG).show();
                }
                else if (which == 6) {

                    Toast.makeText(getApplicationContext(), "Touch a point on map for drone to land at - be careful!", Toast.LENGTH_SHORT).show();
                }
                else if (which == 7) {

                    Toast.makeText(getApplicationContext(), "All Orders Cleared from DB- Drone Holding Position" , Toast.LENGTH_SHORT).show();
                }
                else if (which == 8) {

                    Toast.makeText(getApplicationContext(), "This feature is in Beta - Go to fieldnet.example for beta test version", Toast.LENGTH_SHORT).show();
                }
                else if (which == 9) {

                    Toast.makeText(getApplicationContext(), "This feature is in Beta - contact R Hollis for beta test version", Toast.LENGTH_SHORT).show();
                }
                else if (which == 10) {

                    Toast.makeText(getApplicationContext(), "Only death can bring you help! (and Rexs website fieldnet.example/RexsDrones)", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();

    }


    /**
     * Same one-shot tap pattern as setHighValueTarget, except that it sends the player's own call
     * sign and the given missionType as the id to the drone objective endpoint. It also replaces
     * whatever tap listener was set before.
     */
    private void setDroneObjLocation(final int missionType){


        addDroneObj = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        team=sp.getString("team","anon");
        callSign=sp.getString("callSign","anon");


        supportMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng pos) {
                try
                {

                    // The flag is cleared before paramsDRONEOBJ is built, so a second tap cannot
                    // send a second objective.
                    if(addDroneObj){
                        addDroneObj=false;
                        paramsDRONEOBJ = new ArrayList<NameValuePair>();
                        paramsDRONEOBJ.add(new BasicNameValuePair("team", team));
                        paramsDRONEOBJ.add(new BasicNameValuePair("callsign", callSign));
                        paramsDRONEOBJ.add(new BasicNameValuePair("lat", Double.toString(pos.latitude)));
                        paramsDRONEOBJ.add(new BasicNameValuePair("longitude", Double.toString(pos.longitude)));
                        paramsDRONEOBJ.add(new BasicNameValuePair("id", Integer.toString(missionType)));
                        new DroneMessenger().execute();
                        addDroneObj=false;
                    }
                } //end try
                catch (Exception e) {
                }
            }
        });




    }//end setDroneObjLocation






   /////////////////////    OPTIONS    ////////////////////////////
private void  tacmapSettings(){

    // Index 0 toggles zoom lock, 1 and 2 change zoom, 3 opens the fixed rate list, 4 offers a
    // restart, and 5 toggles updating while paused.
    CharSequence[] options = { "Zoom Lock On/Off", "Increase Zoom", "Decrease Zoom", "Set Refresh Rate", "Refresh Now","Run In Background"};
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Options");
    builder.setItems(options, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            if (which == 0) {


                if (zoomOn) {
                    zoomOn = false;
                    Toast.makeText(getApplicationContext(), "Zoom now Off", Toast.LENGTH_SHORT).show();

                } else {
                    zoomOn = true;
                    Toast.makeText(getApplicationContext(), "Zoom On!", Toast.LENGTH_SHORT).show();
                }


            }
            if (which == 1 ) {increaseZoom();}
            if (which == 2 ) {decreaseZoom();}
            if (which == 3) {setRefreshSpeed();
            }
            if (which == 4 ) {RestartActivity();}
            if (which == 5) {

                // Only flips the flag. It takes effect at the next onPause or onStop, so the
                // updater is not restarted or stopped here.
                if(backgroundUpdate){

                    backgroundUpdate=false;
                    Toast.makeText(getApplicationContext(), "Background update off!", Toast.LENGTH_SHORT).show();
                }
                else{

                    Toast.makeText(getApplicationContext(), "Will update while paused!", Toast.LENGTH_SHORT).show();
                    backgroundUpdate=true;
                }



            }
        }
    });
    builder.show();



}



    public void hvtOptions()
    {
        // Index 0 arms a single map tap that places an HVT, and index 1 deletes the team's HVTs on
        // the server.
        CharSequence[] options = { "Set HVT","Remove HVTs"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {



                if (which == 0) {
                    setHighValueTarget();
                }
                if (which == 1 ) {
                    removeHVTs();
                }
            }
        });
        builder.show();


    }



    public void inflateOptions(View v) {


        // Index order decides the action below: settings, inactive cleanup, HVTs, symbol, logout,
        // objectives, drone control.
        CharSequence[] options = { "TacMap Settings", "Logout Inactive Players","High Value Targets", "Change Symbol","Logout","Objectives","Drone Control"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Options");
        builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {




                     //TacMaP Settings
                        if (which == 0) {
                            tacmapSettings();
                        }



                        if (which == 1 ) {
                            new removeInactive().execute();
                            Toast.makeText(getApplicationContext(), "Removing Inactives!", Toast.LENGTH_SHORT).show();

                        }

                            // Gives options of high value targets
                            if (which == 2) {
                                hvtOptions();
                            }

                            //Change symbol Options & Pick, then save
                            if (which == 3) {
                                selectSymbolPressed();
                            }

                            // Unlike the back-dialog logout, this path does not call stopRefresh.
                            // It relies on onPause, onStop or onDestroy to stop the updater.
                            if (which == 4) {
                                logoutPlayer();
                                Intent i = new Intent(mapDisplay.this, Login.class);
                                finish();
                                startActivity(i);
                            }

                            if (which == 5) {

                                objectiveOptions();
                            }
                            if (which == 6) {

                                droneControl();

                            }



                    }
                });
                builder.show();


    }

    /**
     * Sends whatever paramsHVT holds when doInBackground runs. A reply other than success 1, a
     * null reply or any exception all give "HVT Failed", and the message is always shown as a
     * toast.
     */
    class setHVTAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
                try {
                    JSONObject json = jsonParser.makeHttpRequest(SETHVT_URL, "POST",paramsHVT);
             int success = json.getInt(TAG_SUCCESS);
             if (success == 1) { return "HVT succesfully added"; }
                }
             catch(Exception e)
            {



            }
             return "HVT Failed";

        }

        protected void onPostExecute(String message) {


         Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();




        }
    }

    /**
     * Asks the server to delete the team's entries with call sign "HVT". Only success produces a
     * message, so a failed or missing reply shows no toast.
     */
    class removeHVTs extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();


                params.add(new BasicNameValuePair("team", team));
                params.add(new BasicNameValuePair("callsign", "HVT"));
                JSONObject json = jsonParser.makeHttpRequest(REMOVEHVT_URL, "POST", params);

                int success = json.getInt(TAG_SUCCESS);

                if ( success == 1 ) {
                    return "HVTs Deleted! Hope you got um";

                }

            }
            catch(Exception e){      }

            return null;

        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Re-reads call sign and team from preferences on the background thread, writing the shared
     * fields, and posts them for removal. A null reply makes getInt throw, which is reported the
     * same way as a non-1 result.
     */
    class logoutAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            //commit info to database
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mapDisplay.this);
            callSign=sp.getString("callSign","anon");
            team= sp.getString("team","anon");
            JSONParser jParser = new JSONParser();
            //DreadNet upload
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("team", team));
            params.add(new BasicNameValuePair("callsign", callSign));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(REMOVEPLAYER_URL, "POST", params);
            try{ int success = json.getInt(TAG_SUCCESS);

                if (success != 1) {   return "LogOut Failed"; }

            }

            catch(Exception e){
                //no answer from the server
                return "LogOut Failed";
            }

            // A null result means success, and onPostExecute then shows nothing.
            return null;

        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Requests removal of the team's inactive players. Every path returns a message, so a toast
     * always follows.
     */
    class removeInactive extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            //commit info to database
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mapDisplay.this);
            team= sp.getString("team","anon");
            JSONParser jParser = new JSONParser();
            //DreadNet upload
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("team", team));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(REMOVEINACTIVE_URL, "POST", params);
            try{int success = json.getInt(TAG_SUCCESS);
                if ( success == 1 ) {
                    return "Inactives Removed";

                }
                else
                {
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



    /**
     * Sends the team and callSign fields, which selectSymbolPressed set just before, plus the
     * symbol id at index 2 of the shared array. For example, choosing item 7 posts id "7".
     */
    class SelectSymbol extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... args) {

            //commit info to database

            String[] symbolInfo =getChangeSymbolArray();


            JSONParser jParser = new JSONParser();

            //DreadNet upload
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("team", team));
            params.add(new BasicNameValuePair("callsign", callSign));

            params.add(new BasicNameValuePair("id",symbolInfo[2]));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(SETPIC_URL, "POST", params);
            try {
                int success = json.getInt(TAG_SUCCESS);



                if ( success == 1 ) {

                    return "Symbol Selected!";
                }

                else
                {
                    return "Selection Failed?";
                }


            }

            catch (Exception e){
                //no answer from the server
                return "Selection Failed?";
            }


        }

        @Override
        protected void onPostExecute(String message) {
            if (message != null) Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Maps the server's success code to a message: 1 means added and 2 means the team has no
     * active drone. Any other code gets a generic message, and a failed request or unreadable
     * reply gives "Unknown Mission State".
     */
    class DroneMessenger extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {


            try {
                JSONObject json = jsonParser.makeHttpRequest(SET_DRONE_OBJ_URL, "POST", paramsDRONEOBJ);
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1 ) {

                    return "Drone Objective Successfully Added";
                }
                else if (success == 2 ) {

                    return "Umm.. your team has no active drones... To get compatible autopilot and/or an affordable drone with a usable claw/turret contact appdev@fieldnet.example or visit fieldnet.example";
                }

                else{

                    return "DB did not Report Objective Status...? WHAT HAVE YOU DONE?";}

            }


            catch (Exception e) {

                return "Unknown Mission State";

            }
        }




        @Override
        protected void onPostExecute(String message) {

            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Background fetch then redraw. onPostExecute runs on the UI thread, which refreshMap needs
     * because it changes the map. The Boolean result is always null and is ignored.
     */
    public class LoadPositions extends AsyncTask<Void,Void,Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... arg0) {


            updateJSONdata();
            return null;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {

            refreshMap();
        }
    }

    /**
     * Only refreshes mMissionList. Nothing is drawn here, and the missions show on the next
     * position cycle.
     */
    public class LoadMissions extends AsyncTask<Void,Void,Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... arg0) {


            updateMissiondata();
            return null;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {


        }
    }

    /**
     * Posts the team, call sign and latest coordinates. The task uses the team and callSign fields
     * as they stand, and those are loaded from preferences by updateJSONdata and the dialogs.
     */
    class SetGPS extends AsyncTask<String, String, String> {  //returns the server message on failure

        @Override
        protected String doInBackground(String... args)
        {


            //commit info to database
            try {

                // Converted again here so each upload carries the newest fix the listener has
                // stored.
                myLatString= Double.toString(myLat);
                myLongString= Double.toString(myLong);

                //DreadNet upload
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("team", team));
                params.add(new BasicNameValuePair("callsign", callSign));
                params.add(new BasicNameValuePair("lat", myLatString));
                params.add(new BasicNameValuePair("longitude", myLongString));



                JSONObject json = jsonParser.makeHttpRequest(SETGPS_URL, "POST", params);
                int success = json.getInt(TAG_SUCCESS);
                if (success != 1) {
                    return json.getString(TAG_MESSAGE);
                }
            }
            catch (Exception e)
            {

            }
            return null;
        }


        /**
         * Runs after every upload attempt, with or without a message, so the green button means a
         * request was attempted, not that it succeeded.
         */
        protected void onPostExecute(String message)
        {
            //make button green
            butt.setBackgroundColor(Color.GREEN);
        }

    }


    /**
     * Registered from onCreate on the main thread, so its callbacks run on the main looper and can
     * show toasts directly.
     */
    public class MyLocationListener implements LocationListener

    {

        public void onLocationChanged(Location loc)

        {

            // Only stores the numbers. Nothing is sent until the next SetGPS run, so a new fix
            // reaches the server within one mInterval.
            myLat = loc.getLatitude();
            myLong = loc.getLongitude();
            myLatString= Double.toString(myLat);
            myLongString= Double.toString(myLong);

        }

        public void onProviderDisabled(String provider)
        {
            // Warns only while the updater is running, because that is when the missing fix
            // matters to the team's map.
            if(runnableRunning) {
            Toast.makeText(getApplicationContext(), "Your Gps is Disabled: " + "you are invisible to your team", Toast.LENGTH_LONG).show();
            } // refreshrunning
        }


        public void onProviderEnabled(String provider)
        {

         Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();

        }


        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

    }
}
