package crbt.lanravik.crbt;

import android.content.Context;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.dbModels.TblAd;
import com.lanravik.crbt2.dbModels.TblNotification;
import com.lanravik.crbt2.dbModels.TblProfile;

/**
 * The old screens' view of the SDK's data: the user's active flag and points, the ads' links and
 * clicks, the server's messages and the profile, all kept by AppOptions.
 */
public class AdManager {

	public AdManager(Context context) {
		AppOptions.init(context);
	}

	/** The next pass of the SDK's sync tells the server. */
	public void setActive(boolean active) {
		AppOptions.setUserActive(active);
		AppOptions.setNeedSetActivation(true);
	}

	/** The user's id on the server, which the SDK's invitations carry. */
	public String getInviteCode() {
		return AppOptions.getProfile().getUserid();
	}

	public void recordClick(int adId, int clicks) {
		TblAd ad = AppOptions.getAd(adId);
		for (int i = 0; ad != null && i < clicks; i++)
			AppOptions.increamentAdClick(ad);
	}

	public String getAdLink(int adId) {
		return AppOptions.getAd(adId).getUrl();
	}

	/** The SDK keeps one score, the total, which 0 asks for. */
	public int getPoints(int kind) {
		return AppOptions.getProfile().getScore();
	}

	/** The server's next message not shown yet, now counted as shown; "" when there is none. */
	public String getMessage() {
		TblNotification notification = AppOptions.getNotificationToShow();
		if (notification == null)
			return "";
		AppOptions.setNotificationShowed(notification.getNotificationId());
		return notification.getText();
	}

	/**
	 * city is the position in R.array.stateItems, stored 1-based as the SDK's profile keeps its
	 * province; sex is 1 for male and 0 for female. The profile keeps no country, and inviter 0
	 * (no code given) keeps the stored referral.
	 */
	public void saveInfo(int country, String phone, String date, int inviter, int city, int sex) {
		TblProfile profile = AppOptions.getProfile();
		profile.setPhoneNumber(phone);
		profile.setAgeRange(date);
		if (inviter != 0)
			profile.setReferId(inviter);
		profile.setState(city + 1);
		profile.setGender(sex);
		profile.save();
	}

	/** true marks the saved profile for sending to the server. */
	public void flush(boolean send) {
		if (send)
			AppOptions.setNeedUpdateProfile(true);
	}

	/** "1" male, "0" female, "2" not given. */
	public String getSex() {
		return String.valueOf(AppOptions.getProfile().getGender());
	}

	/** The position in R.array.stateItems; the first when no province is stored. */
	public int getCity() {
		return Math.max(AppOptions.getProfile().getState() - 1, 0);
	}

	/** The birth date as "yyyy/MM/dd", or "" when none is stored. */
	public String getDate() {
		return AppOptions.getProfile().getAgeRange();
	}

	public String getPhone() {
		return AppOptions.getProfile().getPhoneNumber();
	}
}
