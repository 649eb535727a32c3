/*
 * Lists ImageModel thumbnails from resource ids and marks one row as selected with the accent
 * colour. Rows are inflated by inflateViewHolder and filled by bindImage, which both loads the
 * image and paints the container background according to selectedPosition. setSelectedPosition
 * updates that index and asks RecyclerView to rebind both the old and the new row, so the
 * highlight moves without refreshing the whole list. Taps are forwarded by the holder's onClick to
 * the listener together with the clicked view and the adapter position. Calling
 * setSelectedPosition in response is left to the listener.
 */
package ir.quaravik.ultraphototext.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import ir.quaravik.ultraphototext.Models.ImageModel;
import ir.quaravik.ultraphototext.R;

import java.util.ArrayList;

public class ImageSelectAdapter extends RecyclerView.Adapter {

    /**
     * Static, so the context from the most recently constructed instance is used by all of them.
     */
    private static Context appContext;
    /**
     * Starts at 0, so the first row is highlighted before setSelectedPosition is ever called.
     */
    public int selectedPosition = 0;
    private ArrayList<ImageModel> images = new ArrayList<>();

    public ImageSelectAdapter(ArrayList<ImageModel> images, Context context){
        this.images = images;
        appContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener listener;

    /**
     * Inflates the view of the row
     * @param parent The parent view
     * @param type
     * @return ImageViewHolder
     */
    public ImageViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_header_row, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView thumb;
        private LinearLayout container;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView)itemView.findViewById(R.id.img_header_thumb);
            container = (LinearLayout)itemView.findViewById(R.id.linear_header_thumb);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            thumb.setClickable(true);
            container.setClickable(true);

            thumb.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null) {
                // Without a listener the tap does nothing. The position passed can be
                // RecyclerView.NO_POSITION during data updates.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * The old index is notified before being replaced so that its row rebinds with the transparent
     * background. For example, moving from 2 to 5 rebinds rows 2 and 5, and only row 5 gets the
     * accent colour. Passing the current index notifies the same row twice.
     */
    public void setSelectedPosition(int position){
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Bind data to view
     * @param holder
     * @param position
     */
    public void bindImage(ImageViewHolder holder, int position) {
        ImageModel image = images.get(position);

        // The Integer is taken by Glide as a resource id and loaded with the 48dp vintage
        // placeholder.
        Glide.with(appContext).load(Integer.valueOf(image.getImage())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_image_filter_vintage_white_48dp).into(holder.thumb);

        //color selected
        if(selectedPosition==position){
            holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, R.color.colorAccent));
        } else {
            // The else branch is required because holders are recycled: without it, a row reused
            // from the selected position would keep the accent background.
            holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ImageViewHolder.
        bindImage((ImageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
