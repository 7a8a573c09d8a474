package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Connection check, month names, date reformatting and age from a date of birth.
 */
public class AndroidUtil {
	private Context context;

	public AndroidUtil(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** "yyyy-MM-dd HH:mm:ss" -> "dd-MM-yyyy HH:mm:ss"; text that does not parse is returned as it is. */
	public static String ChDateDDMMYYHHMMSS(String date) {
		return reformat(date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm:ss");
	}

	/** "yyyy-MM-dd" -> "dd-MM-yyyy"; text that does not parse is returned as it is. */
	public static String ChDateDDMMYYYY(String date) {
		return reformat(date, "yyyy-MM-dd", "dd-MM-yyyy");
	}

	private static String reformat(String date, String from, String to) {
		try {
			return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** The server's month, 1 to 12. */
	public String getMonthName_english(int month) {
		return getMonthName(month - 1);
	}

	/** Calendar's month, 0 to 11. */
	public String getMonthName(int month) {
		return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
	}

	/** Age in whole years on today's date. */
	public int claculateAgefromDob(Date dob) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(dob);
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}
}
