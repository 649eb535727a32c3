/*
 * Toggles bold, italic and underline for the selected text and keeps each button's background
 * (DKGRAY for on, TRANSPARENT for off) in line with the activity. Bold and italic are mirrored in
 * boldOn and italicOn and combined into a two-digit styleCode, bold first, which applyStyleCode
 * turns into the activity's style number 0 to 3. Underline is a separate boolean on the activity.
 * onCreateView wires the buttons and then loads the flags from the activity, and the click
 * handlers toggle from those flags, so the flags have to be loaded before the first click.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

/**
 * This fragment is used for updating text style
 * options are bold,italic & underline
 */
public class TextStyleFragment extends Fragment {

    public ImageView boldButton;
    public ImageView italicButton;
    public ImageView underlineButton;
    /**
     * Bold digit followed by italic digit: "10" means bold only and "11" means bold and italic.
     */
    public String styleCode = "00";
    public int boldOn = 0;
    public int italicOn = 0;
    public int underlineOn = 0;

    /**
     * Updates bold&italic buttons
     * (style: 0 = normal, 1 = italic, 2 = bold, 3 = bold & italic)
     */
    public void updateStyleButtons() {
        // Sets the flags and backgrounds from the activity's style number. A value outside 0 to 3
        // matches no case and leaves the buttons and flags as they were.
        switch (((EditBaseActivity) getActivity()).getSelectedTextStyle()) {
            case 0:
                styleCode = "00";
                boldButton.setBackgroundColor(Color.TRANSPARENT);
                boldOn = 0;
                italicButton.setBackgroundColor(Color.TRANSPARENT);
                italicOn = 0;
                break;
            case 1:
                styleCode = "01";
                boldButton.setBackgroundColor(Color.TRANSPARENT);
                boldOn = 0;
                italicButton.setBackgroundColor(Color.DKGRAY);
                italicOn = 1;
                break;
            case 2:
                styleCode = "10";
                boldButton.setBackgroundColor(Color.DKGRAY);
                boldOn = 1;
                italicButton.setBackgroundColor(Color.TRANSPARENT);
                italicOn = 0;
                break;
            case 3:
                styleCode = "11";
                boldButton.setBackgroundColor(Color.DKGRAY);
                boldOn = 1;
                italicButton.setBackgroundColor(Color.DKGRAY);
                italicOn = 1;
                break;
        }
    }

    /**
     * Apply typeface styleCode from bold&italic status
     *
     * @param bold   on/off
     * @param italic on/off
     */
    public void applyStyleCode(int bold, int italic) {
        // String concatenation, not addition: bold 1 and italic 0 give "10", not 1.
        styleCode = "" + bold + italic;
        // Integer.valueOf drops the leading zero, so "01" parses to 1 and "00" to 0. The literals
        // 00 and 01 are octal but equal 0 and 1, so each of the four codes reaches exactly one
        // case. Example: "10" gives 10, and setTextStyle(2) is called.
        switch (Integer.valueOf(styleCode)) {
            case 00:
                ((EditBaseActivity) getActivity()).setTextStyle(0);
                break;
            case 01:
                ((EditBaseActivity) getActivity()).setTextStyle(1);
                break;
            case 10:
                ((EditBaseActivity) getActivity()).setTextStyle(2);
                break;
            case 11:
                ((EditBaseActivity) getActivity()).setTextStyle(3);
                break;
        }
    }

    /**
     * Updates underline button
     */
    public void updateUnderline() {
        // Reads underline from the activity on its own, because the style number from
        // getSelectedTextStyle covers only bold and italic.
        if (((EditBaseActivity) getActivity()).isSelectedTextUnderline()) {
            underlineButton.setBackgroundColor(Color.DKGRAY);
            underlineOn = 1;
        } else {
            underlineButton.setBackgroundColor(Color.TRANSPARENT);
            underlineOn = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text_style, container, false);

        // The buttons must be found before updateStyleButtons and updateUnderline run, because
        // those methods set the buttons' backgrounds.
        boldButton = (ImageView) view.findViewById(R.id.img_bold);
        italicButton = (ImageView) view.findViewById(R.id.img_italic);
        underlineButton = (ImageView) view.findViewById(R.id.img_underline);

        // Each click is ignored unless the activity's touchEnabled is set.
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    // The flag is changed before applyStyleCode runs, so the new bold value is
                    // used while the current italic flag is passed through unchanged.
                    switch (boldOn) {
                        case 0:
                            boldButton.setBackgroundColor(Color.DKGRAY);
                            boldOn = 1;
                            applyStyleCode(boldOn, italicOn);
                            break;
                        case 1:
                            boldButton.setBackgroundColor(Color.TRANSPARENT);
                            boldOn = 0;
                            applyStyleCode(boldOn, italicOn);
                            break;
                    }
                }
            }
        });

        italicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    // Toggles italic in the same way as bold, so the current bold flag is kept in
                    // the resulting style code.
                    switch (italicOn) {
                        case 0:
                            italicButton.setBackgroundColor(Color.DKGRAY);
                            italicOn = 1;
                            applyStyleCode(boldOn, italicOn);
                            break;
                        case 1:
                            italicButton.setBackgroundColor(Color.TRANSPARENT);
                            italicOn = 0;
                            applyStyleCode(boldOn, italicOn);
                            break;
                    }
                }
            }
        });


        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditBaseActivity) getActivity()).touchEnabled) {
                    // Underline skips the style code and passes a boolean straight to
                    // setTextUnderline.
                    switch (underlineOn) {
                        case 0:
                            underlineButton.setBackgroundColor(Color.DKGRAY);
                            underlineOn = 1;
                            ((EditBaseActivity) getActivity()).setTextUnderline(true);
                            break;
                        case 1:
                            underlineButton.setBackgroundColor(Color.TRANSPARENT);
                            underlineOn = 0;
                            ((EditBaseActivity) getActivity()).setTextUnderline(false);
                            break;
                    }
                }
            }
        });
        // Without these two calls the flags would start at 0, and the first click would toggle
        // from a state that may not match the text.
        updateStyleButtons(); //load saved style state
        updateUnderline(); //load saved underline state

        return view;
    }
}
