/*
 * Shows three color pickers tied to indices 0, 1 and 2 of the host activity's gradientColors
 * array, so the host must be an EditBaseActivity whose array has at least three entries. Each
 * picker starts from its array entry. A picker change writes the new color back to that entry and
 * has the activity rebuild its gradient shader. Changes and the undo button are ignored while the
 * activity's touchEnabled flag is false. The view also pushes the gradient once when it is
 * created.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.larswerkman.holocolorpicker.ColorPicker;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class ColorSpectrumFragment extends Fragment {


    public ColorPicker firstPicker, secondPicker, thirdPicker;
    public ImageView undoButton;


    public ColorSpectrumFragment() {
        // Required empty public constructor
    }

    /**
     * Hands all three gradient colors to the host at once; the host reads gradientColors itself,
     * so the array must be updated before this is called.
     */
    public void applyColors(){
        ((EditBaseActivity)getActivity()).applyGradientShader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_text_color_spectrum, container, false);

        firstPicker = (ColorPicker) rootView.findViewById(R.id.first_color_picker);
        // Stops the picker's center from showing the previous color next to the current one.
        firstPicker.setShowOldCenterColor(false);
        // Seeds each picker from the activity's stored gradient, so reopening the panel shows the
        // colors chosen last time.
        firstPicker.setColor(((EditBaseActivity)getActivity()).gradientColors[0]);

        secondPicker = (ColorPicker) rootView.findViewById(R.id.second_color_picker);
        secondPicker.setShowOldCenterColor(false);
        secondPicker.setColor(((EditBaseActivity)getActivity()).gradientColors[1]);

        thirdPicker = (ColorPicker) rootView.findViewById(R.id.third_color_picker);
        thirdPicker.setShowOldCenterColor(false);
        thirdPicker.setColor(((EditBaseActivity)getActivity()).gradientColors[2]);

        // Listeners are attached only after all three setColor calls, so seeding the pickers does
        // not write back to the array or trigger a shader rebuild.
        firstPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // While touchEnabled is false the picker still moves, but the gradient entry and
                // the shader are left unchanged.
                if (((EditBaseActivity)getActivity()).touchEnabled) {
                    ((EditBaseActivity)getActivity()).gradientColors[0] = color;
                    applyColors();
                }
            }
        });
        secondPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (((EditBaseActivity)getActivity()).touchEnabled) {
                    ((EditBaseActivity)getActivity()).gradientColors[1] = color;
                    applyColors();
                }
            }
        });
        thirdPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (((EditBaseActivity)getActivity()).touchEnabled) {
                    ((EditBaseActivity)getActivity()).gradientColors[2] = color;
                    applyColors();
                }
            }
        });

        undoButton = (ImageView)rootView.findViewById(R.id.img_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo clears the spectrum on the text only while touch is enabled. The pickers
                // keep their current positions.
                if (((EditBaseActivity)getActivity()).touchEnabled) {
                    ((EditBaseActivity)getActivity()).clearTextSpectrum();
                }

            }
        });
        // Applies the gradient once the pickers are set up, so the text matches the pickers as
        // soon as the panel is shown.
        applyColors();
        return rootView;
    }

}
