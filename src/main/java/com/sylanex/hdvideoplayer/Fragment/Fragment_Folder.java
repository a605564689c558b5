/*
 * Shows the folder list held by ListAct_Folder_Video in a RecyclerView and turns touches into two
 * modes. A gesture detector fed from onInterceptTouchEvent reports single taps and long presses. A
 * long press opens a contextual ActionMode and selects the row, and later taps toggle rows. With
 * no ActionMode open, a tap replaces this fragment with a Fragment_Video for that folder. The
 * ActionMode menu either shows details of the selection or, after confirmation, removes the
 * selected rows and deletes their folders in AsyncDeleteFolders, which then asks the activity to
 * reload its lists. Closing the mode always goes through onDestroyActionMode, which clears the
 * adapter's selection.
 */
package com.sylanex.hdvideoplayer.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.sylanex.hdvideoplayer.ConstantClass.Utils.FolderData;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.MyRecyclerView;
import com.sylanex.hdvideoplayer.ConstantClass.Utils.videosandFoldersUtility;
import com.sylanex.hdvideoplayer.ConstantClass.utility;
import com.sylanex.hdvideoplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_Folder extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {
    private Context context;
    private View view;
    private List<FolderData> all_folders = new ArrayList<>();
    private MyRecyclerView recyclerview_Folders;
    private GestureDetectorCompat gestureDetector;
    private Adapter_Folder folderAdapter;

    /**
     * Set when a long press opens the contextual menu and reset in onDestroyActionMode. onClick
     * and onLongPress check it to tell selection mode from normal browsing.
     */
    private ActionMode action_mode;

    /**
     * Method overriding to initialize the fragment
     *
     * @return created view
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fldr_frgmnt, container, false);
        // The adapter gets the activity's own list object. Rows removed through the adapter
        // therefore also leave ListAct_Folder_Video.folders_List, and the positions used below
        // index both alike.
        all_folders = ListAct_Folder_Video.folders_List;
        folderAdapter = new Adapter_Folder(context, all_folders);
        recyclerview_Folders = view.findViewById(R.id.recyclerview_folders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_Folders.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes never change its own size, so it can skip a full
        // relayout when items change.
        recyclerview_Folders.setHasFixedSize(true);
        recyclerview_Folders.setAdapter(folderAdapter);
        // Registers this fragment as a touch listener so every touch reaches the gesture detector
        // before the list handles it.
        recyclerview_Folders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());
        return view;
    }

    @Override
    public void onPause() {
        // Finishing the menu here runs onDestroyActionMode, which clears the selection so it does
        // not outlive this screen.
        if (action_mode != null) {
            action_mode.finish();
        }
        super.onPause();
    }

    /**
     * Method overriding to update the title on actionbar and navigation drawer item
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ListAct_Folder_Video) getActivity()).setActionBarTitle(getResources().getString(R.string.folders));
        ((ListAct_Folder_Video) getActivity()).checkNavigationDrawerItem("ic_folders");
    }

    /**
     * Method which returns new instance of Fragment_Folder
     *
     * @return new instance of Fragment_Folder
     */
    public static Fragment_Folder newInstance() {
        return new Fragment_Folder();
    }

    /**
     * Method overriding to navigate to the folder video list of position which is selected
     */
    @Override
    public void onClick(View v) {
        // findChildViewUnder returns null for a tap between or below rows, and only a row root
        // with id item_folder is acted on.
        if (v != null && v.getId() == R.id.item_folder) {
            int index = recyclerview_Folders.getChildAdapterPosition(v);
            if (action_mode != null) {
                myToggleSelection(index);
                // Deselecting the last selected row closes the menu, and onDestroyActionMode then
                // resets the selection state.
                if (folderAdapter.getSelectedItemCount() == 0)
                    action_mode.finish();
            } else {
                Bundle bundle = new Bundle();
                // Fragment_Video receives the folder through these two argument keys.
                bundle.putString("folder_path", all_folders.get(index).getPath());
                bundle.putString("folder_name", all_folders.get(index).getName());
                Fragment_Video fragment = new Fragment_Video();
                // Clears the activity's static isFolderList flag before the folder's fragment is
                // shown.
                ListAct_Folder_Video.isFolderList=false;
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, 0).replace(R.id.framelayout_show_fragment, fragment, "open_folder");
                // Adds a back stack entry only when the stack is empty. If an entry already
                // exists, the replace is committed without one, so Back does not step through
                // every folder opened.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.addToBackStack(null).commit();
                }
            }
        }
    }

    private void myToggleSelection(int idx) {
        folderAdapter.toggleSelection(idx);
        // The title is built from the selected_count string with the new count. For example, it
        // shows 3 after three rows have been toggled on.
        action_mode.setTitle(getString(R.string.selected_count, folderAdapter.getSelectedItemCount()));
    }

    /**
     * Method overriding to pass the touch event to GestureDetector
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets the RecyclerView keep handling scrolls and flings; the detector
        // only observes the events.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Method overriding just to override the OnItemTouchListener method
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Method overriding just to override the OnItemTouchListener method
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Method overriding to initialize the action mode for menu operations on folders
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.folders, menu);
        return true;
    }

    /**
     * Method overriding to prepare action mode for menu operations on folders it is used
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu needs no update after it was created.
        return false;
    }

    /**
     * Method overriding to handle the events of actions on menu options on folders
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {
        // Reads the selected positions once, in ascending order, before any dialog opens. The
        // delete listener below uses this same snapshot.
        final List<Integer> selectedItemPositions = folderAdapter.getSelectedItems();
        boolean return_var = false;

        switch (item.getItemId()) {
            case R.id.menu_details:
                final Dialog detailsDialog;
                View dialogLayout;

                Button btnOk;

                // With exactly one row selected, the loop below runs once and fills the
                // single-folder dialog from that position.
                if (folderAdapter.getSelectedItemCount() == 1) {
                    dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.folder_dialog_box_details, null);

                    TextView txt_Name = dialogLayout.findViewById(R.id.txt_folder_name),
                            txt_Path = dialogLayout.findViewById(R.id.txt_folder_path),
                    txt_TotalVideos = dialogLayout.findViewById(R.id.txt_total_videos),
                    txt_Size = dialogLayout.findViewById(R.id.txtview_size);

                    btnOk = dialogLayout.findViewById(R.id.button_ok);
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        txt_Name.setText(all_folders.get(currPos).getName());
                        txt_Path.setText(all_folders.get(currPos).getPath());
                        // Locale.US keeps the count in ASCII digits whatever the device locale is.
                        txt_TotalVideos.setText(String.format(Locale.US,"%d",all_folders.get(currPos).getTotalVideos()));
                        txt_Size.setText(utility.humanReadableByteCount(all_folders.get(currPos).getTotalSize(), false));
                    }
                } else {
                    dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.folder_multiple_dialog_box_details, null);
                    TextView txt_Size = dialogLayout.findViewById(R.id.txt_videosize);

                    btnOk = dialogLayout.findViewById(R.id.button_ok);

                    TextView total_selected=dialogLayout.findViewById(R.id.total_selected);

                    total_selected.setText(""+folderAdapter.getSelectedItemCount());

                    long totalSize = 0;
                    // Sums the byte sizes of all selected folders before humanReadableByteCount
                    // formats the total. For example, 1024 and 2048 give 3072.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        totalSize += all_folders.get(currPos).getTotalSize();
                    }
                    txt_Size.setText(utility.humanReadableByteCount(totalSize, false));
                }

                detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(dialogLayout);
                detailsDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });
                break;

            case R.id.menu_delete:
                final Dialog deleteDialog;

                dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog_box, null);


                TextView tvMessage = dialogLayout.findViewById(R.id.tv_message);
                TextView tvtitle = dialogLayout.findViewById(R.id.tvtitle);
                tvtitle.setText(getResources().getString(R.string.delete_folder));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_folder));

                final Button deleteBtnOk = dialogLayout.findViewById(R.id.button_ok),
                        btnCancel = dialogLayout.findViewById(R.id.button_cancel);
                deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(dialogLayout);

                deleteDialog.show();
                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<String> folderPaths = new ArrayList<>();
                        // Walks positions from highest to lowest. With rows 1 and 3 selected,
                        // removing 3 first leaves row 1 in place, whereas removing 1 first would
                        // shift 3 to 2 and remove the wrong folder. Each path is read before its
                        // row is removed.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int currPos = selectedItemPositions.get(i);
                            folderPaths.add(all_folders.get(currPos).getPath());
                            folderAdapter.removeItem(currPos);
                        }
                        // The rows are already gone from the list; the folders themselves are
                        // deleted off the main thread.
                        new AsyncDeleteFolders().execute(folderPaths);
                        deleteDialog.dismiss();
                        // Ends selection mode, and onDestroyActionMode clears the adapter's
                        // selection.
                        actionMode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                // Only the delete action reports the click as handled; the details branch leaves
                // the result false.
                return_var = true;
                break;
        }
        return return_var;
    }

    /**
     * Method overriding to destroy action mode
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The framework calls this whenever the menu closes: by back, by finish() in onClick or
        // onPause, or after a delete. That makes it the one place where selection state is reset.
        action_mode = null;
        folderAdapter.clearSelections();
    }

    /**
     * Class which implements all the click operations on item of the list
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Method overriding to call click function on click of position and recyclerview
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Passes null when no row is under the tap; onClick ignores that case.
            Fragment_Folder.this.onClick(recyclerview_Folders.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Method overriding to toggle selection on long press of recyclerview
         */
        @Override
        public void onLongPress(MotionEvent e) {
            View v = recyclerview_Folders.findChildViewUnder(e.getX(), e.getY());
            // A long press while the menu is already open does nothing, so a second ActionMode is
            // never started.
            if (action_mode != null) {
                return;
            }
            if (v != null) {
                // startActionMode runs onCreateActionMode and returns the mode first, so
                // action_mode is set by the time myToggleSelection writes its title.
                action_mode = getActivity().startActionMode(Fragment_Folder.this);
                myToggleSelection(recyclerview_Folders.getChildAdapterPosition(v));
                super.onLongPress(e);
            }
        }
    }

    /**
     * Class which implements process of deleting selected folders as background process
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {
        // Taken when the task is made: getActivity() is null once the screen is left before the task ends.
        private final ListAct_Folder_Video activity = (ListAct_Folder_Video) getActivity();
        @Override
        protected void onPreExecute() {
        }

        /**
         * function used to delete selected folders
         *
         * @param foldersPath list of paths of folders to be deleted
         * @return nothing
         */
        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... foldersPath) {
            // Runs on a worker thread with the single list of paths that was passed to execute.
            new videosandFoldersUtility(activity).deleteFolders(foldersPath[0]);
            return null;
        }

        /**
         * Method overriding to load the new list of videos once folders are deleted
         */
        @Override
        protected void onPostExecute(Void s) {
            // after deleting folders load the videos and folders list again
            activity.loadVideosAndFoldersList(true);
        }
    }
}
