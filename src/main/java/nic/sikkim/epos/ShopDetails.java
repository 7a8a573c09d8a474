/*
 * Shows one shop's details, fetched from a SOAP web service and written into a screen of
 * TextViews. onCreate reads the shop id from default SharedPreferences, shows it, checks
 * connectivity, binds the views and starts ShopData. ShopData shows a blocking progress dialog,
 * calls WebService.getShopData on a worker thread, and then parses the returned SoapObject on the
 * UI thread. The parsed row fills the views, or the user is sent to NoData_ShopDetails or
 * Navigation_Activity. The progressDialog and response fields are shared between the activity and
 * the task, and onBackPressed writes a preference flag before returning to Shop_No_Shop_details.
 */
package nic.sikkim.epos;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class ShopDetails extends AppCompatActivity {
	private SharedPreferences prefs;
	private String shop_id;
	/**
	 * Bound in onCreate before ShopData starts, because onPostExecute writes into them.
	 */
	private TextView text_shop_number, text_del_name, text_ter_id, text_status, text_tot_Cards, text_dist_shop,
			text_nom_one, text_nom_two, text_office_shop, text_cards_dist, text_cards_not_dist, text_month, text_year,
			text_deal_mob;
	/**
	 * Filled from the response row in onPostExecute; until a row with more than three properties
	 * arrives they stay null.
	 */
	private String dealer_name, address, office, contact, dist_name, nom_one, nom_two, cards_dist, cards_not_dist, del_mob;
	private String status, terminalId;
	private String tot_cards;
	/**
	 * Parsed with Integer.parseInt, so a non-numeric value ends in the "No Data Found" dialog;
	 * month is turned into an English month name for display.
	 */
	private int month, year;
	private AlertDialog.Builder builder;
	/**
	 * Created in onPreExecute, dismissed in onPostExecute when a response arrived, and cancelled
	 * in onDestroy if still showing.
	 */
	ProgressDialog progressDialog;
	private SharedPreferences.Editor editor;
	/**
	 * Written on the background thread in doInBackground; stays null when shop_id is null or the
	 * call throws.
	 */
	SoapObject response = null;
	private ActionBar actionBar;
	private Toolbar mTopToolbar;
	private AndroidUtil util;
    
    private String uid;
    


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_det_rep);

		mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
		     setSupportActionBar(mTopToolbar);
		     getSupportActionBar().setTitle("Shop Details");
		     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		     getSupportActionBar().setHomeButtonEnabled(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		builder = new AlertDialog.Builder(ShopDetails.this);
		// Dialogs built from this builder can only be closed by their buttons.
		builder.setCancelable(false);
		// Null when the "shop" key was never stored; ShopData then skips the call and the network
		// error dialog follows.
		shop_id = prefs.getString("shop", null);
		editor = prefs.edit();
		text_shop_number = (TextView) findViewById(R.id.text_shop_number);
		text_shop_number.setText(shop_id);

		ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);
		scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
		scrolltext.startScroll();

		try {
			// Window.setStatusBarColor exists only from API 21, hence the version guard.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
			        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			        window.setStatusBarColor(Color.parseColor("#0f9efc"));
			}
			
			AndroidUtil util = new AndroidUtil(ShopDetails.this);
			// Without a connection, tell the user and close the screen
			if (!util.isOnline()) {
				builder.setIcon(R.drawable.stop_sign);
				builder.setTitle("Internet Connection");
				builder.setMessage("Please Check Your Internet Connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}
			// The task below still starts after the offline dialog is shown; that dialog's OK
			// button finishes the activity.
			text_del_name = (TextView) findViewById(R.id.text_del_name);
			text_ter_id = (TextView) findViewById(R.id.text_ter_id);
			text_status = (TextView) findViewById(R.id.text_status);
			text_tot_Cards = (TextView) findViewById(R.id.text_tot_Cards);
			text_dist_shop = (TextView) findViewById(R.id.text_dist_shop);
			text_nom_one = (TextView) findViewById(R.id.text_nom_one);
			text_nom_two = (TextView) findViewById(R.id.text_nom_two);
			text_office_shop = (TextView) findViewById(R.id.text_office_shop);
			text_cards_dist = (TextView) findViewById(R.id.text_cards_dist);
			text_cards_not_dist = (TextView) findViewById(R.id.text_cards_not_dist);
			text_month = (TextView) findViewById(R.id.text_month);
			text_year = (TextView) findViewById(R.id.text_year);
			// execute runs onPreExecute right away on the UI thread, then doInBackground on a
			// worker thread.
			new ShopData().execute();

		} catch (Exception e) {
			e.printStackTrace();

			// Any setup exception shows its message; OK returns to MainActivity with CLEAR_TOP and
			// SINGLE_TOP, sets result 1 and finishes.
			builder = new AlertDialog.Builder(ShopDetails.this);
			builder.setMessage(e.getMessage()).setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent mainActivity = new Intent(getBaseContext(), MainActivity.class);
					mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(mainActivity);
					setResult(1);
					finish();
				}
			}).create().show();
		}

	}

	@Override
	public boolean onSupportNavigateUp(){
	        onBackPressed();
	        return true;
	    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.cancel();
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;
        // action_home opens Navigation_Activity with request code 0; action_quit shows the dialog
        // and then falls into default, so the superclass decides the return value.
        switch (item.getItemId()) {
            case R.id.action_home:
                             Intent intent = new Intent(this.getApplicationContext(), Navigation_Activity.class);
                startActivityForResult(intent, 0);
                toReturn = true;
                break;
            case R.id.action_quit:
                displayQuitDialog();
            default:
                toReturn = super.onOptionsItemSelected(item);
                break;

        }
        return toReturn;
    }
    
    private void displayQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Confirmation");
        builder.setIcon(R.drawable.stop_sign);
        // "Yes" starts the launcher home intent, which puts the app in the background; this
        // activity itself is not finished.
        builder.setMessage("Are you sure to quit from this APP?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();


    }
	
	@Override
	public void onBackPressed() {
		Intent entryScreen = new Intent(getBaseContext(), Shop_No_Shop_details.class);
		// commit writes synchronously, so the flag is stored before Shop_No_Shop_details starts.
		editor.putString("checkstring", "FpsDetails").commit();
		entryScreen.addCategory(Intent.CATEGORY_HOME);
		// Without NEW_TASK, CLEAR_TASK has no effect; only CLEAR_TOP acts.
		entryScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(entryScreen);
		finish();
	}

	/**
	 * The AsyncTask takes no parameters and publishes no progress; its result is the raw SOAP
	 * response, or null on failure.
	 */
	public class ShopData extends AsyncTask<String, SoapObject, SoapObject> {

		/**
		 * TargetApi only silences lint API checks; it adds no runtime guard.
		 */
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ShopDetails.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();
		}

		@Override
		protected SoapObject doInBackground(final String... params) {
			// Any exception from the web call is printed and mapped to null, which leads
			// onPostExecute to the network error dialog.
			try {
				if (shop_id != null) {
					response = WebService.getShopData(shop_id);
				}
				
			} catch (Exception w) {
				w.printStackTrace();
				response = null;
			}

			if (response != null) {
				return response;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(SoapObject soapObject) {
			super.onPostExecute(soapObject);

			try {
				int a;
				SoapObject livereponse = null;

				String message = "";
				/**
				 * Checking whether the SOAP Object is available or not
				 */
				if (soapObject != null) {
					System.out.println("getPropertyCount " + soapObject.getPropertyCount());
					// Only the last child survives this loop, so its respMessage decides success;
					// with three children, index 2 is checked.
					for (a = 0; a < soapObject.getPropertyCount(); a++) {
						livereponse = (SoapObject) soapObject.getProperty(a);
						System.out.println("getPropertyCount " + soapObject.getProperty(a).toString());
					}
					if (livereponse != null)
						message = livereponse.getProperty("respMessage").toString();
					System.out.println("message-- " + message);

					// For any other message no view is filled and only the shop number stays on
					// screen.
					if (message.equalsIgnoreCase("success")) {
						for (int k = 0; k < soapObject.getPropertyCount(); k++) {

							livereponse = (SoapObject) soapObject.getProperty(k);
							// Prints the k-th property of the k-th child, which throws for a child
							// with fewer than k+1 properties; the catch below then shows "No Data
							// Found".
							System.out.println("**getProperty: " + livereponse.getProperty(k));
							System.out.println("**getPropertycount: " + livereponse.getPropertyCount());
							
							// A row with exactly three properties means no shop data: open
							// NoData_ShopDetails and return before the progress dialog is
							// dismissed.
							if(livereponse.getPropertyCount() == 3) {
								Intent i = new Intent(getApplicationContext(),
										NoData_ShopDetails.class);
								startActivity(i);
								finish();
								return;
							}else if(livereponse.getPropertyCount() > 3) {
								dealer_name = livereponse.getProperty("del_name").toString();
								System.out.println("Dealer Name===" + dealer_name);
								address = "NA";
								terminalId = livereponse.getProperty("terminal_id").toString();
								tot_cards = livereponse.getProperty("total_Cards").toString();
								status = livereponse.getProperty("fps_status").toString();
								office = livereponse.getProperty("office_name").toString();
								nom_one = livereponse.getProperty("nominee_one").toString();
								nom_two = livereponse.getProperty("nominee_two").toString();
								dist_name = livereponse.getProperty("dist_name").toString();
								// office ends up holding mandal_name, because this assignment
								// follows the office_name read.
								office = livereponse.getProperty("mandal_name").toString();
								cards_dist = livereponse.getProperty("cards_distr").toString();
								month = Integer.parseInt(livereponse.getProperty("month").toString());
								year = Integer.parseInt(livereponse.getProperty("year").toString());
								System.out.println("nom_one Name===" + nom_one);
								System.out.println("nom_two Name===" + nom_two);

								// Example: total_Cards "500" and cards_distr "420" give 500 - 420
								// = 80, stored as "80".
								int total = Integer.parseInt(tot_cards);
								int distributed = Integer.parseInt(cards_dist);
								int not_distributed = total - distributed;
								cards_not_dist = String.valueOf(not_distributed);
							}

							text_cards_not_dist.setText(String.valueOf(cards_not_dist));
							// setSelected(true) starts marquee scrolling for a TextView whose
							// layout uses marquee ellipsizing.
							text_cards_not_dist.setSelected(true);
							text_dist_shop.setText(dist_name);
							text_dist_shop.setSelected(true);
							text_office_shop.setText(office);
							text_office_shop.setSelected(true);
							text_nom_one.setText(nom_one);
							text_nom_one.setSelected(true);
							text_nom_two.setText(nom_two);
							text_nom_two.setSelected(true);
							text_cards_dist.setText(cards_dist);
							text_cards_dist.setSelected(true);
							text_cards_not_dist.setText(cards_not_dist);
							text_cards_not_dist.setSelected(true);
							text_del_name.setText(dealer_name);
							text_del_name.setSelected(true);
							text_ter_id.setText(terminalId);
							text_ter_id.setSelected(true);
							text_status.setText(status);
							text_status.setSelected(true);
							text_tot_Cards.setText(tot_cards);
							text_tot_Cards.setSelected(true);
							text_dist_shop.setText(dist_name);
							text_dist_shop.setSelected(true);

							text_dist_shop.setText(dist_name);
							text_dist_shop.setSelected(true);
							text_month.setText(new AndroidUtil(ShopDetails.this).getMonthName_english(month));
							text_year.setText(String.valueOf(year));

						}

					}
					// Reached for both success and non-success messages; the error branches below
					// leave the dialog to onDestroy.
					progressDialog.dismiss();
				} else {
					// A null result from a missing shop id, a failed call or an empty service
					// reply shows this dialog; OK returns to Navigation_Activity with result 1.
					builder = new AlertDialog.Builder(ShopDetails.this);
					builder.setMessage("Network Error.Please try later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
							mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(mainActivity);
							setResult(1);
							finish();
						}
					}).create().show();
				}
			} catch (Exception e) {
				// A cast failure, a missing named property or a bad number anywhere in parsing
				// ends here and shows "No Data Found".
				e.printStackTrace();
				System.out.println("e=========" + e);

				builder = new AlertDialog.Builder(ShopDetails.this);
				builder.setMessage("No Data Found").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
						mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(mainActivity);
						setResult(1);
						finish();
					}
				}).create().show();

			}

		}
	}
}
