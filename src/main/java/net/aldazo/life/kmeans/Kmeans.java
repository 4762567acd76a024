/*
 * Runs a k-means clustering over the data given by a KmeansDataLoader. The constructor copies
 * sizes and data into a new Observations and then builds a matching Clusters, each holding a
 * reference back to this object so they can reach each other. startAnalysis places initial
 * centroids, deals observations round-robin to clusters, and then repeatedly moves each
 * observation to a strictly nearer centroid. After every move it recomputes all centroids. It
 * stops after numOfIterations passes or once the overall centroid norm changes by less than the
 * threshold.
 */
package net.aldazo.life.kmeans;

public class Kmeans
{
	private int numOfIterations;
	private int observationSize;
	private int numOfObservation;
	private Observations observations;
	private int numOfCluster;
	private Clusters clusters;
	private double sumOfClustersumSqr;
	private KmeansDataLoader dl;
	/**
	 * Default threshold on the change of the centroid norm between passes.
	 */
	private float steady_state_value_threshold = 1.0f;
	private int iter;
	
	public int getNumOfIterations() {
		return numOfIterations;
	}
	public void setNumOfIterations(int numOfIterations) {
		this.numOfIterations = numOfIterations;
	}
	public int getObservationSize() {
		return observationSize;
	}
	public void setObservationSize(int observationSize) {
		this.observationSize = observationSize;
	}
	public int getNumOfObservation() {
		return numOfObservation;
	}
	public void setNumOfObservation(int numOfObservation) {
		this.numOfObservation = numOfObservation;
	}
	public Observations getObservations() {
		return observations;
	}
	public void setObservations(Observations observations) {
		this.observations = observations;
	}
	public int getNumOfCluster() {
		return numOfCluster;
	}
	public void setNumOfCluster(int numOfCluster) {
		this.numOfCluster = numOfCluster;
	}
	public Clusters getClusters() {
		return clusters;
	}
	public void setClusters(Clusters clusters) {
		this.clusters = clusters;
	}
	public double getSumOfClustersumSqr() {
		return sumOfClustersumSqr;
	}
	public void setSumOfClustersumSqr(double sumOfClustersumSqr) {
		this.sumOfClustersumSqr = sumOfClustersumSqr;
	}
	
	public KmeansDataLoader getDl() {
		return dl;
	}
	public void setDl(KmeansDataLoader dl) {
		this.dl = dl;
	}
	
	public float getSteady_state_value_threshold() {
		return steady_state_value_threshold;
	}
	public void setSteady_state_value_threshold(float steadyStateValueThreshold) {
		steady_state_value_threshold = steadyStateValueThreshold;
	}
	
	public int getIter() {
		return iter;
	}
	public void setIter(int iter) {
		this.iter = iter;
	}
	public Kmeans(int numOfClusters, int numOfIterations, KmeansDataLoader dl)
	{
		this.numOfCluster = numOfClusters;
		this.numOfIterations = numOfIterations;
		this.dl = dl;
		// Order matters: initObservations sets observationSize and numOfObservation, which
		// initClusters uses to size its arrays.
		initObservations();
		initClusters();
	}
	
	public void initObservations()
	{
		this.observationSize = dl.getObservationSize();
		this.numOfObservation = dl.getNumOfObservation();
		this.observations = new Observations(this);
		this.observations.setObservationSize(this.observationSize);
		this.observations.setNumOfObservations(this.numOfObservation);
		this.observations.setObservations(dl.getData());
		this.observations.setEuclideanDistance(new double[this.numOfObservation]); 
		this.observations.setMin(dl.getMin());
		this.observations.setMax(dl.getMax());
		this.observations.setNumOfClusters(this.numOfCluster);
		this.observations.setClusters(new int[this.numOfObservation]);
		for(int i = 0; i < this.numOfObservation; i++)
			this.observations.getClusters()[i] = Observations.NOT_ASSOCIATED_TO_A_CLUSTER;
	}
	
	public void initClusters()
	{
		this.clusters = new Clusters(this);
		this.clusters.setObservationSize(this.observationSize);
		this.clusters.setNumOfClusters(this.numOfCluster);		
		this.clusters.setCentroids(new float[this.numOfCluster][this.observationSize]);
		this.clusters.setNumOfObservations(this.numOfObservation);
		this.clusters.setObservationsPerCluster(new int[this.numOfCluster][this.numOfObservation]);
		this.clusters.setNumOfObservationPerCluster(new int[this.numOfCluster]);
		this.clusters.setSumSqr(new double[this.numOfCluster]);
	}
	
	private void computeSumOfClusterSumSqr()
	{
		double temp = 0;
		for (int cluster_id = 0; cluster_id < this.clusters.getNumOfClusters(); cluster_id++)
		{
			temp = temp + this.clusters.getSumSqr()[cluster_id];
		}
		sumOfClustersumSqr = temp;
	}
	
	public void startAnalysis()
	{
		setInitialCentroids();
		int observation_id = 0;
		// Deals observations round-robin, so 5 observations and 2 clusters go to clusters
		// 0,1,0,1,0. The labelled break leaves both loops as soon as the last observation is
		// placed.
		initialAssignment:
		while (true)
		{
			for (int cluster_id = 0; cluster_id < clusters.getNumOfClusters(); cluster_id++)
			{
				clusters.addDataPoint(cluster_id, observation_id);
				observation_id++;
				if (observation_id >= numOfObservation)
					break initialAssignment;
			}
		}
		computeSumOfClusterSumSqr();
		// Moves each centroid from its evenly spaced starting point to the mean of the members
		// just dealt to it.
		for (int cluster_id = 0; cluster_id < clusters.getNumOfClusters(); cluster_id++)
		{
			clusters.computeCentroid(cluster_id);
		}
		
		computeSumOfClusterSumSqr();
		
		// Starting at infinity makes the first difference infinite or NaN, and neither compares
		// below the threshold, so the first pass runs whenever numOfIterations is positive.
		float steady_state_value = Float.POSITIVE_INFINITY;
		for (iter = 0; iter < numOfIterations; iter++)
		{
			float new_steady_state_value = getSteadyStateValue();
			
			/* Stop condition on the improvement toward stable state */
			float diff = Math.abs(steady_state_value - new_steady_state_value);
			if ( diff < steady_state_value_threshold)
				break;
			
			/* Update steady_state value */
			steady_state_value = new_steady_state_value;

			for (int cluster_id = 0; cluster_id < clusters.getNumOfClusters(); cluster_id++)
			{
				for (observation_id = 0; observation_id < observations.getNumOfObservations(); observation_id++)
				{
					// Only members of cluster_id are examined here. An observation moved to a
					// later cluster is examined again when that cluster is scanned in the same
					// pass.
					if (clusters.getObservationsPerCluster()[cluster_id][observation_id] == Clusters.OBSERVATION_NOT_IN_CLUSTER)
						continue;
					double tempEuclideanDistance = this.observations.getEuclideanDistance()[observation_id];
					int temp_cluster_id = -1;
					boolean matchFoundFlag = false;
					// Starts from the observation's current distance and keeps only strictly
					// smaller ones, so ties and its own cluster never trigger a move.
					// temp_cluster_id ends as the nearest of the closer clusters.
					for(int l = 0; l < clusters.getNumOfClusters(); l++)
					{
						if(tempEuclideanDistance > this.observations.computeEuclideanDistance(observation_id, l))
						{
							tempEuclideanDistance = this.observations.computeEuclideanDistance(observation_id, l);
							temp_cluster_id = l;
							matchFoundFlag = true;
						}
					}

					if (matchFoundFlag)
					{
						clusters.addDataPoint(temp_cluster_id, observation_id);

						// Every centroid is recomputed, not just the two touched clusters; an
						// unchanged cluster simply gets the same mean again.
						for(int m = 0; m<clusters.getNumOfClusters();m++)
							clusters.computeCentroid(m);
						
						computeSumOfClusterSumSqr();
					}
				}
			}
		}
	}
	
	/**
	 * Spaces the k centroids evenly inside min and max per dimension, excluding the ends. With min
	 * 0, max 30 and 2 clusters they sit at 10 and 20.
	 */
	private void setInitialCentroids()
	{
	    for(int cluster_id = 1; cluster_id <= clusters.getNumOfClusters(); cluster_id++)
	    {
	      for(int d = 0; d < observationSize; d++)
	      {
	        float v = (((observations.getMax()[d] - observations.getMin()[d])/(clusters.getNumOfClusters()+1))*cluster_id) + observations.getMin()[d];
	        clusters.getCentroids()[cluster_id - 1][d] = v;
	      }	
	    }
	}
	
	/**
	 * Returns the Euclidean norm of all centroid coordinates taken together, so one-dimensional
	 * centroids (3) and (4) give 5. A small change in this value between passes is read as
	 * convergence.
	 */
	private float getSteadyStateValue()
	{
	    float temp = 0;
	    for(int cluster_id = 0; cluster_id < clusters.getNumOfClusters(); cluster_id++)
	    { 
	        for(int d = 0; d < observationSize; d++)
	        {    
	        	temp += Math.pow(clusters.getCentroids()[cluster_id][d], 2);
	        }    
	    }    
	    temp = (float)Math.sqrt(temp);
	    return temp;
	}	
	
	/**
	 * Prints one line per cluster with its coordinates separated by commas.
	 */
	public void printCentroids()
	{
		StringBuffer br = new StringBuffer();
		for(int i = 0; i < numOfCluster; i++) {
			br.append("centroid "+i+": [");
			for(int d = 0; d < observationSize; d++)
				br.append((d == 0 ? "" : ",") + this.getClusters().getCentroids()[i][d]);
			br.append("]\n");
		}
		System.out.println(br.toString());
	}
}
