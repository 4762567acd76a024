/*
 * Reads and writes a one-line-per-feature SIFT text format into SIFTSet's parallel lists. Each
 * line holds x, y, scale and orientation followed by the 128 descriptor values, 132
 * space-separated fields in all, and there is no header. load parses the file given to the
 * constructor. getSIFTLineFormatted produces the same layout with descriptor values truncated to
 * int, and writeSIFTFile writes one such line per feature. countSIFT relies on the
 * one-line-per-feature layout to count features without parsing them.
 */
package net.aldazo.life.visualvoc.sift;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import net.aldazo.tinker.FileUtils;

public class VLFEAT extends SIFTSet
{
    public static final String VLFEAT_SIFT_IFS = " "; // char used as internal field separator in SIFT file format and SIFT descriptor string summary format
        
    /**
     * Set only by the file constructor and read by load.
     */
    private File sift_file;
    /**
     * Running count kept by load; getNumberOfSIFT uses the size of the frame list instead.
     */
    private int numOfSIFT;
    
    public VLFEAT()
    {
        super.setFrames(new ArrayList<double[]>());
        super.setDescriptors(new ArrayList<double[]>());                
    }            
        
    public VLFEAT(File sift_file)
    {
        this.sift_file = sift_file;
        super.setFrames(new ArrayList<double[]>());
        super.setDescriptors(new ArrayList<double[]>());                

        // Parses the whole file before returning. On an I/O error the trace is printed and the
        // features read so far are kept.
        load();
    }

    private void load()
    {
        try (FileReader fr = new FileReader(this.sift_file);
            BufferedReader br = new BufferedReader(fr))
        {
            String line;
            while((line = br.readLine()) != null)
            {
                line = line.trim();
                // A line with fewer than 132 fields throws ArrayIndexOutOfBoundsException, which
                // is not caught here.
                String[] fields = line.split(VLFEAT_SIFT_IFS); // x y scale orientation followed by the descriptor values
                
                double[] frame = new double[SIFT_FRAME_SIZE];
                frame[0] = Double.parseDouble(fields[0]);
                frame[1] = Double.parseDouble(fields[1]);
                frame[2] = Double.parseDouble(fields[2]);
                frame[3] = Double.parseDouble(fields[3]);
                super.getFrames().add(frame);
                
                double[] descriptor = new double[SIFT_DESCRIPTOR_SIZE];
                
                for(int i=0;i<SIFT_DESCRIPTOR_SIZE;i++)
                {
                    // Descriptor values start after the four frame fields, so descriptor[0] comes
                    // from fields[4].
                    descriptor[i] = Double.parseDouble(fields[i+SIFT_FRAME_SIZE]);
                }
                
                super.getDescriptors().add(descriptor);
                numOfSIFT++;                
            }                        
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

                
                
    }
    
    public static int countSIFT(File sift_file)
    {
        // Delegates to FileUtils.getNumOfLines, counting each line as one feature.
        return FileUtils.getNumOfLines(sift_file);
    }
    
    @Override
    public String getSIFTLineFormatted(int i)
    {
       StringBuffer sb = new StringBuffer();

       sb.append(super.getFrames().get(i)[0]+"");
       sb.append(VLFEAT_SIFT_IFS);
       sb.append(super.getFrames().get(i)[1]+"");
       sb.append(VLFEAT_SIFT_IFS);
       sb.append(super.getFrames().get(i)[2]+"");
       sb.append(VLFEAT_SIFT_IFS);
       sb.append(super.getFrames().get(i)[3]+"");        
       sb.append(VLFEAT_SIFT_IFS);

       double[] descriptor = super.getDescriptors().get(i); // SIFT descriptor
       
       // The first value is written without a separator, so the line has no trailing space.
       sb.append((int)descriptor[0]);
       
       for(int j = 1;j<SIFT_DESCRIPTOR_SIZE; j++)
       {
           sb.append(VLFEAT_SIFT_IFS+""+(int)descriptor[j]);
       }

       return sb.toString();
    }

    @Override
    public void writeSIFTFile(File sift_file)
    {
       try
       {
           FileWriter fw = new FileWriter(sift_file);
           BufferedWriter bw = new BufferedWriter(fw);

           // Writes no header line, matching load, which treats every line as a feature.
           for(int i=0;i<this.getNumberOfSIFT();i++)
           {
               bw.write(this.getSIFTLineFormatted(i)+"\n");
           }

           bw.close();
           fw.close();
       }
       catch (IOException e)
       {
           e.printStackTrace();
       }
    }
}
