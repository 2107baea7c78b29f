/*
 * A modal dialog for choosing the play sort order, 0 or 1, which it reads from and writes back to
 * CustomApplication.instance. Showing the dialog dims the owning activity's window, and cancelling
 * it restores that window. Either button first cancels the dialog. OK then saves the choice and
 * calls onSortSelected, while Cancel calls onCancelled, so subclasses supply only those two
 * callbacks.
 */
package com.zenvovex.yybs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvovex.android.bx.R;
import com.zenvovex.yybs.tool.TouchFeedbackListener;

public abstract class PlaySortDialog extends Dialog implements
		android.view.View.OnClickListener {

	public TextView okButton;
	public TextView cancelButton;
	private Activity activity;
	private RadioButton sort0Button;
	private RadioButton sort1Button;

	public PlaySortDialog(Activity context) {
		// The second argument is passed as the dialog's theme resource.
		super(context, R.drawable.dialog_styles);
		this.activity = context;

		this.setContentView(R.layout.play_sort_layout);
		Window window = this.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.width = LayoutParams.WRAP_CONTENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		// The transparent window background lets only the layout's own drawing show.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		okButton = (TextView) findViewById(R.id.okbutton);
		okButton.setOnClickListener(this);
		okButton.setOnTouchListener(new TouchFeedbackListener(okButton));
		cancelButton = (TextView) findViewById(R.id.cancelbutton);
		cancelButton.setOnClickListener(this);
		cancelButton.setOnTouchListener(new TouchFeedbackListener(cancelButton));

		sort0Button = (RadioButton) findViewById(R.id.sort0);
		sort1Button = (RadioButton) findViewById(R.id.sort1);
		// A stored order other than 0 or 1 leaves both radio buttons unchecked.
		int sort = CustomApplication.instance.getSortOrder();
		if (sort == 0) {
			sort0Button.setChecked(true);
		} else if (sort == 1) {
			sort1Button.setChecked(true);
		}
		// Outside touches do not close the dialog. Only the buttons, or back (which goes through
		// cancel), close it, and both routes restore the activity window.
		this.setCanceledOnTouchOutside(false);

	}

	/**
	 * Changes the owning activity's window, not the dialog's. An alpha of 0.5 makes the whole
	 * activity window half transparent.
	 */
	private void dimWindow() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		activity.getWindow().setAttributes(lp);
	}

	private void restoreWindow() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 1f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Overridden so every close that goes through cancel, including back, undoes dimWindow.
	 */
	@Override
	public void cancel() {
		super.cancel();

		restoreWindow();

	}

	public void onClick(View v) {
		// Cancelling first means the activity window is already restored when the subclass
		// callbacks run.
		cancel();

		if (v.getId() == R.id.okbutton) {
			sort0Button.isChecked();
			// The saved order is 1 only when the second button is checked. Any other state,
			// including neither button checked, saves 0.
			int sort = sort1Button.isChecked() ? 1 : 0;
			CustomApplication.instance.setSortOrder(sort);
			onSortSelected(sort);

		} else if (v.getId() == R.id.cancelbutton) {
			onCancelled();
		}
	}

	protected abstract void onCancelled();

	protected abstract void onSortSelected(int sort);

	/**
	 * Each show dims the activity, and cancel reverses it.
	 */
	@Override
	public void show() {
		super.show();
		dimWindow();
	}

}
