/*
 * Edits the single stored TblProfile row. On first view creation it loads that row, or creates and
 * saves an empty one, and fills the form from it. While the user edits, gender and province are
 * held in the gender and state fields; birth date comes from a bottom-sheet date picker and
 * province from DialogGetState. Nothing is written back until saveProfileToDb copies the fields
 * and form text into the profile and saves it.
 */
package com.lanravik.crbt2.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.lanravik.crbt2.BaseFragment;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.adapters.AdapterSimpleList;
import com.lanravik.crbt2.dbModels.TblProfile;
import com.lanravik.crbt2.dialogs.DialogGetState;
import com.lanravik.crbt2.utils.Typefaces;
import com.lanravik.crbt2.utils.Utils;
import com.lanravik.crbt2.utils.calendar.PersianDatePicker;

public class FragmentProfile extends BaseFragment
{
    /**
     * Gender codes stored in the profile. initViews highlights an option only for 0 or 1, so 2 or
     * any other stored value shows neither option selected.
     */
    private static final int GENDER_FEMALE = 0;
    private static final int GENDER_MALE = 1;
    private static final int GENDER_UNDETERMINED = 2;
    AppCompatEditText edittextBirthDate;
    AppCompatEditText edittextCountry;
    AppCompatEditText edittextPhoneNumber;
    AppCompatEditText edittextProvince;
    AppCompatEditText edittextReferralCode;
    /**
     * Starts undetermined. If no option is selected from storage or by a tap, saveProfileToDb
     * writes back 2.
     */
    int gender = GENDER_UNDETERMINED;
    LinearLayout layoutFemale;
    LinearLayout layoutMale;
    TblProfile profile;
    /**
     * One-based index into CRBT_states, with 0 for none. For example, picking the third entry
     * (position 2) stores 3, and initViews reads entry 3 - 1 = 2 back.
     */
    int state = 0;
    private View view;

    private void findViews(View view)
    {
        this.edittextBirthDate = ((AppCompatEditText) view.findViewById(R.id.edittxt_profile_birth_date));
        this.edittextCountry = ((AppCompatEditText) view.findViewById(R.id.edittxt_profile_country));
        this.edittextPhoneNumber = ((AppCompatEditText) view.findViewById(R.id.edittxt_profile_phone_number));
        this.edittextProvince = ((AppCompatEditText) view.findViewById(R.id.edittxt_profile_province));
        this.edittextReferralCode = ((AppCompatEditText) view.findViewById(R.id.edittxt_profile_referral_code));
        this.layoutMale = ((LinearLayout) view.findViewById(R.id.layout_profile_male));
        this.layoutFemale = ((LinearLayout) view.findViewById(R.id.layout_profile_female));
    }

    /**
     * On confirm, dismisses the sheet and writes the picker's displayed date as year/month/day
     * with padding to 4/2/2 digits; for example year 1, month 5, day 9 gives 0001/05/09. Used for
     * the birth date field, whose text saveProfileToDb stores as the age range.
     */
    private void getDate(final EditText editText)
    {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_crbt_date_picker);
        Button button = (Button) dialog.findViewById(R.id.dialogButton);
        final PersianDatePicker datePicker = (PersianDatePicker) dialog.findViewById(R.id.datePick);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                dialog.dismiss();
                // The date is read when the button is pressed, so it is whatever the picker shows
                // at that moment.
                int year = datePicker.getDisplayPersianDate().getPersianYear();
                int month = datePicker.getDisplayPersianDate().getPersianMonth();
                int day = datePicker.getDisplayPersianDate().getPersianDay();
                editText.setText(String.format("%1$04d/%2$02d/%3$02d", year, month, day));
            }
        });
        dialog.show();
    }

    private void getProfile()
    {
        // Takes element 0 of the result. initDatas calls this only when count() is not 0.
        this.profile = new Select().from(TblProfile.class).execute().get(0);
    }

    /**
     * A pick sets both the state field and the visible province text; saveProfileToDb saves only
     * the field, never that text.
     */
    private void getState()
    {
        final DialogGetState dialog = new DialogGetState(getActivity());
        dialog.setOnItemClickListener(new AdapterSimpleList.OnItemClickListener()
        {
            public void onClick(int position, String item)
            {
                // 0 means no state selected, so store the position one-based
                FragmentProfile.this.state = (position + 1);
                FragmentProfile.this.edittextProvince.setText(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initDatas()
    {
        // ActiveAndroid has to be initialized before the Select queries below run.
        ActiveAndroid.initialize(getActivity());
        // When count() returns 0, a new profile is created and saved; otherwise the existing one is
        // loaded. Either way profile is non-null before state is copied from it.
        if (new Select().from(TblProfile.class).count() == 0) {
            initProfile();
        } else {
            getProfile();
        }
        // state is copied out, so later picks change only the field until saveProfileToDb.
        this.state = this.profile.getState();
    }

    private void initProfile()
    {
        // The new row is saved at once, so the next count() finds it and getProfile loads it.
        this.profile = new TblProfile();
        this.profile.save();
    }

    private void initViews()
    {
        setupGenderSelect();
        // The stored age range is shown as the birth date text, the same text saveProfileToDb
        // writes back.
        this.edittextBirthDate.setText(this.profile.getAgeRange());
        this.edittextPhoneNumber.setText(this.profile.getPhoneNumber());
        // 0 is no referral code, which leaves the field empty.
        if (this.profile.getReferId() != 0) {
            this.edittextReferralCode.setText(String.valueOf(this.profile.getReferId()));
        }
        // Subtracting 1 turns the one-based value back into an array index; with 0, the province
        // field is left empty.
        if (this.state > 0) {
            this.edittextProvince.setText(getResources().getStringArray(R.array.CRBT_states)[(this.state - 1)]);
        }
        this.edittextBirthDate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                // The clicked view is the birth date field, which getDate fills on confirm.
                FragmentProfile.this.getDate((EditText)clickedView);
            }
        });
        this.edittextProvince.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                FragmentProfile.this.getState();
            }
        });
        // Selecting the stored gender also sets the gender field, so an unchanged form saves the
        // same code.
        if (this.profile.getGender() == GENDER_MALE) {
            selectGenderMale();
        } else if (this.profile.getGender() == GENDER_FEMALE) {
            selectGenderFemale();
        }
    }

    /**
     * The casts require each gender row to have an ImageView as child 0 and a TextView as child 1.
     * Choosing one option resets the other to its plain icon and color, so only one looks
     * selected.
     */
    private void selectGenderFemale()
    {
        ((ImageView)this.layoutFemale.getChildAt(0)).setImageResource(R.drawable.ic_female_selected);
        ((TextView)this.layoutFemale.getChildAt(1)).setTextColor(ContextCompat.getColor(getActivity(), R.color.CRBTtextColorAction));
        ((ImageView)this.layoutMale.getChildAt(0)).setImageResource(R.drawable.ic_male);
        ((TextView)this.layoutMale.getChildAt(1)).setTextColor(ContextCompat.getColor(getActivity(), R.color.CRBTtextColorPrimary));
        this.gender = GENDER_FEMALE;
    }

    /**
     * Same as selectGenderFemale with the roles swapped.
     */
    private void selectGenderMale()
    {
        ((ImageView)this.layoutMale.getChildAt(0)).setImageResource(R.drawable.ic_male_selected);
        ((TextView)this.layoutMale.getChildAt(1)).setTextColor(ContextCompat.getColor(getActivity(), R.color.CRBTtextColorAction));
        ((ImageView)this.layoutFemale.getChildAt(0)).setImageResource(R.drawable.ic_female);
        ((TextView)this.layoutFemale.getChildAt(1)).setTextColor(ContextCompat.getColor(getActivity(), R.color.CRBTtextColorPrimary));
        this.gender = GENDER_MALE;
    }

    private void setupGenderSelect()
    {
        this.layoutFemale.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                FragmentProfile.this.selectGenderFemale();
            }
        });
        this.layoutMale.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                FragmentProfile.this.selectGenderMale();
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Data loading and wiring run once per fragment instance; later calls return the cached
        // view.
        if (this.view == null)
        {
            this.view = inflater.inflate(R.layout.fragment_crbt_profile, container, false);
            Utils.overrideFonts(getActivity(), this.view, Typefaces.get(getActivity(), "iransans"));
            findViews(this.view);
            // initDatas has to run before initViews, which reads profile and state.
            initDatas();
            initViews();
        }
        return this.view;
    }

    /**
     * Copies the form into the loaded profile and saves it. profile and the views are set in
     * onCreateView, so that has to have run first.
     */
    public void saveProfileToDb()
    {
        this.profile.setGender(this.gender);
        this.profile.setAgeRange(this.edittextBirthDate.getText().toString());
        this.profile.setState(this.state);
        // Text that does not parse as an int, including an empty field, is saved as 0, the value
        // initViews treats as empty; for example "42" saves 42 and "abc" saves 0.
        try
        {
            this.profile.setReferId(Integer.parseInt(this.edittextReferralCode.getText().toString()));
        }
        catch (Exception e)
        {
            this.profile.setReferId(0);
        }
        this.profile.setPhoneNumber(this.edittextPhoneNumber.getText().toString());
        this.profile.save();
    }
}
