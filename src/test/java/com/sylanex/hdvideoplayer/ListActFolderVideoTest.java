/*
 * Exercises the launcher, its fragments and the player end to end under Robolectric with native
 * graphics. start() writes four sized video files into a temporary folder, adds a media store row
 * for each and a thumbnail row for Clip, then launches ListAct_Folder_Video. Each test works the
 * screen through touch(), the drawer entries and the action mode's entries reached by find() and
 * action(). It then checks listed rows, dialog texts, files on disk and the rows left in the media
 * store. settle() follows each step so that posted and background work has run before the views
 * are read.
 */
package com.sylanex.hdvideoplayer;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylanex.hdvideoplayer.AllScreens.Extra.ListAct_Folder_Video;
import com.sylanex.hdvideoplayer.AllScreens.Extra.VideoPlayerAct;

import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Drives the app as a person would, on a media store filled with real files: Camera/VID, Movies/Clip,
 * Movies/Trip and Movies/Old/Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActFolderVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Files made in start(); the delete tests check whether they still exist.
     */
    private File clip, trip, home, vid;
    private ListAct_Folder_Video activity;

    @Before
    public void start() throws Exception {
        // The provider must be registered before any row is inserted or the activity queries it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File movies = new File(tmp.getRoot(), "Movies");
        // Sizes and durations drive the expected texts: Clip's 65,000 ms is 65 s, shown as 01:05,
        // and Trip's 3,723,000 ms is 3723 s, over an hour, so 1:02:03; Trip's 3,000,000 bytes
        // divided twice by 1024 are about 2.86, shown as 2.9 MiB.
        clip = video(movies, "Clip", 1000, 65_000);
        trip = video(movies, "Trip", 3_000_000, 3_723_000);
        // Home sits in Movies/Old, so by its direct parent it forms the folder Old and is not
        // counted in Movies, which therefore lists two videos.
        home = video(new File(movies, "Old"), "Home", 5000, 10_000);
        vid = video(new File(tmp.getRoot(), "Camera"), "VID", 2048, 1000);
        File thumbnail = tmp.newFile("clip.png");
        // A 7 by 5 image, so the width of 7 checked later proves that Clip's row shows this stored
        // thumbnail.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", thumbnail);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Thumbnails.DATA, thumbnail.getPath());
        row.put(MediaStore.Video.Thumbnails.VIDEO_ID, 1); // Clip, the first row
        insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, row);
        // setup() runs onCreate, which loads the lists and shows the folder fragment.
        activity = Robolectric.buildActivity(ListAct_Folder_Video.class).setup().get();
        settle();
    }

    @Test
    public void startShowsFoldersAndTappingOneListsItsVideosUntilBack() {
        assertEquals("Folders", activity.getActionBar().getTitle());
        assertTrue(((RadioButton) activity.findViewById(R.id.ic_folders)).isChecked());
        // The TreeMap sorts folders by path: Camera, then Movies, then Movies/Old, whose path
        // starts with the Movies path and so sorts after it.
        assertEquals(asList("Camera 1", "Movies 2", "Old 1"), rows(R.id.recyclerview_folders, R.id.textview_folder_name, R.id.textview_totalvideos));

        // Row 1 is Movies; its list holds only Clip and Trip, by title.
        tap(R.id.recyclerview_folders, 1);
        assertEquals("Movies", activity.getActionBar().getTitle());
        assertEquals(asList("Clip", "Trip"), rows(R.id.recyclerview_videos, R.id.txtview_title));

        // The first back returns to the folder list, since a video list was showing; the second,
        // from the folder list, finishes the activity.
        activity.onBackPressed();
        settle();
        assertEquals("Folders", activity.getActionBar().getTitle());
        assertEquals(3, rows(R.id.recyclerview_folders, R.id.textview_folder_name).size());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerShowsAllVideosWithTheirDetailsAndThumbnails() {
        // Home in the action bar opens the drawer through onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.ic_videos).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("All videos", activity.getActionBar().getTitle());
        // All four videos by title; sizes use 1024-based units, so 1000 B stays in bytes, 5000
        // bytes is 4.9 KiB and 2048 is 2.0 KiB.
        assertEquals(asList("Clip 01:05 1280x720 1000 B", "Home 00:10 1280x720 4.9 KiB",
                        "Trip 1:02:03 1280x720 2.9 MiB", "VID 00:01 1280x720 2.0 KiB"),
                rows(R.id.recyclerview_videos, R.id.txtview_title, R.id.second_inimage, R.id.txtview_resolution, R.id.txtview_size));
        assertEquals(7, thumbnailWidth(0));
        assertEquals(16, thumbnailWidth(1));

        // Back from the all-videos list shows the folders again, with Folders checked in the
        // drawer.
        activity.onBackPressed();
        settle();
        assertEquals("Folders", activity.getActionBar().getTitle());
        assertTrue(((RadioButton) activity.findViewById(R.id.ic_folders)).isChecked());
    }

    @Test
    public void tappingAVideoPlaysItThenTheNextAndClosesAfterTheLast() {
        activity.findViewById(R.id.ic_videos).performClick();
        settle();
        // Row 2 of the title-sorted list is Trip; the player started from it should play Trip,
        // then VID, then close.
        tap(R.id.recyclerview_videos, 2);
        // Robolectric records started activities without launching them, so the player is built
        // from the recorded intent.
        VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class, startedPlayer()).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(trip.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Each completion moves video_index on: 2 to 3 plays VID, then 4 equals the list size of 4
        // and the player finishes.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(vid.getPath(), video.getVideoPath());
        assertFalse(player.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void selectedFoldersShowDetailsAndDeleteWithTheirVideos() {
        // A long press on Camera starts selection; its details show one video of 2048 bytes.
        longPress(R.id.recyclerview_folders, 0);
        assertNotNull(find("1 selected"));
        Dialog details = action("Details");
        assertEquals(asList("Camera", vid.getParent(), "1", "2.0 KiB"),
                texts(details, R.id.txt_folder_name, R.id.txt_folder_path, R.id.txt_total_videos, R.id.txtview_size));
        details.findViewById(R.id.button_ok).performClick();
        assertFalse(details.isShowing());

        // In selection mode a tap adds Movies to the selection instead of opening it; the two
        // folders hold 2048 + 1000 + 3,000,000 = 3,003,048 bytes, about 2.86 MiB.
        tap(R.id.recyclerview_folders, 1);
        assertNotNull(find("2 selected"));
        assertEquals(asList("2", "2.9 MiB"), texts(action("Details"), R.id.total_selected, R.id.txt_videosize));

        // Cancel must leave both files and all three folders in place.
        action("Delete").findViewById(R.id.button_cancel).performClick();
        settle();
        assertEquals(3, rows(R.id.recyclerview_folders, R.id.textview_folder_name).size());
        assertTrue(clip.exists() && vid.exists());

        // Confirming deletes the videos directly in Camera and Movies, which are Clip, Trip and
        // VID; Home in Movies/Old survives, so only Old is listed and one media store row remains.
        action("Delete").findViewById(R.id.button_ok).performClick();
        settle();
        assertNull(find("2 selected"));
        assertEquals(asList("Old 1"), rows(R.id.recyclerview_folders, R.id.textview_folder_name, R.id.textview_totalvideos));
        assertFalse(clip.exists() || trip.exists() || vid.exists());
        assertEquals(asList(home.getPath()), storedPaths());
        assertEquals(1, ListAct_Folder_Video.folders_List.size());

        // Tapping the only selected row again clears the selection, and the selection count goes
        // away.
        longPress(R.id.recyclerview_folders, 0);
        assertNotNull(find("1 selected"));
        tap(R.id.recyclerview_folders, 0);
        assertNull(find("1 selected"));

        // Deleting Old while switching to the videos list must still delete Home and leave the
        // shared video list empty.
        deleteFirstAndLeave(R.id.recyclerview_folders, R.id.ic_videos);
        assertFalse(home.exists());
        assertEquals(0, ListAct_Folder_Video.videos_List.size());
    }

    @Test
    public void selectedVideosShowDetailsPlayAndDelete() {
        activity.findViewById(R.id.ic_videos).performClick();
        settle();
        // A long press selects Clip; its details show the title, name, path, mime, resolution,
        // duration and size held by its VideoData.
        longPress(R.id.recyclerview_videos, 0);
        assertNotNull(find("1 selected"));
        Dialog details = action("Details");
        assertEquals(asList("Clip", "Clip.mp4", clip.getPath(), "video/mp4", "1280x720", "01:05", "1000 B"),
                texts(details, R.id.txt_videotitle, R.id.txt_videoname, R.id.txt_videopath, R.id.txt_min,
                        R.id.txt_resolution, R.id.txt_videoduration, R.id.txt_videosize));
        assertTrue(texts(details, R.id.txt_date_added).get(0).contains("2026"));
        details.findViewById(R.id.button_ok).performClick();
        // With one video selected, Play starts the player at that row's index, 0.
        find("Play").performClick();
        assertEquals(0, startedPlayer().getBundleExtra("video_info").getInt("video_index"));

        // Adding Trip hides Play, which find() then cannot reach because it skips invisible views;
        // 1000 + 3,000,000 bytes is about 2.86 MiB.
        tap(R.id.recyclerview_videos, 2);
        assertNotNull(find("2 selected"));
        assertNull(find("Play"));
        assertEquals(asList("2", "2.9 MiB"), texts(action("Details"), R.id.total_selected, R.id.txt_videosize));

        action("Delete").findViewById(R.id.button_cancel).performClick();
        settle();
        assertEquals(4, rows(R.id.recyclerview_videos, R.id.txtview_title).size());

        // Deleting Clip and Trip leaves Home and VID; storedPaths orders by path, so Camera/VID
        // comes before Movies/Old/Home.
        action("Delete").findViewById(R.id.button_ok).performClick();
        settle();
        assertNull(find("2 selected"));
        assertEquals(asList("Home", "VID"), rows(R.id.recyclerview_videos, R.id.txtview_title));
        assertFalse(clip.exists() || trip.exists());
        assertTrue(home.exists() && vid.exists());
        assertEquals(asList(vid.getPath(), home.getPath()), storedPaths());

        // With nothing selected a tap plays; VID is now row 1 of the shorter list.
        tap(R.id.recyclerview_videos, 1);
        assertEquals(1, startedPlayer().getBundleExtra("video_info").getInt("video_index"));
        // A long press then a tap on the same row selects and deselects it, ending the selection.
        longPress(R.id.recyclerview_videos, 1);
        tap(R.id.recyclerview_videos, 1);
        assertNull(find("1 selected"));

        // Deletes Home while moving to the folders list; the deletion still finishes and only
        // VID's row stays.
        deleteFirstAndLeave(R.id.recyclerview_videos, R.id.ic_folders);
        assertFalse(home.exists());
        assertEquals(asList(vid.getPath()), storedPaths());
    }

    /**
     * Makes a file of exactly size bytes with setLength and a matching media store row; the title
     * is also the file's base name, so Clip is stored as Clip.mp4.
     */
    private File video(File folder, String title, long size, long durationMillis) throws Exception {
        folder.mkdirs();
        File file = new File(folder, title + ".mp4");
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            data.setLength(size);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.TITLE, title);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.SIZE, size);
        row.put(MediaStore.Video.Media.DATE_ADDED, 1_780_000_000L);
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        row.put(MediaStore.Video.Media.DURATION, durationMillis);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private static void insert(Uri uri, ContentValues row) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
    }

    /**
     * Paths of the media store rows still stored, sorted by path, to check which rows a delete
     * removed.
     */
    private List<String> storedPaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATA)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Runs the main looper on and draws the screen's frames, with time for AsyncTask and Picasso to deliver. */
    private void settle() {
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 100 ms advance the looper by two seconds of simulated time, and the 5
        // ms real sleep in each round gives background threads time to post results that the next
        // round then runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(frame);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Deletes the list's first row, and leaves the list by the drawer entry before the deletion runs. */
    private void deleteFirstAndLeave(int listId, int drawerEntryId) {
        // Collects the runnables given to AsyncTask instead of running them, so the deletion's
        // background work waits until the drawer has switched lists; running them afterwards and
        // settling lets the result arrive at a screen that has moved on.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        longPress(listId, 0);
        action("Delete").findViewById(R.id.button_ok).performClick();
        activity.findViewById(drawerEntryId).performClick();
        settle();
        background.forEach(Runnable::run);
        settle();
    }

    private void tap(int listId, int position) {
        touch(listId, position, 50);
    }

    private void longPress(int listId, int position) {
        touch(listId, position, 1000);
    }

    /**
     * Presses at the row's centre, holds for holdMillis of looper time, then releases: 50 ms makes
     * a tap, while 1000 ms passes the system long-press timeout first.
     */
    private void touch(int listId, int position, long holdMillis) {
        RecyclerView list = activity.findViewById(listId);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Each listed row's texts, joined by spaces. */
    private List<String> rows(int listId, int... textIds) {
        RecyclerView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only rows attached as child views count, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : textIds) {
                row.append(row.length() > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private int thumbnailWidth(int position) {
        // The row's image must hold a BitmapDrawable; its width tells which bitmap was bound.
        ImageView image = ((RecyclerView) activity.findViewById(R.id.recyclerview_videos)).getChildAt(position).findViewById(R.id.img_videothumb);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static List<String> texts(Dialog dialog, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the action mode's menu entry with that title, and returns the dialog that it opens. */
    private Dialog action(String title) {
        // getLatestDialog returns the most recently shown dialog, which is the one this entry
        // opened.
        find(title).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private Intent startedPlayer() {
        // Takes the next started intent off Robolectric's queue, so each call consumes one start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerAct.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The shown view of the activity's window whose text is that. */
    private View find(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Hidden views and everything under them are skipped, so a hidden entry yields null; the
        // search is depth first and returns the first match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
