/*
 * Compares LIFEProperties getters with the keys read straight from config/LIFE.properties, a path
 * relative to the working directory, so the test must run from the project root.
 */
package net.aldazo.life;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class LIFEPropertiesTest {

    @Test
    void gettersReturnTheValuesOfTheConfigFile() throws Exception {
        Properties file = new Properties();
        file.load(new FileInputStream("./config/LIFE.properties"));
        assertEquals(file.getProperty("EGBIS_SEGMENT_PATH"), LIFEProperties.getEGBIS_SEGMENT_PATH());
        assertEquals(file.getProperty("EGBIS_PARAMETER_MIN"), LIFEProperties.getEGBIS_PARAMETER_MIN());
        assertEquals(file.getProperty("ROB_HESS_CV_HISTOGRAMMER_PATH"), LIFEProperties.getROB_HESS_CV_HISTOGRAMMER_PATH());
        // For this key only presence is checked, not the value.
        assertNotNull(LIFEProperties.getVLFEAT_PATH());
        assertNull(LIFEProperties.getCV_EYE_DETECTOR_PATH()); // a key the file does not hold
    }
}
