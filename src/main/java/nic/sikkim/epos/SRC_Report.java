/*
 * Shows one ration card's report on three lists: its members, its commodity entitlement, and its
 * past transactions, looked up by the card number saved in the default shared preferences.
 * onCreate starts MemberDetails before inflating the layout; the member call runs in the
 * background, and onPostExecute then makes the entitlement and transaction calls and parses all
 * three SOAP replies in turn. Each step fills its own set of parallel ArrayList fields and then
 * attaches a BaseAdapter that reads those lists by row position. Failures open a dialog whose OK
 * button returns to RCEntry with result 1 and finishes this activity.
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
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class SRC_Report extends AppCompatActivity {
    /**
     * Supplies RCnumber when the screen opens and receives the "checkstring" value when the user
     * goes back.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private AndroidUtil util;
    protected ProgressDialog progressDialog;
    private AlertDialog.Builder builder;
    /**
     * Written by doInBackground and also returned from it, so onPostExecute receives the same
     * object as its argument.
     */
    private SoapObject response;
    private String RCnumber;
    private String dist_name, mandal_name,shop_no, membername,dob,uid,gender,scheme_name,year_card;
    private int month_card,year;
    /**
     * cardname stays "NA" unless the entitlement reply has a cardHolderName property.
     */
    private String card_type, cardname = "NA";
    private TextView text_rc_number,text_dist,text_mand,text_mon,text_year,text_scheme,text_shop_no;
    /**
     * Age in whole years of the member being parsed, recomputed on each pass of the member loop.
     */
    int newage = 0;
    private Double wheat,rice,sugar,wheat_atta,dal,bajra,mustard_oil;
    private String member,availed_fps,avail_Date;
    private String lpg_status;
    private int month;
    ListView listView_card,listview_trans,list_entitle_details;
    ScrollView scroll_1, scroll_2;
    /**
     * These are three groups of parallel lists, one group per adapter: members, entitlement,
     * transactions. Each adapter takes its row count from one list and reads every other list in
     * its group at the same index. Lists in a group must therefore always be filled together, or
     * getView can index past the end of a shorter list.
     */
    ArrayList<String> list_mem_card, list_age, list_gender,list_mem,list_sno_mem,
            list_adhar,list_wheat,list_rice,list_sugar,list_Atta,list_dal,list_bajra,list_must_oil,list_sno_trans,list_Avail_fps,list_month,list_year,
            list_avail_date,list_comm,list_unit,list_price,list_alloted,list_received,list_balence,list_sno_ent;
    /**
     * Each adapter is rebuilt after its step in onPostExecute, once its lists have been refilled.
     */
    Myadapter_mem myadapter_mem;
    Myadapter_entitle myadapter_entitle;
    Myadapter_trans myadapter_trans;

    /**
     * Tapping a member row shows its 1-based row number: position 0 shows "1". The SuppressLint
     * annotation covers the literal 300 passed as the toast duration. The transaction and
     * entitlement listeners below do exactly the same for their lists.
     */
    private AdapterView.OnItemClickListener listener_mem = new AdapterView.OnItemClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            int c = position + 1;
            Toast.makeText(getApplicationContext(),"" + c, 300).show();
        }
    };
    private AdapterView.OnItemClickListener listener_trans = new AdapterView.OnItemClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            int c = position + 1;
            Toast.makeText(getApplicationContext(),"" + c, 300).show();
        }
    };
    private AdapterView.OnItemClickListener listener_entitle = new AdapterView.OnItemClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            int c = position + 1;
            Toast.makeText(getApplicationContext(),"" + c, 300).show();
        }
    };
    ActionBar actionBar;
    /**
     * Holds one commodity record while the entitlement loop reads it. Only some of these values
     * are copied into the list fields.
     */
    private String commname,unit,availedqty,bal_qty,cbqty,commcode,totalqty;
    double rate;
    TextView text_head;
    double totalval,priceval,reqval,availedval,balval,cbval;
    /**
     * Set in onCreate to a pattern with two fixed decimals, so 3.5 formats as "3.50".
     */
    NumberFormat format;
    TableRow table_second_row;

    /**
     * MemberDetails is executed before setContentView, yet this works. AsyncTask runs onPreExecute
     * at once on this thread, and that only needs the activity for its dialog. onPostExecute is
     * posted to the main thread and cannot run until onCreate has returned, so by then every
     * findViewById below has filled its field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colouring the status bar needs API 21, which is why it is guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0f9efc"));
        }

        util = new AndroidUtil(this);
        format = new DecimalFormat("#0.00");

        builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        // The offline dialog does not stop onCreate. The request below is still started, and the
        // activity only closes when OK is pressed.
        if (!util.isOnline())
        {
            builder.setIcon(R.drawable.stop_sign);

            builder.setTitle("Internet Connection");
            builder.setMessage("Please Check Your Internet Connection")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        // Comes back null if no card number was ever stored. In that case null is passed to the
        // web service and shown in the header.
        RCnumber = prefs.getString("RCnumber", null);

        // Starts the whole load: members, then entitlement, then transactions. All three end up in
        // MemberDetails.onPostExecute.
        new MemberDetails().execute();

        setContentView(R.layout.src_report_layout);

        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar on the line before.
        getSupportActionBar().setTitle("Card Transaction Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        listView_card = (ListView) findViewById(R.id.list_card_details);
        listView_card.setOnItemClickListener(listener_mem);

        listview_trans = (ListView) findViewById(R.id.list_trans_details);
        listview_trans.setOnItemClickListener(listener_trans);

        list_entitle_details = (ListView) findViewById(R.id.list_entitle_details);
        list_entitle_details.setOnItemClickListener(listener_entitle);

        text_rc_number = (TextView)findViewById(R.id.text_rc_number);
        // The card number is shown straight away. The other header fields stay empty until the
        // member reply arrives.
        text_rc_number.setText(RCnumber);

        text_dist = (TextView)findViewById(R.id.text_dist);
        text_mand = (TextView)findViewById(R.id.text_mand);
        text_mon = (TextView)findViewById(R.id.text_mon);
        text_year = (TextView)findViewById(R.id.text_year);
        text_scheme = (TextView)findViewById(R.id.text_scheme);
        text_shop_no = (TextView)findViewById(R.id.text_shop_no);
    }


    /**
     * The Up arrow takes the same route as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Going back always opens RCEntry instead of returning through the back stack. commit writes
     * "checkstring" synchronously, so the value is already stored before RCEntry starts.
     */
    @Override
    public void onBackPressed()
    {
        Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
        editor.putString("checkstring", "rationcarddetails").commit();
        entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(entryScreen);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Home opens Navigation_Activity with request code 0. This activity stays underneath it.
        if (id == R.id.action_home)
        {
            Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
            startActivityForResult(intent, 0);
            return true;
        }

        // Quit only opens the confirmation dialog. The call still falls through to the superclass
        // for its return value.
        if (id == R.id.action_quit)
        {
            displayQuitDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the framework AlertDialog, not the support one held in the builder field, so this
     * dialog never touches that shared builder.
     */
    private void displayQuitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.drawable.stop_sign);

        builder.setMessage("Are you sure to quit from this APP?").setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Yes sends the user to the device home screen. This activity is not
                        // finished here.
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

    /**
     * Dismissing the progress dialog on destroy keeps its window from outliving the activity when
     * the screen closes during a load.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs only the member call in the background. onPostExecute then parses members, fetches and
     * parses the entitlement, and fetches and parses transactions, in that order. Each of these
     * three steps has its own try, so a failure in one still lets the later steps run, and several
     * error dialogs can appear one after another.
     */
    public class MemberDetails extends AsyncTask<String, SoapObject, SoapObject>
    {
        @Override
        protected void onPreExecute()
        {
            // A new builder here keeps the error dialogs of this load from using the one built for
            // the offline warning in onCreate.
            builder = new AlertDialog.Builder(SRC_Report.this);
            // This dialog is dismissed when a step ends in "success", and again by onDestroy.
            progressDialog = new ProgressDialog(SRC_Report.this);
            progressDialog.setMessage("Processing Data...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }

        /**
         * Any exception from the web service becomes a null result, which onPostExecute handles as
         * a network error.
         */
        @Override
        protected SoapObject doInBackground(String... params)
        {
            try
            {
                response = WebService.getMemberDetails(RCnumber);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        /**
         * Runs on the main thread. All three list groups are created anew here, so a repeated load
         * starts from empty lists.
         */
        @Override
        protected void onPostExecute(SoapObject soapresponse_mem)
        {
            super.onPostExecute(soapresponse_mem);

            list_sno_mem = new ArrayList<>();
            list_mem_card = new ArrayList<>();
            list_gender = new ArrayList<>();
            list_age = new ArrayList<>();
            list_adhar = new ArrayList<>();

            String message_mem = "";

            try
            {
                // A null reply skips parsing and shows "Network Error. Please try later."
                if(soapresponse_mem != null)
                {
                    SoapObject livereponse = null;

                    // Only the last child survives this loop, so livereponse is the last top-level
                    // child of the reply, or null if the reply has none.
                    for (int a = 0; a < soapresponse_mem.getPropertyCount(); a++)
                    {
                        livereponse = (SoapObject) soapresponse_mem.getProperty(a);
                    }

                    if (livereponse != null)
                    {
                        message_mem = livereponse.getProperty("respMessage").toString();
                        System.out.println("success*****"+message_mem);
                    }

                    // If the reply had no children, livereponse is null here. The resulting
                    // NullPointerException goes to the catch below and shows its network error
                    // dialog.
                    System.out.println("livereponseCount**@@@***"+livereponse.getPropertyCount());

                    // Any respMessage other than "success", compared without case, is treated as
                    // an inactive card number.
                    if(message_mem.equalsIgnoreCase("success")) {
                        // The last two children of livereponse are not member records, so they are
                        // left out. For example, a count of 6 reads members at indexes 0 to 3 and
                        // numbers them "1" to "4".
                        for(int a=0;a<livereponse.getPropertyCount()-2;a++)
                        {
                            System.out.println("livereponse*****" + livereponse.getProperty(a).toString());
                            SoapObject memberDetails = (SoapObject) livereponse.getProperty(a);
                            System.out.println("livereponsegetProperty(a)" +livereponse.getProperty(a));

                            // getProperty throws if a name is absent from a record. That exception
                            // ends the loop and shows the error dialog from the catch.
                            dob = memberDetails.getProperty("dateofBirth").toString();
                            gender = memberDetails.getProperty("gender").toString();
                            membername = memberDetails.getProperty("memberName").toString();
                            uid = memberDetails.getProperty("uid").toString();
                            dist_name = memberDetails.getProperty("dist_name_en").toString();
                            mandal_name = memberDetails.getProperty("off_name_en").toString();
                            scheme_name = memberDetails.getProperty("scheme_name").toString();
                            year_card = memberDetails.getProperty("year").toString();
                            shop_no = memberDetails.getProperty("fps_id").toString();
                            // A month that is not an integer throws NumberFormatException here,
                            // which goes to the same catch.
                            month_card = Integer.parseInt(memberDetails.getProperty("month").toString());
                            String mon = util.getMonthName_english(month_card);

                            // The header fields are overwritten on each pass, so they end up
                            // showing the last member record's district, office, scheme, month,
                            // year and shop.
                            text_dist.setText(dist_name);
                            text_mand.setText(mandal_name);
                            text_scheme.setText(scheme_name);
                            text_mon.setText(mon);
                            text_year.setText(year_card);
                            text_shop_no.setText(shop_no);

                            // The birth date must be in yyyy-MM-dd form. Other text throws
                            // ParseException, and the members added so far stay in the lists.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date birthDate = sdf.parse(dob);
                            newage = util.claculateAgefromDob(birthDate);
                            System.out.println("==Age--" + newage);
                            System.out.println("dob===" + newage);
                            System.out.println("dob===" + gender);
                            System.out.println("dob===" + membername);
                            System.out.println("dob===" + uid);

                            // All five member lists get one entry per record, which keeps them the
                            // same length for Myadapter_mem.
                            list_mem_card.add(membername);
                            list_gender.add(gender);
                            list_age.add(String.valueOf(newage));
                            list_adhar.add(uid);
                            list_sno_mem.add(String.valueOf(a + 1));

                            System.out.println("listname====" + list_mem_card);
                        }
                        // Reached only on the success path, where the member lists are complete.
                        progressDialog.dismiss();
                    }
                    else
                    {
                        // OK returns to RCEntry with result 1 and finishes this activity. The
                        // entitlement and transaction steps below still run while this dialog is
                        // open.
                        builder.setMessage("Inactive Number")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
                                        entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(entryScreen);
                                        setResult(1);
                                        finish();
                                    }
                                }).create().show();
                    }
                }
                else
                {
                    // A null member reply ends here. Its lists stay empty, so the member list
                    // shows no rows.
                    builder.setMessage("Network Error. Please try later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
                                    entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(entryScreen);
                                    setResult(1);
                                    finish();
                                }
                            }).create().show();
                }
            }
            catch (Exception e)
            {
                // Any exception in the member parsing lands here, including a missing property, a
                // bad number or date, or a failed cast of a child to SoapObject.
                e.printStackTrace();

                builder.setMessage("Network Error.Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
                                entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(entryScreen);
                                setResult(1);
                                finish();
                            }
                        }).create().show();
            }

            // Any NullPointerException raised while attaching the adapter becomes the "No records
            // found" toast.
            try
            {
                myadapter_mem = new Myadapter_mem(SRC_Report.this);
                listView_card.setAdapter(myadapter_mem);
                myadapter_mem.notifyDataSetChanged();

            }
            catch (NullPointerException e)
            {
                Toast.makeText(getApplicationContext(),"No records found...", Toast.LENGTH_LONG).show();
            }

            // This call and the transaction call below are made inside onPostExecute, one after
            // the other, after the member step.
            SoapObject soap_entitle = WebService.getEntitlement(RCnumber);
            int commcount = 0;
            String message_entitle = "";
            list_comm = new ArrayList<>();
            list_unit = new ArrayList<>();
            list_price = new ArrayList<>();
            list_alloted = new ArrayList<>();
            list_received= new ArrayList<>();
            list_balence = new ArrayList<>();
            list_sno_ent = new ArrayList<>();

            SoapObject soapObj = null, details = null, carddetails = null, commdetails = null;

            int familycount = 0;

            // A new builder keeps the entitlement and transaction dialogs from carrying over the
            // message or button of a member error dialog. The transaction step reuses this
            // builder.
            builder = new AlertDialog.Builder(SRC_Report.this);

            // A null entitlement reply skips this block without a dialog, leaving the entitlement
            // lists empty.
            if (soap_entitle != null)
            {
                try
                {
                    // As in the member step, only the last top-level child is kept.
                    for (int i = 0; i < soap_entitle.getPropertyCount(); i++)
                    {
                        soapObj = (SoapObject) soap_entitle.getProperty(i);
                    }

                    // If the reply had no children, message_entitle stays "" and nothing is
                    // parsed.
                    if (soapObj != null)
                    {
                        message_entitle = soapObj.getProperty("respMessage").toString();
                    }

                    System.out.println("--   respMessage-----" + message_entitle);

                    if (message_entitle.equalsIgnoreCase("success")) {

                        System.out.println("--  soapObj count-----" + soapObj.getPropertyCount());

                        // The last two properties of soapObj are its status, so details ends as
                        // the last record before them.
                        for(int i = 0 ; i < soapObj.getPropertyCount() - 2; i++)
                        {
                            details = (SoapObject) soapObj.getProperty(i);
                        }

                        // Each pass makes the same named lookup, so carddetails ends up as the
                        // "carddetails" child of details. If details has no children, carddetails
                        // stays null and the next loop throws into the catch.
                        for (int j = 0; j < details.getPropertyCount(); j++)
                        {
                            carddetails = (SoapObject) details.getProperty("carddetails");
                        }
                        // The checks do not depend on j, so each pass reads the same three values.
                        // familycount stays 0 when familyMemCount is absent.
                        for (int j = 0; j < carddetails.getPropertyCount(); j++)
                        {
                            if (carddetails.hasProperty("familyMemCount")) {
                                familycount = Integer.parseInt(carddetails.getProperty("familyMemCount").toString());
                            }
                            if (carddetails.hasProperty("cardHolderName")) {
                                cardname = carddetails.getProperty("cardHolderName").toString();
                            }
                            if (carddetails.hasProperty("schemeId")) {
                                card_type = carddetails.getProperty("schemeId").toString();
                            }
                        }

                        // Commodity records are read from child 1 up to familycount children
                        // before the end. For example, 8 children and a familyMemCount of 3 read
                        // children 1 to 4.
                        for (int k = 1; k < details.getPropertyCount()-familycount; k++)
                        {
                            commdetails = (SoapObject) details.getProperty(k);
                            commcount = commdetails.getPropertyCount();

                            System.out.println("--222   commcount-----" + details.getProperty(k).toString());

                            // commcount equals this record's own property count, so the bound
                            // works out to 1 and the body runs exactly once per record. For
                            // example, 9 properties give 9 - 8 = 1.
                            for (int j = 0; j < commdetails.getPropertyCount()-(commcount-1); j++)
                            {
                                // Records that contain a "bfd_1" property are not added as
                                // commodity rows.
                                if (!commdetails.hasProperty("bfd_1")) {

                                    commname = commdetails.getProperty("commName").toString();
                                    unit = commdetails.getProperty("measureUnit").toString();
                                    availedqty = commdetails.getProperty("availedQty").toString();
                                    bal_qty = commdetails.getProperty("balQty").toString();
                                    cbqty = commdetails.getProperty("closingBal").toString();
                                    // A price that is not numeric throws NumberFormatException and
                                    // ends entitlement parsing through the catch below.
                                    rate = Double.parseDouble(commdetails.getProperty("price").toString());
                                    commcode = commdetails.getProperty("commcode").toString();
                                    totalqty = commdetails.getProperty("totQty").toString();

                                    // The serial number is k, not the row count, so a skipped
                                    // "bfd_1" record leaves a gap: rows can be numbered 1, 2, 4.
                                    list_sno_ent.add(String.valueOf(k));
                                    list_comm.add(commname);
                                    list_unit.add(unit);
                                    list_price.add(String.valueOf(rate));
                                    list_alloted.add(String.valueOf(totalqty));
                                    list_received.add(String.valueOf(availedqty));
                                    list_balence.add(String.valueOf(bal_qty));
                                }
                            }
                        }
                        // Dismissed only when entitlement parsing completes with "success".
                        progressDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    // OK returns to RCEntry with result 1 and finishes this activity. The
                    // transaction step still runs after this dialog is shown.
                    builder.setMessage("Request timed out.Please try later")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
                                    entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(entryScreen);
                                    setResult(1);
                                    finish();
                                }
                            }).create().show();
                }
            }
            // The adapter is attached even after an error. It then shows whatever rows were added
            // before the failure.
            try
            {
                myadapter_entitle = new Myadapter_entitle(SRC_Report.this);
                list_entitle_details.setAdapter(myadapter_entitle);
                myadapter_entitle.notifyDataSetChanged();
            }
            catch (NullPointerException e)
            {
                Toast.makeText(getApplicationContext(),"No records found...", Toast.LENGTH_LONG).show();
            }

            // The transaction lists are created again just before parsing, so they start empty.
            SoapObject soap_trans = WebService.getTransactionDetails(RCnumber);
            String message_trans = "";
            list_sno_trans = new ArrayList<>();
            list_mem = new ArrayList<>();
            list_Avail_fps = new ArrayList<>();
            list_month = new ArrayList<>();
            list_year = new ArrayList<>();
            list_avail_date = new ArrayList<>();
            list_wheat = new ArrayList<>();
            list_rice = new ArrayList<>();
            list_sugar = new ArrayList<>();
            list_Atta = new ArrayList<>();
            list_dal = new ArrayList<>();
            list_bajra = new ArrayList<>();
            list_must_oil = new ArrayList<>();

            try
            {
                // A null transaction reply goes to the network error dialog below.
                if(soap_trans != null)
                {
                    SoapObject livereponse = null;
                    System.out.println("PropertyCount Before live response is "+soap_trans.getPropertyCount());

                    // Again only the last top-level child is kept as livereponse.
                    for (int a = 0; a < soap_trans.getPropertyCount(); a++)
                    {
                        livereponse = (SoapObject) soap_trans.getProperty(a);
                    }

                    if (livereponse != null)
                    {
                        message_trans = livereponse.getProperty("respMessage").toString();
                        System.out.println("success*****"+message_trans);
                        System.out.println("success***** Live response is not null"+message_trans);
                    }

                    // A reply with no children leaves livereponse null, so this line throws into
                    // the catch below.
                    System.out.println("livereponse Count is **@@@***"+livereponse.getPropertyCount());

                    // The count is taken once and fixes how many children the loop below reads.
                    int count = livereponse.getPropertyCount();

                    if(message_trans.equalsIgnoreCase("success")) {
                        // The first two children are not transactions, so rows start at index 2.
                        // For example, count = 5 gives rows at 2, 3 and 4.
                        for(int a=2;a<count;a++)
                        {
                            System.out.println("livereponse in loop" + a);
                            System.out.println("livereponse*****" + livereponse.getProperty(a).toString());
                            SoapObject transactionDetails = (SoapObject) livereponse.getProperty(a);

                            // Each row needs all of these properties. A missing one ends the loop,
                            // keeping the rows added so far.
                            member = transactionDetails.getProperty("memberName").toString();
                            Log.i("memname===",""+member);

                            availed_fps = transactionDetails.getProperty("fps").toString();
                            // Month and year must be integers, and the seven quantities must be
                            // decimals; otherwise parsing throws and ends the loop.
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

                            String mon_name = util.getMonthName_english(month);
                            // Parsing only checks that the date is in yyyy-MM-dd form; the
                            // formatted result is not kept. The text shown comes from
                            // AndroidUtil.ChDateDDMMYYYY on the next statement.
                            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateObj = curFormater.parse(avail_Date);
                            curFormater.format(dateObj);

                            String new_date = AndroidUtil.ChDateDDMMYYYY(avail_Date);

                            Log.i("month===",""+mon_name);
                            Log.i("wheat===",""+String.valueOf(wheat));
                            Log.i("bajra===",""+ String.valueOf(bajra));
                            Log.i("date===",""+ avail_Date);

                            // Serial numbers count from 1 because rows start at index 2: a = 2
                            // gives "1".
                            list_sno_trans.add(String.valueOf(a-1));
                            list_mem.add(member);
                            list_Avail_fps.add(availed_fps);
                            list_month.add(mon_name);
                            list_year.add(Integer.toString(year));
                            list_avail_date.add(new_date);
                            list_wheat.add(String.valueOf(wheat));
                            list_rice.add(String.valueOf(rice));
                            list_sugar.add(String.valueOf(sugar));
                            list_Atta.add(String.valueOf(wheat_atta));
                            list_dal.add(String.valueOf(dal));
                            list_bajra.add(String.valueOf(bajra));
                            list_must_oil.add(String.valueOf(mustard_oil));

                            System.out.println("list_transaction==" + list_mem);
                        }
                        // Reached only after every transaction row parsed without error.
                        progressDialog.dismiss();
                    }
                }
                else
                {
                    // A null transaction reply ends here, leaving the transaction lists empty.
                    builder.setMessage("Network Error. Please try later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
                                    entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(entryScreen);
                                    setResult(1);
                                    finish();
                                }
                            }).create().show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

                // Catches any parse or cast failure in the transaction step, and the
                // NullPointerException from a reply without children.
                builder.setMessage("Network Error.Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent entryScreen = new Intent(getBaseContext(), RCEntry.class);
                                entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(entryScreen);
                                setResult(1);
                                finish();
                            }
                        }).create().show();
            }
            // Attached even after an error, so any transaction rows parsed before the failure are
            // still shown.
            try
            {
                myadapter_trans = new Myadapter_trans(SRC_Report.this);
                listview_trans.setAdapter(myadapter_trans);
                myadapter_trans.notifyDataSetChanged();
            }
            catch (NullPointerException e)
            {
                Toast.makeText(getApplicationContext(),"No records found...", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Member rows. Each position reads the same index from the five member lists, which
     * onPostExecute fills together.
     */
    public class Myadapter_mem extends BaseAdapter {
        LayoutInflater inflater;
        private Context context;

        public Myadapter_mem(Context c) {
            context = c;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes from the member-name list alone, so the other four member lists
            // must be at least this long.
            return list_mem_card.size();
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position, not the member's data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its looked-up TextViews in a ViewHolder set as its tag, so
         * findViewById runs only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.final_card_details, null);
                holder.text_sno_mem = (TextView) convertView.findViewById(R.id.text_sno);
                holder.text_mem_card = (TextView) convertView.findViewById(R.id.text_mem);
                holder.text_gender = (TextView) convertView.findViewById(R.id.text_gender);
                holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
                holder.text_adhar = (TextView) convertView.findViewById(R.id.text_aadhar);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each field is set on every call, because a recycled view still shows the values of
            // its previous row.
            holder.text_sno_mem.setText(list_sno_mem.get(position));
            holder.text_mem_card.setText(list_mem_card.get(position));
            holder.text_gender.setText(list_gender.get(position));
            holder.text_age.setText(list_age.get(position));
            holder.text_adhar.setText(list_adhar.get(position));

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public class ViewHolder
        {
            TextView text_sno_mem;
            TextView text_mem_card;
            TextView text_gender;
            TextView text_age;
            TextView text_adhar;
        }
    }

    /**
     * Transaction rows, indexed the same way across the thirteen transaction lists.
     */
    public class Myadapter_trans extends BaseAdapter {
        LayoutInflater inflater;
        private Context context;

        public Myadapter_trans(Context c) {
            context = c;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count comes from the member-name list of the transaction group, which grows
            // together with the other twelve lists.
            return list_mem.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, once per new row. Recycled rows reuse the holder
                // stored in their tag.
                convertView = inflater.inflate(R.layout.transaction_details_report, null);
                holder.text_sno_trans = (TextView) convertView.findViewById(R.id.text_sno);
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
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Quantities appear as Double.toString text, so 5 kg shows as "5.0".
            holder.text_sno_trans.setText(list_sno_trans.get(position));
            holder.text_mem.setText(list_mem.get(position));
            holder.text_fps.setText(list_Avail_fps.get(position));
            holder.text_month.setText(list_month.get(position));
            holder.text_year.setText(list_year.get(position));
            holder.text_date.setText(list_avail_date.get(position));
            holder.text_wheat.setText(list_wheat.get(position));
            holder.text_rice.setText(list_rice.get(position));
            holder.text_sugar.setText(list_sugar.get(position));
            holder.text_atta.setText(list_Atta.get(position));
            holder.text_dal.setText(list_dal.get(position));
            holder.text_bajra.setText(list_bajra.get(position));
            holder.text_must_oil.setText(list_must_oil.get(position));


            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public class ViewHolder
        {
            TextView text_sno_trans;
            TextView text_mem,text_fps,text_month,text_date,text_year,text_wheat,text_rice,text_sugar,text_atta,text_dal,text_bajra,text_must_oil;
        }
    }

    /**
     * Entitlement rows, indexed across the seven entitlement lists.
     */
    public class Myadapter_entitle extends BaseAdapter {
        LayoutInflater inflater;
        private Context context;

        public Myadapter_entitle(Context c) {
            context = c;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows the commodity-name list, which grows together with the other
            // six entitlement lists.
            return list_comm.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // As in the other adapters, views are looked up only when a row is first inflated.
                convertView = inflater.inflate(R.layout.entitlement_report, null);
                holder.text_sno = (TextView) convertView.findViewById(R.id.text_sno);
                holder.text_comm = (TextView) convertView.findViewById(R.id.text_comm);
                holder.text_unit = (TextView) convertView.findViewById(R.id.text_unit);
                holder.text_price = (TextView) convertView.findViewById(R.id.text_price);
                holder.text_alloted = (TextView) convertView.findViewById(R.id.text_alloted);
                holder.text_received = (TextView) convertView.findViewById(R.id.text_received);
                holder.text_balence = (TextView) convertView.findViewById(R.id.text_balence);

                convertView.setTag(holder);
            } else {
            holder = (ViewHolder) convertView.getTag();
            }
            // The serial text is the record index k from the entitlement loop, not position + 1.
            holder.text_sno.setText(list_sno_ent.get(position));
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

        public class ViewHolder
        {
            TextView text_sno;
            TextView text_comm;
            TextView text_unit;
            TextView text_price;
            TextView text_alloted;
            TextView text_received;
            TextView text_balence;
        }
    }



}
