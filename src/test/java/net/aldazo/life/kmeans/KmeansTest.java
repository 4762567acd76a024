/*
 * Runs Kmeans on the two loaders of the test package and checks the result from both sides: the
 * cluster index each observation carries, and the per-cluster membership table, counts and
 * centroids.
 */
package net.aldazo.life.kmeans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.aldazo.life.kmeans.test.TestRandom;
import net.aldazo.life.kmeans.test.TestSimple;

class KmeansTest {

    @Test
    void clustersTheFiveFixedPoints() {
        TestSimple loader = new TestSimple();
        loader.loadData();
        Kmeans kmeans = new Kmeans(3, 100, loader);
        kmeans.startAnalysis();
        int[] clusters = kmeans.getObservations().getClusters();
        // Cluster indexes are arbitrary, so points are compared by equality, and centroids and
        // counts are read through the indexes points 0, 2 and 3 received.
        assertEquals(clusters[0], clusters[1]);
        assertEquals(clusters[3], clusters[4]);
        assertNotEquals(clusters[0], clusters[2]);
        assertNotEquals(clusters[0], clusters[3]);
        assertNotEquals(clusters[2], clusters[3]);
        assertArrayEquals(new float[] {20.5f, 20.5f, 100f}, kmeans.getClusters().getCentroids()[clusters[0]]);
        assertArrayEquals(new float[] {2f, 2.5f, 0f}, kmeans.getClusters().getCentroids()[clusters[3]]);
        assertArrayEquals(new int[] {2, 1, 2}, new int[] {
                kmeans.getClusters().getNumOfObservationPerCluster()[clusters[0]],
                kmeans.getClusters().getNumOfObservationPerCluster()[clusters[2]],
                kmeans.getClusters().getNumOfObservationPerCluster()[clusters[3]]});
    }

    @Test
    void everyRandomPointEndsInExactlyOneCluster() {
        TestRandom loader = new TestRandom();
        do loader.loadData(); while (loader.getNumOfObservation() == 0); // Kmeans needs one point
        Kmeans kmeans = new Kmeans(20, 1000, loader);
        kmeans.startAnalysis();
        int total = 0;
        // For each of the 20 clusters, an observation's own cluster row must mark it
        // OBSERVATION_IN_CLUSTER and the row sum must match the cluster's count; the counts over
        // all clusters must then add up to the number of observations, so no point ends in two
        // clusters or none.
        for (int cluster = 0; cluster < 20; cluster++) {
            int members = 0;
            for (int o = 0; o < loader.getNumOfObservation(); o++) {
                members += kmeans.getClusters().getObservationsPerCluster()[cluster][o];
                if (kmeans.getObservations().getClusters()[o] == cluster)
                    assertEquals(Clusters.OBSERVATION_IN_CLUSTER, kmeans.getClusters().getObservationsPerCluster()[cluster][o]);
            }
            assertEquals(members, kmeans.getClusters().getNumOfObservationPerCluster()[cluster]);
            total += members;
        }
        assertEquals(loader.getNumOfObservation(), total);
    }
}
