/*
 * Each subclass passes a fixed title and a string resource id through the constructor. onCreate
 * then inflates the shared layout, sets the toolbar title with an up arrow, starts the scrolling
 * credit line and puts the resource text in the body.
 */
package nic.sikkim.epos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * A screen of plain text: the toolbar with the title, the credit line and the body string.
 */
public class Text_Screen extends AppCompatActivity {
	private final String title;
	/**
	 * A string resource id, not the text itself; setText on the body resolves it.
	 */
	private final int text;

	/**
	 * Android creates activities through a no-argument constructor, so only subclasses that
	 * declare one can be launched.
	 */
	protected Text_Screen(String title, int text) {
		this.title = title;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ScrollTextView scrolltext = (ScrollTextView) findViewById(R.id.scrolltext);
		scrolltext.setText("This APP is Designed, Developed by FCA Division, Hyderabad");
		scrolltext.startScroll();
		((TextView) findViewById(R.id.text_body)).setText(text);
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}
}
