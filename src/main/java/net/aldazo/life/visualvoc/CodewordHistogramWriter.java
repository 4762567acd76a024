/*
 * Assigns each SIFT descriptor of an image to its nearest codebook vector and writes a histogram
 * file for each image, using the configured extension, beside the descriptor file. loadCodebook
 * fills the shared kdtree from a comma-separated codebook with one codeword per line. It must run
 * before writeCodewordHistogramRepresentation, which queries that tree.
 * parallelWriteCodewordHistogramRepresentation runs that method over many files at once, and every
 * task queries the same tree. The cvHistogrammer path instead builds a shell command for an
 * external histogrammer chosen by the extractor implementation and never touches the tree, so it
 * needs no loaded codebook.
 */
package net.aldazo.life.visualvoc;

import com.davidsoergel.conja.Function;
import com.davidsoergel.conja.Parallel;

import edu.wlu.cs.levy.CG.KDTree;
import edu.wlu.cs.levy.CG.KeyDuplicateException;
import edu.wlu.cs.levy.CG.KeySizeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.aldazo.life.LIFEProperties;
import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.SIFTSet;
import net.aldazo.life.visualvoc.sift.VLFEAT;
import net.aldazo.tinker.SystemCommandHandler3;

import org.apache.commons.lang.mutable.MutableInt;

public class CodewordHistogramWriter
{
	public static final String CODEWORD_IFS = ",";
	public static final String SIFT_IFS = " ";
	
	private String codeword_histogram_file_extension = ".cwh";
	private File codebook_file;
	private KDTree<Integer> kdtree;
	/**
	 * Dimension of every codeword and of the tree's keys. loadCodebook reads exactly this many
	 * fields per line, so changing it after loading leaves a tree of the old dimension.
	 */
	private int observationSize = 128;
	private String sift_extractor_implementation;
	/**
	 * Passed unchanged as the fourth argument of the external histogrammer command in
	 * cvHistogrammer.
	 */
	private long max_num_of_leaves_reachable = 64000;
	
	
	public CodewordHistogramWriter(File codebook_file, String sift_extractor_implementation)
	{
		this.codebook_file = codebook_file;
		this.sift_extractor_implementation = sift_extractor_implementation;
	}
	
	
	public void loadCodebook()
	{
		System.out.println("loading the codebook...");
		// A fresh tree replaces any earlier one, so calling loadCodebook twice does not merge
		// codebooks.
		kdtree = new KDTree<Integer>(observationSize);
		try (FileReader fr = new FileReader(this.codebook_file);
			BufferedReader br = new BufferedReader(fr))
		{
			String line;
			int codeword_id = 0;
			while((line = br.readLine()) != null)
			{
				String[] fields = line.split(CODEWORD_IFS);
				double[] codeword = new double[observationSize];
				try
				{
					// Fields past observationSize on a line are ignored, so a line with 128
					// numbers plus a trailing extra field still loads.
					for(int i = 0 ; i < observationSize ; i++)
					{
						codeword[i] = Double.parseDouble(fields[i]);
					}				
					kdtree.insert(codeword, codeword_id);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				catch (KeySizeException e)
				{
					e.printStackTrace();
				}
				catch (KeyDuplicateException e)
				{
					e.printStackTrace();
				}
				// The id advances even when a line can't be read or inserted, for example on a
				// non-numeric field or a duplicate codeword. This keeps every id equal to its line
				// index.
				codeword_id++;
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
	
	
	public void writeCodewordHistogramRepresentation(File sift_file)
	{
		try
		{
			System.out.println("histogramming " + sift_file.getCanonicalPath());
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}
		HashMap<Integer, MutableInt> hist = new HashMap<Integer, MutableInt>();
		HashMap<Integer, ArrayList<Integer>> sift_ids_per_codeword = new HashMap<Integer, ArrayList<Integer>>();
		try
		{
			SIFTSet sift;
			// Any value other than the Rob Hess constant, including the VLFeat one, reads the file
			// with the VLFeat parser.
			if(sift_extractor_implementation.equals(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
			{
				sift = new RobHess(sift_file);
			}
			else
			{
				sift = new VLFEAT(sift_file);
			}
			
			for(int i = 0 ; i < sift.getNumberOfSIFT() ; i++)
			{
				double[] sift_descriptor = sift.getDescriptors().get(i);
				try
				{
					// nearest returns the Integer stored with the closest codeword, which
					// loadCodebook set to that codeword's line index. A descriptor whose length
					// differs from the tree's dimension throws KeySizeException and is left out of
					// the histogram.
					int codeword_id = kdtree.nearest(sift_descriptor);
					// Both maps gain a key together, so each counted codeword also has its
					// descriptor list, and the list's size equals the count.
					if(hist.containsKey(codeword_id))
					{
						hist.get(codeword_id).increment();
						sift_ids_per_codeword.get(codeword_id).add(i);
					}
					else
					{
						hist.put(codeword_id, new MutableInt(1));
						ArrayList<Integer> sift_ids = new ArrayList<Integer>();
						sift_ids.add(i);
						sift_ids_per_codeword.put(codeword_id, sift_ids);
					}
				}
				catch (KeySizeException e)
				{
					e.printStackTrace();
				}
			}
			// The sum of counts is the number of descriptors that were matched, which is below
			// getNumberOfSIFT when some were skipped.
			int total = 0;
			for(MutableInt mi : hist.values())
			{
				total += mi.intValue();
			}
			System.out.println("image depicted with " + hist.size() +
					" different codewords (over " + total + ").");

			String sift_path = sift_file.getCanonicalPath();
			// Cuts the path at its last dot and appends the extension, so /data/img01.sift becomes
			// /data/img01.cwh. A path with no dot makes substring(0, -1) throw.
			String cwh_path = sift_path.substring(0, sift_path.lastIndexOf(".")) +
						codeword_histogram_file_extension;
			
			FileWriter fw = null;
			try
			{
				fw = new FileWriter(cwh_path);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				return;
			}
			BufferedWriter bw = new BufferedWriter(fw);
			StringBuffer sb = new StringBuffer();
			Iterator<Integer> key_iter = hist.keySet().iterator();
			// Writes one line per codeword: the id, the count, then the indices of its
			// descriptors. If descriptors 0 and 3 hit codeword 7 and descriptor 1 hits codeword 2,
			// the lines are 7,2,0,3 and 2,1,1, in HashMap order rather than sorted by id.
			while(key_iter.hasNext())
			{
				Integer codeword_id = key_iter.next();
				sb.append(codeword_id + "," + hist.get(codeword_id));
				for(Integer i : sift_ids_per_codeword.get(codeword_id))
					sb.append(","+i);
				sb.append("\n");
			}

			bw.write(sb.toString());
			bw.flush();
			bw.close();
			fw.close();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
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
	
	
	public void parallelWriteCodewordHistogramRepresentation(ArrayList<File> sift_file_list)
	{		
		Function<File, Void> nn_searchFunction = new Function<File, Void>()
		{
			@Override
			public Void apply(File sift_file)
			{
				writeCodewordHistogramRepresentation(sift_file);
				return null;
			}
		};
		
		System.out.println("histogramming...");
		// Each task builds its own maps and output file but reads the one shared kdtree, so
		// loadCodebook must have finished before this call.
		Parallel.forEach(sift_file_list, nn_searchFunction);
		Parallel.emergencyAbort();
	}
	
	
	public void parallelCvHistogrammer(ArrayList<File> sift_file_list)
	{
		Function<File, Void> cvHistogrammerFunction = new Function<File, Void>()
		{
			@Override
			public Void apply(File sift_file)
			{
				String sift_path = null;
				try
				{
					sift_path = sift_file.getCanonicalPath();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
	
				}
				String cwh_path =  sift_path.substring(0, sift_path.lastIndexOf(".")) +
					codeword_histogram_file_extension;

				File cwh_file = new File(cwh_path);
				
				// The old histogram is removed first, so it is not left behind if the external run
				// writes nothing.
				if(cwh_file.exists())
				{
					cwh_file.delete();
				}
				
				cvHistogrammer(sift_file);
				return null;
			}
		};
		
		System.out.println("histogramming...");
		Parallel.forEach(sift_file_list, cvHistogrammerFunction);
		Parallel.emergencyAbort();
	}
	
	
	public void cvHistogrammer(File sift_file)
	{
		try
		{
			String sift_filepath = sift_file.getCanonicalPath();
			System.out.println("histogramming " + sift_filepath);
			
			SystemCommandHandler3 sch3 = new SystemCommandHandler3();
			ArrayList<String> commands = new ArrayList<String>();
			commands.add("export LD_LIBRARY_PATH=/opt/OpenCV/OpenCV-1.1pre1/install/lib:$LD_LIBRARY_PATH");
			StringBuffer sb = new StringBuffer();
			if(sift_extractor_implementation.equals(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
			{
				sb.append(LIFEProperties.getROB_HESS_CV_HISTOGRAMMER_PATH() + " ");
			}
			else if(sift_extractor_implementation.equals(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
			{
				sb.append(LIFEProperties.getVLFEAT_CV_HISTOGRAMMER_PATH() + " ");
			}
			else
			{
				System.out.println("unknow SIFT extractor implementation.");
				// System.exit ends the whole JVM, including any other tasks started by
				// parallelCvHistogrammer.
				System.exit(1);
			}
			// The arguments, in order, are the codebook path, the descriptor file path, the leaf
			// limit and the output histogram path. The three paths are single-quoted so spaces and
			// other shell characters survive.
			sb.append(shellQuote(this.codebook_file.getCanonicalPath()));
			sb.append(" ");
			sb.append(shellQuote(sift_filepath));
			sb.append(" ");
			sb.append(this.max_num_of_leaves_reachable + " ");
			String cwh_filepath = sift_filepath.substring(0, sift_filepath.lastIndexOf(".")) +
						codeword_histogram_file_extension;
			sb.append(shellQuote(cwh_filepath));
			System.out.println(sb.toString());
			commands.add(sb.toString());
			
			// The export line comes before the histogrammer command in the same array handed to
			// exec.
			sch3.exec(commands.toArray(new String[]{}));
			System.out.println(sch3.getStdOut());
			System.out.println(sch3.getStdErr());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	private static String shellQuote(String s)
	{
		// Wraps the string in single quotes and turns each embedded quote into '\'' (close,
		// escaped quote, reopen), so it's becomes 'it'\''s'.
		return "'" + s.replace("'", "'\\''") + "'";
	}


	public String getCodeword_histogram_file_extension()
	{
		return this.codeword_histogram_file_extension;
	}


	public void setCodeword_histogram_file_extension(String codewordHistogramFileExtension)
	{
		this.codeword_histogram_file_extension = codewordHistogramFileExtension;
	}


	public File getCodebook_file()
	{
		return this.codebook_file;
	}


	public void setCodebook_file(File codebookFile)
	{
		this.codebook_file = codebookFile;
	}


	public KDTree<Integer> getKdtree()
	{
		return this.kdtree;
	}


	public void setKdtree(KDTree<Integer> kdtree)
	{
		this.kdtree = kdtree;
	}


	public int getObservationSize()
	{
		return this.observationSize;
	}


	public void setObservationSize(int observationSize)
	{
		this.observationSize = observationSize;
	}


	public String getSift_extractor_implementation()
	{
		return this.sift_extractor_implementation;
	}


	public void setSift_extractor_implementation(String siftExtractorImplementation)
	{
		this.sift_extractor_implementation = siftExtractorImplementation;
	}


	public long getMax_num_of_leaves_reachable()
	{
		return this.max_num_of_leaves_reachable;
	}


	public void setMax_num_of_leaves_reachable(long maxNumOfLeavesReachable)
	{
		this.max_num_of_leaves_reachable = maxNumOfLeavesReachable;
	}
}
