/*
 * Builds a progress dialog whose custom content is a horizontal LinearLayout holding a spinner
 * with a custom indeterminate drawable and a black message label beside it. initViews runs in the
 * constructor, so messageView exists before setMessage can be called on it.
 */
package cn.garmevio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garmevio.facechat.R;
import cn.garmevio.tianutils.DisplayUtils;

public class MyProgressDialog extends AlertDialogV1
{
	private static final String TAG = MyProgressDialog.class.getName();

	public MyProgressDialog(Context context)
	{
		super(context);
		initViews();
	}

	private ProgressBar progressBar;
	private TextView messageView;
	private LinearLayout container;
	/**
	 * This field is reassigned with a new object before each use, so each child keeps its own
	 * params.
	 */
	private LayoutParams layoutParams;

	private void initViews()
	{
		container = new LinearLayout(getContext());
		container.setGravity(Gravity.CENTER_VERTICAL);
		// Every size is passed through DisplayUtils.scaleSize so the padding follows the screen
		// scale.
		container.setPadding(DisplayUtils.scaleSize(20), DisplayUtils.scaleSize(20), DisplayUtils.scaleSize(20), DisplayUtils.scaleSize(20));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setCustomView(container, layoutParams);

		progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.video_progress_bar_bg));
		// The spinner has a fixed scaled 100x100 size, while the container and the label wrap
		// their content.
		layoutParams = new LayoutParams(DisplayUtils.scaleSize(100), DisplayUtils.scaleSize(100));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(progressBar, layoutParams);
		
		messageView = new TextView(getContext());
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		messageView.setTextColor(Color.BLACK);
		// Left padding only, to keep the text apart from the spinner.
		messageView.setPadding(DisplayUtils.scaleSize(10), 0, 0, 0);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		container.addView(messageView, layoutParams);
	}

	public void setMessage(String message)
	{
		messageView.setText(message);
	}
}
