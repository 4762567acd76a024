/*
 * Parses and writes a multi-line SIFT text format, storing features in the parallel frame and
 * descriptor lists that SIFTSet holds. The file starts with a header "count size". Each feature
 * then has a line "y x scale orientation", followed by descriptor lines of up to 20 values each.
 * load swaps the first two fields so that frames hold x before y, and getSIFTLineFormatted swaps
 * them back, so loading and then calling writeSIFTFile keeps the file's coordinate order.
 * countSIFT reads only the header and loads no features.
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

public class RobHess extends SIFTSet
{
    public static final String ROB_HESS_SIFT_IFS = " "; // char used as internal field separator in SIFT file format and SIFT descriptor string summary format
    
    /**
     * Source file for load. Only the file constructor sets it, so it stays unset for sets built
     * empty.
     */
    private File sift_file;
    /**
     * Count taken from the header by load. getNumberOfSIFT does not read it; it uses the size of
     * the frame list.
     */
    private int numOfSIFT;
    
    /**
     * Builds an empty set with both lists ready, which is the form SIFTSetFilter creates
     * reflectively before calling addSIFT.
     */
    public RobHess()
    {
        super.setFrames(new ArrayList<double[]>());
        super.setDescriptors(new ArrayList<double[]>());                
    }
    
    public RobHess(File sift_file)
    {
        this.sift_file = sift_file;
        super.setFrames(new ArrayList<double[]>());
        super.setDescriptors(new ArrayList<double[]>());                

        // Parses the whole file before the constructor returns. On an I/O error the stack trace is
        // printed and the set keeps the features read up to that point.
        load();
    }

    private void load()
    {
        try (FileReader fr = new FileReader(this.sift_file);
            BufferedReader br = new BufferedReader(fr))
        {
            String line = br.readLine();
            // An empty file yields no features.
            if(line == null)
            {
                this.numOfSIFT = 0;
                return; // no features in file
            }

            line = line.trim();
            String[] fields = line.split(ROB_HESS_SIFT_IFS); // number_of_SIFT vector_size                
            
            this.numOfSIFT = Integer.parseInt(fields[0]);
            
            while((line = br.readLine()) != null)
            {
                line = line.trim();
                fields = line.split(ROB_HESS_SIFT_IFS);                
                
                // fields[1] is stored first so that the frame holds x then y; for example "10.5
                // 20.3 1.2 0.5" becomes [20.3, 10.5, 1.2, 0.5].
                double[] frame = new double[SIFT_FRAME_SIZE];
                frame[0] = Double.parseDouble(fields[1]);
                frame[1] = Double.parseDouble(fields[0]);
                frame[2] = Double.parseDouble(fields[2]);
                frame[3] = Double.parseDouble(fields[3]);
                super.getFrames().add(frame);
                
                double[] descriptor = new double[SIFT_DESCRIPTOR_SIZE];
                int read_values = 0;
                              
                // Reads whole lines until 128 values are gathered; at 20 values per line that is
                // six full lines and one line of 8. If the file ends early, the remaining values
                // stay 0.
                while(read_values < SIFT_DESCRIPTOR_SIZE && (line=br.readLine()) != null)
                {
                    line = line.trim();
                    fields = line.split(ROB_HESS_SIFT_IFS);
                                                                                
                    for(int i=0;i<fields.length;i++)
                    {
                        descriptor[read_values] = Double.parseDouble(fields[i]);
                        read_values++;                       
                    }
                }
                                                                                
                super.getDescriptors().add(descriptor);
                this.numOfSIFT++;                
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
        int numOfSIFT=0;
                
        try (FileReader fr = new FileReader(sift_file);
            BufferedReader br = new BufferedReader(fr))
        {
            String line = br.readLine();
            if(line == null)
            {
                return numOfSIFT; // no features in file
            }

            line = line.trim();
            String[] fields = line.split(ROB_HESS_SIFT_IFS); // number_of_SIFT vector_size                
            
            // A non-numeric count throws NumberFormatException, which is not caught here. A file
            // that cannot be opened or read returns 0.
            numOfSIFT = Integer.parseInt(fields[0]);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

                
        return numOfSIFT;
                        
    }
    
    /**
     * 
     * y   x   s   orientation \n
     * SIFT descriptor values, 20 per line
     */
    @Override
    public String getSIFTLineFormatted(int i)
    {
        StringBuffer sb = new StringBuffer();
        
        // Writes frame[1] before frame[0] to restore the file's y-first order.
        sb.append(super.getFrames().get(i)[1]+"");
        sb.append(ROB_HESS_SIFT_IFS);
        sb.append(super.getFrames().get(i)[0]+"");
        sb.append(ROB_HESS_SIFT_IFS);
        sb.append(super.getFrames().get(i)[2]+"");
        sb.append(ROB_HESS_SIFT_IFS);
        sb.append(super.getFrames().get(i)[3]+"");        
        sb.append(ROB_HESS_SIFT_IFS);
        sb.append("\n");
        
        double[] descriptor = super.getDescriptors().get(i); // SIFT descriptor
                        
        for(int j = 0;j<SIFT_DESCRIPTOR_SIZE; j++)
        {
            // A line break before every 20th value after the first gives seven lines for 128
            // values. Each value gets a leading separator and is truncated to int.
            if(j!=0 && j%20==0) sb.append("\n");
            sb.append(ROB_HESS_SIFT_IFS+""+(int)descriptor[j]);
        }
                
        return sb.toString();
    }
    
    
    @Override
    public void writeSIFTFile(File sift_file)
    {
        try (FileWriter fw = new FileWriter(sift_file);
            BufferedWriter bw = new BufferedWriter(fw))
        {
            // Header line with the feature count then the descriptor length, the form that load
            // and countSIFT parse.
            bw.write(getNumberOfSIFT()+ROB_HESS_SIFT_IFS+SIFT_DESCRIPTOR_SIZE+"\n");
            
            for(int i=0;i<this.getNumberOfSIFT();i++)
            {
                bw.write(this.getSIFTLineFormatted(i)+"\n");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

}
