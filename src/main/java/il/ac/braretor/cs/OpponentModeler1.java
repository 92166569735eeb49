package il.ac.braretor.cs;

import java.awt.Color;

/**
 * this object manages the conversions between Color and Opponent colors
 * for its parent OpponentColors object.
 *
 */
public class OpponentModeler1 extends OpponentModeler{

    private static final double PI_2 = Math.PI/2;
    private static final double PRECISION = 100000;


    //<editor-fold desc="Class Fields" defaultstate="collapsed">

    //represents all the unique color values (red,green,blue, yellow and white)
    private XYZConverter[] uniqueColors = new XYZConverter[5];


    //represents the theta values for each unique color
    private double tR = 0;
    private double tY = 0;
    private double tG = 0;
    private double tB = 0;


    //represents the inter angle between 2 unique color theta values.
    private double tYR = 0;
    private double tGY = 0;
    private double tBG = 0;
    private double tRB = 0;


    //represents the actual opponent coordinate values
    private double rg = 0;
    private double yb = 0;
    private double lum = 0;



    //steps on the color axis
    private double delta = 0.05;

    //reference to parent OpponentColors instance
    private OpponentColors parent = null;

    //temporary container for RGB to opponent and opponent to RGB operations
    private XYZConverter testColor = new XYZConverter(Color.WHITE);


    //</editor-fold>



    //<editor-fold desc="Private Helper Methods" defaultstate="collapsed">


    /**
     * calculates the angle of the color around the white point, in the range [0, 2*PI).
     */
    private double calculateTheta(double[] color, double[] white) {

        double theta = Math.atan2 (color[1] - white[1], color[0] - white[0]);

        theta = theta < 0 ? theta+(Math.PI*2) : theta;

        return theta;
    }



    /**
     * this method calculates the angle between 2 unique colors
     *
     * @param angle1 - unique color theta value
     * @param angle2 - unique color theta value
     * @return the delta angle between the 2 unique color angles.
     */
    private double calculateInterAngle(double angle1, double angle2) {
        double interAngle = 0;

        interAngle = (angle1 > angle2 ? angle1-angle2 : angle2-angle1);

        // Returns the smaller of the two arcs, in [0, PI]; 0.1 and 6.2 differ by 6.1, so about
        // 0.183 is returned.
        interAngle = (interAngle > Math.PI  ? (Math.PI*2)-interAngle : interAngle);

        return interAngle;
    }


    /**
     * @param xyC - the xy values for the opponent color
     * @param xyW - the xy values for the white color
     * @param xyC1 - the xy values for the first delimiting pair of colors for the
     * quaderant under which the INPUT color is to follow.
     * @param xyC2 - the xy values for the second delimiting pair of colors for the
     * quaderant under which the INPUT color is to follow.
     * @param relTheta - the relative theta values between the opponent/input color
     * to the complementary color.
     */
    private void calcRGYB(double[] xyC, double[] xyW, double[] xyC1, double[] xyC2, double relTheta) {

        double r = Math.sqrt( Math.pow (xyC[0]-xyW[0],2) + Math.pow (xyC[1]-xyW[1],2) );
        double d = (xyC[1] - xyW[1]) / (xyC[0] - xyW[0]);
        // 0/0 when the color equals the white point; the slope is taken as 0, and r is 0 then
        // anyway.
        d = Double.isNaN(d) ? 0 : d;

        double b = (xyC1[1] - xyC2[1]) / (xyC1[0] - xyC2[0]);

        // x where the white-to-color line meets the line through the two delimiting points.
        double xCut = (xyW[1] - d*xyW[0] + b*xyC2[0] - xyC2[1]) / (b-d);

        //finding a point at which the color line cross the cartesian line between
        //color 1 and color 2
        double yCut = b * (xCut-xyC2[0]) + xyC2[1];

        //finding the length of the crossing line between the white and the cartesian line.
        double cutLength = Math.sqrt( Math.pow (xCut-xyW[0],2) + Math.pow (yCut-xyW[1],2) );

        // Normalises the distance from white by the distance to the boundary line, clamped to 1,
        // so the result is in [0,1]; halfway to the boundary gives 0.5.
        r = Math.min(r,cutLength) / cutLength;

        // yb is the cosine part and rg the sine part, rounded to five decimals; relTheta = PI/2
        // gives yb = 0 and rg = r.
        yb = Math.round(r*Math.cos(relTheta)*PRECISION)/PRECISION;
        rg = Math.round(r*Math.sin(relTheta)*PRECISION)/PRECISION;
    }


    /**
     * find the new xy values that are upon the intersection of r,alpha new vector,
     * the white point, and the cartesian line between xyC1 and xyC2.
     * @param xyC1 - a delimiting point (unique color).
     * @param xyC2 - a delimiting point (unique color).
     * @param alpha - the new vector angle.
     * @param xyWhite - the white point
     * @param r - the new vector length.
     * @return the new xy values
     */
    private double[] calcNewXY(double[] xyC1, double[] xyC2, double alpha, double[] xyWhite, double r) {

        double[] t1 = new double[] {xyC1[0]-xyWhite[0], xyC1[1]-xyWhite[1]};
        double[] t2 = new double[] {xyC2[0]-xyWhite[0], xyC2[1]-xyWhite[1]};

        //the slope between t1 and t2
        double d = (t2[1] - t1[1]) / (t2[0] - t1[0]);

        //x' for the intersection of r,alpha with t1-t2
        double x = (-d*t1[0]+t1[1])/(Math.tan(alpha)-d);

        //y' for the intersection of r,alpha with t1-t2
        double y = x*Math.tan(alpha);

        //the new r that will point to the (new xy) intersection
        double newLength = r * Math.sqrt( Math.pow (x,2) + Math.pow (y,2) );

        //the new xy to represent the opponent color.
        x = (newLength * Math.cos(alpha)) + xyWhite[0];
        y = (newLength * Math.sin(alpha)) + xyWhite[1];

        return new double[] {x,y};
    }


    /**
     * converts the xy values to theirs opponent coordinate representations
     */
    private void convertToOpponent(double x, double y) {

        double[] xyWhite = uniqueColors[UNIQUE_WHITE].getxy();
        double[] xyRed = uniqueColors[UNIQUE_RED].getxy();
        double[] xyGreen = uniqueColors[UNIQUE_GREEN].getxy();
        double[] xyBlue = uniqueColors[UNIQUE_BLUE].getxy();
        double[] xyYellow = uniqueColors[UNIQUE_YELLOW].getxy();

        //quaderant under which the xy value is to be found.
        int quadrant = 0;


        //which quaderant
        if (x < xyWhite[0]) {

            double slope = (xyGreen[1]-xyWhite[1]) / (xyGreen[0]-xyWhite[0]);
            double expY = ((x-xyGreen[0]) * slope) + xyGreen[1];//expected y

            // Decides which side of the line through white and green the point lies on; the blue
            // line then splits quadrants 2 and 3.
            if (expY > y) { //result below parallelogram

                double bslope = (xyBlue[1]-xyWhite[1]) / (xyBlue[0]-xyWhite[0]);
                double bexpY = ((x-xyBlue[0]) * bslope) + xyBlue[1];//expected y

                quadrant = (bexpY > y) ? 3 : 2;

            } else {
                quadrant = 1;
            }

        } else if (x > xyWhite[0]) {

            double slope = (xyRed[1]-xyWhite[1]) / (xyRed[0]-xyWhite[0]);
            double expY = ((x-xyRed[0]) * slope) + xyRed[1];//expected y

            if (expY < y) { //result above parallelogram

                double yslope = (xyYellow[1]-xyWhite[1]) / (xyYellow[0]-xyWhite[0]);
                double yexpY = ((x-xyYellow[0]) * yslope) + xyYellow[1];//expected y

                quadrant = (yexpY >= y) ? 4 : 1;

            } else {
                quadrant = 3;
            }

        } else {
            quadrant = (y < xyWhite[1]) ? 3 : 1;
        }


        //theta value of the input color
        double tC = calculateTheta(new double[]{x,y}, xyWhite);

        //the relative theta between  1st rgyb vector to complement and input color vector
        double relTheta = 0;

        //xy color values for the color to be c onverted to opponent.
        double[] xyColor = new double[] {x,y};

        // The two bounding points for this hue come from testColor as x,y pairs in the first four
        // entries.
        double[] allVals = testColor.getDelimitersXY(tC);
        double[] first = new double[] {allVals[0], allVals[1]};
        double[] second = new double[] {allVals[2], allVals[3]};

        // Quadrants run yellow-green, green-blue, blue-red, red-yellow; each maps its angular span
        // onto a quarter turn starting at 0, PI/2, PI and 3*PI/2. A hue halfway between yellow and
        // green gives PI/4.
        switch (quadrant) {

            case 1:
                relTheta = (calculateInterAngle(tC,tY) / tGY) * PI_2; //calc the relative theta value.
                break;

            case 2:
                relTheta = (calculateInterAngle(tC,tG) / tBG) * PI_2 + PI_2;
                break;

            case 3:
                relTheta = (calculateInterAngle(tC,tB) / tRB) * PI_2 + (Math.PI);
                break;

            case 4:
                relTheta = (calculateInterAngle(tC,tR) / tYR) * PI_2 + (3*PI_2);
                break;
        }

        calcRGYB(xyColor,xyWhite,first,second,relTheta);
System.out.println("RG: " + rg + " YB: " + yb);
    }


    /**
     * converts the current opponent coordinates back to xyz values.
     */
    private double[] opponentToXYZ() {

        double tOPP = 0;
        double tYxy = 0;
        double x = 0;
        double y = 0;

        double[] xyWhite = uniqueColors[OpponentModeler.UNIQUE_WHITE].getxy();
        x = xyWhite[0];
        y = xyWhite[1];


        // Each branch picks the quadrant from the signs of rg and yb, the same order
        // convertToOpponent uses, and spreads tOPP in [0, PI/2] over that quadrant's span.
        if (yb >= 0 && rg > 0) { //between yellow and green

            tOPP = Math.atan2(rg, yb);
            tYxy = tY + ((tOPP / PI_2) * tGY);

        } else if (yb < 0 && rg >= 0) { //between green and blue

            tOPP = Math.atan2(-yb, rg);
            tYxy = tG + ((tOPP / PI_2) * tBG);

        } else if (yb <= 0 && rg < 0) { //between blue and red

            tOPP = Math.atan2(-rg, -yb);
            tYxy = tB + ((tOPP / PI_2) * tRB);
            // tB plus the span can pass 2*PI, so it is wrapped back.
            tYxy = (tYxy >= (Math.PI*2)) ? tYxy-(Math.PI*2) : tYxy;

        } else if (yb > 0 && rg <= 0) { //between red and yellow

            tOPP = Math.atan2(yb, -rg);
            tYxy = tR + ((tOPP / PI_2) * tYR);
            // tR plus the span passes 2*PI too, between red and yellow.
            tYxy = (tYxy >= (Math.PI*2)) ? tYxy-(Math.PI*2) : tYxy;

        } else if (yb == 0) {


        }

        // With rg = yb = 0 none of the four branches match; tYxy stays 0 and r is 0.
        double r = Math.sqrt(Math.pow(rg,2)+ Math.pow(yb,2));

        double[] allVals = testColor.getDelimitersXY(tYxy);
        double[] first = new double[] {allVals[0], allVals[1]};
        double[] second = new double[] {allVals[2], allVals[3]};


        double[] xy = calcNewXY(first, second, tYxy, xyWhite, r);
        x = xy[0];
        y = xy[1];


        double z = 1 - x - y;

        double[] xyz = new double[3];
        // xyY to XYZ with Y = lum, e.g. x = 0.3, y = 0.3, lum = 0.6 gives X = 0.6, Z = 0.8; y must
        // not be 0.
        xyz[0] = (x*lum)/y;
        xyz[1] = lum;
        xyz[2] = (z*lum)/y;

        return xyz;
    }

    //</editor-fold>


    /**
     * Constructor -  sets the needed parameters.
     *
     * @param parent - reference to the spawning parent OpponentColors object.
     */
    public OpponentModeler1(OpponentColors parent) {

        //place holder for the white point
        uniqueColors[UNIQUE_WHITE] = new XYZConverter(0);
        uniqueColors[UNIQUE_WHITE].setXYZ(new double[] {1,1,1});

        uniqueColors[UNIQUE_RED] = new XYZConverter(700);
        uniqueColors[UNIQUE_GREEN] = new XYZConverter(495);
        uniqueColors[UNIQUE_BLUE] = new XYZConverter(470);
        uniqueColors[UNIQUE_YELLOW] = new XYZConverter(584);

        // White has to be set up before testColor takes its white point and before the thetas
        // use it.
        calculateAngles();

        this.parent = parent;
    }


    /**
     * Sorts testColor's table around the white point, and computes each unique color's theta and
     * the spans between them; setUniqueColor calls it again when a color changes.
     */
    private void calculateAngles() {
        testColor.setWhitePoint(uniqueColors[UNIQUE_WHITE].getxy());

        double[] xyWhite = uniqueColors[UNIQUE_WHITE].getxy();
        double[] xyRed = uniqueColors[UNIQUE_RED].getxy();
        double[] xyGreen = uniqueColors[UNIQUE_GREEN].getxy();
        double[] xyBlue = uniqueColors[UNIQUE_BLUE].getxy();
        double[] xyYellow = uniqueColors[UNIQUE_YELLOW].getxy();


        tR = calculateTheta(xyRed, xyWhite);
        tY = calculateTheta(xyYellow, xyWhite);
        tB = calculateTheta(xyBlue, xyWhite);
        tG = calculateTheta(xyGreen, xyWhite);

        tYR = calculateInterAngle(tY, tR);
        tGY = calculateInterAngle(tG, tY);
        tBG = calculateInterAngle(tB, tG);
        tRB = calculateInterAngle(tR, tB);
    }


    //<editor-fold desc="Public API Methods" defaultstate="collapsed">


    public double[] getColorXYZValues(int color) {
        // color must be one of the UNIQUE_* indices, 0 to 4.
        return uniqueColors[color].getXYZ();
    }


    public void setUniqueColor(double[] xyz, int color) {
        uniqueColors[color].setXYZ(xyz);

        // The thetas, spans and testColor's white point follow the changed color.
        calculateAngles();
    }


    public void rgbToOpponent(Color rgbColor) {

        //color value in xy values.
        testColor.convertFromRGB(rgbColor);

        //the lum gets its value from the parent
        lum = parent.getLumValue();

        //if the lum value is not set to anything in specific it takes its
        //level from the input color itself.
        lum = (lum == -1 ? testColor.getXYZ()[1] : lum);

        //steps on the opponent colors axis
        delta = 1.0 / parent.getNumSteps();

        //this is the xy values for the color to be converted
        double[] xy = testColor.getxy();

        convertToOpponent(xy[0],xy[1]);
    }


    public Color updateOpponent(int axis, double step) {

        //keep the previous values in case the new ones are rejected.
        double oldRG = rg;
        double oldYB = yb;

        if (axis == OpponentModeler.RED_GREEN_AXIS) {
            rg += step * delta;
            // Rounding to five decimals keeps repeated steps from drifting.
            rg = Math.round(rg * PRECISION) / PRECISION;
        } else { //YB
            yb += step * delta;
            yb = Math.round(yb * PRECISION) / PRECISION;
        }

        // Only points inside the unit disk are accepted; otherwise the old values are restored and
        // null is returned.
        if (Math.pow(rg,2)+Math.pow(yb,2) > 1.) {
            rg = oldRG;
            yb = oldYB;

            return null;
        }


        double[] xyz = opponentToXYZ();
        testColor.setXYZ(xyz);

        Color c = testColor.convertToRGB();
        // Restores the old values, and null is returned.
        if (c == null) { //input color is outside the gamut
            rg = oldRG;
            yb = oldYB;

        }
System.out.println("RG: " + rg + " YB: " + yb);
        return c;
    }

    //</editor-fold>
}
