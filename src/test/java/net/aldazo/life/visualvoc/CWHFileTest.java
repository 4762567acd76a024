/*
 * Writes small codeword-histogram text files and checks CWHFile's parsing, pruning, rewriting and
 * equality, and the SVMlight lines the sample and training writers build from such files.
 */
package net.aldazo.life.visualvoc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CWHFileTest {

    static String cwh(Path dir, String name, String content) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.writeString(f.toPath(), content);
        return f.getPath();
    }

    @Test
    void readsPrunesAndRewrites(@TempDir Path dir) throws Exception {
        // Each line is a codeword id, a count, then a:b pairs; codeword 3 has count 2 with pairs
        // 0:1.5 and 4:9.0, and the keys come back sorted, 0 before 3.
        CWHFile cwh = new CWHFile(cwh(dir, "a.cwh", "3,2,0:1.5,4:9.0\n0,1,2:4.0\n"));
        assertEquals(Arrays.asList(0, 3), new ArrayList<Integer>(cwh.getHistogram().keySet()));
        assertEquals(2, cwh.getHistogram().get(3));
        assertArrayEquals(new Float[] {4f, 9f}, cwh.getMapping().get(3).get(1));

        // A bound of 4.0 drops the pair 4:9.0 of codeword 3, whose second value exceeds it, and
        // lowers that count to 1.
        cwh.pruneTooFarFrom(4.0f);
        assertEquals(1, cwh.getHistogram().get(3));
        assertEquals(1, cwh.getHistogram().get(0)); // a distance equal to the bound is kept

        String rewritten = dir.resolve("b.cwh").toString();
        cwh.rewrite(rewritten);
        assertEquals("0,1,2:4.0\n3,1,0:1.5\n", Files.readString(Path.of(rewritten)));
        assertEquals(cwh, new CWHFile(rewritten));
        // The two files differ only in 1.5 against 2.5, so equality compares the pair values too.
        assertNotEquals(cwh, new CWHFile(cwh(dir, "c.cwh", "0,1,2:4.0\n3,1,0:2.5\n")));
        assertNotEquals(cwh, "0,1,2:4.0");
    }

    @Test
    void svmLightLinesShiftCodewordIdsByOne(@TempDir Path dir) throws Exception {
        String a = cwh(dir, "a.cwh", "0,2,0:1.0,1:2.0\n4,1,2:3.0\n");
        String b = cwh(dir, "b.cwh", "2,3,0:1.0,1:1.0,2:1.0\n");
        String samples = dir.resolve("samples").toString();
        new SVMLightSampleFileWriter(new ArrayList<String>(Arrays.asList(a, b)), samples).writeSampleFile();
        // Each line is label 0, then id plus one and count for each codeword, then # and the file
        // name: codeword 0 with count 2 becomes 1:2.
        assertEquals("0 1:2 5:1 #a.cwh\n0 3:3 #b.cwh\n", Files.readString(Path.of(samples)));

        String training = dir.resolve("training").toString();
        new SVMLightTrainingFileWriter(new ArrayList<String>(Arrays.asList(b)), new ArrayList<String>(Arrays.asList(a)), training).writeTrainingFile();
        // The first list is labelled 1 and the second -1, and the positives are written first.
        assertEquals("1 3:3 #b.cwh\n-1 1:2 5:1 #a.cwh\n", Files.readString(Path.of(training)));
    }
}
