/*
 * Loads a monthly abstract of card and shop counts per district from a SOAP service and shows it
 * as a table. onCreate sets up the screen and starts MonthAbstract, which calls
 * WebService.getMontAbstract off the main thread. On the main thread it then turns each returned
 * row into entries in parallel string lists, fills the header and footer TextViews, and binds the
 * lists to the ListView through Myadapter_mon_abs. The lists are activity fields shared by the
 * task, which writes them, and the adapter, which reads them by position. Every failure path shows
 * a dialog whose OK button returns to Navigation_Activity and finishes this screen.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;
import util.CommonUtil;

public class   Month_Abstract_Report extends AppCompatActivity {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private String RCnumber;
	private  AlertDialog.Builder builder;
	protected ProgressDialog progressDialog;
	private SoapObject response;
	private AndroidUtil util;
	NumberFormat format;
	ListView listView_mon_abs;
	int newage=0;
	Myadapter_mon_abs myadapter_mon_abs;
	private double totsum =0;
	private TextView title;
	private Toolbar mTopToolbar;
	/**
	 * Scratch values for the row being parsed in onPostExecute; each row overwrites them, so after
	 * the loop they hold the last row's values.
	 */
	private String dist_name;
	private String total_cards;
	private String total_shops;
	private String todays_cards;
	private String month_cards;
	private String month_perc;
	private int month;
	private String year;
    private float mon_cards_perc;
    private String update_time;
    private TextView text_month;
    private TextView text_year;
	private TextView text_upd_time;
	private TextView text_final_tot_cards;
	private TextView text_final_tot_shops;
	private TextView text_final_todays_Cards;
	private TextView text_fina_mon_cards;
	private TextView text_fina_mon_cards_perc;


	/**
	 * Parallel lists: index i in each one describes the same district row. They are appended
	 * together in one step per row, so they stay the same length, and the adapter reads them by
	 * position.
	 */
	ArrayList<String> list_sno;

	ArrayList<String> list_dist_name;
	ArrayList<String> list_tot_card;
	ArrayList<String> list_tot_shops;
	ArrayList<String> list_today_cards;
	ArrayList<String> list_mon_cards;
	ArrayList<String> list_mon_cards_perc;
	ArrayList<String> list_upd_time;


	/**
	 * Holders for the month and total counts as doubles, used to compute each row's percentage.
	 */
	private Double db_tot_cards;
	private Double db_mon_cards;
    private Double db_mon_cards_perc;

    private float flo_mon_cards;
	private float flo_tot_Cards;

	ListView listview_trans;

	TableLayout tab_mon_abs;
	TableRow tbrow;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(Color.parseColor("#0f9efc"));
		}
		util = new AndroidUtil(this);
		format = new DecimalFormat("#0.00");


		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);

		// CHECK CONNECTIVITY STATUS
		if(!(util.isOnline()))
		{
			builder.setIcon(R.drawable.stop_sign);
			builder.setTitle("Internet Connection");
			builder.setMessage("Please Check Your Internet Connection")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Month_Abstract_Report.this.finish();
						}
					})
					.create()
					.show();
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();


		// Null when the key was never stored in the default preferences.
		RCnumber = prefs.getString("RCnumber", null);


		// The task starts before setContentView, but onPostExecute runs on the main thread only
		// after onCreate returns, so the views it looks up already exist by then.
		new MonthAbstract().execute();

		setContentView(R.layout.list_month_abs_det);

		ScrollTextView scrolltext = (ScrollTextView)findViewById(R.id.scrolltext);
		scrolltext.setText("This APP is Designed, Developed by Sample Team");
		scrolltext.startScroll();

		tab_mon_abs =(TableLayout) findViewById(R.id.tab_mon_abs);

		Toolbar mTopToolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(mTopToolbar);

		getSupportActionBar().setTitle("Month Abstract Report");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


		// Locate the ListView in list_month_abs_det.xml
		listView_mon_abs = (ListView) findViewById(R.id.list_mon_abs_rep);

		// Capture ListView item click
		listView_mon_abs.setOnItemClickListener(listener_mon_abs);

	}


	/**
	 * Shows the tapped row's 1-based number as a toast, so position 0 shows "1".
	 */
	private AdapterView.OnItemClickListener listener_mon_abs = new AdapterView.OnItemClickListener() {
		@SuppressLint("WrongConstant")
		@Override
		public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
			int pos = position +1;
			Toast.makeText(getApplicationContext(),""+pos,300).show();

		}
	};



	/**
	 * Sends the toolbar up arrow through the same path as the back key; returning true marks the
	 * navigation as handled.
	 */
	@Override
	public boolean onSupportNavigateUp(){
		onBackPressed();
		return true;
	}

	/*** this methods are for the menu button*********/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_list, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		switch (item.getItemId()) {

			case R.id.action_home:
				// Perform home button action
				Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.action_quit:
				// falls through to the default handling
				displayQuitDialog();
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Uses the framework AlertDialog, not the support builder held in the field, which this local
	 * variable shadows. "Yes" opens the launcher home screen through ACTION_MAIN with
	 * CATEGORY_HOME and does not finish this activity; "No" only closes the dialog.
	 */
	private void displayQuitDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("Confirmation");
		builder.setIcon(R.drawable.stop_sign);
		builder.setMessage("Are you sure to quit from this APP?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent homeIntent = new Intent(Intent.ACTION_MAIN);
								homeIntent.addCategory( Intent.CATEGORY_HOME );
								homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(homeIntent);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		android.app.AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed(){
		Intent mainActivity = new Intent(getBaseContext(),Navigation_Activity.class);
		// commit writes synchronously, so the value is stored before Navigation_Activity is
		// started.
		editor.putString("checkstring","cardview").commit();
		mainActivity.addCategory( Intent.CATEGORY_HOME );
		mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainActivity);
		finish();
	}

	@Override
	public void onDestroy()
	{
		// The progress dialog is left showing on the error paths and while the task is still
		// running; dismissing it here stops a shown dialog from outliving its window.
		super.onDestroy();
		if((progressDialog != null) && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Takes no parameters; the result is the raw SOAP response, or null on failure.
	 */
	public class MonthAbstract extends AsyncTask<String, SoapObject, SoapObject> {


		@Override
		protected void onPreExecute()
		{
			// Replaces the builder made in onCreate; the error dialogs in onPostExecute are built
			// from this new instance.
			builder=new AlertDialog.Builder(Month_Abstract_Report.this);
			progressDialog =new ProgressDialog(Month_Abstract_Report.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			// Any exception from the call becomes a null result, which onPostExecute reports as
			// "Network Error. Please try later."
			try{
				response = WebService.getMontAbstract();
			}catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject soapresponse) {

			super.onPostExecute(soapresponse);

			 // New lists on every run, so rows from an earlier run never pile up in the table.
			 list_sno = new ArrayList<String>();
			 list_dist_name = new ArrayList<String>();
			 list_tot_card = new ArrayList<String>();
			 list_tot_shops = new ArrayList<String>();
			 list_today_cards = new ArrayList<String>();
			 list_mon_cards = new ArrayList<String>();
		     list_upd_time =new ArrayList<String>();
			list_mon_cards_perc =new ArrayList<String>();

			int a=0;
			String message ="";

			try{


				if(soapresponse!=null)
				{

					SoapObject livereponse = null;
					// Only the last top-level property is kept. With zero properties, livereponse
					// stays null and message stays empty, so the non-success branch shows a dialog
					// with an empty message.
					for(a=0;a<soapresponse.getPropertyCount();a++)
					{
						livereponse=(SoapObject)soapresponse.getProperty(a);
					}
					/*********************** Validating the respMessage **************************/
					if(livereponse != null)
					{
						message = livereponse.getProperty("respMessage").toString();
					}

					if(message.equalsIgnoreCase("success"))
					{
						// The final two properties of livereponse are not read as rows
						// (respMessage is read by name above). For example, 7 properties give rows
						// 0 to 4.
						for(a=0;a<livereponse.getPropertyCount()-2;a++)
						{

							SoapObject monthAbstractBean = (SoapObject)livereponse.getProperty(a);

							dist_name = monthAbstractBean.getProperty("dist_name").toString();
							total_cards = monthAbstractBean.getProperty("total_cards").toString();
							total_shops = monthAbstractBean.getProperty("total_shops").toString();
							todays_cards = monthAbstractBean.getProperty("todays_cards").toString();
                            month_cards = monthAbstractBean.getProperty("month_cards").toString();
							update_time = monthAbstractBean.getProperty("update_time").toString();
							// A non-numeric month throws NumberFormatException, which the outer
							// catch turns into the "Network Error.Please try again." dialog.
							month = Integer.parseInt(monthAbstractBean.getProperty("month").toString());
							year = monthAbstractBean.getProperty("year").toString();


							// Parsing and formatting with the same pattern normalises the text
							// before ChDateDDMMYYHHMMSS sees it, for example a one-digit hour
							// comes back with two digits. Text that cannot be parsed throws
							// ParseException and lands in the outer catch.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = sdf.parse(update_time);

							String formatted_time = df.format(date);

							String new_date = util.ChDateDDMMYYHHMMSS(formatted_time);



							 db_mon_cards = Double.valueOf(month_cards);
							db_tot_cards = Double.valueOf(total_cards);


								// For example, 450 month cards out of 1800 total gives 25.0. The
								// division is on doubles, so a zero total yields Infinity or NaN
								// rather than an exception.
								mon_cards_perc = (float) (db_mon_cards / db_tot_cards * 100);
                                 BigDecimal bd_month_per = CommonUtil.decimalElimante(mon_cards_perc, 2);


							String mon_name = util.getMonthName_english(month);



							// The header is rewritten for every row, so after the loop it shows
							// the month, year and update time of the last row.
							text_month =(TextView)findViewById(R.id.text_month);
							text_month.setText(mon_name);

							text_year=(TextView)findViewById(R.id.text_year);
							text_year.setText(year);

							text_upd_time =(TextView)findViewById(R.id.text_upd_time);
							text_upd_time.setText(new_date);




							// The serial number comes from the loop index, so the first row is
							// "1".
							list_sno.add(String.valueOf(a+1));
							list_dist_name.add(dist_name);
							list_tot_card.add(total_cards);
							list_tot_shops.add(total_shops);
							list_today_cards.add(todays_cards);

							list_mon_cards.add(month_cards);
							list_mon_cards_perc.add(String.valueOf(bd_month_per));
							list_upd_time.add(update_time);


							// Each footer total is summed again over all rows appended so far, so
							// after the last row it holds the full sum. For example, rows of 1800
							// and 1200 show 3000. The sums are int and wrap past
							// Integer.MAX_VALUE. These locals shadow the fields of the same names.
							int total_cards=0;
							for(int i=0;i<list_tot_card.size();i++){
								total_cards += Integer.parseInt(list_tot_card.get(i));

							}
							text_final_tot_cards =(TextView)findViewById(R.id.text_final_tot_cards);
							text_final_tot_cards.setText(String.valueOf(total_cards));


							int total_shops=0;
							for(int i=0;i<list_tot_shops.size();i++){
								total_shops += Integer.parseInt(list_tot_shops.get(i));
							}
							text_final_tot_shops=(TextView) findViewById(R.id.text_final_tot_shops);
							text_final_tot_shops.setText(String.valueOf(total_shops));

							int todays_cards=0;
							for(int i=0;i<list_today_cards.size();i++){
								todays_cards += Integer.parseInt(list_today_cards.get(i));
							}
							text_final_todays_Cards=(TextView)findViewById(R.id.text_final_todays_Cards);
							text_final_todays_Cards.setText(String.valueOf(todays_cards));

							int month_Cards=0;
							for(int i=0;i<list_mon_cards.size();i++){
								month_Cards += Integer.parseInt(list_mon_cards.get(i));
							}
							text_fina_mon_cards =(TextView)findViewById(R.id.text_fina_mon_cards);
							text_fina_mon_cards.setText(String.valueOf(month_Cards));

							// The footer percentage is the plain mean of the row percentages, not
							// month cards over total cards. The averages computed inside the loop
							// divide a partial sum by the full count and are only printed.
							double mon_cards_per = 0;
							for(int i=0;i<list_mon_cards_perc.size();i++){
								mon_cards_per += Double.parseDouble(list_mon_cards_perc.get(i));
								Double mon_cards_avg=mon_cards_per/list_mon_cards_perc.size();
								System.out.println("mon_cards_avg============="+mon_cards_avg);
								BigDecimal mon_cards_per_new = CommonUtil.decimalElimante(mon_cards_avg, 2);
								System.out.println("mon_cards_per_new===="+mon_cards_per_new);

							}
							text_fina_mon_cards_perc =(TextView)findViewById(R.id.text_fina_mon_cards_perc);
							// Locale.ENGLISH keeps '.' as the separator, so parseDouble can read
							// the formatted text back. For example, rows of 25.0 and 50.0 average
							// to 37.5, shown as "37.5". An average of 0.25 formats as ".25", which
							// parseDouble reads and Double.toString writes as "0.25".
							text_fina_mon_cards_perc.setText(Double.toString(Double.parseDouble(new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(mon_cards_per/list_mon_cards_perc.size()))));





						}
						/**************** Dismissing Progress Dialog After Loading ****************/
						progressDialog.dismiss();
					}
					else
					{

						// The dialog shows the server's respMessage text.
						builder.setMessage(message)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Returns to Navigation_Activity, reusing it if it is
										// already on the stack, sets result 1 and finishes this
										// screen; onDestroy then dismisses the progress dialog.
										Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
										mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(mainActivity);
										Month_Abstract_Report.this.setResult(1);
										Month_Abstract_Report.this.finish();
									}
								})
								.create()
								.show();
					}
				}
				else
				{

					// Reached when doInBackground returned null.
					builder.setMessage("Network Error. Please try later.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
									mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(mainActivity);
									Month_Abstract_Report.this.setResult(1);
									Month_Abstract_Report.this.finish();
								}
							})
							.create()
							.show();
				}
			}
			catch (Exception e) {
				e.printStackTrace();

				// A parse failure partway through the rows lands here; rows appended before it
				// stay in the lists and are still bound below.
				builder.setMessage("Network Error.Please try again.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
								mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(mainActivity);
								Month_Abstract_Report.this.setResult(1);
								Month_Abstract_Report.this.finish();
							}
						})
						.create()
						.show();
			}

			// The adapter is bound on every path, so a failed load shows an empty or partial list
			// behind the error dialog.
			try
			{

				myadapter_mon_abs = new Myadapter_mon_abs(Month_Abstract_Report.this);
				listView_mon_abs.setAdapter(myadapter_mon_abs);
				myadapter_mon_abs.notifyDataSetChanged();
			}catch(NullPointerException e){
				Toast.makeText(getApplicationContext(),"No records found...",Toast.LENGTH_LONG).show();
			}

		}


	}



	/**
	 * Reads the activity's lists directly, without a copy. onPostExecute swaps in new lists and
	 * then builds a new adapter, so the two stay in step.
	 */
	public class Myadapter_mon_abs extends BaseAdapter {

		private Context context;
		private int total;
        LayoutInflater inflater;

		public Myadapter_mon_abs(Context c) {
			context = c;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The other lists have the same length, because each row is appended to all of them
			// together.
			return list_dist_name.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; row data is read from the lists in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

        ViewHolder holder;


            // A recycled row view already carries its ViewHolder in its tag, which avoids
            // repeating the findViewById lookups on every scroll.
            if (convertView == null) {

				holder = new ViewHolder();
				// Inflated with no parent, so the root layout parameters from the row XML are not
				// applied.
				convertView = inflater.inflate(R.layout.month_abstract_layout,null);


				holder.text_sno = (TextView) convertView.findViewById(R.id.text_sno);
				holder.text_dist_name = (TextView) convertView.findViewById(R.id.text_dist_name);
				holder.text_tot_card = (TextView) convertView.findViewById(R.id.text_tot_card);
				holder.text_tot_shops = (TextView) convertView.findViewById(R.id.text_tot_shops);
				holder.text_todays_cards = (TextView) convertView.findViewById(R.id.text_todays_cards);
				holder.text_mon_cards = (TextView) convertView.findViewById(R.id.text_mon_cards);
				holder.text_mon_cards_perc = (TextView) convertView.findViewById(R.id.text_mon_cards_per);

				convertView.setTag(holder);
			}else {

				holder = (ViewHolder) convertView.getTag();

			}



			    // Setting the values of ListView TextView
			    holder.text_sno.setText(list_sno.get(position));
                holder.text_dist_name.setText(list_dist_name.get(position));
                holder.text_tot_card.setText(list_tot_card.get(position));
			    holder.text_tot_shops.setText(list_tot_shops.get(position));
                holder.text_todays_cards.setText(list_today_cards.get(position));
                holder.text_mon_cards.setText(list_mon_cards.get(position));
                holder.text_mon_cards_perc.setText(list_mon_cards_perc.get(position));

            return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Caches the seven TextViews of one row view so that getView only sets their text.
		 */
		public class ViewHolder {

			TextView text_sno,text_dist_name,text_tot_card,text_tot_shops,text_todays_cards,text_mon_cards,text_mon_cards_perc;
		}

	}

    }
