/*
 * Shows a row of thumbnails from a list of ImageModel, whose getImage() values are loaded as image
 * resources. onCreateViewHolder inflates recycler_image_header_row through inflateViewHolder, and
 * onBindViewHolder passes the holder to bindImage, which starts the Glide load into the row's
 * ImageView. Taps on the row, the thumbnail or its container all go to the holder's onClick, which
 * forwards the clicked view and the adapter position to the listener set through
 * setOnItemClickListener.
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

public class ImageHeaderAdapter2 extends RecyclerView.Adapter {

    /**
     * Static, so each new adapter overwrites it and every instance then loads images with the most
     * recently passed context.
     */
    private static Context appContext;
    private ArrayList<ImageModel> images = new ArrayList<>();

    public ImageHeaderAdapter2(ArrayList<ImageModel> images, Context context){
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
     * @return ImageHeaderViewHolder
     */
    public ImageHeaderViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_image_header_row, parent, false);
        return new ImageHeaderViewHolder(view);
    }

    public class ImageHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView thumb;
        private LinearLayout container;

        public ImageHeaderViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView)itemView.findViewById(R.id.img_header_thumb);
            container = (LinearLayout)itemView.findViewById(R.id.linear_header_thumb);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // The thumbnail and container are made clickable and given the same handler, so a tap
            // on either is reported the same way as a tap on the row.
            thumb.setClickable(true);
            container.setClickable(true);

            thumb.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No callback is made until a listener is set. The position may be
            // RecyclerView.NO_POSITION while the data is changing.
            if(listener!=null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Bind data to view
     * @param holder
     * @param position
     */
    public void bindImage(ImageHeaderViewHolder holder, int position) {
        // Glide reads an Integer model as an Android resource id, so getImage() is expected to
        // hold a drawable or mipmap id. The vintage placeholder is shown until that image is
        // decoded.
        ImageModel image = images.get(position);

        // Integer.valueOf boxes getImage(), so the Integer overload of load(...) is the one called.
        Glide.with(appContext).load(Integer.valueOf(image.getImage())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_image_filter_vintage_white_36dp).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ImageHeaderViewHolder.
        bindImage((ImageHeaderViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
