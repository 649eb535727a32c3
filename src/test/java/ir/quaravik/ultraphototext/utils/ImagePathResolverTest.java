/*
 * Checks that ImagePathResolver.getFile turns a content URI into a File holding the same bytes,
 * with Robolectric's shadow content resolver serving the content.
 */
package ir.quaravik.ultraphototext.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImagePathResolverTest {

    @Test
    public void contentWithoutAFilePathIsCopiedToAReadableFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://picker.test/image/7");
        byte[] image = {1, 2, 3, 4, 5};
        // Only a stream is registered for the URI, with no file path behind it, so getFile must
        // copy the bytes out to give a readable file.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));

        File file = ImagePathResolver.getFile(app, uri);
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }
}
