/*
 * Loads an image, parses its SIFT file with the RobHess or VLFEAT reader chosen by name, paints
 * one green arrow per feature directly into the image pixels, and shows the result in a window.
 * The constructor builds the frame and calls init. init loads the image and features, calls
 * displaySIFT to draw, then wraps the image in a label, and pack then sizes the window to the
 * image. Feature coordinates are drawn unscaled, so the SIFT file must use the same pixel grid as
 * the image.
 */
package net.aldazo.life.visualvoc.sift.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.aldazo.life.visualvoc.SIFTExtractor;
import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.SIFTSet;
import net.aldazo.life.visualvoc.sift.VLFEAT;
import net.aldazo.tinker.ImageUtils;

public class SIFTedImageViewer
{
    private JFrame frame;
    private JPanel mainp;
    private File image_file;
    private File sift_file;
    private SIFTSet sift;
    private BufferedImage bimg;
    private String sift_extractor_implementation;
       
    public SIFTedImageViewer(File image_file,File sift_file, String sift_extractor_implementation)
    {
        super();

        this.image_file = image_file;
        this.sift_file = sift_file;
        this.sift_extractor_implementation = sift_extractor_implementation;
        
        System.out.println("net.aldazo.life.visualvoc.browsing.SIFTedImageViewer(File,File,String): "+sift_extractor_implementation);
        
        frame =  new JFrame("SIFTedImageViewer - "+image_file.getName());
        // Closing disposes only this window and leaves the JVM running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                                        
        init();
                
        frame.pack();
        
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);                        
    }

    public void init()
    {
        mainp = new JPanel();        
        
        frame.getContentPane().add(mainp);
        
        mainp.setLayout(new BorderLayout());
        
        try
        {
	        // On an I/O error the trace is printed and bimg stays unset.
	        bimg = ImageUtils.JAI_loadImage(this.image_file.getCanonicalPath());
        }
        catch(IOException e)
        {
        	e.printStackTrace();
        }
        
        // The name is compared with the SIFTExtractor constants; a value that matches neither
        // leaves sift unset.
        if(sift_extractor_implementation.equals(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_ROB_HESS))
        {
            sift = new RobHess(this.sift_file);
        }
        else if(sift_extractor_implementation.equals(SIFTExtractor.SIFT_EXTRACTOR_IMPLEMENTATION_VLFEAT))
        {
            sift = new VLFEAT(this.sift_file);
        }

        // Drawing happens before the label is built, so the arrows are part of the image the label
        // shows; the loaded image is changed in memory.
        displaySIFT();
         
        JLabel imgl = new JLabel(new ImageIcon(bimg));
        mainp.add(imgl);

        
    }

    private void displaySIFT()
    {                
        ArrayList<double[]> all_sift_frames = sift.getFrames();
        
        for(double[] sift_frame:all_sift_frames)
        {
            double start_x = sift_frame[0];
            double start_y = sift_frame[1];
            double scl = sift_frame[2];
            double ori = sift_frame[3];
        	
            // Uses the same arrow geometry as SIFTSVGArrow: a shaft 5 × scale long and head points
            // at 4.25 × scale, PI/18 (10 degrees) off the shaft.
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

            // one Graphics for the colour and the lines, so the colour applies
            Graphics g = bimg.getGraphics();
            g.setColor(Color.GREEN);
            // The shaft runs from the keypoint to the tip, then two lines join the tip to the head
            // points.
            g.drawLine((int)start_x, (int)start_y, (int)end_x,(int)end_y);
            g.drawLine((int)end_x,(int)end_y,(int)h1_x,(int)h1_y);
            g.drawLine((int)end_x,(int)end_y,(int)h2_x,(int)h2_y);
            
        }

    }    
    
}
