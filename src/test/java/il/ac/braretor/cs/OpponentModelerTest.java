package il.ac.braretor.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

/**
 * The modelers' own rejections of a step.
 */
public class OpponentModelerTest {

    private final OpponentColors parent = new OpponentColors();

    @Test
    public void methodsOneAndTwoRejectAStepOutsideTheUnitDiskAndKeepTheirPlace() {
        OpponentModeler[] methods = { new OpponentModeler1(parent), new OpponentModeler2(parent) };
        for (OpponentModeler m : methods) {
            m.rgbToOpponent(new Color(200, 60, 60));
            Color here = m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 0);
            assertNotNull(m.updateOpponent(OpponentModeler.YELLOW_BLUE_AXIS, 1));
            assertNotNull(m.updateOpponent(OpponentModeler.YELLOW_BLUE_AXIS, -1));
            assertNull(m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 40));
            assertNull(m.updateOpponent(OpponentModeler.YELLOW_BLUE_AXIS, -40));
            assertEquals(here, m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 0));
        }
    }

    @Test
    public void methodThreeRejectsAStepThatLeavesTheColourUnchanged() {
        OpponentModeler m = new OpponentModeler3(parent);
        Color c = new Color(200, 60, 60);
        m.rgbToOpponent(c);
        Color stepped = m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 1);
        assertNotNull(stepped);
        assertNotEquals(c, stepped);
        assertNull(m.updateOpponent(OpponentModeler.RED_GREEN_AXIS, 1e-6));
    }
}
