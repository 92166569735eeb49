/*
 * Steps a test colour through chromaticity space along opponent axes. The constructor builds
 * per-step (x,y) offsets between white and the four unique hues. rgbToOpponent loads the test
 * colour, its chromaticity and its luminance. updateOpponent then moves that chromaticity and
 * turns it back into RGB. rgbToOpponent must run before updateOpponent, because xy is null until
 * then.
 */
package il.ac.braretor.cs;

import java.awt.Color;

public class OpponentModeler3 extends OpponentModeler {
	/**
	 * At construction, the white-to-hue distance is split into this many steps, so each offset is
	 * one twentieth of it.
	 */
	private double numSteps = 20;

	private XYZConverter[] uniqueColors = new XYZConverter[5];

	private XYZConverter testColor = new XYZConverter(Color.WHITE);// rgb(X'Y'Z');

	/**
	 * Rows are indexed by the UNIQUE_* constants; the UNIQUE_WHITE row stays zero.
	 */
	private double[][] deltaXY = new double[4][2];// dx,dy by multiplying the
													// vecror (u,v) by (dx,dy)
													// it becomes a
													// 4-dimensional vector,
													// where the ith value is
													// the unique color value
													// for that.

	private double[] xy;// rgb(x,y);

	private double lum = 1;

	private OpponentColors parent = null;

	public OpponentModeler3(OpponentColors parent) {
		// Trying hard-coded unique colors:
		uniqueColors[UNIQUE_WHITE] = new XYZConverter(Color.WHITE);// w

		uniqueColors[UNIQUE_RED] = new XYZConverter(Color.RED);// r
		uniqueColors[UNIQUE_GREEN] = new XYZConverter(Color.GREEN);// g
		uniqueColors[UNIQUE_BLUE] = new XYZConverter(Color.BLUE);// b
		uniqueColors[UNIQUE_YELLOW] = new XYZConverter(Color.YELLOW);// y

		double[] xyWhite = uniqueColors[UNIQUE_WHITE].getxy();
		double[] xyRed = uniqueColors[UNIQUE_RED].getxy();
		double[] xyGreen = uniqueColors[UNIQUE_GREEN].getxy();
		double[] xyBlue = uniqueColors[UNIQUE_BLUE].getxy();
		double[] xyYellow = uniqueColors[UNIQUE_YELLOW].getxy();

		double dx = 0;
		double dy = 0;

		dx = Math.abs(xyGreen[0] - xyWhite[0]) / numSteps;
		dy = Math.abs(xyGreen[1] - xyWhite[1]) / numSteps;
		// Green and yellow offsets point from white toward the hue, while red and blue offsets
		// point from the hue back toward white, so a positive step always moves toward green or
		// yellow.
		deltaXY[UNIQUE_GREEN][0] = xyGreen[0] > xyWhite[0] ? dx : -dx;
		deltaXY[UNIQUE_GREEN][1] = xyGreen[1] > xyWhite[1] ? dy : -dy;

		dx = Math.abs(xyRed[0] - xyWhite[0]) / numSteps;
		dy = Math.abs(xyRed[1] - xyWhite[1]) / numSteps;
		deltaXY[UNIQUE_RED][0] = xyRed[0] > xyWhite[0] ? -dx : dx;
		deltaXY[UNIQUE_RED][1] = xyRed[1] > xyWhite[1] ? -dy : dy;

		dx = Math.abs(xyYellow[0] - xyWhite[0]) / numSteps;
		dy = Math.abs(xyYellow[1] - xyWhite[1]) / numSteps;
		deltaXY[UNIQUE_YELLOW][0] = xyYellow[0] > xyWhite[0] ? dx : -dx;
		deltaXY[UNIQUE_YELLOW][1] = xyYellow[1] > xyWhite[1] ? dy : -dy;

		dx = Math.abs(xyBlue[0] - xyWhite[0]) / numSteps;
		dy = Math.abs(xyBlue[1] - xyWhite[1]) / numSteps;
		deltaXY[UNIQUE_BLUE][0] = xyBlue[0] > xyWhite[0] ? -dx : dx;
		deltaXY[UNIQUE_BLUE][1] = xyBlue[1] > xyWhite[1] ? -dy : dy;

		this.parent = parent;
	}

	public double[] getColorXYZValues(int color) {
		return uniqueColors[color].getXYZ();
	}

	public void setUniqueColor(double[] xyz, int color) {
		uniqueColors[color].setXYZ(xyz);
	}

	public void rgbToOpponent(Color rgbColor) {
		this.testColor.convertFromRGB(rgbColor);
		lum = this.parent.getLumValue();
		// A parent value of -1 means the test colour keeps its own luminance Y.
		if (lum == -1) {
			lum = this.testColor.getXYZ()[1];
		}
		numSteps = 1.0 / this.parent.getNumSteps();
		this.xy = this.testColor.getxy();
	}

	public Color updateOpponent(int axis, double step) {
		double[] xyWhite = this.uniqueColors[UNIQUE_WHITE].getxy();
		if (axis == RED_GREEN_AXIS) {
			// The side of white picks the offset: a y above white's y uses the green offset,
			// otherwise the red one.
			if (xy[1] > xyWhite[1]) {
				xy[0] += step * deltaXY[UNIQUE_GREEN][0];
				xy[1] += step * deltaXY[UNIQUE_GREEN][1];
			} else {
				xy[0] += step * deltaXY[UNIQUE_RED][0];
				xy[1] += step * deltaXY[UNIQUE_RED][1];
			}
		} else {
			if (xy[1] < xyWhite[1]) {
				xy[0] += step * deltaXY[UNIQUE_BLUE][0];
				xy[1] += step * deltaXY[UNIQUE_BLUE][1];
			} else {
				xy[0] += step * deltaXY[UNIQUE_YELLOW][0];
				xy[1] += step * deltaXY[UNIQUE_YELLOW][1];
			}
		}

		// Converts xyY to XYZ. For example, x=0.3, y=0.3 and lum=0.5 give X=0.5, Y=0.5 and
		// Z≈0.667.
		double z = 1 - xy[0] - xy[1];
		double[] xyz = new double[3];
		xyz[0] = xy[0] * lum / xy[1];
		xyz[1] = lum;
		xyz[2] = z * lum / xy[1];
		// The old RGB is read before setXYZ, so the comparison returns null when a step is too
		// small to change any 8-bit channel.
		Color oldColor = this.testColor.convertToRGB();
		this.testColor.setXYZ(xyz);

		Color newColor = this.testColor.convertToRGB();

		if (oldColor.equals(newColor)) {
			return null;
		}

		System.out
				.println("x: " + this.xy[0] + ", y: " + this.xy[1]);

		return newColor;
	}
}
