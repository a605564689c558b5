/*
 * Binds each FolderData of a caller-owned list to a row that shows its name and video count, and
 * tracks which rows are selected by adapter position. The adapter keeps the list by reference, so
 * removeItem also changes the caller's list. Selection lives in a SparseBooleanArray.
 * toggleSelection and clearSelections change it and ask RecyclerView to rebind, and
 * onBindViewHolder reads it to pick each row's background.
 */
package com.sylanex.hdvideoplayer.Fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.hdvideoplayer.ConstantClass.Utils.FolderData;
import com.sylanex.hdvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Folders
 */
public class Adapter_Folder extends RecyclerView.Adapter<Adapter_Folder.FolderViewHolder> {
    private List<FolderData> allfolders;
    /**
     * Holds only selected positions, each mapped to true. Unselected positions are deleted rather
     * than stored as false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selecte_Items;
    private Context context;

    public Adapter_Folder(Context context, List<FolderData> objects) {
        selecte_Items = new SparseBooleanArray();
        this.context = context;
        allfolders = objects;
    }

    @Override
    public int getItemCount() {
        return allfolders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int position) {
        FolderData temp = allfolders.get(position);
        folderViewHolder.textview_FolderName.setText(temp.getName());
        // Prefixing an empty string turns the count into text. Passing the int directly to setText
        // would make Android treat it as a string resource id.
        folderViewHolder.textview_TotalVideos.setText("" + temp.getTotalVideos());
        // Every bind sets the background one way or the other, because a recycled holder may still
        // carry the previous row's highlight.
        if (selecte_Items.get(position, false)) {
            folderViewHolder.setItemActivated();
        } else {
            folderViewHolder.setItemDeactivated();
        }

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_custom_listitem, viewGroup, false));
    }

    public void removeItem(int position) {
        allfolders.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int pos) {
        if (selecte_Items.get(pos, false)) {
            selecte_Items.delete(pos);
        } else {
            selecte_Items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selecte_Items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selecte_Items.size();
    }

    /**
     * SparseBooleanArray returns its keys in ascending order, so this list is sorted. For example,
     * toggling 5 and then 2 yields [2, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selecte_Items.size());
        for (int i = 0; i < selecte_Items.size(); i++) {
            items.add(selecte_Items.keyAt(i));
        }
        return items;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView textview_FolderName;
        TextView textview_TotalVideos;
        RelativeLayout relative_FolderItemLayout;

        FolderViewHolder(View v) {
            super(v);
            relative_FolderItemLayout = v.findViewById(R.id.relativeL_folder_item);
            textview_FolderName = v.findViewById(R.id.textview_folder_name);
            textview_TotalVideos = v.findViewById(R.id.textview_totalvideos);
        }

        public void setItemActivated() {
            relative_FolderItemLayout.setBackgroundResource(R.drawable.selected_item);
        }

        public void setItemDeactivated() {
            relative_FolderItemLayout.setBackgroundResource(R.color.colorPrimary);
        }

    }

}
