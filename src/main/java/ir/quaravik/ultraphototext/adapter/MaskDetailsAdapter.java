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

public class MaskDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every instance uses the context passed to the most recently constructed adapter.
     */
    private static Context appContext;
    public int selectedPosition = 0;
    private ArrayList<FileModel> files = new ArrayList<>();

    public MaskDetailsAdapter(ArrayList<FileModel> files, Context context){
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
     * @return DetailsViewHolder
     */
    public DetailsViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mask_details_row, parent, false);
        return new DetailsViewHolder(view);
    }

    public class DetailsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView thumb;
        private LinearLayout container;

        public DetailsViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView)itemView.findViewById(R.id.img_details_thumb);
            container = (LinearLayout)itemView.findViewById(R.id.linear_details_thumb);

            // The row, thumbnail and container are all made clickable and share one handler, so
            // each of them reports taps the same way.
            itemView.setClickable(true);
            thumb.setClickable(true);
            container.setClickable(true);

            itemView.setOnClickListener(this);
            thumb.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No listener means no callback. The position may be RecyclerView.NO_POSITION during
            // data updates.
            if(listener!=null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * The previous index is notified before being overwritten, so both the old row and the new row
     * are rebound, for example rows 0 and 3 when moving from 0 to 3.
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
    public void bindDetails(DetailsViewHolder holder, int position) {
        FileModel mask = files.get(position);

        // new File throws NullPointerException if getFilePath() returns null.
        File image = new File(mask.getFilePath());
        Uri uri = Uri.fromFile(image);

        // Glide decodes the local file asynchronously and shows the 36dp vintage placeholder until
        // it is ready.
        Glide.with(appContext).load(uri).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_image_filter_vintage_white_36dp).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DetailsViewHolder.
        bindDetails((DetailsViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
