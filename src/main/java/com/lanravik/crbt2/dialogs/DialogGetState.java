/*
 * A bottom sheet lists the entries of the CRBT_states string array in a RecyclerView. The
 * constructor loads the array. onCreate sets the layout, applies the font and builds the list.
 * Each item tap is passed on, as its zero-based position and text, to the listener given through
 * setOnItemClickListener. The sheet does not dismiss itself, so closing it is up to that listener.
 */
package com.lanravik.crbt2.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanravik.crbt2.R;
import com.lanravik.crbt2.adapters.AdapterSimpleList;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

import java.util.Arrays;

public class DialogGetState extends BottomSheetDialog
{
    AdapterSimpleList adapter;
    AdapterSimpleList.OnItemClickListener onItemClickListener;
    RecyclerView recyclerviewStates;
    /**
     * Starts as an empty array and is replaced in the constructor, before onCreate builds the list
     * from it.
     */
    String[] states = new String[0];

    public DialogGetState(Context context)
    {
        super(context);
        this.states = context.getResources().getStringArray(R.array.CRBT_states);
    }

    private void initViews()
    {
        this.recyclerviewStates = ((RecyclerView)findViewById(R.id.recyclerview_states));
        AdapterSimpleList simpleListAdapter = new AdapterSimpleList();
        // The list shows the states in resource order, so a position matches the index in
        // CRBT_states.
        simpleListAdapter.setItems(Arrays.asList(this.states));
        simpleListAdapter.setOnItemClickListener(new AdapterSimpleList.OnItemClickListener()
        {
            public void onClick(int position, String item)
            {
                // The field is read at tap time, so a listener set after the sheet is shown still
                // gets taps; with none set, taps do nothing.
                if (DialogGetState.this.onItemClickListener != null) {
                    DialogGetState.this.onItemClickListener.onClick(position, item);
                }
            }
        });
        this.recyclerviewStates.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerviewStates.setAdapter(simpleListAdapter);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crbt_get_state);
        Utils.overrideFonts(getContext(), findViewById(android.R.id.content), Typefaces.get(getContext(), "iransans"));
        initViews();
    }

    public void setOnItemClickListener(AdapterSimpleList.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
}
