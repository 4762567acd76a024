/*
 * Checks that both SIFT file formats survive a write and a read, and how SIFTSetFilter keeps
 * keypoints by polygon. Every test starts from the same two keypoints, each given as x, y, scale
 * and orientation, with distinct descriptors.
 */
package net.aldazo.life.visualvoc.sift;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Polygon;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SIFTSetTest {

    /**
     * Values are (first + i) mod 256, so descriptor(1) starts 1, 2, 3 and descriptor(7) starts 7,
     * 8, 9, which lets a test tell the two apart.
     */
    static double[] descriptor(int first) {
        double[] d = new double[128];
        for (int i = 0; i < 128; i++) d[i] = (first + i) % 256;
        return d;
    }

    static <S extends SIFTSet> S withTwoKeypoints(S set) {
        set.addSIFT(new double[] {10.5, 20.25, 2.0, 0.5}, descriptor(1));
        set.addSIFT(new double[] {100, 50, 3.5, -1.0}, descriptor(7));
        return set;
    }

    @Test
    void vlfeatFilesRoundTrip(@TempDir Path dir) {
        File f = dir.resolve("v.sift").toFile();
        withTwoKeypoints(new VLFEAT()).writeSIFTFile(f);
        VLFEAT read = new VLFEAT(f);
        assertEquals(2, read.getNumberOfSIFT());
        assertEquals(2, VLFEAT.countSIFT(f));
        assertArrayEquals(new double[] {100, 50, 3.5, -1.0}, read.getFrames().get(1));
        assertArrayEquals(descriptor(7), read.getDescriptors().get(1));
        assertEquals("10.5 20.25 2.0 0.5", read.frameToString(0, " "));
        String d = read.descriptorToString(0, ",");
        // Values are printed as doubles, hence 1.0 rather than 1.
        assertTrue(d.startsWith("1.0,2.0,3.0,"));
        assertEquals(128, d.split(",").length);
    }

    @Test
    void robHessFilesKeepXBeforeYAfterARoundTrip(@TempDir Path dir) throws Exception {
        File f = dir.resolve("r.sift").toFile();
        withTwoKeypoints(new RobHess()).writeSIFTFile(f);
        // The file's second line, the first keypoint, stores y before x (20.25 then 10.5), yet the
        // frame read back has x first again.
        assertTrue(java.nio.file.Files.readAllLines(f.toPath()).get(1).startsWith("20.25 10.5 "));
        RobHess read = new RobHess(f);
        assertEquals(2, RobHess.countSIFT(f));
        assertEquals(2, read.getNumberOfSIFT());
        assertArrayEquals(new double[] {10.5, 20.25, 2.0, 0.5}, read.getFrames().get(0));
        assertArrayEquals(descriptor(7), read.getDescriptors().get(1));
    }

    @Test
    void polygonsFilterKeepsKeypointsInsideAnyPolygon() {
        VLFEAT set = withTwoKeypoints(new VLFEAT());
        Polygon around_first = new Polygon(new int[] {0, 20, 20, 0}, new int[] {0, 0, 30, 30}, 4);
        Polygon around_second = new Polygon(new int[] {90, 110, 110, 90}, new int[] {40, 40, 60, 60}, 4);

        SIFTSet kept = SIFTSetFilter.polygonsFilter(set, new ArrayList<Polygon>(Arrays.asList(around_first)));
        assertTrue(kept instanceof VLFEAT);
        assertEquals(1, kept.getNumberOfSIFT());
        // The kept frame is the same array object as in the source set, and the result has the
        // source's class.
        assertSame(set.getFrames().get(0), kept.getFrames().get(0));
        // Listing a polygon twice still keeps each keypoint once, giving 2 rather than 3; an empty
        // list keeps nothing.
        assertEquals(2, SIFTSetFilter.polygonsFilter(set, new ArrayList<Polygon>(Arrays.asList(around_first, around_second, around_first))).getNumberOfSIFT());
        assertEquals(0, SIFTSetFilter.polygonsFilter(set, new ArrayList<Polygon>()).getNumberOfSIFT());

        // scaled by 10, the second keypoint (100,50) is tested at (10,5)
        SIFTSet scaled = SIFTSetFilter.polygonsFilter(set, 0.1, 0.1, new ArrayList<Polygon>(Arrays.asList(around_first)));
        // With factors of 0.1, the first keypoint is tested at (1.05, 2.025) and the second at
        // (10, 5), both inside the 20 by 30 square, while the kept frame still holds x = 100.
        assertEquals(2, scaled.getNumberOfSIFT());
        assertEquals(100, scaled.getFrames().get(1)[0]);
    }
}
