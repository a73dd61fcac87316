package cn.garmevio.storage2.entity;

/**
 * One photo of a cloud album. The thumbnail is mPhotoUrl + "_s260"; mUpdateTime is seconds since
 * the epoch. mIsSelect is the screens' own selection mark.
 */
public class PhotoInfo {
	public String mPhotoId = "";
	public String mPhotoUrl = "";
	public String mBigPhotoUrl = "";
	public String mSourcePhotoUrl = "";
	public String mUpdateTime = "0";
	public boolean mIsSelect = false;
}
