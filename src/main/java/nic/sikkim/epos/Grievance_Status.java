/*
 * Shows the details of one grievance, fetched by the ID stored under "ed_id" in the default shared
 * preferences. onCreate sets up the toolbar and status bar, warns when offline, reads the ID and
 * starts Grev_data. Grev_data's background step calls WebService.getGrevDataWithID, and its UI
 * step parses the SOAP reply into the text views or shows an error dialog that returns to
 * Navigation_Activity. The progress dialog is kept in a field so onDestroy can close it. Back and
 * up navigation store "grev_status" under "checkstring" before opening Grievance_Main.
 */
package nic.sikkim.epos;

import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.ksoap2.serialization.SoapObject;

import service.WebService;

import util.AndroidUtil;

/**
 * Most String fields hold values copied from the last parsed grievance record; they are written in
 * onPostExecute and read only there.
 */
public class Grievance_Status extends AppCompatActivity {
    private Toolbar mTopToolbar;
    private AlertDialog.Builder builder;
    protected ProgressDialog progressDialog;
    private String grev_id;
    private String rc_no,mandal,distrcit,grev_address,grev_related_to,grev_subject,grev_name,grev_ph_no,shop_no;
    private String RCnumber;
    private String id;
    private String path="";
    private String email_id;
    private String entry_date;
    private String greviance;
    private AndroidUtil util;
    NumberFormat format;
    private int success=0;
    private SoapObject response;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private TextView text_grev_name, text_phn_no, text_shop_no, text_rc_no, text_griev_related_to, text_district, text_mandal, text_email_id, text_grev_subject, text_address, text_greivance,text_entry_date;

    /**
     * Order matters here: the content view must be set before the toolbar and scroll text are
     * looked up, and grev_id must be read before Grev_data starts because doInBackground uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grievance_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Grievance Application");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // setStatusBarColor needs API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create a blue status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#0f9efc"));  // status bar
        }
        util = new AndroidUtil(this);
        format = new DecimalFormat("#0.00");
        builder = new AlertDialog.Builder(this);
        // This non-cancelable builder is only used by the offline dialog; Grev_data.onPreExecute
        // replaces it with a fresh builder for its own dialogs.
        builder.setCancelable(false);

        // The offline dialog does not stop the rest of onCreate, so the request is still attempted
        // unless OK has already finished the activity.
        if(!util.isOnline()){
            builder.setIcon(R.drawable.stop_sign);
            builder.setTitle("Internet Connection");
            builder.setMessage("Please Check Your Internet Connection").
                    setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Grievance_Status.this.finish();
                        }
                    }).create().show();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // With no stored "ed_id", grev_id is null and is passed to the web service as it is.
        grev_id =prefs.getString("ed_id", null);
        System.out.println("grev_id========="+grev_id);
        ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);
        scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
        scrolltext.startScroll();
        // The SOAP call runs on AsyncTask's background thread; its result is applied in
        // onPostExecute on the UI thread.
        new Grev_data().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The failure dialogs finish this screen without closing the progress dialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The toolbar up arrow reuses onBackPressed, so it goes to Grievance_Main rather than popping
     * the back stack.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Inflates action_list, whose action_home and action_quit items are handled in
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflates the menu; adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_list, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * this is a method called when the a toolbar is touched
     * the method takes a MenuItem as a parameter, which is the view touched
     *
     * @param item the menu item
     * @return super.onOptionsItemSelected(item)
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // Handle item selection
        switch (item.getItemId()) {


            // Opens Navigation_Activity with request code 0 and leaves this screen on the stack.
            case R.id.action_home:
                Intent intent = new Intent(getApplicationContext(),Navigation_Activity.class);
                startActivityForResult(intent, 0);

                result = true;
                break;

            // After the dialog is shown, the method returns whatever the superclass reports for
            // this item.
            case R.id.action_quit:
                displayQuitDialog();
                // falls through to the default handling

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    /**
     * The quit confirmation. "Yes" sends the user to the home screen without finishing this
     * activity.
     */
    private void displayQuitDialog() {
        // Uses the framework android.app.AlertDialog rather than the support type; this local
        // builder shadows the field of the same name.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Grievance_Status.this);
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
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the grievance in three steps: onPreExecute shows the progress dialog, doInBackground
     * makes the SOAP call, and onPostExecute fills the views or shows an error dialog. The String
     * arguments are ignored.
     */
    public class Grev_data extends AsyncTask<String,SoapObject,SoapObject> {
        protected void onPreExecute() {
            builder = new AlertDialog.Builder(Grievance_Status.this);
            progressDialog = new ProgressDialog(Grievance_Status.this);
            progressDialog.setMessage("Processing Data...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please Wait");
            progressDialog.show();
        }
        /**
         * Any exception from the call is logged and turned into null, which onPostExecute reports
         * as a network error. The result is also stored in the response field.
         */
        protected SoapObject doInBackground(String... args){

            try {
                response = WebService.getGrevDataWithID(grev_id);
                System.out.println("response===" + String.valueOf(response));
            } catch (Exception e) {
                e.printStackTrace();
                response=null;
            }
            return response;
        }
        protected void onPostExecute(SoapObject soapresponse){
            super.onPostExecute(soapresponse);
            try {
                String message="";
                if(soapresponse!= null) {
                    SoapObject livereponse = null;
                    // Only the last property survives this loop, so for a reply holding properties
                    // A and B, B is taken as the live response.
                    for(int i=0;i<soapresponse.getPropertyCount();i++) {
                        livereponse = (SoapObject) soapresponse.getProperty(i);
                    }
                    // If the reply has no properties, message stays empty, fails the "success"
                    // test, and the else branch shows it as the dialog text.
                    if(livereponse!= null)
                        message = livereponse.getProperty("respMessage").toString();
                    // The comparison ignores case, so "Success" or "SUCCESS" also count.
                    if (message.equalsIgnoreCase("success")) {
                        // The last two properties of the live response are skipped, so with 5
                        // properties only indexes 0 to 2 are read as records. Each pass rewrites
                        // the same views, so with several records only the last one stays visible.
                        // A property that is not a SoapObject makes the cast throw, and the catch
                        // block shows its dialog.
                        for(int j=0;j<livereponse.getPropertyCount()-2;j++){
                            SoapObject grevDataWithID = (SoapObject) livereponse.getProperty(j);
                            // Each named lookup throws if the field is absent, which sends control
                            // to the catch block, so every listed field must be present in each
                            // record.
                            grev_name=grevDataWithID.getProperty("grev_name").toString();
                            grev_ph_no=grevDataWithID.getProperty("phone_no").toString();
                            shop_no=grevDataWithID.getProperty("shop_no").toString();
                            rc_no=grevDataWithID.getProperty("rc_no").toString();
                            grev_related_to=grevDataWithID.getProperty("related_to").toString();
                            distrcit=grevDataWithID.getProperty("dist_name").toString();
                            mandal=grevDataWithID.getProperty("mandal_name").toString();
                            email_id=grevDataWithID.getProperty("email").toString();
                            grev_subject=grevDataWithID.getProperty("subject").toString();
                            grev_address=grevDataWithID.getProperty("address").toString();
                            greviance=grevDataWithID.getProperty("grievance").toString();
                            entry_date=grevDataWithID.getProperty("entry_date").toString();
                            // Both patterns are identical, so a matching value comes out
                            // unchanged. An entry_date in any other shape throws ParseException,
                            // which ends in the catch block's error dialog.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = outputFormat.format(inputFormat.parse(entry_date));
                            System.out.println("Date is==" + date);
                            text_grev_name = (TextView) findViewById(R.id.text_grev_name);
                            text_grev_name.setText(grev_name);
                            text_phn_no = (TextView) findViewById(R.id.text_phn_no);
                            text_phn_no.setText(grev_ph_no);
                            text_shop_no = (TextView) findViewById(R.id.text_shop_no);
                            text_shop_no.setText(shop_no);
                            text_rc_no = (TextView) findViewById(R.id.text_rc_no);
                            text_rc_no.setText(rc_no);
                            text_griev_related_to = (TextView) findViewById(R.id.text_griev_related_to);
                            text_griev_related_to.setText(grev_related_to);
                            text_district = (TextView) findViewById(R.id.text_district);
                            text_district.setText(distrcit);
                            text_mandal = (TextView) findViewById(R.id.text_mandal);
                            text_mandal.setText(mandal);
                            text_email_id = (TextView) findViewById(R.id.text_email_id);
                            text_email_id.setText(email_id);
                            text_grev_subject = (TextView) findViewById(R.id.text_grev_subject);
                            text_grev_subject.setText(grev_subject);
                            text_address = (TextView) findViewById(R.id.text_address);
                            text_address.setText(grev_address);
                            text_greivance = (TextView) findViewById(R.id.text_greivance);
                            text_greivance.setText(greviance);
                            text_entry_date = (TextView) findViewById(R.id.text_entry_date);
                            text_entry_date.setText(date);
                        }

                        // The progress dialog is dismissed only on this path; the error paths
                        // leave it to onDestroy.
                        progressDialog.dismiss();
                    } else {
                        // A non-success reply shows the server's message as it is. OK returns to
                        // Navigation_Activity, clearing activities above it, then sets result code
                        // 1 and finishes.
                        builder.setMessage(message).
                                setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent mainActivity = new Intent(getBaseContext(),Navigation_Activity.class);
                                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(mainActivity);
                                        setResult(1);
                                        finish();

                                    }
                                }).create().show();

                    }
                }else{
                    // A null reply means doInBackground threw or the service returned nothing.
                    builder.setMessage("Network Error. Please try later.").
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    Intent mainActivity = new Intent(getBaseContext(),Navigation_Activity.class);
                                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(mainActivity);
                                    setResult(1);
                                    finish();

                                }
                            }).create().show();
                }

            }catch (Exception e) {
                e.printStackTrace();
                // Catches cast, missing-property and date-parse failures from the block above; the
                // dialog differs from the others only in its text.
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
        }
    }
    /**
     * Back always goes to Grievance_Main instead of returning to the previous screen.
     */
    public void onBackPressed() {
        Intent entryScreen = new Intent(getBaseContext(), Grievance_Main.class);
        // commit writes synchronously, so the value is saved before Grievance_Main starts and can
        // read it.
        editor.putString("checkstring", "grev_status").commit();
        entryScreen.addCategory(Intent.CATEGORY_HOME);
        entryScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(entryScreen);
        finish();
    }
}
