/*
 * Builds small PNG images of vertical colour bands and checks AverageImage and
 * SimpleRGBColorHistogram on them: the size and pixel means of the average image, and the bin
 * counts, normalised values, string form and rejected channel numbers of the histogram.
 */
package net.aldazo.life.feature;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureTest {

    private static String write(Path dir, String name, int w, int h, int... colours) throws Exception {
        // colours fill equal vertical bands, left to right
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                image.setRGB(x, y, colours[x * colours.length / w]);
        File f = dir.resolve(name).toFile();
        ImageIO.write(image, "png", f);
        return f.getPath();
    }

    @Test
    void averageImageIsThePixelMeanOfTheScaledImages(@TempDir Path dir) throws Exception {
        ArrayList<String> paths = new ArrayList<String>(Arrays.asList(
                write(dir, "red.png", 10, 20, 0xFF0000),
                write(dir, "blue_white.png", 30, 10, 0x0000FF, 0xFFFFFF)));
        BufferedImage average = AverageImage.computeAverageImage(paths, new Dimension(4, 4));
        assertEquals(4, average.getWidth());
        assertEquals(4, average.getHeight());
        // left half: red and blue; right half: red and white; sums divided with truncation
        assertEquals(0x7F007F, average.getRGB(1, 3) & 0xFFFFFF);
        assertEquals(0xFF7F7F, average.getRGB(2, 0) & 0xFFFFFF);
    }

    @Test
    void rgbHistogramHas256NormalisedBinsPerChannel(@TempDir Path dir) throws Exception {
        // All four pixels share red 0x10, while green splits three 0x20 to one 0xFF.
        SimpleRGBColorHistogram h = new SimpleRGBColorHistogram(write(dir, "h.png", 4, 1, 0x102030, 0x102030, 0x102030, 0x10FF00));
        double[] red = h.getNormalizedHistogram(SimpleRGBColorHistogram.RED_CANAL);
        assertEquals(256, red.length);
        assertEquals(1.0, red[0x10]);
        double[] green = h.getNormalizedHistogram(SimpleRGBColorHistogram.GREEN_CANAL);
        assertEquals(0.75, green[0x20]);
        assertEquals(0.25, green[0xFF]);
        assertEquals(3, h.getBlueHistogram()[0x30]);
        // Index 256 lies past the 256 bins and holds 3 here, the same as the largest bin, not the
        // pixel total of 4.
        assertEquals(3, h.getBlueHistogram()[256]);
        String[] fields = h.histogramToString(SimpleRGBColorHistogram.BLUE_CANAL).split(",");
        assertEquals(256, fields.length);
        // Blue bin 0 holds the one 0x10FF00 pixel out of four.
        assertEquals("0.25", fields[0]);
        // Channel numbers outside those the class defines give null rather than an exception.
        assertNull(h.histogramToString(3));
        assertNull(h.getNormalizedHistogram(-1));
    }
}
