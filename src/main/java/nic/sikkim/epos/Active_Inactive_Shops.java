/*
 * Shows a per-district table of total, active and inactive shops and transaction counts, fetched
 * from a SOAP web service. onCreate checks connectivity, sets up the toolbar and starts the
 * ActiveInactiveShopsDetails task. The task calls WebService.getActiveInactiveShops on a
 * background thread, then on the main thread fills six parallel string lists, the grand-total
 * labels and the last-update label. Myadapter_act_inact reads those lists by row index to fill the
 * ListView. A failed fetch ends in a dialog whose OK returns to Navigation_Activity, and Back and
 * the toolbar up arrow lead there too.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import service.MarshMallowPermission;
import service.WebService;

import util.AndroidUtil;

public class Active_Inactive_Shops extends AppCompatActivity {
    Myadapter_act_inact myadapter_act_inact;
    public Intent intent;
    private android.support.v7.widget.Toolbar mTopToolbar;
    private AlertDialog.Builder builder;
    /**
     * Scratch values for the row being parsed in onPostExecute; after parsing they hold the last
     * row's values.
     */
    private String dist_name,tot_shops,trans,tod_Active,active_shops,update_time,inact_shops;
    /**
     * Parallel lists of display strings: index i in every list describes the same district row, so
     * all six must stay the same length for getView to work.
     */
    ArrayList<String> list_sno,list_dist_name,list_tot_shops,list_act_shops,list_inact_shops,list_trans;
    private ActionBar actionBar;
    private GridView gv;
    /**
     * Written by doInBackground and handed to onPostExecute; it is set to null when the call
     * throws, which selects the network-error branch.
     */
    private SoapObject response;
    protected ProgressDialog progressDialog;
    public static final int REQUEST_PHONE_CALL=5;
    public static int[] prgmImages;
    public static String[] prgmNameList;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private TextView text_upd_time,text_final_tot_shops,text_final_act_shops,text_final_inact_shops,text_fina_trans;
    private AndroidUtil util;
    private MarshMallowPermission marshMallowPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        setContentView(R.layout.list_act_inact_shops);
        util=new AndroidUtil(this);
        // The offline check does not return, so layout setup and the fetch still run; the screen
        // closes only when the dialog's OK is pressed.
        if (!util.isOnline()) {
            builder.setIcon(R.drawable.stop_sign);
            builder.setTitle("Internet Connection");
            builder.setMessage("Please Check Your Internet Connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();

        }

        try {
            Toolbar mTopToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mTopToolbar);
            getSupportActionBar().setTitle("Active/Inactive Shops");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setHomeButtonEnabled(true);

            ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);
            scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
            scrolltext.startScroll();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#369ad9"));
            }

                     // Starting the task before the ListView lookup works because onPostExecute is
                     // posted to the main thread and cannot run until onCreate has returned and
                     // the field is assigned.
                     new ActiveInactiveShopsDetails().execute();
            list_act_inact_shops = (ListView) findViewById(R.id.list_act_inact_shops);
            list_act_inact_shops.setOnItemClickListener(listener_act_inact);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu( menu);


    }
    /**
     * Home opens Navigation_Activity with request code 0; items this switch does not match are
     * passed to the superclass, whose answer is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                startActivityForResult(intent, 0);
                break;

            case R.id.action_quit:
                displayQuitDialog();

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * On Yes, the device home screen is brought to the front; this activity is not finished, only
     * moved behind it.
     */
    private void displayQuitDialog(){
        android.app.AlertDialog.Builder builder= new android.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.drawable.stop_sign);
        builder.setMessage("Are you sure to quit from this APP?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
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
        android.app.AlertDialog alert=builder.create();
        alert.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Commits a clear of every key in the app's default shared preferences whenever this
        // screen is destroyed, not only when the user quits.
        editor.clear().commit();
        System.out.println("data cleared");
        // The failure dialogs finish this screen without closing the progress dialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * Routes the toolbar up arrow through onBackPressed, so both paths behave the same.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        // CLEAR_TASK with the new activity starts Navigation_Activity as the root of a fresh task;
        // finish() then drops this screen as well.
        Intent dashboard = new Intent(getBaseContext(), Navigation_Activity.class);
        dashboard.addCategory(Intent.CATEGORY_HOME);
        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
        finish();
    }
    ListView list_act_inact_shops;
    /**
     * Binds one row per district from the outer lists; the row count comes from list_dist_name, so
     * the other five lists must have at least that many entries.
     */
    public class Myadapter_act_inact extends BaseAdapter {
        private Context context;
        LayoutInflater inflater;

        public Myadapter_act_inact(Context c) {
            context = c;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list_dist_name.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data object; the click listener works from
            // the position too.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // A new row view is inflated only when none is recycled; its background colour and the
            // ViewHolder lookups are set once here and reused with the recycled view.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.active_inact_shops, null);
                view.setBackgroundColor(Color.parseColor("#e8fbfc"));
                holder.text_sno = (TextView) view.findViewById(R.id.text_sno);
                holder.text_dist_name = (TextView) view.findViewById(R.id.text_dist_name);
                holder.text_tot_shops = (TextView) view.findViewById(R.id.text_tot_shops);
                holder.text_active = (TextView) view.findViewById(R.id.text_active);
                holder.text_inactive = (TextView) view.findViewById(R.id.text_inactive);
                holder.text_trans = (TextView) view.findViewById(R.id.text_trans);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Text is set on every call, recycled or not, so a reused row never keeps another
            // district's values.
            holder.text_sno.setText(list_sno.get(position));
            holder.text_dist_name.setText(list_dist_name.get(position));
            holder.text_tot_shops.setText(list_tot_shops.get(position));
            holder.text_active.setText(list_act_shops.get(position));
            holder.text_inactive.setText(list_inact_shops.get(position));
            holder.text_trans.setText(list_trans.get(position));

            return view;
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView text_sno,text_dist_name,text_tot_shops,text_active,text_inactive,text_trans;
        }
    }


    /**
     * Runs the SOAP call off the main thread, then parses the reply and builds the table on the
     * main thread.
     */
    public class ActiveInactiveShopsDetails extends AsyncTask<String, SoapObject, SoapObject> {

        protected void onPreExecute() {
            // A fresh builder replaces the one from onCreate, so the failure dialogs do not carry
            // the icon, title or non-cancelable setting from the offline check.
            builder = new AlertDialog.Builder(Active_Inactive_Shops.this);
            progressDialog = new ProgressDialog(Active_Inactive_Shops.this);
            progressDialog.setMessage("Processing Data...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }

        protected SoapObject doInBackground(String... params) {

            try {

                // Any exception from the call is caught below and becomes a null result rather
                // than crashing the background thread.
                response = WebService.getActiveInactiveShops();

                System.out.println("Response is==" + response);

            } catch (Exception e) {

                e.printStackTrace();
                response = null;
            }


            return response;
        }

        protected void onPostExecute(SoapObject soapresponse) {
            super.onPostExecute(soapresponse);
            SoapObject livereponse = null;
            // The lists are recreated on every run, so they are never null when the adapter is
            // attached below, even if parsing fails.
            list_sno = new ArrayList<String>();
            list_dist_name = new ArrayList<String>();
            list_tot_shops = new ArrayList<String>();
            list_act_shops = new ArrayList<String>();
            list_inact_shops = new ArrayList<String>();
            list_trans = new ArrayList<String>();

            String message="";
            try {
                if (soapresponse != null) {
                    // the last property of the response carries the payload
                    for (int a = 0; a < soapresponse.getPropertyCount(); a++) {
                        livereponse = (SoapObject) soapresponse.getProperty(a);
                    }

                    if (livereponse != null) {
                        message = livereponse.getProperty("respMessage").toString();
                        System.out.println("message*****"+message);
                    }
                    System.out.println("Count============**@@@***" + livereponse.getPropertyCount());
                    // The comparison ignores case, so "SUCCESS" is also accepted; any other
                    // message is shown as-is in the dialog below.
                    if(message.equalsIgnoreCase("success"))



                    {


                     // The final two properties of the payload are skipped and every earlier one
                     // is read as a district row; with 6 properties, indexes 0 to 3 become rows.
                     for(int a=0;a<livereponse.getPropertyCount()-2;a++)
                  {
                      System.out.println("getProperty===*****"+livereponse.getProperty(a));

                      SoapObject actInactBean = (SoapObject)livereponse.getProperty(a);


                      // A missing property or a failed cast throws and lands in the outer catch;
                      // rows added before that point stay in the lists.
                      dist_name = actInactBean.getProperty("dist_name").toString();
                      tot_shops= actInactBean.getProperty("tot_shops").toString();
                      trans = actInactBean.getProperty("trans").toString();
                      tod_Active = actInactBean.getProperty("tod_Active").toString();
                      active_shops= actInactBean.getProperty("active_shops").toString();
                      update_time = actInactBean.getProperty("update_time").toString();

                      // Parsing and re-formatting with the same pattern makes a non-matching
                      // timestamp throw ParseException, which also ends in the outer catch's error
                      // dialog.
                      String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(update_time));
                      String new_date= AndroidUtil.ChDateDDMMYYHHMMSS(date);

                       System.out.println("new_date==="+new_date);


                      // The inactive count is derived, not read: 120 total and 95 active give 25
                      // inactive. A non-numeric count throws NumberFormatException into the outer
                      // catch.
                      int total = Integer.parseInt(tot_shops);
                      int active = Integer.parseInt(active_shops);
                      int inactive = total-active;

                      inact_shops = String.valueOf(inactive);

                      list_sno.add(String.valueOf(a+1));
                      list_dist_name.add(dist_name);
                      list_tot_shops.add(tot_shops);
                      list_act_shops.add(active_shops);
                      list_inact_shops.add(inact_shops);
                      list_trans.add(trans);

                      // The update-time label is overwritten for each row, so it ends up showing
                      // the last row's timestamp.
                      text_upd_time =(TextView) findViewById(R.id.text_upd_time);
                      text_upd_time.setText(new_date);

                        // All four grand totals are re-summed over every row added so far on each
                        // pass; the values left after the last row are totals across all
                        // districts, e.g. rows of 120 and 80 shops show 200.
                        int total_shops=0;

                        for(int i=0;i<list_tot_shops.size();i++)
                        {
                            total_shops+=(Integer.parseInt(list_tot_shops.get(i)));
                        }

                        text_final_tot_shops =(TextView) findViewById(R.id.text_final_tot_shops);
                        text_final_tot_shops.setText(String.valueOf(total_shops));

                        int active_shops=0;

                        for(int i=0;i<list_act_shops.size();i++)
                        {
                            active_shops+=(Integer.parseInt(list_act_shops.get(i)));
                        }

                        text_final_act_shops =(TextView) findViewById(R.id.text_final_act_shops);
                        text_final_act_shops.setText(String.valueOf(active_shops));

                        int inactive_shops=0;

                        for(int i=0;i<list_inact_shops.size();i++)
                        {
                            inactive_shops+=(Integer.parseInt(list_inact_shops.get(i)));
                        }

                        text_final_inact_shops=(TextView) findViewById(R.id.text_final_inact_shops);
                        text_final_inact_shops.setText(String.valueOf(inactive_shops));


                        int total_trans=0;

                        for(int i=0;i<list_trans.size();i++)
                        {
                            total_trans+=(Integer.parseInt(list_trans.get(i)));
                        }

                        text_fina_trans=(TextView) findViewById(R.id.text_fina_trans);
                        text_fina_trans.setText(String.valueOf(total_trans));
                  }

                        progressDialog.dismiss();


                    }

                    else {

                        // The OK handler returns to Navigation_Activity, sets result code 1 and
                        // closes this screen.
                        builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
                else {

                    // Reached when doInBackground returned null, either because the call threw or
                    // because it returned nothing.
                    builder.setMessage("Network Error. Please try later.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
                e.printStackTrace();
                // Any exception thrown while parsing or summing ends here with the same
                // return-to-menu handling as the other failure dialogs.
                builder.setMessage("Network Error.Please try again.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent mainActivity = new Intent(getBaseContext(), Navigation_Activity.class);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mainActivity);
                        setResult(1);
                        finish();

                    }
                }).create().show();
            }

            // Runs on every outcome: after a failure the lists are empty or hold only the rows
            // parsed before the error, and the adapter shows exactly those rows.
            try {
                myadapter_act_inact = new Myadapter_act_inact(Active_Inactive_Shops.this);
                list_act_inact_shops.setAdapter(myadapter_act_inact);
                myadapter_act_inact.notifyDataSetChanged();
            }
            catch(NullPointerException e)
            {
                Toast.makeText(getApplicationContext(),"No records found...", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * A tap shows the 1-based row number, which matches the serial number column: position 0 shows
     * "1".
     */
    private AdapterView.OnItemClickListener listener_act_inact=new AdapterView.OnItemClickListener() {
        @SuppressLint("WrongConstant")
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            int c = position+1;
            Toast.makeText(Active_Inactive_Shops.this.getApplicationContext(),""+c,300).show();


        }
    };
}
