/*
 * Opens the two SIFT viewers on flat grey images and checks where the keypoint arrows land. Each
 * test writes an image and a two-keypoint .sift, builds a viewer, finds its window by title, then
 * searches the component tree for the label or the Jmagine canvas. Every window is disposed after
 * each test, so a later lookup by title cannot pick up an earlier test's window.
 */
package net.aldazo.life.visualvoc.sift.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import net.aldazo.jmagine.Jmagine;
import net.aldazo.life.visualvoc.SIFTExtractor;
import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.SIFTSet;
import net.aldazo.life.visualvoc.sift.VLFEAT;

/** Opens windows: run under a display (xvfb-run). */
class ViewersTest {

    static File grey(Path dir, String name, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The image is flat 0x808080 grey, so any pixel that differs was drawn by the viewer.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, 0x808080);
        File f = dir.resolve(name).toFile();
        ImageIO.write(image, "png", f);
        return f;
    }

    /** Keypoints at (10,20) and (60,30), scale 2, pointing right (0) and up (PI/2). */
    static File sift(Path dir, String name, SIFTSet set) {
        set.addSIFT(new double[] {10, 20, 2, 0}, new double[128]);
        set.addSIFT(new double[] {60, 30, 2, Math.PI / 2}, new double[128]);
        File f = dir.resolve(name).toFile();
        set.writeSIFTFile(f);
        return f;
    }

    /**
     * Searches depth-first, returning the first match in child order, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Frame frame(String title_part) {
        for (Frame f : Frame.getFrames()) if (f.isVisible() && f.getTitle().contains(title_part)) return f;
        return null;
    }

    @AfterEach
    void close() {
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    @Test
    void siftedImageViewerDrawsGreenArrowsIntoTheImage(@TempDir Path dir) throws Exception {
        File image = grey(dir, "pixels.png", 100, 60);
        new SIFTedImageViewer(image, sift(dir, "pixels.sift", new VLFEAT()), SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT);
        JLabel label = find(frame("pixels.png"), JLabel.class);
        BufferedImage shown = (BufferedImage) ((ImageIcon) label.getIcon()).getImage();
        // Scale 2 gives a 10-pixel shaft; orientation 0 points to larger x, and PI/2 points up, to
        // smaller y.
        assertEquals(0x00FF00, shown.getRGB(15, 20) & 0xFFFFFF); // on the shaft to (20,20)
        assertEquals(0x00FF00, shown.getRGB(60, 25) & 0xFFFFFF); // on the shaft to (60,20)
        assertEquals(0x808080, shown.getRGB(40, 50) & 0xFFFFFF);
    }

    @Test
    void jmagineViewerScalesRobHessKeypointsOntoTheShownImage(@TempDir Path dir) throws Exception {
        File image = grey(dir, "shown.png", 200, 120);
        File sifted = grey(dir, "sifted.png", 100, 60);
        // This .sift is in Rob Hess format, which stores y before x, yet the shaft checked below
        // still starts at x 10, y 20 (scaled), so the viewer reads the columns in that order.
        new JmagineSIFTedImageViewer(image.getPath(), sift(dir, "shown.sift", new RobHess()).getPath(), sifted.getPath());
        Jmagine jmagine = find(frame("shown.png"), Jmagine.class);

        NodeList arrows = null;
        // The SVG document may be built after the constructor returns, so it is polled every 100
        // ms, for up to about 10 seconds, until the sift_vectors group holds both arrows.
        for (int i = 0; i < 100 && (arrows == null || arrows.getLength() < 2); i++) {
            Thread.sleep(100);
            Element group = jmagine.getSvg_canvas().getSVGDocument() == null ? null
                    : jmagine.getSvg_canvas().getSVGDocument().getElementById("sift_vectors");
            if (group != null) arrows = group.getChildNodes();
        }
        assertEquals(2, arrows.getLength());
        Element first = (Element) arrows.item(0);
        assertEquals("sift_0", first.getAttribute("id"));
        assertTrue(first.getAttribute("style").contains("stroke:#fff000"));
        Element shaft = (Element) first.getElementsByTagName("line").item(0);
        // (10,20) to (20,20) in the sifted image, doubled on the shown one
        assertEquals("20 40 40 40", shaft.getAttribute("x1") + " " + shaft.getAttribute("y1") + " "
                + shaft.getAttribute("x2") + " " + shaft.getAttribute("y2"));
        // The transform three levels above each line fits the 200x120 image into the component,
        // taking the smaller of the two ratios so that the whole image shows.
        double scale = Math.min(jmagine.getWidth() / 200.0, jmagine.getHeight() / 120.0);
        assertEquals("scale(" + scale + ")", ((Element) shaft.getParentNode().getParentNode().getParentNode()).getAttribute("transform"));
    }
}
