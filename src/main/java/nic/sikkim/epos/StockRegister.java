/*
 * Shows the stock register for the shop number saved under the preference key shop, fetching it
 * over SOAP in a background task and listing one row per commodity with opening, allotted,
 * received, issued and closing quantities. onCreate starts StockReport, whose onPostExecute fills
 * seven parallel string lists and the header views for district, office, month and year.
 * Myadapter_stock then reads those lists by index to draw each row. A non-success message, a null
 * response or any exception while parsing ends in a dialog whose OK button moves to another
 * screen. Back and Up both return to Shop_No_Stock_Reg after storing a marker in shared
 * preferences.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;
import util.CommonUtil;

public class StockRegister extends AppCompatActivity 
{
	
	/**
	 * Shop number read from preferences in onCreate; it is sent to the web service and shown in
	 * the header.
	 */
	private String fp_shop;
	private int month;
	private String year;
	private String dist_name;
	private String office_name;
	ActionBar actionBar;
	private TextView text_shop_number,text_dist_stock,text_off_name_stock,text_year;
	private TextView text_month;
	ListView listView_stock;
	TableRow tbrow;
	TableLayout table;
	ArrayAdapter<String> adapter;
	/**
	 * Parallel lists filled together by onPostExecute, one entry per commodity row; the adapter
	 * reads index n of every list to build row n, so all seven must grow in step.
	 */
	ArrayList<String> list_com,list_ob,list_all,list_rec,list_iss,list_cb,list_sno;
	/**
	 * Raw strings of the bean being parsed; each is overwritten only when the bean has that
	 * property, otherwise it keeps the value from the previous row.
	 */
	private String allotqty,cbqty,commname,issuedqty,obqty,recqty,commoditycode;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	protected ProgressDialog progressDialog;
	private SoapObject response;
	private float db_allot_qty, db_rec_qty, cb_qty,db_obqty;
	private AlertDialog.Builder builder;
	String months[]={"January","February","March","April","May", "June", "July", "August", "September", "October","November", "December"};
	double obval,allotval,recval,issuedval,cbval;
	NumberFormat format;
	Spinner spinner;
	Myadapter_stock myadapter_stock;
	private android.support.v7.widget.Toolbar mTopToolbar;
	private AndroidUtil util;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		 builder = new AlertDialog.Builder(this);
		 util = new AndroidUtil(this);
		 builder.setCancelable(false);
		 // The offline dialog does not stop onCreate: the layout and the report request still go
		 // ahead, and only tapping OK closes the screen.
		 if (!util.isOnline()) 
		 {
				builder.setIcon(R.drawable.stop_sign);
				builder.setTitle("Internet Connection");
				builder.setMessage("Please Check Your Internet Connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
				}).create().show();

		}
		 
		prefs = PreferenceManager.getDefaultSharedPreferences(StockRegister.this);
		editor = prefs.edit();
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		String monthname = util.getMonthName(month);
		System.out.println(monthname+"^^^^"+month);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Null when no shop has been saved; the value goes unchanged to the request and the
		// header.
		fp_shop= prefs.getString("shop", null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(Color.parseColor("#0f9efc"));
		}
		 format= new DecimalFormat("#0.00");
		// Started before setContentView, yet the view lookups in onPostExecute still work: that
		// callback is posted to the main thread, so it cannot run until onCreate has returned.
		new StockReport().execute();
		setContentView(R.layout.list_stock_reg_layout);
		
		android.support.v7.widget.Toolbar mTopToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mTopToolbar);
		getSupportActionBar().setTitle("Stock Details");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		 ScrollTextView scrolltext = (ScrollTextView)findViewById(R.id.scrolltext);

		    scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");// set text

		    scrolltext.startScroll();

		text_shop_number=(TextView)findViewById(R.id.text_shop_number);
		text_shop_number.setText(fp_shop);
		listView_stock=(ListView)findViewById(R.id.list_stock_details);
		// Row taps only show the row's position, see listener_stock.
		listView_stock.setOnItemClickListener(listener_stock);
	}
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
 	@Override
	public void onBackPressed()
	{
   		Intent entryScreen = new Intent(getBaseContext(), Shop_No_Stock_Reg.class);
   		// commit writes synchronously, so the marker is stored before Shop_No_Stock_Reg is
   		// started.
   		editor.putString("checkstring", "StockRegister");
		editor.commit();
		entryScreen.addCategory(Intent.CATEGORY_HOME);
		entryScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
			| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(entryScreen);
		finish();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_list, menu);	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;
		boolean returnvalue = false; 
		switch (item.getItemId()) 
		{
		case R.id.action_home:
		intent =	new Intent(getApplicationContext(), Navigation_Activity.class);
		returnvalue = true;
		// Started with request code 0; this activity stays on the stack beneath it.
		startActivityForResult(intent, 0);
		break;

		case R.id.action_quit:
		displayQuitDialog();
		// falls through to the default handling

		default:
		returnvalue = super.onOptionsItemSelected(item);
		break;
		}
		return returnvalue;
	}

	private void displayQuitDialog()
	{

    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
	builder.setTitle("Confirmation");
	builder.setIcon(R.drawable.stop_sign);
	builder.setMessage("Are you sure to quit from this APP?")
	.setCancelable(false)
	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int id) {
	// ACTION_MAIN with the HOME category brings up the launcher; this activity itself is not
	// finished.
	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_HOME);
	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent); 
	
	}})
	.setNegativeButton("No", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int id) {
	dialog.cancel();
	}});
	android.app.AlertDialog alert = builder.create();
	alert.show();  

	}
	
	private AdapterView.OnItemClickListener listener_stock=new AdapterView.OnItemClickListener() {
		@SuppressLint("WrongConstant")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Converts the zero-based position to the one-based serial shown in the list, so
			// tapping the first row shows 1.
			int pos = position+1;
			Toast.makeText(getApplicationContext(),""+pos,300).show();
		}
	};

	/**
	 * Fetches the report off the main thread and builds the list data on it; the progress dialog
	 * shown in onPreExecute covers the whole request.
	 */
	public class StockReport extends AsyncTask<String, SoapObject, SoapObject>
	{
		
		@Override
		protected void onPreExecute() 
		{
			builder = new AlertDialog.Builder(StockRegister.this);
			progressDialog = new ProgressDialog(StockRegister.this);
			progressDialog.setMessage("Processing Data...");
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();
		}

		@Override
		protected SoapObject doInBackground(String... params) 
		{
			// The result is kept in the field as well as returned to onPostExecute.
			response = WebService.getStockReportDetails(fp_shop);
			System.out.println("response is==" + response);

			return response;
		}

		@Override
		protected void onPostExecute(SoapObject soapresponse) 
		{
			super.onPostExecute(soapresponse);
			// Fresh lists for each run, so an error path leaves them empty rather than null.
			list_com= new ArrayList<String>();
			list_ob= new ArrayList<String>();
			list_all= new ArrayList<String>();
			list_rec= new ArrayList<String>();
			list_iss= new ArrayList<String>();
			list_cb= new ArrayList<String>();
			list_sno= new ArrayList<String>();
			String message="";
		try
		{
			if(soapresponse!=null)
			{
				SoapObject livereponse=null;
				System.out.println("first resp msg getPropertyCount---"+soapresponse.getPropertyCount());
				// the last property of the response is used as the live response
				for(int i=0;i<soapresponse.getPropertyCount();i++)
				{
					// Every property is cast to SoapObject, and a property that is not one throws
					// into the catch below.
					livereponse=(SoapObject)soapresponse.getProperty(i);
				}
				if(livereponse!=null)
				{
					// Only the exact text success, ignoring case, counts as a good reply; any
					// other message is shown to the user as is.
					message = livereponse.getProperty("respMessage").toString();
					System.out.println("success*****"+message);
				}
				System.out.println("livereponseCount**@@@***"+livereponse.getPropertyCount());
				if(message.equalsIgnoreCase("success"))
				{
					// All properties except the last two are read as commodity beans; with five
					// properties, indexes 0 to 2 become rows.
					for(int i=0;i<livereponse.getPropertyCount()-2;i++)
					{
						System.out.println("livereponse*****" + livereponse.getProperty(i).toString());
						SoapObject stockRepotBean = (SoapObject) livereponse.getProperty(i);
						System.out.println("3*****" + stockRepotBean.getPropertyCount());
						System.out.println("4*****" + stockRepotBean.toString());
						tbrow = new TableRow(StockRegister.this);
						if (stockRepotBean.hasProperty("allot_qty")) {
							allotqty = stockRepotBean.getProperty("allot_qty").toString();
						}
						if (stockRepotBean.hasProperty("closing_balance")) {
							cbqty = stockRepotBean.getProperty("closing_balance").toString();
						}
						if (stockRepotBean.hasProperty("comm_name")) {
							commname = stockRepotBean.getProperty("comm_name").toString();
						}
						if (stockRepotBean.hasProperty("issued_qty")) {
							issuedqty = stockRepotBean.getProperty("issued_qty").toString();
						}
						if (stockRepotBean.hasProperty("opening_balance")) {
							obqty = stockRepotBean.getProperty("opening_balance").toString();
						}
						if (stockRepotBean.hasProperty("received_qty")) {
							recqty = stockRepotBean.getProperty("received_qty").toString();
						}
						if (stockRepotBean.hasProperty("commoditycode")) {
							commoditycode = stockRepotBean.getProperty("commoditycode").toString();
						}
						 // Unlike the quantities, these four are read without a hasProperty check,
						 // so a bean lacking one throws into the catch; the header views below end
						 // up showing the values of the last row.
						 dist_name = stockRepotBean.getProperty("dist_name").toString();
						office_name = stockRepotBean.getProperty("office_name").toString();
						// The month arrives as a number and is turned into an English name by
						// util.getMonthName_english.
						month = Integer.parseInt(stockRepotBean.getProperty("month").toString());
						 year = stockRepotBean.getProperty("year").toString();

						String mon_name =util.getMonthName_english(month);
						
						// Codes 1, 4 and 21 take their names from string resources; any other code
						// keeps the comm_name sent by the server.
						if(commoditycode.equals("1"))
						{
							commname = getString(R.string.Wheat);
						}
						else if(commoditycode.equals("4"))
						{
							commname = getString(R.string.Sugar);
						}
						else if(commoditycode.equals("21"))
						{
							commname = getString(R.string.Dal);
						}
						
						System.out.println("cbqty======="+cbqty);
						// A missing or non-numeric quantity makes these parses throw, which ends
						// in the timeout dialog.
						db_allot_qty =  Float.parseFloat(allotqty);
						db_rec_qty =  Float.parseFloat(recqty);
						cb_qty =  Float.parseFloat(cbqty);
						
						text_dist_stock=(TextView)findViewById(R.id.text_dist_stock);
						text_dist_stock.setText(dist_name);
						text_off_name_stock=(TextView)findViewById(R.id.text_off_name_stock);
						text_off_name_stock.setText(office_name);
						text_month=(TextView)findViewById(R.id.text_month);
						text_month.setText(mon_name);
						text_year=(TextView)findViewById(R.id.text_year);
						text_year.setText(year);
						// The displayed quantities are the BigDecimal results of
						// CommonUtil.decimalElimante with 3, turned into text with String.valueOf.
						BigDecimal iss_qty = CommonUtil.decimalElimante(Double.valueOf(issuedqty),3);
						BigDecimal obqty_new = CommonUtil.decimalElimante(Double.valueOf(obqty),3);
						BigDecimal all_qty = CommonUtil.decimalElimante(Double.valueOf(allotqty),3);
						BigDecimal rec_qty = CommonUtil.decimalElimante(Double.valueOf(recqty),3);
						BigDecimal cb_qty_new = CommonUtil.decimalElimante(Double.valueOf(cbqty),3);


						System.out.println("iss_qty===="+iss_qty);
						System.out.println("all_qty===="+all_qty);
						System.out.println("rec_qty===="+rec_qty);
						System.out.println("cb_qty_new=="+cb_qty_new);

						// Serial numbers are one-based: the bean at index 0 is listed as 1.
						list_sno.add(String.valueOf(i+1));
						list_com.add(commname);
						list_ob.add(String.valueOf(obqty_new));
						list_all.add(String.valueOf(all_qty));
						list_rec.add(String.valueOf(rec_qty));
						list_iss.add(String.valueOf(iss_qty));
						list_cb.add(String.valueOf(cb_qty_new));
						System.out.println("list_sno=="+list_sno);
					}
					// Dismissed only on this branch; on the other branches finish leads to
					// onDestroy, which dismisses it.
					progressDialog.dismiss();
				}
				else
				{
					// Shows the server's own message; OK returns to Shop_No_Stock_Reg with result
					// code 1 and closes this screen.
					builder.setMessage(message)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent entryScreen = new Intent(getBaseContext(), Shop_No_Stock_Reg.class);
									entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(entryScreen);
									setResult(1);
									finish();
								}
							}).create().show();
				}
				
			}
			else 
			{
				// A null response means the call produced nothing; OK returns to
				// Navigation_Activity.
				builder.setMessage("Network Error. Please try later.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
				mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mainActivity);
				setResult(1);
				finish();
				}
				}).create().show();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any exception thrown while parsing reaches this dialog, whatever its cause, and OK
			// returns to Navigation_Activity.
			builder.setMessage("Request timed out.Please try again.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
					mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(mainActivity);
					setResult(1);
					finish();
				}
			}).create().show();
			
		}
			try 
		{
			// The adapter is attached after every outcome above; on the failure branches the lists
			// are still empty, so the list shows no rows.
			myadapter_stock = new Myadapter_stock(StockRegister.this);
	    	listView_stock.setAdapter(myadapter_stock);
	    	myadapter_stock.notifyDataSetChanged();
		}
		catch(NullPointerException ex)
		{
			Toast.makeText(getApplicationContext(),"No records found...", Toast.LENGTH_LONG).show();
		}
		}
	}
	/**
	 * Draws one row per commodity straight from the activity's parallel lists, so it shows
	 * whatever they hold at draw time.
	 */
	public class Myadapter_stock extends BaseAdapter
	{
		private Context context;
		LayoutInflater inflater;

		public Myadapter_stock(Context ctx)
		{
			this.context = ctx;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// list_com stands in for all seven lists, which onPostExecute always fills to the same
			// length.
			return list_com.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than row data; nothing here reads items through
			// getItem.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A new row view is inflated only when none is recycled; its seven TextViews are
			// looked up once and cached in the tag for reuse.
			if(convertView==null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.stock_reg_rep, null);
				holder.text_sno = (TextView) convertView .findViewById(R.id.text_sno);
				holder.text_com = (TextView) convertView .findViewById(R.id.text_com);
				holder.text_ob = (TextView) convertView .findViewById(R.id.text_ob);
				holder.text_alloted = (TextView) convertView .findViewById(R.id.text_alloted);
				holder.text_received = (TextView) convertView .findViewById(R.id.text_received);
				holder.text_issued = (TextView) convertView .findViewById(R.id.text_issued);
				holder.text_cb = (TextView) convertView .findViewById(R.id.text_cb);


				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Each column comes from the same index of its list, so row 0 shows the first
			// commodity in every column.
			holder.text_sno.setText(list_sno.get(position));
			holder.text_com.setText(list_com.get(position));
			holder.text_ob.setText(list_ob.get(position));
			holder.text_alloted.setText(list_all.get(position));
			holder.text_received.setText(list_rec.get(position));
			holder.text_issued.setText(list_iss.get(position));
			holder.text_cb.setText(list_cb.get(position));

			return convertView;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}
		public class ViewHolder
		{
			TextView text_sno;
			TextView text_com;
			TextView text_ob;
			TextView text_alloted;
			TextView text_received;
			TextView text_issued;
			TextView text_cb;
		}
	}


	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps it from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

	}
	
	
}
