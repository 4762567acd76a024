/*
 * Checks three helpers: file-extension replacement, a shell runner with separate output buffers,
 * and per-channel edits of packed ARGB ints.
 */
package net.aldazo.tinker;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TinkerTest {

    @Test
    void changeExtensionReplacesOnlyTheFileNamesExtension() {
        assertEquals("/data/cat.sift", FileUtils.changeExtension("/data/cat.jpg", ".sift"));
        assertEquals("cat.v2.pgm", FileUtils.changeExtension("cat.v2.jpg", ".pgm"));
        // A dot in a folder name is not taken as an extension, so the new one is appended.
        assertEquals("/data.d/cat.sift", FileUtils.changeExtension("/data.d/cat", ".sift"));
    }

    @Test
    void commandsShareOneShellAndOutputsStayApart() {
        SystemCommandHandler3 sch3 = new SystemCommandHandler3();
        // The export is seen by the next echo only because all three commands share one shell.
        sch3.exec(new String[] {"export LIFE_TEST=shared", "echo $LIFE_TEST", "echo oops >&2"});
        assertEquals("shared\n", sch3.getStdOut().toString());
        assertEquals("oops\n", sch3.getStdErr().toString());
    }

    @Test
    void rgbComponentsAreReadAndSetInPlace() {
        int rgb = ImageUtils.setG(0xFF102030, 0xAB);
        assertEquals(0xFF10AB30, rgb);
        assertEquals(0x10, ImageUtils.getR(rgb));
        assertEquals(0x30, ImageUtils.getB(ImageUtils.setR(rgb, 0x99)));
    }
}
