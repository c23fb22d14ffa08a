/*
 * Shows a dialog built from the progressdialog layout with a progress bar, a percentage label and
 * a message; updateProgress sets the bar and the label together.
 */
package com.soltavex.lac.wiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltavex.lac.R;

public class ProgressDialog extends Dialog {
	

	private ProgressBar progressBar;
	private TextView percentText;
	private TextView messageText;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		View view=View.inflate(getContext(), R.layout.progressdialog, null);
		this.setContentView(view);
		percentText=(TextView) view.findViewById(R.id.progresss_percent);
		messageText=(TextView) view.findViewById(R.id.progress_message);
		progressBar=(ProgressBar) view.findViewById(R.id.progresss_bar);
	}
	
	public void updateProgress(int progress)
	{
		progressBar.setProgress(progress);
		// The value is shown as given, so 42 becomes "42%"; nothing here checks the range.
		percentText.setText(progress+"%");
	}
	
	public void setMessage(String message)
	{
		messageText.setText(message);
	}
}
