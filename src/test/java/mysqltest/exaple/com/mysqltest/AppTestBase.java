/*
 * Shared base for the app's Robolectric tests. It starts one local TeamWebService per JVM, routes
 * the app's HTTP to it through the JDK proxy properties, and makes a request from the main looper
 * thread fail unless it comes from post. AsyncTasks wait on a paused executor until settle runs
 * them, so click, press, choose, menu and refresh all end by settling; a test then reads toasts
 * and server state only after the work it triggered is done. Screens are followed with next, which
 * checks and consumes the intent the app last started.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import teamservice.TeamWebService;

/** Runs the app under Robolectric against the team web service stand-in, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The team whose objectives the stand-in loads: one active now, one long over. */
    static final String OBJECTIVE_TEAM = "objectives";
    /**
     * Shared by every test class in the JVM, so team names must differ between tests; newTeam
     * provides that.
     */
    static TeamWebService service;
    private static int teams;
    /**
     * True only while post is running, so the tests' own requests from the main thread pass the
     * proxy check.
     */
    private static boolean otherPhone;

    /**
     * A new executor per test instance; setUpService hands it to AsyncTask, so tasks wait here
     * until settle runs them.
     */
    PausedExecutorService background = new PausedExecutorService();

    static synchronized TeamWebService startService() throws Exception {
        if (service == null) {
            // Start and end times go into the missions file as ddMMyyyyHHmm text: the first row
            // spans one hour before to one hour after now, and the second ended 47 hours ago.
            SimpleDateFormat digits = new SimpleDateFormat("ddMMyyyyHHmm");
            long now = System.currentTimeMillis(), hour = 3600 * 1000;
            Path missions = Files.createTempFile("missions", ".txt");
            Files.write(missions, Arrays.asList(
                    OBJECTIVE_TEAM + "|Hold the bridge|active now|10|" + digits.format(new Date(now - hour))
                            + "|" + digits.format(new Date(now + hour)) + "|41.46|-88.15",
                    OBJECTIVE_TEAM + "|Old raid|over|5|" + digits.format(new Date(now - 48 * hour))
                            + "|" + digits.format(new Date(now - 47 * hour)) + "|41.47|-88.16"));
            // The proxy settings below use whatever port the service reports through port().
            service = TeamWebService.start(0, missions);
            // The JDK sends plain-HTTP URL connections through this proxy, so the app's requests
            // to its own service hostnames reach the local service unchanged.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(service.port()));
            // as on the device, the app's requests may not run on its main thread
            final ProxySelector proxies = ProxySelector.getDefault();
            // Wraps the default selector, which still applies the proxy properties, and adds
            // Android's rule. A connection opened on the main looper thread throws
            // NetworkOnMainThreadException. JSONParser then logs the failure and returns null, as
            // it would on a phone.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (!otherPhone && Looper.getMainLooper().isCurrentThread()) {
                        throw new NetworkOnMainThreadException();
                    }
                    return proxies.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                    proxies.connectFailed(uri, address, e);
                }
            });
        }
        return service;
    }

    @Before
    public void setUpService() throws Exception {
        startService();
        // Routes every AsyncTask of this test into background, so nothing reaches the service
        // until settle runs the queue.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static synchronized String newTeam() {
        // A per-JVM counter plus nanoTime keeps names unique across all tests sharing the one
        // service; for example, the third call gives "team3-" followed by the current nanoTime.
        return "team" + (++teams) + "-" + System.nanoTime();
    }

    /** Runs the queued background work and what it posts to the main thread, until nothing is left. */
    void settle() {
        // Repeats because a task's onPostExecute may start another task, which lands on the paused
        // executor again; the loop ends once a pass leaves nothing queued.
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    /** Starts the activity the app last asked for, after checking the manifest declares it. */
    <T extends Activity> T next(Class<T> expected) {
        // setup drives the activity through creation, start and resume with the intent the app
        // built, so any extras it put there reach the new screen.
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    static Intent started(Class<? extends Activity> expected) {
        // Taking the intent consumes it, so asking twice for the same start fails at
        // assertNotNull.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Button button(Activity activity, String text) {
        List<View> views = new ArrayList<View>();
        views.add(activity.getWindow().getDecorView());
        // Breadth-first walk: children are appended to the list being scanned, so the first Button
        // with exactly this text, nearest the root, wins.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return (Button) view;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    void click(Activity activity, String text) {
        button(activity, text).performClick();
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses a button of the dialog shown last; returns its title. */
    String press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // which is a DialogInterface button constant such as BUTTON_POSITIVE; the title is read
        // after settling, from the same dialog object.
        dialog.getButton(which).performClick();
        settle();
        return shadowOf(dialog).getTitle().toString();
    }

    /** Picks an item of the dialog shown last. */
    void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = new ArrayList<CharSequence>();
        // Items are turned into Strings because indexOf uses equals, and a styled CharSequence
        // would not equal the plain String given.
        for (CharSequence each : shadowOf(dialog).getItems()) {
            items.add(each.toString());
        }
        int which = items.indexOf(item);
        if (which < 0) {
            throw new AssertionError(item + " not in " + items);
        }
        shadowOf(dialog).clickOnItem(which);
        settle();
    }

    /** Opens a TacMap screen's menu with its Options button and walks down the given items. */
    void menu(Activity screen, String... items) {
        // Each item is picked from whichever dialog is newest at that moment, so the names must
        // follow the menus in the order they open.
        click(screen, "Options");
        for (String item : items) {
            choose(item);
        }
    }

    /** Registers a team and logs in through Login, as a new user would; returns the lobby. */
    TestGpsString loginAs(String team, String callSign) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        register(login, team, "pw");
        attemptLogin(login, team, "pw", callSign);
        return next(TestGpsString.class);
    }

    Register register(Login login, String team, String password) {
        click(login, "Register");
        Register register = next(Register.class);
        type(register, R.id.username, team);
        type(register, R.id.password, password);
        click(register, "Register");
        return register;
    }

    void attemptLogin(Login login, String team, String password, String callSign) {
        type(login, R.id.username, team);
        type(login, R.id.password, password);
        type(login, R.id.LoginCallSign, callSign);
        click(login, "Login");
    }

    static GoogleMap map(android.support.v4.app.FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Lets the TacMap's refresh timer run once more. */
    void refresh(int seconds) {
        // Advances the main looper's clock so posts delayed by up to this many seconds run, then
        // settles the requests they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Opens the TacMap from the lobby and gives the phone a GPS fix. */
    mapDisplay tacMap(TestGpsString lobby, double lat, double longitude) {
        click(lobby, "TacMap");
        mapDisplay screen = next(mapDisplay.class);
        // Lets the screen's startup tasks finish before the fix arrives; then five seconds of
        // main-thread time pass, so work the screen schedules can run with the new position.
        settle();
        gpsFix(lat, longitude);
        refresh(5);
        return screen;
    }

    /** Another phone of the team talking to the web service. */
    static JSONObject post(String page, String... namesAndValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        // Tests call this on the main looper thread, so the flag lifts the main-thread check for
        // these requests only; finally clears it even if the request throws.
        otherPhone = true;
        try {
            return new JSONParser().makeHttpRequest("http://www.fieldnet.example/webservice/" + page, "POST", params);
        } finally {
            otherPhone = false;
        }
    }

    /** The symbol id the web service holds for a callsign, or null once it is gone. */
    static String symbolOf(String team, String callSign) throws Exception {
        JSONArray positions = post("getGps.php", "team", team).getJSONArray("positions");
        for (int i = 0; i < positions.length(); i++) {
            if (positions.getJSONObject(i).getString("callSign").equals(callSign)) {
                return positions.getJSONObject(i).getString("id");
            }
        }
        return null;
    }

    /** A teammate that logged in on its own phone, with a symbol and a position. */
    static void teammate(String team, String callSign, String symbol, String lat, String longitude) {
        // Three separate requests in this order; their answers are ignored, so a failing step
        // shows up only in later assertions.
        post("loginTeam.php", "username", team, "password", "pw", "callsign", callSign);
        post("changePic.php", "team", team, "callsign", callSign, "id", symbol);
        post("setGps.php", "team", team, "callsign", callSign, "lat", lat, "longitude", longitude);
    }

    static void gpsFix(double lat, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(longitude);
        // The shadow manager passes the location to registered listeners, and idling the main
        // looper runs whatever they post.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
