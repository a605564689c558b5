/*
 * Lists videos either from a folder path passed in the fragment arguments or from the list held in
 * ListAct_Folder_Video.videos_List, shows them in a vertical RecyclerView, and turns taps and long
 * presses into playback or multi-selection. Touches pass through onInterceptTouchEvent to a
 * gesture detector whose listener finds the row under the finger: a single tap goes to onClick,
 * and a long press starts a contextual action mode with this fragment as its callback. The action
 * mode's menu deletes, plays or shows details of the selected rows. Deletion removes the rows from
 * the adapter at once, then a background task deletes the ids and asks the activity to reload. The
 * action_mode field decides whether a tap selects or plays, and onDestroyActionMode resets it and
 * clears the selection.
 */
package com.sylanex.hdvideoplayer.Fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.hdvideoplayer.AllScreens.Extra.ListAct_Folder_Video;
import com.sylanex.hdvideoplayer.AllScreens.Extra.VideoPlayerAct;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.MyRecyclerView;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.VideoData;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.videosandFoldersUtility;
import com.sylanex.hdvideoplayer.ConstantClass.utility;
import com.sylanex.hdvideoplayer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fragment_Video extends Fragment implements RecyclerView.OnItemTouchListener
 , View.OnClickListener,ActionMode.Callback{


    private View view;
    private Context context;
    private MyRecyclerView recyclervie_videos;
    private GestureDetectorCompat gestureDetector;
    /**
     * Replaced in onCreateView, so the empty list made here only stands until the view is created.
     */
    private List<VideoData> videos_list = new ArrayList<>();
    private Adapter_Video videosAdapter;
    /**
     * Non-null only between a long press that starts the action mode and onDestroyActionMode;
     * onClick and onLongPress both branch on it.
     */
    private ActionMode action_mode;
    /**
     * The fragment arguments; null means the all-videos mode, otherwise the keys "folder_path" and
     * "folder_name" are read.
     */
    private Bundle bundle_folderPath;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        //get the current context
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_videos_list, container,  false);
        bundle_folderPath = getArguments();


        // checks if  bundle is not null and prepare videos data
        if (bundle_folderPath != null) {
            // Only the videos of the folder named by "folder_path" are loaded.
            videos_list = new videosandFoldersUtility(getActivity()).fetchVideosByFolder(bundle_folderPath.getString("folder_path"));
        }else {
            // Uses the same list object as the activity's static field rather than a copy.
            videos_list =  ListAct_Folder_Video.videos_List;
        }


        //Create videos Adapter to load each video
        videosAdapter = new Adapter_Video(context,videos_list);


        // Define your RecyclerView as usual
        recyclervie_videos = view.findViewById(R.id.recyclerview_videos);

        // Vertical layout manager; items have a fixed size
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclervie_videos.setLayoutManager(linearLayoutManager);
        recyclervie_videos.setHasFixedSize(true);

        // Specify an adapter to load all videos
        recyclervie_videos.setAdapter(videosAdapter);

        // Specify the layout manager. VERTICAL is default
        recyclervie_videos.setLayoutManager(new LinearLayoutManager(context));

        // Add click listener to recyclerview
        recyclervie_videos.addOnItemTouchListener(this);

        // Gesture detector detects the click
        gestureDetector = new GestureDetectorCompat(context,new RecyclerViewOnGestureListener());


        return view;
    }


    @Override
    public void onPause() {
        // Finishing the mode runs onDestroyActionMode, so a selection does not survive leaving the
        // screen.
        if (action_mode != null) {
            action_mode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a ListAct_Folder_Video or the cast fails; the title is the
        // folder name in folder mode and the all-videos string otherwise.
        if (bundle_folderPath != null) {
            ((ListAct_Folder_Video) getActivity()).setActionBarTitle(bundle_folderPath.get("folder_name").toString());
        }else {
            ((ListAct_Folder_Video) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));
        }

    }

    public static Fragment_Video newInstance() {
        return new Fragment_Video();
    }



//when user click on item of recyclerView
@Override
public void onClick(View view) {
    int position;
    // findChildViewUnder returns null for a tap between or below rows, and only the card view of a
    // video row counts.
    if ((view != null) && (view.getId() == R.id.cardview_videoitem)) {
        // A view that is no longer bound gives RecyclerView.NO_POSITION (-1), which playVideo
        // ignores through its position >= 0 check.
        position = recyclervie_videos.getChildAdapterPosition(view);
        if (action_mode != null) {
            myToggleSelection(position);
            action_mode.invalidate();
            // Deselecting the last selected row ends the mode, as an empty selection has no
            // actions.
            if (videosAdapter.getSelectedItemCount() == 0){
                action_mode.finish();
            }
        } else {
            playVideo(position);
        }
    }
}

    //Play Video
    private void playVideo(int position){
        // Skips the launch when the fragment is detached, since getActivity() would then be null.
        if (isAdded()){
            if (position >= 0) {
                Intent startVideo = new Intent(getActivity(), VideoPlayerAct.class);
                // Rows without a data path are not played.
                if (videos_list.get(position).getData() != null) {
                    Bundle videoInfo = new Bundle();
                    videoInfo.putInt("video_index", position);
                    // The whole list goes with the index so the player knows the neighbouring
                    // videos; the cast only succeeds if the list object itself is Serializable, as
                    // ArrayList is.
                    videoInfo.putSerializable("video_list", (Serializable) videos_list);
                    startVideo.putExtra("video_info", videoInfo);
                    startActivity(startVideo);
                }
            }
        }

    }

    private void myToggleSelection(int idx) {
        videosAdapter.toggleSelection(idx);
        // Updates the title after each toggle, so selecting three rows shows the selected_count
        // string formatted with 3.
        action_mode.setTitle(getString(R.string.selected_count, videosAdapter.getSelectedItemCount()));
    }

    // the following methods are part of RecyclerView.OnItemTouchListener interface, used to detect long taps
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves the event to the RecyclerView, so scrolling keeps working while
        // taps are detected on the side.
        gestureDetector.onTouchEvent(e);
        return false;
    }
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.videos, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // the first menu item is shown only while exactly one video is selected
        if (videosAdapter.getSelectedItemCount() == 1) {
            // With zero selected neither branch runs and the item keeps its last visibility; going
            // from two selected back to one shows it again.
            menu.getItem(0).setVisible(true);
        }else if (videosAdapter.getSelectedItemCount() > 1){
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

        // Read once per menu click; the delete button's listener uses this same list later, after
        // the dialog has been shown.
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                final Button deleteBtnOk;
                final Button btnCancel;
                View dialogLayout;
                dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog_box, null);

                TextView textview_Message = dialogLayout.findViewById(R.id.tv_message);

                TextView tvTitle = dialogLayout.findViewById(R.id.tvtitle);

                tvTitle.setText(getResources().getString(R.string.delete_video));
                textview_Message.setText(getResources().getString(R.string.this_will_delete_video));

                deleteBtnOk = dialogLayout.findViewById(R.id.button_ok);
                btnCancel = dialogLayout.findViewById(R.id.button_cancel);

                // Creating custom dialog to confirm deletion
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(dialogLayout);
                deleteDialog.show();

                deleteBtnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<Long> videoIds = new ArrayList<>();
                        //delete selected videos from the adapter
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            final int currPos = selectedItemPositions.get(i);
                            videoIds.add(videos_list.get(currPos).get_ID());
                            videosAdapter.removeItem(currPos);
                        }

                        // Delete videos from database works in background
                        new AsyncDeleteVideos().execute(videoIds);
                        deleteDialog.dismiss();
                        // Finishing the mode runs onDestroyActionMode, which clears the adapter's
                        // selection.
                        actionMode.finish(); //Finish the action mode
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

                return true;

            case R.id.menu_play:
                // Plays the first position in the selection list.
                playVideo(selectedItemPositions.get(0));
                return true;

            case R.id.menu_details:
                final Button buttn_Ok;
                /*if only one video is selected*/
                // With one video selected, the single-video dialog is filled from that item.
                // Otherwise only the count and the summed size are shown.
                if (videosAdapter.getSelectedItemCount() == 1) {
                    dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.video_dialog_box_details, null);

                    TextView textview_VideoTitle = dialogLayout.findViewById(R.id.txt_videotitle);

                    TextView textview_Name = dialogLayout.findViewById(R.id.txt_videoname);

                    TextView textview_tvPath = dialogLayout.findViewById(R.id.txt_videopath);

                    TextView textview_DateAdded = dialogLayout.findViewById(R.id.txt_date_added);

                    TextView textview_Mime = dialogLayout.findViewById(R.id.txt_min);

                    TextView textview_Resolution = dialogLayout.findViewById(R.id.txt_resolution);

                    TextView textview_Duration = dialogLayout.findViewById(R.id.txt_videoduration);

                    TextView textview_Size = dialogLayout.findViewById(R.id.txt_videosize);

                    buttn_Ok = dialogLayout.findViewById(R.id.button_ok);

                    // This branch runs only with exactly one selected, so the loop runs once and
                    // fills each field from that video.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        final int currPos = selectedItemPositions.get(i);
                        textview_VideoTitle.setText(videos_list.get(currPos).getTitle());
                        textview_Name.setText(videos_list.get(currPos).getName());
                        textview_tvPath.setText(videos_list.get(currPos).getData());
                        textview_DateAdded.setText(videos_list.get(currPos).getDateAdded());
                        textview_Mime.setText(videos_list.get(currPos).getMime());
                        textview_Resolution.setText(videos_list.get(currPos).getResolution());
                        textview_Duration.setText(videos_list.get(currPos).getDuration());
                        textview_Size.setText(videos_list.get(currPos).getSizeReadable());

                    }
                } else {/*if multiple videos are selected */
                    dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.video_multiple_dialog_box_details, null);

                    long total_selected_size = 0;
                    TextView textview_Size = dialogLayout.findViewById(R.id.txt_videosize);
                    buttn_Ok = dialogLayout.findViewById(R.id.button_ok);

                    TextView textview_sum = dialogLayout.findViewById(R.id.total_selected);
                    textview_sum.setText("" + videosAdapter.getSelectedItemCount());

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        final int currPos = selectedItemPositions.get(i);
                        // Sums the raw sizes of all selected videos before formatting them once;
                        // two videos of 1000 and 2000 bytes give a total of 3000.
                        total_selected_size += videos_list.get(currPos).getSize();
                    }
                    textview_Size.setText(utility.humanReadableByteCount(total_selected_size, false));

                }

                // Creating custom dialog to show details
                final Dialog detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(dialogLayout);
                detailsDialog.show();
                buttn_Ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        detailsDialog.dismiss();
                    }
                });


                // The mode is not finished here, so the selection stays active while the details
                // dialog is open.
                return false;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the field makes the next tap play a video instead of toggling a selection.
        action_mode = null;
        videosAdapter.clearSelections();
    }

//RecyclerViewOnGestureListener to detect single tap and Long press
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = recyclervie_videos.findChildViewUnder(e.getX(), e.getY());
            onClick(view);
            // Returns the superclass result after the tap has been forwarded, so the listener adds
            // nothing to the return value.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclervie_videos.findChildViewUnder(e.getX(), e.getY());
            // A long press is ignored while a selection is already active or when it lands outside
            // any row.
            if (action_mode == null && view != null) {
                // Start the CAB using the ActionMode.Callback defined above
                action_mode = getActivity().startActionMode(Fragment_Video.this);
                int idx = recyclervie_videos.getChildAdapterPosition(view);
                myToggleSelection(idx);
                super.onLongPress(e);
            }
        }
    }

    /**
     * Takes the ids collected in the delete handler, deletes them in the background, then reloads
     * the activity's lists.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {
        // Taken when the task is made: getActivity() is null once the screen is left before the task ends.
        private final ListAct_Folder_Video activity = (ListAct_Folder_Video) getActivity();

        @Override
        protected void onPreExecute() {

        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... videoIds)
        {
            /** Deleting selected videos from database */
            new videosandFoldersUtility(activity).deleteVideos(videoIds[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
             // Runs on the main thread after the delete finishes and uses the activity captured
             // when the task was made, not getActivity().
             activity.loadVideosAndFoldersList(true);
        }

    }

}
