/*
 * Describes a dataset by a text file that lists one image path per line, and derives each image's
 * SIFT and codeword-histogram paths from that same line by swapping its extension. Each load
 * method rereads the list file from the start. So the image, SIFT and histogram lists come out in
 * the same line order, and entry i of each refers to the same image. The getters return null until
 * the matching load method has run.
 */
package net.aldazo.life.visualvoc.dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import net.aldazo.tinker.FileUtils;

public class AbsoluteFilepathListDataset extends VisualVocableDataset {
	private String absolute_filepath_list_path;
	private File absolute_filepath_list_file;
	private ArrayList<File> image_file_list;
	private ArrayList<File> sift_file_list;
	private ArrayList<File> cwh_file_list;
	
	public AbsoluteFilepathListDataset(String absolute_filepath_list_path) {
		this.absolute_filepath_list_path = absolute_filepath_list_path;
		this.absolute_filepath_list_file = new File(absolute_filepath_list_path);
		setImage_file_extension(DEFAULT_IMAGE_FILE_EXTENSION);
		setSift_file_extension(DEFAULT_SIFT_FILE_EXTENSION);
		setCwh_file_extension(DEFAULT_CWH_FILE_EXTENSION);
	}
	
	public String getAbsoluteFilepathListPath() {
		return absolute_filepath_list_path;
	}
	
	public File getAbsoluteFilepathListFile() {
		return absolute_filepath_list_file;
	}

	public void loadImageFiles() {
		image_file_list = new ArrayList<File>();
		
		try {
			FileReader fr = new FileReader(absolute_filepath_list_file);
			BufferedReader br = new BufferedReader(fr);
			
			String image_filepath;
			// Every line, blank ones included, becomes an entry; paths are taken as written
			// without checking that they exist.
			while ((image_filepath = br.readLine()) != null) {
				image_file_list.add(new File(image_filepath));
			}
			
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<File> getImageFiles() {
		return image_file_list;
	}

	public void loadSIFTFiles() {
		sift_file_list = new ArrayList<File>();
		
		try {
			FileReader fr = new FileReader(absolute_filepath_list_file);
			BufferedReader br = new BufferedReader(fr);
			
			String image_filepath;
			while ((image_filepath = br.readLine()) != null) {
				// Everything from the last '.' onward is replaced, so with the default extension
				// "/data/set/img01.jpg" becomes "/data/set/img01.sift". The SIFT file itself is
				// not checked for existence.
				String sift_filepath = image_filepath.substring(0, image_filepath.lastIndexOf(".")) + getSift_file_extension();
				sift_file_list.add(new File(sift_filepath));
			}
			
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<File> getSIFTFiles() {
		return sift_file_list;
	}

	@Override
	public void loadCWHFiles() {
		cwh_file_list = new ArrayList<File>();
		
		try {
			FileReader fr = new FileReader(absolute_filepath_list_file);
			BufferedReader br = new BufferedReader(fr);
			
			String image_filepath;
			while ((image_filepath = br.readLine()) != null) {
				// The same derivation as for SIFT files, giving "/data/set/img01.cwh" for the
				// example path.
				String cwh_filepath = image_filepath.substring(0, image_filepath.lastIndexOf(".")) + getCwh_file_extension();
				cwh_file_list.add(new File(cwh_filepath));
			}
			
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<File> getCWHFiles() {
		return cwh_file_list;
	}

	/**
	 * Loads the image list on first use. It then checks that each image has a sibling file, named
	 * by FileUtils.changeExtension with the given extension. The first image that lacks one is
	 * printed and ends the process with status 1.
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
