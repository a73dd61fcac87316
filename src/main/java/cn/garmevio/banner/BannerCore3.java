package cn.garmevio.banner;

import android.content.Context;

/**
 * Banner commands: what a tapped banner asks the app to open.
 */
public class BannerCore3
{
	public interface CmdCallback
	{
		void OpenPocoCamera(String... params);

		void OpenWebPage(Context context, String... params);

		void OpenPocoMix(String... params);

		void OpenJane(String... params);

		void OpenInterPhoto(String... params);

		void OpenResourcePage(String... params);

		void OpenBusinessPage(String... params);

		void OpenPrintPage(String... params);

		void OpenPage(int pageID, String... params);
	}
}
