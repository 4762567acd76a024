/*
 * Reads the program's settings once from a properties file and serves them through static getters.
 * The first call to any getter runs init, which loads the file and copies each known key into its
 * own static field; later calls return the cached values. A key absent from the file, or a file
 * that fails to load, makes its getter return null.
 */
package net.aldazo.life;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class LIFEProperties {

	/**
	 * Resolved against the process's working directory, so the program must be started from the
	 * directory that holds config.
	 */
	private static final String config_properties_filename = "./config/LIFE.properties";
	/**
	 * Null until the first getter call; a non-null value is the only sign that init has run.
	 */
	private static Properties prop = null;

	private static String EGBIS_SEGMENT_PATH = null;
	/**
	 * Each PROPERTY_ constant is the file key for the field above it, and its text equals that
	 * field's name.
	 */
	private static String PROPERTY_EGBIS_SEGMENT_PATH = "EGBIS_SEGMENT_PATH";
	
	private static String EGBIS_SEGMENTATION_SUBDIR_SUFFIX = null;
	private static String PROPERTY_EGBIS_SEGMENTATION_SUBDIR_SUFFIX = "EGBIS_SEGMENTATION_SUBDIR_SUFFIX";

	private static String EGBIS_PARAMETER_SIGMA = null;
	private static String PROPERTY_EGBIS_PARAMETER_SIGMA = "EGBIS_PARAMETER_SIGMA";
	
	private static String EGBIS_PARAMETER_K = null;
	private static String PROPERTY_EGBIS_PARAMETER_K = "EGBIS_PARAMETER_K";
	
	private static String EGBIS_PARAMETER_MIN = null;
	private static String PROPERTY_EGBIS_PARAMETER_MIN = "EGBIS_PARAMETER_MIN";
	
	private static String OPENCV_LIB_PATH = null;
	private static String PROPERTY_OPENCV_LIB_PATH = "OPENCV_LIB_PATH";

	private static String CV_HAAR_CLASSIFIER_CASCADE_PATH = null;
	private static String PROPERTY_CV_HAAR_CLASSIFIER_CASCADE_PATH = "CV_HAAR_CLASSIFIER_CASCADE_PATH";
	
	private static String CV_EYE_DETECTOR_PATH = null;
	private static String PROPERTY_CV_EYE_DETECTOR_PATH = "CV_EYE_DETECTOR_PATH";
	
	private static String ROB_HESS_CV_HISTOGRAMMER_PATH = null;
	private static String PROPERTY_ROB_HESS_CV_HISTOGRAMMER_PATH = "ROB_HESS_CV_HISTOGRAMMER_PATH";
	
	private static String VLFEAT_CV_HISTOGRAMMER_PATH = null;
	private static String PROPERTY_VLFEAT_CV_HISTOGRAMMER_PATH = "VLFEAT_CV_HISTOGRAMMER_PATH";
	
	private static String CV_KDTREE_NN_PATH = null;
	private static String PROPERTY_CV_KDTREE_NN_PATH = "CV_KDTREE_NN_PATH";
	
	private static String ROB_HESS_SIFT_PATH = null;
	private static String PROPERTY_ROB_HESS_SIFT_PATH = "ROB_HESS_SIFT_PATH";

	private static String VLFEAT_PATH = null;
	private static String PROPERTY_VLFEAT_PATH = "VLFEAT_PATH";

	private static void init() {
		// prop is assigned before loading, so if the file is missing or unreadable the error is
		// printed, every value below comes out null, and init does not run again on later calls.
		prop = new Properties();
		// try-with-resources closes the stream whether or not load succeeds.
		try (FileInputStream fis = new FileInputStream(config_properties_filename)) {
			prop.load(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		EGBIS_SEGMENT_PATH = prop.getProperty(PROPERTY_EGBIS_SEGMENT_PATH);
		EGBIS_SEGMENTATION_SUBDIR_SUFFIX = prop.getProperty(PROPERTY_EGBIS_SEGMENTATION_SUBDIR_SUFFIX);
		EGBIS_PARAMETER_SIGMA = prop.getProperty(PROPERTY_EGBIS_PARAMETER_SIGMA);
		EGBIS_PARAMETER_K = prop.getProperty(PROPERTY_EGBIS_PARAMETER_K);
		EGBIS_PARAMETER_MIN = prop.getProperty(PROPERTY_EGBIS_PARAMETER_MIN);
		
		CV_HAAR_CLASSIFIER_CASCADE_PATH = prop.getProperty(PROPERTY_CV_HAAR_CLASSIFIER_CASCADE_PATH);
		CV_EYE_DETECTOR_PATH = prop.getProperty(PROPERTY_CV_EYE_DETECTOR_PATH);
		OPENCV_LIB_PATH = prop.getProperty(PROPERTY_OPENCV_LIB_PATH);
		
		ROB_HESS_CV_HISTOGRAMMER_PATH = prop.getProperty(PROPERTY_ROB_HESS_CV_HISTOGRAMMER_PATH);
		VLFEAT_CV_HISTOGRAMMER_PATH = prop.getProperty(PROPERTY_VLFEAT_CV_HISTOGRAMMER_PATH);
		
		CV_KDTREE_NN_PATH = prop.getProperty(PROPERTY_CV_KDTREE_NN_PATH);
		
		ROB_HESS_SIFT_PATH = prop.getProperty(PROPERTY_ROB_HESS_SIFT_PATH);
		VLFEAT_PATH = prop.getProperty(PROPERTY_VLFEAT_PATH);
		
	}

	/**
	 * Every getter repeats the same lazy check before returning its cached field, so any of them
	 * can be the first call.
	 */
	public static String getEGBIS_SEGMENT_PATH() {
		if (prop == null) {
			init();
		}
		return EGBIS_SEGMENT_PATH;
	}
	
	public static String getEGBIS_SEGMENTATION_SUBDIR_SUFFIX() {
		if (prop == null) {
			init();
		}
		return EGBIS_SEGMENTATION_SUBDIR_SUFFIX;
	}
	
	public static String getEGBIS_PARAMETER_SIGMA() {
		if (prop == null) {
			init();
		}
		return EGBIS_PARAMETER_SIGMA;
	}

	public static String getEGBIS_PARAMETER_K() {
		if (prop == null) {
			init();
		}
		return EGBIS_PARAMETER_K;
	}

	public static String getEGBIS_PARAMETER_MIN() {
		if (prop == null) {
			init();
		}
		return EGBIS_PARAMETER_MIN;
	}

	public static String getCV_HAAR_CLASSIFIER_CASCADE_PATH() {
		if (prop == null) {
			init();
		}
		return CV_HAAR_CLASSIFIER_CASCADE_PATH;
	}

	public static String getCV_EYE_DETECTOR_PATH() {
		if (prop == null) {
			init();
		}
		return CV_EYE_DETECTOR_PATH;
	}

	public static String getCV_KDTREE_NN_PATH() {
		if (prop == null) {
			init();
		}
		return CV_KDTREE_NN_PATH;
	}
	
	public static String getROB_HESS_SIFT_PATH() {
		if (prop == null) {
			init();
		}
		return ROB_HESS_SIFT_PATH;
	}

	public static String getVLFEAT_PATH() {
		if (prop == null) {
			init();
		}
		return VLFEAT_PATH;
	}
	
	public static String getOPENCV_LIB_PATH() {
		if (prop == null) {
			init();
		}
		return OPENCV_LIB_PATH;
	}

	public static String getROB_HESS_CV_HISTOGRAMMER_PATH() {
		if (prop == null) {
			init();
		}
		return ROB_HESS_CV_HISTOGRAMMER_PATH;
	}
	
	public static String getVLFEAT_CV_HISTOGRAMMER_PATH() {
		if (prop == null) {
			init();
		}
		return VLFEAT_CV_HISTOGRAMMER_PATH;
	}

	
}
