/*
 * Shows header images from local files in a RecyclerView and highlights one selected row. Each
 * bind loads the file through Glide and colors the row's layout with the accent color when it is
 * the selected position, otherwise transparent. setSelectedPosition rebinds the old and new rows
 * so the highlight moves. Taps on the row, thumbnail or layout go to an optional listener with the
 * adapter position.
 */
package ir.quaravik.ultraphototext.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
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

public class ImageHeaderAdapter extends RecyclerView.Adapter{
    private ArrayList<FileModel> files = new ArrayList<>();
    /**
     * -1 means no row is highlighted at first, since no position equals it.
     */
    public int selectedPosition = -1;
    private android.content.Context context;
    public OnHeaderClickListener listener;


    public ImageHeaderAdapter(ArrayList<FileModel> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HeaderViewHolder) holder, position);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_header_row, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Both rows rebind: moving from 2 to 5 makes row 2 transparent and row 5 accent colored.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public void setListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }


    public void bindViewHolder(final HeaderViewHolder holder, int position) {
        final FileModel model = files.get(position);
        Uri uri = Uri.fromFile(new File(model.getFilePath()));
        Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_image_filter_vintage_white_48dp).into(holder.thumb);

        // The background is set on every bind, so a recycled holder never keeps a stale highlight.
        if (selectedPosition == position) {
            holder.thumbLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.thumbLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    public interface OnHeaderClickListener {
        void onItemClick(View view, int position);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private LinearLayout thumbLayout;

        /**
         * Row, thumbnail and layout all use this handler, so the listener sees which view was
         * tapped.
         */
        public HeaderViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.img_header_thumb);
            thumbLayout = (LinearLayout) view.findViewById(R.id.linear_header_thumb);
            view.setClickable(true);
            view.setOnClickListener(this);
            thumb.setClickable(true);
            thumbLayout.setClickable(true);
            thumb.setOnClickListener(this);
            thumbLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only called when a listener is set; the position may be RecyclerView.NO_POSITION
            // during a removal.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
