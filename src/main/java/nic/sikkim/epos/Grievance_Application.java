/*
 * Android screen that collects a ration-card grievance, checks its fields one by one, sends it to
 * a SOAP web service and then shows the grievance id the service returns. On start it loads
 * districts through getDistInfo. Picking a district runs getMandalInfo to fill the mandal spinner.
 * The submit button runs PostDataTOServer, and on a non-null reply that task starts
 * getGrievanceData, which looks up the id by ration card number and opens customDialog. The tasks
 * share the activity fields response, builder, progressDialog, grev_id and the st_ form strings.
 */
package nic.sikkim.epos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;
import util.Utility;

/**
 * One onItemSelected callback serves all three spinners; it tells them apart by comparing the
 * parent view against each spinner field.
 */
public class Grievance_Application extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener {
	EditText ed_grev_name;
	EditText ed_rc_no;
	String st_ed_grev_name;
	String st_ed_rc_no;
	Button btn_submit;
	Spinner spin_grievance;
	

	 /**
	  * Set only when submit is pressed, from the grievance spinner's current text;
	  * PostDataTOServer sends it as the category.
	  */
	 String st_spin_grievance_rto;
	
	
	EditText ed_phn_no;
	String st_ed_phn_no;
	
	String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
	String st_ed_email_id;
	EditText ed_email_id;
	EditText ed_grev_subject;
	String st_ed_grev_subject;
	EditText ed_address;
	String st_ed_address;
	EditText ed_greivance;
	String st_ed_greivance;
	
	EditText ed_shop_no;
	String st_ed_shop_no;
	
	/**
	 * Filled by getGrievanceData from the reply's "id" property; customDialog only opens when it
	 * is above 0.
	 */
	int grev_id;
	
	Spinner spin_mandal;
	String st_spin_mandal;

	String mandal = "";
	String selected_mandal_name = "";
	int spin_mand_pstn = 0;

	/**
	 * Exactly ten digits, the first 6 to 9: "9876543210" matches, "5876543210" and "98765" do not.
	 */
	private static final String MOBILENUMBER_PATTERN = "^[6-9][0-9]{9}$";

	/**
	 * Shared by all four tasks; each doInBackground overwrites it with its own service reply, or
	 * sets it to null after an exception.
	 */
	private SoapObject response;
	private ProgressDialog progressDialog;
	/**
	 * Replaced in each task's onPreExecute, so error dialogs are built on the builder of the task
	 * that ran last.
	 */
	private AlertDialog.Builder builder;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private AndroidUtil util;
	private int success = 0;
	NumberFormat format;
	private Button button;
	private String path = "";
	private Toolbar mTopToolbar;


	Spinner spin_district;
	String st_spin_district;

		/**
		 * District labels for the spinner; index 0 is the "-Select District-" placeholder, real
		 * districts start at 1.
		 */
		ArrayList<String> list_dist_name;
		// dcode of each entry of list_dist_name, at the same index
		ArrayList<String> list_dist_code;
		String district = "";
		String selected_dist_name = "";

		/**
		 * Code of the chosen district, passed to WebService.getMandalInfo; while getDistInfo loads
		 * it also holds each parsed code in turn.
		 */
		String dist_code = "";
		int spin_dist_pstn = 0;
		private String RCnumber;

	/**
	 * Held so customDialog can build a Dialog from the anonymous and inner classes without naming
	 * the outer instance.
	 */
	final Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grievance_application);
		// 1st block is find view
		ed_grev_name = (EditText)findViewById(R.id.ed_grev_name);
		ed_phn_no = (EditText) findViewById(R.id.ed_phn_no);
		ed_rc_no = (EditText) findViewById(R.id.ed_rc_no);
		ed_email_id = (EditText) findViewById(R.id.ed_email_id);
		ed_grev_subject = (EditText) findViewById(R.id.ed_grev_subject);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_greivance = (EditText) findViewById(R.id.ed_greivance);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ed_shop_no = (EditText) findViewById(R.id.ed_shop_no);
		spin_grievance = (Spinner) findViewById(R.id.spin_grievance );
		spin_grievance.setOnItemSelectedListener(this);

		spin_district= (Spinner) findViewById(R.id.spin_district);
		spin_district.setOnItemSelectedListener(this);

		spin_mandal= (Spinner) findViewById(R.id.spin_mandal);
		spin_mandal.setOnItemSelectedListener(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Grievance Application");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// setStatusBarColor exists only from API 21, so older devices keep their default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#0f9efc"));
		}

		util = new AndroidUtil(this);
		// Currency format
		format = new DecimalFormat("#0.00");

		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);


		// The dialog does not stop onCreate: the district request below still starts, and the
		// activity closes only when OK is tapped.
		if (!util.isOnline()) {
			builder.setIcon(R.drawable.stop_sign);
			builder.setTitle("Internet Connection");
			builder.setMessage("Please Check Your Internet Connection")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}

							}).create().show();
		}


		prefs = PreferenceManager.getDefaultSharedPreferences(Grievance_Application.this);
		editor = prefs.edit();
		// Defaults to null when no "RCnumber" entry is stored.
		RCnumber = prefs.getString("RCnumber", null);



		// Starts the district load; its onPostExecute attaches the district adapter, so the
		// spinner is empty until the reply arrives.
		new getDistInfo().execute();
		ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);

		scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
		scrolltext.startScroll();

		btn_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Checks stop at the first failure, which gets its own alert, in this order: name,
				// mobile, shop, ration card, grievance type, district, mandal, email, subject,
				// address, grievance text.
				st_ed_grev_name = ed_grev_name.getText().toString().trim();
				if (st_ed_grev_name.length() == 0) {
					Utility.getAlertMsgEnter(Grievance_Application.this, "Name");
				}else {
					st_ed_phn_no = ed_phn_no.getText().toString().trim();
					if (st_ed_phn_no.length() == 0) {
						Utility.getAlertMsgEnter(Grievance_Application.this, "Mobile No.");
					} else if (mobileNoValidator(st_ed_phn_no)) {
						st_ed_shop_no = ed_shop_no.getText().toString().trim();
						if (st_ed_shop_no.length() == 0) {
							Utility.getAlertMsgEnter(Grievance_Application.this, "Shop No.");
						}else {
							st_ed_rc_no = ed_rc_no.getText().toString().trim();
							if (st_ed_rc_no.length() == 0) {
								Utility.getAlertMsgEnter(Grievance_Application.this, "Ration Card No.");
							}else {
								st_spin_grievance_rto = spin_grievance.getSelectedItem().toString().trim();
								// Placeholder is matched by exact text, so it must stay equal to
								// the first entry added to the grievance list.
								if (spin_grievance.getSelectedItem().equals("-Select-")) {
									Utility.getAlertMsgSelect(Grievance_Application.this, "Grievance");
								} else {



									st_spin_district = spin_district.getSelectedItem().toString().trim();
									// Same text as the first entry getDistInfo puts in
									// list_dist_name.
									if (spin_district.getSelectedItem().equals("-Select District-")) {
										Utility.getAlertMsgSelect(Grievance_Application.this, "District");
									} else {

										st_spin_mandal = spin_mandal.getSelectedItem().toString().trim();
										// Same text as the first entry getMandalInfo puts in
										// list_mand_name.
										if (spin_mandal.getSelectedItem().equals("Select Mandal")) {
											Utility.getAlertMsgSelect(Grievance_Application.this, "Mandal");
										} else {
											st_ed_email_id = ed_email_id.getText().toString().trim();
											if (st_ed_email_id.length() == 0) {
												Utility.getAlertMsgEnter(Grievance_Application.this, "Email-Id");
											} else if (!st_ed_email_id.matches(emailPattern)) {
												Utility.getAlertMsgVAlidMobileNo(Grievance_Application.this, "Email Id");
											} else {
												st_ed_grev_subject = ed_grev_subject.getText().toString().trim();
												if (st_ed_grev_subject.length() == 0) {
													Utility.getAlertMsgEnter(Grievance_Application.this, "Subject");
												} else {
													st_ed_address = ed_address.getText().toString().trim();
													if (st_ed_address.length() == 0) {
														Utility.getAlertMsgEnter(Grievance_Application.this, "Address");
													} else {


														st_ed_greivance = ed_greivance.getText().toString().trim();

														if (st_ed_greivance.length() == 0) {
															Utility.getAlertMsgEnter(Grievance_Application.this, "Grievance");
														} else {

															System.out.println("st_ed_txt_name===="+st_ed_grev_name);
															System.out.println("st_spin_grievance_rto==="+st_spin_grievance_rto);
													System.out.println("st_ed_txt_phn_no==="+st_ed_phn_no);
													System.out.println("st_ed_rc_no==="+st_ed_rc_no);
													System.out.println("st_ed_email_id==="+st_ed_email_id);
													System.out.println("st_ed_grev_subject==="+st_ed_grev_subject);
													System.out.println("st_ed_address==="+st_ed_address);
													System.out.println("st_ed_greivance==="+st_ed_greivance);
													System.out.println("st_spin_district==="+st_spin_district);
													System.out.println("st_spin_mandal==="+st_spin_mandal);
													System.out.println("st_ed_shop_no==="+st_ed_shop_no);

													// The task reads the st_ fields set above, so every
													// one of them holds the value just checked.
													new PostDataTOServer().execute();
												}
													}
												}
											}

										}
									}
								}
							}
						}
					}

					else {
						Utility.getAlertMsgVAlidMobileNo(Grievance_Application.this, "Mobile No.");
					}
				}

			}
		});
		findViewById(R.id.btn_grev_status).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// commit writes synchronously, so the flag is stored before Grievance_Main starts.
				editor.putString("checkstring", "grev_status").commit();
				startActivity(new Intent(Grievance_Application.this, Grievance_Main.class));
			}
		});
		// Index 0 is the placeholder the submit check rejects; the other entries are the
		// categories offered.
		List<String> list = new ArrayList<String>();
		list.add("-Select-");
		list.add("State Food Commission");
		list.add("Deepam");


		list.add("epds");
		list.add("ePos");
		list.add("ICDS");
		list.add("MDM");
		list.add("Meeseva");
		list.add("SCM");


		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spin_grievance.setAdapter(dataAdapter);

	}

	/**
	 * Compiles the pattern on every call and uses matches(), so the whole string must fit, not
	 * just a prefix.
	 */
	public boolean mobileNoValidator(String mobile) {
		Pattern pattern = Pattern.compile(MOBILENUMBER_PATTERN);
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}

	/**
	 * Success alert that shows grev_id; OK restarts this activity and finishes the current one for
	 * an empty form.
	 */
	private void display_trans_message() {
		android.app.AlertDialog.Builder dialog =
				new android.app.AlertDialog.Builder(Grievance_Application.this);

		dialog.setTitle("Grievance Submitted Successfully");
		dialog.setIcon(R.drawable.success);
		dialog.setMessage("Grievance Id : " + grev_id)
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								Intent i = new Intent(getApplicationContext(),Grievance_Application.class);
								startActivity(i);
								Grievance_Application.this.finish();
							}
						});
		android.app.AlertDialog alert = dialog.create();
		alert.show();


	}



	/**
	 * Shows the grievance id that getGrievanceData stored in grev_id.
	 */
	private void customDialog() {
		// Uses the custom_dialog layout and looks up txt and dialogButton inside that dialog, not
		// the activity.
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Grievance Success");

		TextView txt = (TextView) dialog.findViewById(R.id.txt);
		txt.setText("Please Note ID for Future Reference. Your Grievance ID is : "+ grev_id);


		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButton);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Starting a fresh instance and finishing this one clears every field and spinner
				// for the next grievance.
				Intent i = new Intent(getApplicationContext(),Grievance_Application.class);
				startActivity(i);
				Grievance_Application.this.finish();
			}
		});

		dialog.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the placeholder, so only real districts update the fields and start a
		// mandal load.
		if (parent == spin_district) {

			spin_dist_pstn = position;
			if (spin_dist_pstn > 0) {
				// Both lists carry a placeholder at index 0, so one position reads both: position
				// 2 gives the second district's name and its dcode.
				selected_dist_name = list_dist_name.get(spin_dist_pstn).toString().trim();
				district = list_dist_name.get(spin_dist_pstn).toString().trim();
				dist_code = list_dist_code.get(spin_dist_pstn);
				Log.i("district===",""+district);

				// Each district pick runs a new mandal request, which rebuilds list_mand_name and
				// replaces the mandal adapter.
				new getMandalInfo().execute();
			}
		}
		if (parent == spin_mandal) {

			spin_mand_pstn = position;
			// Position 0 is the placeholder "Select Mandal", so it leaves mandal and
			// selected_mandal_name unchanged.
			if (spin_mand_pstn > 0) {
				selected_mandal_name = list_mand_name.get(spin_mand_pstn).toString().trim();
				mandal = list_mand_name.get(spin_mand_pstn).toString().trim();
				Log.i("mandal===",""+mandal);
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar up arrow behaves like the back key.
		onBackPressed();
		return true;
	}

	/********
	 * Public method to display menu
     *******/
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/********
	 * Public Method to process menu selected items
     *******/
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())

		{
		case R.id.action_quit:
			// The dialog only opens here; leaving happens in its Yes handler.
			displayQuitDialog();
			return super.onOptionsItemSelected(item);

		case R.id.action_home:
			Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
			// Request code 0 with no matching result handling in the code shown.
			startActivityForResult(intent, 0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/*** Asks for confirmation before leaving to the home screen ******/
	private void displayQuitDialog() {

		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
		alert.setTitle("Confirmation");
		alert.setIcon(R.drawable.stop_sign);
		alert.setMessage("Are you sure to quit from this APP?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A HOME intent brings up the launcher; this activity is left in place,
						// not finished.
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

		android.app.AlertDialog alerts = alert.create();

		alerts.show();
	}

	/**
	 * Mandal labels for the mandal spinner, rebuilt by each getMandalInfo run with "Select Mandal"
	 * at index 0.
	 */
	ArrayList<String> list_mand_name;

	// The tasks build their error dialogs in doInBackground; a dialog can only be shown on the
	// main thread.
	private final Runnable show_builder = new Runnable() {
		public void run() {
			builder.create().show();
		}
	};


	/**
	 * Fetches the mandals of dist_code, fills list_mand_name off the main thread and sets the
	 * mandal adapter in onPostExecute.
	 */
	public class getMandalInfo extends AsyncTask<String, SoapObject, SoapObject> {

		@Override
		protected void onPreExecute() {
			// Each task makes its own builder and progress dialog, replacing the shared fields
			// before doInBackground reads them.
			builder = new AlertDialog.Builder(Grievance_Application.this);
			progressDialog = new ProgressDialog(Grievance_Application.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();

		}

		protected SoapObject doInBackground(String... args) {
			SoapObject livereponse = null;
			try {
				// dist_code is read when the background work runs, so it is the value set by the
				// district pick that started this task.
				response = WebService.getMandalInfo(dist_code);
				System.out.println("Response is" + String.valueOf(response));

				// The list is rebuilt before parsing, so on a failed reply the spinner still gets
				// the placeholder alone.
				list_mand_name=new ArrayList<String>();
				list_mand_name.add("Select Mandal");


				String message = "";
				try {
					if (response != null) {
						// ==================Data received from the web
						// service=======================

						for (int i = 0; i < response.getPropertyCount(); i++) {
							livereponse = (SoapObject) response.getProperty(i);
						}

						if (livereponse != null) {
							// The reply's status is its "respMessage" property; only "success", in
							// any letter case, leads to parsing entries.
							message = livereponse.getProperty("respMessage")
									.toString();
							System.out.println("success*****" + message);
						}

						System.out.println("livereponseCount**@@@***"
								+ livereponse.getPropertyCount());
						if (message.equalsIgnoreCase("success")){

							// The last two properties are left out of the loop: with 5 properties,
							// i runs 0 to 2, giving three mandals.
							for (int i = 0; i < livereponse.getPropertyCount() - 2; i++) {
								System.out.println("livereponse*****"
										+ livereponse.getProperty(i)
										.toString());

								SoapObject mandalDetails = (SoapObject) livereponse.getProperty(i);

								// Also overwrites the mandal field, which onItemSelected uses for
								// the user's pick.
								mandal = mandalDetails.getProperty("office_name_en").toString();
								System.out.println("mandal is===" + mandal);
								list_mand_name.add(mandal);

							}

							progressDialog.dismiss();

						}else {
							// Any status other than success is shown as the message itself; OK
							// returns to Navigation_Activity and closes this screen.
							builder.setMessage(message)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

													Intent mainActivity = new Intent(
															getBaseContext(),
															Navigation_Activity.class);
													mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													startActivity(mainActivity);
													setResult(1);
													finish();

												}
											});
							// The builder is filled here on the worker thread, but show_builder
							// creates and shows it on the main thread.
							runOnUiThread(show_builder);
						}

					} else {
						// Initiate the Alert Dialog
						builder.setMessage("Network Error. Please try later.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent mainActivity = new Intent(
														getBaseContext(),
														Navigation_Activity.class);
												mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

												startActivity(mainActivity);
												setResult(1);
												finish();

											}
										});
						runOnUiThread(show_builder);
					}

				} catch (Exception e) {
					e.printStackTrace();
					builder.setMessage("Network Error.Please try again.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {


											Intent mainActivity = new Intent(
													getBaseContext(),
													MainActivity.class);
											mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

											startActivity(mainActivity);
											setResult(1);
											finish();
										}
									});
					runOnUiThread(show_builder);
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(SoapObject response) {
			super.onPostExecute(response);


			progressDialog.dismiss();
			// Built from whatever list_mand_name holds, so a failed request still gives a spinner
			// with the placeholder only.
			ArrayAdapter<String> adapter_mand = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.spinner_text, list_mand_name);
			spin_mandal.setAdapter(adapter_mand);

		}
	}

	/**
	 * Fetches the district list, filling list_dist_name and list_dist_code in step, then sets the
	 * district adapter.
	 */
	public class getDistInfo extends AsyncTask<String, SoapObject, SoapObject> {

		@Override
		protected void onPreExecute() {
			builder = new AlertDialog.Builder(Grievance_Application.this);
			progressDialog = new ProgressDialog(Grievance_Application.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();

		}

		protected SoapObject doInBackground(String... args) {
			SoapObject livereponse = null;
			try {
				response = WebService.getDistinfo();
				System.out.println("Response is" + String.valueOf(response));

				// Both lists get a first entry together so their indexes stay aligned for
				// onItemSelected.
				list_dist_name = new ArrayList<String>();
				list_dist_name.add("-Select District-");
				list_dist_code = new ArrayList<String>();
				list_dist_code.add("");


				String message = "";
				try {
					if (response != null) {
						// ==================Data received from the web
						// service=======================

						for (int i = 0; i < response.getPropertyCount(); i++) {
							livereponse = (SoapObject) response.getProperty(i);
						}

						if (livereponse != null) {
							message = livereponse.getProperty("respMessage")
									.toString();
							System.out.println("success*****" + message);
						}

						System.out.println("livereponseCount**@@@***"
								+ livereponse.getPropertyCount());
						if (message.equalsIgnoreCase("success")){

							// Same layout as the mandal reply: the last two properties are not
							// district entries and are skipped.
							for (int i = 0; i < livereponse.getPropertyCount() - 2; i++) {
								System.out.println("livereponse*****"
										+ livereponse.getProperty(i)
										.toString());

								SoapObject distDetails = (SoapObject) livereponse.getProperty(i);

								district = distDetails.getProperty("dist_name_en").toString();
								System.out.println("district is===" + district);
								// Overwrites the shared dist_code while parsing; after loading it
								// holds the last district's code until the user picks one.
								dist_code=distDetails.getProperty("dcode").toString();
								System.out.println("dist_code is===" + dist_code);

								list_dist_name.add(district);
								list_dist_code.add(dist_code);
								System.out.println("list_dist_nam====" + list_dist_name);

							}


						}else {
							builder.setMessage(message)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

													Intent mainActivity = new Intent(
															getBaseContext(),
															Navigation_Activity.class);
													mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
													startActivity(mainActivity);
													setResult(1);
													finish();

												}
											});
							runOnUiThread(show_builder);
						}

					} else {
						// Initiate the Alert Dialog
						builder.setMessage("Network Error. Please try later.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent mainActivity = new Intent(
														getBaseContext(),
														Navigation_Activity.class);
												mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

												startActivity(mainActivity);
												setResult(1);
												finish();

											}
										});
						runOnUiThread(show_builder);
					}

				} catch (Exception e) {
					// An exception while parsing is only logged; the spinner then shows whatever
					// entries were added before it.
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			progressDialog.dismiss();
			// onPostExecute does not use its argument, so returning null does not affect the
			// spinner setup.
			return null;
		}

		@Override
		protected void onPostExecute(SoapObject response) {
			super.onPostExecute(response);
			System.out.println("OnPosTExecute is running");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			ArrayAdapter<String> adapter_dist = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.spinner_text, list_dist_name);
			// The district adapter is only set here, so selection callbacks for districts begin
			// after the load ends.
			spin_district.setAdapter(adapter_dist);

		}
	}
	/**
	 * Sends the validated form fields to WebService.postInsertData and, if a reply comes back,
	 * starts the grievance id lookup.
	 */
	public class PostDataTOServer extends AsyncTask<String, SoapObject, SoapObject> {

		@Override
		protected void onPreExecute() {
			builder = new AlertDialog.Builder(Grievance_Application.this);
			progressDialog = new ProgressDialog(Grievance_Application.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();

		}

		protected SoapObject doInBackground(String... args) {


			try {
				// Arguments go in this fixed order; it must stay in step with postInsertData's
				// parameter list.
				response = WebService.postInsertData(st_ed_grev_name,
						st_spin_grievance_rto,
						st_ed_phn_no,
						st_ed_rc_no,
						st_ed_email_id,
						st_ed_grev_subject,
						st_ed_address,
						st_ed_greivance,
						st_spin_district,
						st_spin_mandal,
						st_ed_shop_no
				);
				System.out.println("Respones is==="+String.valueOf(response));
			} catch (Exception e) {
				// Any failure is turned into a null response, which onPostExecute reports.
				e.printStackTrace();
				response = null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(SoapObject response) {
			super.onPostExecute(response);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null reply shows an alert whose OK only closes it, leaving the form filled so the
			// user can submit again.
			if (response == null) {
				builder.setMessage("Network Error. Please try later.").setPositiveButton("OK", null).create().show();
				return;
			}
			// The id is fetched by a separate request after the insert reply arrives.
			new getGrievanceData().execute();

			if (success == 1) {
				Toast.makeText(getApplicationContext(),
						"Employee Added successfully..!", Toast.LENGTH_LONG).show();

			}

		}
	}
	/**
	 * Looks up the grievance saved under st_ed_rc_no, stores its id in grev_id and opens
	 * customDialog when one is found.
	 */
	public class getGrievanceData extends AsyncTask<String, SoapObject, SoapObject> {

		@Override
		protected void onPreExecute() {
			builder = new AlertDialog.Builder(Grievance_Application.this);
			progressDialog = new ProgressDialog(Grievance_Application.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();

		}

		protected SoapObject doInBackground(String... args) {
			SoapObject livereponse = null;
			try {
				// Reset first so an id from an earlier submission is not shown for this one.
				grev_id = 0;
				// The lookup key is the ration card number from the form, not any id returned by
				// the insert.
				response = WebService.getGrievanceData(st_ed_rc_no);
				System.out.println("Response is" + String.valueOf(response));

				String message = "";
				try {
					if (response != null) {
						// ==================Data received from the web
						// service=======================

						for (int i = 0; i < response.getPropertyCount(); i++) {
							livereponse = (SoapObject) response.getProperty(i);
						}

						if (livereponse != null) {
							message = livereponse.getProperty("respMessage")
									.toString();
							System.out.println("success*****" + message);
						}

						System.out.println("livereponseCount**@@@***"
								+ livereponse.getPropertyCount());
						if (message.equalsIgnoreCase("success")){

							for (int i = 0; i < livereponse.getPropertyCount() - 2; i++) {
								System.out.println("livereponse*****"
										+ livereponse.getProperty(i)
										.toString());

								SoapObject grevRetriDetails = (SoapObject) livereponse.getProperty(i);

								// Each entry overwrites grev_id, so with several entries the last
								// one's id is shown; a non-numeric id throws into the catch below.
								grev_id = Integer.parseInt(grevRetriDetails.getProperty("id").toString());
								System.out.println("id is===" + grev_id);



							}

						}else {
							builder.setMessage(message)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {

													Intent mainActivity = new Intent(
															getBaseContext(),
															Navigation_Activity.class);
													mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
													startActivity(mainActivity);
													setResult(1);
													finish();

												}
											});
							runOnUiThread(show_builder);
						}

					} else {
						// Initiate the Alert Dialog
						builder.setMessage("Network Error. Please try later.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Intent mainActivity = new Intent(
														getBaseContext(),
														Navigation_Activity.class);
												mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

												startActivity(mainActivity);
												setResult(1);
												finish();

											}
										});
						runOnUiThread(show_builder);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Cleared again so onPostExecute does not open the success dialog after a
					// parse failure.
					grev_id = 0;
					builder.setMessage("Network Error.Please try again.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent mainActivity = new Intent(
													getBaseContext(),
													Navigation_Activity.class);
											mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

											startActivity(mainActivity);
											setResult(1);
											finish();
										}
									});
					runOnUiThread(show_builder);
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			// The progress dialog is closed here at the end of doInBackground, not in
			// onPostExecute.
			progressDialog.dismiss();
			return null;
		}

		@Override
		protected void onPostExecute(SoapObject response) {
			super.onPostExecute(response);
			// grev_id stays 0 when no id came back; the failure has its own dialog.
			if (grev_id > 0) {
				customDialog();
			}

		}
	}

}
