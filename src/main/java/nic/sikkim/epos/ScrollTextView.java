package nic.sikkim.epos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One line of text that, once startScroll() is called, moves from the right edge across to the
 * left and starts again.
 */
public class ScrollTextView extends TextView {
	private Scroller scroller;

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(null);
	}

	public void startScroll() {
		scroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(scroller);
		int distance = (int) getPaint().measureText(getText().toString()) + getWidth();
		scroller.startScroll(-getWidth(), 0, distance, 0, distance * 15);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller != null && scroller.isFinished()) {
			startScroll();
		}
	}
}
