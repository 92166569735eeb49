package il.ac.braretor.cs;

import java.awt.Color;
import java.util.Arrays;

/**
 * Basic wrapper class for RGB to XYZ conversion .
 *
 */
public class XYZConverter {
	private Color originalColor = null;

	private static int firstNM = 0;// first NanoMeter value in the values table.
	private static int lastNM = 0;// last NanoMeter value in the table.

	private static NMWrapper[] nmValues = null;

	private double x, y, X, Y, Z;// The converted values.

	private void RGBtoXYZ(Color rgb) {// rgb values are xlated:
		// 0.0039215 is about 1/255, so 255 maps to about 0.99998.
		double rf = 0.0039215f * rgb.getRed();
		double gf = 0.0039215f * rgb.getGreen();
		double bf = 0.0039215f * rgb.getBlue();

		double[] mat = OpponentModeler.getCalibrationMatrix();
		this.X = mat[0] * rf + mat[1] * gf + mat[2] * bf;
		this.Y = mat[3] * rf + mat[4] * gf + mat[5] * bf;
		this.Z = mat[6] * rf + mat[7] * gf + mat[8] * bf;
	}

	private void convertXYZToXYY() {
		// Black sums to zero, giving NaN for x and y.
		this.x = this.X / (this.X + this.Y + this.Z);
		this.y = this.Y / (this.X + this.Y + this.Z);
	}

	/**
	 * Constructs the converter from an RGB color.
	 * 
	 * @param rgbColor
	 *            Color contains the RGB values.
	 */
	public XYZConverter(Color rgbColor) {
		convertFromRGB(rgbColor);
	}

	public XYZConverter(int nm) {
		// The wavelength table is loaded once and shared by all instances.
		if (nmValues == null) {
			nmValues = CMFValues.getCMFValues();
			firstNM = (int) nmValues[0].getNM();
			lastNM = (int) nmValues[nmValues.length - 1].getNM();
		}
		// Clamps to the table's range, so any nm below firstNM uses firstNM. If no entry matches
		// exactly, all fields stay 0.
		nm = nm < firstNM ? firstNM : nm > lastNM ? lastNM : nm;
		for (int i = 0; i < nmValues.length; i++) {
			if (nm == nmValues[i].getNM()) {
				this.x = nmValues[i].getXY()[0];
				this.y = nmValues[i].getXY()[1];
				this.X = nmValues[i].getXYZ()[0];
				this.Y = nmValues[i].getXYZ()[1];
				this.Z = nmValues[i].getXYZ()[2];
				break;
			}

		}
	}

	public XYZConverter() {
		this(Color.WHITE);
	}

	public void recompute() {
		RGBtoXYZ(this.originalColor);
	}

	public void setXYZ(double[] xyz) {
		this.X = xyz[0];
		this.Y = xyz[1];
		this.Z = xyz[2];
		convertXYZToXYY();
	}

	public double[] getXYZ() {
		return new double[] { this.X, this.Y, this.Z };
	}

	public Color convertToRGB() {
		// R' = 3.240479R - 1.537150G - 0.498535B
		// G' = -0.969256R + 1.875992G + 0.041556B
		// B' = 0.055648R - 0.204043G + 1.057311B

		int r = (int) ((3.240479 * this.X - 1.537150 * this.Y - 0.498535 * this.Z) * 255);
		// The cast truncates toward zero, then each channel is clamped to 0-255.
		r = r < 0 ? 0 : r > 255 ? 255 : r;
		int g = (int) ((-0.969256 * this.X + 1.875992 * this.Y + 0.041556 * this.Z) * 255);
		g = g < 0 ? 0 : g > 255 ? 255 : g;
		int b = (int) ((0.055648 * this.X - 0.204043 * this.Y + 1.057311 * this.Z) * 255);
		b = b < 0 ? 0 : b > 255 ? 255 : b;
		return new Color(r, g, b);
	}

	public double[] getxy() {
		return new double[] { this.x, this.y };
	}

	/**
	 * Needs the table loaded by the wavelength constructor. It recomputes every entry's angle and
	 * re-sorts the shared table, which changes getDelimitersXY for all instances.
	 */
	public void setWhitePoint(double[] xyWhite) {
		for (int i = 0; i < XYZConverter.nmValues.length; i++) {
			XYZConverter.nmValues[i].computeAngle(xyWhite);
		}
		Arrays.sort(nmValues);
	}

	/**
	 * A public way to work with a new RGB values (when using the same instance
	 * of the object).
	 * 
	 * @param rgbColor
	 *            Color contains the RGB values.
	 */
	public void convertFromRGB(Color rgbColor) {
		this.originalColor = rgbColor;
		RGBtoXYZ(rgbColor);// this.X, this.Y, this.Z.
		convertXYZToXYY();// this.x, this.y
	}

	/**
	 * The scan assumes the table is in ascending angle order.
	 */
	public double[] getDelimitersXY(double theta) {
		double[] ret = new double[4];// ret[0]:x1 ret[1]:y1 ret[2]:x2 ret[3]:y2
		int firstIndex = 0;
		int secondIndex = 0;
		// Angles at or past the last table entry wrap around to the first one.
		if (theta < nmValues[0].getAngle()
				|| theta >= nmValues[nmValues.length - 1].getAngle()) {
			firstIndex = nmValues.length - 1;
			secondIndex = 0;
		} else {
			// Here theta is at least the first angle and below the last, so the loop breaks at some
			// i of at least 1; a NaN theta (black) stops at the last entry. With angles 10, 20, 30
			// and theta 25 it returns entries 2 and 1.
			int i = 0;
			for (; i < nmValues.length - 1; i++) {
				if (theta < nmValues[i].getAngle()) {
					break;
				}
			}
			firstIndex = i;
			secondIndex = i - 1;
		}

		ret[0] = nmValues[firstIndex].getXY()[0];
		ret[1] = nmValues[firstIndex].getXY()[1];
		ret[2] = nmValues[secondIndex].getXY()[0];
		ret[3] = nmValues[secondIndex].getXY()[1];

		return ret;
	}
}
