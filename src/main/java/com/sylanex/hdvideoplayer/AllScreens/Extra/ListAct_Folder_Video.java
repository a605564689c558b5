package com.sylanex.hdvideoplayer.AllScreens.Extra;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.sylanex.hdvideoplayer.ConstantClass.Utils.FolderData;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.VideoData;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.videosandFoldersUtility;
import com.sylanex.hdvideoplayer.Fragment.Fragment_Folder;
import com.sylanex.hdvideoplayer.Fragment.Fragment_Video;
import com.sylanex.hdvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: shows the folder list or a video list, with a drawer to switch between folders and all videos.
 */
public class ListAct_Folder_Video extends Activity {
    /**
     * Shared with the fragments by reference; replaced, never emptied, when the lists are loaded again.
     */
    public static List<FolderData> folders_List = new ArrayList<>();
    public static List<VideoData> videos_List = new ArrayList<>();
    /**
     * True while the folder list shows, false while a video list shows.
     */
    public static boolean isFolderList;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_folder_video);
        drawerLayout = findViewById(R.id.drawer_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        loadVideosAndFoldersList(false);
    }

    /**
     * Loads all videos and folders from the media store. At the start the folder list is shown; after a
     * delete the screen stays where it is.
     */
    public void loadVideosAndFoldersList(boolean afterDelete) {
        videosandFoldersUtility utility = new videosandFoldersUtility(this);
        ArrayList<VideoData> videos = utility.fetchAllVideos();
        videos_List = videos;
        folders_List = utility.fetchAllFolders(videos);
        if (!afterDelete) {
            showFragment(Fragment_Folder.newInstance());
        }
    }

    public void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    /**
     * Checks the drawer entry whose view id has the given name.
     */
    public void checkNavigationDrawerItem(String name) {
        ((RadioButton) findViewById(getResources().getIdentifier(name, "id", getPackageName()))).setChecked(true);
    }

    /**
     * Called by the drawer entries, as their layout names it.
     */
    public void onDrawerItemClick(View item) {
        showFragment(item.getId() == R.id.ic_folders ? Fragment_Folder.newInstance() : Fragment_Video.newInstance());
        drawerLayout.closeDrawers();
    }

    private void showFragment(Fragment fragment) {
        isFolderList = fragment instanceof Fragment_Folder;
        getFragmentManager().beginTransaction().replace(R.id.framelayout_show_fragment, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back from a video list comes to the folder list; back from the folder list leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (isFolderList) {
            finish();
        } else {
            showFragment(Fragment_Folder.newInstance());
        }
    }
}
