/*
 * Drives the lobby screen, TestGpsString, after a real registration and login. Its buttons open
 * their screens, a symbol choice reaches the server, and the back dialog's choices either keep the
 * player on the server or remove it.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LobbyTest extends AppTestBase {

    @Test
    public void lobbyOpensEachScreenAndHelpReturns() {
        TestGpsString lobby = loginAs(newTeam(), "Ace");
        // The lobby stays alive after each click, and next consumes each started intent, so one
        // lobby can be clicked through every screen in turn.
        click(lobby, "TacMap");
        next(mapDisplay.class);
        click(lobby, "Team Options");
        next(teamOptions.class);
        click(lobby, "Settings");
        next(Options.class);
        click(lobby, "Help");
        SecondHelp help = next(SecondHelp.class);
        help.onBackPressed();
        next(TestGpsString.class);
    }

    @Test
    public void changedSymbolLandsOnTheLoggedInCallsign() throws Exception {
        String team = newTeam();
        TestGpsString lobby = loginAs(team, "Ace");
        click(lobby, "Change Symbol");
        choose("Red KO");
        assertEquals("Symbol Red KO Selected!", ShadowToast.getTextOfLatestToast());
        // The service holds the chosen symbol as an id string, here "2" for Red KO, where a fresh
        // login holds "0".
        assertEquals("2", symbolOf(team, "Ace"));
    }

    @Test
    public void backDialogCancelsOpensSettingsOrQuits() throws Exception {
        String team = newTeam();
        TestGpsString lobby = loginAs(team, "Ace");
        lobby.onBackPressed();
        choose("Cancel");
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        lobby.onBackPressed();
        choose("To Settings");
        next(Options.class);
        lobby.onBackPressed();
        choose("Quit without Logout");
        next(Login.class);
        // Quitting without logout keeps Ace on the server with the login symbol "0", while logging
        // out below removes the callsign.
        assertEquals("0", symbolOf(team, "Ace"));
    }

    @Test
    public void logoutThenQuitRemovesThePlayer() throws Exception {
        String team = newTeam();
        TestGpsString lobby = loginAs(team, "Ace");
        lobby.onBackPressed();
        choose("Logout then Quit");
        next(Login.class);
        assertEquals("Logout Success- data wiped from server", ShadowToast.getTextOfLatestToast());
        assertEquals(null, symbolOf(team, "Ace"));
    }
}
