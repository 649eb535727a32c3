/*
 * One page of a splash slideshow, built from a SplashPage passed in the arguments bundle.
 * newInstance stores the page under the key "splashPage". On the first onCreateView, initViews
 * reads it back and sets the title, the image and a two-color body text made by buildText. The
 * view is inflated once and reused on later calls.
 */
package com.lanravik.crbt2.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.crbt2.BaseFragment;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.models.SplashPage;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;

public class FragmentSimpleSplashSlide extends BaseFragment
{
    ImageView imageview;
    private SplashPage splashPage;
    TextView textviewText;
    TextView textviewTitle;
    private View view;

    /**
     * Joins the page text, in the primary text color, with the action text, which gets a leading
     * space and the action color. For example, text "A" and action "B" give "A B", with "A" in the
     * first color and " B" in the second.
     */
    private SpannableStringBuilder buildText()
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString text = new SpannableString(getString(this.splashPage.getTextResId()));
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.CRBTtextColorPrimary)), 0, text.length(), 0);
        builder.append(text);
        SpannableString action = new SpannableString(" " + getString(this.splashPage.getActionResId()));
        action.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.CRBTtextColorAction)), 0, action.length(), 0);
        builder.append(action);
        return builder;
    }

    private void findViews(View view)
    {
        this.imageview = ((ImageView)view.findViewById(R.id.imgview_simple_splash_slide));
        this.textviewText = ((TextView)view.findViewById(R.id.txtview_simple_splash_slide_text));
        this.textviewTitle = ((TextView)view.findViewById(R.id.txtview_simple_splash_slide_title));
    }

    private void initViews()
    {
        // With no page stored, the slide keeps the layout's default content and splashPage stays
        // null.
        if (getArguments().getSerializable("splashPage") != null)
        {
            this.splashPage = ((SplashPage)getArguments().getSerializable("splashPage"));
            // buildText reads splashPage, so it has to be assigned first.
            this.textviewText.setText(buildText());
            this.textviewTitle.setText(this.splashPage.getTitleResId());
            this.imageview.setImageResource(this.splashPage.getImageResId());
        }
    }

    /**
     * The page travels in the arguments bundle rather than a field; the system keeps that bundle
     * when it re-creates the fragment, and initViews reads the page from it.
     */
    public static FragmentSimpleSplashSlide newInstance(SplashPage page)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("splashPage", page);
        FragmentSimpleSplashSlide slide = new FragmentSimpleSplashSlide();
        slide.setArguments(bundle);
        return slide;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (this.view == null)
        {
            this.view = inflater.inflate(R.layout.fragment_crbt_simple_slide, container, false);
            Utils.overrideFonts(getActivity(), this.view, Typefaces.get(getActivity(), "iransans"));
            findViews(this.view);
            initViews();
        }
        return this.view;
    }
}
