/*
 * Implements a screen for creating a cloud album as an abstract RelativeLayout, with subclasses
 * supplying six abstract hooks. The user can type a name of at most 8 characters and submit it
 * with the create button, or tap one of four preset names. Both paths check the name against the
 * folders given to setPageData, show a progress dialog, then call createFolder. createFolder sends
 * the create request and, on success, reloads the folder list to find the new folder and open it.
 * The mIsCreatingFolder flag and the shared mAddAlbumProgressDialog field link these steps.
 */
package cn.garmevio.cloudAlbum;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.storage2.entity.FolderInfos;
import cn.garmevio.utils.NetWorkUtils;
import cn.garmevio.utils.StringUtils;
import cn.garmevio.widget.PressedButton;

import java.util.List;

public abstract class CloudAlbumAddAlbumLayout extends RelativeLayout {
    protected Context mContext = null;

    /**
     * Credentials read by createFolder. They start null and nothing here assigns them, so they
     * must be set before any create, or the request stops with a not-logged-in toast.
     */
    protected String mUserId = null;
    protected String mAccessToken = null;

    /**
     * Keeps createFolder from running overlapping requests. Every failure path resets it, but it
     * stays true after a successful create or a 205 response, so later calls on the same instance
     * return without doing anything.
     */
    protected boolean mIsCreatingFolder = false;

    /**
     * Created on the constructing thread, so it is bound to that thread's Looper; both
     * AlbumRequest calls receive it.
     */
    protected Handler mHandler;
    /**
     * Existing folders used for the duplicate-name checks; when null, both create paths skip those
     * checks.
     */
    protected List<FolderInfo> mFolderInfos;
    public CloudAlbumAddAlbumLayout(Context context) {
        super(context);

        mContext = context;
        mHandler = new Handler();
        // initUI runs inside the base constructor and calls the abstract setUi, so a subclass
        // override runs before that subclass's own field initializers and constructor body.
        initUI();
    }

    protected Drawable mMainDraw;

    /**
     * Stores the background and the folder list; call it before the user creates, since the
     * duplicate checks read mFolderInfos at click time.
     */
    public void setPageData(Drawable bg, List<FolderInfo> folderInfos) {
        mMainDraw = bg;
        if (bg != null) {
            setBackgroundDrawable(bg);
        } else {
            // Fallback opaque colour in ARGB form, used when no background drawable is given.
            setBackgroundColor(0xfff7afb2);
        }
        mFolderInfos = folderInfos;
    }

    protected LinearLayout CloudAlbumCreateNewAlbum;

    protected EditText AlbumName;
    protected Button Createbtn;
    protected PressedButton mSetBtn;
    protected ListView createList;
    protected ImageButton imageButton;

    // layout
    protected PressedButton mBackBtn;
    protected TextView mCenterTitle;
    protected boolean mIsExistence = false;

    //UI
    protected void initUI() {
        CloudAlbumCreateNewAlbum = (LinearLayout) LayoutInflater.from(mContext).inflate(CloudAlbumConfig.layout_cloudalbum_create_new_album_edit, null);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(CloudAlbumCreateNewAlbum, params2);

        imageButton = (ImageButton) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_cleantextbtn);
        Createbtn = (Button) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_right_createbtn);
        Createbtn.setVisibility(VISIBLE);
        AlbumName = (EditText) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_album_name);
        // Caps the typed name at 8 characters; the create button checks the same limit again on
        // the trimmed text.
        AlbumName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        AlbumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns when the trimmed name is longer than 8 characters, and in the next branch
                // when the field becomes empty, for example after the clear button sets it to "".
                if (s.length() != 0 && AlbumName.getText().toString().trim().length() > 0 && AlbumName.getText().toString().trim().length() > 8) {
                    ToastUtils.showToast(mContext, "相册名字已超过8个字,请您重新命名");

                } else if (s.length() == 0 && AlbumName.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(mContext, "请输入相册名字");
                }
            }
        });
        // Clears the name field, which also fires the watcher above and so shows the empty-name
        // toast.
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumName.setText("");
            }
        });
        mSetBtn = (PressedButton) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_right_btn);
        mSetBtn.setVisibility(GONE);

        mBackBtn = (PressedButton) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_left_btn);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackLeft();
            }
        });
        mCenterTitle = (TextView) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_center_tiltle_txt);
        mCenterTitle.setText("新建相册");

        createList = (ListView) CloudAlbumCreateNewAlbum.findViewById(CloudAlbumConfig.id_create_list);
        // The adapter reads the foldername array, so the list shows exactly those preset names.
        createList.setAdapter(new CreateListAdapter());

        createList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // A preset tap creates the folder at once, without the create button, and also
                // calls createAlbumFastTongJi; the typed-name path does not call that hook.
                if (mFolderInfos != null) {
                    // Scans every folder without stopping at the first match, comparing exactly
                    // and case-sensitively against the trimmed preset name.
                    for (int i = 0; i < mFolderInfos.size(); i++) {
                        if (mFolderInfos.get(i).mFolderName.equals(foldername[position].trim())) {
                            mIsExistence = true;
                        }
                    }
                    if (mIsExistence) {
                        ToastUtils.showToast(mContext, "该相册名已被你使用，要完成创建请修改你输入的相册名");
                        // Reset after the toast so a rejected name does not block the next
                        // attempt, since this flag is a field shared with the create-button check.
                        mIsExistence = false;
                    } else {
                        // The dialog must exist before createFolder runs, because each of its exit
                        // paths dismisses mAddAlbumProgressDialog.
                        getmAddAlbumProgressDialog("正在创建相册").show();
                        createFolder(foldername[position].trim());
                        createAlbumFastTongJi();
                    }
                } else {
                    getmAddAlbumProgressDialog("正在创建相册").show();
                    createFolder(foldername[position].trim());
                    createAlbumFastTongJi();
                }


            }
        });
        setUi();
    }

    /**
     * Createbtn has no click handler until this method runs, so typed names can only be submitted
     * after it is called.
     */
    protected void createFolderRequest() {
        Createbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFolderInfos != null) {
                    // Checks run in order: empty trimmed name, then duplicate, then length. For
                    // example, "  trip " trims to "trip", matches no folder and has length 4,
                    // which is at most 8, so it is sent as "trip".
                    if (TextUtils.isEmpty(AlbumName.getText().toString().trim())) {
                        ToastUtils.showToast(mContext, "相册不能为空");
                    } else {
                        for (int i = 0; i < mFolderInfos.size(); i++) {
                            if (mFolderInfos.get(i).mFolderName.equals(AlbumName.getText().toString().trim())) {
                                mIsExistence = true;
                            }
                        }
                        if (mIsExistence) {
                            ToastUtils.showToast(mContext, "该相册名已被你使用，要完成创建请修改你输入的相册名");
                            mIsExistence = false;
                        } else if (!mIsExistence && AlbumName.getText().toString().trim().length() <= 8) {
                            getmAddAlbumProgressDialog("正在创建相册").show();
                            createFolder(AlbumName.getText().toString().trim());
                            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the name field's window token once the
                            // request has started.
                            inputMethodManager.hideSoftInputFromWindow(AlbumName.getWindowToken(), 0);
                        } else {
                            ToastUtils.showToast(mContext, "相册名字已超过8个字,请您重新命名");
                        }
                    }
                } else {
                    // With no folder list, the typed name is sent without the empty, duplicate or
                    // length checks.
                    getmAddAlbumProgressDialog("正在创建相册").show();
                    createFolder(AlbumName.getText().toString().trim());
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(AlbumName.getWindowToken(), 0);
                }

            }
        });
    }

    protected ProgressDialog mAddAlbumProgressDialog;

    /**
     * Builds a new cancelable dialog on each call and overwrites the field, so createFolder
     * dismisses whichever dialog was built last; tapping outside or pressing back cancels it.
     */
    protected ProgressDialog getmAddAlbumProgressDialog(String progressMsg) {
        mAddAlbumProgressDialog = new ProgressDialog(mContext);
        mAddAlbumProgressDialog.setMessage(progressMsg);
        mAddAlbumProgressDialog.setCancelable(true);
        mAddAlbumProgressDialog.setCanceledOnTouchOutside(true);
        return mAddAlbumProgressDialog;
    }

    /**
     * Checks credentials, then connectivity, then sends the create request; on code 0 it fetches
     * the folder list and looks up the new folder by name. Code 205 from either request dismisses
     * the dialog and calls comeBackMainPage. Any other code, or a null response, shows a failure
     * toast and clears mIsCreatingFolder.
     */
    protected void createFolder(final String folderName) {
        if (!mIsCreatingFolder) {
            mIsCreatingFolder = true;
            // Summary and cover URL are sent as null; only the name is supplied.
            String summary = null;
            String coverImgUrl = null;
            if (!StringUtils.isEmpty(mUserId) && !StringUtils.isEmpty(mAccessToken)) {
                if (!NetWorkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.showToast(mContext, "无网络连接！");
                    mIsCreatingFolder = false;
                    mAddAlbumProgressDialog.dismiss();
                } else {
                    AlbumRequest.createFolder(mUserId, mAccessToken, folderName, summary, coverImgUrl, mHandler, new RequestCallback<BaseResponseInfo>() {
                        @Override
                        public void callback(BaseResponseInfo info) {
                            if (info != null) {
                                if (info.mCode == 0) {
                                    // Only the code of the create response is used; the folder
                                    // list is fetched again to obtain the FolderInfo that
                                    // openCloudAlbumInnerPage needs.
                                    AlbumRequest.getFolderList(mUserId, mAccessToken, mHandler, new RequestCallback<FolderInfos>() {
                                        @Override
                                        public void callback(FolderInfos info) {
                                            if (info != null) {
                                                // Code 0 with an empty or null list falls into the
                                                // else branch; since its code is not 205, it is
                                                // reported as a failure.
                                                if (info.mCode == 0 && info.mFolderInfos != null && info.mFolderInfos.size() > 0) {
                                                    for (FolderInfo folderInfo : info.mFolderInfos) {
                                                        // Exact, case-sensitive match against the trimmed
                                                        // name that was sent. Only the first folder of that
                                                        // name opens the inner page and triggers
                                                        // creditIncome(); with none, creation counts as failed.
                                                        if (folderInfo.mFolderName.equals(folderName)) {
                                                            ToastUtils.showToast(mContext, folderName + "创建成功");
                                                            openCloudAlbumInnerPage(folderInfo, true);
                                                            mAddAlbumProgressDialog.dismiss();
                                                            creditIncome();
                                                            return;
                                                        }
                                                    }
                                                    // Reached only when no folder in the refreshed list
                                                    // has exactly the sent name.
                                                    ToastUtils.showToast(mContext, folderName + "创建失败,请重新操作");
                                                    mIsCreatingFolder = false;
                                                    mAddAlbumProgressDialog.dismiss();
                                                } else {
                                                    // Handled like a 205 on the create response: no
                                                    // toast, and mIsCreatingFolder stays set.
                                                    if (info.mCode == 205) {
                                                        mAddAlbumProgressDialog.dismiss();
                                                        comeBackMainPage();
                                                    } else {
                                                        ToastUtils.showToast(mContext, folderName + "创建失败,请重新操作");
                                                        mIsCreatingFolder = false;
                                                        mAddAlbumProgressDialog.dismiss();
                                                    }
                                                }
                                            } else {
                                                // A null response counts as a network failure; this
                                                // toast uses Toast directly with getContext()
                                                // instead of ToastUtils.
                                                Toast.makeText(getContext(), "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
                                                mIsCreatingFolder = false;
                                                mAddAlbumProgressDialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    if (info.mCode == 205) {
                                        mAddAlbumProgressDialog.dismiss();
                                        comeBackMainPage();
                                    } else {
                                        ToastUtils.showToast(mContext, folderName + "创建失败,请重新操作");
                                        mIsCreatingFolder = false;
                                        mAddAlbumProgressDialog.dismiss();
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
                                mIsCreatingFolder = false;
                                mAddAlbumProgressDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                ToastUtils.showToast(mContext, "未登录");
                mIsCreatingFolder = false;
                mAddAlbumProgressDialog.dismiss();
            }
        }
    }

    /**
     * Called by the back button.
     */
    public abstract void onBackLeft();

    /**
     * Called when either request returns code 205, after the dialog is dismissed.
     */
    public abstract void comeBackMainPage();

    /**
     * Called once the new folder is found in the refreshed list, with true as the second argument.
     */
    public abstract void openCloudAlbumInnerPage(FolderInfo folder, boolean isBackInner);

    /**
     * Called at the end of initUI, after every view is found and its listeners are set, so
     * overrides can adjust them.
     */
    public abstract void setUi();

    /**
     * Called only after a create confirmed by finding the folder in the refreshed list.
     */
    public abstract void creditIncome();

    /**
     * Called right after a preset-name create starts, before its result is known.
     */
    public abstract void createAlbumFastTongJi();

    /**
     * Preset names shown by CreateListAdapter; a tapped row's position indexes this array, and
     * that entry is trimmed and sent.
     */
    protected String[] foldername = new String[]{"美食", "旅行相册", "购物", "社交头像"};

    /**
     * Binds foldername to the list, using each array position as the item id.
     */
    class CreateListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foldername.length;
        }

        @Override
        public Object getItem(int position) {
            return foldername[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates only when convertView is null;
            // the text is set on every call so reused rows show the right name.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(CloudAlbumConfig.layout_cloudalbum_create_new_album_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(CloudAlbumConfig.id_choosefoldername);
            textView.setText(foldername[position]);
            return convertView;
        }
    }

    /**
     * Hides the soft keyboard before a preset create, using this view's application window token
     * rather than one field's token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }
}
