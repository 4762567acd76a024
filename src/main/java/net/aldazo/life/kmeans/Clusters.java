/*
 * Keeps the per-cluster side of a k-means run: centroids, a membership flag matrix indexed
 * [cluster][observation], member counts, and each cluster's total of member distances. It reaches
 * observation data and distances through the Kmeans back-reference. Kmeans.initClusters must size
 * every array through the setters before addDataPoint or computeCentroid is called. Moving an
 * observation updates both the flag matrix here and the cluster id held by Observations, so the
 * two stay in step.
 */
package net.aldazo.life.kmeans;

public class Clusters
{
	public static final int OBSERVATION_NOT_IN_CLUSTER	= 0;
	public static final int OBSERVATION_IN_CLUSTER		= 1;

	private int observationSize;
	private int numOfObservations;
	private int numOfClusters;
	
	private float[][] centroids;
	private double[] sumSqr;
	private int[] numOfObservationPerCluster;
	private int[][] observationsPerCluster;
	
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
	 * Centroid of each cluster.
	 * [numOfClusters][observationSize]
	 */
	public float[][] getCentroids() {
		return centroids;
	}
	public void setCentroids(float[][] centroids) {
		this.centroids = centroids;
	}
	public double[] getSumSqr() {
		return sumSqr;
	}
	public void setSumSqr(double[] sumSqr) {
		this.sumSqr = sumSqr;
	}
	public int[] getNumOfObservationPerCluster() {
		return numOfObservationPerCluster;
	}
	public void setNumOfObservationPerCluster(int[] numOfObservationPerCluster) {
		this.numOfObservationPerCluster = numOfObservationPerCluster;
	}
	public int[][] getObservationsPerCluster() {
		return observationsPerCluster;
	}
	public void setObservationsPerCluster(int[][] observationsPerCluster) {
		this.observationsPerCluster = observationsPerCluster;
	}
	
	public Kmeans getKmeans() {
		return kmeans;
	}
	public void setKmeans(Kmeans kmeans) {
		this.kmeans = kmeans;
	}
	
	public Clusters(Kmeans kmeans)
	{
		this.kmeans = kmeans;
	}

	/**
	 * Moves an observation to cluster_id. It clears the old flag and count, records the new id
	 * (which also recomputes the observation's distance to the new centroid), and then recounts
	 * only the new cluster's total. The old cluster's total stays as it was until computeCentroid
	 * runs for that cluster. The count is only decremented when above zero, so it never goes
	 * negative.
	 */
	public void addDataPoint(int cluster_id, int observation_id)
	{
		int past_cluster_id = this.kmeans.getObservations().getClusters()[observation_id];
		if(past_cluster_id != Observations.NOT_ASSOCIATED_TO_A_CLUSTER)
		{
			observationsPerCluster[past_cluster_id][observation_id] = OBSERVATION_NOT_IN_CLUSTER;
			if(numOfObservationPerCluster[past_cluster_id] != 0)
				numOfObservationPerCluster[past_cluster_id] -= 1;	
		}
		
		this.kmeans.getObservations().setCluster(observation_id, cluster_id);
		observationsPerCluster[cluster_id][observation_id] = OBSERVATION_IN_CLUSTER;
		numOfObservationPerCluster[cluster_id] += 1;
		calcSumOfSquares(cluster_id);
	}
	
	/**
	 * Adds the stored distances of flagged members, not their squares, scanning every observation;
	 * an empty cluster gets 0.
	 */
	public void calcSumOfSquares(int cluster_id)
	{
		double temp = 0;
		for (int observation_id = 0; observation_id < numOfObservations; observation_id++)
		{
			if (observationsPerCluster[cluster_id][observation_id] == OBSERVATION_IN_CLUSTER)
				temp = temp + this.kmeans.getObservations().getEuclideanDistance()[observation_id];
		}
		sumSqr[cluster_id] = temp;
	}
	
	/**
	 * Averages the members dimension by dimension, so members (1,2) and (3,6) give centroid (2,4).
	 * Member distances are then recomputed against the new centroid before the total is refreshed,
	 * since the stored distances still refer to the old one.
	 */
	public void computeCentroid(int cluster_id)
	{
		float temp[] = new float[observationSize];
		
		// An empty cluster keeps its previous centroid rather than dividing by zero. Its sum is
		// refreshed, to zero, since no member is left.
		if(numOfObservationPerCluster[cluster_id] == 0) {
			calcSumOfSquares(cluster_id);
			return;
		}
		
		for (int observation_id = 0; observation_id < numOfObservations; observation_id++)
		{
			if (observationsPerCluster[cluster_id][observation_id] == OBSERVATION_IN_CLUSTER)
				for(int d = 0; d < observationSize; d++)
					temp[d] += this.kmeans.getObservations().getObservations()[observation_id][d];
		}
		for(int d = 0; d < observationSize; d++)
			centroids[cluster_id][d] = (temp[d]/numOfObservationPerCluster[cluster_id]);
		
		for (int observation_id = 0; observation_id < numOfObservations; observation_id++)
		{
			if (observationsPerCluster[cluster_id][observation_id] == OBSERVATION_IN_CLUSTER)
				this.kmeans.getObservations().computeEuclideanDistance(observation_id);
		}
		
		calcSumOfSquares(cluster_id);
	}
	
}
