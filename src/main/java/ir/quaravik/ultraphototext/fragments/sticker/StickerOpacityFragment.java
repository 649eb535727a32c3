/*
 * Shows and edits the opacity of the activity's selected entity as an alpha value held by
 * EditBaseActivity. The seek bar's progress is the raw alpha, while the label shows it as a
 * percentage; the refresh button restores full alpha 255. Both views are filled from the
 * activity's value when the view is created and again after each change.
 */
package ir.quaravik.ultraphototext.fragments.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class StickerOpacityFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public TextView label;
    public SeekBar seekBar;
    public ImageView refreshButton;

    public StickerOpacityFragment() {
    }

    public void updateLabel() {
        // Converts alpha to a whole percent: 128 gives 128 / 255 * 100 = 50.2, printed as 50, and
        // 255 gives 100.
        String result = String.format("%.0f", (((EditBaseActivity) getActivity()).getSelectedAlpha() / 255.0f) * 100);
        label.setText(getString(R.string.action_opacity) + ": %" + result);
    }

    public void updateSeekBar() {
        // When the value changes, setProgress also reaches onProgressChanged, which writes the
        // same alpha back to the activity.
        seekBar.setProgress(((EditBaseActivity) getActivity()).getSelectedAlpha());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sticker_opacity, container, false);

        label = (TextView) view.findViewById(R.id.txt_opacity);
        seekBar = (SeekBar) view.findViewById(R.id.seek_opacity);
        refreshButton = (ImageView) view.findViewById(R.id.img_refresh_opacity);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditBaseActivity) getActivity()).setSelectedAlpha(255);
                updateSeekBar();
                updateLabel();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        updateSeekBar();
        updateLabel();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the opacity seek bar is handled; progress is passed through unchanged as the new
        // alpha.
        switch (seekBar.getId()) {
            case R.id.seek_opacity:
                ((EditBaseActivity) getActivity()).setSelectedAlpha(progress);
                updateLabel();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
