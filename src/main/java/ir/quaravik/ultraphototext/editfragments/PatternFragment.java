/*
 * Shows a horizontal strip of pattern images that can be applied to the edited text as a shader,
 * plus a button that removes it. onCreateView wraps each drawable id from patternIds in an
 * ImageModel, keeping the array order, so an adapter position is also an index into patternIds. A
 * tap looks up that id and passes it to setTextShaderResource. Both the tap and the remove button
 * do nothing while the activity has touch disabled.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.Models.ImageModel;
import ir.quaravik.ultraphototext.R;
import ir.quaravik.ultraphototext.adapter.ImageHeaderAdapter2;

import java.util.ArrayList;

public class PatternFragment extends Fragment implements ImageHeaderAdapter2.OnItemClickListener
{
    public RecyclerView patternList;
    public ImageHeaderAdapter2 patternAdapter;
    ArrayList<ImageModel> patternModels;

    /**
     * This order sets both what the strip shows and what each position applies. After 1..3 it runs
     * from 7 to 37 and ends with 4, 5, 6, for 37 ids in all. Editing this array is enough to
     * change the strip, since the models are built from it.
     */
    public Integer[] patternIds = new Integer[]{
            R.drawable.ic_pattern1,
            R.drawable.ic_pattern2,
            R.drawable.ic_pattern3,
            R.drawable.ic_pattern7,
            R.drawable.ic_pattern8,
            R.drawable.ic_pattern9,
            R.drawable.ic_pattern10,
            R.drawable.ic_pattern11,
            R.drawable.ic_pattern12,
            R.drawable.ic_pattern13,
            R.drawable.ic_pattern14,
            R.drawable.ic_pattern15,
            R.drawable.ic_pattern16,
            R.drawable.ic_pattern17,
            R.drawable.ic_pattern18,
            R.drawable.ic_pattern19,
            R.drawable.ic_pattern20,
            R.drawable.ic_pattern21,
            R.drawable.ic_pattern22,
            R.drawable.ic_pattern23,
            R.drawable.ic_pattern24,
            R.drawable.ic_pattern25,
            R.drawable.ic_pattern26,
            R.drawable.ic_pattern27,
            R.drawable.ic_pattern28,
            R.drawable.ic_pattern29,
            R.drawable.ic_pattern30,
            R.drawable.ic_pattern31,
            R.drawable.ic_pattern32,
            R.drawable.ic_pattern33,
            R.drawable.ic_pattern34,
            R.drawable.ic_pattern35,
            R.drawable.ic_pattern36,
            R.drawable.ic_pattern37,
            R.drawable.ic_pattern4,
            R.drawable.ic_pattern5,
            R.drawable.ic_pattern6};

    @Override
    public void onItemClick(View v, int position)
    {
        // Because of the array order, position 3 applies ic_pattern7, not ic_pattern4.
        if (((EditBaseActivity) getActivity()).touchEnabled)
        {
            ((EditBaseActivity) this.getActivity()).setTextShaderResource(patternIds[position]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_text_pattern, container, false);

        patternModels = new ArrayList<>();

        patternList = (RecyclerView) view.findViewById(R.id.recycler_view);
        patternList.setHasFixedSize(true);

        // The list is rebuilt from patternIds each time the view is created, keeping its indexes
        // aligned with the array.
        for (int i = 0; i < patternIds.length; i++)
        {
            patternModels.add(new ImageModel(patternIds[i]));
        }

        Log.e("sizepattern", "" + patternModels.size());

        // Despite the img_undo id, this button clears the shader outright rather than stepping
        // back to an earlier pattern.
        ImageView imgDelete = (ImageView) view.findViewById(R.id.img_undo);

        imgDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (((EditBaseActivity) getActivity()).touchEnabled)
                {
                    ((EditBaseActivity) getActivity()).clearTextShader();
                }
            }
        });

        patternAdapter = new ImageHeaderAdapter2(patternModels, getActivity());
        patternAdapter.setOnItemClickListener(this);
        patternList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        patternList.setAdapter(patternAdapter);

        return view;
    }
}
