/*
 * Robolectric tests for the byte-count formatter's unit choice and for the thumbnail lookup when
 * the media store has no row for the file.
 */
package com.sylanex.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sylanex.hdvideoplayer.ConstantClass.ExtractThumbUtility;
import com.sylanex.hdvideoplayer.ConstantClass.utility;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConstantClassTest {

    @Test
    public void byteCountTakesTheLargestUnitThatFits() {
        // 999 is under the 1000 unit, so it stays in bytes; 1000 is not, and divides once to 1.0
        // with k.
        assertEquals("999 B", utility.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", utility.humanReadableByteCount(1000, true));
        // 1,500,000,000 divided by 1000 three times is 1.5 with exp 3, which picks G.
        assertEquals("1.5 GB", utility.humanReadableByteCount(1_500_000_000L, true));
        assertEquals("1023 B", utility.humanReadableByteCount(1023, false));
        // 1024 * 1024 divides by 1024 twice, so exp 2 picks M, and si false adds the i.
        assertEquals("1.0 MiB", utility.humanReadableByteCount(1024 * 1024, false));
    }

    @Test
    public void aFileOutsideTheMediaStoreHasNoThumbnail() {
        // Registers the test provider for the media authority, so that the queries below have a
        // provider to answer them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        assertNull(ExtractThumbUtility.getVideoContentUri(context, new File("/sdcard/Movies/none.mp4")));
        // A null uri returns null before any query runs.
        assertNull(ExtractThumbUtility.getThumbnailPathForLocalFile(context, null));
    }
}
