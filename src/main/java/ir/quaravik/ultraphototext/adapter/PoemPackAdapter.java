/*
 * Lists ItemModel entries as text-only rows made of the main text, an optional poet line, an
 * optional poet link and a copy control. inflateViewHolder builds rows from
 * recycler_poem_by_pack_row, and bindPoem fills or hides each text view depending on whether its
 * field holds usable text. setItems swaps in a new list and refreshes every row. Taps on the row
 * or on the copy views go through the holder's onClick to the listener with the clicked view and
 * the adapter position.
 */
package ir.quaravik.ultraphototext.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Models.ItemModel;
import ir.quaravik.ultraphototext.R;

import java.util.ArrayList;

public class PoemPackAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every instance shares the context from the most recent construction.
     */
    private static Context appContext;
    /**
     * Static, so the value is shared across all PoemPackAdapter instances.
     */
    public static int selectedPosition = 0;
    public OnItemClickListener listener;
    private ArrayList<ItemModel> items = new ArrayList<>();

    public PoemPackAdapter(ArrayList<ItemModel> items, Context context){
        this.items = items;
        appContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Inflates the view of the row
     * @param parent The parent view
     * @param type
     * @return PoemViewHolder
     */
    public PoemViewHolder inflateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_poem_by_pack_row, parent, false);
        return new PoemViewHolder(v);
    }

    public class PoemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView text;
        private TextView poet;
        private TextView poetLink;
        private LinearLayout copyContainer;
        private TextView copyText;

        public PoemViewHolder(View itemView) {
            super(itemView);

            text = (TextView)itemView.findViewById(R.id.txt_item_text);
            poet = (TextView)itemView.findViewById(R.id.txt_item_poet);
            poetLink = (TextView)itemView.findViewById(R.id.txt_item_poet_link);
            copyContainer = (LinearLayout)itemView.findViewById(R.id.linear_item_copy);
            copyText = (TextView)itemView.findViewById(R.id.txt_item_copy);

            itemView.setClickable(true);
            itemView.setOnClickListener(this);

            // Only the copy container and copy text get the shared handler besides the row, so a
            // tap on the poet or link views is handled only if it reaches the row's own listener.
            copyContainer.setOnClickListener(this);
            copyText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null) {
                // Without a listener, taps are dropped. The position may be
                // RecyclerView.NO_POSITION while the data is changing.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    /**
     * The adapter switches to the caller's list object, and notifyDataSetChanged makes
     * RecyclerView re-query getItemCount and rebind every visible row. As with any RecyclerView
     * adapter change, this runs on the main thread.
     */
    public void setItems(ArrayList<ItemModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindPoem(PoemViewHolder holder, int position) {
        ItemModel item = items.get(position);

        // Each of the three fields counts as missing when it is null, empty or the literal text
        // "null". A missing field's view is cleared or hidden, as a recycled row may show another's.
        if(item.getItemText1()!=null && !item.getItemText1().isEmpty()
                && !item.getItemText1().equals("null")){
            holder.text.setText(item.getItemText1());
        } else {
            holder.text.setText("");
        }
        if(item.getItemText2()!=null && !item.getItemText2().isEmpty()
                && !item.getItemText2().equals("null")){
            // The view is set back to VISIBLE because a recycled row may have hidden it for an
            // earlier item.
            holder.poet.setVisibility(View.VISIBLE);
            // The poet text is wrapped in guillemets, so "X" displays as "«X»".
            holder.poet.setText("«"+item.getItemText2()+"»");
        } else {
            // GONE, unlike INVISIBLE, also frees the view's space in the row layout.
            holder.poet.setVisibility(View.GONE);
        }
        if(item.getItemText3()!=null && !item.getItemText3().isEmpty()
                && !item.getItemText3().equals("null")){
            holder.poetLink.setVisibility(View.VISIBLE);
            holder.poetLink.setText(item.getItemText3());
        } else {
            holder.poetLink.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PoemViewHolder.
        bindPoem((PoemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


}
