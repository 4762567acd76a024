/*
 * Loads a text file where each line is "codeword id,bin value,siftId:distance,..." into two maps
 * keyed by codeword id: a sorted histogram of bin values and a list of {sift id, distance} pairs
 * per codeword. The constructor reads the file at once. pruneTooFarFrom then drops pairs and
 * resets each bin to the number of pairs left, and rewrite writes both maps back in the same line
 * format, in ascending id order.
 */
package net.aldazo.life.visualvoc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class CWHFile {
    private String cwh_path;
    // keys are codeword ids
    private TreeMap<Integer, Integer> histogram;
    /**
     * Each Float[] holds two entries, the sift id at index 0 and its distance to the codeword at
     * index 1.
     */
    private HashMap<Integer, ArrayList<Float[]>> mapping;

    public CWHFile(String cwh_path) {
        this.cwh_path = cwh_path;
        histogram = new TreeMap<Integer, Integer>();
        mapping = new HashMap<Integer, ArrayList<Float[]>>();
        readCWHFile();
    }
    
    /**
     * fill histogram and mapping fields
     */
    public void readCWHFile() {
        // A malformed number stops reading at that line with a printed trace, keeping the lines
        // parsed before it; a line with no comma instead throws ArrayIndexOutOfBoundsException out
        // of the method.
        try (FileReader fr = new FileReader(cwh_path);
                BufferedReader br = new BufferedReader(fr)) {
            String line;
            while((line=br.readLine())!=null) {
                String[] fields = line.split(",");
                Integer codeword_id = Integer.parseInt(fields[0]);
                Integer bin_value = Integer.parseInt(fields[1]);
                // A repeated codeword id replaces the earlier line's bin value and pair list.
                histogram.put(codeword_id,bin_value);
                ArrayList<Float[]> mapping_values = new ArrayList<Float[]>();
                for(int i=2;i<fields.length;i++) {
                    String[] sift_attributes = fields[i].split(":");
                    float sift_id = Integer.parseInt(sift_attributes[0]);
                    float distance_to_codeword = Float.parseFloat(sift_attributes[1]);
                    mapping_values.add(new Float[]{sift_id,distance_to_codeword});
                }
                mapping.put(codeword_id,mapping_values);
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean equals(Object o) {
        // Only codeword ids of this object are visited, so ids present only in o are not compared.
        if (!(o instanceof CWHFile)) return false;
        CWHFile cwh_file = (CWHFile)o;
        Iterator<Integer> iterator = histogram.keySet().iterator();
        while(iterator.hasNext()) {
            Integer key = iterator.next();
            if (histogram.get(key).equals(cwh_file.getHistogram().get(key))==false) return false;
            // The entries are Float[] arrays, so they are compared by content, not identity.
            if (!Arrays.deepEquals(mapping.get(key).toArray(), cwh_file.getMapping().get(key).toArray())) return false;
        }
        return true;
    }
    
    /**
     * remove all sift descriptor with distance to codeword greater than @dist_max 
     * and recompute bin values of histogram accordingly
     * @param dist_max
     */
    public void pruneTooFarFrom(float dist_max) {
        for(Integer codeword_id : histogram.keySet()) {
            ArrayList<Float[]> codeword_mapping = mapping.get(codeword_id);
            ArrayList<Float[]> pruned = new ArrayList<Float[]>();
            for(Float[] sift_attributes : codeword_mapping) {
                // Distances equal to dist_max are kept. Matches are gathered first because
                // removing from codeword_mapping inside its own for-each would throw
                // ConcurrentModificationException.
                if (sift_attributes[1]>dist_max) pruned.add(sift_attributes);
            }
            // Float[] has identity equality, so removeAll drops exactly the collected array
            // objects.
            codeword_mapping.removeAll(pruned);
            // The bin becomes the surviving count even if the file's value differed; e.g.
            // distances 0.5, 2.0, 1.0 with dist_max 1.0 leave bin 2. Replacing the value of an
            // existing key is not a structural change, so the keySet loop continues.
            histogram.put(codeword_id, codeword_mapping.size());
        }
    }
    
    /**
     * The whole text is built in memory first; FileWriter without append replaces any existing
     * file at path.
     */
    public void rewrite(String path) {
        StringBuffer sb = new StringBuffer();
        for(Integer codeword_id : histogram.keySet()) {
            sb.append(codeword_id+","+histogram.get(codeword_id));
            for(Float[] sift_attributes : mapping.get(codeword_id)) {
                // The id was stored as a float, so intValue restores the integer form that was
                // read in.
                int sift_id = sift_attributes[0].intValue();
                float distance_to_codeword = sift_attributes[1];
                sb.append(","+sift_id+":"+distance_to_codeword);
            }
            sb.append("\n");
        }
        try {
            FileWriter fw = new FileWriter(path);
            fw.write(sb.toString());
            fw.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getCwh_path() {
        return cwh_path;
    }

    public void setCwh_path(String cwhPath) {
        cwh_path = cwhPath;
    }

    public TreeMap<Integer, Integer> getHistogram() {
        // Returns the live map, so changes made by callers alter this object's state.
        return histogram;
    }

    public void setHistogram(TreeMap<Integer, Integer> histogram) {
        this.histogram = histogram;
    }

    public HashMap<Integer, ArrayList<Float[]>> getMapping() {
        return mapping;
    }

    public void setMapping(HashMap<Integer, ArrayList<Float[]>> mapping) {
        this.mapping = mapping;
    }
}
