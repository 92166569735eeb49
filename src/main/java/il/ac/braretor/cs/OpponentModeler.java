package il.ac.braretor.cs;

import java.awt.Color;

public abstract class OpponentModeler {

    /**
     * Indices into the subclasses' five-entry uniqueColors array; white must stay at 4.
     */
    public static final int UNIQUE_RED = 0;
    public static final int UNIQUE_GREEN = 1;
    public static final int UNIQUE_BLUE = 2;
    public static final int UNIQUE_YELLOW = 3;
    public static final int UNIQUE_WHITE = 4;

    /**
     * Subclasses treat any axis other than RED_GREEN_AXIS as yellow-blue.
     */
    public static final int RED_GREEN_AXIS = 1;
    public static final int YELLOW_BLUE_AXIS = 2;

    private static double[] calibrationMatrix = null;

    static {
        // Row-major 3x3, nine entries.
        calibrationMatrix = new double[] {
              0.412453,  0.35758,  0.180423,
              0.212671,  0.71516,  0.072169,
              0.019334,  0.119193, 0.950227
        };
    }


    public static double[] getCalibrationMatrix() {
        return calibrationMatrix;
    }

    /**
     * Copies in place into the shared array, so mat needs at least nine entries, and arrays
     * already returned by getCalibrationMatrix see the change.
     */
    public static void setCalibrationMatrix(double[] mat) {
        for(int i=0; i < 9; i++) {
            calibrationMatrix[i] = mat[i];
        }
    }



    public abstract double[] getColorXYZValues (int color);

    public abstract void setUniqueColor(double[] xyz, int color);

    /**
     * converts the given color to opponent color representation values.
     *
     * @param rgbColor - the rgb color to be converted.
     */
    public abstract void rgbToOpponent(Color rgbColor);

    /**
     * increments the given axis in the opponent color scheme.
     * the newly created values are converted into an RGB Color representation
     * which is returned.
     *
     * @param axis - specifies the axis in the opponent color scheme
     * @param steps - specifies the number increments to the specified axis
     * @return the updated color is returned
     *
     */
    public abstract Color updateOpponent(int axis, double steps);

}
