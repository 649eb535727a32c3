/*
 * Fills a RecyclerView with font preview images read from local files. Each row's FileModel path
 * is loaded by Glide as a file Uri, cached on disk, with a placeholder until it arrives. The row,
 * the thumbnail and its layout all forward taps to an optional listener with the adapter position.
 * setSelectedPosition saves a position and asks for the previous and new rows to be rebound.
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

public class ImageFontAdapter extends RecyclerView.Adapter{
    private ArrayList<FileModel> files = new ArrayList<>();
    public int selectedPosition = 0;
    private android.content.Context context;
    public OnFontClickListener listener;


    public ImageFontAdapter(ArrayList<FileModel> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FontViewHolder) holder, position);
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_font_row, parent, false);
        return new FontViewHolder(view);
    }

    /**
     * Notifies the previous row, then stores the new position and notifies that row, so both
     * rebind.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public void setListener(OnFontClickListener listener) {
        this.listener = listener;
    }


    public void bindViewHolder(final FontViewHolder holder, int position) {
        final FileModel model = files.get(position);
        // The stored path is treated as a local file; Glide caches the decoded result on disk.
        Uri uri = Uri.fromFile(new File(model.getFilePath()));
        Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_image_filter_vintage_white_48dp).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    public interface OnFontClickListener {
        void onItemClick(View view, int position);
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private LinearLayout thumbLayout;

        /**
         * Each of the three views is clickable and uses this handler, so the listener gets the
         * exact view that was tapped.
         */
        public FontViewHolder(View view) {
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
            // Nothing happens without a listener; a pending removal can yield
            // RecyclerView.NO_POSITION.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
