package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.utils.FileUtil;

/**
 * Draws the chosen sticker with a Canvas: on the preview (StickerView) and on photos and the
 * frames of a saved video.
 *
 * A sticker is a folder (VideoFaceRes.m_res: an asset folder, or a file folder when it starts
 * with "/") holding sticker.json and the frames it names:
 * [{"type":"foreground", "frames":["1.png","2.png"], "time":0.2, "scale":0.4, "x":0, "y":-0.25}, ...]
 * type is a StickerType name and time the seconds each frame shows. A foreground or watermark
 * part is scale times the picture's width wide, its centre x and y of the picture's width and
 * height off the middle; a frame fills the picture. A face part is scale times its part of the
 * face (FacePoints) wide and turns with the face, its centre x and y of its width off that part;
 * it is drawn only with face data. The watermark goes only into saved pictures.
 *
 * The preview and the saved output step their frames apart, one step a call (StickerEntity);
 * a single picture takes the first frames.
 */
public class VideoUtil
{
	private static Context sContext;
	private static int sStickerId = -1;
	private static LinkedHashMap<String, StickerEntity> sPreviewStickers;
	private static LinkedHashMap<String, StickerEntity> sSaveStickers;
	private static FacePoints sFacePoints;
	private static Paint sPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public static synchronized void init(Context context)
	{
		sContext = context.getApplicationContext();
	}

	/**
	 * The id last chosen, 0 for none; -1 until one is chosen, which the sticker list takes as
	 * its first sticker.
	 */
	public static synchronized int getStickerId()
	{
		return sStickerId;
	}

	/**
	 * id is the sticker's m_id, 0 and a null res for none.
	 */
	public static synchronized void setStickers(int id, VideoFaceRes res)
	{
		sStickerId = id;
		recycle(sPreviewStickers);
		recycle(sSaveStickers);
		sPreviewStickers = null;
		sSaveStickers = null;
		if(res != null && res.m_res instanceof String)
		{
			sPreviewStickers = readStickers((String) res.m_res);
			sSaveStickers = readStickers((String) res.m_res);
		}
	}

	/**
	 * The face of the picture drawn next, in its pixels; null for none.
	 */
	public static synchronized void setFacePointData(FacePoints facePoints)
	{
		sFacePoints = facePoints;
	}

	public static void drawStickers(Canvas canvas, boolean isAudio, boolean isSave)
	{
		drawStickers(canvas, isAudio, isSave, false);
	}

	/**
	 * isAudio: every call shows the next frame; isSave: the saved output, else the preview;
	 * isPicture: a single picture.
	 */
	public static synchronized void drawStickers(Canvas canvas, boolean isAudio, boolean isSave, boolean isPicture)
	{
		LinkedHashMap<String, StickerEntity> stickers = isSave ? sSaveStickers : sPreviewStickers;
		if(canvas == null || stickers == null)
		{
			return;
		}
		boolean hasFace = sFacePoints != null && sFacePoints.getPoints() != null;
		for(Map.Entry<String, StickerEntity> entry : stickers.entrySet())
		{
			String type = entry.getKey();
			StickerEntity entity = entry.getValue();
			boolean isWaterMark = type.equals(StickerType.WaterMark.typeName);
			boolean isFacePart = !isWaterMark && !type.equals(StickerType.Foreground.typeName) && !type.equals(StickerType.Frame.typeName);
			if((isWaterMark && !isSave) || (isFacePart && !hasFace))
			{
				continue;
			}
			if(isPicture)
			{
				entity.restart();
			}
			Bitmap bmp = entity.getNextBitmap(isAudio);
			if(bmp == null || bmp.isRecycled())
			{
				continue;
			}
			if(isFacePart)
			{
				drawFacePart(canvas, type, entity, bmp);
			}
			else if(type.equals(StickerType.Frame.typeName))
			{
				canvas.drawBitmap(bmp, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), sPaint);
			}
			else
			{
				float w = canvas.getWidth() * entity.getScale();
				float h = w * bmp.getHeight() / bmp.getWidth();
				float cx = canvas.getWidth() * (0.5f + entity.getTransX());
				float cy = canvas.getHeight() * (0.5f + entity.getTransY());
				canvas.drawBitmap(bmp, null, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), sPaint);
			}
		}
	}

	private static void drawFacePart(Canvas canvas, String type, StickerEntity entity, Bitmap bmp)
	{
		FacePoints face = sFacePoints;
		float width;
		float cx = face.getCenterX();
		float cy = face.getCenterY();
		if(type.equals(StickerType.Head.typeName))
		{
			width = face.getHeadWidth();
			cy -= face.getHead_CenterH();
		}
		else if(type.equals(StickerType.Eye.typeName))
		{
			width = face.getEyeWidth();
			cy -= face.getEye_CenterH();
		}
		else if(type.equals(StickerType.Nose.typeName))
		{
			width = face.getNoseWidth();
			cy -= face.getNose_CenterH();
		}
		else if(type.equals(StickerType.Mouth.typeName))
		{
			width = face.getMouthWidth();
			cy += face.getMouth_CenterH();
		}
		else if(type.equals(StickerType.Shoulder.typeName))
		{
			width = face.getShoulderWidth();
			cy = face.getShoulder_CenterH();
		}
		else
		{
			width = face.getHeadWidth();
		}
		float w = width * entity.getScale();
		float h = w * bmp.getHeight() / bmp.getWidth();
		cx += w * entity.getTransX();
		cy += w * entity.getTransY();

		canvas.save();
		canvas.rotate(face.getRotate(), face.getCenterX(), face.getCenterY());
		canvas.drawBitmap(bmp, null, new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2), sPaint);
		canvas.restore();
	}

	/**
	 * One entity a part type, in the order of their layers; null when the folder can't be read.
	 */
	private static LinkedHashMap<String, StickerEntity> readStickers(String folder)
	{
		try
		{
			String json = folder.startsWith("/") ? FileUtil.getSDString(folder + "/sticker.json") : FileUtil.stream2String(sContext.getAssets().open(folder + "/sticker.json"));
			JSONArray parts = new JSONArray(json);
			HashMap<String, JSONObject> byType = new HashMap<String, JSONObject>();
			for(int i = 0; i < parts.length(); i++)
			{
				JSONObject part = parts.getJSONObject(i);
				byType.put(part.getString("type"), part);
			}

			LinkedHashMap<String, StickerEntity> stickers = new LinkedHashMap<String, StickerEntity>();
			for(StickerType type : StickerType.values())
			{
				JSONObject part = byType.get(type.typeName);
				if(part == null)
				{
					continue;
				}
				StickerEntity entity = new StickerEntity();
				entity.setContext(sContext);
				entity.setLayer(type.layer);
				JSONArray frames = part.getJSONArray("frames");
				float time = (float) part.optDouble("time", 0.1);
				for(int i = 0; i < frames.length(); i++)
				{
					entity.addResource(folder + "/" + frames.getString(i));
					entity.addFrameTime(time);
				}
				entity.setScale((float) part.optDouble("scale", 1));
				entity.setTransX((float) part.optDouble("x", 0));
				entity.setTransY((float) part.optDouble("y", 0));
				stickers.put(type.typeName, entity);
			}
			return stickers;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static void recycle(LinkedHashMap<String, StickerEntity> stickers)
	{
		if(stickers != null)
		{
			for(StickerEntity entity : stickers.values())
			{
				entity.recycle();
			}
		}
	}
}
