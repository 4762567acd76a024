/*
 * Shows an image in a Jmagine component inside a window and overlays one SVG arrow for each SIFT
 * feature read from a RobHess file. The features come from a separate image whose size may differ,
 * so the ratio of the two image sizes maps each arrow into the displayed image's pixel space. The
 * constructor calls init, which does all the work. main sets the system look and feel and opens a
 * viewer on fixed files.
 */
package net.aldazo.life.visualvoc.sift.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.aldazo.jmagine.Jmagine;
import net.aldazo.jmagine.svgsymbol.SVGArrow;
import net.aldazo.jmagine.svgsymbol.SVGSymbol;
import net.aldazo.life.visualvoc.sift.RobHess;
import net.aldazo.life.visualvoc.sift.SIFTSet;
import net.aldazo.tinker.ImageUtils;

public class JmagineSIFTedImageViewer
{
    private String image_filepath;
    private String sift_filepath;
    private String sifted_image_filepath;
    private JFrame frame;
 
    public JmagineSIFTedImageViewer(String image_filepath, String sift_filepath, String sifted_image_filepath)
    {
        this.image_filepath = image_filepath;
        this.sift_filepath = sift_filepath;
        this.sifted_image_filepath = sifted_image_filepath;
        
        init();
    }
    
    public void init()
    {
        // The title shows the image's file name. Closing the window exits the whole JVM.
        frame =  new JFrame("JmagineSIFTedImageViewer: "+new File(this.image_filepath).getName());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        Jmagine jmagine = new Jmagine(image_filepath);
        jmagine.getSvg_canvas().setBackground(new Color(238,238,238));
        
        
        frame.getContentPane().add(jmagine);
        
        frame.setSize(512,512);
        frame.setLocationRelativeTo(null);
        // The frame is shown at 512×512 before the scale update below, so Swing has laid out the
        // component at that size by the time that update runs.
        frame.setVisible(true);
        
        jmagine.updateScaleToComponentSize();
        
        SIFTSet siftset = new RobHess(new File(this.sift_filepath));
                

        // arrows need adjustement in FS size, if not, cant retrieve original sift info
        
        Dimension sifted_image_dim = ImageUtils.getImageSize(this.sifted_image_filepath);
        Dimension image_dim = ImageUtils.getImageSize(this.image_filepath);
        
        // Ratio of the displayed image to the feature image; for example 2048 wide over 512 gives
        // 4.0, so a keypoint at x 100 is drawn at 400.
        double scale_x = (double)image_dim.width/sifted_image_dim.width;
        double scale_y = (double)image_dim.height/sifted_image_dim.height;
        
        // All arrows go into this one SVG group and are added in a single call after the loop.
        jmagine.addSVGGroup("sift_vectors");
        
        ArrayList<SVGSymbol> sift_arrows = new ArrayList<SVGSymbol>();
        
        for(int i=0;i<siftset.getNumberOfSIFT();i++) 
        {
            // Each arrow's id is "sift_" followed by its feature index.
            SVGArrow arrow = SIFTSVGArrow.createSIFTSVGArrow(siftset.getFrames().get(i),siftset.getDescriptors().get(i),"sift_"+i, scale_x, scale_y);
            arrow.setStyle("stroke:#fff000;stroke-width:2;fill:none;");
            sift_arrows.add(arrow);
        }             
        
        jmagine.addSVGSymbol(sift_arrows,"sift_vectors");        
    }

    public static void main(String[] args)
    {
        try
        {
            // If the system look and feel cannot be set, the exception is printed and the default
            // look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedLookAndFeelException e)
        {
            e.printStackTrace();
        }
        
        String image_filepath = "/media/nfs-share-user/publications/WISMA10/talk/illustrations/30may05_static_street_cambridge/p1010686.jpg";
        String sift_filepath = "/media/nfs-share-user/publications/WISMA10/talk/illustrations/30may05_static_street_cambridge/p1010686.sift";
        String sifted_image_filepath = "/media/nfs-share-user/publications/WISMA10/talk/illustrations/30may05_static_street_cambridge/p1010686.pgm";        
        
        new JmagineSIFTedImageViewer(image_filepath,sift_filepath,sifted_image_filepath);
    }

}
