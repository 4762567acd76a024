package net.aldazo.life.kmeans;

/**
 * Source of the observations that Kmeans clusters. A subclass fills every field in loadData();
 * Kmeans then reads them through the getters.
 */
public abstract class KmeansDataLoader
{
	private int observationSize;
	private int numOfObservation;
	/**
	 * [numOfObservation][observationSize]
	 */
	private float[][] data;
	/**
	 * Per-dimension bounds of the data, used to place the initial centroids.
	 */
	private float[] min;
	private float[] max;
	
	public abstract void loadData();
	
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
	public float[][] getData() {
		return data;
	}
	public void setData(float[][] data) {
		this.data = data;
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
}
