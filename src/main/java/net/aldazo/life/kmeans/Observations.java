/*
 * Holds the data side of a k-means run: the observation vectors indexed [observation][dimension],
 * per-dimension min and max, each observation's cluster id, and its distance to that cluster's
 * centroid. Centroids are read through the Kmeans back-reference, so distances can only be
 * computed after Clusters has been set up.
 */
package net.aldazo.life.kmeans;

public class Observations
{
	/**
	 * Marks an observation with no cluster yet; Kmeans fills every slot with it before the first
	 * assignment.
	 */
	public static final int NOT_ASSOCIATED_TO_A_CLUSTER = -1;
 
	private int observationSize;
	private int numOfObservations;
	private int numOfClusters;

	private float[][] observations;
	private float[] min;
	private float[] max;
	private int[] clusters;
	private double[] euclideanDistance;
	
	private Kmeans kmeans;
		
	public int getObservationSize() {
		return observationSize;
	}
	public void setObservationSize(int observationSize) {
		this.observationSize = observationSize;
	}
	public int getNumOfObservations() {
		return numOfObservations;
	}
	public void setNumOfObservations(int numOfObservations) {
		this.numOfObservations = numOfObservations;
	}
	public int getNumOfClusters() {
		return numOfClusters;
	}
	public void setNumOfClusters(int numOfClusters) {
		this.numOfClusters = numOfClusters;
	}
	
	/**
	 * Observations data points:
	 * [numOfObservations][observationSize]
	 */
	public float[][] getObservations() {
		return observations;
	}
	public void setObservations(float[][] observations) {
		this.observations = observations;
	}
	public float[] getMin() {
		return min;
	}
	public void setMin(float[] min) {
		this.min = min;
	}
	public float[] getMax() {
		return max;
	}
	public void setMax(float[] max) {
		this.max = max;
	}
	public int[] getClusters() {
		return clusters;
	}
	public void setClusters(int[] clusters) {
		this.clusters = clusters;
	}
	public double[] getEuclideanDistance() {
		return euclideanDistance;
	}
	public void setEuclideanDistance(double[] euclideanDistance) {
		this.euclideanDistance = euclideanDistance;
	}
	
	public Kmeans getKmeans() {
		return kmeans;
	}
	public void setKmeans(Kmeans kmeans) {
		this.kmeans = kmeans;
	}
	
	public Observations(Kmeans kmeans)
	{
		this.kmeans = kmeans;
	}

	/**
	 * Recording the id and refreshing the stored distance together keeps euclideanDistance in step
	 * with clusters.
	 */
	public void setCluster(int observation_id, int cluster_id)
	{
		clusters[observation_id] = cluster_id;
		computeEuclideanDistance(observation_id);
	}
	
	/**
	 * Uses the stored cluster id, so the observation must already be assigned;
	 * NOT_ASSOCIATED_TO_A_CLUSTER used as an index throws ArrayIndexOutOfBoundsException. For
	 * example, (1,1) against centroid (4,5) gives 5.
	 */
	public void computeEuclideanDistance(int observation_id)
	{
		double temp = 0;
		int cluster_id = clusters[observation_id];
		for(int d = 0; d < observationSize; d++)
			temp = temp + Math.pow(observations[observation_id][d] - this.kmeans.getClusters().getCentroids()[cluster_id][d], 2);
		
		euclideanDistance[observation_id] = Math.sqrt(temp);
	}
	
	/**
	 * Computes the same distance against any given cluster and returns it without storing it, so
	 * candidate clusters can be compared without changing state.
	 */
	public double computeEuclideanDistance(int observation_id, int cluster_id)
	{
		double temp = 0;
		for(int d = 0; d < observationSize; d++)
			temp = temp + Math.pow(observations[observation_id][d] - this.kmeans.getClusters().getCentroids()[cluster_id][d], 2);
		
		return Math.sqrt(temp);
	}
}
