/*
 * Holds one source image and every artefact derived from it during segmentation. The constructor
 * creates the output directory and loads the source image; the remaining fields start empty or
 * null and are filled through the setters by the segmentation steps, which read earlier results
 * back through the getters.
 */
package net.aldazo.life.EGBIS;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.aldazo.life.LIFEProperties;
import net.aldazo.tinker.ImageUtils;

public class SegmentedImage {

	private File image_file;
	/**
	 * Loaded once in the constructor, where width and height are copied from it; setImage_data
	 * does not update them.
	 */
	private BufferedImage image_data;	

	private int width;
	private int height;
	
	/**
	 * Directory named after the source file name plus the configured suffix, inside the source's
	 * parent directory; every output file is written into it.
	 */
	private File segmentation_dir;
	private File image_ppm_file;
	private File image_blobbed_file;
	private BufferedImage image_blobbed_data;
	private File image_segmented_file;
	private BufferedImage image_segmented_data;
	
	/**
	 * One full-size image per label colour; its index order is the row and column order of the
	 * neighborhood matrix.
	 */
	private ArrayList<BufferedImage> segments;
	private int nb_components;
	private int[][] neighborhood_matrix;
	/**
	 * Pixel count per packed ARGB label colour in the label image; its keys decide how many
	 * segments are cut.
	 */
	private HashMap<Integer, Integer> rgb_counter;
	
	public SegmentedImage(String image_path) {
		image_file = new File(image_path);
		// new dir - make sure it is created
		segmentation_dir = new File(image_file.getParent() + File.separator + image_file.getName() + LIFEProperties.getEGBIS_SEGMENTATION_SUBDIR_SUFFIX());
		// mkdirs also creates missing parents; its boolean result is ignored, so an existing
		// directory is simply reused.
		segmentation_dir.mkdirs();
		
		rgb_counter = new HashMap<Integer, Integer>();
		// load the original image.
		image_data = ImageUtils.loadImage(image_path);
		width = image_data.getWidth();
		height = image_data.getHeight();
		
		// initiate segments
		segments = new ArrayList<BufferedImage>();

	}
	
	public File getImage_file() {
		return image_file;
	}
	
	public BufferedImage getImage_data() {
		return image_data;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public File getSegmentation_dir() {
		return segmentation_dir;
	}
	
	public File getImage_ppm_file() {
		return image_ppm_file;
	}
	
	public File getImage_blobbed_file() {
		return image_blobbed_file;
	}
	
	public BufferedImage getImage_blobbed_data() {
		return image_blobbed_data;
	}
	
	public BufferedImage getImage_segmented_data() {
		return image_segmented_data;
	}
	
	/**
	 * Returns the live list, not a copy, so segments are added to it in place.
	 */
	public ArrayList<BufferedImage> getSegments() {
		return segments;
	}
	
	public int getNb_components() {
		return nb_components;
	}
	
	public int[][] getNeighborhood_matrix() {
		return neighborhood_matrix;
	}
	
	/**
	 * Returns the live map, so pixel counts are updated in place.
	 */
	public HashMap<Integer, Integer> getRgb_counter() {
		return rgb_counter;
	}
	
	public void setImage_file(File image_file) {
		this.image_file = image_file;
	}
	
	public void setImage_data(BufferedImage image_data) {
		this.image_data = image_data;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setSegmentation_dir(File segmentation_dir) {
		this.segmentation_dir = segmentation_dir;
	}
	
	public void setImage_ppm_file(File image_ppm_file) {
		this.image_ppm_file = image_ppm_file;
	}
	
	public void setImage_blobbed_file(File image_blobbed_file) {
		this.image_blobbed_file = image_blobbed_file;
	}
	
	public void setImage_blobbed_data(BufferedImage image_blobbed_data) {
		this.image_blobbed_data = image_blobbed_data;
	}
	
	public void setImage_segmented_data(BufferedImage image_segmented_data) {
		this.image_segmented_data = image_segmented_data;
	}
	
	public void setSegments(ArrayList<BufferedImage> segments) {
		this.segments = segments;
	}
	
	public void setNb_components(int nb_components) {
		this.nb_components = nb_components;
	}
	
	public void setNeighborhood_matrix(int[][] neighborhood_matrix) {
		this.neighborhood_matrix = neighborhood_matrix;
	}
	
	public void setRgb_counter(HashMap<Integer, Integer> rgb_counter) {
		this.rgb_counter = rgb_counter;
	}

	public File getImage_segmented_file() {
		return image_segmented_file;
	}

	public void setImage_segmented_file(File image_segmented_file) {
		this.image_segmented_file = image_segmented_file;
	}
	
}
