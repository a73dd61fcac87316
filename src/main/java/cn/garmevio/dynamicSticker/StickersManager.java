package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.garmevio.gldraw.VertexArray;
import cn.garmevio.image.PocoFace;
import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.utils.FileUtil;

/**
 * The chosen sticker and the face for the GL sticker filter (StickerFilter, Sticker3dFilter),
 * which is VideoUtil's Canvas drawing done on the GPU: the same sticker.json (see VideoUtil) and
 * the same placement. The page chooses the sticker and gives the faces on the UI thread; the
 * filter reads everything else on the GL thread.
 */
public class StickersManager
{
	private static StickersManager sInstance;

	/**
	 * Parts of one sticker drawn at most: the samplers of res/raw/fragment_particle, on texture
	 * units 1..7 (a GLES 2 GPU has at least 8). A sticker with more parts loses its top layers.
	 */
	public int mTypeCount = 7;
	/**
	 * Frames a part may have; each becomes a texture while the sticker is chosen. Further frames
	 * are left out.
	 */
	public int mEachTypeOfTextureCount = 30;

	/**
	 * Set by the filter for the pass it draws: the recording (the watermark is drawn, frames do
	 * not step) or the preview.
	 */
	public volatile boolean mIsRecordDraw;
	/**
	 * The chosen sticker's id, -1 before any; the filter draws only from 0 on (0 is "none", which
	 * has nothing to draw).
	 */
	public volatile int materialID = -1;
	/**
	 * Set when a sticker is read: the filter starts its parts from their first frames and clears it.
	 */
	public volatile boolean isResetData;
	/**
	 * Anticlockwise turn, in radians, of the quad getStickerPointsByType gave last: the face's roll
	 * for a part of the face, 0 for the others. The filter hands it to the shader as aSpin.
	 */
	public volatile float mFaceRadians;
	/**
	 * The face the stickers follow, in the view's pixels (FacePoints scaled this copy); null for no
	 * face, when only foreground, frame and watermark are drawn.
	 */
	public volatile PocoFace mPocoFace;
	/**
	 * The same face as found, fractions 0..1 of the frame, never scaled (glfilter.FaceSnakeFilter).
	 */
	public volatile PocoFace mOriPocoFace;

	private Context mContext;
	private int mStickerId = -1;
	private VideoFaceRes mStickerRes;
	private boolean mNeedRead;

	// GL thread only: the chosen sticker as read, with its sampler indexes and texture ids.
	private ArrayList<Map.Entry<String, StickerEntity>> mOrderContents = new ArrayList<>();
	private HashMap<String, Integer> mTextureIndexes = new HashMap<>();
	private HashMap<String, int[]> mTextureIds = new HashMap<>();
	private HashMap<Object, Float> mFrameRatios = new HashMap<>();
	private final float[] mPoints = new float[4 * VertexArray.COORDS_PER_VERTEX];

	private volatile FacePoints mFacePoints;
	private volatile int mViewWidth;
	private volatile int mViewHeight;

	private StickersManager()
	{
	}

	public static synchronized StickersManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new StickersManager();
		}
		return sInstance;
	}

	/**
	 * What the sticker folders are read with (assets); the sticker filter gives it when it is made.
	 */
	public synchronized void setContext(Context context)
	{
		mContext = context.getApplicationContext();
	}

	/**
	 * The id to show chosen when the sticker list opens: the last chosen, 0 for none, -1 before any
	 * (the list then takes its first sticker).
	 */
	public synchronized int getStickerId()
	{
		return mStickerId;
	}

	/**
	 * Chooses sticker id (res.m_id; 0 and a null res for none). It is read on the GL thread before
	 * its first draw. Returns true when it differs from the last one: the filter's textures of the
	 * last one are then to be dropped (Sticker3dFilter.resetFilterData, on the GL thread).
	 */
	public synchronized boolean setStickerRes(int id, VideoFaceRes res)
	{
		if (id == mStickerId)
		{
			return false;
		}
		mStickerId = id;
		mStickerRes = res;
		mNeedRead = true;
		materialID = id;
		return true;
	}

	/**
	 * The chosen sticker's parts by layer, each a StickerType name and its frames. Never null (the
	 * filter asks twice a frame, and the page may choose in between): empty for none, for a folder
	 * that can't be read and until the chosen one is read. A newly chosen one is read here.
	 */
	public synchronized ArrayList<Map.Entry<String, StickerEntity>> getOrderContents()
	{
		if (mNeedRead && mContext != null)
		{
			mNeedRead = false;
			ArrayList<Map.Entry<String, StickerEntity>> contents = null;
			if (mStickerRes != null && mStickerRes.m_res instanceof String)
			{
				contents = readStickers((String) mStickerRes.m_res);
			}
			mOrderContents = contents != null ? contents : new ArrayList<Map.Entry<String, StickerEntity>>();
			mTextureIndexes = new HashMap<>();
			mTextureIds = new HashMap<>();
			mFrameRatios.clear();
			for (int i = 0; i < mOrderContents.size(); i++)
			{
				String type = mOrderContents.get(i).getKey();
				mTextureIndexes.put(type, i);
				mTextureIds.put(type, new int[mEachTypeOfTextureCount]);
			}
			isResetData = true;
		}
		return mNeedRead ? new ArrayList<Map.Entry<String, StickerEntity>>() : mOrderContents;
	}

	/**
	 * One entity a part, in the order of the layers, at most mTypeCount of them and
	 * mEachTypeOfTextureCount frames each.
	 */
	private ArrayList<Map.Entry<String, StickerEntity>> readStickers(String folder)
	{
		try
		{
			String json;
			if (folder.startsWith("/"))
			{
				json = FileUtil.getSDString(folder + "/sticker.json");
			}
			else
			{
				json = FileUtil.stream2String(mContext.getAssets().open(folder + "/sticker.json"));
			}
			JSONArray parts = new JSONArray(json);
			HashMap<String, JSONObject> byType = new HashMap<>();
			for (int i = 0; i < parts.length(); i++)
			{
				JSONObject part = parts.getJSONObject(i);
				byType.put(part.getString("type"), part);
			}

			ArrayList<Map.Entry<String, StickerEntity>> contents = new ArrayList<>();
			for (StickerType type : StickerType.values())
			{
				JSONObject part = byType.get(type.typeName);
				if (part == null || contents.size() >= mTypeCount)
				{
					continue;
				}
				StickerEntity entity = new StickerEntity();
				entity.setContext(mContext);
				entity.setLayer(type.layer);
				JSONArray frames = part.getJSONArray("frames");
				float time = (float) part.optDouble("time", 0.1);
				for (int i = 0; i < frames.length() && i < mEachTypeOfTextureCount; i++)
				{
					entity.addResource(folder + "/" + frames.getString(i));
					entity.addFrameTime(time);
				}
				entity.setScale((float) part.optDouble("scale", 1));
				entity.setTransX((float) part.optDouble("x", 0));
				entity.setTransY((float) part.optDouble("y", 0));
				contents.add(new AbstractMap.SimpleEntry<String, StickerEntity>(type.typeName, entity));
			}
			return contents;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The sampler (0..mTypeCount-1) of a part of the chosen sticker; -1 for a type it lacks.
	 */
	public int getTextureIndexByType(String type)
	{
		Integer index = mTextureIndexes.get(type);
		return index == null ? -1 : index;
	}

	/**
	 * The texture of each frame of a part (0 until loaded), which the filter fills; all 0 for a
	 * type the sticker lacks.
	 */
	public int[] getTextureIdsByType(String type)
	{
		int[] ids = mTextureIds.get(type);
		if (ids == null)
		{
			ids = new int[mEachTypeOfTextureCount];
			mTextureIds.put(type, ids);
		}
		return ids;
	}

	/**
	 * Forgets the textures (the filter has deleted them), so they are loaded again.
	 */
	public void resetFilterData()
	{
		for (int[] ids : mTextureIds.values())
		{
			for (int i = 0; i < ids.length; i++)
			{
				ids[i] = 0;
			}
		}
	}

	/**
	 * The size of the view the preview is drawn in: faces are placed in its pixels.
	 */
	public void setViewSize(int width, int height)
	{
		mViewWidth = width;
		mViewHeight = height;
	}

	/**
	 * The face in the camera frame (fractions 0..1, PocoFace), null for none. The caller's object
	 * is not changed.
	 */
	public void setFaceData(PocoFace face)
	{
		if (face == null || face.points_array == null)
		{
			mPocoFace = null;
			mOriPocoFace = null;
			mFacePoints = null;
			return;
		}
		PocoFace scaled = new PocoFace(face);
		mFacePoints = new FacePoints(scaled, mViewWidth, mViewHeight);
		mOriPocoFace = new PocoFace(face);
		mPocoFace = scaled;
	}

	/**
	 * The quad of a part, as res/raw/vertex_particle reads it: four corners (bottom left, bottom
	 * right, top left, top right), each its offset from the anchor and the anchor, in clip space;
	 * mFaceRadians is set to its turn. Placement is VideoUtil's: a frame fills the picture; a
	 * foreground or watermark is scale times the width wide, its centre x and y of the width and
	 * height off the middle; a part of the face is scale times that part's width wide, its centre
	 * x and y of its width off the part, and it turns with the face around the face's centre.
	 * Without a face, a part of the face gets an empty quad.
	 */
	public float[] getStickerPointsByType(Context context, StickerEntity entity, String type)
	{
		float width = mViewWidth;
		float height = mViewHeight;
		if (type.equals(StickerType.Frame.typeName))
		{
			setQuad(0, 0, -1, 1, 1, -1);
			mFaceRadians = 0;
		}
		else if (type.equals(StickerType.Foreground.typeName) || type.equals(StickerType.WaterMark.typeName))
		{
			float halfW = entity.getScale();
			float halfH = height > 0 ? halfW * getFrameRatio(context, entity) * width / height : 0;
			setQuad(entity.getTransX() * 2, -entity.getTransY() * 2, -halfW, halfH, halfW, -halfH);
			mFaceRadians = 0;
		}
		else
		{
			FacePoints face = mFacePoints;
			if (face == null || width <= 0 || height <= 0)
			{
				setQuad(0, 0, 0, 0, 0, 0);
				mFaceRadians = 0;
				return mPoints;
			}
			float partWidth;
			float cx = face.getCenterX();
			float cy = face.getCenterY();
			if (type.equals(StickerType.Head.typeName))
			{
				partWidth = face.getHeadWidth();
				cy -= face.getHead_CenterH();
			}
			else if (type.equals(StickerType.Eye.typeName))
			{
				partWidth = face.getEyeWidth();
				cy -= face.getEye_CenterH();
			}
			else if (type.equals(StickerType.Nose.typeName))
			{
				partWidth = face.getNoseWidth();
				cy -= face.getNose_CenterH();
			}
			else if (type.equals(StickerType.Mouth.typeName))
			{
				partWidth = face.getMouthWidth();
				cy += face.getMouth_CenterH();
			}
			else if (type.equals(StickerType.Shoulder.typeName))
			{
				partWidth = face.getShoulderWidth();
				cy = face.getShoulder_CenterH();
			}
			else
			{
				partWidth = face.getHeadWidth();
			}
			float w = partWidth * entity.getScale();
			float h = w * getFrameRatio(context, entity);
			cx += w * entity.getTransX();
			cy += w * entity.getTransY();
			// Pixels (y down) to clip space (y up), around the face's centre.
			float anchorX = face.getCenterX() * 2 / width - 1;
			float anchorY = 1 - face.getCenterY() * 2 / height;
			float left = (cx - w / 2 - face.getCenterX()) * 2 / width;
			float right = (cx + w / 2 - face.getCenterX()) * 2 / width;
			float top = -(cy - h / 2 - face.getCenterY()) * 2 / height;
			float bottom = -(cy + h / 2 - face.getCenterY()) * 2 / height;
			setQuad(anchorX, anchorY, left, top, right, bottom);
			// FacePoints gives degrees clockwise on the screen.
			mFaceRadians = (float) -Math.toRadians(face.getRotate());
		}
		return mPoints;
	}

	private void setQuad(float anchorX, float anchorY, float left, float top, float right, float bottom)
	{
		float[][] corners = {{left, bottom}, {right, bottom}, {left, top}, {right, top}};
		for (int i = 0; i < 4; i++)
		{
			int k = i * VertexArray.COORDS_PER_VERTEX;
			mPoints[k] = corners[i][0];
			mPoints[k + 1] = corners[i][1];
			mPoints[k + 2] = anchorX;
			mPoints[k + 3] = anchorY;
		}
	}

	/**
	 * Height over width of the part's current frame, read from the file's bounds once; 1 when it
	 * can't be read.
	 */
	private float getFrameRatio(Context context, StickerEntity entity)
	{
		Object frame = entity.getNextSticker(entity.getCurrentIndex());
		if (frame == null)
		{
			return 1;
		}
		Float ratio = mFrameRatios.get(frame);
		if (ratio == null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			try
			{
				if (frame instanceof Integer)
				{
					BitmapFactory.decodeResource(context.getResources(), (Integer) frame, opts);
				}
				else if (frame.toString().startsWith("/"))
				{
					BitmapFactory.decodeFile(frame.toString(), opts);
				}
				else
				{
					InputStream in = context.getAssets().open(frame.toString());
					BitmapFactory.decodeStream(in, null, opts);
					in.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			ratio = opts.outWidth > 0 && opts.outHeight > 0 ? (float) opts.outHeight / opts.outWidth : 1f;
			mFrameRatios.put(frame, ratio);
		}
		return ratio;
	}
}
