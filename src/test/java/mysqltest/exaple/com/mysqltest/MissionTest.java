/*
 * Checks Mission.activeState with start and end given as ddMMyyyyHHmm numbers: a range around now
 * is active, and a past one and a future one are not.
 */
package mysqltest.exaple.com.mysqltest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionTest {

    static Mission mission(double start, double end) {
        return new Mission("m", "d", 1, start, end, 41.0, -88.0, 1);
    }

    @Test
    public void activeOnlyBetweenStartAndEndEvenWithADayBelowTen() {
        // ddMMyyyyHHmm: 1 Jan 2020 00:00 has eleven digits as a number
        assertTrue(mission(10120200000.0, 311220992359.0).activeState());
        assertFalse(mission(10120200000.0, 20120200000.0).activeState());
        assertFalse(mission(311220982359.0, 311220992359.0).activeState());
    }
}
