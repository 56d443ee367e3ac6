package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.acra.ACRA;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void startRunsMyAppWithAcraAndShowsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertEquals(R.string.crash, ACRA.getConfig().resToastText());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        button(login, "Login");
        button(login, "Register");
        button(login, "Help");
    }

    @Test
    public void registeredTeamLogsInToTheLobby() throws Exception {
        String team = newTeam();
        loginAs(team, "Ace");
        JSONObject player = post("getGps.php", "team", team).getJSONArray("positions").getJSONObject(0);
        assertEquals("Ace", player.getString("callSign"));
        assertEquals("Ace", prefs().getString("callSign", null));
    }

    @Test
    public void registerRefusesATakenNameAndStaysOpen() {
        String team = newTeam();
        loginAs(team, "Ace");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, "Register");
        Register register = next(Register.class);
        type(register, R.id.username, team);
        type(register, R.id.password, "other");
        click(register, "Register");
        assertEquals("That team name is taken", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String team = newTeam();
        loginAs(team, "Ace");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username, team);
        type(login, R.id.password, "wrong");
        type(login, R.id.LoginCallSign, "Bob");
        click(login, "Login");
        assertEquals("Invalid team name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void callsignInUseAsksAndProceedEntersTheLobby() {
        String team = newTeam();
        loginAs(team, "Ace");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username, team);
        type(login, R.id.password, "pw");
        type(login, R.id.LoginCallSign, "Ace");
        click(login, "Login");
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
        assertEquals("A Note On Callsigns:", press(DialogInterface.BUTTON_POSITIVE));
        click(help, "Next");
        click(help, "To Login");
        next(Login.class);
    }
}
