/*
 * Builds a four-line codebook and SIFT files in VLFeat and Rob Hess form, then checks the codeword
 * histogram files CodewordHistogramWriter makes in the JVM, one file at a time and in parallel,
 * and through the external histogrammer, whose output is read back with CWHFile. One test blocks
 * an output path to check that a failing file does not stop the rest.
 */
package net.aldazo.life.visualvoc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.SIFTSet;
import net.aldazo.life.visualvoc.sift.VLFEAT;

class CodewordHistogramWriterTest {

    static double[] filled(double v) {
        double[] d = new double[128];
        Arrays.fill(d, v);
        return d;
    }

    /** Codewords 0, 1 and 2 are all-0, all-100 and all-200 (200 twice: the duplicate keeps id 3 unused). */
    static File codebook(Path dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (double v : new double[] {0, 100, 200, 200}) {
            // Arrays.toString gives a bracketed list with ", " between values; removing brackets
            // and spaces leaves a plain comma-separated line.
            String line = Arrays.toString(filled(v)).replaceAll("[\\[\\] ]", "");
            sb.append(line).append("\n");
        }
        File f = dir.resolve("codebook").toFile();
        Files.writeString(f.toPath(), sb.toString());
        return f;
    }

    /** Descriptors near codewords 1, 0, 1, 2. */
    static File sift(Path dir, String name, SIFTSet set) {
        // 90 and 110 lie nearest the all-100 codeword 1, 3 nearest codeword 0 and 199 nearest
        // codeword 2, so codeword 1 gets descriptors 0 and 2.
        double[] values = {90, 3, 110, 199};
        // Every descriptor gets the same first array; only the 128 values differ.
        for (double v : values) set.addSIFT(new double[] {1, 2, 1, 0}, filled(v));
        File f = dir.resolve(name).toFile();
        set.writeSIFTFile(f);
        return f;
    }

    static List<String> sorted(File cwh) throws Exception {
        List<String> lines = new ArrayList<String>(Files.readAllLines(cwh.toPath()));
        // Sorting makes the comparison independent of the order in which the writer emits lines.
        lines.sort(null);
        return lines;
    }

    @Test
    void histogramsInTheJvmListTheDescriptorsOfEachCodeword(@TempDir Path dir) throws Exception {
        CodewordHistogramWriter writer = new CodewordHistogramWriter(codebook(dir), SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT);
        writer.loadCodebook();
        File v = sift(dir, "v.sift", new VLFEAT());
        writer.writeCodewordHistogramRepresentation(v);
        // "1,2,0,2" reads as codeword 1, two descriptors, indexes 0 and 2; this writer lists the
        // indexes without a second value.
        assertEquals(Arrays.asList("0,1,1", "1,2,0,2", "2,1,3"), sorted(dir.resolve("v.cwh").toFile()));

        File r = sift(dir, "r.sift", new RobHess());
        writer.setSift_extractor_implementation(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS);
        // The same writer, switched to the Rob Hess form, must give the same lines in parallel
        // mode, in r.cwh beside r.sift.
        writer.parallelWriteCodewordHistogramRepresentation(new ArrayList<File>(Arrays.asList(r)));
        assertEquals(Arrays.asList("0,1,1", "1,2,0,2", "2,1,3"), sorted(dir.resolve("r.cwh").toFile()));
    }

    @Test
    void aHistogramThatCannotBeWrittenDoesNotStopTheOthers(@TempDir Path dir) throws Exception {
        CodewordHistogramWriter writer = new CodewordHistogramWriter(codebook(dir), SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT);
        writer.loadCodebook();
        File blocked = sift(dir, "blocked.sift", new VLFEAT());
        // A directory named blocked.cwh sits where that output file would go, so writing it fails
        // while v.cwh must still appear.
        Files.createDirectory(dir.resolve("blocked.cwh"));
        File v = sift(dir, "v.sift", new VLFEAT());
        writer.parallelWriteCodewordHistogramRepresentation(new ArrayList<File>(Arrays.asList(blocked, v)));
        assertEquals(Arrays.asList("0,1,1", "1,2,0,2", "2,1,3"), sorted(dir.resolve("v.cwh").toFile()));
    }

    @Test
    void theExternalHistogrammerWritesFilesThatCWHFileReads(@TempDir Path dir) throws Exception {
        File codebook = codebook(dir);
        File v = sift(dir, "v.sift", new VLFEAT());
        File old = dir.resolve("v.cwh").toFile();
        // A stale v.cwh is written first, so finding ids 0, 1 and 2 in it afterwards shows it was
        // replaced.
        Files.writeString(old.toPath(), "9,9\n");
        new CodewordHistogramWriter(codebook, SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT)
                .parallelCvHistogrammer(new ArrayList<File>(Arrays.asList(v)));
        CWHFile cwh = new CWHFile(old.getPath());
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<Integer>(cwh.getHistogram().keySet()));
        assertEquals(2, cwh.getHistogram().get(1));
        assertEquals(2f, cwh.getMapping().get(1).get(1)[0]);
        // The second value is the Euclidean distance: the all-110 descriptor differs from the
        // all-100 codeword by 10 in each of 128 values, giving 10 times sqrt(128), about 113.14.
        assertEquals(10f * (float) Math.sqrt(128), cwh.getMapping().get(1).get(1)[1], 1e-3);

        File r = sift(dir, "r.sift", new RobHess());
        new CodewordHistogramWriter(codebook, SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS).cvHistogrammer(r);
        // The Rob Hess file run through cvHistogrammer must equal the VLFeat one, as CWHFile
        // equality judges it.
        assertEquals(cwh, new CWHFile(dir.resolve("r.cwh").toString()));
    }
}
