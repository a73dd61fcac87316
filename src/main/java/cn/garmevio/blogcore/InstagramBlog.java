/*
 * Keeps the Android Context given to its constructor in a private field.
 */
package cn.garmevio.blogcore;

import android.content.Context;

public class InstagramBlog{

	private Context context = null;

	public InstagramBlog(Context context)
	{
		this.context = context;
	}
}
