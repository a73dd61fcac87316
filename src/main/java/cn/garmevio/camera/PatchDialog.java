package cn.garmevio.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

/**
 * The steps of the camera orientation patch. Type 0 introduces it, type 1 turns the preview, type
 * 2 shows the picture taken to turn it, type 3 ends. Button 0 is the left one, 1 the right one;
 * the page hears of a click first, then the dialog closes itself where the step is over.
 * canQuitPatch tells the page that this close ends the patch (the back key, cancel or the end).
 */
public class PatchDialog extends Dialog
{
	private int mType;
	private boolean mCanQuitPatch;
	private int mRotate; //用户对照片追加的旋转角度
	private ImageView mPicture;
	private DialogInterface.OnClickListener mOnClickListener;

	private static final String[] MESSAGES = {
			"画面方向不对？跟着两步校正相机",
			"点「旋转」直到预览画面正立，再点「下一步」拍一张",
			"点「旋转」直到照片正立，再点「确定」",
			"校正完成"};
	private static final String[][] BUTTONS = {
			{"取消", "开始校正"},
			{"旋转", "下一步"},
			{"旋转", "确定"},
			{"完成"}};

	public PatchDialog(Context context, int type)
	{
		super(context);
		mType = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xeeffffff));
		setCanceledOnTouchOutside(false);

		int pad = ShareData.getRealPixel_720P(30);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(pad, pad, pad, pad);

		TextView message = new TextView(context);
		message.setText(MESSAGES[type]);
		message.setTextColor(Color.BLACK);
		message.setTextSize(16);
		message.setGravity(Gravity.CENTER);
		layout.addView(message);

		if(type == 2)
		{
			int size = ShareData.getRealPixel_720P(360);
			mPicture = new ImageView(context);
			mPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.topMargin = pad;
			layout.addView(mPicture, lp);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		layout.addView(buttons, lp);
		for(int i = 0; i < BUTTONS[type].length; i++)
		{
			final int which = i;
			Button button = new Button(context);
			button.setText(BUTTONS[type][i]);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onButton(which);
				}
			});
			buttons.addView(button);
		}
		setContentView(layout);

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mCanQuitPatch = true;
			}
		});
	}

	private void onButton(int which)
	{
		if(mType == 2 && which == 0)
		{
			mRotate = (mRotate + 90) % 360;
			if(mPicture != null)
			{
				mPicture.setRotation(mRotate);
			}
		}
		if(mOnClickListener != null)
		{
			mOnClickListener.onClick(this, which);
		}
		if(mType == 0)
		{
			// Cancel ends the patch; start goes on to the next step.
			mCanQuitPatch = which == 0;
			dismiss();
		}
		else if(mType == 1 && which == 1)
		{
			mCanQuitPatch = false;
			dismiss();
		}
		else if(mType == 2 && which == 1)
		{
			mCanQuitPatch = false;
			dismiss();
		}
		else if(mType == 3)
		{
			mCanQuitPatch = true;
			dismiss();
		}
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener)
	{
		mOnClickListener = listener;
	}

	public void setPicture(Bitmap picture)
	{
		if(mPicture != null)
		{
			mPicture.setImageBitmap(picture);
		}
	}

	public void setCanQuitPatch(boolean canQuit)
	{
		mCanQuitPatch = canQuit;
	}

	public boolean canQuitPatch()
	{
		return mCanQuitPatch;
	}

	/**
	 * The extra clockwise turn the user gave the picture: 0, 90, 180 or 270.
	 */
	public int getRotate()
	{
		return mRotate;
	}
}
