/*
 * GridView that measures itself tall enough for every row.
 */
package cn.garmevio.cloudAlbum1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 用于解决GridView和ScrollView冲突的问题
 * 可以直接按照自己的高度显示，可以在ScrollView里面调用
 */
public class MyGridView extends GridView
{
	public MyGridView(Context context)
	{
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a very large limit lets GridView size to all its rows instead of scrolling
		// inside its parent. The shift keeps the value within the 30 bits a MeasureSpec holds for
		// size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 4, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
