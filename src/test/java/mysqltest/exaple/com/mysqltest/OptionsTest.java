/*
 * Walks the Settings screen (Options), the Team Options screen and mapOptions after a real login.
 * Each change is checked on the local service or in shared preferences, not on screen alone.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends AppTestBase {

    @Test
    public void settingsChangeSymbolRemovePlayersAndPickMapType() throws Exception {
        String team = newTeam();
        TestGpsString lobby = loginAs(team, "Ace");
        // Bob joins through the service directly, so there is a second player to remove.
        teammate(team, "Bob", "0", "41.1", "-88.1");
        click(lobby, "Settings");
        Options options = next(Options.class);

        click(options, "Change Symbol");
        choose("Blue KO");
        assertEquals("Symbol Selected!", ShadowToast.getTextOfLatestToast());
        // Blue KO is held as symbol "5"; Yellow KO below is held as "3".
        assertEquals("5", symbolOf(team, "Ace"));

        click(options, "Remove Player");
        choose("Bob");
        assertEquals("Callsign Bob Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, symbolOf(team, "Bob"));

        click(options, "Remove Inactive Players");
        assertEquals("Inactives Removed", ShadowToast.getTextOfLatestToast());
        // Ace, logged in during this test, survives the removal of inactive players with the
        // symbol just set.
        assertEquals("5", symbolOf(team, "Ace"));

        click(options, "Map Type");
        choose("Road - Shortest Road Time");
        // The chosen map type is saved as an int under "Map" in the default preferences, 2 for
        // this entry.
        assertEquals(2, prefs().getInt("Map", 0));

        click(options, "TacMap");
        next(mapDisplay.class);
        // Back from Settings returns to the lobby, checked through the next started intent.
        options.onBackPressed();
        next(TestGpsString.class);
    }

    @Test
    public void teamOptionsChangeSymbolRemovePlayersAndReturnToTheMap() throws Exception {
        String team = newTeam();
        TestGpsString lobby = loginAs(team, "Ace");
        teammate(team, "Bob", "0", "41.1", "-88.1");
        click(lobby, "Team Options");
        teamOptions teamOptions = next(teamOptions.class);

        click(teamOptions, "Change Symbol");
        choose("Yellow KO");
        assertEquals("Symbol Yellow KO Selected!", ShadowToast.getTextOfLatestToast());
        assertEquals("3", symbolOf(team, "Ace"));

        click(teamOptions, "Remove Player");
        choose("Bob");
        assertEquals("Callsign Bob Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, symbolOf(team, "Bob"));

        click(teamOptions, "Remove Inactive Players");
        assertEquals("3", symbolOf(team, "Ace"));

        click(teamOptions, "TacMap");
        next(mapDisplay.class);
    }

    @Test
    public void mapOptionsLeadsToTheTacMap() {
        loginAs(newTeam(), "Ace");
        // mapOptions is built directly rather than reached through a button.
        mapOptions screen = Robolectric.buildActivity(mapOptions.class).setup().get();
        click(screen, "Change Map");
        click(screen, "TacMap");
        next(mapDisplay.class);
    }
}
