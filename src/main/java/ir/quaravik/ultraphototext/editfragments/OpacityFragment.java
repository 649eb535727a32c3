/*
 * Shows and edits the selected text item's alpha through a seek bar, a percentage label and a
 * reset button. The seek bar's progress is the raw alpha from EditBaseActivity, while the label
 * shows it as a percentage. Every change writes the alpha to the activity first, then rebuilds the
 * label from the activity's value.
 */
package ir.quaravik.ultraphototext.editfragments;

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

public class OpacityFragment extends Fragment implements SeekBar.OnSeekBarChangeListener
{
    public TextView opacityText;
    public SeekBar opacitySeek;
    public ImageView refreshButton;

    public void updateOpacityText()
    {
        // Scales an alpha of 0..255 to a whole percent: 128 gives 128/255*100 = 50.2, printed as
        // "50"; 255 gives "100".
        String x = String.format("%.0f", (((EditBaseActivity) getActivity()).getSelectedAlpha() / 255f) * 100);
        opacityText.setText(getString(R.string.action_opacity)+": %"+x);
    }

    public void syncOpacitySeek()
    {
        opacitySeek.setProgress(((EditBaseActivity) getActivity()).getSelectedAlpha());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_text_opacity, container, false);

        opacityText = (TextView) view.findViewById(R.id.txt_opacity);
        opacitySeek = (SeekBar) view.findViewById(R.id.seek_opacity);
        refreshButton = (ImageView) view.findViewById(R.id.img_refresh_opacity);
        // Reset sets full opacity, 255, and then brings the seek bar and label back in line with
        // it.
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((EditBaseActivity) getActivity()).setSelectedAlpha(255);
                syncOpacitySeek();
                updateOpacityText();
            }
        });

        // The listener is attached before syncing. When the value differs from the bar's current
        // progress, setProgress reports back through onProgressChanged, which writes the same
        // alpha to the activity.
        opacitySeek.setOnSeekBarChangeListener(this);
        syncOpacitySeek();
        updateOpacityText();

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        switch (seekBar.getId())
        {
            // Runs for user drags and for programmatic setProgress alike; in the second case it
            // writes back the alpha just read.
            case R.id.seek_opacity:
                ((EditBaseActivity) getActivity()).setSelectedAlpha(progress);
                updateOpacityText();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
