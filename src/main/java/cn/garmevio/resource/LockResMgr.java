package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * The locks the resource list gives; ResourceMgr replaces the list as a whole.
 */
public class LockResMgr
{
	public static volatile ArrayList<LockRes> m_videoFaceLockArr = new ArrayList<LockRes>();
}
