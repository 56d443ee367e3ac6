/*
 * Follows a drone order from the lobby, through the TacMap menus, to the drone orders map. An
 * order is refused while the team has no active drone and is recorded by the service once a
 * teammate with symbol 15 has logged in.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DroneTest extends AppTestBase {

    @Test
    public void droneOrderIsSentByAMapTapAndAnsweredByTheTeamsDrone() {
        String team = newTeam();
        mapDisplay tacMap = tacMap(loginAs(team, "Ace"), 41.5, -88.1);
        menu(tacMap, "Drone Control", "Drone Control Menu");
        click(next(DroneController.class), "Drone Orders");
        setDroneObj orders = next(setDroneObj.class);
        settle();
        gpsFix(41.5, -88.1);
        refresh(5);
        ViewGroup map = (ViewGroup) orders.getSupportFragmentManager().findFragmentById(R.id.map).getView();

        menu(orders, "Drone Control", "Add Loiter Point");
        // The map view's first child is clicked as the tap on the map.
        map.getChildAt(0).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Umm.. your team has no active drones"));

        // Wasp logs in from another phone with symbol 15, after which the same kind of tap is
        // accepted.
        teammate(team, "Wasp", "15", "41.4", "-88.0");
        menu(orders, "Drone Control", "Add Drop/Claw Point");
        map.getChildAt(0).performClick();
        settle();
        assertEquals("Drone Objective Successfully Added", ShadowToast.getTextOfLatestToast());
        // The stored order carries Ace's GPS fix, 41.5 and -88.1, and ends in 1 for Drop/Claw;
        // Return Home below ends in 4.
        assertTrue(service.droneOrders().toString(), service.droneOrders().contains(team + "|Ace|41.5|-88.1|1"));

        // orders on my own position, or on none, go at once
        menu(orders, "Drone Control", "Return Home");
        assertEquals("Drone Objective Successfully Added", ShadowToast.getTextOfLatestToast());
        assertTrue(service.droneOrders().toString(), service.droneOrders().contains(team + "|Ace|41.5|-88.1|4"));
    }
}
