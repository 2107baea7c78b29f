/*
 * Base of the app's small dialogs. The constructor inflates confirm_dialog, sizes the window to
 * its content and routes all three buttons to onClick, each with a pressed-look touch listener.
 * show() fades the owning activity's window to half alpha, and cancel() restores it, so every
 * close that passes through cancel() also undoes the fade. onClick closes the dialog first and
 * then calls onConfirm, onCancel or onOther according to the button id.
 */
package com.zenvovex.yybs.tool;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvovex.android.bx.R;

/**
 * A title, a message and OK and cancel buttons. Either button closes the dialog before its callback
 * runs. The owning activity is dimmed while it shows, as in PlaySortDialog. The other small
 * dialogs of the app are built on this one and its layout.
 */
public abstract class ConfirmDialog2 extends Dialog implements View.OnClickListener {

	/**
	 * Kept so that show and cancel can reach the activity's window attributes.
	 */
	private final Activity activity;
	protected final TextView textView;
	protected final EditText inputView;
	protected final TextView okButton;
	protected final TextView cancelButton;
	/**
	 * Any click that is neither OK nor cancel lands here, and onClick sends it to onOther.
	 */
	protected final TextView otherButton;

	public ConfirmDialog2(Activity context, String title, String text) {
		super(context, R.drawable.dialog_styles);
		this.activity = context;
		this.setContentView(R.layout.confirm_dialog);
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.width = LayoutParams.WRAP_CONTENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		((TextView) findViewById(R.id.dialogtitle)).setText(title);
		textView = (TextView) findViewById(R.id.dialogtext);
		textView.setText(text);
		inputView = (EditText) findViewById(R.id.dialoginput);
		okButton = (TextView) findViewById(R.id.okbutton);
		cancelButton = (TextView) findViewById(R.id.cancelbutton);
		otherButton = (TextView) findViewById(R.id.otherbutton);
		for (TextView button : new TextView[] { okButton, cancelButton, otherButton }) {
			button.setOnClickListener(this);
			// The touch listener returns false, so the tap still reaches onClick.
			button.setOnTouchListener(new TouchFeedbackListener(button));
		}
		// A tap outside does nothing. The back key goes through Dialog.cancel(), which is
		// overridden below, so it restores the activity window too, but it calls no callback.
		this.setCanceledOnTouchOutside(false);
	}

	public void onClick(View v) {
		// Closes first, so the activity window is restored before the callback runs.
		cancel();
		if (v.getId() == R.id.okbutton) {
			onConfirm();
		} else if (v.getId() == R.id.cancelbutton) {
			onCancel();
		} else {
			onOther();
		}
	}

	protected abstract void onConfirm();

	protected abstract void onCancel();

	/** The third button, shown only by the dialogs that need one. */
	protected void onOther() {
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Fades the whole activity window, not just the dim layer, while the dialog is up.
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void cancel() {
		super.cancel();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Restores full opacity whichever way the dialog was closed.
		lp.alpha = 1f;
		lp.dimAmount = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
