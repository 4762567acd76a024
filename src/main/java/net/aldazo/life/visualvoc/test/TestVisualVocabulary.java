package net.aldazo.life.visualvoc.test;

import java.io.File;
import java.util.ArrayList;

import net.aldazo.life.visualvoc.CodebookGenerator;
import net.aldazo.life.visualvoc.CodewordHistogramWriter;
import net.aldazo.life.visualvoc.SIFTExtractor;
import net.aldazo.life.visualvoc.SVMLightSampleFileWriter;
import net.aldazo.life.visualvoc.dataset.SimpleDataset;
import net.aldazo.life.visualvoc.sift.gui.SIFTedImageViewer;
import net.aldazo.tinker.FileUtils;

/**
 * The visual-vocabulary chain on the .jpg images of a folder tree, given as the argument: SIFT
 * (VLFeat form), stats, descriptor dump, codebook, codeword histograms, SVMlight samples, and a
 * viewer on the first image.
 */
public class TestVisualVocabulary {

    public static void main(String[] args) {
        String dataset_path = args[0];
        String sift_implementation = SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT;
        SimpleDataset dataset = new SimpleDataset(dataset_path);
        // The folder is also the working directory, whose .sift files the dump walks.
        SIFTExtractor extractor = new SIFTExtractor(dataset, dataset_path);
        extractor.setSift_extractor_implementation(sift_implementation);
        extractor.extractAllSIFT();
        extractor.writeStatsForDataset(new File(dataset_path));

        // writeDataInFile keeps an existing dump and parallelProcess appends to the codebook, so a
        // rerun removes both first.
        File data_file = new File(dataset_path, "descriptors.csv");
        File codebook_file = new File(dataset_path, "codebook.csv");
        data_file.delete();
        codebook_file.delete();
        extractor.writeDataInFile(data_file);

        CodebookGenerator generator = new CodebookGenerator(data_file, codebook_file);
        generator.setNumOfCluster(10);
        generator.setMaxNumOfIteration(20);
        generator.setNumOfObservationPerSlice(500);
        generator.parallelProcess();

        dataset.loadSIFTFiles();
        new CodewordHistogramWriter(codebook_file, sift_implementation).parallelCvHistogrammer(dataset.getSIFTFiles());

        dataset.loadCWHFiles();
        ArrayList<String> cwh_paths = new ArrayList<String>();
        for (File cwh_file : dataset.getCWHFiles()) cwh_paths.add(cwh_file.getPath());
        new SVMLightSampleFileWriter(cwh_paths, new File(dataset_path, "samples.svmlight").getPath()).writeSampleFile();

        // The keypoints are in the coordinates of the .pgm that SIFT ran on, so that is shown.
        File image = dataset.getImageFiles().get(0);
        new SIFTedImageViewer(new File(FileUtils.changeExtension(image.getPath(), ".pgm")),
                new File(FileUtils.changeExtension(image.getPath(), ".sift")), sift_implementation);
    }
}
