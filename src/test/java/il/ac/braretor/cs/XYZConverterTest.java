/*
 * Checks the CIE 1931 table behind XYZConverter: lookup by wavelength and clamping at both ends,
 * how getDelimitersXY brackets a hue angle around the white point, including the wrap at angle 0,
 * and NMWrapper's angle and sort order. setWhitePoint is called on a throwaway instance, and the
 * later instances rely on that white point, so it is shared state.
 */
package il.ac.braretor.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The CIE 1931 table behind XYZConverter(int nm), the angle order the modelers step through, and
 * NMWrapper's angle and ordering.
 */
public class XYZConverterTest {

    /**
     * Equal-energy white, x = y = 1/3.
     */
    private static final double[] WHITE = { 1 / 3.0, 1 / 3.0 };

    /**
     * Brings atan2's range of (-PI, PI] into [0, 2*PI). A point straight below white gives -PI/2,
     * which becomes 3*PI/2.
     */
    private static double angle(double[] xy) {
        double theta = Math.atan2(xy[1] - WHITE[1], xy[0] - WHITE[0]);
        return theta < 0 ? theta + 2 * Math.PI : theta;
    }

    @Test
    public void wavelengthsAreLookedUpInTheTableAndClamped() {
        assertArrayEquals(new double[] { 0.5125, 0.4866 }, new XYZConverter(580).getxy(), 1e-4);
        assertArrayEquals(new double[] { 0.5385, 0.4607 }, new XYZConverter(584).getxy(), 1e-4);
        assertArrayEquals(new double[] { 0.0147, 0.2586, 0.3533 },
                new XYZConverter(495).getXYZ(), 1e-9);
        // Wavelength 0 clamps to the first table entry, and 1000 gives exactly the entry for 780.
        assertArrayEquals(new double[] { 0.001368, 0.000039, 0.006450001 },
                new XYZConverter(0).getXYZ(), 1e-12);
        assertArrayEquals(new XYZConverter(780).getXYZ(), new XYZConverter(1000).getXYZ(), 0);
    }

    @Test
    public void delimitersBracketTheAngleAndWrapAround() {
        new XYZConverter(0).setWhitePoint(WHITE);
        double[] yellow = new XYZConverter(584).getxy();
        // An angle just past 584 nm's puts 583 nm as the lower delimiter (d[0], d[1]) and 584 nm
        // as the upper one (d[2], d[3]).
        double[] d = new XYZConverter(0).getDelimitersXY(angle(yellow) + 1e-9);
        assertArrayEquals(new XYZConverter(583).getxy(), new double[] { d[0], d[1] }, 0);
        assertArrayEquals(yellow, new double[] { d[2], d[3] }, 0);

        // Angle 0 lies between the last entry (just below the white point's y) and the first.
        for (double theta : new double[] { 0, 2 * Math.PI - 1e-12 }) {
            d = new XYZConverter(0).getDelimitersXY(theta);
            assertTrue(d[0] > WHITE[0] && d[1] < WHITE[1]);
            assertTrue(d[2] > WHITE[0] && d[3] >= WHITE[1]);
            assertTrue(angle(new double[] { d[0], d[1] }) > angle(new double[] { d[2], d[3] }));
        }
    }

    @Test
    public void wrappersSortByTheirAngleAroundWhite() {
        // The last three arguments act as X, Y and Z: (1,1,2) gives xy (0.25,0.25), (2,2,0) gives
        // (0.5,0.5) and (1,3,0) gives (0.25,0.75). Around white (0.25,0.5) their angles are
        // 3*PI/2, 0 and PI/2, so sorting gives right, above, below.
        NMWrapper below = new NMWrapper(1, 1, 1, 2);
        NMWrapper right = new NMWrapper(2, 2, 2, 0);
        NMWrapper above = new NMWrapper(3, 1, 3, 0);
        double[] white = { 0.25, 0.5 };
        NMWrapper[] all = { below, above, right };
        for (NMWrapper w : all) {
            w.computeAngle(white);
        }
        assertArrayEquals(new double[] { 0.25, 0.25 }, below.getXY(), 0);
        assertEquals(3 * Math.PI / 2, below.getAngle(), 1e-12);
        Arrays.sort(all);
        assertArrayEquals(new NMWrapper[] { right, above, below }, all);
        assertEquals(0, right.compareTo(right));
    }
}
