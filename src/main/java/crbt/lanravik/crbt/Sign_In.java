/*
 * Shows a sign-in form that collects a phone number, a birth date typed as separate year, month
 * and day fields, a country and a state from two spinners, and a sex choice, and stores them
 * through AdManager. onCreate ties each text field to a label that hides once the field has text,
 * fills both spinners, and last calls restoreSavedForm to refill the form from AdManager.
 * SaveinfoClc pads and joins the date, saves and flushes, then opens the dialog built by
 * showExitDialog. That dialog's button finishes the activity held in the static currentActivity,
 * which onCreate sets.
 */
package crbt.lanravik.crbt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanravik.crbt2.activities.ActivitySplashCRBT;

public class Sign_In extends Activity {

	int mode = 0;
	/**
	 * Set in onCreate and read by the static showExitDialog, whose button has no other way to
	 * reach the screen it must close.
	 */
	public static Activity currentActivity = null;
	String titleColor = "#092c4b";
	String labelColor = "#7b7b7b";
	String hintColor = "#acacac";

	/**
	 * Builds a full-screen, title-less dialog showing str, whose single button finishes
	 * currentActivity and then dismisses itself.
	 */
	public static void showExitDialog(Context context, String str) {
		final Dialog dialog = new Dialog(context);
		// The no-title feature must be requested before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dilogonebtn);
		dialog.setCancelable(false);
		Button dialogButton2 = (Button) dialog
				.findViewById(R.id.deleteOnBtnDLG);
		// Coming after setCancelable(false), this makes the dialog cancelable again, so a touch
		// outside dismisses it without finishing the activity.
		dialog.setCanceledOnTouchOutside(true);
		((TextView) dialog.findViewById(R.id.title2)).setText(str);
		// The dialog fills the screen over the transparent background set above.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		dialogButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sign_In.currentActivity.finish();
				dialog.dismiss();
			}
		});
	}

	public void SaveinfoClc(View v) {

		EditText day = (EditText) findViewById(R.id.day);
		EditText month = (EditText) findViewById(R.id.month);
		EditText year = (EditText) findViewById(R.id.year);
		EditText phone = (EditText) findViewById(R.id.phone);
		Spinner state = (Spinner) findViewById(R.id.spcity);
		RadioButton female = (RadioButton) findViewById(R.id.r2);
		RadioButton male = (RadioButton) findViewById(R.id.r1);
		// Saved as 1 when male is checked and 0 otherwise, including when neither button is
		// checked.
		int sex = 0;
		if (male.isChecked()) {
			sex = 1;
		}
		AdManager ad1 = new AdManager(getApplicationContext());
		// A one-character month gets a leading zero, so "3" becomes "03". The day gets the same
		// padding below.
		if (month.getText().toString().length() < 2
				&& month.getText().toString().length() > 0
				&& month.getText().toString() != "") {
			String s2 = "0";
			month.setText(s2 + month.getText().toString());
		}
		if (day.getText().toString().length() < 2
				&& day.getText().toString().length() > 0
				&& day.getText().toString() != "") {
			String s2 = "0";
			day.setText(s2 + day.getText().toString());
		}
		// A two- or three-digit year gets "13" in front, so "95" becomes "1395". A one-digit year
		// is left as typed.
		if (year.getText().toString().length() < 4
				&& year.getText().toString().length() > 1
				&& year.getText().toString() != "") {
			String s2 = "13";
			year.setText(s2 + year.getText().toString());
		}
		String purposefulDate = "";
		String date = year.getText().toString() + "/"
				+ month.getText().toString() + "/" + day.getText().toString();
		// Only a 10-character result is saved, as with "1395/03/07". A one-digit year or an empty
		// field gives a shorter string, so an empty date is stored instead.
		if (date.length() == 10) {
			purposefulDate = date;
		}

		// The spinner position is stored as the state; restoreSavedForm feeds getCity back into
		// setSelection, so the order of R.array.stateItems must stay stable. The country is always
		// 0 because its spinner has one entry.
		int state_id = state.getSelectedItemPosition();
		int country = 0;
		ad1.saveInfo(country, phone.getText().toString(), purposefulDate, 0,
				state_id, sex);

		ad1.flush(true);
		Context context = getApplicationContext();

		try {
			String msg = ""
					+ "سلام دوست همراه\n"
					+ "به باشگاه رایگان \"نوای بازرگانی\" خوش آمدید.\n\n"
					+ "با عضویت در این باشگاه، به صورت روزانه و صرفاً با برقراری تماس از طریق تلفن همراه و شنیدن نواهای بازرگانی، امتیازاتی دریافت می کنید که در پایان هرماه، این امتیازات به هدایا و جوایزی باورنکردنی تبدیل خواهد شد!\n"
					+ "برای ادامه عضویت و افزایش امتیازات، به هیچ نوع خرید و یا پرداخت وجهی نیاز نیست!\n"
					+ "«این باشگاه همچنین هیچ رابطه ای با اپراتورهای تلفن همراه در کشور ندارد.»"
					+ "\n";
			// Passes the activity rather than the application context, since a Dialog needs an
			// activity window to show.
			showExitDialog(Sign_In.this, msg);
		} catch (Exception e) {
		}

	}

	/**
	 * Refills the form from AdManager; any exception stops the fill at that step and leaves the
	 * remaining fields as they were.
	 */
	public void restoreSavedForm() {
		try {

			AdManager ad1 = new AdManager(getApplicationContext());
			Spinner country = (Spinner) findViewById(R.id.spcountry);
			country.setSelection(0);
			RadioButton female = (RadioButton) findViewById(R.id.r2);
			RadioButton male = (RadioButton) findViewById(R.id.r1);
			// A sex string that is not numeric throws here, so spinner, phone and date stay
			// unfilled.
			if (Integer.parseInt(ad1.getSex()) == 1) {
				male.setChecked(true);
			} else {
				female.setChecked(true);
			}
			Spinner state = (Spinner) findViewById(R.id.spcity);
			state.setSelection(ad1.getCity());
			ad1.getDate();
			EditText phone = (EditText) findViewById(R.id.phone);

			EditText day = (EditText) findViewById(R.id.day);
			EditText year = (EditText) findViewById(R.id.year);
			EditText month = (EditText) findViewById(R.id.month);
			// A stored phone of "000" leaves the field empty so its hint label stays visible.
			if (!"000".equals(ad1.getPhone())) {
				phone.setText(ad1.getPhone());
			}

			// An empty stored date, which SaveinfoClc saves when the date was incomplete, makes
			// splitDate throw, so the date fields stay blank.
			String[] dateParts = splitDate(ad1.getDate());
			year.setText(dateParts[0]);
			month.setText(dateParts[1]);
			day.setText(dateParts[2]);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows myHint only while myEditText is empty, rechecked after every edit.
	 */
	public void bindHintVisibility(final EditText myEditText,
			final TextView myHint) {
		myEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (myEditText.getText().length() < 1) {
					// INVISIBLE keeps the hidden label's space, so the layout does not shift.
					myHint.setVisibility(View.VISIBLE);
				} else {
					myHint.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * Cuts a "yyyy/mm/dd" string by fixed offsets, so "1390/05/09" gives {"1390", "05", "09"}.
	 * Input shorter than 10 characters throws StringIndexOutOfBoundsException.
	 */
	public String[] splitDate(String date) {
		String[] dateParts = new String[3];
		dateParts[0] = date.substring(0, 4);
		dateParts[1] = date.substring(5, 7);
		dateParts[2] = date.substring(8, 10);
		return dateParts;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		try {
			// getActionBar can return null, for example under a theme without an action bar; the
			// resulting exception is caught so the screen still opens.
			getActionBar().hide();
		} catch (Exception e) {
		}

		final RadioButton male = (RadioButton) findViewById(R.id.r1);
		final RadioButton female = (RadioButton) findViewById(R.id.r2);
		ImageView flash = (ImageView) findViewById(R.id.flash);
		ImageView menu = (ImageView) findViewById(R.id.menu);
		Button ok = (Button) findViewById(R.id.btn_ok);
		final TextView title = (TextView) findViewById(R.id.title);

		final TextView phoneHint = (TextView) findViewById(R.id.phonet);
		final TextView Invitation_codeHint = (TextView) findViewById(R.id.invitert);
		final TextView countryHint = (TextView) findViewById(R.id.countryt);
		final TextView cityHint = (TextView) findViewById(R.id.cityt);
		final TextView yearHint = (TextView) findViewById(R.id.yeart);
		final TextView monthHint = (TextView) findViewById(R.id.montht);
		final TextView dayHint = (TextView) findViewById(R.id.dayt);
		final TextView sexHint = (TextView) findViewById(R.id.sex);
		final TextView dateHint = (TextView) findViewById(R.id.datet);
		final EditText phone = (EditText) findViewById(R.id.phone);
		final EditText invitation_code = (EditText) findViewById(R.id.inviter);
		final EditText year = (EditText) findViewById(R.id.year);
		final EditText month = (EditText) findViewById(R.id.month);
		final EditText day = (EditText) findViewById(R.id.day);
		final Spinner country = (Spinner) findViewById(R.id.spcountry);
		final Spinner state = (Spinner) findViewById(R.id.spcity);
		// Must be set before any dialog from showExitDialog can be clicked, since its button
		// finishes this reference.
		currentActivity = Sign_In.this;
		// Watchers are attached before restoreSavedForm runs, so restored text also hides the
		// matching labels.
		bindHintVisibility(phone, phoneHint);
		bindHintVisibility(invitation_code, Invitation_codeHint);
		bindHintVisibility(year, yearHint);
		bindHintVisibility(month, monthHint);
		bindHintVisibility(day, dayHint);
		ok.setTextSize(18);
		// Labels use labelColor, while the labels that act as in-field hints use hintColor.
		title.setTextColor(Color.parseColor(titleColor));
		ok.setTextColor(Color.parseColor(titleColor));
		phoneHint.setTextColor(Color.parseColor(hintColor));
		countryHint.setTextColor(Color.parseColor(labelColor));
		cityHint.setTextColor(Color.parseColor(labelColor));
		yearHint.setTextColor(Color.parseColor(hintColor));
		monthHint.setTextColor(Color.parseColor(hintColor));
		dayHint.setTextColor(Color.parseColor(hintColor));
		dateHint.setTextColor(Color.parseColor(labelColor));

		flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This screen is finished, so Back from the onboarding does not return here.
				Intent intent = new Intent(Sign_In.this, ActivitySplashCRBT.class);
				startActivity(intent);
				Sign_In.this.finish();
			}
		});

		// Clicking either radio button unchecks the other, so at most one is checked when
		// SaveinfoClc reads them.
		male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				female.setChecked(false);
			}
		});
		female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				male.setChecked(false);
			}
		});
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sign_In.this.finish();
			}
		});

		// One entry only, which is why restoreSavedForm selects position 0 and SaveinfoClc saves
		// country 0.
		String[] country_ = { "ایران" };
		ArrayAdapter<String> adapter_country = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_spinner_item,
				country_) {
			// The cast holds because simple_spinner_dropdown_item and simple_spinner_item both
			// have a TextView as their root.
			public View getDropDownView(int position, View cnvtView,
					ViewGroup prnt) {
				View v = super.getDropDownView(position, cnvtView, prnt);
				((TextView) v).setTextColor(Color.parseColor("#000000"));
				((TextView) v).setBackgroundColor(Color.parseColor("#BBfef3da"));
				return v;
			}

			public View getView(int position, View convertView, ViewGroup prnt) {
				View v = super.getView(position, convertView, prnt);
				((TextView) v).setGravity(Gravity.CENTER);
				// tghir rang matn hgheghi ke dar spinner ast
				((TextView) v).setTextColor(Color.parseColor("#303F9F"));

				return v;
			}
		};
		adapter_country
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		country.setAdapter(adapter_country);
		// item selection listener for the country spinner
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				country.setSelection(position);
				String selectedItem = (String) country
						.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Spinner positions index this resource array, and those positions are what gets saved as
		// the state.
		String[] citied = getResources().getStringArray(R.array.stateItems);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_spinner_item,
				citied) {
			public View getDropDownView(int position, View cnvtView,
					ViewGroup prnt) {
				View v = super.getDropDownView(position, cnvtView, prnt);
				((TextView) v).setTextColor(Color.parseColor("#000000"));
				((TextView) v).setBackgroundColor(Color.parseColor("#BBfef3da"));
				return v;
			}

			public View getView(int position, View convertView, ViewGroup prnt) {
				View v = super.getView(position, convertView, prnt);
				((TextView) v).setGravity(Gravity.CENTER);
				// tghir rang matn hgheghi ke dar spinner ast
				((TextView) v).setTextColor(Color.parseColor("#303F9F"));

				return v;
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		state.setAdapter(adapter);
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				state.setSelection(position);
				String selectedItem = (String) country
						.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Runs after both adapters are attached, so the restored selection positions refer to
		// loaded items.
		restoreSavedForm();
		// Hides the keyboard if a field took focus while the layout loaded, so the form opens
		// without it.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
}
