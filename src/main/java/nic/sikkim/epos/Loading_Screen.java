package nic.sikkim.epos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Splash screen that opens Navigation_Activity after _splashTime milliseconds unless back was
 * pressed first.
 */
public class Loading_Screen extends Activity {
	Cursor c;
	Cursor cur;
	ImageView image_new;
	boolean flag;
	final Loading_Screen sPlashScreen = this;
	// Set Duration of Splash Screen

	protected int _splashTime = 4000;
	// Thread to display Splash Screen
	public Thread splashTread;
	volatile boolean stopActivity = false;
	AnimationDrawable anim;
	private ProgressBar progressBar;
	private int progressStatus = 0;
	private TextView textView;
	private Handler handler = new Handler();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_screen);

		/* Start a new Thread with Splash Screen and activity */
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// Nothing calls notify on this thread, so the wait lasts the full 4000 ms (4
					// s) unless the thread is interrupted.
					synchronized (this) {
						// Wait given period of time
						this.wait(_splashTime);
					}

				} catch (InterruptedException e) {
				} finally {
					// Also reached after an interrupt, so an interrupt only shortens the wait.
					if (!stopActivity) {

						Loading_Screen.this.finish();
						// Use an intent to launch next activity in screen.
						Intent i = new Intent();
						i.setClass(getApplicationContext(),
								Navigation_Activity.class);
						startActivity(i);
						// Close splash activity
						Loading_Screen.this.finish();
					}
				}
			}

		};
		splashTread.start();
	}

	/**
	 * Copies until end of stream. A 2500-byte input is written as 1024, 1024 and 452 bytes. Both
	 * streams are closed only when no exception is thrown.
	 */
	public void CopyDB(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		// ---copy 1K bytes at a time---
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		Log.v("Status", "Data is copied");
		inputStream.close();
		outputStream.close();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Set so that the waiting thread skips the launch once back has been pressed.
		stopActivity = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
