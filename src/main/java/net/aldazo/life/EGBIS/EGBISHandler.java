/*
 * Segments each queued image with an external program and builds per-segment images and an
 * adjacency matrix from the result. processFile drives one SegmentedImage through a fixed order:
 * runConvertion writes a PPM copy, runSegmentation runs the segmenter on it, reads back its label
 * image and cuts one image per label colour, computeNeighborhoodMatrix tests every pair of cut
 * images for touching pixels, and printNeighborhoodMatrix writes the matrix to stdout. Each step
 * reads and writes the shared SegmentedImage and relies on fields set by the step before it.
 */
package net.aldazo.life.EGBIS;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sourceforge.jiu.codecs.CodecMode;
import net.sourceforge.jiu.codecs.PNMCodec;
import net.sourceforge.jiu.codecs.UnsupportedCodecModeException;
import net.sourceforge.jiu.data.MemoryRGB24Image;
import net.sourceforge.jiu.data.PixelImage;
import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.OperationFailedException;
import net.aldazo.life.LIFEProperties;
import net.aldazo.tinker.ImageUtils;
import net.aldazo.tinker.SystemCommandHandler3;

public class EGBISHandler {

	/**
	 * Canonical paths queued by addFile, in insertion order; duplicates are kept and processed
	 * once per entry.
	 */
	private ArrayList<String> files_list;

	public ArrayList<String> getFilesList() {
		return files_list;
	}

	/**
	 * Stores the canonical form of the path; if resolving it throws IOException the stack trace is
	 * printed and nothing is added.
	 */
	public void addFile(String filepath) {
		File f = new File(filepath);
		try {
			files_list.add(f.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public EGBISHandler() {
		files_list = new ArrayList<String>();
	}

	public void processFilesList() {
		for (String image_path : files_list) {
			processFile(image_path);
		}
	}

	/**
	 * If runSegmentation returns early the matrix steps still run. A failed count parse leaves the
	 * count at 0 and prints an empty matrix, while a failed label load keeps the parsed count and
	 * prints an identity matrix because no segments were cut.
	 */
	public void processFile(String image_path) {
		SegmentedImage segmented_image = new SegmentedImage(image_path);
		runConvertion(segmented_image);
		runSegmentation(segmented_image);
		computeNeighborhoodMatrix(segmented_image);
		printNeighborhoodMatrix(segmented_image);
		System.gc();
	}

	/**
	 * The PPM is named after the full source file name, so photo.jpg becomes photo.jpg.ppm in the
	 * segmentation directory; runSegmentation reads this path back from image_ppm_file, so this
	 * call must come first.
	 */
	public String runConvertion(SegmentedImage segmented_image) {
		String src = segmented_image.getImage_file().getPath();
		String dest = segmented_image.getSegmentation_dir() + File.separator
				+ segmented_image.getImage_file().getName() + ".ppm";
		ImageUtils.ImageMagick_convertImage(src, dest);
		segmented_image.setImage_ppm_file(new File(dest));
		return dest;
	}

	public void runSegmentation(SegmentedImage segmented_image) {
		// segmentation
		segmented_image.setImage_blobbed_file(new File(segmented_image.getSegmentation_dir().getPath()
				+ File.separator
				+ segmented_image.getImage_file().getName()
				+ " .blobbed.ppm"
				));

		SystemCommandHandler3 sch3 = new SystemCommandHandler3();

		// Executable, sigma, k and min come from the configuration, followed by the quoted input
		// PPM and output paths, all joined by single spaces.
		StringBuffer command = new StringBuffer();
		command.append(LIFEProperties.getEGBIS_SEGMENT_PATH() + " "); // executable
		command.append(LIFEProperties.getEGBIS_PARAMETER_SIGMA() + " "); // sigma
		command.append(LIFEProperties.getEGBIS_PARAMETER_K() + " "); // k
		command.append(LIFEProperties.getEGBIS_PARAMETER_MIN() + " "); // min
		command.append(quoteArgument(segmented_image.getImage_ppm_file().getPath()) + " "); // src.image_ppm
		command.append(quoteArgument(segmented_image.getImage_blobbed_file().getPath()));  // dest.out

		sch3.exec(new String[] { command.toString() });
		System.out.println(sch3.getStdErr());
		PixelImage pi = null;
		try {
			// The component count is the second space-separated token on the third stdout line. A
			// line "x 42 y" gives 42. If that line or number is missing, or the label image can't be
			// loaded below, the method prints a message and returns before any segment is built.
			segmented_image.setNb_components(Integer.parseInt(sch3.getStdOut().toString().split("\n")[2].split(" ")[1]));
		} catch (Exception e) {
			System.out.println("there is an error while segmenting " + segmented_image.getImage_file().getPath());
			return;
		}

		// load segmentation
		PNMCodec codec = new PNMCodec();
		// Any codec exception is printed and leaves pi null; the finally block closes the codec on
		// every path.
		try {
			codec.setFile(segmented_image.getImage_blobbed_file().getPath(), CodecMode.LOAD);
			codec.process();
			pi = codec.getImage();
		} catch (UnsupportedCodecModeException e) {
			e.printStackTrace();
		} catch (MissingParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OperationFailedException e) {
			e.printStackTrace();
		} finally {
			codec.close();
		}
		// A label image that could not be loaded is reported like a failed segmentation.
		if (pi == null) {
			System.out.println("there is an error while loading " + segmented_image.getImage_blobbed_file().getPath());
			return;
		}
		// The cast expects a 24-bit RGB image, and the loops below read it with the source image's
		// width and height, so the label image must have those dimensions.
		MemoryRGB24Image mi = (MemoryRGB24Image) pi;
		// get blobbed colors with a hist
		segmented_image.setImage_blobbed_data(new BufferedImage(segmented_image.getWidth(), segmented_image.getHeight(), BufferedImage.TYPE_INT_RGB));
		for (int i=0 ; i<segmented_image.getWidth() ; i++) {
			for (int j=0 ; j<segmented_image.getHeight() ; j++) {
				int r = mi.getSample(0, i, j);
				r = r << 16;
				int g = mi.getSample(1, i, j);
				g = g << 8;
				int b = mi.getSample(2, i, j);
				// Packs the samples with full alpha, as getRGB reports for a TYPE_INT_RGB image;
				// samples 10, 20, 30 give 0xFF0A141E. The same value is both the map key and the
				// stored pixel, so the comparison when cutting segments matches exactly.
				int rgb = 0xFF << 24 | r | g | b;
				Integer count = segmented_image.getRgb_counter().get(rgb);
				if (count == null) {
					segmented_image.getRgb_counter().put(rgb, 1);
				} else {
					segmented_image.getRgb_counter().put(rgb, count + 1 );
				}
				
				// copy the pixel in another image
				segmented_image.getImage_blobbed_data().setRGB(i, j, rgb);
			}
		}
		
		//cut them + write them
		BufferedImage segment;
		int segment_number = 0;
		// One segment is cut per distinct label colour; the map's key order is unspecified, so the
		// _seg_ file numbers and list positions, which the matrix indices use, follow that order
		// rather than any label order.
		for (Integer i : segmented_image.getRgb_counter().keySet()) {
			segment = new BufferedImage(segmented_image.getWidth(), segmented_image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int j=0 ; j<segmented_image.getWidth() ; j++) {for (int k=0 ; k<segmented_image.getHeight() ; k++) {
					if (segmented_image.getImage_blobbed_data().getRGB(j,k) == i) {
						segment.setRGB(j, k, segmented_image.getImage_data().getRGB(j,k)); // TODO set them to a black value corresponding to a number of each color/segment.
					} else {
						// Background is stored as 0xFFFFFF with zero alpha, while copied source
						// pixels keep the alpha getRGB reports, so an opaque white source pixel
						// (0xFFFFFFFF) still differs from the background in later tests.
						segment.setRGB(j, k, 0xFFFFFF); // 0xFFFFFF = white
					}
				}
			}
			segmented_image.getSegments().add(segment);
			ImageUtils.writeBufferedImage(segment, segmented_image.getSegmentation_dir() + File.separator + segmented_image.getImage_file().getName() + "_seg_"+ (segment_number++) + ".png");
		}
		computeSegmentedImage(segmented_image);
	}
	
	
	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'', the POSIX shell
	 * form; it's becomes 'it'\''s'.
	 */
	private static String quoteArgument(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	// segmented image
	public void computeSegmentedImage(SegmentedImage segmented_image) {
		// Starts from a copy of the source image, then paints each segment pixel that has a
		// background pixel among its eight neighbours in 0xFFF602, outlining every segment; pixels
		// whose neighbours all belong to the segment keep their source colour.
		segmented_image.setImage_segmented_data(new BufferedImage(segmented_image.getWidth(), segmented_image.getHeight(), BufferedImage.TYPE_INT_RGB));
		for (int x=0 ; x<segmented_image.getWidth() ; x++) {
			for (int y=0 ; y<segmented_image.getHeight() ; y++) {
				segmented_image.getImage_segmented_data().setRGB(x, y, segmented_image.getImage_data().getRGB(x, y));
			}
		}
		for (int i=0 ; i<segmented_image.getSegments().size() ; i++) {
			for (int x=0 ; x<segmented_image.getWidth() ; x++) {
				for (int y=0 ; y<segmented_image.getHeight() ; y++) {
					int pix_value = segmented_image.getSegments().get(i).getRGB(x, y);
					if (pix_value != 0xFFFFFF && hasANeighborhoodPixelEqualTo(segmented_image.getSegments().get(i), x, y, 0xFFFFFF)) {
						segmented_image.getImage_segmented_data().setRGB(x, y, 0xFFF602);
					}
				}
			}
		}
		
		ImageUtils.writeBufferedImage(segmented_image.getImage_segmented_data(), segmented_image.getSegmentation_dir() + File.separator + segmented_image.getImage_file().getName() + ".segmented.png");
		
	}
	
	/**
	 * Checks the eight surrounding pixels, skipping the centre and any position outside the image,
	 * and returns at the first match; for a corner pixel only three neighbours are tested.
	 */
	public boolean hasANeighborhoodPixelEqualTo(BufferedImage bi, int x, int y, int search_value) {
		for (int i=-1 ; i<=1 ; i++) {
			for (int j=-1 ; j<=1 ; j++) {
				if (!(i == 0 && j == 0)) {
					int dx = x+i;
					int dy = y+j;
					if (dx>=0 && dy>=0 && dx < bi.getWidth() && dy < bi.getHeight()) {
						if (bi.getRGB(dx,dy) == search_value) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	// neighborhood matrix
	public void computeNeighborhoodMatrix(SegmentedImage segmented_image) {
		// The matrix starts as identity, sized by the component count parsed from the segmenter's
		// output; the pair loop over the cut segments then fills off-diagonal cells symmetrically.
		segmented_image.setNeighborhood_matrix(new int[segmented_image.getNb_components()][segmented_image.getNb_components()]);
		for (int i=0;i<segmented_image.getNb_components() ; i++) {
			for (int j=0 ; j<segmented_image.getNb_components() ; j++) {
				if (i != j) {
					segmented_image.getNeighborhood_matrix()[i][j] = 0;
				} else {
					segmented_image.getNeighborhood_matrix()[i][j] = 1;
				}
			}
		}
		
		for (int i=0;i<segmented_image.getSegments().size();i++) {
			for (int j=0 ; j<segmented_image.getSegments().size() ; j++) {
				// Pairs already found adjacent through their mirror cell are skipped, so each
				// touching pair is tested once.
				if (segmented_image.getNeighborhood_matrix()[i][j] != 1 && i != j) {
					if (isNeighbors(segmented_image.getSegments().get(i), segmented_image.getSegments().get(j))) {
						segmented_image.getNeighborhood_matrix()[i][j] = 1;
						segmented_image.getNeighborhood_matrix()[j][i] = 1;
					} else {
						segmented_image.getNeighborhood_matrix()[i][j] = 0;
						segmented_image.getNeighborhood_matrix()[j][i] = 0;
					}
				}
			}
		}
	}
	
	public boolean isNeighbors(BufferedImage bi0, BufferedImage bi1) {
		// Returns true as soon as a non-background pixel of bi0 has a non-background pixel of bi1
		// one step left, right, above or below it; contact only across a diagonal does not count.
		int e = 1;
		
		// a non-white pixel of bi0 with a non-white 4-neighbour at distance e in bi1 makes them neighbors
		for (int i=0 ; i<bi0.getWidth() ; i++) {
			for (int j=0 ; j<bi0.getHeight() ; j++) {
				if (bi0.getRGB(i,j) != 0xFFFFFF && 
								((i-e >= 0 && bi1.getRGB(i-e, j) != 0xFFFFFF) ||
								(i+e < bi0.getWidth() && bi1.getRGB(i+e, j) != 0xFFFFFF) || 
								(j-e >= 0 && bi1.getRGB(i, j-e) != 0xFFFFFF) || 
								(j+e < bi0.getHeight() && bi1.getRGB(i, j+e) != 0xFFFFFF)) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Prints one row per line with space-separated cells; row 0 is read only once a row exists, so
	 * an empty matrix prints just the header.
	 */
	public void printNeighborhoodMatrix(SegmentedImage segmented_image) {
		System.out.println("neighborhood matrix:");
		for (int i=0;i<segmented_image.getNeighborhood_matrix().length ; i++) {
			for (int j=0 ; j<segmented_image.getNeighborhood_matrix()[0].length ; j++) {
				System.out.print(segmented_image.getNeighborhood_matrix()[i][j] + " ");
			}
			System.out.println();
		}
	}
	
}
