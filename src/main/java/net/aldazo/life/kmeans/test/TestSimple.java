/*
 * Runs Kmeans with 3 clusters on five fixed 3-D observations and prints the iteration count, each
 * centroid, and the observations that the cluster membership table marks as belonging to it.
 */
package net.aldazo.life.kmeans.test;

import net.aldazo.life.kmeans.Clusters;
import net.aldazo.life.kmeans.Kmeans;
import net.aldazo.life.kmeans.KmeansDataLoader;

public class TestSimple extends KmeansDataLoader {
    @Override
    public void loadData() {
        setObservationSize(3);
        int nb_of_observation = 5;
        setNumOfObservation(nb_of_observation);
        float[][] obs = new float[getNumOfObservation()][];
        obs[0] = new float[]{22f,21f,100f};
        obs[1] = new float[]{19f,20f,100f};
        obs[2] = new float[]{18f,22f,5f};
        obs[3] = new float[]{ 1f, 3f,0f};
        obs[4] = new float[]{ 3f, 2f,0f};
        setData(obs);
        // The bounds are the per-column extremes of the five rows: column 0 spans 1..22, column 1
        // spans 2..22, column 2 spans 0..100.
        float[] min = {1.0f,2.0f,0.0f};
        setMin(min);
        float[] max = {22.0f,22.0f,100.0f};
        setMax(max);
    }

    public static void main(String [] args) {
        TestSimple test = new TestSimple();
        test.loadData();
        int numOfClusters = 3;
        int numOfIterations = 100;
        Kmeans kmeans = new Kmeans(numOfClusters, numOfIterations, test);
        kmeans.startAnalysis();
        System.out.println("number of iterations: "+kmeans.getIter());
        for(int i=0;i<numOfClusters;i++) {
            // Only the first three coordinates are printed, matching the observation size of 3 set
            // in loadData.
            String s = "centroid "+i+": ["+kmeans.getClusters().getCentroids()[i][0]+","+kmeans.getClusters().getCentroids()[i][1]+","+kmeans.getClusters().getCentroids()[i][2]+"]\n";
            System.out.print(s);
            StringBuffer members = new StringBuffer();
            for(int j=0;j<kmeans.getNumOfObservation();j++) {
                // The membership table is indexed [cluster][observation]; an observation is listed
                // under every cluster whose entry equals OBSERVATION_IN_CLUSTER.
                if (kmeans.getClusters().getObservationsPerCluster()[i][j]==Clusters.OBSERVATION_IN_CLUSTER) {
                    members.append("["+kmeans.getObservations().getObservations()[j][0]+","+kmeans.getObservations().getObservations()[j][1]+","+kmeans.getObservations().getObservations()[j][2]+"]\n");
                }
            }
            System.out.print(members.toString());
        }
    }
}
