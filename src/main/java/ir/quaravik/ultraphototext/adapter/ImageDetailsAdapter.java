/*
 * Shows image files as thumbnails in a RecyclerView. Each FileModel path becomes a file Uri that
 * Glide loads with full disk caching and a placeholder. Taps on the row, the thumbnail or its
 * layout reach one optional listener with the adapter position. setSelectedPosition stores a
 * position and requests a rebind of the previous and new rows.
 */
package ir.quaravik.ultraphototext.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;

import java.io.File;
import java.util.ArrayList;

public class ImageDetailsAdapter extends RecyclerView.Adapter {
    private ArrayList<FileModel> files = new ArrayList<>();
    public int selectedPosition = 0;
    private android.content.Context context;
    public OnImageClickListener listener;

    public ImageDetailsAdapter(ArrayList<FileModel> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageDetailsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ImageDetailsViewHolder) holder, position);
    }

    public ImageDetailsViewHolder createImageDetailsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_details_row, parent, false);
        return new ImageDetailsViewHolder(view);
    }

    /**
     * Old row is notified before the field changes and the new one after, so both are rebound.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final ImageDetailsViewHolder holder, int position) {
        final FileModel model = files.get(position);
        // The path is read as a local file; a null path makes the File constructor throw.
        Uri uri = Uri.fromFile(new File(model.getFilePath()));
        Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_image_filter_vintage_white_36dp).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    public class ImageDetailsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private LinearLayout thumbLayout;

        /**
         * All three views are made clickable and share this handler, so the listener can tell from
         * the view which part was tapped.
         */
        public ImageDetailsViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.img_details_thumb);
            thumbLayout = (LinearLayout) view.findViewById(R.id.linear_details_thumb);

            view.setClickable(true);
            thumb.setClickable(true);
            thumbLayout.setClickable(true);
            view.setOnClickListener(this);
            thumb.setOnClickListener(this);
            thumbLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION if the row is being removed; it is
            // forwarded as is.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
