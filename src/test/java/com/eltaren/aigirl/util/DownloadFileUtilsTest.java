/*
 * Checks DownloadFileUtils against the test server. getRemoteFileSize must report the length of
 * the packaged resource. download must then report strictly rising progress, with that length as
 * the total, call onComplete, and leave a byte-identical copy under the same name in filesDir.
 */
package com.eltaren.aigirl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltaren.aigirl.AppTestBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class DownloadFileUtilsTest extends AppTestBase {

    /** A download reports rising progress up to the size the server gives, completes, and saves the file in filesDir. */
    @Test
    public void downloadReportsProgressAndSavesFile() throws IOException {
        byte[] apk;
        try (InputStream in = DownloadFileUtilsTest.class.getResourceAsStream("/backend/files/package/aigirl-1.1.apk")) {
            apk = IOUtils.toByteArray(in);
        }
        // The same package the test just read from resources, fetched over HTTP from the test
        // server.
        String url = SERVER.getBaseUrl() + "/package/aigirl-1.1.apk";
        assertEquals(apk.length, DownloadFileUtils.Companion.getRemoteFileSize(url));

        List<Long> progress = new ArrayList<>();
        AtomicBoolean complete = new AtomicBoolean();
        DownloadFileUtils.Companion.get().download(url, new DownLoadObserver() {
            @Override
            public void onNext(DownloadFileUtils.DownloadInfo value) {
                // Lets the base observer handle the value before the test records it.
                super.onNext(value);
                assertEquals(apk.length, value.getTotal());
                // Progress must rise strictly from one report to the next; the first report has
                // nothing to compare with.
                assertTrue(progress.isEmpty() || value.getProgress() > progress.get(progress.size() - 1));
                progress.add(value.getProgress());
            }

            @Override
            public void onComplete() {
                complete.set(true);
            }
        });
        // The saved file is read only after onComplete, so it is checked once the download has
        // ended.
        waitFor(complete::get);
        // The last progress report equals the full size, so no bytes are missing from the count.
        assertEquals(apk.length, (long) progress.get(progress.size() - 1));
        assertArrayEquals(apk, FileUtils.readFileToByteArray(new File(app().getFilesDir(), "aigirl-1.1.apk")));
    }
}
