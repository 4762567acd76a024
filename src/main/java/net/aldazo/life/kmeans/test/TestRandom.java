/*
 * Generates a random set of 2-D integer points inside a 512 by 512 grid, clusters them with Kmeans
 * into 20 groups, and draws each point onto a white PNG in its cluster's color. loadData must run
 * before the Kmeans instance is built, since it fills the data, bounds and counts that the loader
 * hands over. main then reads each observation's cluster index at the same position i used in the
 * data array.
 */
package net.aldazo.life.kmeans.test;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.aldazo.life.kmeans.Kmeans;
import net.aldazo.life.kmeans.KmeansDataLoader;

public class TestRandom extends KmeansDataLoader {

    @Override
    public void loadData() {
        setObservationSize(2);
        int image_width = 512;
        int image_height = 512;
        // Between 0 and 999 points; with 0 the loop is skipped and min and max keep their starting
        // extremes.
        int nb_of_observation = (int)(Math.random()*1000);
        setNumOfObservation(nb_of_observation);
        float[][] obs = new float[getNumOfObservation()][];
        float[] min = {Float.MAX_VALUE,Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE,-Float.MAX_VALUE};
        int pixel,x,y;
        for(int i=0;i<nb_of_observation;i++) {
            // Math.random()*100000 stays below 100000, which is smaller than 512*512, so the
            // modulo leaves it unchanged and y = pixel/512 only reaches 195 (99999/512).
            pixel = (int)(Math.random()*100000)%(image_width*image_height);
            x = pixel%image_width;
            y = pixel/image_width;
            if (x<min[0]) min[0]=x;
            if (y<min[1]) min[1]=y;
            if (x>max[0]) max[0]=x;
            if (y>max[1]) max[1]=y;
            obs[i] = new float[] {x,y};
        }
        setData(obs);
        setMin(min);
        setMax(max);
    }
    
    public static void main(String [] args) {
        TestRandom test = new TestRandom();
        test.loadData();
        int numOfClusters = 20;
        int numOfIterations = 1000;
        Kmeans kmeans = new Kmeans(numOfClusters, numOfIterations, test);
        kmeans.startAnalysis();
        // white background, then one random color per cluster
        BufferedImage bi = new BufferedImage(512,512,BufferedImage.TYPE_INT_RGB);
        for(int x=0;x<512;x++) for(int y=0;y<512;y++) bi.setRGB(x,y,0xFFFFFF);
        int[] colors = new int[numOfClusters];
        for(int i=0;i<numOfClusters;i++) {
            colors[i]=0;
            // Each channel value is 0..255; blue sits in the low byte, green is shifted 8 and red
            // 16, the layout TYPE_INT_RGB reads.
            colors[i]+=(int)(Math.random()*1000)%(256);
            colors[i]+=(((int)(Math.random()*1000)%(256))<<8);
            colors[i]+=(((int)(Math.random()*1000)%(256))<<16);
        }
        for(int i=0;i<test.getData().length;i++) {
            float[] o = test.getData()[i];
            // The cluster number indexes colors, so it must lie in 0..numOfClusters-1; when two
            // points share a pixel, the later one's color stays.
            int cluster_number = kmeans.getObservations().getClusters()[i];
            bi.setRGB((int)o[0],(int)o[1],colors[cluster_number]);
        }
        // write the BufferedImage to a file
        try {
            // The stream is closed by try-with-resources; a missing ./tmp directory surfaces as
            // FileNotFoundException, printed below.
            try (FileOutputStream fos = new FileOutputStream("./tmp/kmeans.test0.png")) {
                ImageIO.write(bi, "png", fos);
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
