/*
 * Checks FieldOverlay's outline for the field named "cpx": seven points, the exact first corner
 * and last longitude, and null for a name it does not know.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import org.junit.Test;

public class FieldOverlayTest {

    @Test
    public void namedFieldHasItsPolygonAndAnUnknownOneNone() {
        PolygonOptions cpx = new FieldOverlay().getFieldOverlay("cpx");
        assertEquals(7, cpx.getPoints().size());
        LatLng first = cpx.getPoints().get(0);
        // A delta of 0 demands the exact double, so any rounding of the stored coordinates fails
        // here.
        assertEquals(41.467277, first.latitude, 0);
        assertEquals(-88.159459, first.longitude, 0);
        assertEquals(-88.15809, cpx.getPoints().get(6).longitude, 0);
        assertNull(new FieldOverlay().getFieldOverlay("nowhere"));
    }
}
