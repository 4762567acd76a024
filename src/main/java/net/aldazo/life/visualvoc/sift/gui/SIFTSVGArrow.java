/*
 * Turns a SIFT frame (x, y, scale, orientation in radians) into an SVGArrow. The shaft is 5 ×
 * scale long and runs from the keypoint along the orientation. Two head points sit (5 − 0.75) ×
 * scale from the keypoint, PI/18 (10 degrees) either side of the shaft. The second overload
 * computes the same points in the frame's space, then multiplies each by scale_x and scale_y to
 * place it in another image. All points are truncated to int.
 */
package net.aldazo.life.visualvoc.sift.gui;

import java.awt.Point;

import net.aldazo.jmagine.svgsymbol.SVGArrow;

public class SIFTSVGArrow
{
    public static SVGArrow createSIFTSVGArrow(
		    double[] sift_frame,
		    double[] sift_descriptor,
		    String group_id)
    {
    	double start_x = sift_frame[0];
    	double start_y = sift_frame[1];
    	double scl = sift_frame[2];
    	double ori = sift_frame[3];
    	
    	double scale = 5.0; // 5 works good
    	double hscale = 0.75; // 0.75 is OK
    	
    	double len = scl*scale;
    	double hlen = scl*hscale;
    	double blen = len - hlen;
    	// For example, with x 100, y 50, scale 2 and orientation 0: len is 10, so the tip is (110,
    	// 50). blen is 8.5, which puts the head points near (108.37, 48.52) and (108.37, 51.48),
    	// truncated to (108, 48) and (108, 51).
    	double end_x = (len)*Math.cos(ori)+start_x;
    	double end_y = (len)*(-Math.sin(ori))+start_y; // sine negated: image y axis points down
    	double h1_x = (blen)*Math.cos(ori+Math.PI/18)+start_x;
    	double h1_y = (blen)*(-Math.sin(ori+Math.PI/18))+start_y;
    	double h2_x = (blen)*Math.cos(ori-Math.PI/18)+start_x;
    	double h2_y = (blen)*(-Math.sin(ori-Math.PI/18))+start_y;

    	Point start = new Point((int)start_x,(int)start_y);
    	Point end = new Point((int)end_x,(int)end_y);
    	Point h1 = new Point((int)h1_x,(int)h1_y);
    	Point h2 = new Point((int)h2_x,(int)h2_y);
    	
        SVGArrow arrow = new SVGArrow(
    			start.x,start.y,
    			end.x,end.y,
    			h1.x,h1.y,
    			h2.x,h2.y
    	);

        arrow.setGroupId(group_id);
    	return arrow;    	
	    	
    }
    
    
    public static SVGArrow createSIFTSVGArrow(
		    double[] sift_frame,
		    double[] sift_descriptor,
		    String group_id,
		    double scale_x,double scale_y)
    {
    	double start_x = sift_frame[0];
    	double start_y = sift_frame[1];
    	double scl = sift_frame[2];
    	double ori = sift_frame[3];
    	
    	double scale = 5.0; // 5 works good
    	double hscale = 0.75; // 0.75 is OK
    	
    	double len = scl*scale;
    	double hlen = scl*hscale;
    	double blen = len - hlen;
    	double end_x = (len)*Math.cos(ori)+start_x;
    	double end_y = (len)*(-Math.sin(ori))+start_y; // sine negated: image y axis points down
    	double h1_x = (blen)*Math.cos(ori+Math.PI/18)+start_x;
    	double h1_y = (blen)*(-Math.sin(ori+Math.PI/18))+start_y;
    	double h2_x = (blen)*Math.cos(ori-Math.PI/18)+start_x;
    	double h2_y = (blen)*(-Math.sin(ori-Math.PI/18))+start_y;

    	// Scaling after the geometry is computed stretches the arrow's length along with the
    	// image; with scale_x and scale_y both 4, start (100, 50) becomes (400, 200).
    	Point start = new Point((int)(start_x*scale_x),(int)(start_y*scale_y));
    	Point end = new Point((int)(end_x*scale_x),(int)(end_y*scale_y));
    	Point h1 = new Point((int)(h1_x*scale_x),(int)(h1_y*scale_y));
    	Point h2 = new Point((int)(h2_x*scale_x),(int)(h2_y*scale_y));
    	
        SVGArrow arrow = new SVGArrow(
    			start.x,start.y,
    			end.x,end.y,
    			h1.x,h1.y,
    			h2.x,h2.y
    	);

        arrow.setGroupId(group_id);
    	return arrow;    	
	    	
    }


}
