package net.aldazo.life.visualvoc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import net.aldazo.life.kmeans.KmeansDataLoader;

/**
 * Loads SIFT descriptors from a text file, one descriptor of 128 comma-separated floats per line.
 * It also records the per-dimension min and max of the values read.
 */
public class SIFTKmeansDataLoader extends KmeansDataLoader {
	public static final String DATA_IFS = ",";
	public static final int observationSize = 128;
	private File data_file;
	private int numOfDataToLoad;
	private int offset;
	/**
	 * loaded SIFT data in the order of lines
	 */
	private float[][] data;
	
	public SIFTKmeansDataLoader(File data_file, int numOfDataToLoad) {
		this.data_file = data_file;
		this.numOfDataToLoad = numOfDataToLoad;
		this.offset = 0;
	}
	
	/**
	 * offset is the number of leading lines to skip before reading, so several loaders can read
	 * different slices of one file.
	 */
	public SIFTKmeansDataLoader(File data_file, int numOfDataToLoad, int offset) {
		this.data_file = data_file;
		this.numOfDataToLoad = numOfDataToLoad;
		this.offset = offset;
	}

	/**
	 * A missing file, a read error or a malformed number throws, so that no partial data is
	 * published. A file that ends early gives fewer observations than asked for.
	 */
	public void loadData() {
		setObservationSize(observationSize);
		setNumOfObservation(numOfDataToLoad);
		data = new float[numOfDataToLoad][];
		
		float[] min = new float[observationSize];
		float[] max = new float[observationSize];
		Arrays.fill(min, Float.MAX_VALUE);
		Arrays.fill(max, -Float.MAX_VALUE);
		int data_loaded = 0;
		
		try (FileReader fr = new FileReader(data_file);
				BufferedReader br = new BufferedReader(fr)) {
			String line;
			float[] datum;
			
			// If the file has fewer than offset lines, the surplus readLine calls return null and
			// the load loop below reads nothing.
			for (int i = 0; i < offset; i++) {
				br.readLine();
			}
			
			for (; (line = br.readLine()) != null && data_loaded < numOfDataToLoad; data_loaded++) {
				String[] fields = line.split(DATA_IFS);
				datum = new float[getObservationSize()];
			
				// Each line must hold at least 128 values. Any fields beyond the 128th are
				// ignored.
				for (int i = 0; i < observationSize; i++) {
					float val = Float.parseFloat(fields[i]);
					if (val < min[i]) {
						min[i] = val;
					}
					if (val > max[i]) {
						max[i] = val;
					}
					datum[i] = val;
				}
				
				data[data_loaded] = datum;
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("malformed descriptor in " + data_file, e);
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		// Only the rows read are published, so no row is left null.
		if (data_loaded < numOfDataToLoad) {
			data = Arrays.copyOf(data, data_loaded);
			setNumOfObservation(data_loaded);
		}
		setData(data);
		setMin(min);
		setMax(max);
	}
}
