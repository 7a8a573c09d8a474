/*
 * An activity that reads a card number from the default shared preferences and fetches its member
 * records through WebService.getMemberDetails on a background AsyncTask. onCreate starts the task,
 * and onPostExecute later fills the header text views and ten parallel lists from the SOAP reply.
 * A BaseAdapter then shows five of those lists as rows in the list view. Shared fields carry data
 * between the task and the adapter: the response, the parallel lists, the progress dialog and the
 * dialog builder. When a failure or non-success reply ends the task, its dialog routes the user
 * back to the entry or navigation screen. The back button also returns to the entry screen, after
 * storing a flag for it.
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

public class Sample_Card_Details extends AppCompatActivity {
    /**
     * Helper used for the connectivity check, age calculation and month names.
     */
    private AndroidUtil util;
    ActionBar actionBar;
    private Toolbar mTopToolbar;
    private TextView text_rc_number, text_dist_card, text_mandal_card, text_scheme_card, text_month_card, text_year_card, text_shop_no_card;
    private SoapObject response;
    /**
     * Scratch fields overwritten for each member record parsed in onPostExecute; after the loop
     * they hold the last record's values.
     */
    private String RCnumber, dob, gender, membername, uid, maskeduid, scheme_name, dist_name, mandal_name, year, shop_no;
    private int month;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private AlertDialog.Builder builder;
    protected ProgressDialog progressDialog;
    NumberFormat format;
    int newage = 0;
    TableLayout table;
    TableRow tbrow;
    /**
     * Parallel lists filled in the same loop iteration, so index i in each refers to the same
     * member; only five are read by the adapter.
     */
    ArrayList<String> list_sno, list_mem_card, list_gender, list_age, list_adhar, list_dist_name, list_mandal_name, list_scheme_nmae, list_month, list_year;
    Myadapter_mem myadapter_mem;
    ListView listView_card, listview_trans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21 (Lollipop) or later, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0f9efc"));
        }
        util = new AndroidUtil(this);
        format = new DecimalFormat("#0.00");
        builder = new AlertDialog.Builder(this);
        // Applies to the offline dialog only; onPreExecute replaces this builder before the result
        // dialogs are built.
        builder.setCancelable(false);
        // The offline dialog does not stop onCreate: the layout is still set and the request still
        // starts, and pressing OK finishes the activity.
        if (!util.isOnline()) {
            builder.setIcon(R.drawable.stop_sign);
            builder.setTitle("Internet Connection");
            builder.setMessage("Please Check Your Internet Connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).create().show();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // Null if the key was never stored; the value is passed unchanged to the web service and
        // shown in the header.
        RCnumber = prefs.getString("RCnumber", null);
        // onPreExecute runs here, before setContentView, and shows the progress dialog.
        // onPostExecute is posted to the main thread, so it runs only after onCreate returns and
        // the layout's views can be found.
        new MemberDetails().execute();
        setContentView(R.layout.list_card_details);
        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mTopToolbar);
        getSupportActionBar().setTitle("Member Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        text_rc_number = (TextView) findViewById(R.id.text_rc_number);
        text_rc_number.setText(RCnumber);
        ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);
        scrolltext.setText("This APP is Designed, Developed by Example Division, Example City");
        scrolltext.startScroll();
        listView_card = (ListView) findViewById(R.id.list_card_details);
        // Row taps only show the row number; see listener_mem.
        listView_card.setOnItemClickListener(listener_mem);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                // Request code 0; this activity does not override onActivityResult, so any result
                // is ignored here.
                startActivityForResult(intent, 0);
                onOptionsItemSelected = true;
                break;
            case R.id.action_quit:
                displayQuitDialog();
            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }
        return onOptionsItemSelected;
    }

    /**
     * Uses the framework AlertDialog, not the support one held in the builder field.
     */
    private void displayQuitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.drawable.stop_sign);
        builder.setMessage("Are you sure to quit from this APP?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the user to the launcher; this activity is not finished, so it
                        // stays in the back stack.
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

    @Override
    public void onBackPressed() {
        // Back always leads to the entry screen rather than the previous activity, clearing the
        // activities above it.
        Intent entryScreen = new Intent(getBaseContext(), RC_Entry_Card.class);
        // commit writes synchronously, so the "cardview" flag is saved before the entry screen
        // starts and reads preferences.
        editor.putString("checkstring", "cardview").commit();
        entryScreen.addCategory(Intent.CATEGORY_HOME);
        entryScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(entryScreen);
        finish();
    }

    /**
     * Runs the member lookup off the UI thread and turns the reply into list data and dialogs on
     * the UI thread.
     */
    public class MemberDetails extends AsyncTask<String, SoapObject, SoapObject> {

        @Override
        protected void onPreExecute() {
            // A fresh builder, so the result dialogs do not reuse anything set on the offline
            // dialog, including its non-cancelable setting.
            builder = new AlertDialog.Builder(Sample_Card_Details.this);
            progressDialog = new ProgressDialog(Sample_Card_Details.this);
            progressDialog.setMessage("Processing Data...");
            // The progress dialog cannot be dismissed by the user; it is closed in the success
            // branch or by onDestroy.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }

        @Override
        protected SoapObject doInBackground(String... strings) {
            try {
                // Any exception from the call is turned into a null result, which onPostExecute
                // reports as a network error.
                response = WebService.getMemberDetails(RCnumber);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SoapObject soapresponse) {
            super.onPostExecute(soapresponse);
            // The lists are created before parsing, so the adapter always has non-null, possibly
            // empty, lists to count.
            list_sno = new ArrayList<>();
            list_mem_card = new ArrayList<>();
            list_gender = new ArrayList<>();
            list_age = new ArrayList<>();
            list_adhar = new ArrayList<>();
            list_dist_name = new ArrayList<>();
            list_mandal_name = new ArrayList<>();
            list_scheme_nmae = new ArrayList<>();
            list_month = new ArrayList<>();
            list_year = new ArrayList<>();
            String message = "";
            try {
                if (soapresponse != null) {
                    SoapObject livereponse = null;
                    // Each pass overwrites livereponse, so it ends as the last child property;
                    // with three children it holds index 2.
                    for (int i = 0; i < soapresponse.getPropertyCount(); i++) {
                        livereponse = (SoapObject) soapresponse.getProperty(i);
                    }
                    if (livereponse != null) {
                        // respMessage sits on that last child; if the child is null, message stays
                        // "" and falls to the else branch below.
                        message = livereponse.getProperty("respMessage").toString();
                        System.out.println("success*****" + message);
                    }
                    System.out.println("livereponseCount**@@@***" + livereponse.getPropertyCount());
                    if (message.equalsIgnoreCase("success")) {
                        // Leaves out the last two properties of the child and reads each earlier
                        // property as a member record. With 5 properties, i runs 0 to 2, giving
                        // three rows numbered 1, 2, 3.
                        for (int i = 0; i < livereponse.getPropertyCount() - 2; i++) {
                            System.out.println("livereponse*****" + livereponse.getProperty(i).toString());
                            SoapObject memberDetails = (SoapObject) livereponse.getProperty(i);
                            dob = memberDetails.getProperty("dateofBirth").toString();
                            gender = memberDetails.getProperty("gender").toString();
                            membername = memberDetails.getProperty("memberName").toString();
                            uid = memberDetails.getProperty("uid").toString();
                            dist_name = memberDetails.getProperty("dist_name_en").toString();
                            mandal_name = memberDetails.getProperty("off_name_en").toString();
                            scheme_name = memberDetails.getProperty("scheme_name").toString();
                            year = memberDetails.getProperty("year").toString();
                            shop_no = memberDetails.getProperty("fps_id").toString();
                            // A month value that is not an integer throws NumberFormatException,
                            // which the outer catch shows as "Network Error.Please try again."
                            month = Integer.parseInt(memberDetails.getProperty("month").toString());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // dob must be yyyy-MM-dd; a ParseException here also ends in the outer
                            // catch, after any earlier members were already added.
                            Date birthDate = sdf.parse(dob);
                            newage = util.claculateAgefromDob(birthDate);
                            System.out.println("==Age--" + newage);
                            // These header views are set again on every iteration, so district,
                            // office, scheme, month, year and shop show the last member's values.
                            text_dist_card = (TextView) findViewById(R.id.text_dist_card);
                            text_dist_card.setText(dist_name);
                            text_mandal_card = (TextView) findViewById(R.id.text_mandal_card);
                            text_mandal_card.setText(mandal_name);
                            text_scheme_card = (TextView) findViewById(R.id.text_scheme_card);
                            text_scheme_card.setText(scheme_name);
                            String mon_name = util.getMonthName_english(month);
                            System.out.println("month===" + mon_name);
                            text_month_card = (TextView) findViewById(R.id.text_month_card);
                            text_month_card.setText(mon_name);
                            text_year_card = (TextView) findViewById(R.id.text_year_card);
                            text_year_card.setText(year);
                            text_shop_no_card = (TextView) findViewById(R.id.text_shop_no_card);
                            text_shop_no_card.setText(shop_no);
                            System.out.println("dob===" + newage);
                            System.out.println("dob===" + gender);
                            System.out.println("dob===" + membername);
                            System.out.println("dob===" + uid);
                            System.out.println("dist_name===" + dist_name);
                            System.out.println("scheme_name===" + scheme_name);
                            System.out.println("year===" + year);
                            System.out.println("month===" + month);
                            list_mem_card.add(membername);
                            list_gender.add(gender);
                            list_age.add(String.valueOf(newage));
                            list_adhar.add(uid);
                            // Serial numbers are 1-based positions, not values from the reply.
                            list_sno.add(String.valueOf(i + 1));
                            list_dist_name.add(dist_name);
                            list_mandal_name.add(mandal_name);
                            list_scheme_nmae.add(scheme_name);
                            list_month.add(mon_name);
                            list_year.add(year);
                            System.out.println("listname====" + list_mem_card);

                        }

                        // Reached only after every record parsed. On the other branches the
                        // progress dialog stays up behind the error dialog until the activity is
                        // finished and onDestroy closes it.
                        progressDialog.dismiss();
                    } else {
                        // The server's own message is shown as is. OK goes back to the entry
                        // screen with result code 1.
                        builder.setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent entryScreen = new Intent(getBaseContext(), RC_Entry_Card.class);
                                        entryScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(entryScreen);
                                        setResult(1);
                                        finish();
                                    }
                                }).create().show();

                    }
                } else {
                    // A null reply, meaning the call threw, sends the user to the navigation
                    // screen with result code 1.
                    builder.setMessage("Network Error. Please try later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
                                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(mainActivity);
                                    setResult(1);
                                    finish();
                                }
                            }).create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Catches parsing errors such as a missing property, a bad cast, or a bad date or
                // month, and routes to the navigation screen.
                builder.setMessage("Network Error.Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
                                mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainActivity);
                                setResult(1);
                                finish();
                            }
                        }).create().show();
            }

            // The adapter is attached on every path, including after errors, so the list shows
            // whatever rows were added before the failure, or none.
            try {
                myadapter_mem = new Myadapter_mem(Sample_Card_Details.this);
                listView_card.setAdapter(myadapter_mem);
                myadapter_mem.notifyDataSetChanged();
            } catch (NullPointerException ex) {
                // A NullPointerException while attaching the adapter is reported as "No records
                // found..." instead of crashing.
                Toast.makeText(getApplicationContext(), "No records found...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Serves rows from the activity's parallel lists; it must be created only after onPostExecute
     * has allocated them.
     */
    public class Myadapter_mem extends BaseAdapter {
        LayoutInflater inflater;
        private Context context;

        public Myadapter_mem(Context ctx) {
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count follows list_mem_card; the other four lists read in getView have the same
            // size because they are appended together.
            return list_mem_card.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the member data.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Recycles row views: a new row is inflated only when convertview is null, and its view
         * lookups are cached in a ViewHolder tag.
         */
        @Override
        public View getView(int i, View convertview, ViewGroup parent) {
            ViewHolder holder;
            if (convertview == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so layout params from the row XML's root are not
                // applied to the row.
                convertview = inflater.inflate(R.layout.final_card_details, null);
                convertview.setBackgroundColor(Color.parseColor("#e8fbfc"));
                holder.text_sno = (TextView) convertview.findViewById(R.id.text_sno);
                holder.text_mem_card = (TextView) convertview.findViewById(R.id.text_mem);
                holder.text_gender = (TextView) convertview.findViewById(R.id.text_gender);
                holder.text_age = (TextView) convertview.findViewById(R.id.text_age);
                holder.text_adhar = (TextView) convertview.findViewById(R.id.text_aadhar);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            // Every row binding reads index i from the five lists; they were filled in one loop,
            // so one row always shows one member's data.
            holder.text_sno.setText(list_sno.get(i));
            holder.text_mem_card.setText(list_mem_card.get(i));
            holder.text_gender.setText(list_gender.get(i));
            holder.text_age.setText(list_age.get(i));
            holder.text_adhar.setText(list_adhar.get(i));
            return convertview;
        }

        /**
         * Only five of these fields are assigned in getView; the rest stay null.
         */
        public class ViewHolder {
            TextView text_dist_name, text_mem_card, text_adhar, text_age, text_gender, text_mandal_name, text_scheme, text_month, text_year, text_sno;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing a still-showing dialog here keeps its window from outliving the activity, as
        // when the activity finishes from an error dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private AdapterView.OnItemClickListener listener_mem = new AdapterView.OnItemClickListener() {
        // Suppresses the lint check because 300 is passed as a Toast duration instead of
        // LENGTH_SHORT or LENGTH_LONG.
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(AdapterView adapterView, View view, int i, long l) {
            // Converts the 0-based position to the 1-based serial number shown in the row; tapping
            // the first row shows "1".
            int c = i + 1;
            Toast.makeText(getApplicationContext(), "" + c, 300).show();
        }
    };
}
