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

import ir.quaravik.ultraphototext.Models.FileModel;
import ir.quaravik.ultraphototext.R;

import java.io.File;
import java.util.ArrayList;

public class MaskHeaderAdapter extends RecyclerView.Adapter {

    /**
     * Static, so the most recently constructed instance's context is used by all of them.
     */
    private static Context appContext;
    /**
     * Starts at -1, which matches no adapter position, so no row is highlighted until
     * setSelectedPosition is called.
     */
    public int selectedPosition = -1;
    private ArrayList<FileModel> files = new ArrayList<>();

    public MaskHeaderAdapter(ArrayList<FileModel> files, Context context){
        this.files = files;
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
     * @return HeaderViewHolder
     */
    public HeaderViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mask_header_row, parent, false);
        return new HeaderViewHolder(view);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView thumb;
        private LinearLayout container;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView)itemView.findViewById(R.id.img_header_thumb);
            container = (LinearLayout)itemView.findViewById(R.id.linear_header_thumb);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // Making the thumbnail and container clickable with the same handler makes a tap on
            // them report like a tap on the row.
            thumb.setClickable(true);
            container.setClickable(true);

            thumb.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored. The position can be RecyclerView.NO_POSITION
            // while the data is changing.
            if(listener!=null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Notifies the old index before replacing it, so its row rebinds as transparent. For example,
     * going from 1 to 4 rebinds rows 1 and 4, and row 4 turns accent. On the first call the old
     * index is still -1.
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
    public void bindHeader(final HeaderViewHolder holder, int position) {
        FileModel mask = files.get(position);

        File image = new File(mask.getFilePath());
        Uri uri = Uri.fromFile(image);

        // The image loads asynchronously, with the 48dp vintage placeholder shown meanwhile.
        Glide.with(appContext).load(uri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_image_filter_vintage_white_48dp).into(holder.thumb);

        //color selected
        if(selectedPosition==position){
            holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, R.color.colorAccent));
        } else {
            // The transparent branch is required because holders are recycled, so a row reused
            // from the selected position would otherwise keep the accent colour.
            holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, android.R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HeaderViewHolder.
        bindHeader((HeaderViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
