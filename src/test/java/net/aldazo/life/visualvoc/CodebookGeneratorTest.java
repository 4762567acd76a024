/*
 * Builds a 30-line CSV dump of 128-value descriptors in two well-separated groups and checks
 * CodebookGenerator with two clusters: the centroids process prints, how the loader takes a slice
 * larger than the file or a non-numeric value, and the number of centroid lines parallelProcess
 * appends.
 */
package net.aldazo.life.visualvoc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodebookGeneratorTest {

    /** 30 descriptors: 15 around all-10 and 15 around all-200, alternating. */
    static File dump(Path dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            float base = i % 2 == 0 ? 10 : 200;
            // Value d of line i is base + (i + d) % 3; over the 15 lines of a group each remainder
            // appears 5 times, so every dimension has mean base + 1, that is 11 or 201.
            for (int d = 0; d < 128; d++) sb.append(d == 0 ? "" : ",").append(base + (i + d) % 3);
            sb.append("\n");
        }
        File f = dir.resolve("dump.csv").toFile();
        Files.writeString(f.toPath(), sb.toString());
        return f;
    }

    @Test
    void processPrintsTheCentroidsOfTheDescriptors(@TempDir Path dir) throws Exception {
        CodebookGenerator generator = new CodebookGenerator(dump(dir), dir.resolve("codebook").toFile());
        generator.setNumOfCluster(2);
        generator.setNumOfObservationPerSlice(30);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            generator.process();
        } finally {
            System.setOut(out);
        }
        // Splitting on "centroid " leaves whatever came before plus one piece per centroid, hence
        // 3 pieces for 2 clusters; each piece holds its values between brackets, separated by
        // commas.
        String[] centroids = printed.toString().split("centroid ");
        assertEquals(3, centroids.length);
        for (int i = 1; i <= 2; i++) {
            String[] values = centroids[i].substring(centroids[i].indexOf('[') + 1, centroids[i].indexOf(']')).split(",");
            assertEquals(128, values.length);
            float v = Float.parseFloat(values[0]);
            assertTrue(Math.abs(v - 11) < 1 || Math.abs(v - 201) < 1, "centroid value " + v);
        }
    }

    @Test
    void aDumpShorterThanTheSliceIsClusteredAndAMalformedOneIsRefused(@TempDir Path dir) throws Exception {
        File dump = dump(dir);
        // A slice of 1000 against a 30-line file still loads all 30 observations.
        SIFTKmeansDataLoader loader = new SIFTKmeansDataLoader(dump, 1000);
        loader.loadData();
        assertEquals(30, loader.getNumOfObservation());
        CodebookGenerator generator = new CodebookGenerator(dump, dir.resolve("codebook").toFile());
        generator.setNumOfCluster(2);
        generator.process();

        Files.writeString(dump.toPath(), Files.readString(dump.toPath()).replaceFirst("11", "x"));
        assertThrows(IllegalArgumentException.class, () -> new SIFTKmeansDataLoader(dump, 30).loadData());
    }

    @Test
    void parallelProcessAppendsKCentroidsPerSlice(@TempDir Path dir) throws Exception {
        File codebook = dir.resolve("codebook").toFile();
        // The codebook starts empty because parallelProcess appends to it.
        Files.writeString(codebook.toPath(), "");
        CodebookGenerator generator = new CodebookGenerator(dump(dir), codebook);
        generator.setNumOfCluster(2);
        generator.setNumOfObservationPerSlice(12); // slices of 12, 12 and 6
        generator.parallelProcess();
        List<String> lines = Files.readAllLines(codebook.toPath());
        // Two centroids for each of the three slices give six lines of 128 values.
        assertEquals(6, lines.size());
        for (String line : lines) assertEquals(128, line.split(",").length);
    }
}
