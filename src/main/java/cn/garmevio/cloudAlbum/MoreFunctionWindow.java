/*
 * Shows a bottom popup menu for one cloud album folder, with rename, info, delete and cancel
 * actions, and routes each outcome back to the host through Callback. The constructor stores the
 * folder, credentials and callback, then initUI builds the menu and starts a folder-list request
 * whose result the rename dialog uses to reject duplicate names. Each action first closes the menu
 * and opens a Dialog built from the same rename layout, hiding the parts it does not need. Server
 * replies arrive through RequestCallback objects handed to AlbumRequest with a new Handler. The
 * folder is kept in a static field, so each new instance replaces the one that changeDate reads.
 */
package cn.garmevio.cloudAlbum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.storage2.AlbumRequest;
import cn.garmevio.storage2.entity.FolderInfo;
import cn.garmevio.storage2.entity.FolderInfos;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads mFolderInfo from any instance's listeners, so the folder passed to the most recent
 * constructor is the one every open dialog renames, deletes or describes.
 */
public class MoreFunctionWindow extends PopupWindow {
	protected View mainview;
	protected Button mReNamebtn;
	protected Button mMsgbtn;
	protected Button mDeletebtn;
	protected Button mCancelbtn;
	protected Callback mCallback;
	protected Context mContext;
	protected ProgressDialog mProgressDialog;
	protected WindowManager wm;
	protected String mUserId;
	protected String mAccessToken;
	/**
	 * Static and overwritten by each constructor; changeDate reads it without an instance.
	 */
	public static FolderInfo mFolderInfo;
	protected FolderInfos mFolderInfos;
	protected boolean mIsexistence = false;
	/**
	 * Set by the duplicate-name scan in the rename watcher and cleared only in the branch that
	 * shows the name-taken message.
	 */
	private boolean isused = false;
	/**
	 * Static date strings formatted by changeDate; on a parse failure they keep the values from
	 * the last successful call, or null before any.
	 */
	public static String createDate;
	public static String updateDate;

	/**
	 * Fields are assigned before initUI because its folder-list request needs the user id and
	 * access token.
	 */
	public MoreFunctionWindow(Context context, FolderInfo folderInfo, Callback callback, String userId, String accessToken) {
		super(context);
		mContext = context;
		mFolderInfo = folderInfo;
		mCallback = callback;
		mUserId = userId;
		mAccessToken = accessToken;
		this.initUI();
	}

	/**
	 * Starts with an empty FolderInfos and returns whatever the field holds once the request call
	 * returns; the callback may replace the field later, and does so only when the reply has at
	 * least one folder, so an empty or failed reply leaves the empty object in place.
	 */
	protected FolderInfos getFolderInFos() {
		mFolderInfos = new FolderInfos();
		AlbumRequest.getFolderList(mUserId, mAccessToken, new Handler(), new RequestCallback<FolderInfos>() {

			@Override
			public void callback(FolderInfos folderInfos) {
				if (folderInfos != null && folderInfos.mFolderInfos != null && folderInfos.mFolderInfos.size() > 0) {
					mFolderInfos = folderInfos;
				}
			}
		});
		return mFolderInfos;
	}

	/**
	 * Treats mAddTime and mUpdateTime as seconds since the epoch and multiplies them by 1000 for
	 * Date, which takes milliseconds; for example 86400 becomes 86400000 ms, which formats as
	 * 1970/01/02 when the default zone is UTC. A null or non-numeric value is caught, and only a
	 * message is printed.
	 */
	public static void changeDate() {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			long addTime = Long.valueOf(mFolderInfo.mAddTime).longValue();
			long updateTime = Long.valueOf(mFolderInfo.mUpdateTime).longValue();
			createDate = simpleDateFormat.format(new Date(addTime * 1000L));
			updateDate = simpleDateFormat.format(new Date(updateTime * 1000L));
		} catch (Exception e) {
			System.out.println("the Exception is >>>>>>>>>>" + e);
		}
	}

	/**
	 * Builds a fresh dialog on each call and stores it in the field, so later dismiss calls in
	 * request callbacks reach the newest one; the user can cancel it by touching outside.
	 */
	protected ProgressDialog getmProgressDialog(String progressMsg) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(progressMsg);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(true);
		return mProgressDialog;
	}

	protected void initUI() {
		// Sends the folder list request first so the names may be loaded before the user opens
		// rename.
		this.getFolderInFos();
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainview = inflater.inflate(CloudAlbumConfig.layout_cloudalbum_more_window_layout, null);
		mReNamebtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_rename_btn);
		mMsgbtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_msg_btn);
		mDeletebtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_delete_btn);
		mCancelbtn = (Button) mainview.findViewById(CloudAlbumConfig.id_window_cancel_btn);
		// One LayoutParams object sizes all four buttons: full display width and one twelfth of
		// display height, so a 1920 pixel tall screen gives 160 pixel rows.
		ViewGroup.LayoutParams lparams = mCancelbtn.getLayoutParams();
		lparams.width = wm.getDefaultDisplay().getWidth();
		lparams.height = wm.getDefaultDisplay().getHeight() / 12;
		mCancelbtn.setLayoutParams(lparams);
		mCancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				mCallback.popupWindowDismiss();
			}
		});
		// 重命名
		mReNamebtn.setLayoutParams(lparams);
		mReNamebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The host is told a dialog is opening before the popup closes, and each dialog
				// exit later reports popupWindowDismiss.
				mCallback.openDialog();
				dismiss();
				final Dialog dialog = new Dialog(mContext, CloudAlbumConfig.style_dialog);
				dialog.setContentView(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout);
				final TextView leftTextBtn = (TextView) dialog.findViewById(CloudAlbumConfig.id_left_text_btn);
				final EditText clearEditText = (EditText) dialog.findViewById(CloudAlbumConfig.id_rename_edit);
				final ImageButton cleanTextBtn = (ImageButton) dialog.findViewById(CloudAlbumConfig.id_cleantextbtn);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.dimAmount = 0.0f;
				// Dialog width is 70 percent of the display, for example 1080 * 70 / 100 = 756
				// pixels; the same formula recurs in every dialog here.
				params.width = (wm.getDefaultDisplay().getWidth()) * 70 / 100;
				window.setAttributes(params);
				dialog.setCancelable(false);
				// Prefills the current name, caps input at eight characters and puts the cursor
				// after the text.
				clearEditText.setText(mFolderInfo.mFolderName);
				clearEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				clearEditText.setSelection(clearEditText.getText().length());
				dialog.show();
				leftTextBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
						dialog.dismiss();
						dismiss();
						mCallback.popupWindowDismiss();
					}
				});
				cleanTextBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						clearEditText.setText("");
					}
				});
				final TextView rightTextBtn = (TextView) dialog.findViewById(CloudAlbumConfig.id_right_text_btn);
				// Swaps the confirm button's listener on every edit to match the text's state:
				// blank, unchanged, new and free, or already used. The watcher is added after
				// setText, so the prefilled name does not fire it, and the listener at the end of
				// this method covers that initial state.
				clearEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Text is empty (or only spaces) after clearing or deleting. Confirm now only
						// repeats the prompt to enter a name.
						if (clearEditText.getText().toString().trim().length() == 0) {
							cleanTextBtn.setVisibility(View.GONE);
							ToastUtils.showToast(mContext, "请输入相册名称");
							rightTextBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ToastUtils.showToast(mContext, "请输入相册名称");
								}
							});
						} else if (s.length() > 0 && clearEditText.getText().toString().trim().length() > 0
								&& (clearEditText.getText().toString().trim()).equals(mFolderInfo.mFolderName)) {
							clearEditText.setVisibility(View.VISIBLE);
							cleanTextBtn.setVisibility(View.VISIBLE);
							rightTextBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
									dialog.dismiss();
									dismiss();
									mCallback.popupWindowDismiss();
								}
							});
						} else {
							cleanTextBtn.setVisibility(View.VISIBLE);
							// Compares the trimmed input with every loaded folder name, including
							// this folder's own, and sets isused on any match.
							for (int i = 0; i < mFolderInfos.mFolderInfos.size(); i++) {
								if ((mFolderInfos.mFolderInfos.get(i).mFolderName).equals(clearEditText.getText().toString().trim())) {
									isused = true;
								}
							}
							// A name that is free and differs from the current one arms confirm to
							// send the update request.
							if (!isused && clearEditText.getText().toString().trim().length() > 0
									&& !(clearEditText.getText().toString().trim()).equals(mFolderInfo.mFolderName)) {
								clearEditText.setVisibility(View.VISIBLE);
								rightTextBtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mProgressDialog = getmProgressDialog("正在修改...");
										mProgressDialog.show();
										// Sends the trimmed text as the new name; the two nulls
										// leave the other updatable fields unset in this call.
										AlbumRequest.updateFolder(mUserId, mAccessToken, mFolderInfo.mFolderId, clearEditText.getText()
												.toString().trim(), null, null, new Handler(),
												new RequestCallback<BaseResponseInfo>() {

													@Override
													public void callback(BaseResponseInfo info) {
														if (info != null) {
															// Code 0 is success: the host gets the new name and
															// the local update time is set to the current time
															// in seconds (milliseconds divided by 1000), so the
															// info dialog shows the new date.
															if (info.mCode == 0) {
																InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
																imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
																Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
																if (mCallback != null) {
																	mCallback.updateFolder(clearEditText.getText().toString().trim());
																}
																java.util.Date date = new java.util.Date();
																mFolderInfo.mUpdateTime = String.valueOf(date.getTime() / 1000);
																mProgressDialog.dismiss();
																dialog.dismiss();
																dismiss();
																mCallback.popupWindowDismiss();
															} else if (info.mCode == 205) {
																InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
																imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
																mProgressDialog.dismiss();
																dialog.dismiss();
																dismiss();
																mCallback.functionComeBackMainPage();
																mCallback.popupWindowDismiss();
															} else {
																InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
																imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
																Toast.makeText(mContext, "操作失败,请重新操作", Toast.LENGTH_LONG).show();
																mProgressDialog.dismiss();
																dialog.dismiss();
																dismiss();
																mCallback.popupWindowDismiss();
															}
														} else {
															InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
															imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
															Toast.makeText(mContext, "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
															mProgressDialog.dismiss();
															dialog.dismiss();
															dismiss();
															mCallback.popupWindowDismiss();
														}

													}

												});

									}
								});
							} else if (isused && clearEditText.getText().toString().trim().length() > 0) {
								// Clearing the flag here lets the next edit start its scan from
								// false, while confirm keeps showing the name-taken message until
								// the text changes again.
								isused = false;
								rightTextBtn.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ToastUtils.showToast(mContext, "该相册名已被你使用，要完成创建请修改你输入的相册名");
									}
								});
							}
						}
					}
				});
				// Initial confirm action before any edit: it closes only when the text still
				// equals the current name and otherwise does nothing.
				rightTextBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (clearEditText.getText().toString().trim().length() > 0
								&& (clearEditText.getText().toString().trim()).equals(mFolderInfo.mFolderName)) {
							InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(clearEditText.getWindowToken(), 0); // 强制隐藏键盘
							dialog.dismiss();
							dismiss();
							mCallback.popupWindowDismiss();
						}
					}
				});
			}
		});
		// 删除
		mDeletebtn.setLayoutParams(lparams);
		// Delete uses two confirmation dialogs before any request, and each button reports an
		// event label through tongJi.
		mDeletebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.openDialog();
				dismiss();
				final Dialog dialog = new Dialog(mContext, CloudAlbumConfig.style_dialog);
				dialog.setContentView(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout);
				TextView diaLogTitle = (TextView) dialog.findViewById(CloudAlbumConfig.id_cloudalbum_rename_dialog_txt_title);
				// Reuses the rename layout as a plain confirmation by setting the title and hiding
				// the text field and its clear button.
				diaLogTitle.setText("确认删除该相册么?");
				EditText clearEditText = (EditText) dialog.findViewById(CloudAlbumConfig.id_rename_edit);
				clearEditText.setVisibility(View.GONE);
				ImageButton cleanBtn = (ImageButton) dialog.findViewById(CloudAlbumConfig.id_cleantextbtn);
				cleanBtn.setVisibility(View.GONE);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.dimAmount = 0.0f;
				params.width = (wm.getDefaultDisplay().getWidth()) * 70 / 100;
				window.setAttributes(params);
				dialog.setCancelable(false);

				TextView leftTextBtn = (TextView) dialog.findViewById(CloudAlbumConfig.id_left_text_btn);
				leftTextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.tongJi("相册删除/取消（第一次弹框）");
						dialog.dismiss();
						mCallback.popupWindowDismiss();
					}
				});
				TextView rightTextBtn = (TextView) dialog.findViewById(CloudAlbumConfig.id_right_text_btn);
				rightTextBtn.setText("删除相册");
				// The right button is 35 percent of the display width, half the dialog width; for
				// 1080 pixels, 1080 * 70 / 200 = 378.
				LinearLayout.LayoutParams rigthParams = new LinearLayout.LayoutParams(
						(wm.getDefaultDisplay().getWidth()) * 70 / 200, ViewGroup.LayoutParams.MATCH_PARENT);
				rightTextBtn.setLayoutParams(rigthParams);
				rightTextBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first dialog is dismissed before the second, which warns that the
						// album's pictures will also be deleted.
						dialog.dismiss();
						mCallback.tongJi("相册删除/确认删除（提示框）");
						final Dialog dialogLayoutChild = new Dialog(mContext, CloudAlbumConfig.style_dialog);
						dialogLayoutChild.setContentView(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout);
						TextView diaLogTitle = (TextView) dialogLayoutChild
								.findViewById(CloudAlbumConfig.id_cloudalbum_rename_dialog_txt_title);
						diaLogTitle.setText("该相册内的图片也会被删除\n确定要删除该相册么?");
						EditText clearEditText = (EditText) dialogLayoutChild.findViewById(CloudAlbumConfig.id_rename_edit);
						clearEditText.setVisibility(View.GONE);
						ImageButton cleanBtn = (ImageButton) dialogLayoutChild.findViewById(CloudAlbumConfig.id_cleantextbtn);
						cleanBtn.setVisibility(View.GONE);
						Window window = dialogLayoutChild.getWindow();
						WindowManager.LayoutParams params = window.getAttributes();
						params.dimAmount = 0.0f;
						params.width = (wm.getDefaultDisplay().getWidth()) * 70 / 100;
						window.setAttributes(params);
						dialogLayoutChild.setCancelable(false);

						TextView leftTextBtn = (TextView) dialogLayoutChild.findViewById(CloudAlbumConfig.id_left_text_btn);
						leftTextBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCallback.tongJi("相册删除/取消（第二次弹框）");
								dialogLayoutChild.dismiss();
								dialog.dismiss();
								dismiss();
								mCallback.popupWindowDismiss();
							}
						});
						TextView rightTextBtn = (TextView) dialogLayoutChild.findViewById(CloudAlbumConfig.id_right_text_btn);
						rightTextBtn.setText("删除相册");
						LinearLayout.LayoutParams rigthParams = new LinearLayout.LayoutParams(
								(wm.getDefaultDisplay().getWidth()) * 70 / 200, ViewGroup.LayoutParams.MATCH_PARENT);
						rightTextBtn.setLayoutParams(rigthParams);
						rightTextBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mCallback.tongJi("相册删除/删除相册（提示框）");
								mProgressDialog = getmProgressDialog("正在删除");
								mProgressDialog.show();
								AlbumRequest.deleteFolder(mUserId, mAccessToken, mFolderInfo.mFolderId, new Handler(),
										new RequestCallback<BaseResponseInfo>() {

											@Override
											public void callback(BaseResponseInfo info) {
												// On code 0 the host's dismiss callback runs;
												// whatever the outcome, both dialogs, the progress
												// dialog and the popup are then closed and
												// popupWindowDismiss is called.
												if (info != null) {
													if (info.mCode == 0) {

														Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
														if (mCallback != null) {
															mCallback.dismiss();
														}
													} else if (info.mCode == 205) {
														mCallback.functionComeBackMainPage();
														Toast.makeText(mContext, "删除失败,您的账号已过期,请重新登录", Toast.LENGTH_LONG).show();
													} else {
														Toast.makeText(mContext, "删除失败,请重新操作", Toast.LENGTH_LONG).show();
													}
												} else {
													Toast.makeText(mContext, "网络请求失败,请检查网络", Toast.LENGTH_LONG).show();
												}
												dialogLayoutChild.dismiss();
												dialog.dismiss();
												mProgressDialog.dismiss();
												dismiss();
												mCallback.popupWindowDismiss();
											}

										});
							}
						});
						dialogLayoutChild.show();

					}
				});
				dialog.show();

			}
		});
		// 相册信息
		mMsgbtn.setLayoutParams(lparams);
		mMsgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.openDialog();
				dismiss();
				final Dialog dialog = new Dialog(mContext, CloudAlbumConfig.style_dialog);
				dialog.setContentView(CloudAlbumConfig.layout_cloudalbum_rename_dialog_layout);
				// Refreshes the static date strings from mFolderInfo; the title is set only when
				// both strings are non-null, otherwise the layout's own title stays.
				changeDate();
				TextView diaLogTitle = (TextView) dialog.findViewById(CloudAlbumConfig.id_cloudalbum_rename_dialog_txt_title);
				if (createDate != null && updateDate != null) {
					diaLogTitle.setText("创建时间" + ":" + createDate + "\n" + "更新时间" + ":" + updateDate);
				}
				EditText clearEditText = (EditText) dialog.findViewById(CloudAlbumConfig.id_rename_edit);
				clearEditText.setVisibility(View.GONE);
				ImageButton cleanBtn = (ImageButton) dialog.findViewById(CloudAlbumConfig.id_cleantextbtn);
				cleanBtn.setVisibility(View.GONE);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.dimAmount = 0.0f;
				params.width = (wm.getDefaultDisplay().getWidth()) * 70 / 100;
				window.setAttributes(params);
				dialog.setCancelable(false);

				TextView rightTextBtn = (TextView) dialog.findViewById(CloudAlbumConfig.id_right_text_btn);
				TextView leftTextBtn = (TextView) dialog.findViewById(CloudAlbumConfig.id_left_text_btn);
				rightTextBtn.setText("好的");
				// The info dialog has a single acknowledge button, so the left button is hidden.
				leftTextBtn.setVisibility(View.GONE);
				rightTextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mCallback.popupWindowDismiss();
					}
				});
				dialog.show();
			}
		});
		// Full-width, content-height popup; focusable so it takes touches and the back key, with a
		// white background drawable.
		this.setContentView(mainview);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(CloudAlbumConfig.style_mystyle);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		this.setBackgroundDrawable(dw);
		// A touch released above the popup layout closes the window
		mainview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCallback.popupWindowDismiss();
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
	}

	/**
	 * Host hooks: popupWindowDismiss after any exit, openDialog before a dialog opens, tongJi for
	 * event labels, updateFolder with the new name after a rename, dismiss after a deletion, and
	 * functionComeBackMainPage on reply code 205.
	 */
	public interface Callback {
		void popupWindowDismiss();

		public void openDialog();

		public void tongJi(String event);

		public void updateFolder(String newFolderName);

		public void dismiss();

		public void functionComeBackMainPage();
	}

}
