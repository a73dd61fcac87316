/*
 * Builds one row of the settings list: an icon on the left, a label, a right-aligned arrow button,
 * and a thin divider along the bottom. The child views are public fields, so the owning page sets
 * the icon image and the text and attaches click listeners to both the row and its arrow.
 */
package cn.garmevio.more;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.facechat.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.widget.PressedButton;

public class SettingItem extends RelativeLayout {
    private static final String TAG = SettingItem.class.getName();
    /**
     * Left empty here; the owner must set the image and the text.
     */
    public ImageView icon;
    public TextView itemText;
    public PressedButton arrowIcon;

    public SettingItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.icon = new ImageView(getContext());
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                ShareData.getRealPixel_720P(44), ShareData.getRealPixel_720P(44));
        // The 44-wide icon at a 44 left margin ends at 88, leaving a gap of 24 before the text at
        // 112.
        rParams.leftMargin = ShareData.getRealPixel_720P(44);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(this.icon, rParams);

        this.itemText = new TextView(getContext());
        this.itemText.setTextColor(Color.WHITE);
        this.itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        this.itemText.setGravity(Gravity.CENTER_VERTICAL);
        // Height 120 matches the row height the settings page gives each item, so the vertically
        // centered text lines up with the icon and arrow.
        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ShareData.getRealPixel_720P(120));
        rParams.leftMargin = ShareData.getRealPixel_720P(112);
        addView(this.itemText, rParams);
        this.arrowIcon = new PressedButton(getContext());
        this.arrowIcon.setButtonImage(R.drawable.more_item_arrow, R.drawable.more_item_arrow, 0.5f);
        rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rParams.rightMargin = ShareData.getRealPixel_720P(38);
        addView(this.arrowIcon, rParams);

        TextView line = new TextView(getContext());
        line.setBackgroundResource(R.drawable.more_item_divider_line);
        // A 2-unit line that starts at the same 112 left margin as the label, so the divider runs
        // under the text but not under the icon.
        rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(2));
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rParams.leftMargin = ShareData.getRealPixel_720P(112);
        addView(line, rParams);

    }
}
