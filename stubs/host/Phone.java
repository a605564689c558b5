/*
 * Plays the phone's part for the README's start command (mvn -q test -Dtest=Phone -Dvideos=DIR): it does the
 * system media scanner's work on DIR into the media-store stand-in, launches ListAct_Folder_Video as the
 * launcher would, prints what the screen lists and saves a picture of the screen as target/phone.png.
 * Its name keeps it out of the default test run.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.sylanex.hdvideoplayer.AllScreens.Extra.ListAct_Folder_Video;
import com.sylanex.hdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        scan(new File(System.getProperty("videos", ".")).getAbsoluteFile());
        Activity activity = Robolectric.buildActivity(ListAct_Folder_Video.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println(activity.getActionBar().getTitle());
        ViewGroup list = activity.findViewById(R.id.recyclerview_folders);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.textview_folder_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.textview_totalvideos)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/phone.png");
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    /** The media scanner's part: one row for each video file, known by its name's extension. */
    private static void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            if (file.isDirectory()) {
                scan(file);
            } else if (mime != null && mime.startsWith("video/")) {
                // Unlike the system media scanner, which also fills duration and resolution, this
                // row leaves both columns null.
                ContentValues row = new ContentValues();
                row.put(MediaStore.Video.Media.DATA, file.getPath());
                row.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
                row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                row.put(MediaStore.Video.Media.SIZE, file.length());
                row.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
                row.put(MediaStore.Video.Media.MIME_TYPE, mime);
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            }
        }
    }
}
