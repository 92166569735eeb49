/*
 * Calls the modelers directly, without the demo frame, to check where a step lands and when one is
 * rejected: a rejected step returns null and must leave the modeler where it was. The parent
 * applet is only constructed, never initialised or shown.
 */
package il.ac.braretor.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The modelers' own rules for a step: where it lands and when it is rejected.
 */
public class OpponentModelerTest {

    /**
     * Never init()ed or started; it is only passed to each modeler's constructor.
     */
    private final OpponentColors parent = new OpponentColors();

    @Test
    public void methodsOneAndTwoRejectAStepOutsideTheUnitDiskAndKeepTheirPlace() {
        OpponentModeler[] methods = { new OpponentModeler1(parent), new OpponentModeler2(parent) };
        for (OpponentModeler m : methods) {
            m.rgbToOpponent(new Color(200, 60, 60));
            // A zero step returns the current colour, which serves as a reference. The +1 and -1
            // steps must cancel out and the two rejected steps must leave no trace, so that a zero
            // step still gives back this colour.
            Color here = m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 0);
            assertNotNull(m.updateOpponent(OpponentModeler.YELLOW_BLUE_AXIS, 1));
            assertNotNull(m.updateOpponent(OpponentModeler.YELLOW_BLUE_AXIS, -1));
            assertNull(m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 40));
            assertNull(m.updateOpponent(OpponentModeler.YELLOW_BLUE_AXIS, -40));
            assertEquals(here, m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 0));
        }
    }

    @Test
    public void methodOneStepsNoneBackToTheSameChromaticityBetweenRedAndYellow() throws Exception {
        // Orange's hue angle is just past 0, so red's angle plus its share of the span passes 2*PI.
        Color orange = new Color(255, 80, 0);
        OpponentModeler m = new OpponentModeler1(parent);
        m.rgbToOpponent(orange);
        m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 0);
        // testColor is private, so it is read by reflection.
        Field shown = OpponentModeler1.class.getDeclaredField("testColor");
        shown.setAccessible(true);
        assertArrayEquals(new XYZConverter(orange).getxy(),
                ((XYZConverter) shown.get(m)).getxy(), 1e-5);
    }

    @Test
    public void methodThreeRejectsAStepThatLeavesTheColourUnchanged() {
        OpponentModeler m = new OpponentModeler3(parent);
        Color c = new Color(200, 60, 60);
        m.rgbToOpponent(c);
        Color stepped = m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 1);
        assertNotNull(stepped);
        assertNotEquals(c, stepped);
        // A step of 1e-6 cannot change an 8-bit colour, so Method 3 returns null for it.
        assertNull(m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 1e-6));
    }
}
