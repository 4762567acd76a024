/*
 * Describes a dataset as a directory tree and collects image, SIFT and histogram files by walking
 * it recursively, keeping files whose names end with the configured extension. Each load method
 * walks the tree on its own, so the three lists are gathered independently instead of being
 * derived from one another. The getters return null until the matching load method has run.
 */
package net.aldazo.life.visualvoc.dataset;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.aldazo.tinker.FileUtils;

import org.apache.commons.io.comparator.NameFileComparator;

public class SimpleDataset extends VisualVocableDataset {
	private String dataset_filepath;
	private File dataset_file;
	private ArrayList<File> image_file_list;
	private ArrayList<File> sift_file_list;
	private ArrayList<File> cwh_file_list;
	
	public SimpleDataset(String dataset_filepath) {
		this.dataset_filepath = dataset_filepath;
		this.dataset_file = new File(dataset_filepath);
		setImage_file_extension(DEFAULT_IMAGE_FILE_EXTENSION);
		setSift_file_extension(DEFAULT_SIFT_FILE_EXTENSION);
		setCwh_file_extension(DEFAULT_CWH_FILE_EXTENSION);
	}

	public String getDatasetFilepath() {
		return dataset_filepath;
	}
	
	public File getDatasetFile() {
		return dataset_file;
	}

	public void loadImageFiles() {
		image_file_list = new ArrayList<File>();
		loadImageFilesRec(dataset_file);
	}

	private void loadImageFilesRec(File f) {
		File[] f_children = f.listFiles();
		// Sorting each directory's children case-insensitively by name makes the order repeatable.
		// Directories are entered at their sorted position, so children "B.jpg", "a/" and "c.jpg"
		// give the files under a/ first, then B.jpg, then c.jpg.
		Arrays.sort(f_children, NameFileComparator.NAME_INSENSITIVE_COMPARATOR);	// sort all the files
		
		for (File child : f_children) {
			if (!child.isDirectory()) {
				// The match is a plain case-sensitive suffix test, so with ".jpg" a file named
				// "X.JPG" is not collected.
				if (child.getName().endsWith(getImage_file_extension())) {
					image_file_list.add(child);
				}
			} else {
				loadImageFilesRec(child);
			}
		}
	}

	public ArrayList<File> getImageFiles() {
		return image_file_list;
	}

	public void loadSIFTFiles() {
		sift_file_list = new ArrayList<File>();
		loadSIFTFilesRec(dataset_file);
	}

	private void loadSIFTFilesRec(File f) {
		File[] f_children = f.listFiles();
		Arrays.sort(f_children, NameFileComparator.NAME_INSENSITIVE_COMPARATOR);
		
		for (File child : f_children) {
			if (!child.isDirectory()) {
				if (child.getName().endsWith(getSift_file_extension())) {
					sift_file_list.add(child);
				}
			} else {
				loadSIFTFilesRec(child);
			}
		}
	}

	public ArrayList<File> getSIFTFiles() {
		return sift_file_list;
	}

	public void loadCWHFiles() {
		cwh_file_list = new ArrayList<File>();
		loadCWHFilesRec(dataset_file);	
	}
	
	private void loadCWHFilesRec(File f) {
		File[] f_children = f.listFiles();
		Arrays.sort(f_children, NameFileComparator.NAME_INSENSITIVE_COMPARATOR);
		
		for (File child : f_children) {
			if (!child.isDirectory()) {
				if (child.getName().endsWith(getCwh_file_extension())) {
					cwh_file_list.add(child);
				}
			} else {
				loadCWHFilesRec(child);
			}
		}
	}

	@Override
	public ArrayList<File> getCWHFiles() {
		return cwh_file_list;
	}
	
	/**
	 * Loads the images if needed. It then stops the process with status 1 at the first image whose
	 * sibling file with the given extension is missing.
	 */
	public void verifyData(String extension) {
		if (image_file_list == null) {
			loadImageFiles();
		}
		
		for (File image_file : image_file_list) {
			try {
				String image_name = image_file.getName();
				String sift_name = FileUtils.changeExtension(image_name, extension);
				File sift_file = new File(image_file.getParent() + File.separator + sift_name);
				if (!sift_file.exists()) {
					System.out.println(image_file.getCanonicalPath() + " has no associated " + extension + " file.");
					System.exit(1);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
}
