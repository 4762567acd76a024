/*
 * Holds the five settings of a codebook run: data file path, cluster count, iteration cap,
 * observations per slice and codebook file path, stored as given with no checks.
 */
package net.aldazo.life.visualvoc;

public class CodebookGeneratorParameters {
    private String data_path;
    private int numOfCluster;
    private int maxNumOfIteration;
    private int numOfObservationPerSlice;
    private String codebook_path;
    /**
     * Paths are kept as strings, unlike CodebookGenerator, which takes File objects; no
     * observation size is held here.
     */
    public CodebookGeneratorParameters(String data_path, int numOfCluster,
            int maxNumOfIteration, int numOfObservationPerSlice,
            String codebook_path) {
        super();
        this.data_path = data_path;
        this.numOfCluster = numOfCluster;
        this.maxNumOfIteration = maxNumOfIteration;
        this.numOfObservationPerSlice = numOfObservationPerSlice;
        this.codebook_path = codebook_path;
    }
    public int getNumOfCluster() {
        return numOfCluster;
    }
    public int getMaxNumOfIteration() {
        return maxNumOfIteration;
    }
    public int getNumOfObservationPerSlice() {
        return numOfObservationPerSlice;
    }
    public String getCodebook_path() {
        return codebook_path;
    }
    public void setNumOfCluster(int numOfCluster) {
        this.numOfCluster = numOfCluster;
    }
    public void setMaxNumOfIteration(int maxNumOfIteration) {
        this.maxNumOfIteration = maxNumOfIteration;
    }
    public void setNumOfObservationPerSlice(int numOfObservationPerSlice) {
        this.numOfObservationPerSlice = numOfObservationPerSlice;
    }
    public void setCodebook_path(String codebookPath) {
        codebook_path = codebookPath;
    }
    public String getData_path() {
        return data_path;
    }
    public void setData_path(String dataPath) {
        data_path = dataPath;
    }
}
