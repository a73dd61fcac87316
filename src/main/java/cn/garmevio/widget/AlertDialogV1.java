package cn.garmevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog without a title whose content is a vertical LinearLayout: views added to it get
 * LinearLayout.LayoutParams.
 */
public class AlertDialogV1 extends Dialog
{
	private LinearLayout mContainer;

	public AlertDialogV1(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		setContentView(mContainer);
	}

	/**
	 * Replaces the content with view.
	 */
	public void setCustomView(View view, LinearLayout.LayoutParams params)
	{
		mContainer.removeAllViews();
		mContainer.addView(view, params);
	}

	/**
	 * Adds view below the content, wrapping its content.
	 */
	public void addContentView(View view)
	{
		mContainer.addView(view);
	}
}
