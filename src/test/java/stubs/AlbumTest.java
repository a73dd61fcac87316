/*
 * Robolectric tests that drive the cloud album screens through the AlbumExample helpers (albums,
 * itemClick, tap, type, pull, longPress, swipe and the rest) and then check the views, the latest
 * toast and what the server recorded, through folderNames and images. The tests share the server,
 * the token and the page stack with AlbumExample. Before each test, newProcess clears the
 * library's statics and only then calls start, so the pages are built against clean state. After
 * each test, close shuts the server.
 */
package stubs;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.cloudAlbum.CloudAlbumInnerLayout;
import cn.garmevio.cloudAlbum.ImageLoaderConfig;
import cn.garmevio.cloudAlbum.PullToRefreshLayout;
import cn.garmevio.cloudAlbum.manager.CacheFolderInfos;
import cn.garmevio.facechat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.AlbumExample.*;

/**
 * One test per job of the cloud album library, through its screens as AlbumExample hosts them,
 * against the stand-in AlbumServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest
{
    /**
     * Seconds since the epoch, the unit the server takes for photo times. Tests compare
     * mUpdateTime with "" + now and multiply by 1000 to get a Date.
     */
    long now = System.currentTimeMillis() / 1000;

    @Before
    public void newProcess() throws Exception
    {
        // The library's statics outlive a test.
        if(ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // Setting these to null by reflection makes each test begin without the image loader
        // config or folder cache that the last test built.
        ReflectionHelpers.setStaticField(ImageLoaderConfig.class, "config", null);
        ReflectionHelpers.setStaticField(CacheFolderInfos.class, "mFolderInfos", null);
        APIConfig.clearConfig();
        // The selection state and the pull-down switch go back to their starting values, so a test
        // that selected photos does not change the next test's screens.
        CloudAlbumInnerLayout.mIsSelectInfos.clear();
        CloudAlbumInnerLayout.mIsInMoreSelect = false;
        PullToRefreshLayout.setCanPullDown(true);
        // Every test starts with the good token; code205 changes it to "expired".
        token = "t1";
        // This must come after the resets above, because the pages it opens read those statics.
        start();
    }

    @After
    public void close()
    {
        // @After runs even when a test fails, so the server is closed every time.
        server.close();
    }

    static String text(int id)
    {
        // This throws ClassCastException if the view with that id is not a TextView.
        return ((TextView)v(id)).getText().toString();
    }

    /**
     * Position 0 of the grid is the add tile, so position 1 is the first album.
     */
    void openAlbum(int position)
    {
        albums();
        itemClick(R.id.id_cloud_album_gridview, position);
    }

    @Test
    public void albumList_createTipWhenEmpty_elseAlbumsWithCovers()
    {
        albums();
        assertEquals(View.VISIBLE, v(R.id.id_cloudablum_create_new_album_tip).getVisibility());
        server.addPhotos(USER, "家人", 1, now, 0);
        // Going home and back reloads the list, so the album added after the first visit shows up.
        home();
        albums();
        assertEquals(View.GONE, v(R.id.id_cloudablum_create_new_album_tip).getVisibility());
        GridView grid = (GridView)v(R.id.id_cloud_album_gridview);
        assertEquals(2, grid.getCount()); // the add tile, then 家人
        assertEquals("家人", ((TextView)grid.getChildAt(1).findViewById(R.id.id_album_foldername)).getText().toString());
        // Exactly one image was asked for, and it is the cover in its _s260 size.
        assertTrue(server.images.toString(), server.images.size() == 1 && server.images.get(0).endsWith("_s260")); // its cover
    }

    @Test
    public void httpsPhotos_coverAndThumbnailsLoad() throws Exception
    {
        server.useHttps();
        server.addPhotos(USER, "旅行", 2, now, 60); // p2, p3
        albums();
        assertEquals(Arrays.asList("/img/p2_s260"), server.images); // the cover
        itemClick(R.id.id_cloud_album_gridview, 1);
        assertTrue(server.images.toString(), server.images.contains("/img/p3_s260"));
    }

    @Test
    public void createAlbum_emptyNameRefused()
    {
        albums();
        tap(R.id.id_create_new_album_btn);
        tap(R.id.id_right_createbtn);
        assertEquals("相册不能为空", ShadowToast.getTextOfLatestToast());
        // The refused name sends nothing to the server, so no folder exists yet.
        assertEquals(Arrays.asList(), server.folderNames(USER));
        type(v(R.id.id_album_name), "旅行");
        tap(R.id.id_right_createbtn);
        assertEquals("旅行创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof Inner);
        assertEquals("旅行", text(R.id.id_center_tiltle_txt));
        // folderNames gives "name:count", so the new album is there and empty.
        assertEquals(Arrays.asList("旅行:0"), server.folderNames(USER));
    }

    @Test
    public void renameAlbum()
    {
        server.addPhotos(USER, "旅行", 1, now, 0);
        openAlbum(1);
        tap(R.id.id_right_more_btn);
        popupTap(R.id.id_window_rename_btn);
        type(dialog().findViewById(R.id.id_rename_edit), "旅行2018");
        dialogTap(R.id.id_right_text_btn);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("旅行2018", text(R.id.id_center_tiltle_txt));
        assertEquals(Arrays.asList("旅行2018:1"), server.folderNames(USER));
        tap(R.id.id_right_more_btn);
        popupTap(R.id.id_window_rename_btn);
        type(dialog().findViewById(R.id.id_rename_edit), "旅行2019");
        // With the server down, the rename fails with a toast and the progress dialog is closed,
        // not left open.
        server.down = true;
        dialogTap(R.id.id_right_text_btn);
        assertEquals("操作失败,请重新操作", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing()); // its progress
    }

    @Test
    public void deleteAlbum_afterTwoConfirmations()
    {
        server.addPhotos(USER, "旅行", 1, now, 0);
        server.addPhotos(USER, "家人", 1, now, 0);
        openAlbum(1);
        tap(R.id.id_right_more_btn);
        popupTap(R.id.id_window_delete_btn);
        assertEquals("确认删除该相册么?", ((TextView)dialog().findViewById(R.id.id_cloudalbum_rename_dialog_txt_title)).getText().toString());
        dialogTap(R.id.id_right_text_btn);
        assertEquals("该相册内的图片也会被删除\n确定要删除该相册么?", ((TextView)dialog().findViewById(R.id.id_cloudalbum_rename_dialog_txt_title)).getText().toString());
        // The first confirmation only leads to the second one, so both albums are still on the
        // server.
        assertEquals(2, server.folderNames(USER).size());
        dialogTap(R.id.id_right_text_btn);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("家人:1"), server.folderNames(USER));
        assertTrue(top() instanceof Albums);
        // The grid holds the add tile plus 家人, the one album left.
        assertEquals(2, ((GridView)v(R.id.id_cloud_album_gridview)).getCount());
    }

    @Test
    public void openAlbum_photosByDay_pullToRefresh_loadMore()
    {
        server.addPhotos(USER, "旅行", 20, now - 3600, 6 * 3600);
        openAlbum(1);
        Inner inner = (Inner)top();
        // Only the first page of 12 photos is loaded out of the 20.
        assertEquals(12, inner.mPhotoInfos.size());
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
        // The date header shows the newest photo's day, converted from seconds to milliseconds and
        // formatted in local time.
        assertEquals(day.format(new Date((now - 3600) * 1000)), ((TextView)v(R.id.id_photo_date)).getText().toString());
        server.addPhotos(USER, "旅行", 1, now, 0);
        pull(+600);
        // Pulling down refreshes the list, and the newly added photo comes first.
        assertEquals("" + now, inner.mPhotoInfos.get(0).mUpdateTime);
        server.down = true; // a load-more that fails: the next one asks for the same page
        scrollToEnd();
        pull(-600);
        assertEquals(12, inner.mPhotoInfos.size());
        server.down = false;
        scrollToEnd();
        pull(-600);
        // After the failed load-more, the retry brings the 9 photos that were missing from the
        // first 20 plus the new one, and 12 + 9 = 21.
        assertEquals(21, inner.mPhotoInfos.size());
        scrollToEnd();
        pull(-600);
        // A third load-more finds nothing, so the count stays at 21 and the footer reports that
        // there is no more.
        assertEquals(21, inner.mPhotoInfos.size());
        assertEquals("没有更多了", text(R.id.id_loadstate_tv));
    }

    @Test
    public void openAlbum_aPhotoWithoutTimeShowsLast()
    {
        server.addPhotos(USER, "旅行", 1, now, 0);
        // A time of -1 gives a photo with no time.
        server.addPhotos(USER, "旅行", 1, -1, 0);
        openAlbum(1);
        assertEquals(2, ((AdapterView<?>)v(R.id.id_photolist)).getCount()); // its day, then the one without a time
    }

    @Test
    public void selectPhotos_moveThem_orDeleteThem()
    {
        server.addPhotos(USER, "旅行", 3, now, 60);
        server.addPhotos(USER, "家人", 1, now, 0);
        openAlbum(1);
        // A long press starts selecting with the first photo, and the tap adds the second.
        longPress(0, 0);
        tapPhoto(0, 1);
        tap(R.id.id_pager_move_btn);
        itemClick(R.id.id_album_folders, 0);
        assertTrue(top() instanceof Inner);
        // As the counts show, item 0 of the move list is 家人: it gains the 2 photos and 旅行 keeps 1.
        assertEquals(Arrays.asList("旅行:1", "家人:3"), server.folderNames(USER));
        longPress(0, 0);
        tap(R.id.id_pager_delete_btn);
        // The one photo left is selected and deleted, which leaves 旅行 empty.
        assertEquals(Arrays.asList("旅行:0", "家人:3"), server.folderNames(USER));
    }

    @Test
    public void bigPhoto_opensAtTheTappedPhoto_andSwipes()
    {
        server.addPhotos(USER, "旅行", 3, now, 60);
        server.imageSize = 1440; // twice the screen's width
        openAlbum(1);
        tapPhoto(0, 1);
        assertTrue(top() instanceof BigPhoto);
        assertEquals("2/3", text(R.id.id_pager_position));
        // The 1440-pixel image is shown at 720 pixels wide, half its width.
        assertEquals(720, ((BitmapDrawable)((ImageView)v(R.id.id_photo)).getDrawable()).getBitmap().getWidth());
        swipe();
        assertEquals("3/3", text(R.id.id_pager_position));
        // Child 1 of screens is the album page under BigPhoto. Giving BigPhoto the first photo and
        // that page's list, under key "", moves it back to the first of 3.
        Inner inner = (Inner)screens.getChildAt(1);
        ((BigPhoto)top()).setPageData(null, null, inner.mPhotoInfos.get(0), Collections.singletonMap("", inner.mPhotoInfos));
        // Lets the pager finish moving before its position text is read.
        settle();
        assertEquals("1/3", text(R.id.id_pager_position));
    }

    @Test
    public void settingsAndTransport_showTheirRows()
    {
        albums();
        tap(R.id.id_right_btn);
        assertEquals("云设置", text(R.id.id_center_tiltle_txt));
        assertEquals(USER, text(R.id.id_setting_peoplename));
        tap(R.id.id_transportlist);
        ExpandableListView list = (ExpandableListView)v(R.id.id_transportlist_expendlist_group);
        assertEquals("正在上传(0)", ((TextView)list.getChildAt(0).findViewById(R.id.id_transportlist_upload_size_group)).getText().toString());
        // The download tab shows the failed group, which is empty here.
        tap(R.id.id_transportlist_download_btn_group);
        assertEquals("下载失败(0)", ((TextView)list.getChildAt(1).findViewById(R.id.id_transportlist_upload_size_group)).getText().toString());
    }

    @Test
    public void code205_leavesForTheMainPage()
    {
        albums();
        // With the expired token, the next album request gets code 205, and the library leaves its
        // pages, so nothing is on top.
        token = "expired";
        albums();
        assertEquals(null, top());
    }
}
