/*
 * Covers start-up and the Login screen: the manifest's Application and launcher, and registration
 * and login against the local service. It also checks the server's refusals shown as toasts, the
 * callsign-in-use dialog, the help tutorial, and each screen releasing its location listener when
 * destroyed.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.List;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void startRunsMyAppWithAcraAndShowsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        // ACRA's crash toast text must come from the app's crash string resource.
        assertEquals(R.string.crash, ACRA.getConfig().resToastText());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        // button throws when a text is not found, so these three calls alone check that the
        // buttons exist.
        button(login, "Login");
        button(login, "Register");
        button(login, "Help");
    }

    @Test
    public void registeredTeamLogsInToTheLobby() throws Exception {
        String team = newTeam();
        loginAs(team, "Ace");
        assertEquals("0", symbolOf(team, "Ace"));
        // Login keeps the callsign in the default shared preferences.
        assertEquals("Ace", prefs().getString("callSign", null));
    }

    @Test
    public void registerRefusesATakenNameAndStaysOpen() {
        String team = newTeam();
        loginAs(team, "Ace");
        // A second registration of the same name, even with another password, gets the service's
        // refusal; created stays false, so Register does not finish.
        Register register = register(Robolectric.buildActivity(Login.class).setup().get(), team, "other");
        assertEquals("That team name is taken", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String team = newTeam();
        loginAs(team, "Ace");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        attemptLogin(login, team, "wrong", "Bob");
        assertEquals("Invalid team name or password", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the user stays on Login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void callsignInUseAsksAndProceedEntersTheLobby() {
        String team = newTeam();
        loginAs(team, "Ace");
        // Ace is already logged in from loginAs, so logging in again with the same callsign raises
        // the dialog whose positive button proceeds.
        attemptLogin(Robolectric.buildActivity(Login.class).setup().get(), team, "pw", "Ace");
        assertEquals("This Callsign Is Logged In", press(DialogInterface.BUTTON_POSITIVE));
        next(TestGpsString.class);
        assertEquals("Ace", prefs().getString("callSign", null));
    }

    @Test
    public void tutorialWalksFourScreensBackToLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, "Help");
        tutorial help = next(tutorial.class);
        click(help, "Next");
        click(help, "Next");
        // After two Next clicks a dialog is showing; press clicks its positive button and returns
        // its title.
        assertEquals("A Note On Callsigns:", press(DialogInterface.BUTTON_POSITIVE));
        click(help, "Next");
        click(help, "To Login");
        next(Login.class);
    }

    @Test
    public void eachScreenStopsItsGpsUpdatesWhenItIsDestroyed() {
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        List<Class<? extends Activity>> screens =
                Arrays.asList(Login.class, TestGpsString.class, mapDisplay.class, setDroneObj.class);
        for (Class<? extends Activity> screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Every screen's setup must register exactly one location listener and destroy must
            // remove it, so the count is back to 0 before the next screen in the list.
            assertEquals(screen.getSimpleName(), 1, shadowOf(gps).getLocationUpdateListeners().size());
            controller.pause().stop().destroy();
            assertEquals(screen.getSimpleName(), 0, shadowOf(gps).getLocationUpdateListeners().size());
        }
    }
}
