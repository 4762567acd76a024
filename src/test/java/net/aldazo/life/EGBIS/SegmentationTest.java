/*
 * Runs EGBISHandler on small generated images and checks what it leaves: the segmentation folder
 * next to the image, the numbered segment PNGs, the outlined image and the neighbourhood matrix
 * printed to standard output. A second test swaps the segmenter command through reflection to
 * check that no segment is cut when no label image appears, and a third checks the neighbour tests
 * on hand-made segment images.
 */
package net.aldazo.life.EGBIS;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.aldazo.life.LIFEProperties;
import net.aldazo.tinker.ImageUtils;

class SegmentationTest {

    @Test
    void segmentsAnImageIntoFilesAndPrintsASymmetricMatrix(@TempDir Path dir) throws Exception {
        // Two flat halves, red in columns 0 to 29 and blue in 30 to 59, give at least two regions
        // that share an edge between columns 29 and 30.
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 30, 40);
        g.setColor(Color.BLUE);
        g.fillRect(30, 0, 30, 40);
        File jpg = dir.resolve("two.jpg").toFile();
        ImageIO.write(image, "jpg", jpg);

        EGBISHandler handler = new EGBISHandler();
        handler.addFile(jpg.getPath());
        // processFilesList prints the matrix, so standard output is captured and restored in
        // finally, which keeps a failure from leaving later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            handler.processFilesList();
        } finally {
            System.setOut(out);
        }

        File seg_dir = dir.resolve("two.jpg" + LIFEProperties.getEGBIS_SEGMENTATION_SUBDIR_SUFFIX()).toFile();
        assertTrue(new File(seg_dir, "two.jpg.ppm").exists());
        // Counts segment files from _seg_0 upward and stops at the first missing index.
        int segments = 0;
        while (new File(seg_dir, "two.jpg_seg_" + segments + ".png").exists()) segments++;
        assertTrue(segments >= 2, "segments: " + segments);

        BufferedImage outlined = ImageUtils.loadImage(new File(seg_dir, "two.jpg.segmented.png").getPath());
        // Column 29 is the last red column, on the boundary between the halves, and must hold this
        // fixed colour; the alpha byte is masked off.
        assertEquals(0xFFF602, outlined.getRGB(29, 20) & 0xFFFFFF);

        // Everything after the header line is the matrix, one row per line with cells split by
        // single spaces, and it must be segments by segments.
        String[] lines = printed.toString().split("neighborhood matrix:\n")[1].trim().split("\n");
        assertEquals(segments, lines.length);
        int[][] m = new int[segments][];
        for (int i = 0; i < segments; i++) {
            String[] cells = lines[i].trim().split(" ");
            assertEquals(segments, cells.length);
            m[i] = new int[segments];
            for (int j = 0; j < segments; j++) m[i][j] = Integer.parseInt(cells[j]);
        }
        // Each segment is marked as its own neighbour, the matrix must be symmetric, and at least
        // one pair of distinct segments must touch.
        int neighbours = 0;
        for (int i = 0; i < segments; i++) {
            assertEquals(1, m[i][i]);
            for (int j = 0; j < segments; j++) {
                assertEquals(m[i][j], m[j][i]);
                if (i != j) neighbours += m[i][j];
            }
        }
        assertTrue(neighbours > 0);
    }

    @Test
    void aMissingLabelImageIsReportedAndNoSegmentIsCut(@TempDir Path dir) throws Exception {
        File jpg = dir.resolve("one.jpg").toFile();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // a segmenter that prints its component count but writes no label image
        Field path = LIFEProperties.class.getDeclaredField("EGBIS_SEGMENT_PATH");
        path.setAccessible(true);
        String segmenter = LIFEProperties.getEGBIS_SEGMENT_PATH();
        // This value is shell syntax: it prints lines ending in a component count and exits with
        // success, but writes no files.
        path.set(null, "printf 'a\\nb\\ngot 2 components\\n'; true");
        try {
            new EGBISHandler().processFile(jpg.getPath());
        } finally {
            path.set(null, segmenter);
        }
        File seg_dir = dir.resolve("one.jpg" + LIFEProperties.getEGBIS_SEGMENTATION_SUBDIR_SUFFIX()).toFile();
        assertFalse(new File(seg_dir, "one.jpg_seg_0.png").exists());
    }

    @Test
    void neighboursTouchAlongAnEdgeNotAcrossAGap() {
        EGBISHandler handler = new EGBISHandler();
        // a covers columns 0 to 2, b 3 to 5 and c 7 to 9, so a touches b but lies several columns
        // from c.
        BufferedImage a = segment(0, 3), b = segment(3, 6), c = segment(7, 10);
        assertTrue(handler.isNeighbors(a, b));
        assertFalse(handler.isNeighbors(a, c));
        // The unset pixels are 0xFFFFFF with a zero alpha byte, which compare equal to 0xFFFFFF;
        // pixel (2,5) has such a pixel in column 3 beside it, while every neighbour of (1,5) is a
        // set pixel of a.
        assertTrue(handler.hasANeighborhoodPixelEqualTo(a, 2, 5, 0xFFFFFF));
        assertFalse(handler.hasANeighborhoodPixelEqualTo(a, 1, 5, 0xFFFFFF));
    }

    /** A segment image as runSegmentation makes it: columns from..to-1 set, the rest white. */
    private static BufferedImage segment(int from, int to) {
        BufferedImage bi = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                bi.setRGB(x, y, x >= from && x < to ? 0xFF000000 : 0xFFFFFF);
        return bi;
    }
}
