/*
 * Static helpers for view animations. Two build 200 ms vertical slides measured in the view's own
 * height, one hiding a view downward and one bringing it back. The others load the right-left or
 * left-right animation resource named in CloudAlbumConfig and attach it to a view with
 * setAnimation, optionally with a listener.
 */
package cn.garmevio.cloudAlbum;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class LayoutAnimtion
{
	public static TranslateAnimation moveToViewBottom()
	{
		// Moves Y from 0 to 100% of the view's own height, so a 120 px tall bar ends 120 px lower.
		TranslateAnimation hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f
				,Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 1.0f); // 控件自身高度的100%
		hideAction.setDuration(200);
		return hideAction;
	}
	public static TranslateAnimation moveToViewLocation()
	{
		// This is the reverse of moveToViewBottom: it starts one view-height down and ends at the
		// view's laid-out position.
		TranslateAnimation showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f
				,Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(200);
		return showAction;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setRightLeftAnimation(Context context, View v){
		Animation anim_rightleft = AnimationUtils.loadAnimation(context, CloudAlbumConfig.anim_rightleft);
		anim_rightleft.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
			@Override
			public void onAnimationRepeat(Animation animation){}
		});
		v.setAnimation(AnimationUtils.loadAnimation(context, CloudAlbumConfig.anim_rightleft));
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setRightLeftAnimation(Context context, View v, Animation.AnimationListener listener){
		Animation anim_rightleft = AnimationUtils.loadAnimation(context, CloudAlbumConfig.anim_rightleft);
		if (listener != null)
			anim_rightleft.setAnimationListener(listener);
		v.setAnimation(anim_rightleft);
	}
	public static void setLeftRightAnimation(Context context, View v){
		// Each call loads a new Animation instance, so two views never share one.
		v.setAnimation(AnimationUtils.loadAnimation(context, CloudAlbumConfig.anim_leftright));
	}
	public static void setLeftRightAnimation(Context context, View v, Animation.AnimationListener listener){
		Animation anim_leftright = AnimationUtils.loadAnimation(context, CloudAlbumConfig.anim_leftright);
		if (listener != null)
			anim_leftright.setAnimationListener(listener);
		v.setAnimation(anim_leftright);
	}
}
