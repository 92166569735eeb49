/*
 * Builds a hue-cancellation demo: the applet shows one button that opens a frame with a Main tab
 * and an Advanced tab. On Main, a color patch is set from three RGB sliders, from a random color
 * or from the last reset color. Each reset passes the color to the current OpponentModeler through
 * rgbToOpponent. The + and - buttons ask the modeler for a color one step along the chosen
 * opponent axis, which either replaces the patch or brings up an Invalid Color message. On
 * Advanced, edits to the calibration matrix, the XYZ values of five unique colors and the modeler
 * choice are pushed into the modeler, and public getters parse and repair the luminance and
 * step-count fields. All widget events arrive in actionPerformed, stateChanged and mouseClicked,
 * which dispatch by comparing the event source with stored components, so the panels must be built
 * before events arrive.
 */
package il.ac.braretor.cs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpponentColors extends JApplet implements
		ActionListener, ChangeListener, MouseListener {

	/**
	 * Pads slider values to three digits, so 7 shows as 007 and 255 stays 255.
	 */
	private static final DecimalFormat df = new DecimalFormat("000");

	private static final Color titledBorderColor = new Color(51, 102, 153);
	private static final int WIDTH = 490;
	private static final int HEIGHT = 650;

	/**
	 * The current modeler. It is built with this applet before init runs and is replaced by the
	 * Select Modeler button, after which the palette is reset so the new modeler receives a color.
	 */
	private OpponentModeler oppModeler = new OpponentModeler1(this);

	private JPanel colorPalette = null;
	/**
	 * Nine calibration entries in row-major order, read back by getCalibrationMatrixValues.
	 */
	private JTextField[] cells = new JTextField[9];
	private JLabel userFeedback = null;

	/**
	 * Indexes 0, 1 and 2 hold the red, green and blue sliders; stateChanged and resetColorPalette
	 * rely on this order.
	 */
	private JSlider[] sliders = new JSlider[3];
	private JLabel[] sliderLabels = new JLabel[3];
	private JRadioButton redGreenAxis = null, yellowBlueAxis = null;

	/**
	 * Random, Set and Start Again, in that order; actionPerformed tells them apart by index.
	 */
	private JButton[] colorButtons = new JButton[3];

	private JButton updateMatrix = new JButton("Update"), updateXYZValues = new JButton(
			"Update XYZ Values");
	/**
	 * Indexed by axis (X, Y, Z) and then by color, which is the transpose of the [color][axis]
	 * array used when the fields are filled.
	 */
	private JTextField[][] xyzTextValues = new JTextField[3][5];

	/**
	 * The last color passed to resetColorPalette; Start Again returns to it, and the + and -
	 * buttons never change it.
	 */
	private Color testColor = null;

	private JButton plus = null, minus = null, accept = null;

	// The axis that + and - step along.
	private int workingAxis = OpponentModeler.RED_GREEN_AXIS;

	private JButton selectModel = new JButton("Select Modeler");
	private JComboBox models = new JComboBox(new String[] { "Method 1",
			"Method 2", "Method 3" });

	private Random random;

	private JTextField lumText = new JTextField("1.0"), numSteps = new JTextField(
			"20");

	/**
	 * Holds the tabbed demo; init fills it and the Launch Demo button shows it.
	 */
	private JFrame frame = new JFrame("Hue Cancellation Demo");

	JButton showFrame = new JButton("Launch Demo");

	/**
	 * Each channel is the absolute value of a random int taken modulo 255, and every call makes a
	 * new generator seeded from the current time.
	 */
	private Color getRandomColor() {
		random = new Random(new Date().getTime());
		int r = Math.abs(random.nextInt()) % 255;
		int g = Math.abs(random.nextInt()) % 255;
		int b = Math.abs(random.nextInt()) % 255;
		return new Color(r, g, b);
	}

	/**
	 * Create the active color panel.
	 * 
	 * @return the panel
	 */
	private JPanel createColorPalette() {
		JPanel paletteContainer = new JPanel(new GridBagLayout());

		// Kept in a field because every reset, slider change and + or - step repaints this panel's
		// background.
		colorPalette = new JPanel();
		Dimension colorPSize = new Dimension(100, 100);
		colorPalette.setPreferredSize(colorPSize);

		// Gives the patch its first random color and hands it to the modeler; the sliders already
		// exist at this point and are moved to match.
		resetColorPalette();

		Dimension paletteSize = new Dimension(400, 320);
		paletteContainer.setPreferredSize(paletteSize);
		paletteContainer.setBackground(new Color(128, 128, 128));

		paletteContainer.add(colorPalette);

		return paletteContainer;
	}

	/**
	 * Creates the 3x3 grid of calibration matrix text fields.
	 * 
	 * @return the panel
	 */
	private JPanel createCalibrationMatrix() {
		// GridLayout fills row by row, so values[0..2] form the first row of the matrix.
		JPanel matrix = new JPanel(new GridLayout(3, 3, 0, 0));

		double[] values = OpponentModeler.getCalibrationMatrix();

		Dimension d = new Dimension(45, 20);
		for (int i = 0; i < cells.length; i++) {
			// Each cell shows the modeler's current entry, the same source
			// getCalibrationMatrixValues falls back to when a cell does not parse.
			cells[i] = new JTextField(Double.toString(values[i]));
			cells[i].setPreferredSize(d);
			cells[i].setHorizontalAlignment(SwingConstants.CENTER);
			matrix.add(cells[i]);
		}
		return matrix;
	}

	private JPanel createTitlePanel() {
		JPanel titlePanel = new JPanel(new GridBagLayout());
		titlePanel.setBackground(Color.WHITE);

		JLabel titleLabel = new JLabel("Hue Cancellation Demo");

		titleLabel.setFont(new Font("Arial", Font.BOLD, 20));
		titleLabel.setForeground(new Color(153, 51, 51));

		titlePanel.add(titleLabel);
		return titlePanel;
	}

	private JPanel createUserFeedbackPanel() {
		JPanel feedbackPanel = new JPanel(new GridBagLayout());
		feedbackPanel.setBackground(Color.WHITE);

		userFeedback = new JLabel("Test Message");

		userFeedback.setFont(new Font("Arial", Font.BOLD, 16));
		// White text on the white panel keeps the label hidden; other code shows a message by
		// switching the color to red or blue.
		userFeedback.setForeground(Color.WHITE);

		feedbackPanel.add(userFeedback);
		return feedbackPanel;
	}

	private JPanel createButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new GridLayout(2, 1));
		buttonsPanel.setBackground(Color.WHITE);

		Font plusMinusFont = new Font("Arial", Font.BOLD, 24);
		Font font = new Font("Arial", Font.BOLD, 14);

		plus = new JButton("+");
		plus.addActionListener(this);
		plus.setFont(plusMinusFont);

		minus = new JButton("-");
		minus.addActionListener(this);
		minus.setFont(plusMinusFont);

		accept = new JButton("Accept");
		accept.addActionListener(this);
		accept.setFont(font);

		// p1 keeps its default flow layout, so the two-row p2 (minus and plus above Accept) stays
		// at its preferred size.
		JPanel p1 = new JPanel();
		p1.setBackground(Color.WHITE);

		JPanel p2 = new JPanel(new GridLayout(2, 1, 0, 5));
		p2.setBackground(Color.WHITE);

		p1.add(p2);

		JPanel p3 = new JPanel(new GridLayout(1, 2, 5, 0));
		p3.setBackground(Color.WHITE);

		p3.add(minus);
		p3.add(plus);

		p2.add(p3);
		p2.add(accept);

		JPanel axesPanel = new JPanel(new GridBagLayout());
		axesPanel.setBackground(Color.WHITE);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weighty = 0.5;
		c.insets = new Insets(0, 10, 0, 0);

		ButtonGroup axesGroup = new ButtonGroup();

		StringBuffer redGreen = new StringBuffer();
		redGreen.append("<HTML>");
		redGreen.append("<font color=\"Red\">Red</font>-");
		redGreen.append("<font color=\"Green\">Green</font>");
		redGreen.append(" <u>A</u>xis</HTML>");

		redGreenAxis = new JRadioButton(redGreen.toString(), true);
		redGreenAxis.setBackground(Color.WHITE);
		redGreenAxis.setFont(new Font("Arial", Font.BOLD, 14));
		redGreenAxis.addActionListener(this);
		redGreenAxis.setMnemonic('A');

		axesGroup.add(redGreenAxis);

		c.gridy = 0;
		axesPanel.add(redGreenAxis, c);

		StringBuffer yellowBlue = new StringBuffer();
		yellowBlue.append("<HTML>");
		yellowBlue.append("<font color=\"Yellow\">Yellow</font>-");
		yellowBlue.append("<font color=\"Blue\">Blue</font>");
		yellowBlue.append(" A<u>x</u>is</HTML>");

		// Both buttons are created selected. ButtonGroup deselects a selected button added after
		// another, so Red-Green stays selected, matching workingAxis.
		yellowBlueAxis = new JRadioButton(yellowBlue.toString(), true);
		yellowBlueAxis.setBackground(Color.WHITE);
		yellowBlueAxis.setFont(new Font("Arial", Font.BOLD, 14));
		yellowBlueAxis.addActionListener(this);
		yellowBlueAxis.setMnemonic('x');

		axesGroup.add(yellowBlueAxis);

		c.gridy = 1;
		axesPanel.add(yellowBlueAxis, c);

		buttonsPanel.add(p1);
		buttonsPanel.add(axesPanel);

		return buttonsPanel;
	}

	private void createSlider(int index, Font font) {
		// A new JSlider(0, 255) starts at the midpoint, 127, so every slider and label shows 127
		// until resetColorPalette moves it.
		sliders[index] = new JSlider(0, 255);
		sliders[index].addChangeListener(this);
		// The mouse listener lets mouseClicked jump the value to the clicked point.
		sliders[index].addMouseListener(this);
		sliders[index].setBackground(Color.WHITE);
		sliders[index].setCursor(new Cursor(Cursor.HAND_CURSOR));
		sliders[index].setMajorTickSpacing(50);
		sliders[index].setPaintLabels(true);

		int sliderValue = sliders[index].getValue();
		sliderLabels[index] = new JLabel(df.format(sliderValue));
		sliderLabels[index].setFont(font);
	}

	private JPanel createSlidersPanel() {

		JPanel slidersPanel = new JPanel(new GridBagLayout());
		slidersPanel.setBackground(Color.WHITE);

		Font titleFont = new Font("Arial", Font.BOLD, 16);
		Border colorsBorder = new TitledBorder(new LineBorder(Color.BLACK),
				"Color Selection", TitledBorder.LEADING,
				TitledBorder.TOP, titleFont, titledBorderColor);
		slidersPanel.setBorder(colorsBorder);

		Font font = new Font("Arial", Font.BOLD, 16);

		createSlider(0, font);
		// Each label is tinted by its own channel alone, e.g. a red value of 127 gives the color
		// (127, 0, 0); stateChanged keeps this tint up to date.
		sliderLabels[0].setForeground(new Color(sliders[0]
				.getValue(), 0, 0));

		createSlider(1, font);
		sliderLabels[1].setForeground(new Color(0,
				sliders[1].getValue(), 0));

		createSlider(2, font);
		sliderLabels[2].setForeground(new Color(0, 0,
				sliders[2].getValue()));

		Insets labelInset = new Insets(5, 20, 0, 0);
		Insets sliderInsets = new Insets(5, 0, 0, 0);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0.7;

		// Row i holds slider i in column 0 and its value label in column 1.
		for (int i = 0; i < 3; i++) {
			c.gridx = 0;
			c.gridy = i;
			c.insets = sliderInsets;
			slidersPanel.add(sliders[i], c);

			c.gridx = 1;
			c.gridy = i;
			c.insets = labelInset;
			slidersPanel.add(sliderLabels[i], c);
		}

		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.insets = sliderInsets;
		slidersPanel.add(createColorsButtonsPanel(), c);

		return slidersPanel;

	}

	private JPanel createColorsButtonsPanel() {
		JPanel colorsButtonsPanel = new JPanel(new GridBagLayout());
		colorsButtonsPanel.setBackground(Color.WHITE);

		Font font = new Font("Arial", Font.BOLD, 12);

		colorButtons[0] = new JButton("Random");
		colorButtons[0].setFont(font);
		colorButtons[0].addActionListener(this);

		colorButtons[1] = new JButton("Set");
		colorButtons[1].setFont(font);
		colorButtons[1].addActionListener(this);

		colorButtons[2] = new JButton("Start Again");
		colorButtons[2].setFont(font);
		colorButtons[2].addActionListener(this);

		GridBagConstraints c = new GridBagConstraints();
		colorsButtonsPanel.setBackground(Color.WHITE);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.15;
		colorsButtonsPanel.add(colorButtons[0], c);

		c.gridx = 1;
		c.weightx = 0.1;
		c.insets = new Insets(0, 5, 0, 0);
		colorsButtonsPanel.add(colorButtons[1], c);

		c.gridx = 2;
		c.weightx = 0.2;
		colorsButtonsPanel.add(colorButtons[2], c);

		c.gridx = 3;
		// An empty label in the last column takes a share of the spare width, keeping the three
		// buttons to the left.
		colorsButtonsPanel.add(new JLabel(), c);

		return colorsButtonsPanel;
	}

	/**
	 * Creates the main tab.
	 * 
	 * @return The main panel.
	 */
	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());

		mainPanel.setSize(WIDTH, HEIGHT);
		mainPanel.setBackground(Color.WHITE);

		// The sliders panel must be built before createColorPalette, because that call resets the
		// palette and writes slider values. The palette in turn must exist before any slider
		// change arrives, since stateChanged repaints it.
		JPanel slidersPanel = createSlidersPanel();
		// Row counter for the four stacked sections: title, palette, feedback, then sliders beside
		// buttons.
		int y = 0;

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;

		Insets small = new Insets(2, 5, 2, 5);
		Insets big = new Insets(0, 10, 2, 5);
		c.insets = small;
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = y;
		c.gridwidth = 2;
		c.gridheight = 1;
		mainPanel.add(createTitlePanel(), c);
		y++;

		c.gridheight = 1;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = y;
		mainPanel.add(createColorPalette(), c);
		y++;

		c.gridy = y;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.insets = big;
		mainPanel.add(createUserFeedbackPanel(), c);
		y++;

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(Color.WHITE);
		GridBagConstraints c1 = new GridBagConstraints();
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.weightx = 0.75;
		panel.add(slidersPanel, c1);
		panel.add(createButtonsPanel(), c1);
		c.gridy = y;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.insets = small;
		mainPanel.add(panel, c);

		return mainPanel;
	}

	private JLabel createCalibrationMatrixLabel() {
		JLabel label = new JLabel();

		StringBuffer sb = new StringBuffer();
		sb.append("<HTML>");
		sb.append("<p style=\"font-family:Arial; font-size:14; font-weight:bold; color:black;\">Monitor Calibration Matrix</p>");
		sb.append("<font style=\"font-weight:normal; font-size:12\">Controls the colors");
		sb.append(" that are displayed on the monitor.<br>Update the <font style=\"font-weight:bold\">Calibration Matrix</font> to adjust the applet to your monitor.");
		sb.append("</HTML>");

		label.setText(sb.toString());
		return label;
	}

	private JLabel createHeaderLabel(String text, Color foreground) {
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setForeground(foreground);

		return label;
	}

	private JPanel createUniqueColorsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		p.setBackground(Color.WHITE);

		Font titleFont = new Font("Arial", Font.BOLD, 14);
		p.setBorder(new TitledBorder(new LineBorder(Color.BLACK),
				"Unique Colors - XYZ Values", TitledBorder.LEADING,
				TitledBorder.TOP, titleFont, titledBorderColor));

		String[] colorTexts = { "Red", "Green", "Blue", "Yellow", "White" };
		Color[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
				Color.BLACK };

		// Create space for y headers.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.gridx = 0;
		c.gridy = 0;
		// An empty cell at row 0, column 0 sits above the X, Y and Z row labels.
		p.add(new JLabel(), c);

		// Create x headers, i.e. the color names.
		c.weightx = 0.15;
		for (int i = 0; i < colorTexts.length; i++) {
			c.gridx++;
			p.add(createHeaderLabel(colorTexts[i], colors[i]), c);
		}

		c.gridx++;
		p.add(new JLabel(), c);

		// XYZ values of special colors.
		double[][] xyzValues = new double[5][3];
		// Index i here is also the column of header i and the index later passed to
		// setUniqueColor.
		for (int i = 0; i < 5; i++) {
			double[] xyz = oppModeler.getColorXYZValues(i);
			for (int j = 0; j < 3; j++)
				xyzValues[i][j] = xyz[j];
		}

		for (int i = 'X'; i <= 'Z'; i++) {
			String text = Character.toString((char) i).toUpperCase();

			c.gridy++;
			c.weightx = 0.1;
			c.gridx = 0;
			p.add(new JLabel(text, SwingConstants.CENTER), c);

			c.weightx = 0.15;
			for (int j = 0; j < 5; j++) {
				c.gridx++;
				// index runs 0, 1, 2 for X, Y, Z, so row X of column j shows xyzValues[j][0].
				int index = i - 'X';
				xyzTextValues[index][j] = new JTextField(Double
						.toString(xyzValues[j][index]));
				xyzTextValues[index][j]
						.setHorizontalAlignment(SwingConstants.CENTER);
				p.add(xyzTextValues[index][j], c);
			}
		}

		c.gridwidth = 6;
		// -1 is GridBagConstraints.RELATIVE; with gridwidth 6 the button row spans the label
		// column and all five color columns.
		c.gridy = -1;
		c.gridx = 0;
		JPanel lowerPanel = new JPanel();
		lowerPanel.setBackground(Color.WHITE);
		updateXYZValues.addActionListener(this);
		lowerPanel.add(updateXYZValues);

		p.add(lowerPanel, c);

		return p;
	}

	/**
	 * Creates the second (Advanced) tab.
	 * 
	 * @return The advanced panel.
	 */
	private JPanel createAdvancedPanel() {
		JPanel advancedPanel = new JPanel(new GridBagLayout());
		advancedPanel.setBackground(Color.WHITE);

		// The monitor calibration matrix panel.
		JPanel matrixPanel = new JPanel(new BorderLayout());
		matrixPanel.setBackground(Color.WHITE);

		Font matrixFont = new Font("Arial", Font.BOLD, 14);
		matrixPanel.setBorder(new TitledBorder(new LineBorder(Color.BLACK),
				"Monitor Calibration Matrix", TitledBorder.LEADING,
				TitledBorder.TOP, matrixFont, titledBorderColor));
		matrixPanel.add(createCalibrationMatrix(), "Center");
		JPanel p = new JPanel();
		p.setBackground(Color.WHITE);
		p.add(updateMatrix);
		// The listener is attached while this panel is built, which init does once.
		updateMatrix.addActionListener(this);

		matrixPanel.add(p, "South");

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.4;
		advancedPanel.add(matrixPanel, c);

		c.gridwidth = 3;
		c.gridx = 2;
		c.insets = new Insets(0, 10, 0, 0);
		c.weightx = 0.6;
		advancedPanel.add(createCalibrationMatrixLabel(), c);

		c.gridwidth = 5;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(30, 0, 0, 0);
		c.weightx = 1;
		advancedPanel.add(createUniqueColorsPanel(), c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 5;
		c.gridheight = 1;
		c.insets = new Insets(20, 5, 0, 0);

		JPanel modelsPanel = new JPanel(new GridLayout(1, 2));
		JPanel temp = new JPanel();
		temp.setBackground(Color.WHITE);

		modelsPanel.setBackground(Color.WHITE);

		JPanel modelPanel = new JPanel(new GridLayout(1, 2, 0, 0));
		modelPanel.setBackground(Color.WHITE);

		selectModel.addActionListener(this);
		modelPanel.add(models);
		modelPanel.add(selectModel);

		c.weightx = 0;
		modelsPanel.add(modelPanel);
		modelsPanel.add(temp);
		advancedPanel.add(modelsPanel, c);

		JLabel lumLabel = new JLabel("Luminance: ");
		lumLabel.setFont(new Font("Arial", Font.BOLD, 14));
		lumText.setHorizontalAlignment(SwingConstants.CENTER);

		JLabel stepsLabel = new JLabel("Num. Steps: ");
		stepsLabel.setFont(new Font("Arial", Font.BOLD, 14));
		numSteps.setHorizontalAlignment(SwingConstants.CENTER);

		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 5;
		c.gridheight = 1;

		JPanel generalSettings = new JPanel(new GridBagLayout());
		generalSettings.setBackground(Color.WHITE);

		GridBagConstraints c1 = new GridBagConstraints();
		c1.fill = GridBagConstraints.HORIZONTAL;
		c1.gridx = 0;
		c1.gridwidth = 1;
		c1.gridy = 0;
		c1.gridheight = 1;
		generalSettings.add(lumLabel, c1);

		c1.gridx = 1;
		c1.weightx = 0.1;
		c1.insets = new Insets(0, 0, 0, 10);

		generalSettings.add(lumText, c1);

		c1.gridx = 2;
		c1.weightx = 0.0;
		c1.insets = new Insets(0, 0, 0, 0);
		generalSettings.add(stepsLabel, c1);

		c1.gridx = 3;
		c1.weightx = 0.1;
		c1.insets = new Insets(0, 0, 0, 10);
		generalSettings.add(numSteps, c1);

		c1.gridx = 4;
		c1.weightx = 0.5;

		JPanel t1 = new JPanel();
		t1.setBackground(Color.WHITE);
		generalSettings.add(t1, c1);

		advancedPanel.add(generalSettings, c);

		c.gridwidth = 5;
		c.gridx = 0;
		c.gridy = 4;
		// ipady 162 makes the empty bottom panel tall, which pushes the settings above it toward
		// the top of the tab.
		c.ipady = 162;

		JPanel lowerPanel = new JPanel();
		lowerPanel.setBackground(Color.WHITE);
		advancedPanel.add(lowerPanel, c);

		return advancedPanel;
	}

	public void init() {

		// Both tabs are built here, so every component that actionPerformed compares against
		// exists before the frame can be shown.
		JTabbedPane tab = new JTabbedPane();
		tab.addTab("Main", createMainPanel());
		tab.addTab("Advanced", createAdvancedPanel());

		// The applet itself only shows a button that opens the demo frame.
		setSize(150, 50);
		getContentPane().setSize(150, 50);

		showFrame.addActionListener(this);
		showFrame.setFont(new Font("Arial", Font.BOLD, 16));
		getContentPane().add(showFrame);

		// The frame is fixed at WIDTH by HEIGHT (490 by 650) and cannot be resized.
		frame.setSize(WIDTH, HEIGHT);
		frame.getContentPane().setSize(WIDTH, HEIGHT);
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.getContentPane().setBackground(Color.WHITE);
		frame.getContentPane().add(tab);
		frame.setResizable(false);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void actionPerformed(ActionEvent e) {
		// Sources are compared by identity, and only one branch runs per event.
		if (e.getSource() == redGreenAxis)
			workingAxis = OpponentModeler.RED_GREEN_AXIS;
		else if (e.getSource() == yellowBlueAxis)
			workingAxis = OpponentModeler.YELLOW_BLUE_AXIS;
		else if (e.getSource() == colorButtons[0]) {
			resetColorPalette();
			userFeedback.setForeground(Color.WHITE);
		} else if (e.getSource() == colorButtons[1]) {
			// Set commits the slider color to the modeler; the sliders already show that color, so
			// they are not moved again.
			Color c = new Color(sliders[0].getValue(),
					sliders[1].getValue(),
					sliders[2].getValue());
			resetColorPalette(c, false);
			userFeedback.setForeground(Color.WHITE);
		} else if (e.getSource() == colorButtons[2]) {
			// Start Again restores testColor and moves the sliders back; testColor is non-null
			// once createColorPalette has run.
			resetColorPalette(testColor);
			userFeedback.setForeground(Color.WHITE);
		}

		else if (e.getSource() == updateMatrix) {
			// Cells that do not parse keep their old values; see getCalibrationMatrixValues.
			OpponentModeler.setCalibrationMatrix(getCalibrationMatrixValues());
		} else if (e.getSource() == updateXYZValues) {
			// One array is refilled for each of the five colors in turn.
			double[] xyz = new double[3];

			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 3; j++)
					try {
						// xyzTextValues is [axis][color], so j picks X, Y or Z and i picks the
						// color.
						xyz[j] = Double.parseDouble(xyzTextValues[j][i].getText());
					} catch (NumberFormatException ex) {
						// A field that does not parse keeps the color's current value.
						xyz[j] = oppModeler.getColorXYZValues(i)[j];
						xyzTextValues[j][i].setText(Double.toString(xyz[j]));
					}

				oppModeler.setUniqueColor(xyz, i);
			}
		} else if (e.getSource() == plus) {
			Color origin = colorPalette.getBackground();
			// A null result means the modeler returned no color for this step, and the patch keeps
			// its previous color.
			Color c = oppModeler.updateOpponent(workingAxis, 1.0);
			if (c == null) {
				// Only OpponentModeler3 is sent the old color again through rgbToOpponent; for the
				// other modelers, the background is just set to its unchanged value.
				if (oppModeler instanceof OpponentModeler3) {
					resetColorPalette(origin, false);
				} else {
					colorPalette.setBackground(origin);
				}

				userFeedback.setText("Invalid Color");
				userFeedback.setForeground(Color.RED);
			} else {
				// The sliders and testColor are not updated, so Start Again returns to the color
				// the patch had before the steps.
				colorPalette.setBackground(c);
				userFeedback.setForeground(Color.WHITE);
			}
		} else if (e.getSource() == minus) {
			Color origin = colorPalette.getBackground();
			// Same as the + branch, stepping -1.0 along the working axis.
			Color c = oppModeler.updateOpponent(workingAxis, -1.0);
			if (c == null) {
				if (oppModeler instanceof OpponentModeler3) {
					resetColorPalette(origin, false);
				} else {
					colorPalette.setBackground(origin);
				}

				userFeedback.setText("Invalid Color");
				userFeedback.setForeground(Color.RED);
			} else {
				colorPalette.setBackground(c);
				userFeedback.setForeground(Color.WHITE);
			}
		} else if (e.getSource() == accept) {
			Color c = colorPalette.getBackground();
			// A visible blue replaces the hiding white, showing the patch's current RGB, e.g.
			// (120, 45, 200).
			userFeedback.setForeground(new Color(0, 102, 153));
			userFeedback.setText(new StringBuffer().append(
					"The Accepted Color Value (RGB) is: (").append(
					c.getRed()).append(", ").append(c.getGreen()).append(", ")
					.append(c.getBlue()).append(")").toString());
		} else if (e.getSource() == selectModel) {
			// An index of -1 (nothing selected) keeps the current modeler but still resets the
			// palette.
			switch (models.getSelectedIndex()) {
			case 0:
				oppModeler = new OpponentModeler1(this);
				break;
			case 1:
				oppModeler = new OpponentModeler2(this);
				break;
			case 2:
				oppModeler = new OpponentModeler3(this);
				break;
			default:
			}
			resetColorPalette();
		} else if (e.getSource() == showFrame){
			frame.show();
		}
	}

	/**
	 * Any slider change, including ones made by resetColorPalette, repaints the palette from all
	 * three slider values.
	 */
	public void stateChanged(ChangeEvent e) {
		// Only the moved slider's label is recolored and renumbered.
		if (e.getSource() == sliders[0]) {
			Color c = new Color(sliders[0].getValue(), 0, 0);
			sliderLabels[0].setForeground(c);
			sliderLabels[0].setText(df.format(sliders[0].getValue()));
		} else if (e.getSource() == sliders[1]) {
			Color c = new Color(0, sliders[1].getValue(), 0);
			sliderLabels[1].setForeground(c);
			sliderLabels[1].setText(df.format(sliders[1].getValue()));
		} else if (e.getSource() == sliders[2]) {
			Color c = new Color(0, 0, sliders[2].getValue());
			sliderLabels[2].setForeground(c);
			sliderLabels[2].setText(df.format(sliders[2].getValue()));
		}

		// The patch always follows all three sliders, but the modeler only learns the color when a
		// reset, such as the one done by Set, passes it to rgbToOpponent.
		Color c = new Color(sliders[0].getValue(),
				sliders[1].getValue(),
				sliders[2].getValue());
		colorPalette.setBackground(c);
	}

	public void resetColorPalette() {
		// Picks a random color and moves the sliders to it.
		resetColorPalette(getRandomColor());
	}

	public void resetColorPalette(Color c) {
		resetColorPalette(c, true);
	}

	public void resetColorPalette(Color c, boolean setSliders) {
		// The modeler is updated and testColor is recorded before the sliders move. Each setValue
		// then fires stateChanged, so the patch passes through mixed values such as (new red, old
		// green, old blue) and ends at c.
		colorPalette.setBackground(c);
		oppModeler.rgbToOpponent(c);
		testColor = c;

		if (setSliders) {
			sliders[0].setValue(c.getRed());
			sliders[1].setValue(c.getGreen());
			sliders[2].setValue(c.getBlue());
		}

	}

	public int getNumSteps() {
		int val;
		try {
			// Any parse failure or a value of 0 or less resets the field to 20 and returns 20;
			// e.g. "abc" and "-3" both give 20, while "15" gives 15.
			val = Integer.parseInt(numSteps.getText());
		} catch (Exception e) {
			numSteps.setText("20");
			val = 20;
		}
		if (val <= 0) {
			val = 20;
			numSteps.setText("20");
		}
		return val;
	}

	public double getLumValue() {
		try {
			// Examples: "2.5" returns 2.5 and "-1" returns -1.0, while "-0.5" and "abc" rewrite
			// the field and return 1.0.
			double val = Double.parseDouble(lumText.getText());
			// -1.0 is accepted as a special value; other negatives fall back to 1.0.
			if (val != -1.0 && val < 0.0) {
				lumText.setText("1.0");
				return 1.0;
			} else
				return val;
		} catch (Exception e) {
			lumText.setText("1.0");
			return 1.0;
		}
	}

	public double[] getCalibrationMatrixValues() {
		double[] values = new double[9];

		// Fallback values for cells that do not parse.
		double[] curValues = OpponentModeler.getCalibrationMatrix();
		for (int i = 0; i < 9; i++) {
			try {
				String text = cells[i].getText().toLowerCase();

				// Only the first five characters of each cell are used.
				int maxIndex = Math.min(5, text.length());
				// E.g. "0.123456" is read as 0.123 and "12345678" as 12345.0; an empty cell or
				// "abc" throws, and the cell keeps its current entry.
				values[i] = Double.parseDouble(text.substring(0, maxIndex));
			} catch (NumberFormatException e) {
				values[i] = curValues[i];
			}
		}

		for (int i = 0; i < 9; i++) {
			// Writing the parsed values back shows exactly what will be applied, e.g. 0.123456
			// becomes 0.123.
			cells[i].setText(Double.toString(values[i]));
		}

		return values;
	}

	public void mouseClicked(MouseEvent e) {
		// Jump the slider to the clicked position.
		JSlider slider = (JSlider) e.getSource();

		// Maps x across the slider width onto 0..255; e.g. x = 100 on a 200-pixel slider gives
		// 127. Clicks past the right edge are capped at 255.
		int val = (int) (((double) e.getX() / slider.getWidth()) * 255);
		val = val > 255 ? 255 : val;

		slider.setValue(val);
	}

	/**
	 * The remaining MouseListener methods are required by the interface and do nothing.
	 */
	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

}
