/*
 * Builds a new set of the input's runtime class that holds only the features whose keypoint falls
 * inside at least one of the given polygons. The empty copy comes from the class's no-argument
 * constructor, which must set up both lists for addSIFT to work; RobHess and VLFEAT both do so.
 * Kept features share their frame and descriptor arrays with the input set, and input order is
 * preserved.
 */
package net.aldazo.life.visualvoc.sift;

import java.awt.Polygon;
import java.util.ArrayList;

public class SIFTSetFilter
{
    public static SIFTSet polygonsFilter(
            SIFTSet siftset,
            ArrayList<Polygon> polygons)
    {
        SIFTSet filtered_siftset = null;
                
        try
        {
            // If reflection fails, the exception is printed and the result stays null.
            filtered_siftset = siftset.getClass().newInstance();
        }
        catch (InstantiationException e)
        {
           e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
           e.printStackTrace();
        }
        
        for(int i=0;i<siftset.getNumberOfSIFT();i++ )
        {
            // siftfile format : x y scale angle\n...
            
            double[] frame = siftset.getFrames().get(i);
            double[] descriptor = siftset.getDescriptors().get(i);
            
            // Coordinates are truncated toward zero before the test, so x 100.7 is tested as 100.
            int ip_x = (int)frame[0];
            int ip_y = (int)frame[1];
            
            for(Polygon poly:polygons)
            {
                if(poly.contains(ip_x,ip_y))
                {
                    filtered_siftset.addSIFT(frame,descriptor);
                    // Stops at the first polygon that contains the point, so a feature inside
                    // overlapping polygons is added only once. An empty polygon list keeps no
                    // features.
                    break;
                }
            }
            
        }
        
        return filtered_siftset;
    }
    
    public static SIFTSet polygonsFilter(
            SIFTSet siftset,
            double scale_x,double scale_y,
            ArrayList<Polygon> polygons)
    {
        SIFTSet filtered_siftset = null;
                
        try
        {
            filtered_siftset = siftset.getClass().newInstance();
        }
        catch (InstantiationException e)
        {
           e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
           e.printStackTrace();
        }
        
        for(int i=0;i<siftset.getNumberOfSIFT();i++ )
        {
            // siftfile format : x y scale angle\n...
            
            double[] frame = siftset.getFrames().get(i);
            double[] descriptor = siftset.getDescriptors().get(i);
            
            // Maps the keypoint into the polygons' coordinate space before testing; for example x
            // 100.7 with scale_x 2.0 is tested as 201. The stored frame stays unscaled.
            int ip_x = (int)(frame[0]*scale_x);
            int ip_y = (int)(frame[1]*scale_y);
            
            for(Polygon poly:polygons)
            {
                if(poly.contains(ip_x,ip_y))
                {
                    filtered_siftset.addSIFT(frame,descriptor);
                    break;
                }
            }
            
        }
        
        return filtered_siftset;
    }
    
}
