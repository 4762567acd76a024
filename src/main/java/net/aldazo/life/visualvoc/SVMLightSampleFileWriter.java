/*
 * Writes one SVMlight-format line per histogram file, every line with the unknown label "0", so
 * the output can be used for prediction rather than training. Each listed path is opened as a
 * CWHFile, its histogram entries become index:value pairs, and the file's base name follows as a
 * trailing '#' comment.
 */
package net.aldazo.life.visualvoc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SVMLightSampleFileWriter {
	public static final String CLASS_UNKNOWN = "0";
	public static final String SAMPLE_LINE_IFS = " ";
	private ArrayList<String> cwh_file_list;
	private String sample_file_path;
	
	public SVMLightSampleFileWriter(ArrayList<String> cwh_file_list, String sample_file_path) {
		this.cwh_file_list = cwh_file_list;
		this.sample_file_path = sample_file_path;
	}
	
	/**
	 * Overwrites the target file, and an empty list leaves it empty. For example, a histogram with
	 * codeword 0 counted 3 and codeword 4 counted 1 gives "0 1:3 5:1 #name.cwh", with the pairs in
	 * the order the histogram's key set yields them.
	 */
	public void writeSampleFile() {
		try (FileWriter fw = new FileWriter(sample_file_path);
				BufferedWriter bw = new BufferedWriter(fw)) {
			StringBuffer sb;
			for (String sample_path : cwh_file_list) {
				sb = new StringBuffer();
				CWHFile cwhfile = new CWHFile(sample_path);
				
				sb.append(CLASS_UNKNOWN);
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
