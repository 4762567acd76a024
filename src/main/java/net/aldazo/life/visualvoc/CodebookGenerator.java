/*
 * Builds a codebook by running k-means over descriptor vectors read through SIFTKmeansDataLoader.
 * process runs one k-means on a single slice and only prints the centroids. parallelProcess splits
 * the data file into consecutive line ranges, runs an independent k-means on each range in
 * parallel, and appends every slice's centroids to the codebook file. The fields set before a call
 * are the configuration, and observationSize sets how many coordinates of each centroid are
 * printed or written.
 */
package net.aldazo.life.visualvoc;

import com.davidsoergel.conja.Function;
import com.davidsoergel.conja.Parallel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import net.aldazo.life.kmeans.Kmeans;
import net.aldazo.tinker.FileUtils;

/**
 * concrete run of kmeans to generate codebook from descriptors
 *
 */
public class CodebookGenerator {
  private File data_file;
  private File codebook_file;
  // defaults
  private int numOfCluster = 100;
  private int maxNumOfIteration = 100;
  private int numOfObservationPerSlice = 1000;
  /**
   * Must not exceed the length of each centroid, since the output loops read indices
   * 0..observationSize-1.
   */
  private int observationSize = 128;
 
  public CodebookGenerator(File data_file, File codebook_file) {
    this.data_file = data_file;
    this.codebook_file = codebook_file;
  }
  
  public void process() {
    System.out.println("numOfCluster="+numOfCluster);
    System.out.println("maxNumOfIteration="+maxNumOfIteration);
    System.out.println("numOfObservationPerSlice="+numOfObservationPerSlice);
    System.out.println("observationSize="+observationSize);
    // The loader is built without an offset, unlike the slices in parallelProcess.
    SIFTKmeansDataLoader dl = new SIFTKmeansDataLoader(data_file,numOfObservationPerSlice);
    dl.loadData();
    System.out.println(Calendar.getInstance().getTime());
    Kmeans kmeans = new Kmeans(numOfCluster, maxNumOfIteration, dl);
    kmeans.startAnalysis();
    System.out.println(Calendar.getInstance().getTime());
    System.out.println("number of iteration: "+kmeans.getIter());
    int d;
    for(int i=0;i<numOfCluster;i++) {
      StringBuffer sb = new StringBuffer();
      sb.append("centroid "+i+": ["+kmeans.getClusters().getCentroids()[i][0]);
      for(d=1;d<observationSize;d++) {
        sb.append(","+kmeans.getClusters().getCentroids()[i][d]);
      }
      sb.append("]\n");
      System.out.print(sb.toString());
    }
  }
  
  public void parallelProcess() {
    System.out.println("numOfCluster="+numOfCluster);
    System.out.println("maxNumOfIteration="+maxNumOfIteration);
    System.out.println("numOfObservationPerSlice="+numOfObservationPerSlice);
    System.out.println("observationSize="+observationSize);
    System.out.println("computing number of slices...");
    // The line count is treated as the observation total, one descriptor per line.
    long observationsTotal = FileUtils.getNumOfLines(data_file);
    System.out.println("observationsTotal="+observationsTotal);
    System.out.println("preparing slices...");
    Vector<Object[]> data_slices = new Vector<Object[]>();
    // Slices cover consecutive ranges; e.g. 2500 lines with 1000 per slice give offsets 0, 1000,
    // 2000 with sizes 1000, 1000, 500.
    for(int i=0;i*numOfObservationPerSlice<observationsTotal;i++) {
      // The seven positions form a fixed layout that apply unpacks by the same indices, so
      // changing one side requires changing the other.
      Object [] params = new Object[7];
      params[0] = data_file;
      // The cast makes the boxed value an Integer rather than a Long, which the (Integer) cast in
      // apply needs.
      params[1] = (int)((i+1)*numOfObservationPerSlice<observationsTotal?numOfObservationPerSlice:observationsTotal-i*numOfObservationPerSlice);
      params[2] = i*numOfObservationPerSlice;
      params[3] = numOfCluster;
      params[4] = maxNumOfIteration;
      params[5] = codebook_file;
      params[6] = observationSize;
      data_slices.add(params);
    }
    Function <Object[], Void> kmeansFunction = new Function <Object[], Void> () {
      @Override
      public Void apply(Object[] params) {
        // These locals shadow the generator's fields, so each slice uses the values packed when
        // the slices were prepared.
        File data_file = (File)params[0];
        int numOfObservationInSlice = (Integer)params[1];
        int offset = (Integer)params[2];
        int numOfCluster = (Integer)params[3];
        int maxNumOfIteration = (Integer)params[4];
        File codebook_file = (File)params[5];
        int observationSize = (Integer)params[6];
        SIFTKmeansDataLoader dl = new SIFTKmeansDataLoader(data_file,numOfObservationInSlice,offset);
        dl.loadData();
        System.out.println("slice offset="+offset+" "+Calendar.getInstance().getTime());
        Kmeans kmeans = new Kmeans(numOfCluster, maxNumOfIteration, dl);
        kmeans.startAnalysis();
        System.out.println("slice offset="+offset+" "+Calendar.getInstance().getTime());
        // Every slice shares the same File object, so locking it keeps one slice's centroid lines
        // from interleaving with another's.
        synchronized (codebook_file) {
          try {
            // Append mode adds numOfCluster lines per slice to whatever the file already holds;
            // with three slices and 100 clusters, 300 lines are added. The lines carry no cluster
            // label.
            FileWriter fw = new FileWriter(codebook_file, true);
            for(int i=0;i<numOfCluster;i++) {
              StringBuffer sb = new StringBuffer();
              sb.append(""+kmeans.getClusters().getCentroids()[i][0]);
              for(int d=1;d<observationSize;d++) {
                sb.append(","+kmeans.getClusters().getCentroids()[i][d]);
              }
              sb.append("\n");
              fw.write(sb.toString());
            }
            fw.flush();
            fw.close();
          }
          catch (IOException e) {
            e.printStackTrace();
          }
        }
        return null;
      }
    };
    System.out.println("computing kmeans per slice...");
    Parallel.forEach(data_slices, kmeansFunction);
    Parallel.emergencyAbort();
  }
  
  
  public File getData_file() {
    return data_file;
  }

  public void setData_file(File dataFile) {
    data_file = dataFile;
  }

  public File getCodebook_file() {
    return codebook_file;
  }

  public void setCodebook_file(File codebookFile) {
    codebook_file = codebookFile;
  }

  public int getNumOfCluster() {
    return numOfCluster;
  }

  public void setNumOfCluster(int numOfCluster) {
    this.numOfCluster = numOfCluster;
  }

  public int getMaxNumOfIteration() {
    return maxNumOfIteration;
  }

  public void setMaxNumOfIteration(int maxNumOfIteration) {
    this.maxNumOfIteration = maxNumOfIteration;
  }

  public int getNumOfObservationPerSlice() {
    return numOfObservationPerSlice;
  }

  public void setNumOfObservationPerSlice(int numOfObservationPerSlice) {
    this.numOfObservationPerSlice = numOfObservationPerSlice;
  }

  public int getObservationSize() {
    return observationSize;
  }

  public void setObservationSize(int observationSize) {
    this.observationSize = observationSize;
  }
}
