/*
 * Shows the ration-card entitlement for the card number stored in default shared preferences under
 * "RCnumber". onCreate reads that number and starts SoapEntitlement, which calls
 * WebService.getEntitlement off the main thread. Back on the main thread, it fills seven parallel
 * string lists and the header text views from the SOAP reply, and Myadapter_entitle draws one row
 * per index of those lists. A bad card number, a non-success reply or any parsing exception shows
 * a dialog whose OK button returns to RC_Entry_Entitlement, as do the back key and the toolbar's
 * up button.
 */
package nic.sikkim.epos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.text.format.DateFormat;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class Sample_Card_Entitlement extends AppCompatActivity{
/**
 * Written by SoapEntitlement.doInBackground, then handed to onPostExecute as its result.
 */
SoapObject response = null;

AndroidUtil util;
private String RCnumber = "";

private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
AlertDialog.Builder builder;
/**
 * Per-commodity values overwritten for each parsed entry, so after parsing they hold the last kept
 * entry's data.
 */
private String  commname,commcode,unit,totalqty,availedqty,bal_qty,cbqty,card_type;
private int month;
private String dist_name,mandal_name,scheme_name,shop_no,year,lpg_status;
/**
 * Stays "NA" unless the card details in a reply carry cardHolderName.
 */
private String cardname="NA";
double rate,totalval,priceval,reqval,availedval,balval,cbval;
NumberFormat format;
ListView list_entitle_details;
/**
 * These seven lists are parallel: index n of each belongs to row n, because onPostExecute adds to
 * all seven together and the adapter reads them by the same position.
 */
ArrayList<String>list_comm;
ArrayList<String>list_unit;
ArrayList<String>list_price;
ArrayList<String>list_alloted;
ArrayList<String>list_received;
ArrayList<String>list_balence;
ArrayList<String>list_sno;
private TextView text_rc_number;
private TextView text_dist_ent,text_mandal_ent,text_scheme_ent,text_shop_no_ent,text_month_ent,text_year_ent;
TableLayout table;
TableRow tbrow;
Myadapter_entitle myadapter_entitle;
private Toolbar mTopToolbar;
    ActionBar actionBar;
ProgressDialog progressDialog;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	util =new AndroidUtil(this);
	builder=new AlertDialog.Builder(this);

	// The dialog does not stop onCreate: the layout is still set and the request still starts;
	// only pressing OK finishes the activity.
	if(!util.isOnline()){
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
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		Window window =getWindow();
		window .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window .setStatusBarColor(Color.parseColor("#0f9efc"));
	}

    prefs = PreferenceManager.getDefaultSharedPreferences(Sample_Card_Entitlement.this);
   editor = prefs.edit();

    // Null when nothing was stored, in which case doInBackground skips the web call.
    RCnumber = prefs.getString("RCnumber", null);

    String month_name =( String) DateFormat.format("MMMM", new Date());

    int year =Calendar. getInstance().get(Calendar.YEAR);
	System.out.println("----rcno-----"+RCnumber);
	// Starting the task before setContentView still works, because onPostExecute is posted to the
	// main thread and cannot run until onCreate has returned and the views exist.
	new SoapEntitlement().execute();
	setContentView(R.layout.list_entitement);
     android.support.v7.widget.Toolbar mTopToolbar =  (android.support.v7.widget.Toolbar)findViewById(R.id.toolbar);
	setSupportActionBar(mTopToolbar);
	getSupportActionBar().setTitle("Entitlement Details");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
	text_rc_number=(TextView)findViewById(R.id.text_rc_number);
	text_rc_number.setText(RCnumber);

	ScrollTextView scrolltext=(ScrollTextView)findViewById(R.id. scrolltext);
	scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
	scrolltext.startScroll();
	list_entitle_details=(ListView)findViewById(R.id.list_entitle_details);
	list_entitle_details.setOnItemClickListener(listener);
}
@Override
public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater MI = getMenuInflater();
	MI.inflate(R.menu.action_list, menu);
	return super.onCreateOptionsMenu(menu);
}
private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
	@SuppressLint("WrongConstant")
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions are zero-based, so the first row shows 1.
		int c= position+1;
		Toast.makeText(getApplicationContext(),""+c, 300).show();
	}
};
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
	switch (item.getItemId()) {
		case R.id.action_home:

			// Opens MainActivity on top without finishing this screen.
			Intent intent=new Intent(getApplicationContext(),MainActivity.class);
			startActivityForResult(intent, 0);
			result = true;
			break;
		case R.id.action_quit:
			displayQuitDialog();
		default:
			result = super.onOptionsItemSelected(item);
			break;

	}
	return result;
}
	private void displayQuitDialog() {
		android.app.AlertDialog.Builder  builder = new android.app.AlertDialog.Builder (this);
		builder.setTitle("Confirmation");
		builder.setIcon(R.drawable.stop_sign);
		builder.setMessage("Are you sure to quit from this APP?")
		.setCancelable(false)
.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int id) {
		// Sends the user to the launcher's home screen; this activity is not finished and stays in
		// its task.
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
android.app.AlertDialog alert = builder.create();
alert.show();

	}
	/**
	 * Fetches the entitlement in the background behind a non-cancelable progress dialog, then
	 * parses the reply and binds the list on the main thread.
	 */
	public  class SoapEntitlement extends AsyncTask<String,SoapObject,SoapObject>	{
		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		protected void onPreExecute(){
			
			super.onPreExecute();
			progressDialog = new ProgressDialog(Sample_Card_Entitlement.this);
			progressDialog.setMessage("Processing Data..."); 
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Please Wait");
			progressDialog.show();
		
		}
		@Override
		protected SoapObject doInBackground(String... params) {
			
			try{
				
				// Only a 12-character number is sent. Any other value, and any exception from the
				// call, yields null, which onPostExecute reports as "Invalid Ration Card" rather
				// than as a timeout.
				if(RCnumber != null && RCnumber.length() == 12){
					response = WebService.getEntitlement(RCnumber);
					
				}else{
					response = null;
				}
				
			}catch(Exception e){
				
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// Rebuilt on every result, so the adapter never shows rows from an earlier reply.
			list_comm=new ArrayList<String>();
			list_unit=new ArrayList<String>();
			list_price=new ArrayList<String>();
			list_alloted=new ArrayList<String>();
			list_received=new ArrayList<String>();
			list_balence=new ArrayList<String>();
			list_sno=new ArrayList<String>();
		
			SoapObject  soapObj = null ,detailObj = null,commobj = null,cardobj = null;
			String respMessage = "";
			int familycount=0;
			
			builder = new AlertDialog.Builder(Sample_Card_Entitlement.this);
			try {

				if(result != null){
					// Each pass overwrites soapObj, so it ends as the reply's last property and
					// the earlier ones are ignored.
					for(int a = 0; a < result.getPropertyCount(); a++){


						soapObj = (SoapObject) result.getProperty(a);
					}
					if(soapObj != null){
						respMessage = soapObj.getProperty("respMessage").toString();


					}
					System.out.println("--   respMessage-----"+respMessage);
					// If the reply had no properties, soapObj stays null and respMessage stays "",
					// so the else branch shows a dialog with an empty message.
					if(respMessage.equalsIgnoreCase("success")){
						System.out.println("--  soapObj count-----"+soapObj.getPropertyCount());

						// The last two properties of soapObj are its status, as in the other replies.
						for (int k = 0; k < soapObj.getPropertyCount() - 2; k++) {
							// The loop leaves detailObj as the property at index count-3; for
							// example, 5 properties give k = 0..2 and detailObj = property 2. With
							// two or fewer properties detailObj stays null, the next loop throws,
							// and the timeout dialog appears.
							detailObj = (SoapObject) soapObj.getProperty(k);
						}


						for (int k = 0; k < detailObj.getPropertyCount(); k++) {
							// Every pass fetches the same "carddetails" child; if detailObj has no
							// properties, cardobj stays null and the following loop throws.
							cardobj = (SoapObject) detailObj.getProperty("carddetails");
						}
						// Each pass re-reads the same three properties; familycount keeps 0 when
						// familyMemCount is absent, so every entry after index 0 is then treated
						// as a commodity.
						for (int k = 0; k < cardobj.getPropertyCount(); k++) {
							if(cardobj.hasProperty("familyMemCount"))
							{
								familycount = Integer.parseInt(cardobj.getProperty("familyMemCount").toString());

							}
							if(cardobj.hasProperty("cardHolderName"))
							{
								cardname = (cardobj.getProperty("cardHolderName").toString());

							}
							if(cardobj.hasProperty("schemeId"))
							{
								card_type = (cardobj.getProperty("schemeId").toString());

							}
						}
						int commcount;
						// Commodity entries follow the card details and precede the family member entries
						for(int i=1;i<detailObj.getPropertyCount() - familycount;i++){

							// Example: 8 properties in detailObj with familyMemCount 3 gives i =
							// 1..4, so four candidate commodity entries; index 0 is never read
							// here.
							commobj = (SoapObject)detailObj.getProperty(i);
							commcount=commobj.getPropertyCount();
							System.out.println("--222   commcount-----"+detailObj.getProperty(i).toString());
							// commcount equals commobj.getPropertyCount(), so the bound is always
							// 1 and the body runs exactly once per entry; a 20-property entry
							// gives 20 - 19 = 1.
							for (int k = 0; k < commobj.getPropertyCount() - (commcount - 1); k++) {
								// Entries carrying bfd_1 are skipped, but i still advances, so the
								// serial numbers can have gaps, e.g. 1, 3, 4 when entry 2 is
								// skipped.
								if (!commobj.hasProperty("bfd_1")) {
									tbrow = new TableRow(Sample_Card_Entitlement.this);
									commname = commobj.getProperty("commName").toString();
									unit = commobj.getProperty("measureUnit").toString();



									availedqty = commobj.getProperty("availedQty").toString();
									bal_qty= commobj.getProperty("balQty").toString();

									cbqty = commobj.getProperty("closingBal").toString();

									// A malformed price throws NumberFormatException into the
									// outer catch. Storing rate as a double makes a price of "3"
									// show as "3.0" in the list.
									rate = Double.parseDouble(commobj.getProperty("price").toString());
									commcode = commobj.getProperty("commcode").toString();
									totalqty = commobj.getProperty("totQty").toString();
							    dist_name=commobj.getProperty("dist_name_en").toString();
									scheme_name=commobj.getProperty("scheme_name").toString();
									shop_no=commobj.getProperty("fps_id").toString();
									month=Integer.parseInt(commobj.getProperty("month").toString());
									year=commobj.getProperty("year").toString();
									mandal_name=commobj.getProperty("off_name_en").toString();
									// The header views are set again for every kept entry, so they
									// end up showing the last kept entry's district, office,
									// scheme, shop, month and year.
									text_dist_ent=(TextView)findViewById(R.id.text_dist_ent);
									text_dist_ent.setText(dist_name);
									text_mandal_ent=(TextView)findViewById(R.id.text_mandal_ent);
									text_mandal_ent.setText(mandal_name);
									text_scheme_ent=(TextView)findViewById(R.id.text_scheme_ent);
									text_scheme_ent.setText(scheme_name);
									text_shop_no_ent=(TextView)findViewById(R.id.text_shop_no_ent);
									text_shop_no_ent.setText(shop_no);

									// The numeric month from the reply is passed to
									// util.getMonthName_english, and its result is shown instead
									// of the number.
									String mon_name=util.getMonthName_english(month);
									System.out.println("month==="+mon_name);
									text_month_ent=(TextView)findViewById(R.id.text_month_ent);
									text_month_ent.setText(mon_name);
									text_year_ent=(TextView)findViewById(R.id.text_year_ent);
									text_year_ent.setText(year);

									// The serial number is the entry's index in detailObj, not the
									// row's position in the list.
									list_sno.add(String.valueOf(i));
									list_comm.add(commname);
									list_unit.add(unit);
									list_price.add(String.valueOf(rate));
									list_alloted.add(String.valueOf(totalqty));
									list_received.add(String.valueOf(availedqty));
									list_balence.add(String.valueOf(bal_qty));
									System.out.println("list_sno==="+list_sno);





								}

							}

						}

						// The progress dialog is dismissed only on the success path; on the error
						// paths it stays up until onDestroy removes it.
						progressDialog.dismiss();

					}
					else{
						// Any respMessage other than "success", in any letter case, is shown to
						// the user verbatim.
						builder.setMessage(respMessage)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent entryScreen= new Intent(getBaseContext(),
												RC_Entry_Entitlement.class);
										entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(entryScreen);
										// setResult(1) comes before finish, so an activity that
										// started this one for a result receives code 1.
										setResult(1);
										finish();
									}
								}).create().show();
					}
				}

				else{
					builder.setMessage("Invalid Ration Card")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent entryScreen= new Intent(getBaseContext(),
											RC_Entry_Entitlement.class);
									entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(entryScreen);
									setResult(1);
									finish();
								}
							}).create().show();
				}


			}

			catch(Exception e){
				// Any exception thrown while parsing, such as a failed cast, a missing property, a
				// null object or a bad number, ends up here and is shown as a timeout.
				e.printStackTrace();
				builder.setMessage("Request timed out.Please try later")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent entryScreen= new Intent(getBaseContext(),
										RC_Entry_Entitlement.class);
								entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(entryScreen);
								setResult(1);
								finish();
							}
						}).create().show();

			}
			try {
				// The adapter is set on every outcome; after an error the lists are empty, so the
				// list shows no rows.
				myadapter_entitle=new Myadapter_entitle(Sample_Card_Entitlement.this);
				list_entitle_details.setAdapter(myadapter_entitle);
				myadapter_entitle.notifyDataSetChanged();
			} catch (NullPointerException e) {
				Toast.makeText(getApplicationContext(),"No records found...",Toast.LENGTH_LONG).show();
			}


		}

	}
	public class Myadapter_entitle extends BaseAdapter{

		private Context context;
		LayoutInflater inflater;
		public Myadapter_entitle(Context c){
			context=c;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {

			// list_comm sets the row count; the other six lists always have the same length
			// because rows are added to all of them together.
			return list_comm.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not row data; the row values are read straight from the
			// activity's lists in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Myadapter_entitle.ViewHolder holder;
			// Inflation and findViewById happen only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag and only get new text.
			if(convertView==null){
				holder=new Myadapter_entitle.ViewHolder();
				convertView=inflater.inflate(R.layout.entitlement_report,null);
				holder.text_sno=(TextView)convertView.findViewById(R.id.text_sno);
				holder.text_comm=(TextView)convertView.findViewById(R.id.text_comm);
				holder.text_unit=(TextView)convertView.findViewById(R.id.text_unit);
				holder.text_price=(TextView)convertView.findViewById(R.id.text_price);
				holder.text_alloted=(TextView)convertView.findViewById(R.id.text_alloted);
				holder.text_received=(TextView)convertView.findViewById(R.id.text_received);
				holder.text_balence=(TextView)convertView.findViewById(R.id.text_balence);
				convertView.setTag(holder);
			}else{
				holder=(Myadapter_entitle.ViewHolder) convertView.getTag();
			}
		
			holder.text_sno.setText(list_sno.get(position));
			holder.text_comm.setText(list_comm.get(position));
			holder.text_unit.setText(list_unit.get(position));
			holder.text_price.setText(list_price.get(position));
			holder.text_alloted.setText(list_alloted.get(position));
			holder.text_received.setText(list_received.get(position));
			holder.text_balence.setText(list_balence.get(position));

			return convertView;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		public class ViewHolder{
			TextView text_alloted,text_sno,text_comm,text_unit,text_price,text_received,text_balence;

		}
	}
@Override
public void onBackPressed() {

	Intent entryScreen =new Intent(getBaseContext(),RC_Entry_Entitlement.class);
	// commit writes "checkstring" synchronously, so the value is stored before the entry screen
	// starts.
	editor.putString("checkstring", "allocation").commit();
	entryScreen.addCategory(Intent.CATEGORY_HOME);
	// Without NEW_TASK, CLEAR_TASK has no effect; CLEAR_TOP closes the screens above an
	// RC_Entry_Entitlement already in the task.
	entryScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	startActivity(entryScreen);
	finish();
}@Override
public void onDestroy() {
	super.onDestroy();
	// Catches a dialog still showing from the error paths, or from a destroy while the request is
	// running, so it is not left attached to a destroyed window.
	if(progressDialog!=null && progressDialog.isShowing())
	{
		progressDialog.dismiss();
	}

}


}
