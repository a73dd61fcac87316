/*
 * Builds a bottom popup of album actions for one folder: rename, show info, delete and cancel.
 * initUI inflates the button layout, sizes the buttons from the screen, and wires each button to
 * open its own AlertDialogV1 built from a shared dialog layout. Rename and delete send
 * AlbumRequest calls and react to the response code. Code 0 is success, and 205 returns to the
 * main page. Each path ends by dismissing its dialogs and the popup and by reporting to mCallback
 * through popupWindowDismiss. State shared with the base class (mFolderInfo, mFolderInfos,
 * mProgressDialog, mIsexistence, createDate, updateDate) carries data between these handlers.
 */
package cn.garmevio.cloudAlbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.widget.AlertDialogV1;

import java.util.Date;

public class MoreFunctionWindow2 extends MoreFunctionWindow{

    /**
     * Hook for callers that need the outcome of a delete. The delete response handler calls it
     * only when the server answers with code 0, passing that code.
     */
    public interface DeleteCallback{
        void call(int code);
    }

    public MoreFunctionWindow2(Context activity, FolderInfo folderInfo, MoreFunctionWindow.Callback callback, String userId, String accessToken) {
        super(activity, folderInfo, callback, userId, accessToken);
    }

    /**
     * Optional, and null until setDeleteCallback is called. The delete handler checks for null
     * before calling it, so leaving it unset just skips the notification.
     */
    private DeleteCallback deleteCallback = null;

    /**
     * Replaces any earlier delete listener, and passing null turns the notification off. It only
     * affects deletes whose response arrives after this call.
     */
    public void setDeleteCallback(DeleteCallback callback){
        deleteCallback = callback;
    }


    /**
     * Builds the whole popup and every dialog handler. The dialogs themselves are created lazily
     * inside the click listeners, so each tap gets a fresh dialog view tree.
     */
    @Override
    protected void initUI(){
        // Loads the folder list first, because the rename submit handler later reads mFolderInfos
        // to reject duplicate names.
        getFolderInFos();
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so its root layout params are not applied. The button sizes
        // are therefore forced in code below.
        mainview = lay.inflate(CloudAlbumConfig.layout_cloudalbum_more_window_layout, null);
        mReNamebtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_rename_btn);
        mMsgbtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_msg_btn);
        mDeletebtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_delete_btn);
        mCancelbtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_cancel_btn);
        // This single LayoutParams instance is reused by the rename, delete and info buttons.
        // Changing it after these calls would resize all four buttons together.
        ViewGroup.LayoutParams lparams = mCancelbtn.getLayoutParams();
        lparams.width = wm.getDefaultDisplay().getWidth();
        // Integer division: on a 1920 px tall display each button is 160 px tall.
        lparams.height = wm.getDefaultDisplay().getHeight() / 12;
        mCancelbtn.setLayoutParams(lparams);
        // Cancel closes the popup and tells the callback, so the host can undo whatever it changed
        // when the popup opened.
        mCancelbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                mCallback.popupWindowDismiss();
            }
        });
        mReNamebtn.setLayoutParams(lparams);
        mReNamebtn.setOnClickListener(new View.OnClickListener() {
            // Notifies the host and logs the event first, then closes the popup before the rename
            // dialog opens in its place.
            public void onClick(View v) {
                mCallback.openDialog();
                mCallback.tongJi("云相册_内页_相册重命名 ");
                dismiss();
                LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout dialogLayout = (LinearLayout) lay.inflate(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout, null);
                TextView leftTextBtn = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_left_text_btn);
                final EditText clearEditText = (EditText) dialogLayout.findViewById(CloudAlbumConfig.id_rename_edit);
                final ImageButton cleanTextBtn = (ImageButton) dialogLayout.findViewById(CloudAlbumConfig.id_cleantextbtn);
                final AlertDialogV1 alertDialog = new AlertDialogV1(mContext);
                // Prefills the current name and puts the cursor after its last character, so the
                // user can edit from the end.
                clearEditText.setText(mFolderInfo.mFolderName);
                clearEditText.setSelection(clearEditText.getText().length());
                alertDialog.addContentView(dialogLayout);
                // The dialog takes 75 percent of the screen width, computed with integer math:
                // 1080 * 75 / 100 = 810 px.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(dialogLayout.getLayoutParams());
                lparams.width = wm.getDefaultDisplay().getWidth() * 75 / 100;
                dialogLayout.setLayoutParams(lparams);
                alertDialog.show();
                // Cancelling hides the soft keyboard tied to the edit field's window, then closes
                // the dialog and the popup.
                leftTextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                        alertDialog.dismiss();
                        dismiss();
                        mCallback.popupWindowDismiss();
                    }
                });
                cleanTextBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        // Empties the field, which fires afterTextChanged with a zero length and
                        // hides this clear button.
                        clearEditText.setText("");
                    }
                });
                // This first listener only warns about an empty name or an unchanged name. It
                // never submits. A submitting listener replaces it once afterTextChanged sees a
                // valid name.
                final TextView rightTextBtn = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_right_text_btn);
                rightTextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (TextUtils.isEmpty(clearEditText.getText().toString())){
                            Toast.makeText(mContext,"相册不能为空",Toast.LENGTH_LONG).show();
                        }else if (clearEditText.getText().toString().trim().equals(mFolderInfo.mFolderName)){
                            // Compares the trimmed input to the current name, so trailing spaces
                            // do not make a name count as different.
                            ToastUtils.showToast(mContext, clearEditText.getText().toString().trim() + "不可重复命名");
                        }
                    }
                });
                // All of the validation runs in afterTextChanged. Each edit re-checks the trimmed
                // length and swaps the confirm button's listener to match the current state.
                clearEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,int count) {
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Once the trimmed name goes past 8 characters, the handler warns and
                        // installs an 8-character length filter. The filter counts raw characters,
                        // spaces included, and stays on the field for any later edits.
                        if (clearEditText.getText().toString().trim().length() > 0 && clearEditText.getText().toString().trim().length() > 8){
                            ToastUtils.showToast(mContext, "相册名字超过8个字,请您重新命名");
                            clearEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
                        }
                        // The trimmed length must be between 1 and 8. For example, "  ab " trims
                        // to "ab", so it qualifies and gets the submitting listener.
                        if (s.length() != 0 && clearEditText.getText().toString().trim().length() > 0 && clearEditText.getText().toString().trim().length() <= 8){
                            cleanTextBtn.setVisibility(View.VISIBLE);
                            // Installed again on each qualifying edit, replacing whatever listener
                            // was there before. The latest valid state decides what confirm does.
                            rightTextBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    InputMethodManager imm = ( InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0);
                                    // With no loaded folder list, confirm only hides the keyboard
                                    // and does nothing else.
                                    if (mFolderInfos != null && mFolderInfos.mFolderInfos.size() > 0){
                                        if (TextUtils.isEmpty(clearEditText.getText().toString().trim())) {
                                            Toast.makeText(mContext, "相册不能为空", Toast.LENGTH_LONG).show();
                                        } else {
                                            // Reject names already used by another album
                                            for (int i = 0; i < mFolderInfos.mFolderInfos.size(); i++) {
                                                // Compares against every folder, the current one
                                                // included, and keeps scanning after a match. Any
                                                // single match marks the name as taken.
                                                if (mFolderInfos.mFolderInfos.get(i).mFolderName.equals(clearEditText.getText().toString().trim())) {
                                                    mIsexistence = true;
                                                }
                                            }
                                            // mIsexistence is a shared field, so it is reset right
                                            // after the warning and the next attempt starts from
                                            // false.
                                            if (mIsexistence) {
                                                ToastUtils.showToast(mContext, clearEditText.getText().toString().trim() + "已经存在,不可重复命名");
                                                mIsexistence = false;
                                            } else {
                                                // The progress dialog is stored in a field so the
                                                // response callback can dismiss it on every branch.
                                                mProgressDialog = ProgressDialog.show(mContext, null, "正在修改");
                                                // Passing a new Handler() created inside the click
                                                // binds it to the UI thread's looper. Only the name
                                                // is changed here: the two null arguments leave the
                                                // other folder fields out of the request.
                                                AlbumRequest.updateFolder(mUserId, mAccessToken, mFolderInfo.mFolderId, clearEditText.getText().toString().trim(), null, null, new Handler(), new RequestCallback<BaseResponseInfo>() {
                                                    @Override
                                                    public void callback(BaseResponseInfo info) {
                                                        // A null info is treated as a network failure. Each
                                                        // branch that follows closes the progress, rename
                                                        // and popup windows itself.
                                                        if (info != null){
                                                            if (info.mCode == 0) {
                                                                Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
                                                                if (mCallback != null)
                                                                    mCallback.updateFolder(clearEditText.getText().toString().trim());
                                                                // Records the update time locally in whole seconds
                                                                // since the epoch. For example, 12,345,678 ms
                                                                // becomes "12345".
                                                                mFolderInfo.mUpdateTime = String.valueOf(new Date().getTime() / 1000);
                                                                mProgressDialog.dismiss();
                                                                alertDialog.dismiss();
                                                                dismiss();
                                                                mCallback.popupWindowDismiss();
                                                            } else if (info.mCode == 205) {
                                                                // Code 205 skips the toast and sends the host back
                                                                // to its main page before closing everything.
                                                                mProgressDialog.dismiss();
                                                                alertDialog.dismiss();
                                                                dismiss();
                                                                mCallback.functionComeBackMainPage();
                                                                mCallback.popupWindowDismiss();
                                                            } else {
                                                                // Any code other than 0 or 205 shows a generic retry
                                                                // message.
                                                                Toast.makeText(mContext, "操作失败,请重新操作", Toast.LENGTH_LONG).show();
                                                                mProgressDialog.dismiss();
                                                                alertDialog.dismiss();
                                                                dismiss();
                                                                mCallback.popupWindowDismiss();
                                                            }
                                                        }else {
                                                            Toast.makeText(mContext, "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
                                                            mProgressDialog.dismiss();
                                                            alertDialog.dismiss();
                                                            dismiss();
                                                            mCallback.popupWindowDismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            });
                        }else if (s.length() == 0 && clearEditText.getText().toString().trim().length() == 0){
                            // When the field is fully empty, the clear button hides and the user
                            // is prompted for a name. The previous confirm listener stays as it
                            // was.
                            cleanTextBtn.setVisibility(View.GONE);
                            ToastUtils.showToast(mContext, "请输入相册名称");
                        }else if (s.length() != 0 && clearEditText.getText().toString().trim().length() > 0 && clearEditText.getText().toString().trim().length() > 8) {
                            ToastUtils.showToast(mContext, "相册名字超过8个字,请您重新命名");
                            rightTextBtn.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View arg0) {
                                    ToastUtils.showToast(mContext, "相册名字超过8个字,请您重新命名");
                                }});
                        }
                    }
                });
            }
        });
        mDeletebtn.setLayoutParams(lparams);
        // Deleting takes two confirmations. The first dialog asks, the second warns that the
        // album's pictures go too, and only the second one sends the request.
        mDeletebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCallback.openDialog();
                mCallback.tongJi("云相册_内页_删除相册 ");
                dismiss();
                LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Reuses the rename layout and hides its edit field and clear button, leaving just
                // the title and the two text buttons.
                final LinearLayout dialogLayout = (LinearLayout) lay.inflate(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout, null);
                TextView diaLogTitle = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_cloudalbum_rename_dialog_txt_title);
                diaLogTitle.setText("确认删除该相册么?");
                EditText clearEditText = (EditText) dialogLayout.findViewById(CloudAlbumConfig.id_rename_edit);
                clearEditText.setVisibility(View.GONE);
                ImageButton cleanBtn = (ImageButton) dialogLayout.findViewById(CloudAlbumConfig.id_cleantextbtn);
                cleanBtn.setVisibility(View.GONE);
                final AlertDialogV1 alertDialog = new AlertDialogV1(mContext);
                alertDialog.addContentView(dialogLayout);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(dialogLayout.getLayoutParams());
                lparams.width = wm.getDefaultDisplay().getWidth() * 75 / 100;
                dialogLayout.setLayoutParams(lparams);
                TextView leftTextBtn = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_left_text_btn);
                // Cancelling the first dialog logs it and closes that dialog. The popup was
                // already dismissed when this flow opened.
                leftTextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.tongJi("相册删除/取消（第一次弹框）");
                        alertDialog.dismiss();
                        mCallback.popupWindowDismiss();
                    }
                });
                TextView rightTextBtn = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_right_text_btn);
                rightTextBtn.setText("删除相册");
                // The confirm button is given half of the dialog's width: 1080 * 75 / 200 = 405
                // px, against an 810 px dialog.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() * 75 / 200, LinearLayout.LayoutParams.MATCH_PARENT);
                rightTextBtn.setLayoutParams(params);
                rightTextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the first dialog before building the second, so only one
                        // confirmation is on screen at a time.
                        alertDialog.dismiss();
                            mCallback.tongJi("相册删除/确认删除（提示框）");
                            // Second confirmation dialog before the album is actually deleted
                            LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final LinearLayout dialogLayoutChild = (LinearLayout) lay.inflate(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout, null);
                            TextView diaLogTitle = (TextView) dialogLayoutChild.findViewById(CloudAlbumConfig.id_cloudalbum_rename_dialog_txt_title);
                            diaLogTitle.setText("该相册内的图片也会被删除\n确定要删除该相册么?");
                            EditText clearEditTextChild = (EditText) dialogLayoutChild.findViewById(CloudAlbumConfig.id_rename_edit);
                            clearEditTextChild.setVisibility(View.GONE);
                            ImageButton cleanBtnChild = (ImageButton) dialogLayoutChild.findViewById(CloudAlbumConfig.id_cleantextbtn);
                            cleanBtnChild.setVisibility(View.GONE);
                            // The second dialog is built the same way as the first, but with its
                            // own views, so its handlers do not touch the first dialog's widgets.
                            final AlertDialogV1 alertDialogChild = new AlertDialogV1(mContext);
                            alertDialogChild.addContentView(dialogLayoutChild);
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(dialogLayoutChild.getLayoutParams());
                            lparams.width = wm.getDefaultDisplay().getWidth() * 75 / 100;
                            dialogLayoutChild.setLayoutParams(lparams);
                            TextView leftTextBtnChild = (TextView) dialogLayoutChild.findViewById(CloudAlbumConfig.id_left_text_btn);
                            // Cancelling here also dismisses the already-closed first dialog and
                            // the popup before notifying the host.
                            leftTextBtnChild.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCallback.tongJi("相册删除/取消（第二次弹框）");
                                    alertDialogChild.dismiss();
                                    alertDialog.dismiss();
                                    dismiss();
                                    mCallback.popupWindowDismiss();
                                }
                            });
                            TextView rightTextBtnChild = (TextView) dialogLayoutChild.findViewById(CloudAlbumConfig.id_right_text_btn);
                            rightTextBtnChild.setText("删除相册");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() * 75 / 200, LinearLayout.LayoutParams.MATCH_PARENT);
                            rightTextBtnChild.setLayoutParams(params);
                            // Final confirmation. It shows a progress dialog, then sends
                            // deleteFolder with a Handler bound to the UI thread's looper.
                            rightTextBtnChild.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCallback.tongJi("相册删除/删除相册（提示框）");
                                    mProgressDialog = ProgressDialog.show(mContext, null, "正在删除");
                                    AlbumRequest.deleteFolder(mUserId, mAccessToken, mFolderInfo.mFolderId, new Handler(), new RequestCallback<BaseResponseInfo>() {
                                        @Override
                                        public void callback(BaseResponseInfo info) {
                                            if (info != null) {
                                                // On code 0, the host's dismiss runs before the
                                                // delete listener, and the listener receives the
                                                // code itself, which is 0.
                                                if (info.mCode == 0) {
                                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                                                    if (mCallback != null) {
                                                        mCallback.dismiss();
                                                    }
                                                    if (deleteCallback != null){
                                                        deleteCallback.call(info.mCode);
                                                    }
                                               } else if (info.mCode == 205) {
                                                    // Code 205 sends the host back to its main page, and
                                                    // the toast asks the user to log in again.
                                                    mCallback.functionComeBackMainPage();
                                                    Toast.makeText(mContext, "删除失败,您的账号已过期,请重新登录", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(mContext, "删除失败,请重新操作", Toast.LENGTH_LONG).show();
                                                }
                                            }else {
                                                Toast.makeText(mContext, "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
                                            }
                                            // This cleanup runs after every outcome, success,
                                            // error code or null response alike. Both dialogs, the
                                            // progress dialog and the popup are closed, and the
                                            // host is told.
                                            alertDialogChild.dismiss();
                                            alertDialog.dismiss();
                                            mProgressDialog.dismiss();
                                            dismiss();
                                            mCallback.popupWindowDismiss();
                                        }
                                    });
                                }
                            });
                            alertDialogChild.show();
                    }
                });
                alertDialog.show();
            }
        });
        // The info button shares the same LayoutParams as the cancel button.
        mMsgbtn.setLayoutParams(lparams);
        mMsgbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCallback.openDialog();
                dismiss();
                LayoutInflater lay = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout dialogLayout = (LinearLayout) lay.inflate(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout, null);
                // changeDate fills createDate and updateDate from the folder. The title shows both
                // times only when both are non-null, and otherwise keeps the layout's default
                // text.
                changeDate();
                TextView diaLogTitle = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_cloudalbum_rename_dialog_txt_title);
                if (createDate != null && updateDate != null){
                    diaLogTitle.setText("创建时间:"+ createDate + "\n" + "更新时间:" + updateDate);
                }
                EditText clearEditText = (EditText) dialogLayout.findViewById(CloudAlbumConfig.id_rename_edit);
                clearEditText.setVisibility(View.GONE);
                ImageButton cleanBtn = (ImageButton) dialogLayout.findViewById(CloudAlbumConfig.id_cleantextbtn);
                cleanBtn.setVisibility(View.GONE);
                final AlertDialogV1 alertDialog = new AlertDialogV1(mContext);
                alertDialog.addContentView(dialogLayout);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(dialogLayout.getLayoutParams());
                lparams.width = wm.getDefaultDisplay().getWidth() * 75 / 100;
                dialogLayout.setLayoutParams(lparams);
                TextView rightTextBtn = (TextView) dialogLayout.findViewById(CloudAlbumConfig.id_right_text_btn);
                // The info dialog hides its right button and relabels the left one as a single
                // acknowledge button that closes it.
                rightTextBtn.setVisibility(View.GONE);
                TextView leftTextBtn = (TextView)dialogLayout.findViewById(CloudAlbumConfig.id_left_text_btn);
                leftTextBtn.setText("好的");
                leftTextBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        mCallback.popupWindowDismiss();
                    }
                });
                alertDialog.show();
            }
        });
        // Full width, content height and focusable, so the popup receives key and touch input
        // while it is shown.
        setContentView(mainview);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(CloudAlbumConfig.style_mystyle);
        // An opaque white background is set explicitly. Outside touches and the touch interceptor
        // depend on a background being present.
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(dw);
        // Handles touches that land on the root view rather than on a button. It always returns
        // true, so every such touch is consumed.
        mainview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The host is notified on every touch event here, before the position check. So
                // one tap can trigger it several times.
                mCallback.popupWindowDismiss();
                // popTop is the content block's top edge relative to its parent. Only an ACTION_UP
                // above that edge, such as y = 40 with popTop = 120, closes the window.
                int popTop = mainview.findViewById(CloudAlbumConfig.id_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < popTop) {
                        dismiss();
                        mCallback.popupWindowDismiss();
                    }
                }
                return true;
            }
        });
        // Lets touches outside the popup reach it, so the interceptor below can see them.
        this.setOutsideTouchable(true);
        // Touches above the popup content close the window
        this.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_DOWN, so the window closes as soon as a finger lands above the
                // content, without waiting for the release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int popTop = mainview.findViewById(CloudAlbumConfig.id_pop_layout).getTop();
                    int y = (int) event.getY();
                    // A touch above the content closes the window and is consumed by returning
                    // true.
                    if (y < popTop) {
                        dismiss();
                        mCallback.popupWindowDismiss();
                        return true;
                    }
                }
                // Returning false hands every other event on to normal popup dispatch, so the
                // buttons keep working.
                return false;
            }
        });
    }
}
