/*
 * Exercises the OpponentColors applet end to end through its Swing demo frame, the way a user
 * would. Each test launches the applet, finds the frame by its title and then walks the component
 * tree to find the sliders, the palette panel, the feedback label and the text fields. It then
 * clicks buttons or edits fields and checks the palette against a fresh modeler that is given the
 * same colour and the same step. The calibration matrix is static state of OpponentModeler, so it
 * is saved before each test and restored afterwards, and the frame is disposed, so that no test's
 * changes reach the next one.
 */
package il.ac.braretor.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the applet as its host does: init(), start(), then "Launch Demo", and works the demo
 * frame's controls as a user would.
 */
public class OpponentColorsTest {

    /**
     * Taken when each test instance is built, before launch() runs, and written back in close().
     * The clone keeps the saved values even if the returned array is later changed in place.
     */
    private final double[] matrix = OpponentModeler.getCalibrationMatrix().clone();

    private OpponentColors applet;
    private Frame frame;
    private JSlider[] sliders;
    private JPanel palette;
    private JLabel feedback;
    private List<JTextField> fields;

    /**
     * Where several components match a search below, the last match wins. If no showing frame has
     * the title, frame stays null and the first find() call fails.
     */
    @Before
    public void launch() {
        applet = new OpponentColors();
        applet.init();
        applet.start();
        // The click opens the demo frame, and the search below only looks at frames that are
        // showing.
        button(applet, "Launch Demo").doClick();
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "Hue Cancellation Demo".equals(f.getTitle())) {
                frame = f;
            }
        }
        // Tree order is assumed to be red, green, blue, and setColor and slidersColor index the
        // array on that basis.
        sliders = find(frame, JSlider.class).toArray(new JSlider[0]);
        for (JPanel p : find(frame, JPanel.class)) {
            // The palette has no name to search by, so it is picked out as the panel whose
            // preferred size is 100x100.
            if (new Dimension(100, 100).equals(p.getPreferredSize())) {
                palette = p;
            }
        }
        for (JLabel l : find(frame, JLabel.class)) {
            if ("Test Message".equals(l.getText())) {
                feedback = l;
            }
        }
        // Advanced tab, in order: the nine matrix cells, the XYZ fields [axis][color], Luminance,
        // Num. Steps.
        fields = find(frame, JTextField.class);
    }

    @After
    public void close() {
        frame.dispose();
        OpponentModeler.setCalibrationMatrix(matrix);
    }

    /**
     * Depth-first and pre-order: a match is added before its own descendants, so the list follows
     * layout order. That order is what the fixed indexes into fields and sliders rely on.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            // Also matches HTML-formatted labels in which the text sits between tags, for example
            // a label of "<html><b>Set</b></html>" matches "Set".
            if (b.getText().equals(text) || b.getText().contains(">" + text + "<")) {
                return b;
            }
        }
        // Throwing AssertionError makes a missing button fail the test in the same way as a failed
        // assertion.
        throw new AssertionError("no button " + text);
    }

    private void press(String text) {
        // A press time of 0 makes doClick fire without holding the button down for its pressed
        // look.
        button(frame, text).doClick(0);
    }

    /**
     * Pressing Set makes the slider colour the modeler's starting colour, and Start Again returns
     * to it later.
     */
    private void setColor(Color c) {
        sliders[0].setValue(c.getRed());
        sliders[1].setValue(c.getGreen());
        sliders[2].setValue(c.getBlue());
        press("Set");
    }

    private void selectMethod(int index) {
        // The first combo box in tree order is taken to be the method selector, with indexes 0 to
        // 2 standing for Method 1 to Method 3.
        find(frame, JComboBox.class).get(0).setSelectedIndex(index);
        press("Select Modeler");
    }

    private Color slidersColor() {
        return new Color(sliders[0].getValue(), sliders[1].getValue(), sliders[2].getValue());
    }

    /**
     * Reads the applet's private oppModeler field by reflection, so the test inspects the same
     * modeler object the buttons drive; setAccessible lifts the private access check.
     */
    private OpponentModeler currentMethod() throws Exception {
        java.lang.reflect.Field f = OpponentColors.class.getDeclaredField("oppModeler");
        f.setAccessible(true);
        return (OpponentModeler) f.get(applet);
    }

    /** What a method given the colour by itself makes of one step. */
    private Color expectedStep(OpponentModeler m, Color from, int axis, double step) {
        // Puts m at the starting colour, then returns the colour after one step. m must not have
        // taken earlier steps, or its position would differ from the applet's.
        m.rgbToOpponent(from);
        return m.updateOpponent(axis, step);
    }

    @Test
    public void launchOpensTheDemoFrameWithItsTwoTabs() {
        assertNotNull(frame);
        JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
        assertEquals("Main", tabs.getTitleAt(0));
        assertEquals("Advanced", tabs.getTitleAt(1));
    }

    @Test
    public void slidersPickTheColourAndAClickJumpsTheSlider() {
        sliders[0].setValue(7);
        sliders[1].setValue(80);
        sliders[2].setValue(200);
        JLabel redLabel = (JLabel) sliders[0].getParent().getComponent(1);
        // The value label is zero-padded to three digits and is drawn in the channel's own colour
        // alone.
        assertEquals("007", redLabel.getText());
        assertEquals(new Color(7, 0, 0), redLabel.getForeground());
        assertEquals(new Color(7, 80, 200), palette.getBackground());

        // A click maps the x position linearly onto 0..255 and truncates. For example, a width of
        // 200 gives x = 100, and 100/200*255 = 127.5, which becomes 127.
        int half = sliders[0].getWidth() / 2;
        sliders[0].dispatchEvent(new MouseEvent(sliders[0], MouseEvent.MOUSE_CLICKED, 0, 0,
                half, 5, 1, false));
        int expected = (int) ((double) half / sliders[0].getWidth() * 255);
        assertEquals(expected, sliders[0].getValue());
        assertEquals(new Color(expected, 80, 200), palette.getBackground());
    }

    @Test
    public void randomGivesTheColourToPaletteSlidersAndMethod() throws Exception {
        Color before = palette.getBackground();
        Thread.sleep(5);
        press("Random");
        Color c = palette.getBackground();
        // The new colour should differ from the one before, and both the sliders and the modeler
        // must take it. The following "+" must match a fresh Method 1 started from it, which makes
        // Method 1 the modeler in use at launch.
        assertNotEquals(before, c);
        assertEquals(c, slidersColor());
        Color expected = expectedStep(new OpponentModeler1(applet), c, 1, 1.0);
        press("+");
        assertEquals(expected, palette.getBackground());
    }

    @Test
    public void setMakesTheSlidersColourTheMethodsStart() {
        Color c = new Color(200, 60, 60);
        setColor(c);
        assertEquals(c, palette.getBackground());
        Color expected = expectedStep(new OpponentModeler1(applet), c, 1, 1.0);
        press("+");
        assertEquals(expected, palette.getBackground());

        // Black has no chromaticity; Method 1 takes it as no hue at all.
        setColor(Color.BLACK);
        assertEquals(Color.BLACK, palette.getBackground());
        expected = expectedStep(new OpponentModeler1(applet), Color.BLACK, 1, 1.0);
        press("+");
        assertEquals(expected, palette.getBackground());
        assertEquals(Color.WHITE, feedback.getForeground());
    }

    @Test
    public void startAgainGoesBackToTheLastColourGiven() {
        setColor(new Color(200, 60, 60));
        press("+");
        // The slider change after the step must be discarded: Start Again restores the colour last
        // Set to both the palette and the sliders.
        sliders[1].setValue(10);
        press("Start Again");
        assertEquals(new Color(200, 60, 60), palette.getBackground());
        assertEquals(new Color(200, 60, 60), slidersColor());
    }

    @Test
    public void eachMethodStepsAlongTheChosenAxis() {
        Color c = new Color(200, 60, 60);
        // One fresh modeler per method, built before any clicks, so that each expected step starts
        // from the colour alone.
        OpponentModeler[] fresh = { new OpponentModeler1(applet), new OpponentModeler2(applet),
                new OpponentModeler3(applet) };
        for (int m = 0; m < 3; m++) {
            selectMethod(m);
            setColor(c);
            // The axis button picks the axis that "+" and "-" move along. The colour is Set again
            // before the second step, so each expected value starts from c.
            button(frame, "Yellow").doClick(0);
            press("-");
            assertEquals("Method " + (m + 1),
                    expectedStep(fresh[m], c, OpponentModeler.YELLOW_BLUE_AXIS, -1.0),
                    palette.getBackground());
            setColor(c);
            button(frame, "Red").doClick(0);
            press("+");
            assertEquals("Method " + (m + 1),
                    expectedStep(fresh[m], c, OpponentModeler.RED_GREEN_AXIS, 1.0),
                    palette.getBackground());
            assertEquals(Color.WHITE, feedback.getForeground());
        }
    }

    @Test
    public void aRejectedStepShowsInvalidColorAndKeepsTheColour() {
        // Index 25 is Num. Steps. With it at 1 the first "+" is accepted and the second is
        // rejected: the red "Invalid Color" message appears and the palette keeps the colour from
        // the first step.
        fields.get(25).setText("1");
        setColor(new Color(200, 60, 60));
        press("+");
        Color shown = palette.getBackground();
        press("+");
        assertEquals("Invalid Color", feedback.getText());
        assertEquals(Color.RED, feedback.getForeground());
        assertEquals(shown, palette.getBackground());
    }

    @Test
    public void acceptShowsThePaletteColour() {
        setColor(new Color(200, 60, 6));
        press("Accept");
        assertEquals("The Accepted Color Value (RGB) is: (200, 60, 6)", feedback.getText());
        // The feedback shows the palette's RGB triple, in this colour rather than the white of a
        // plain step.
        assertEquals(new Color(0, 102, 153), feedback.getForeground());
    }

    @Test
    public void updateSetsTheCalibrationMatrixUsedFromThenOn() {
        // An unparseable cell keeps its old value and its field is rewritten with Double.toString
        // of that value. A parsed value is stored rounded to three decimals, so 0.4124564 becomes
        // 0.412.
        fields.get(0).setText("abc");
        fields.get(1).setText("0.4124564");
        fields.get(4).setText("0.5");
        press("Update");
        double[] used = OpponentModeler.getCalibrationMatrix();
        assertEquals(matrix[0], used[0], 0);
        assertEquals(0.412, used[1], 0);
        assertEquals(0.5, used[4], 0);
        assertEquals(Double.toString(matrix[0]), fields.get(0).getText());
        assertEquals("0.412", fields.get(1).getText());
        // XYZConverter uses the updated matrix. For pure green, Y = matrix[4] * 255 * 0.0039215 =
        // 0.5 * 255 * 0.0039215, which is about 0.49999.
        assertEquals(0.5 * 255 * 0.0039215f,
                new XYZConverter(new Color(0, 255, 0)).getXYZ()[1], 1e-6);
    }

    @Test
    public void updateXYZValuesHandsEachColumnToItsColour() throws Exception {
        OpponentModeler m = currentMethod();
        // Cloned so that the later check compares against the values from before Update, even if
        // the method returns its live array.
        double[] green = m.getColorXYZValues(OpponentModeler.UNIQUE_GREEN).clone();
        double[] white = m.getColorXYZValues(OpponentModeler.UNIQUE_WHITE);
        // The XYZ field index is 9 + 5*axis + colour. Here 9 + 5 sets axis 1 (Y) of red, and the Y
        // values of green and white must stay as they were.
        fields.get(9 + 5 + OpponentModeler.UNIQUE_RED).setText("0.25");
        press("Update XYZ Values");
        assertEquals(0.25, m.getColorXYZValues(OpponentModeler.UNIQUE_RED)[1], 0);
        assertEquals(green[1], m.getColorXYZValues(OpponentModeler.UNIQUE_GREEN)[1], 0);
        assertEquals(white[1], m.getColorXYZValues(OpponentModeler.UNIQUE_WHITE)[1], 0);

        // With a new white point a colour stepped there and back is the colour again.
        double[] d65 = new XYZConverter(Color.WHITE).getXYZ();
        Color c = new Color(120, 45, 0);
        for (int method = 0; method < 2; method++) {
            selectMethod(method);
            for (int axis = 0; axis < 3; axis++) {
                fields.get(9 + axis * 5 + OpponentModeler.UNIQUE_WHITE)
                        .setText(Double.toString(d65[axis]));
            }
            press("Update XYZ Values");
            // Luminance -1 is kept as given (see numStepsAndLuminanceFallBackOnBadInput). A "+"
            // followed by a "-" must land within 1 of c in red and green; blue is not checked.
            fields.get(24).setText("-1");
            setColor(c);
            press("+");
            press("-");
            Color back = palette.getBackground();
            assertTrue("Method " + (method + 1) + ": " + back,
                    Math.abs(back.getRed() - c.getRed()) <= 1
                            && Math.abs(back.getGreen() - c.getGreen()) <= 1);
        }
        // Method 1 has also turned the CIE table around the new white point.
        double[] w = new XYZConverter(Color.WHITE).getxy();
        double[] yellow = new XYZConverter(584).getxy();
        double[] d = new XYZConverter(0).getDelimitersXY(
                Math.atan2(yellow[1] - w[1], yellow[0] - w[0]) + 1e-9);
        assertArrayEquals(yellow, new double[] { d[2], d[3] }, 0);
    }

    @Test
    public void selectModelerMakesTheMethodCurrentWithAFreshColour() throws Exception {
        Class<?>[] methods = { OpponentModeler1.class, OpponentModeler2.class,
                OpponentModeler3.class };
        // Runs from Method 3 down to Method 1, so each selection picks a method other than the one
        // before it. Selecting gives a new colour, unlike the one Set, and the sliders follow it.
        for (int m = 2; m >= 0; m--) {
            setColor(new Color(200, 60, 60));
            Thread.sleep(5);
            selectMethod(m);
            assertEquals(methods[m], currentMethod().getClass());
            assertNotEquals(new Color(200, 60, 60), palette.getBackground());
            assertEquals(palette.getBackground(), slidersColor());
        }
    }

    @Test
    public void luminanceAndNumStepsAreReadWhenAColourIsGiven() {
        // Method 2 with luminance 0.3 must give a step whose channels add up to less than a step
        // with the defaults. Bad values are only replaced with 1.0 and 20 when a colour is Set.
        selectMethod(1);
        Color c = new Color(200, 60, 60);
        fields.get(24).setText("0.3");
        setColor(c);
        press("+");
        Color dim = palette.getBackground();
        fields.get(24).setText("oops");
        fields.get(25).setText("0");
        setColor(c);
        assertEquals("1.0", fields.get(24).getText());
        assertEquals("20", fields.get(25).getText());
        press("+");
        Color bright = palette.getBackground();
        assertTrue(dim + " / " + bright, dim.getRed() + dim.getGreen() + dim.getBlue()
                < bright.getRed() + bright.getGreen() + bright.getBlue());
    }

    @Test
    public void numStepsAndLuminanceFallBackOnBadInput() {
        JTextField lum = fields.get(24), steps = fields.get(25);
        // Each pair is input then expected value. A positive step count is kept, while zero, a
        // negative number or text falls back to 20 and the field is rewritten.
        String[][] stepCases = { { "7", "7" }, { "0", "20" }, { "-3", "20" }, { "x", "20" } };
        for (String[] s : stepCases) {
            steps.setText(s[0]);
            assertEquals(Integer.parseInt(s[1]), applet.getNumSteps());
            assertEquals(s[1], steps.getText());
        }
        // Luminance 0.3 and -1 are kept, while -2 and an empty field fall back to 1.0, and the
        // field shows the value used.
        String[][] lumCases = { { "0.3", "0.3" }, { "-1", "-1" }, { "-2", "1.0" }, { "", "1.0" } };
        for (String[] l : lumCases) {
            lum.setText(l[0]);
            assertEquals(Double.parseDouble(l[1]), applet.getLumValue(), 0);
            assertEquals(l[1], lum.getText());
        }
    }
}
