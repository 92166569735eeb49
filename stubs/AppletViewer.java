// Stands in for the applet host (an applet viewer), which JDK 17 no longer has: it creates the
// applet, puts it in a window, calls init() then start(), and shows the window.
import javax.swing.JFrame;

import il.ac.braretor.cs.OpponentColors;

public class AppletViewer {

    public static void main(String[] args) {
        OpponentColors applet = new OpponentColors();
        JFrame window = new JFrame("Applet Viewer");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.getContentPane().add(applet);
        applet.init();
        applet.start();
        applet.setPreferredSize(applet.getSize());
        window.pack();
        window.setVisible(true);
    }
}
