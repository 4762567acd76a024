/*
 * Builds an SVMlight training file from two lists of histogram files, labelling every positive
 * path 1 and every negative path -1. All positive lines are written before any negative line, each
 * group in list order. Each line carries the sample's index:value pairs, followed by its base file
 * name after '#'.
 */
package net.aldazo.life.visualvoc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SVMLightTrainingFileWriter {
	public static final String CLASS_POSITIVE = "1";
	public static final String CLASS_NEGATIVE = "-1";
	public static final String SAMPLE_LINE_IFS = " ";
	private ArrayList<String> positive_cwh_file_list;
	private ArrayList<String> negative_cwh_file_list;
	private String training_file_path;
	
	public SVMLightTrainingFileWriter(ArrayList<String> positive_cwh_file_list, ArrayList<String> negative_cwh_file_list, String training_file_path) {
		this.positive_cwh_file_list = positive_cwh_file_list;
		this.negative_cwh_file_list = negative_cwh_file_list;
		this.training_file_path = training_file_path;
	}
	
	/**
	 * The positive and negative loops differ only in the label constant, so a change to the line
	 * format must be made in both.
	 */
	public void writeTrainingFile() {
		try (FileWriter fw = new FileWriter(training_file_path);
				BufferedWriter bw = new BufferedWriter(fw)) {
			StringBuffer sb;
			
			// Example: a positive file whose histogram maps codeword 2 to 7 yields "1 3:7
			// #name.cwh".
			for (String sample_path : positive_cwh_file_list) {
				sb = new StringBuffer();
				CWHFile cwhfile = new CWHFile(sample_path);
				
				sb.append(CLASS_POSITIVE);
				sb.append(SAMPLE_LINE_IFS);
				
				Iterator<Integer> codeword_id_iter = cwhfile.getHistogram().keySet().iterator();
				while (codeword_id_iter.hasNext()) {
					Integer codeword_id = codeword_id_iter.next();
					sb.append(codeword_id + 1);	// index of cwh begins with 0 while SVM requires index begins with 1 
					sb.append(":");
					sb.append(cwhfile.getHistogram().get(codeword_id));
					sb.append(SAMPLE_LINE_IFS);
				}

				String sample_filename = new File(sample_path).getName();
				sb.append("#" + sample_filename);
				sb.append("\n");
				
				bw.write(sb.toString());
			}
			
			// The negatives go to the same open writer, so they land after all positives in one
			// file.
			for (String sample_path : negative_cwh_file_list) {
				sb = new StringBuffer();
				CWHFile cwhfile = new CWHFile(sample_path);
				
				sb.append(CLASS_NEGATIVE);
				sb.append(SAMPLE_LINE_IFS);
				
				Iterator<Integer> codeword_id_iter = cwhfile.getHistogram().keySet().iterator();
				while (codeword_id_iter.hasNext()) {
					Integer codeword_id = codeword_id_iter.next();
					sb.append(codeword_id + 1);	// index of cwh begins with 0 while SVM requires index begins with 1 
					sb.append(":");
					sb.append(cwhfile.getHistogram().get(codeword_id));
					sb.append(SAMPLE_LINE_IFS);
				}
				
				String sample_filename = new File(sample_path).getName();
				sb.append("#" + sample_filename);
				sb.append("\n");
				
				bw.write(sb.toString());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
