/*
 * Extracts SIFT descriptors for a dataset's images by running one of two external extractors, then
 * summarises and merges the resulting .sift files. The constructor asks the dataset to load its
 * image list, selects VLFeat, and saves the implementation and its parameter string to a
 * properties file in the working directory. The setter rewrites that file. extractAllSIFT runs
 * extractSIFT on every image in parallel, and each run produces a .pgm and a .sift named after its
 * image. The stats methods walk directories recursively to write .desc count files, and
 * writeDataInFile gathers every descriptor under the working directory into one comma-separated
 * file.
 */
package net.aldazo.life.visualvoc;

import com.davidsoergel.conja.Function;
import com.davidsoergel.conja.Parallel;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import net.aldazo.life.LIFEProperties;
import net.aldazo.life.visualvoc.dataset.VisualVocableDataset;
import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.SIFTSet;
import net.aldazo.life.visualvoc.sift.VLFEAT;
import net.aldazo.tinker.FileUtils;
import net.aldazo.tinker.ImageUtils;
import net.aldazo.tinker.SystemCommandHandler2;

public class SIFTExtractor
{
	private String working_directory_path;
	private File working_directory_file;
	
	/**
	 * Holds the implementation and its parameter string, and the whole set is written out on every
	 * change, replacing the earlier file.
	 */
	private Properties properties;
	public static final String PROPERTIES_FILENAME = "SIFTExtractor.properties";
	public static final String PROPERTIES_SIFT_EXTRACTOR_IMPLEMENTATION = "PROPERTIES_SIFT_EXTRACTOR_IMPLEMENTATION";
	public static final String PROPERTIES_SIFT_EXTRACTOR_PARAMETERS = "PROPERTIES_SIFT_EXTRACTOR_PARAMETERS";
	
	public static final String SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT = "SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT";
	public static final String SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS = "SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS"; 
	private String sift_extractor_implementation;
	
	private String sift_extractor_parameters;
	public static final String VLFEAT_SIFT_PARAM_LEVELS = "--levels 3";
	public static final String VLFEAT_SIFT_PARAM_FIRST_OCTAVE = "--first-octave 0";
	public static final String VLFEAT_SIFT_PARAM_PEAK_THRESH = "--peak-thresh 0";
	public static final String VLFEAT_SIFT_PARAM_EDGE_TRESH = "--edge-thresh 10";
	public static final String VLFEAT_SIFT_PARAM_MAGNIF = "--magnif 3";
	/**
	 * Read from LIFEProperties once, when the class initialises, so later changes to those
	 * properties are not seen here.
	 */
	public static final String VLFEAT_SIFT_COMMAND_PATH = LIFEProperties.getVLFEAT_PATH();
	/**
	 * Joins to --levels 3 --first-octave 0 --peak-thresh 0 --edge-thresh 10 --magnif 3 --output.
	 * extractSIFT places it after the quoted image path, so --output is the command's last token.
	 */
	public static final String VLFEAT_SIFT_PARAMETERS = VLFEAT_SIFT_PARAM_LEVELS + " " + VLFEAT_SIFT_PARAM_FIRST_OCTAVE + " " +
						VLFEAT_SIFT_PARAM_PEAK_THRESH + " " + VLFEAT_SIFT_PARAM_EDGE_TRESH + " " +
						VLFEAT_SIFT_PARAM_MAGNIF + " " + "--output";
	
	public static final String ROB_HESS_SIFT_PARAMETERS = "-x -o";
	public static final String ROB_HESS_SIFT_COMMAND_PATH = LIFEProperties.getROB_HESS_SIFT_PATH();
	
	private VisualVocableDataset dataset;
	private ArrayList<File> image_file_list;
	/**
	 * Bounds in pixels beyond which extractSIFT shrinks the .pgm before extraction.
	 */
	private static final int IMAGE_MAX_WIDTH = 400;
	private static final int IMAGE_MAX_HEIGHT = 400;
	
		
	
	public String getSift_extractor_implementation()
	{
		return sift_extractor_implementation;
	}


	public void setSift_extractor_implementation(String siftExtractorImplementation)
	{
		sift_extractor_implementation = siftExtractorImplementation;
		// An unrecognised value still becomes the implementation and is saved, but the parameter
		// string keeps its previous value.
		if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
		{
			sift_extractor_parameters = VLFEAT_SIFT_PARAMETERS;
		}
		else if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
		{
			sift_extractor_parameters = ROB_HESS_SIFT_PARAMETERS;
		}
		properties.setProperty(PROPERTIES_SIFT_EXTRACTOR_IMPLEMENTATION, sift_extractor_implementation);
		properties.setProperty(PROPERTIES_SIFT_EXTRACTOR_PARAMETERS, sift_extractor_parameters);
		try (FileOutputStream fos = new FileOutputStream(working_directory_path + File.separator + PROPERTIES_FILENAME))
		{
			properties.store(fos, "");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	public SIFTExtractor(VisualVocableDataset dataset, String working_directory_path)
	{
		this.dataset = dataset;
		this.working_directory_path = working_directory_path;
		this.working_directory_file = new File(working_directory_path);
		// The dataset loads its images here, so the list is fixed at construction and images added
		// later are not extracted.
		dataset.loadImageFiles();
		image_file_list = dataset.getImageFiles();

		this.sift_extractor_implementation = SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT;
		this.sift_extractor_parameters = VLFEAT_SIFT_PARAMETERS;
		
		// set the properties
		properties = new Properties();
		properties.setProperty(PROPERTIES_SIFT_EXTRACTOR_IMPLEMENTATION, sift_extractor_implementation);
		properties.setProperty(PROPERTIES_SIFT_EXTRACTOR_PARAMETERS, sift_extractor_parameters);
		try (FileOutputStream fos = new FileOutputStream(working_directory_path + File.separator + PROPERTIES_FILENAME))
		{
			properties.store(fos, "");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	
	public void extractAllSIFT()
	{
		Function<File, Void> extractSIFTFunction = new Function<File, Void>()
		{
			@Override
			public Void apply(File f)
			{
				extractSIFT(f);
				return null;
			}
		};

		// Each task writes files named after its own image, so tasks touch separate files unless
		// two images share a base name. For example, a.jpg and a.png both map to a.pgm and a.sift.
		Parallel.forEach(image_file_list, extractSIFTFunction);
		Parallel.emergencyAbort();
	}
	
	
	public void extractSIFT(File image)
	{
		String image_path = null;
		try
		{
			image_path = image.getCanonicalPath();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		// Only the Rob Hess command receives this path, as the output file after -o.
		String sift_path = FileUtils.changeExtension(image_path, ".sift");
		
		System.out.println("extractSIFT for " + image_path);

		String image_pgm_path = FileUtils.changeExtension(image_path, ".pgm");
		// converting to pgm
		ImageUtils.ImageMagick_convertImage(image_path, image_pgm_path);
		// be sure the image has no dimensions exceeding the maximums
		Dimension image_size = ImageUtils.getImageSize(image_path);
		if(image_size.width > IMAGE_MAX_WIDTH || image_size.height > IMAGE_MAX_HEIGHT)
		{
			ImageUtils.ImageMagick_resizeImage(image_pgm_path, image_pgm_path, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
		}

		SystemCommandHandler2 sch2 = new SystemCommandHandler2();
		ArrayList<String> commands = new ArrayList<String>();
		// If the implementation matches neither constant, no command is added and exec receives an
		// empty array.
		if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
		{
			commands.add(	VLFEAT_SIFT_COMMAND_PATH +
							" " +
							shellQuote(image_pgm_path) +
							" " +
							VLFEAT_SIFT_PARAMETERS);
		}
		else if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
		{
			// The OpenCV library path is exported before the extractor command in the same command
			// list.
			commands.add("export LD_LIBRARY_PATH=" + LIFEProperties.getOPENCV_LIB_PATH() + ":$LD_LIBRARY_PATH");
			commands.add(	ROB_HESS_SIFT_COMMAND_PATH +
							" " +
							ROB_HESS_SIFT_PARAMETERS +
							" " +
							shellQuote(sift_path) +
							" " +
							shellQuote(image_pgm_path));
		}
		
		sch2.exec(commands.toArray(new String[]{}));
	}


	private static String shellQuote(String s)
	{
		// Uses the same single-quote escaping as CodewordHistogramWriter, so a path with spaces or
		// quotes reaches the extractor as one argument.
		return "'" + s.replace("'", "'\\''") + "'";
	}



	public void writeStatsForDataset(File dir_to_analyze)
	{
		File dir_description_file = null;
		try
		{
			// The summary is written inside the analysed directory as its own name plus .desc, so
			// data gets data/data.desc.
			dir_description_file = new File(dir_to_analyze.getCanonicalFile() +
									File.separator +
									dir_to_analyze.getName() +
									".desc");
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		System.out.println("dir_description_file=" + dir_description_file.getAbsolutePath());
		
		// takes all the stats and writes them in dir_description_file 
		StringBuffer sb = new StringBuffer();
		File[] children = dir_to_analyze.listFiles();
		long totalNumOfSIFT = 0;
		// Each subdirectory gets its own .desc and a name,count line here. A .sift file sitting
		// directly in this directory adds to the total without a line of its own. The last line is
		// the grand total, with no trailing newline.
		for(File child : children)
		{
			long numOfSiftPerDirectory = 0;
			if(child.isDirectory())
			{
				numOfSiftPerDirectory = writeStatsForDirectory(child);
				sb.append(child.getName() + "," + numOfSiftPerDirectory + "\n");
				totalNumOfSIFT += numOfSiftPerDirectory;
			}
			
			// in this case, let's count how much SIFT there is
			else
			{
				if(child.getName().endsWith(".sift"))
				{
					if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
					{
						totalNumOfSIFT += RobHess.countSIFT(child);
					}
					else if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
					{
						totalNumOfSIFT += VLFEAT.countSIFT(child);
					}
				}
			}
		}
		sb.append(totalNumOfSIFT + "");
		
		// write in description file
		FileWriter fw = null;
		try
		{
			if(dir_description_file.exists())
			{
				dir_description_file.delete();
			}
			dir_description_file.createNewFile();
			fw = new FileWriter(dir_description_file);
			fw.write(sb.toString());
			fw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public long writeStatsForDirectory(File dir_to_analyze)
	{
		// Unlike the dataset summary, this file sits beside the directory in its parent, so a
		// nested call writes into the directory its caller is listing.
		File dir_description_file = new File(dir_to_analyze.getParent() +
								File.separator + 
								dir_to_analyze.getName() +
								".desc");
		System.out.println("dir_description_file=" +
					dir_description_file.getAbsolutePath());
		
		StringBuffer sb = new StringBuffer();
		File[] children = dir_to_analyze.listFiles();
		long totalNumOfSift = 0;
		// Every child gets a line, with 0 for non-.sift files. For example, b.sift with 5
		// descriptors, c.jpg and a subdirectory S totalling 6 give b.sift,5 then c.jpg,0 then S,6,
		// and the method returns 11. A .desc left by an earlier run is listed with 0.
		for(File child : children)
		{
			String child_filename = child.getName();
			long numOfSIFT = 0;
			if(child.isDirectory())
			{
				numOfSIFT = writeStatsForDirectory(child);
			}
			else
			{
				if(child_filename.endsWith(".sift"))
				{
					if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
					{
						numOfSIFT = RobHess.countSIFT(child);
					}
					else if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
					{
						numOfSIFT = VLFEAT.countSIFT(child);
					}
				}			
			}
			sb.append(child_filename + "," + numOfSIFT + "\n");
			totalNumOfSift += numOfSIFT;
		}
		
		// write in description file
		FileWriter fw = null;
		try
		{
			// Any existing file is deleted and recreated, so each run replaces the previous
			// counts.
			if(dir_description_file.exists())
			{
				dir_description_file.delete();
			}
			dir_description_file.createNewFile();
			fw = new FileWriter(dir_description_file);
			fw.write(sb.toString());
			fw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return totalNumOfSift;
	}
	
	
	public void writeDataInFile(File data_file)
	{
		FileWriter fw = null;
		// An existing file is never overwritten: the method prints a message and returns without
		// writing.
		if(data_file.exists())
		{
			System.out.println(data_file.getAbsolutePath() + " ever exists!");
			return;
		}
		else
		{
			try
			{
				data_file.createNewFile();
				fw = new FileWriter(data_file);
				// Walks the whole working directory tree rather than the dataset's image list, so
				// every .sift below it is included.
				writeDataInFileRec(this.working_directory_file, fw);
				fw.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	private void writeDataInFileRec(File f, FileWriter fw)
	{
		File[] children = f.listFiles();
		for(File child : children)
		{
			if(child.isDirectory())
			{
				writeDataInFileRec(child, fw);
			}
			else
			{
				String child_filename = child.getName();
				// Each .sift is parsed with the class for the current implementation. Each of its
				// descriptors becomes one line built with ',' as separator, in the order the
				// directory listing returns the files.
				if(child_filename.endsWith(".sift"))
				{
					try
					{
						SIFTSet sift_file = null;
						
						if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
						{
							sift_file = new RobHess(child);
						}
						else if(sift_extractor_implementation.equals(SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
						{
							sift_file = new VLFEAT(child);
						}
						
						int numOfSIFT = sift_file.getNumberOfSIFT();
						for(int i = 0 ; i < numOfSIFT ; i++)
						{
							fw.write(sift_file.descriptorToString(i, ",") + "\n");
						}
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
