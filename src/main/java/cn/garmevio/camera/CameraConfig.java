package cn.garmevio.camera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera settings, kept in SharedPreferences under each ConfigMap name. Values live in the
 * enum constants; initAllConfig loads them and saveConfig/saveAllConfig write them back.
 */
public class CameraConfig
{
	private static final String PREFS_NAME = "camera_config";
	private static CameraConfig sInstance;
	private SharedPreferences mPreferences;

	/**
	 * Each entry holds an Integer or a Boolean; its default fixes which.
	 */
	public enum ConfigMap
	{
		ActualBeauty(true), //美颜
		NoSound(false), //静音拍照
		LastCameraId(0), //上次打开的相机
		CameraMode(0), //相机模式
		FaceGuideTakePicture(false), //自拍语音导航
		FlashMode(0), //闪光灯模式
		ShowCameraPatchBtn(0), //补丁按钮显示次数
		UsePatchBtn(false), //是否用过补丁
		TouchCapture(false), //触屏拍照
		TimerMode(0), //定时秒数
		CameraFilterId(0), //滤镜ID 0..10
		PreviewPatch_0(0), //后置预览补丁角度
		PreviewPatch_1(0), //前置预览补丁角度
		PicturePatch_0(0), //后置拍照补丁角度
		PicturePatch_1(0), //前置拍照补丁角度
		VoiceGuide(0), //语音导航
		UseVoiceGuideTimes(0), //语音导航使用次数
		DebugMode(false), //调试模式
		PhotoSize(2048); //照片最大边长

		public Object value;
		private final Object defValue;

		ConfigMap(Object defValue)
		{
			this.defValue = defValue;
			this.value = defValue;
		}

		public boolean getBoolean()
		{
			return (Boolean)value;
		}

		public int getInt()
		{
			return (Integer)value;
		}
	}

	public enum CameraMode
	{
		Mode_Normal(0), //普通模式
		Mode_ZiPai(1); //自拍模式

		private final int value;

		CameraMode(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	public enum FlashMode
	{
		Off(0),
		Auto(1),
		Torch(2);

		private final int value;

		FlashMode(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Height to width of the preview.
	 */
	public enum PreviewRatio
	{
		Ratio_1_1(1f),
		Ratio_4_3(4f / 3f),
		Ratio_16_9(16f / 9f);

		private final float ratio;

		PreviewRatio(float ratio)
		{
			this.ratio = ratio;
		}

		public float getRatio()
		{
			return ratio;
		}
	}

	/**
	 * The store is taken from the context given each time, so a new application's context is
	 * never served an old one's preferences.
	 */
	public static synchronized CameraConfig getInstance(Context context)
	{
		if(sInstance == null)
		{
			sInstance = new CameraConfig();
		}
		sInstance.mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sInstance;
	}

	/**
	 * Loads every entry; one never saved takes its default.
	 */
	public void initAllConfig()
	{
		for(ConfigMap key : ConfigMap.values())
		{
			if(key.defValue instanceof Boolean)
			{
				key.value = mPreferences.getBoolean(key.name(), (Boolean)key.defValue);
			}
			else
			{
				key.value = mPreferences.getInt(key.name(), (Integer)key.defValue);
			}
		}
	}

	public static void saveConfig(ConfigMap key, Object value)
	{
		key.value = value;
		SharedPreferences.Editor editor = sInstance.mPreferences.edit();
		put(editor, key);
		editor.apply();
	}

	public static void saveAllConfig()
	{
		SharedPreferences.Editor editor = sInstance.mPreferences.edit();
		for(ConfigMap key : ConfigMap.values())
		{
			put(editor, key);
		}
		editor.apply();
	}

	private static void put(SharedPreferences.Editor editor, ConfigMap key)
	{
		if(key.value instanceof Boolean)
		{
			editor.putBoolean(key.name(), (Boolean)key.value);
		}
		else
		{
			editor.putInt(key.name(), (Integer)key.value);
		}
	}
}
