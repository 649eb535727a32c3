/*
 * Shows recent project files as a list of thumbnails. Each row holds one image view. When a row is
 * bound, the FileModel's path is turned into a file Uri and Glide loads that image with a
 * placeholder. Clicks on the row or its thumbnail reach one listener with the clicked view and the
 * adapter position.
 */
package ir.quaravik.ultraphototext.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;

import java.io.File;
import java.util.ArrayList;

public class RecentProjectsAdapter extends RecyclerView.Adapter<RecentProjectsAdapter.RecentViewHolder> {

    /**
     * Static, so every RecentProjectsAdapter instance shares it. Each construction replaces it,
     * and Glide in any instance is started with the context passed most recently.
     */
    private static Context context;
    private ArrayList<FileModel> files = new ArrayList<>();
    public OnItemClickListener listener;

    //======================================================================================
    public RecentProjectsAdapter(ArrayList<FileModel> files, Context context) {
        // Keeps a reference to the caller's list, not a copy, so the caller must notify the
        // adapter after changing it.
        this.files = files;
        this.context = context;
    }

    //======================================================================================
    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_image_recent_projects_row, viewGroup, false);
        RecentViewHolder vh = new RecentViewHolder(v);
        return vh;
    }

    //======================================================================================
    @Override
    public int getItemCount() {
        return files.size();
    }

    //======================================================================================
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;

        //---------------------------------------------------------------------------------------
        public RecentViewHolder(View v) {
            super(v);

            thumbnail = (ImageView) v.findViewById(R.id.img_recent_thumb);

            v.setClickable(true);
            v.setOnClickListener(this);

            thumbnail.setClickable(true);
            thumbnail.setOnClickListener(this);
        }

        //---------------------------------------------------------------------------------------
        @Override
        public void onClick(View v) {
            // The listener is looked up at click time, so setting it after the rows exist still
            // works, and with no listener the click is ignored. getAdapterPosition returns -1
            // (NO_POSITION) while the holder's position is pending an adapter update, so the
            // listener can receive -1.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    //======================================================================================
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecentViewHolder viewHolder, int i) {
        FileModel recent = files.get(i);

        // build the uri of the project file
        Uri uri = Uri.fromFile(new File(recent.getFilePath()));

        // load the thumbnail into the holder's image view
        Glide.with(context)
                .load(uri)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_no_icon)
                .into(viewHolder.thumbnail);
    }

    //======================================================================================
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //======================================================================================
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
