/*
 * Turns one detected face into pixel-space landmarks and a few pose values for placing stickers.
 * The constructor scales the face box and points by the video size and copies the points into a
 * larger array with three derived points appended. From point 46's offset to the box center it
 * derives two skew angles, and from points 104 and 105 a tilt angle. The getters then measure
 * fixed landmark pairs, several of them relative to point 46.
 */
package cn.garmevio.dynamicSticker;

import android.graphics.PointF;
import android.graphics.Rect;

import cn.garmevio.image.PocoFace;

public class FacePoints
{
	private static final String TAG = FacePoints.class.getName();

	private Rect faceRect;
	private PointF[] points;
	private int pointSize;
	private PointF[] oriPoints;

	private final int extPointSize = 3;
	private int extStartIndex;

	private float zoom;
	private float skewX;
	private float skewY;
	private float rotate;
	private float dx;
	private float dy;

	public FacePoints(PocoFace face, int videoW, int videoH)
	{
		if (face != null && face.rect != null)
		{
			// Coordinates are multiplied by the video size and truncated to int, so a left of 0.25
			// at width 640 becomes 160.
			faceRect = new Rect();
			faceRect.left = (int) (face.rect.left * videoW);
			faceRect.right = (int) (face.rect.right * videoW);
			faceRect.top = (int) (face.rect.top * videoH);
			faceRect.bottom = (int) (face.rect.bottom * videoH);
			if (face.points_array != null)
			{
				// Three extra slots follow the detector's points; the point-based getters need
				// this branch, since without points_array, points stays null.
				pointSize = face.points_count + extPointSize;
				oriPoints = face.points_array;
				// Scales the detector's own PointF objects in place, so face.points_array and
				// oriPoints both hold pixel values afterward.
				toRealPoint(oriPoints, videoW, videoH);

				// 系统脸部框点
				points = new PointF[pointSize];
				toFacePoint(face, extPointSize);
				
				zoom = (int) (getHeadWidth() / 4.f);
				zoom = 0;

				// 脸部框的半宽和半高
				int halfW = (faceRect.right - faceRect.left) / 2;
				int halfH = (faceRect.bottom - faceRect.top) / 2;
				// Offset of point 46 from the box center, with integer division: a box from 100 to
				// 300 has center 200, so an x of 215 gives dx 15.
				dx = (int) points[46].x - (faceRect.left + faceRect.right) / 2;
				dy = (int) points[46].y - (faceRect.top + faceRect.bottom) / 2;

				// Offsets of 10 px or less count as centered.
				if (Math.abs(dx) <= 10)
				{
					dx = 0;
				}
				if (Math.abs(dy) <= 10)
				{
					dy = 0;
				}

				// Each skew is the angle whose cosine is the remaining half-size fraction, signed
				// by the offset: halfW 100 and dx 15 give acos(0.85) ≈ 31.79°, /1.5 → skewY 21.19;
				// halfH 120 and dy 20 give acos(0.833) ≈ 33.56°, negated and /4 → skewX -8, in
				// whole degrees.
				skewX = (float) Math.round((Math.toDegrees(Math.acos((halfH - Math.abs(dy)) / ((double) halfH))) * (-dy / Math.abs(dy))) / 4.0);
				skewY = (float) (Math.round((Math.toDegrees(Math.acos((halfW - Math.abs(dx)) / ((double) halfW))) * (dx / Math.abs(dx))) / 1.5 * 100)) / 100.0f;
				
				// rotate() gives the pair's angle minus 90, so a vertical pair (0,0)→(0,10) gives
				// 0 and a field of 90, while a horizontal pair gives -90 and a field of 0.
				rotate = 90 - Math.abs(rotate(points[104], points[105]));
			}
		}
	}
	

	public PointF[] toRealPoint(PointF[] points, int videoW, int videoH)
	{
		if (points != null)
		{
			for (PointF point : points)
			{
				point.x *= videoW;
				point.y *= videoH;
			}
		}
		return points;
	}


	/**
	 * Null detector points become (0,0). extStartIndex is the detector array's length, so the
	 * three extras fit only if points_count is at least that length.
	 */
	private void toFacePoint(PocoFace pocoFace, int customPointSize)
	{
		PointF[] pointF = pocoFace.points_array;
		if (pointF != null)
		{
			for (int i = 0; i < pointF.length; i++)
			{
				if (pointF[i] == null)
				{
					points[i] = getDefaultPointF();
				} 
				else
				{
					points[i] = pointF[i];
				}
			}

			if (customPointSize > 0)
			{
				extStartIndex = pointF.length;
				// The extras are the midpoint of 67 and 68, a point 30% of the way from it to 46,
				// and one 65% of the way, being the midpoint of the second extra and 46.
				points[extStartIndex] = midPoint(points[67], points[68]);
				points[extStartIndex + 1] = new PointF(points[extStartIndex].x + (points[46].x - points[extStartIndex].x) * 0.3f, points[extStartIndex].y + (points[46].y - points[extStartIndex].y) * 0.3f);
				points[extStartIndex + 2] = midPoint(points[extStartIndex + 1], points[46]);
			}
		}
	}

	private PointF getDefaultPointF()
	{
		return new PointF(0f, 0f);
	}

	public Rect getRect()
	{
		return faceRect;
	}

	public PointF[] getOriPoints()
	{
		return oriPoints;
	}

	public PointF[] getPoints()
	{
		return points;
	}

	public float getZoom()
	{
		return zoom;
	}

	public float getSkewX()
	{
		return skewX;
	}

	public float getSkewY()
	{
		return skewY;
	}

	public float getRotate()
	{
		return rotate;
	}

	public float getDx()
	{
		return dx;
	}

	public float getDy()
	{
		return dy;
	}

	public float getCenterX()
	{
		return points[46].x;
	}

	public float getCenterY()
	{
		return points[46].y;
	}


	public float getHeadWidth()
	{
		// 宽度可以为 左-右： points[101], points[102] 也可以为 左右边界： points[109], points[111]
		return getDistance(points[109], points[111]);
	}

	public float getHead_CenterH()
	{
		// 鼻子到下巴的距离
		return getDistance(points[46], points[110]);
	}

	public float getEyeWidth()
	{
		return getDistance(points[52], points[extStartIndex + 1], points[61]);
	}

	public float getEye_CenterH()
	{
		// Measures from 46 to the second extra point, the one 30% of the way toward 46.
		return getDistance(points[46], points[extStartIndex + 1]);
	}

	public float getNoseWidth()
	{
		return getDistance(points[82], points[46], points[83]);
	}

	public float getNose_CenterH()
	{
		return getDistance(points[46], points[46]);
	}

	public float getMouthWidth()
	{
		return getDistance(points[84], points[106], points[90]);
	}

	public float getMouth_CenterH()
	{
		return getDistance(points[46], points[106]);
	}

	public float getShoulderWidth()
	{
		// For example, a head width of 200 px gives 360.
		return getHeadWidth() * 1.8f;
	}

	/**
	 * For example, a center y of 400 and a 46-to-110 distance of 100 give 570.
	 */
	public float getShoulder_CenterH()
	{
		// 中间的 Y  加上 1.7个下巴距离
		return getCenterY() + getHead_CenterH() * 1.7f;
	}


	//--------------------

	public static float getDistance(PointF start, PointF end)
	{
		// Null ends are treated as the origin.
		if (start == null)
		{
			start = new PointF(0f, 0f);
		}
		if (end == null)
		{
			end = new PointF(0f, 0f);
		}
		float x = start.x - end.x;
		float y = start.y - end.y;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两端点之间的距离，中间点不参与计算
	 */
	public static float getDistance(PointF left, PointF middle, PointF right)
	{
		return getDistance(left, right);
	}

	/**
	 * 计算两个点的中点
	 */
	public static PointF midPoint(PointF p1, PointF p2)
	{
		float px = (p1.x + p2.x) / 2;
		float py = (p1.y + p2.y) / 2;
		return new PointF(px, py);
	}

	/**
	 * 计算角度
	 */
	public static float rotate(PointF p1, PointF p2)
	{
		float xDiff = p2.x - p1.x;
		float yDiff = p2.y - p1.y;
		// atan2 gives the direction from p1 to p2 in -180..180 degrees; subtracting 90 shifts this
		// to -270..90.
		double radians = Math.atan2(yDiff, xDiff);
		return (float) Math.toDegrees(radians) - 90;
	}


	//-------------------------------
	@Override
	public String toString()
	{
		return "FacePoints" +
				"{" + "dy=" + dy + ", dx=" + dx + ", pointSize=" + pointSize + ", rotate=" + rotate + ", skewX=" + skewX + ", skewY=" + skewY
				+ ", zoom=" + zoom + ", " + (faceRect == null ? "" : faceRect.toString()) + ", points(" + printPoints(points) + ")" + '}';
	}

	private String printPoints(PointF[] points)
	{
		if (points != null)
		{
			StringBuffer build = new StringBuffer();
			for (int i = 0; i < 5; i++)
			{
				PointF point = points[i];
				build.append("[").append(point.x).append(", ").append(point.y).append("]");
			}
			return build.toString();
		}
		return "";
	}

}
