/*
 * Base class for a SIFT set held as two parallel lists, where index i in frames and in descriptors
 * describes the same feature. Subclasses fill the lists when loading and define their own file
 * layout through getSIFTLineFormatted and writeSIFTFile. addSIFT appends to both lists together,
 * which keeps them aligned.
 */
package net.aldazo.life.visualvoc.sift;

import java.io.File;
import java.util.ArrayList;

public abstract class SIFTSet
{
    public static final int SIFT_FRAME_SIZE=4;
    public static final int SIFT_DESCRIPTOR_SIZE=128;    
    
    /**
     * Null until setFrames is called; the subclass constructors install empty lists.
     */
    private ArrayList<double[]> frames; // [x_m,y_m,sigma,orientation]
    private ArrayList<double[]> descriptors; // 128-d vectors
    	
	public ArrayList<double[]> getFrames()
	{
		return this.frames;
	}

	public void setFrames(ArrayList<double[]> frames)
	{
		this.frames = frames;
	}
	
	public ArrayList<double[]> getDescriptors()
	{
		return this.descriptors;
	}

	public void setDescriptors(ArrayList<double[]> descriptors)
	{
		this.descriptors = descriptors;
	}
	
    public int getNumberOfSIFT()
    {
    	// Counts from frames alone, so the two lists must stay the same length.
    	return this.frames.size();
    }
    
    public String frameToString(int i, String ifs)
    {
    	StringBuffer sb = new StringBuffer();
    	
        double[] frame = this.frames.get(i);
        
        // Joins the values with ifs at full double precision and adds no trailing separator; with
        // ifs " " the result looks like "20.3 10.5 1.2 0.5".
        sb.append(""+frame[0]);
        
        for(int j=1;j<SIFT_FRAME_SIZE;j++)
        {
           sb.append(ifs+frame[j]);
        }
        
        return sb.toString();
    }
    
    public String descriptorToString(int i, String ifs)
    {
    	StringBuffer sb = new StringBuffer();

    	double[] descriptor = this.descriptors.get(i);
    	
        sb.append(""+descriptor[0]);
        
        for(int j=1;j<SIFT_DESCRIPTOR_SIZE;j++)
        {
           sb.append(ifs+descriptor[j]);
        }            	
        
        return sb.toString();
    }

    public abstract String getSIFTLineFormatted(int i);
    
    
    public abstract void writeSIFTFile(File sift_file);
    
    public void addSIFT(double[] frame, double[] descriptor)
    {
        // Both arrays are stored by reference, not copied.
        this.frames.add(frame);
        this.descriptors.add(descriptor);
    }    
    
}
