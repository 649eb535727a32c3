/*
 * Supplies a RecyclerView with one swatch row per color model. Each row loads a shared drawable
 * into its thumbnail and sets the model's color as that view's background, which is drawn behind
 * the image. Taps on the row, the thumbnail or its layout go to an optional listener with the
 * adapter position. setSelectedPosition records a position and asks for the old and new rows to be
 * rebound.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.quaravik.ultraphototext.Models.ColorModel;
import ir.quaravik.ultraphototext.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter{
    private ArrayList<ColorModel> colors = new ArrayList<>();
    public int selectedPosition = 0;
    private android.content.Context context;
    public OnColorClickListener listener;


    public ColorAdapter(ArrayList<ColorModel> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ColorViewHolder) holder, position);
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_color_details_row, parent, false);
        return new ColorViewHolder(view);
    }

    /**
     * Notifies the old row before the update and the new row after, so both rebind; passing the
     * current position notifies that row twice.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public void setListener(OnColorClickListener listener) {
        this.listener = listener;
    }


    /**
     * Every row gets the same uncached drawable; only the background color comes from the model.
     */
    public void bindViewHolder(final ColorViewHolder holder, int position) {
        final ColorModel model = colors.get(position);
        Glide.with(context).load(R.drawable.img_color_back).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_image_filter_vintage_white_36dp).into(holder.thumb);
        holder.thumb.setBackgroundColor(model.getColor());
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }


    public interface OnColorClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row, thumbnail and layout share this one handler, so the listener receives whichever of the
     * three views was tapped.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private LinearLayout thumbLayout;

        public ColorViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.img_color_details_thumb);
            thumbLayout = (LinearLayout) view.findViewById(R.id.linear_color_details_thumb);

            thumb.setClickable(true);
            view.setOnClickListener(this);
            thumb.setOnClickListener(this);
            thumbLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a removal is pending; that
            // value is passed on unchanged.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }
}
