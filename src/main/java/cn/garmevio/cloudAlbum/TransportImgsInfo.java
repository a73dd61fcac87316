/*
 * A data record for one upload entry. updateProgress passes the entry to the listener registered
 * through setProgressListener, and does nothing when none is set.
 */
package cn.garmevio.cloudAlbum;

import android.util.Log;

public class TransportImgsInfo
{
	public int acid = 0;
	public int type = 0;
	public String folderId;
	public int id = 0;
	public int progress = 0; //上传进度
	public String folderName;
	public String imageName;
	public long fileSize = 0;
	public String thumb;
	
	private ProgressListener mProgressListener;
	
	public void setProgressListener(ProgressListener progressListener){
		mProgressListener = progressListener;
	}
	
	/**
	 * It calls the listener synchronously, on whatever thread calls it.
	 */
	public void updateProgress(){
		if( mProgressListener != null ){
			Log.i("Progress", "----updateProgress()---  ");
			mProgressListener.updateProgress(this);
		}
	}
	
    public interface ProgressListener {  
    	public void updateProgress(TransportImgsInfo info);  
    }  

}
