package cn.garmevio.dynamicSticker;

import android.view.View;

import cn.garmevio.resource.AbsDownloadMgr;

/**
 * The download of one item of the sticker list: its position and the view showing it, the state
 * (0 downloading, 1 done, 2 failed), the progress 0..100 and the callback of the running download.
 */
public class MyDownloadStateInfo
{
	private int position;
	private View itemView;
	private int state;
	private int progress;
	private AbsDownloadMgr.Callback2 downloadCallback;
	private boolean flag;

	public void setItem(int position, View itemView)
	{
		this.position = position;
		this.itemView = itemView;
	}

	public int getPosition()
	{
		return position;
	}

	public View getItemView()
	{
		return itemView;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public AbsDownloadMgr.Callback2 getDownloadCallback()
	{
		return downloadCallback;
	}

	public void setDownloadCallback(AbsDownloadMgr.Callback2 downloadCallback)
	{
		this.downloadCallback = downloadCallback;
	}

	public boolean isFlag()
	{
		return flag;
	}
}
