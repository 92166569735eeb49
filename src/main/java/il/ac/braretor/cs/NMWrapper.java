package il.ac.braretor.cs;

/**
 * each entry holds data for a specific nm probe.
 * holds xy(x,y - chromacity values),
 * xyz(x,y,z - cie color values),
 * nm (nanometer) and the angle on the chromacity graph
 */
public class NMWrapper implements Comparable {

    private int nm = 0;
    private double[] xy = null;
    private double[] xyz = null;
    private double angle = 0;


    public NMWrapper (double nm, double x, double y, double z) {
        this.nm = (int) nm;
        // Chromaticity is each value over x+y+z, e.g. (1,1,2) gives (0.25,0.25); a zero sum gives
        // NaN.
        this.xy = new double[] {x/(x+y+z), y/(x+y+z)};
        this.xyz = new double[] {x,y,z};
    }


    public void computeAngle (double[] white) {
        double theta = Math.atan2 (xy[1] - white[1], xy[0] - white[0]);
        // Kept in [0, 2*PI): a point straight below white gets -PI/2 from atan2, stored as 3*PI/2.
        angle = theta < 0 ? theta + (Math.PI*2) : theta;
    }


    public double getAngle () {
        return angle;
    }


    public double getNM () {
        return nm;
    }

    public double[] getXY() {
        return xy;
    }

    public double[] getXYZ() {
        return xyz;
    }

    /**
     * a comparator for sorting by angle
     */
    public int compareTo (Object o) {
        // Sorts ascending by angle, so computeAngle must run first; non-NMWrapper arguments throw
        // ClassCastException.
        double val = ((NMWrapper)o).getAngle();
        return (val > angle) ? -1 : (angle == val ? 0 : 1);
    }

}
