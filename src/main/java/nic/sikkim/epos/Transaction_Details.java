/*
 * Shows the transaction history for a key saved in default shared preferences. onCreate reads the
 * key, builds the toolbar and list, and starts the TransactionDetails task. The task calls
 * WebService.getTransactionDetails off the UI thirteen read, then on the UI thread parses each
 * returned record into thirteen parallel string lists. Those lists feed Myadapter, one row per
 * record, and the last record also fills the header text views. Back, up, home and quit lead to
 * other screens, and back also writes a marker string into shared preferences for the entry
 * screen.
 */
package nic.sikkim.epos;

import android.annotation.SuppressLint;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class Transaction_Details extends AppCompatActivity{
	private TextView text_rc_number;
	/**
	 * Read from the "RCnumber" key of the default shared preferences in onCreate and passed
	 * unchanged to the web service; it is null if that key was never stored.
	 */
	private String RCnumber;
	private String member ; 
	private String availed_fps ;
	private int month;
	private int year ;
	private String avail_Date;
	/**
	 * These scalar fields hold only the record being parsed in the loop of onPostExecute, so after
	 * the loop they keep the values of the last record.
	 */
	private Double wheat ;
	private Double rice ;
	private Double sugar ;
	private Double wheat_atta ;
	private Double dal ;
	private Double bajra ;
	private Double mustard_oil ;
	private String dist_name;
	private String mandal_name;
	private String scheme_name;
	protected ProgressDialog progressDialog;
	private SoapObject response;
	ListView list_trans_Details;
	ActionBar actionBar;
	/**
	 * Set in onCreate to the pattern "#0.00", which renders 5 as "5.00" and 0.5 as "0.50".
	 */
	NumberFormat format ;
	private TextView text_dist_trans;
	private TextView text_mandal_trans;
	private TextView text_scheme_trans;
	private TextView text_shop_no_trans;
	/**
	 * Parallel lists: onPostExecute appends exactly one entry to each list per record, in the same
	 * order. getCount sizes the list from list_mem and getView reads every list at the same index,
	 * so all thirteen lists must stay the same length.
	 */
	ArrayList<String> list_mem;
	ArrayList<String> list_Avail_fps;
	ArrayList<String> list_month;
	ArrayList<String> list_year;
	ArrayList<String> list_avail_date;
	ArrayList<String> list_wheat;
	ArrayList<String> list_rice;
	ArrayList<String> list_sugar;
	ArrayList<String> list_Atta;
	ArrayList<String> list_dal;
	ArrayList<String> list_bajra;
	ArrayList<String> list_must_oil;
	int newage = 0;
	Myadapter myadapter;
	TableRow table_second_row;
	TableLayout tb_layout_trans_Details;
	private AlertDialog.Builder builder ;
	private  AndroidUtil util;
	ArrayList<String> list_sno;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Toolbar mTopToolbar;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		// setStatusBarColor exists only from API 21, so older devices keep the default status bar.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			Window window=getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#0f9efc"));
		}
		
		util = new AndroidUtil(this);
		format = new DecimalFormat("#0.00");
		builder = new AlertDialog.Builder(Transaction_Details.this);
		builder.setCancelable(false);
		// The offline dialog does not stop onCreate. The layout is still set and the task still
		// starts, and the activity closes only when OK is pressed.
		if (!util.isOnline() ) 
		{
			builder.setIcon(R.drawable.stop_sign);
			builder.setTitle("Internet Connection");
			builder.setMessage("Please Check Your Internet Connection")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).create().show();
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this) ;
		editor= prefs.edit();
		// Default shared preferences are shared across the app, and onBackPressed later writes
		// "checkstring" into the same store.
		RCnumber = prefs.getString("RCnumber", null); 
		setContentView(R.layout.list_transaction_details); 
		Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mTopToolbar);
		getSupportActionBar().setTitle("Transaction Details");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
		
		text_rc_number = (TextView) findViewById(R.id.text_rc_number);
		text_rc_number.setText(RCnumber);
		// The scroll view must be found after setContentView, and startScroll begins the marquee
		// once its text is set.
		ScrollTextView scrolltext =(ScrollTextView) findViewById(R.id.scrolltext);   //scrolling text properties
		scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
		scrolltext.startScroll();

		list_trans_Details = (ListView) findViewById(R.id.list_trans_details);
		// The listener only shows the row's 1-based position, for example position 0 shows "1".
		list_trans_Details.setOnItemClickListener(listener);
		// The task is started last, after list_trans_Details is found, because onPostExecute sets
		// the adapter on that view.
		new TransactionDetails().execute();
	}

	@Override
	public boolean onSupportNavigateUp(){
	    // The toolbar's up arrow reuses onBackPressed, so both ways out take the same route and
	    // write the same preference.
	    onBackPressed();  
	    return true;
	}  
	

	//--------code to move to designated previous screen START-----------------
		@Override
		public void onBackPressed() {
			Intent entryScreen = new Intent(getBaseContext(),RC_Entry_Transaction.class);
			// commit writes synchronously, so "checkstring" is stored before RC_Entry_Transaction
			// starts and can read it.
			editor.putString("checkstring", "Transactiondetails").commit();
			entryScreen.addCategory(Intent.CATEGORY_HOME);  
			// CLEAR_TASK together with CLEAR_TOP starts the entry screen in a fresh task and drops
			// the activities that were above it.
			entryScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(entryScreen);  
			finish();                               
		}
	//--------code to move to designated previous screen END-----------------	
	
	//--Menu tool bar creation start--
	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	       // Inflate the menu; this adds items to the action bar if it is present.
	       getMenuInflater().inflate(R.menu.action_list, menu);
	       return super.onCreateOptionsMenu(menu);
	   }
	//--Menu tool bar creation end--
	   
	 //--Menu tool bar items seleted listener START--
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	       // Handle item selection
	       switch (item.getItemId()) {
	       case R.id.action_home:
	       // The home action opens Navigation_Activity without finishing this screen.
	       Intent intent = new Intent (getApplicationContext(), Navigation_Activity.class);
	  	   startActivityForResult(intent, 0);
	  	    return true;
	       case R.id.action_quit:	
	    	   displayQuitDialog ();
	       default:
	           return super.onOptionsItemSelected(item);
	       }
	   }
	 //--Menu tool bar items seleted listener END--
	   
	 //------- confirmation dialog for leaving the application to the home screen----------
		private void displayQuitDialog() {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

			builder.setTitle("Confirmation");
			builder.setIcon(R.drawable.stop_sign);
			builder.setMessage("Are you sure to quit from this APP?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Choosing Yes only brings the device home screen to the front. This activity
					// is not finished and stays in its task.
					Intent homeIntent = new Intent(Intent.ACTION_MAIN);
					homeIntent.addCategory( Intent.CATEGORY_HOME );
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			android.app.AlertDialog alert = builder.create();
			alert.show();
		}
		//--------------------------------------------------------------------------
		
		 private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
			{
				@SuppressLint("WrongConstant")
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{
					int c = position+1;
					Toast.makeText(getApplicationContext(), ""+c, 300).show();
				}
			};
		//adapter showing one transaction per row
			public class Myadapter extends BaseAdapter
			{
				private Context context;

				LayoutInflater  inflater;
				public Myadapter(Context c)
				{
					context = c;
					inflater = LayoutInflater.from(context);
				}

				@Override
				public int getCount()
				{
					// The row count comes from list_mem alone, so the other lists must hold at
					// least as many entries.
					return list_mem.size();
				}

				@Override
				public Object getItem(int i)
				{
					// Returns the position itself rather than a record, so callers get an Integer
					// index.
					return i;
				}

				@Override
				public long getItemId(int i)
				{
					return i;
				}

				@Override
				public View getView(int i, View convertView, ViewGroup parent)
				{
					ViewHolder holder;
					// Rows are inflated only when no recycled view is given. The ViewHolder is
					// stored as the tag so recycled rows skip the thirteen findViewById lookups.
					if(convertView==null)
					{
						holder = new ViewHolder();
						convertView = inflater.inflate(R.layout.transaction_details_report, null);
						holder.text_sno = (TextView) convertView.findViewById(R.id.text_sno);
						holder.text_mem = (TextView) convertView.findViewById(R.id.text_member);
						holder.text_fps = (TextView) convertView.findViewById(R.id.text_fps);
						holder.text_month = (TextView) convertView.findViewById(R.id.text_month);
						holder.text_year = (TextView) convertView.findViewById(R.id.text_year);
						holder.text_date = (TextView) convertView.findViewById(R.id.text_avail_Date);
						holder.text_wheat = (TextView) convertView.findViewById(R.id.text_wheat);
						holder.text_rice = (TextView) convertView.findViewById(R.id.text_rice);
						holder.text_sugar = (TextView) convertView.findViewById(R.id.text_sugar);
						holder.text_atta = (TextView) convertView.findViewById(R.id.text_atta);
						holder.text_dal = (TextView) convertView.findViewById(R.id.text_dal);
						holder.text_bajra = (TextView) convertView.findViewById(R.id.text_bajra);
						holder.text_must_oil = (TextView) convertView.findViewById(R.id.text_must_oil);
						convertView.setTag(holder);
					}
					else
					{
						holder = (ViewHolder)convertView.getTag(); 
					}
					// Every field is set again on each call, because a recycled view still shows
					// the text of the record it held before.
					holder.text_sno.setText(list_sno.get(i));
					holder.text_mem.setText(list_mem.get(i));
					holder.text_fps.setText(list_Avail_fps.get(i));
					holder.text_month.setText(list_month.get(i));
					holder.text_year.setText(list_year.get(i));
					holder.text_date.setText(list_avail_date.get(i));
					holder.text_wheat.setText(list_wheat.get(i));
					holder.text_rice.setText(list_rice.get(i));
					holder.text_sugar.setText(list_sugar.get(i));
					holder.text_atta.setText(list_Atta.get(i));
					holder.text_dal.setText(list_dal.get(i));
					holder.text_bajra.setText(list_bajra.get(i));
					holder.text_must_oil.setText(list_must_oil.get(i));
					return convertView;
				}

				public class ViewHolder 
				{
					TextView text_sno; 
					TextView text_mem; 
					TextView text_fps;
					TextView text_month;
					TextView text_year;
					TextView text_date;
					TextView text_wheat;
					TextView text_rice;
					TextView text_sugar;
					TextView text_atta;
					TextView text_dal;
					TextView text_bajra;
					TextView text_must_oil;
				}
				@Override
				public void notifyDataSetChanged()
				{
					super.notifyDataSetChanged();
				}
			}

			//--TASK FOR FETCHING TRANSACTION DETAILS OF THE RC START--
			public class TransactionDetails extends AsyncTask<String, SoapObject, SoapObject>
			{
				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before doInBackground and replaces the activity's
					// builder. The dialogs in onPostExecute therefore use a fresh builder that is
					// not set to non-cancelable.
					builder = new AlertDialog.Builder(Transaction_Details.this);
					progressDialog = new ProgressDialog(Transaction_Details.this);
					progressDialog.setMessage("Processing Data...");
					progressDialog.setCancelable(false);
					progressDialog.setTitle("Please Wait");
					progressDialog.show();
				}

				@Override
				protected SoapObject doInBackground(String... params) 
				{
					try {
						// Runs on a worker thread. Any exception becomes a null result, which
						// sends onPostExecute into its "Network Error" branch.
						response = WebService.getTransactionDetails(RCnumber);
					} catch (Exception e) {
						e.printStackTrace();
						response = null;
					}
					return response;
				}
				@Override
				protected void onPostExecute(SoapObject soapresponse) 
				{
					super.onPostExecute(soapresponse);
					
					// The lists are recreated on each run, so results from an earlier run are
					// never mixed in.
					list_sno = new ArrayList<String>();
					list_mem = new ArrayList<String>();
					list_Avail_fps = new ArrayList<String>();
					list_month = new ArrayList<String>();
					list_year = new ArrayList<String>();
					list_avail_date = new ArrayList<String>();
					list_wheat = new ArrayList<String>();
					list_rice = new ArrayList<String>();
					list_sugar = new ArrayList<String>();
					list_Atta = new ArrayList<String>();
					list_dal = new ArrayList<String>();
					list_bajra = new ArrayList<String>();
					list_must_oil = new ArrayList<String>();

					String message="";
					try
					{
						if (soapresponse != null)
						{
							SoapObject livereponse = null;
							System.out.println("PropertyCount Before live response is "+ soapresponse.getPropertyCount());
							// Only the last top-level property is kept, so a response with several
							// properties is read from its final one.
							for(int a=0;a<soapresponse.getPropertyCount();a++)
							{
								livereponse = (SoapObject) soapresponse.getProperty(a);
							
							}
							if(livereponse!=null)
							{
								message = livereponse.getProperty("respMessage").toString();
								System.out.println("*message-****"+message);	
								System.out.println("success*****"
										+ " Live response is not null" + message);
							}
							System.out.println("livereponse Count is **@@@***"
									+ livereponse.getPropertyCount());
							// If the response had no properties, livereponse is still null here,
							// and this call throws into the catch block below, which shows the
							// retry dialog.
							int count = livereponse.getPropertyCount();

							if(message.equalsIgnoreCase("success"))
							{
								// Properties from index 2 onward are treated as transaction
								// records, and the lower indexes are skipped.
								for(int a=2;a<count;a++)
								{
									System.out.println("livereponse in loop" + a);
									System.out.println("livereponse*****"+ livereponse.getProperty(a).toString());
									SoapObject transactionDetails = (SoapObject) livereponse.getProperty(a);
									table_second_row = new TableRow(Transaction_Details.this);
									member = transactionDetails.getProperty("memberName").toString();
									Log.i("memname===", ""+member);
									availed_fps = transactionDetails.getProperty("fps").toString();
									// A non-numeric month, year or quantity throws
									// NumberFormatException and jumps to the catch block. Records
									// parsed before it stay in the lists and are still shown by
									// the adapter set afterwards.
									month = Integer.parseInt(transactionDetails.getProperty("month").toString());
									year = Integer.parseInt(transactionDetails.getProperty("year").toString());
									avail_Date = transactionDetails.getProperty("date").toString();
									wheat = Double.parseDouble(transactionDetails.getProperty("wheat").toString());
									rice = Double.parseDouble(transactionDetails.getProperty("rice").toString());
									sugar = Double.parseDouble(transactionDetails.getProperty("sugar").toString());
									wheat_atta = Double.parseDouble(transactionDetails.getProperty("atta").toString());
									dal = Double.parseDouble(transactionDetails.getProperty("dal").toString());
									bajra = Double.parseDouble(transactionDetails.getProperty("bajra").toString());
									mustard_oil = Double.parseDouble(transactionDetails.getProperty("mustardoil").toString());
									dist_name = transactionDetails.getProperty("dist_name").toString();
									mandal_name = transactionDetails.getProperty("office_name").toString();
									scheme_name = transactionDetails.getProperty("scheme_name").toString();

									String mon_name = util.getMonthName_english(month); 
									String new_date = AndroidUtil.ChDateDDMMYYYY(avail_Date);
									//Setting header values from the transaction record Start
									text_dist_trans = (TextView) findViewById(R.id.text_dist_trans); 
									text_dist_trans.setText(dist_name);
									text_mandal_trans = (TextView) findViewById(R.id.text_mandal_trans); 
									text_mandal_trans.setText(mandal_name);
									text_scheme_trans = (TextView) findViewById(R.id.text_scheme_trans); 
									text_scheme_trans.setText(scheme_name);
									text_shop_no_trans = (TextView) findViewById(R.id.text_shop_no_trans); 
									text_shop_no_trans.setText(availed_fps);
									//Setting header values from the transaction record End

									list_sno.add(String.valueOf(a-1));
									list_mem.add(member);
									list_Avail_fps.add(availed_fps);
									list_month.add(mon_name);
									list_year.add(Integer.toString(year));
									list_avail_date.add(new_date);
									// String.valueOf on a Double keeps Java's default form, so 5
									// becomes "5.0" rather than the two-decimal form of the format
									// field.
									list_wheat.add(String.valueOf(wheat));
									list_rice.add(String.valueOf(rice));
									list_sugar.add(String.valueOf(sugar));
									list_Atta.add(String.valueOf(wheat_atta));
									list_dal.add(String.valueOf(dal));
									list_bajra.add(String.valueOf(bajra));
									list_must_oil.add(String.valueOf(mustard_oil));
								}
								// The progress dialog is dismissed here in the success branch. On
								// other paths it stays until onDestroy dismisses it.
								progressDialog.dismiss();
							}
							else
							{
								// A respMessage other than "success" (case ignored) is shown as it
								// is. OK returns to the entry screen, reusing an existing instance
								// through the CLEAR_TOP and SINGLE_TOP flags.
								builder.setMessage(message)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent entryScreen = new Intent(getBaseContext(),RC_Entry_Transaction.class);
										entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(entryScreen);
										finish();
									}
								}).create().show();
							}
						}
						else
						{
							// A null soapresponse means doInBackground caught an exception or the
							// service returned nothing. OK leads to Navigation_Activity instead of
							// the entry screen.
							builder.setMessage("Network Error. Please try later.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent mainActivity = new Intent(getBaseContext(),Navigation_Activity.class);
									mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(mainActivity);
									// Result code 1 is reported to any caller that started this
									// activity for a result, before it finishes.
									setResult(1);
									finish();
								}
							}).create().show();
						}
					}
					catch(Exception e) 
					{
						e.printStackTrace();
						builder.setMessage("Network Error.Please try again.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent mainActivity = new Intent(getBaseContext(),Navigation_Activity.class);
								mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(mainActivity);
								setResult(1);
								finish();
							}
						}).create().show();
					}
					
					// The adapter is attached on every path, including error paths. After a
					// failure the list shows whatever rows were added, which may be none.
					try
					{
						myadapter = new Myadapter(Transaction_Details.this);
						list_trans_Details.setAdapter(myadapter);
						myadapter.notifyDataSetChanged();
					}
					catch(NullPointerException e)
					{
						Toast.makeText(getApplicationContext(), "No records found...", Toast.LENGTH_LONG).show();
					}
				}
			}
			@Override
			public void onDestroy() {
				super.onDestroy();
				// Dismisses a progress dialog that is still showing, for example after an error
				// branch, so it does not outlive the activity's window.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
}
