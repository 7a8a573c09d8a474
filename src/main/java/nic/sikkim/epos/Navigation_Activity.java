/*
 * Home screen of the app: a grid of menu options and a navigation drawer, each option opening
 * another screen. A grid tap first stores a tag under the "checkstring" key in the default shared
 * preferences and then starts the matching activity. When this activity is destroyed, the whole
 * preference store is cleared. The Help entries in the grid and the drawer place a phone call,
 * asking for the call permission first on Android 6.0 and later. The Back key and the action-bar
 * button both open the same quit dialog, which sends the user to the device home screen.
 */
package nic.sikkim.epos;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import service.MarshMallowPermission;

import util.AndroidUtil;
import util.CustomAdapter;

/**
 * Acts as its own drawer listener, so drawer taps arrive in onNavigationItemSelected.
 */
public class Navigation_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ActionBar actionBar;
    /**
     * Reused for every screen or call this activity launches; it holds only the most recent
     * Intent.
     */
    public Intent intent;
    private SharedPreferences prefs;
    /**
     * Created once in onCreate from prefs; grid taps write through it and onDestroy clears through
     * it, so onCreate must run first.
     */
    private SharedPreferences.Editor editor;
    private AlertDialog.Builder builder;
    private Boolean exit = false;
    private AndroidUtil util;

    private GridView gv;
    /**
     * Parallel to prgmImages: the label at index i is shown with the icon at the same index, so
     * both arrays must keep the same order and length (14 entries each).
     */
    public static String[] prgmNameList;
    /**
     * Static, so it is rebuilt each time onCreate runs and is shared by every instance of this
     * activity.
     */
    public static int[] prgmImages ;

    //The permisions implemente
    private MarshMallowPermission marshMallowPermission;
    /**
     * Request code passed when asking for the phone-call permission from either Help entry.
     */
    public static final int REQUEST_PHONE_CALL = 5;
 @Override
 protected void onCreate(Bundle savedInstanceState) {

     super.onCreate(savedInstanceState);
     setContentView(R.layout.navigation_bar);

     Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
     setSupportActionBar(toolbar);
     // The toolbar title is blanked, so the scrolling text is the only heading shown.
     getSupportActionBar().setDisplayShowTitleEnabled(false);
     toolbar.setTitle("");
     toolbar.setSubtitle("");
     // Enabling home/up gives the drawer toggle a button to draw in the toolbar.
     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     getSupportActionBar().setHomeButtonEnabled(true);

     ScrollTextView scrolltext = (ScrollTextView)findViewById(R.id.scrolltext);
     scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
     scrolltext.startScroll();

     // get the reference of editor
     prefs = PreferenceManager.getDefaultSharedPreferences(this);
     editor = prefs.edit();
     builder = new AlertDialog.Builder(this);

     // Non-cancelable, so the offline dialog can only be closed with OK, which finishes this
     // activity.
     builder.setCancelable(false);
     util = new AndroidUtil(this);

     // The dialog is shown without blocking: onCreate goes on to build the drawer and grid behind
     // it.
     if (!util.isOnline()) {
         builder.setIcon(R.drawable.stop_sign);
         builder.setTitle("Internet Connection");
         builder.setMessage("Please Check Your Internet Connection")
                 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         finish();
                     }
                 }).create().show();
     }

     DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
     ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
             this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
     drawer.addDrawerListener(toggle);
     // syncState draws the toggle icon to match the drawer's current open or closed state.
     toggle.syncState();

     NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
     navigationView.setNavigationItemSelectedListener(this);

     // These labels double as switch keys in the click handler, so each must match its case string
     // exactly; a label with no case does nothing when tapped.
     prgmNameList = new String[] {"PDS Transactions","Member Details","Entitlement",
             "Transaction Details","Stock Register","Shop Details","Card Transaction Details","Month Abstract","Grievance","Price Policy","Active Inactive Shops","UIDAI Error Codes","Help","Contact"};

     prgmImages = new int[]{R.drawable.pds_trans,R.drawable.card_details,
         R.drawable.entitle_new,R.drawable.android_correct_details,R.drawable.stock_register,
             R.drawable.shop_details,R.drawable.rc_report,R.drawable.month_abstract,R.drawable.grievance,
             R.drawable.price_policy,R.drawable.act_inact,R.drawable.uidai_error,R.drawable.help_support,R.mipmap.contact};

     gv = (GridView) findViewById(R.id.gridView1);

		/* Grid adapter showing each option's name and icon. */
     gv.setAdapter(new CustomAdapter(this, prgmNameList, prgmImages));

     // Dispatches on the tapped cell's label text rather than its position, so the screen chosen
     // follows the label.
     gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // onListItem Click Listener Event Handler

         @Override
         public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				/* The selected grid item's label decides which screen is opened */

             TextView txt = (TextView) view.findViewById(R.id.textView1);
             // Example: tapping the fifth cell shows "Stock Register", so "StockRegister" is
             // stored and Shop_No_Stock_Reg is opened.
             String gridItemName = txt.getText().toString(); // Return the text of selected Grid Item.

                 switch (gridItemName) {
                     case "PDS Transactions":
                         // commit() writes synchronously, so the tag is stored before the next
                         // screen starts and can read it.
                         editor.putString("checkstring", "PDS Transactions").commit();
                         intent = new Intent(Navigation_Activity.this, MainActivity.class);
                         startActivity(intent);
                         break;
                     case "Member Details":
                         editor.putString("checkstring", "cardview").commit();
                         intent = new Intent(Navigation_Activity.this, RC_Entry_Card.class);
                         startActivity(intent);
                         break;
                     case "Stock Register":
                         editor.putString("checkstring", "StockRegister").commit();
                         intent = new Intent(Navigation_Activity.this, Shop_No_Stock_Reg.class);
                         startActivity(intent);
                         break;
                     case "Shop Details":
                         editor.putString("checkstring", "FpsDetails").commit();
                         intent = new Intent(Navigation_Activity.this, Shop_No_Shop_details.class);
                         startActivity(intent);
                         break;
                     case "Entitlement":
                         editor.putString("checkstring", "allocation").commit();
                         intent = new Intent(Navigation_Activity.this, RC_Entry_Entitlement.class);
                         startActivity(intent);
                         break;
                     case "Card Transaction Details":
                         editor.putString("checkstring", "rationcarddetails").commit();
                         intent = new Intent(Navigation_Activity.this, RCEntry.class);
                         startActivity(intent);
                         break;
                     case "Transaction Details":
                         editor.putString("checkstring", "Transactiondetails").commit();
                         intent = new Intent(Navigation_Activity.this, RC_Entry_Transaction.class);
                         startActivity(intent);
                         break;
                     case "Price Policy":
                         editor.putString("checkstring", "PricePolicy").commit();
                         intent = new Intent(Navigation_Activity.this, Price_Policy.class);
                         startActivity(intent);
                         break;
                     case "Active Inactive Shops":
                         editor.putString("checkstring", "ActiveInactiveShops").commit();
                         intent = new Intent(Navigation_Activity.this, Active_Inactive_Shops.class);
                         startActivity(intent);
                         break;
                     case "UIDAI Error Codes":
                         editor.putString("checkstring", "UidaiErrorCodes").commit();
                         intent = new Intent(Navigation_Activity.this, UIDAI_Error_Codes.class);
                         startActivity(intent);
                         break;
                     case "Grievance":
                         editor.putString("checkstring", "grievance").commit();
                         intent = new Intent(Navigation_Activity.this, Grievance_Application.class);
                         startActivity(intent);
                         break;
                     case "Month Abstract":
                         editor.putString("checkstring", "MonthAbstract").commit();
                         intent = new Intent(Navigation_Activity.this, Month_Abstract_Report.class);
                         startActivity(intent);
                         break;
                     case "Help":
                         //Run time permission required here to make call
                         //The function for call
                         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                             // On Android 6.0 and later, a tap without the call permission only
                             // raises the permission request; no call is made on that tap, and the
                             // user must tap Help again once the permission is granted.
                             marshMallowPermission = new MarshMallowPermission(Navigation_Activity.this);
                             //if the permission is not granted to call the user with ask for permission
                             if(!marshMallowPermission.checkPermissionForPhoneCall()){
                                 marshMallowPermission.requestPermissionForPhoneCall(REQUEST_PHONE_CALL);
                             }else {
                                 //Call will be made here
                                 intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-555-0100", null));
                                 startActivity(intent);
                             }
                         }else {
                             // Below Android 6.0 the call permission is granted at install time,
                             // so the call starts directly.
                             intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-555-0100", null));
                             startActivity(intent);
                         }
                         break;
                     case "Contact":
                         // Contact writes no checkstring, so whatever tag an earlier tap stored
                         // stays in preferences.
                         intent = new Intent(Navigation_Activity.this, Contact.class);
                         startActivity(intent);
                         break;
                 }
         }});
 }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar, menu);
        // Returning true makes the inflated action-bar menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            // The action-bar button opens the same confirmation as the Back key.
            case R.id.mybutton:
                displayQuitDialog();
                break;
        }
        // Every item, the quit button included, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The quit confirmation, which cannot be dismissed by tapping outside it.
     */
    private void displayQuitDialog() {
        // Uses the framework AlertDialog builder, a local object separate from the support builder
        // held in the field.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.drawable.stop_sign);
        builder.setMessage("Are you sure to quit from this APP?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // "Yes" launches the device home screen instead of finishing this
                                // activity, so it stays in the back stack.
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "No" just dismisses the dialog and leaves the grid as it was.
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onDestroy() {
        // After the superclass teardown, every key in the default preferences is removed, not only
        // checkstring, so values saved by other screens are lost too.
        super.onDestroy();
        // stored preferences are cleared on exit
        editor.clear().commit();
        System.out.println("data cleared");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Drawer entries open their screens without writing any checkstring tag.
        if (id == R.id.nav_rel_links) {

            intent = new Intent(Navigation_Activity.this, Related_Links.class);
            startActivity(intent);

        } else if (id == R.id.nav_awards) {

            intent = new Intent(Navigation_Activity.this, Awards.class);
            startActivity(intent);

        } else if (id == R.id.navfaqs) {
            intent = new Intent(Navigation_Activity.this, FAQs.class);
            startActivity(intent);

        } else if (id == R.id.nav_contact) {
            intent = new Intent(Navigation_Activity.this, Contact.class);

            startActivity(intent);
        }else if (id == R.id.nav_Help) {

            //The function for call
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Same permission logic as the grid's Help cell: without the permission, this tap
                // only raises the request.
                marshMallowPermission = new MarshMallowPermission(this);
                //if the permission is not granted to call the user with ask for permission
                if(!marshMallowPermission.checkPermissionForPhoneCall()){
                    marshMallowPermission.requestPermissionForPhoneCall(REQUEST_PHONE_CALL);
                }else {
                    //Call will be made here
                    intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-555-0100", null));
                    startActivity(intent);
                }
            }else {
                intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "1800-555-0100", null));
                startActivity(intent);
            }
        }

        // The drawer is closed for every item, including an id that matches no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back never leaves directly; it always goes through the quit confirmation.
        displayQuitDialog();

    }
}
