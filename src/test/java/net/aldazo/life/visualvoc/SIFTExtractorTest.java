/*
 * Exercises SIFTExtractor end to end on small JPEGs of random coloured ovals written into a JUnit
 * temporary folder. The first test runs a dataset with one subfolder per class through both SIFT
 * formats and reads the results back with RobHess and VLFEAT. It then checks the per-class .desc
 * statistics and the CSV descriptor dump, both built from the last extraction. The second test
 * checks that a dataset listed by absolute paths finds the image, .sift and .cwh files side by
 * side.
 */
package net.aldazo.life.visualvoc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.aldazo.life.visualvoc.dataset.AbsoluteFilepathListDataset;
import net.aldazo.life.visualvoc.dataset.SimpleDataset;
import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.VLFEAT;
import net.aldazo.tinker.ImageUtils;

class SIFTExtractorTest {

    /**
     * The seeded Random makes every call with the same seed write the same picture, and the ovals
     * give the extractors edges to find keypoints on; mkdirs lets a class subfolder be made on
     * first use.
     */
    static File photo(File dir, String name, int w, int h, long seed) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random random = new Random(seed);
        for (int i = 0; i < 40; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.fillOval(random.nextInt(w), random.nextInt(h), 10 + random.nextInt(60), 10 + random.nextInt(60));
        }
        dir.mkdirs();
        File f = new File(dir, name);
        ImageIO.write(image, "jpg", f);
        return f;
    }

    @Test
    void extractsStatsAndDumpsSIFTOfASimpleDatasetInBothFormats(@TempDir Path root) throws Exception {
        File dataset_dir = root.resolve("set").toFile();
        File big = photo(new File(dataset_dir, "a"), "big.jpg", 600, 300, 1);
        File small = photo(new File(dataset_dir, "b"), "small.jpg", 200, 150, 2);
        File work = root.toFile();

        SIFTExtractor extractor = new SIFTExtractor(new SimpleDataset(dataset_dir.getPath()), work.getPath());
        // The properties file in the work folder is read only after this call, because the setter
        // is expected to rewrite it; for Rob Hess the stored parameters are -x -o.
        extractor.setSift_extractor_implementation(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS);
        Properties properties = new Properties();
        properties.load(new FileInputStream(new File(work, SIFTExtractor.PROPERTIES_FILENAME)));
        assertEquals("-x -o", properties.getProperty(SIFTExtractor.PROPERTIES_SIFT_EXTRACTOR_PARAMETERS));
        extractor.extractAllSIFT();
        // The .pgm is written beside each image: the 600x300 picture is expected at 400x200, while
        // the 200x150 one keeps its size.
        assertEquals(new Dimension(400, 200), ImageUtils.getImageSize(new File(big.getParent(), "big.pgm").getPath()));
        assertEquals(new Dimension(200, 150), ImageUtils.getImageSize(new File(small.getParent(), "small.pgm").getPath()));
        int big_count = new RobHess(new File(big.getParent(), "big.sift")).getNumberOfSIFT();
        assertTrue(big_count > 0);

        // A second run with VLFEAT overwrites each .sift, and the frame check shows that keypoint
        // coordinates are in the 400x200 .pgm's pixels, not the 600x300 JPEG's.
        extractor.setSift_extractor_implementation(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT);
        extractor.extractAllSIFT();
        VLFEAT big_sift = new VLFEAT(new File(big.getParent(), "big.sift"));
        VLFEAT small_sift = new VLFEAT(new File(small.getParent(), "small.sift"));
        assertTrue(big_sift.getNumberOfSIFT() > 0 && small_sift.getNumberOfSIFT() > 0);
        for (double[] frame : big_sift.getFrames()) assertTrue(frame[0] < 400 && frame[1] < 200);
        int total = big_sift.getNumberOfSIFT() + small_sift.getNumberOfSIFT();

        // set.desc holds one name,count line per class subfolder, in no fixed order, then the
        // grand total; each class also gets its own .desc with a line per .sift file.
        extractor.writeStatsForDataset(dataset_dir);
        List<String> stats = Files.readAllLines(new File(dataset_dir, "set.desc").toPath());
        assertEquals(3, stats.size());
        assertTrue(stats.containsAll(List.of("a," + big_sift.getNumberOfSIFT(), "b," + small_sift.getNumberOfSIFT())));
        assertEquals("" + total, stats.get(2));
        assertTrue(Files.readAllLines(new File(dataset_dir, "a.desc").toPath()).contains("big.sift," + big_sift.getNumberOfSIFT()));

        // The dump has one line per descriptor of the VLFEAT run, each of 128 comma-separated
        // values.
        File dump = new File(work, "dump.csv");
        extractor.writeDataInFile(dump);
        List<String> lines = Files.readAllLines(dump.toPath());
        assertEquals(total, lines.size());
        assertEquals(128, lines.get(0).split(",").length);
        extractor.writeDataInFile(dump); // an existing dump is left as it is
        assertEquals(total, Files.readAllLines(dump.toPath()).size());
    }

    @Test
    void aFilepathListDatasetLinesUpImagesSIFTAndHistograms(@TempDir Path root) throws Exception {
        File image = photo(root.toFile(), "one.jpg", 120, 100, 3);
        File list = root.resolve("list.txt").toFile();
        Files.writeString(list.toPath(), image.getPath() + "\n");
        AbsoluteFilepathListDataset dataset = new AbsoluteFilepathListDataset(list.getPath());
        new SIFTExtractor(dataset, root.toString()).extractAllSIFT();
        dataset.loadSIFTFiles();
        dataset.loadCWHFiles();
        assertEquals(image, dataset.getImageFiles().get(0));
        assertEquals(new File(root.toFile(), "one.cwh"), dataset.getCWHFiles().get(0));
        assertTrue(new VLFEAT(dataset.getSIFTFiles().get(0)).getNumberOfSIFT() > 0);
    }
}
