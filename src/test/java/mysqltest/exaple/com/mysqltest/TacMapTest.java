package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TacMapTest extends AppTestBase {

    String team = newTeam();

    static Map<String, Integer> drawn(GoogleMap map) {
        Map<String, Integer> icons = new HashMap<String, Integer>();
        for (Marker marker : map.getMarkers()) {
            icons.put(marker.getTitle(), marker.getIcon().getResourceId());
        }
        return icons;
    }

    @Test
    public void refreshUploadsOwnPositionAndDrawsTheTeam() throws Exception {
        TestGpsString lobby = loginAs(team, "Ace");
        teammate(team, "Bob", "2", "41.2", "-88.2");
        mapDisplay screen = tacMap(lobby, 41.5, -88.1);
        JSONObject own = post("getGps.php", "team", team).getJSONArray("positions").getJSONObject(0);
        assertEquals("41.5", own.getString("lat"));
        assertEquals("-88.1", own.getString("longitude"));
        Map<String, Integer> icons = drawn(map(screen));
        assertEquals(2, icons.size());
        assertEquals(R.drawable.shrunk, (int) icons.get("Ace"));
        assertEquals(R.drawable.redshrunk, (int) icons.get("Bob"));
        assertEquals(Color.GREEN, ((ColorDrawable) button(screen, "Options").getBackground()).getColor());
    }

    @Test
    public void eachSymbolIdHasItsDrawableAndBadPositionsAreSkipped() {
        TestGpsString lobby = loginAs(team, "Ace");
        teammate(team, "Cat", "0", "41.3", "-88.3");
        teammate(team, "Dan", "9", "41.3", "-88.3");
        teammate(team, "HVT", "14", "41.3", "-88.3");
        teammate(team, "Wasp", "15", "41.3", "-88.3");
        teammate(team, "Slug", "16", "41.3", "-88.3");
        teammate(team, "Odd", "42", "41.3", "-88.3");
        teammate(team, "Lost", "2", "41.3", "0");
        Map<String, Integer> icons = drawn(map(tacMap(lobby, 41.5, -88.1)));
        assertEquals(R.drawable.shrunk, (int) icons.get("Ace"));
        assertEquals(R.drawable.badgeshrunk, (int) icons.get("Cat"));
        assertEquals(R.drawable.youcantignorehisgirth, (int) icons.get("Dan"));
        assertEquals(R.drawable.clearmamd, (int) icons.get("HVT"));
        assertEquals(R.drawable.airdronesymbol, (int) icons.get("AirDrone - Wasp"));
        assertEquals(R.drawable.slugshrunk, (int) icons.get("Team - Slug"));
        assertEquals(R.drawable.badgeshrunk, (int) icons.get("Odd"));
        assertEquals(7, icons.size());
    }

    @Test
    public void cameraCentresOnOwnCallsignOnceUnlessZoomIsLocked() {
        mapDisplay screen = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        GoogleMap map = map(screen);
        assertEquals(41.5, map.getCameraTarget().latitude, 0);
        assertEquals(16, map.getZoom(), 0);
        gpsFix(41.6, -88.2);
        refresh(5);
        assertEquals(41.5, map.getCameraTarget().latitude, 0);

        menu(screen, "TacMap Settings", "Zoom Lock On/Off");
        assertEquals("Zoom On!", ShadowToast.getTextOfLatestToast());
        menu(screen, "TacMap Settings", "Increase Zoom");
        refresh(5);
        assertEquals(41.6, map.getCameraTarget().latitude, 0);
        assertEquals(18, map.getZoom(), 0);
    }

    @Test
    public void settingsChangeRefreshRateRefreshNowAndBackgroundUpdate() {
        mapDisplay screen = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        menu(screen, "TacMap Settings", "Set Refresh Rate", "20 Seconds");
        assertEquals("Refeshing every 20 seconds", ShadowToast.getTextOfLatestToast());

        menu(screen, "TacMap Settings", "Run In Background");
        assertEquals("Will update while paused!", ShadowToast.getTextOfLatestToast());

        menu(screen, "TacMap Settings", "Refresh Now", "Map Refresh");
        next(mapDisplay.class);

        button(screen, "Done").performClick();
        assertEquals("Refresh Time = 20 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                screen.getSupportFragmentManager().findFragmentById(R.id.map).getView().getLayoutParams().height);
    }

    @Test
    public void mapTypeFollowsTheMapPreference() {
        int[] expected = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        for (int choice = 0; choice < 3; choice++) {
            prefs().edit().putInt("Map", choice).commit();
            assertEquals(expected[choice], map(Robolectric.buildActivity(mapDisplay.class).setup().get()).getMapType());
        }
    }

    @Test
    public void hvtIsSetByAMapTapAndRemoved() throws Exception {
        mapDisplay screen = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        menu(screen, "High Value Targets", "Set HVT");
        ((ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0).performClick();
        settle();
        assertEquals("HVT succesfully added", ShadowToast.getTextOfLatestToast());
        refresh(5);
        Marker hvt = null;
        for (Marker marker : map(screen).getMarkers()) {
            if (marker.getIcon().getResourceId() == R.drawable.clearmamd) {
                hvt = marker;
            }
        }
        assertEquals(41.5, hvt.getPosition().latitude, 0);

        menu(screen, "High Value Targets", "Remove HVTs");
        assertEquals("HVTs Deleted! Hope you got um", ShadowToast.getTextOfLatestToast());
        assertEquals(1, post("getGps.php", "team", team).getJSONArray("positions").length());
    }

    @Test
    public void objectivesShowAllActiveOrNone() {
        team = OBJECTIVE_TEAM;
        mapDisplay screen = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        int[] expected = {2, 1, 0};
        String[] choices = {"Display All objectives", "Display Active/Current objectives", "Don't Display Objectives"};
        for (int i = 0; i < 3; i++) {
            menu(screen, "Objectives", choices[i]);
            refresh(5);
            int stars = 0;
            for (Marker marker : map(screen).getMarkers()) {
                stars += marker.getIcon().getResourceId() == R.drawable.samstar ? 1 : 0;
            }
            assertEquals(choices[i], expected[i], stars);
            assertEquals(i == 1, drawn(map(screen)).containsKey("Hold the bridge") && stars == 1);
        }
    }

    @Test
    public void menuRemovesInactivesChangesSymbolAndLogsOut() throws Exception {
        mapDisplay screen = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        menu(screen, "Logout Inactive Players");
        assertEquals("Inactives Removed", ShadowToast.getTextOfLatestToast());

        menu(screen, "Change Symbol", "Pink KO");
        assertEquals("Symbol Selected!", ShadowToast.getTextOfLatestToast());
        assertEquals("4", symbolOf(team, "Ace"));

        screen.onBackPressed();
        choose("Quit without Logout");
        choose("Quit without Logout");
        started(Login.class);
        assertEquals("4", symbolOf(team, "Ace"));

        menu(screen, "Logout");
        next(Login.class);
        assertEquals(null, symbolOf(team, "Ace"));
    }

    @Test
    public void droneControlSendsFlushAndReturnHomeAndOpensTheDroneMenu() {
        mapDisplay screen = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        int before = service.commands().size();
        menu(screen, "Drone Control", "Flush");
        menu(screen, "Drone Control", "Return Home");
        assertEquals("[2-6, 3-6]", service.commands().subList(before, before + 2).toString());

        menu(screen, "Drone Control", "Drone Control Menu");
        click(next(DroneController.class), "Drone Orders");
        next(setDroneObj.class);
    }
}
