/*
 * Defines the shared contract for datasets that supply image, SIFT and codeword-histogram file
 * lists. It also holds the three file extensions used to find or derive those files. Subclasses
 * set the default extensions in their constructors, and each getter returns the list built by the
 * last call to its load method.
 */
package net.aldazo.life.visualvoc.dataset;

import java.io.File;
import java.util.ArrayList;

public abstract class VisualVocableDataset {
	/**
	 * Extensions include the leading dot, because subclasses both test names with endsWith and
	 * append the extension directly after stripping the old one.
	 */
	public static final String DEFAULT_SIFT_FILE_EXTENSION = ".sift";
	public static final String DEFAULT_IMAGE_FILE_EXTENSION = ".jpg";
	public static final String DEFAULT_CWH_FILE_EXTENSION = ".cwh";
	private String image_file_extension; 
	private String sift_file_extension;
	private String cwh_file_extension;
	
	abstract public void loadSIFTFiles();
	abstract public void loadImageFiles();
	abstract public void loadCWHFiles();
	abstract public ArrayList<File> getSIFTFiles();
	abstract public ArrayList<File> getImageFiles();
	abstract public ArrayList<File> getCWHFiles();
	abstract public void verifyData(String extension);
	
	public String getImage_file_extension() {
		return image_file_extension;
	}
	
	public void setImage_file_extension(String imageFileExtension) {
		image_file_extension = imageFileExtension;
	}
	
	public String getSift_file_extension() {
		return sift_file_extension;
	}
	
	public void setSift_file_extension(String siftFileExtension) {
		sift_file_extension = siftFileExtension;
	}
	
	public String getCwh_file_extension() {
		return cwh_file_extension;
	}
	
	public void setCwh_file_extension(String cwhFileExtension) {
		cwh_file_extension = cwhFileExtension;
	}
}
