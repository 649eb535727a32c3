/*
 * Builds the text editing toolbar: two text labels that switch between two panels, and a row of 22
 * icon tabs for actions on text. Selecting or reselecting a tab passes its index to
 * EditBaseActivity.showTextOptionFragment. The activity decides what each index means, so the
 * addTab order below is the contract between the two. The labels repaint themselves, accent for
 * the active one and white for the other, before calling showTextFont or showTextMain. All user
 * actions here are ignored while the activity's touchEnabled is false.
 */
package ir.quaravik.ultraphototext.editfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.quaravik.ultraphototext.Activities.EditBaseActivity;
import ir.quaravik.ultraphototext.R;

public class TextHeaderFragment extends Fragment implements TabLayout.OnTabSelectedListener
{
    public TabLayout tabLayout;
    public TextView persianTab;
    public TextView englishTab;

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Reads the index from tabLayout rather than from tab; once the tab is selected the two
        // match.
        if(((EditBaseActivity) getActivity()).touchEnabled)
        {
            ((EditBaseActivity) getActivity()).showTextOptionFragment(tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    /**
     * Reselecting makes the same call, so tapping the current tab again reopens its option panel.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        if(((EditBaseActivity) getActivity()).touchEnabled)
        {
            ((EditBaseActivity) getActivity()).showTextOptionFragment(tabLayout.getSelectedTabPosition());
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_text_header, container, false);

        persianTab = (TextView) view.findViewById(R.id.txt_persian_fonts1);
        englishTab = (TextView) view.findViewById(R.id.txt_english_fonts1);
        // The Persian label starts out marked as active and the English one as inactive.
        persianTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        englishTab.setTextColor(Color.WHITE);

        englishTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The color swap is inside the touchEnabled check, so a blocked tap leaves both
                // the colors and the panel unchanged.
                if(((EditBaseActivity) getActivity()).touchEnabled)
                {
                    englishTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    persianTab.setTextColor(Color.WHITE);
                    ((EditBaseActivity)getActivity()).showTextFont();
                }
            }
        });

        persianTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(((EditBaseActivity) getActivity()).touchEnabled)
                {
                    persianTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    englishTab.setTextColor(Color.WHITE);
                    ((EditBaseActivity)getActivity()).showTextMain();
                }
            }
        });

        //tabs--------------------
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_toolbar_text);
        // Positions count from 0 in the order added: download 0, poem 1, add 2, lock 3, delete 4,
        // and so on up to send back at 21. Inserting or removing a tab shifts every later index
        // that showTextOptionFragment receives.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_download_white_36dp).setText(R.string.action_download));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_clipboard_text_white_36dp).setText(R.string.action_poem));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_plus_box_outline_white_36dp).setText(R.string.action_add));
        // The open-lock icon is only the starting state. refreshTextLockIcon is called after all
        // tabs have been added.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_lock_open_outline_white_36dp).setText(R.string.lock));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_delete_white_36dp).setText(R.string.action_delete));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_pencil_white_36dp).setText(R.string.action_edit));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_content_copy_white_36dp).setText(R.string.action_duplicate));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_font_white_36dp).setText(R.string.action_font));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_size_white_36dp).setText(R.string.action_size));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_strikethrough_white_36dp).setText(R.string.action_style));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_color_fill_white_36dp).setText(R.string.action_color));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_view_column_white_36dp).setText(R.string.action_spectrum));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_texture_white_36dp).setText(R.string.action_pattern));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_text_shadow_white_36dp).setText(R.string.action_shadow));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_border_outside_white_36dp).setText(R.string.action_border));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_opacity_white_36dp).setText(R.string.action_opacity));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_format_text_bg_36dp).setText(R.string.action_background));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_cursor_move_white_36dp).setText(R.string.action_move));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_rotate_right_white_36dp).setText(R.string.action_rotate));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_heart_half_full_white_36dp).setText(R.string.action_flip));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_arrange_bring_forward_white_36dp).setText(R.string.action_bring_front));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.mipmap.ic_arrange_send_backward_white_36dp).setText(R.string.action_send_back));
        // The listener is added after all tabs. Adding the first tab selects it by default, and
        // with no listener yet that selection does not reach showTextOptionFragment during setup.
        tabLayout.addOnTabSelectedListener(this);

        ((EditBaseActivity)getActivity()).refreshTextLockIcon();

        return view;
    }
}
