/*
 * Checks BsPatch.bspatch against package files from the test resources. Applied to the 1.0
 * package, the patch must produce a file with the same MD5 as the 1.1 package. A patch with
 * altered bytes must make bspatch throw a RuntimeException. bspatch takes paths, so the inputs are
 * first written to the app's cache directory.
 */
package com.eltaren.aigirl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.eltaren.aigirl.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class BsPatchTest extends AppTestBase {

    /** The server's patch turns its old package into one with the new package's md5; a corrupt patch throws. */
    @Test
    public void patchOldPackageIntoNew() throws IOException {
        File old = write("aigirl-1.0.apk", resource("aigirl-1.0.apk"));
        byte[] patchBytes = resource("aigirl-1.0-1.1.patch");
        File patch = write("patch", patchBytes);
        File expected = write("aigirl-1.1.apk", resource("aigirl-1.1.apk"));
        File out = new File(app().getCacheDir(), "out.apk");

        BsPatch.INSTANCE.bspatch(old.getPath(), out.getPath(), patch.getPath());
        // The MD5 hashes are compared, not the file bytes.
        assertEquals(Md5Utils.INSTANCE.getFileMD5(expected), Md5Utils.INSTANCE.getFileMD5(out));

        // XOR-flips every seventh byte from offset 40 onward, so the damage lies in the body of
        // the patch and its first 40 bytes stay intact.
        for (int i = 40; i < patchBytes.length; i += 7) {
            patchBytes[i] ^= 0x5A;
        }
        File corrupt = write("corrupt", patchBytes);
        // The same output path is reused; only the exception is checked, not what was written
        // there.
        assertThrows(RuntimeException.class, () -> BsPatch.INSTANCE.bspatch(old.getPath(), out.getPath(), corrupt.getPath()));
    }

    /**
     * Writes the bytes to a file of that name in the cache directory, replacing any earlier
     * content.
     */
    private static File write(String name, byte[] data) throws IOException {
        File file = new File(app().getCacheDir(), name);
        FileUtils.writeByteArrayToFile(file, data);
        return file;
    }

    private static byte[] resource(String packageFile) throws IOException {
        // The package files are read from the classpath under /backend/files/package/.
        try (InputStream in = BsPatchTest.class.getResourceAsStream("/backend/files/package/" + packageFile)) {
            return IOUtils.toByteArray(in);
        }
    }
}
