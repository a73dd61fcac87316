package cn.garmevio.storage2.entity;

import java.io.Serializable;

/**
 * One cloud album. Every field is text; the times are seconds since the epoch.
 */
public class FolderInfo implements Serializable {
	public String mFolderId = "";
	public String mFolderName = "";
	public String mPhotoCount = "";
	public String mCoverImgUrl = "";
	public String mAddTime = "";
	public String mUpdateTime = "";
}
