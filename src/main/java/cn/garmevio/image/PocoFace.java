package cn.garmevio.image;

import android.graphics.PointF;
import android.graphics.RectF;

import mobile.ReadFace.YMFace;

/**
 * One face. rect and points_array are fractions 0..1 of the upright frame, x across and y down;
 * points_count is the length of points_array. The tracker gives 106 landmarks and 8 more are
 * derived from them (indices 106..113, named in Sslandmarks).
 */
public class PocoFace
{
	public RectF rect;
	public int points_count;
	public PointF[] points_array;

	public PocoFace()
	{
	}

	/**
	 * Deep copy, so the copy's points can be scaled without touching src. A null src gives an
	 * empty face (no rect, no points).
	 */
	public PocoFace(PocoFace src)
	{
		if(src == null)
		{
			return;
		}
		if(src.rect != null)
		{
			rect = new RectF(src.rect);
		}
		points_count = src.points_count;
		if(src.points_array != null)
		{
			points_array = new PointF[src.points_array.length];
			for(int i = 0; i < points_array.length; i++)
			{
				if(src.points_array[i] != null)
				{
					points_array[i] = new PointF(src.points_array[i].x, src.points_array[i].y);
				}
			}
		}
	}

	/**
	 * From a tracker result on a width x height frame. The tracker's rect is x, y, width, height
	 * and its landmarks x,y pairs, both in pixels of that frame. They are turned ori degrees
	 * clockwise (0, 90, 180, 270) to the upright frame, made relative to it, and mirrored left to
	 * right for the front camera.
	 */
	public PocoFace(YMFace face, int width, int height, int ori, boolean isFront)
	{
		float[] r = face.getRect();
		if(r != null && r.length >= 4)
		{
			PointF p1 = toRelative(r[0], r[1], width, height, ori, isFront);
			PointF p2 = toRelative(r[0] + r[2], r[1] + r[3], width, height, ori, isFront);
			rect = new RectF(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
		}
		float[] landmarks = face.getLandmarks();
		if(landmarks != null)
		{
			int n = landmarks.length / 2;
			points_array = new PointF[n + 8];
			for(int i = 0; i < n; i++)
			{
				points_array[i] = toRelative(landmarks[i * 2], landmarks[i * 2 + 1], width, height, ori, isFront);
			}
			PointF[] p = points_array;
			p[Sslandmarks.MouthCenter] = mid(p[Sslandmarks.BotOfTopLip], p[Sslandmarks.TopOfBotLip]);
			p[Sslandmarks.rEyebrowMid] = mid(p[Sslandmarks.rEyebrowTop], p[Sslandmarks.rEyebrowBot]);
			p[Sslandmarks.lEyebrowMid] = mid(p[Sslandmarks.lEyebrowTop], p[Sslandmarks.lEyebrowBot]);
			// The forehead lies above the brows as far again as the brows lie above the eyes
			// (the nose top for the middle).
			p[Sslandmarks.lForeHead] = beyond(p[Sslandmarks.lEyeCenter], p[Sslandmarks.lEyebrowTop]);
			p[Sslandmarks.mForeHead] = beyond(p[Sslandmarks.NoseTop], p[Sslandmarks.lrEyeCenter]);
			p[Sslandmarks.rForeHead] = beyond(p[Sslandmarks.rEyeCenter], p[Sslandmarks.rEyebrowTop]);
			p[Sslandmarks.lCheekCenter] = mid(p[Sslandmarks.lEyeCenter], p[Sslandmarks.lMouthCorner]);
			p[Sslandmarks.rCheekCenter] = mid(p[Sslandmarks.rEyeCenter], p[Sslandmarks.rMouthCorner]);
			points_count = points_array.length;
		}
	}

	private static PointF toRelative(float x, float y, int width, int height, int ori, boolean isFront)
	{
		float nx;
		float ny;
		float w = width;
		float h = height;
		switch(ori)
		{
			case 90:
				nx = height - y;
				ny = x;
				w = height;
				h = width;
				break;
			case 180:
				nx = width - x;
				ny = height - y;
				break;
			case 270:
				nx = y;
				ny = width - x;
				w = height;
				h = width;
				break;
			default:
				nx = x;
				ny = y;
				break;
		}
		nx /= w;
		ny /= h;
		if(isFront)
		{
			nx = 1 - nx;
		}
		return new PointF(nx, ny);
	}

	private static PointF mid(PointF a, PointF b)
	{
		return new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	private static PointF beyond(PointF from, PointF to)
	{
		return new PointF(to.x * 2 - from.x, to.y * 2 - from.y);
	}
}
