/*
 * Reads the stored checkstring once in onCreate and from it fixes four fields: the title, the
 * prompt label, the preference key and the report class. The submit click then trims the typed
 * value and shows an alert when it is empty. Otherwise it writes the value under the key and
 * starts the report with a plain intent. The subclasses add nothing, so what the screen asks for
 * depends only on the preference, never on which class was launched.
 */
package nic.sikkim.epos;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import util.Utility;

/**
 * Entry screen of every keyed report: the "checkstring" its caller stored picks the title, the
 * label, the preference key the typed value is stored under and the report that is started.
 */
public class RCEntry extends AppCompatActivity {
	/**
	 * Default preferences, read here for checkstring and written with the submitted value.
	 */
	private SharedPreferences prefs;
	private EditText ed_number;
	/**
	 * label is also the field hint and the end of the empty-value alert, e.g. "Please Enter Shop
	 * No."; key is the preference the value is stored under.
	 */
	private String title, label, key;
	/**
	 * The activity started on a successful submit.
	 */
	private Class<?> report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rc_entry);
		// setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#0f9efc"));
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// These are the card defaults. Only the shop and grievance cases override them, so every
		// other case, the default included, stores under RCnumber.
		label = "Ration Card No.";
		key = "RCnumber";
		// String.valueOf turns a missing (null) checkstring into "null", which matches no case.
		// The switch therefore does not throw and falls to the default: Card Transaction Details
		// with SRC_Report.
		switch (String.valueOf(prefs.getString("checkstring", null))) {
			case "cardview":
				title = "Member Details";
				report = Sample_Card_Details.class;
				break;
			case "allocation":
				title = "Entitlement";
				report = Sample_Card_Entitlement.class;
				break;
			case "Transactiondetails":
				title = "Transaction Details";
				report = Transaction_Details.class;
				break;
			case "FpsDetails":
				title = "Shop Details";
				label = "Shop No.";
				key = "shop";
				report = ShopDetails.class;
				break;
			case "StockRegister":
				title = "Stock Register";
				label = "Shop No.";
				key = "shop";
				report = StockRegister.class;
				break;
			case "grev_status":
				title = "Grievance Status";
				label = "Grievance ID";
				key = "ed_id";
				report = Grievance_Status.class;
				break;
			// rationcarddetails has no body of its own and shares the default branch.
			case "rationcarddetails":
			default:
				title = "Card Transaction Details";
				report = SRC_Report.class;
				break;
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The support action bar is the toolbar set just above, so it is non-null here.
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);
		scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
		scrolltext.startScroll();

		((TextView) findViewById(R.id.text_label)).setText(label);
		ed_number = (EditText) findViewById(R.id.ed_number);
		// The same label serves as the hint, so the prompt and the hint always agree.
		ed_number.setHint(label);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Surrounding spaces are dropped, so " 2440001 " is stored as "2440001", and an
				// all-space entry counts as empty.
				String value = ed_number.getText().toString().trim();
				if (value.length() == 0) {
					// Shows the alert and starts nothing, so the report never opens without a
					// value.
					Utility.getAlertMsgEnter(RCEntry.this, label);
				} else {
					// commit writes synchronously, so the value is stored before the report
					// starts. The intent carries no extras, so this preference is the report's
					// only route to the typed value. A later submit overwrites the same key.
					prefs.edit().putString(key, value).commit();
					startActivity(new Intent(RCEntry.this, report));
				}
			}
		});
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu that holds the home and quit actions.
		getMenuInflater().inflate(R.menu.action_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_home:
				startActivityForResult(new Intent(getApplicationContext(), Navigation_Activity.class), 0);
				return true;
			case R.id.action_quit:
				displayQuitDialog();
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Quitting only brings up the device's home screen and finishes no activity. The dialog is not
	 * cancelable, so Back or an outside tap cannot close it; only Yes or No does.
	 */
	private void displayQuitDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("Confirmation");
		builder.setIcon(R.drawable.stop_sign);
		builder.setMessage("Are you sure to quit from this APP?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// An ACTION_MAIN intent in CATEGORY_HOME resolves to the launcher.
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(homeIntent);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
