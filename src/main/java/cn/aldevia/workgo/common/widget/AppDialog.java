/*
 * Builds ready-made Dialog instances through static factory methods: bottom-anchored, full-width
 * sheets (an item list, a service detail panel, a share panel) and centred dialogs sized as a
 * fraction of screen width (a loading spinner, one- and two-button prompts). Each factory creates
 * the dialog through one of the two private constructors, fills views looked up by id in the
 * inflated layout, and wires click listeners that mostly run the caller's callback and then
 * dismiss. Every factory returns the dialog without showing it, so callers must call show()
 * themselves. The share-capable factories send each platform button through share, which requests
 * permissions, checks that the target app is installed and then hands a ShareMode to ShareUtil
 * through showShare.
 */
package cn.aldevia.workgo.common.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.utils.CommonUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.utils.share.ShareMode;
import cn.aldevia.workgo.common.utils.share.ShareUtil;
import cn.aldevia.workgo.domain.apply.Device;
import cn.aldevia.workgo.modules.h5.H5Activity;
import cn.aldevia.workgo.modules.h5.ShareContentBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * Both constructors are private, so instances come only from the static factories below, which
 * choose between the bottom-sheet style and the centred style.
 */
public class AppDialog extends Dialog {
    /**
     * Bottom-sheet constructor: shows the given view when it is non-null and otherwise inflates
     * viewId, then stretches the window to full width, wraps its height and pins it to the bottom
     * edge.
     */
    private AppDialog(Context context, View view, int viewId) {
        super(context, R.style.AppDialog_Bottom);

        if (view != null) {
            setContentView(view);
        } else {
            setContentView(viewId);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Builds the sheet in code rather than from a layout: a white vertical LinearLayoutCompat with
     * divider_line between rows and one centred text row per entry in listContent. A touch outside
     * the sheet closes it.
     */
    public static AppDialog bottomSheetList(Context context, String[] listContent, final AdapterView.OnItemClickListener listener) {
        LinearLayoutCompat list = new LinearLayoutCompat(context);
        list.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));
        list.setOrientation(LinearLayoutCompat.VERTICAL);
        list.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        list.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_line));
        // A for-each loop gives no position, so index is counted by hand; it becomes the position
        // reported to the listener and drives the cancel-row check.
        int index = 0;
        int length = listContent.length;
        for (String content : listContent) {
            // Only the last row of a list with more than two entries is styled as the cancel row.
            // For example, with three entries the row at index 2 gets the cancel colour, while
            // with two entries neither row does.
            list.addView(textItem(context, content, length > 2 && index == length - 1, index, listener));
            index++;
        }

        final AppDialog dialog = new AppDialog(context, list, 0);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Creates one 55dp-high, full-width row. isCancel only selects the text colour (color_e33a39
     * instead of color_b9bfc2), and the click handler forwards the row's fixed index to the
     * listener.
     */
    private static TextView textItem(Context context, String content, boolean isCancel, final int index, final AdapterView.OnItemClickListener listener) {
        // dp are converted to pixels for the current screen, so at density 3.0 the row is 165 px
        // high.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics());
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);

        TextView tv = new TextView(context);
        tv.setText(content);
        tv.setTextColor(ContextCompat.getColor(context, isCancel ? R.color.color_e33a39 : R.color.color_b9bfc2));
        tv.setLayoutParams(params);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No AdapterView exists here, so the parent argument is null. The id argument is
                // the row's view id, which for a TextView created without setId is View.NO_ID.
                listener.onItemClick(null, v, index, v.getId());
            }
        });
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Centred constructor: uses the AppDialog style and inflates viewId. A width or height greater
     * than zero is used as an exact pixel size, and zero or a negative value falls back to
     * WRAP_CONTENT.
     */
    private AppDialog(Context context, int viewId, int width, int height) {
        super(context, R.style.AppDialog);
        setContentView(viewId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Callers pass 0 for height to get a wrapping height. For example, doubleTextOneButton
            // on a 1080 px wide screen passes width 918 and height 0.
            if (width > 0) {
                params.width = width;
            } else {
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            if (height > 0) {
                params.height = height;
            } else {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            window.setAttributes(params);
        }
    }

    public static AppDialog loading(Context context) {
        // Uses a square window of 35% of screen width on both sides; on a 1080 px wide screen that
        // is 378 x 378 px.
        AppDialog dialog = new AppDialog(context, R.layout.dialog_loading, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.35f), (int) (context.getResources().getDisplayMetrics().widthPixels * 0.35f));
        // An outside touch does not close the spinner, but the back key still cancels it because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        // The progress bar is started explicitly; the check skips this step when the layout has no
        // loading_progress view.
        ContentLoadingProgressBar bar = dialog.findViewById(R.id.loading_progress);
        if (bar != null) {
            bar.show();
        }
        return dialog;
    }

    /**
     * Shortcut with no button text and no callback, so the button keeps its layout text and only
     * dismisses the dialog.
     */
    public static AppDialog doubleTextOneButton(Context context, String title, String content) {
        return doubleTextOneButton(context, title, content, null, null);
    }

    /**
     * Dialog with a title, a body and one button, 85% of screen width wide. An empty title, body
     * or button text leaves the layout's own text in place.
     */
    public static AppDialog doubleTextOneButton(Context context, String title, String content, String btText, final View.OnClickListener onClickListener) {
        final AppDialog dialog = new AppDialog(context, R.layout.dialog_double_text_one_button, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = dialog.findViewById(R.id.text_title);
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        TextView tvContent = dialog.findViewById(R.id.text_content);
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        AppCompatButton bt = dialog.findViewById(R.id.text_button);
        if (bt != null) {
            if (!TextUtils.isEmpty(btText)) {
                bt.setText(btText);
            }
            // The caller's listener runs before dismiss, so the dialog is still attached to the
            // window while the callback executes.
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * The four-argument call resolves to the private overload below, so the button keeps its
     * layout text and the dialog is 80% of screen width wide. setCancelable(false) also blocks the
     * back key, so the user can leave only through the button.
     */
    public static AppDialog userExtrusion(Context context, View.OnClickListener onClickListener) {
        AppDialog dialog = doubleTextOneButton(context, context.getString(R.string.user_extrusion_title), context.getString(R.string.user_extrusion_content), onClickListener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Icon-plus-text dialog with one button, 85% of screen width wide. An icon value of 0 keeps
     * the image set in the layout, and empty strings keep the layout texts.
     */
    public static AppDialog imgTextOneButton(Context context, int icon, String content, String buttonText, final View.OnClickListener onClickListener) {
        final AppDialog dialog = new AppDialog(context, R.layout.dialog_img_text_one_btn, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), 0);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivIcon = dialog.findViewById(R.id.iv_icon);
        if (icon != 0) {
            ivIcon.setImageResource(icon);
        }

        TextView tvContent = dialog.findViewById(R.id.tv_content);
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        TextView tvBtn = dialog.findViewById(R.id.tv_btn);
        if (tvBtn != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                tvBtn.setText(buttonText);
            }

            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * The prompt is a CharSequence, so styled text can be passed in. Each button calls its own
     * listener method and then dismisses the dialog; a null listener just dismisses it.
     */
    public static AppDialog textDoubleButton(Context context, CharSequence text, String lButtonText, String rButtonText, final DoubleButtonOnClickListener listener) {
        final AppDialog dialog = new AppDialog(context, R.layout.dialog_text_double_button, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), 0);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.text_title);
        if (tvTitle != null && !TextUtils.isEmpty(text)) {
            tvTitle.setText(text);
        }

        TextView btLeft = dialog.findViewById(R.id.btn_left);
        if (btLeft != null) {
            if (!TextUtils.isEmpty(lButtonText)) {
                btLeft.setText(lButtonText);
            }
            btLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                    dialog.dismiss();
                }
            });

            // The right button is looked up only inside the left-button branch, so both buttons
            // are wired only when the layout contains btn_left.
            TextView btRight = dialog.findViewById(R.id.btn_right);
            if (btRight != null) {
                if (!TextUtils.isEmpty(rButtonText)) {
                    btRight.setText(rButtonText);
                }
                btRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRightClick();
                        }
                        dialog.dismiss();
                    }
                });
            }
        }

        return dialog;
    }

    /**
     * 双行字 一个按钮
     */
    private static AppDialog doubleTextOneButton(Context context, String title, String content, final View.OnClickListener listener) {
        // Uses 80% of screen width instead of the 85% of the public overload, and never changes
        // the button text.
        final AppDialog dialog = new AppDialog(context, R.layout.dialog_double_text_one_button, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = dialog.findViewById(R.id.text_title);
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        TextView tvContent = dialog.findViewById(R.id.text_content);
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        AppCompatButton bt = dialog.findViewById(R.id.text_button);
        if (bt != null) {
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * Callback for textDoubleButton; each method is called once, before the dialog closes.
     */
    public interface DoubleButtonOnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface TimeSetOnClickListener {
        void onRightClick(String timeStr);
    }

    /**
     * Receives the favourite icon view itself, so the callback can swap its image after changing
     * the favourite state.
     */
    public interface ServiceFavoriteListener {
        void onFavorite(ImageView favoriteImg);
    }

    /**
     * Receives the switch view itself, so the callback decides its new open or closed state.
     */
    public interface ServicePushStatusListener {
        void onChange(SwitchView svPush);
    }

    /**
     * Bottom sheet showing service details, a favourite toggle, a push switch and, when value
     * holds share data, a row of share buttons. A null device hides the provider, phone and push
     * rows, so only the introduction, the favourite icon and sharing remain. Parsing and fallback
     * for the share data match showShareDialog, including the need for context to be an H5Activity
     * when the JSON lacks any field.
     */
    public static AppDialog showServiceMore(final String mServiceDescript, String value, final String mSharetitle, final String mShareUrl, final Context context, Device device, boolean isFavorite, boolean isPush, final ServiceFavoriteListener listener, final ServicePushStatusListener pushStatusListener) {
        AppDialog dialog = new AppDialog(context, null, R.layout.dialog_service_more);
        TextView tvSubject = dialog.findViewById(R.id.tv_subject);
        TextView tvIntroduce = dialog.findViewById(R.id.tv_introduce);
        TextView tvPhone = dialog.findViewById(R.id.tv_phone);
        LinearLayout llPhone = dialog.findViewById(R.id.ll_phone);
        LinearLayout llSubject = dialog.findViewById(R.id.ll_service_subject);
        LinearLayout llIntroduce = dialog.findViewById(R.id.ll_service_introduce);
        LinearLayout llPush = dialog.findViewById(R.id.ll_service_push);
        final SwitchView svPush = dialog.findViewById(R.id.tv_push_switch);
        // With a device present, the four detail rows are made visible whatever their visibility
        // in the layout.
        if (device != null) {
            llSubject.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.VISIBLE);
            llIntroduce.setVisibility(View.VISIBLE);
            llPush.setVisibility(View.VISIBLE);
            // An empty provider name keeps the layout's placeholder text.
            if (!TextUtils.isEmpty(device.getProviderName())) {
                tvSubject.setText(device.getProviderName());
            }
            // The device's own description wins; mServiceDescript is used only when the device has
            // none.
            if (!TextUtils.isEmpty(device.getServiceDescript())) {
                tvIntroduce.setText(device.getServiceDescript());
            } else {
                tvIntroduce.setText(mServiceDescript);
            }
            // The phone row becomes tappable only when a contact value exists; otherwise it stays
            // visible with no click handler.
            final String phoneNumber = device.getContactWay();
            if (!TextUtils.isEmpty(phoneNumber)) {
                tvPhone.setText(phoneNumber);
                llPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number pre-filled and does not
                        // place the call, so no call permission is required.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // The introduction row is not hidden here; it always shows mServiceDescript. The
            // switch is made INVISIBLE rather than GONE, so it still takes up its space.
            llSubject.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
            llPush.setVisibility(View.GONE);
            tvIntroduce.setText(mServiceDescript);
            svPush.setVisibility(View.INVISIBLE);
        }

        // The icon reflects only the passed-in isFavorite; the dialog keeps no favourite state of
        // its own and leaves the update to listener.
        final ImageView favoriteImg = dialog.findViewById(R.id.iv_collect_status);
        if (isFavorite) {
            favoriteImg.setImageResource(R.mipmap.home_scan_more_favorite_s);
        } else {
            favoriteImg.setImageResource(R.mipmap.home_scan_more_favorite_n);
        }

        // The switch is set before its click listener is attached.
        if (isPush) {
            svPush.open();
        } else {
            svPush.close();
        }

        // Clicks go straight to pushStatusListener, which must then change the switch state
        // itself.
        svPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushStatusListener.onChange(svPush);
            }
        });

        favoriteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavorite(favoriteImg);
            }
        });

        LinearLayout llShare = dialog.findViewById(R.id.ll_share);
        // A literal "null" string is treated like an empty value, so share buttons appear only for
        // real content.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            llShare.setVisibility(View.GONE);
        } else {
            llShare.setVisibility(View.VISIBLE);
            ShareContentBean shareContentBean = null;
            // On malformed JSON the exception is printed and shareContentBean stays null, so every
            // fallback below applies.
            try {
                Gson gson = new Gson();
                shareContentBean = gson.fromJson(value, ShareContentBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Fields missing from the JSON fall back to the hosting H5Activity's mShareTitle and
            // mReloadUrl, so context must be an H5Activity whenever a field is absent.
            String shareTitle = (shareContentBean != null && shareContentBean.getTitle() != null) ? shareContentBean.getTitle() : ((H5Activity) context).mShareTitle;
            String shareUrl = (shareContentBean != null && shareContentBean.getUrl() != null) ? shareContentBean.getUrl() : ((H5Activity) context).mReloadUrl;
            String shareDescription = "";
            if (shareContentBean != null && shareContentBean.getDescription() != null) {
                // The description may contain HTML and is reduced to plain text. API 24+ needs the
                // flags argument, and older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= 24)
                    shareDescription = Html.fromHtml(shareContentBean.getDescription(), Html.FROM_HTML_MODE_LEGACY).toString();
                else
                    shareDescription = Html.fromHtml(shareContentBean.getDescription()).toString();
                Log.e("javascript--->", shareDescription);
            } else {
                // Without a description, a fixed Chinese prompt is joined with the activity's
                // share title.
                shareDescription = "快来看看我分享给你的链接" + ((H5Activity) context).mShareTitle;
            }
            // No thumbnail is ever supplied; the empty string is passed on to ShareMode.setImgUrl.
            String shareThumb = "";

            TextView tvShareWechat = dialog.findViewById(R.id.tv_share_wechat);
            // Each share view gets a platform code: 0 and 3 pass the isWeChatAppInstalled check, 1
            // passes isQQAppInstalled and 2 passes isWeiboInstalled, in share below.
            share(tvShareWechat, shareTitle, 0, shareUrl, shareDescription, shareThumb, context, dialog);
            TextView tvShareWechatFrient = dialog.findViewById(R.id.tv_share_wechat_frient);
            share(tvShareWechatFrient, shareTitle, 3, shareUrl, shareDescription, shareThumb, context, dialog);
            TextView tvShareQQ = dialog.findViewById(R.id.tv_share_qq);
            share(tvShareQQ, shareTitle, 1, shareUrl, shareDescription, shareThumb, context, dialog);
            TextView tvShareSina = dialog.findViewById(R.id.tv_share_sina);
            share(tvShareSina, shareTitle, 2, shareUrl, shareDescription, shareThumb, context, dialog);
        }

        // A touch outside this sheet closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Share-only bottom sheet with four platform buttons and a cancel button. value is parsed as
     * ShareContentBean JSON, and a missing title, URL or description falls back to fields of the
     * H5Activity passed as context.
     */
    public static AppDialog showShareDialog(String value, final String mSharetitle, final String mShareUrl, final Context context) {
        final AppDialog dialog = new AppDialog(context, null, R.layout.dialog_share);
        TextView tvShareWeiChat = dialog.findViewById(R.id.tv_share_weichat);
        TextView tvShareWeiChatFriend = dialog.findViewById(R.id.tv_share_weichat_friend);
        TextView tvShareQQ = dialog.findViewById(R.id.tv_share_qq);
        TextView tvShareWeiBo = dialog.findViewById(R.id.tv_share_weibo);
        TextView tvShareCancel = dialog.findViewById(R.id.tv_share_cancel);
        // Unlike showServiceMore, value is not checked for emptiness first. Gson returns null for
        // null input, so the H5Activity fallbacks then supply every field.
        ShareContentBean shareContentBean = null;
        try {
            Gson gson = new Gson();
            shareContentBean = gson.fromJson(value, ShareContentBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        String shareTitle = (shareContentBean != null && shareContentBean.getTitle() != null) ? shareContentBean.getTitle() : ((H5Activity) context).mShareTitle;
        String shareUrl = (shareContentBean != null && shareContentBean.getUrl() != null) ? shareContentBean.getUrl() : ((H5Activity) context).mReloadUrl;
        String shareDescription = "";
        if (shareContentBean != null && shareContentBean.getDescription() != null) {
            if (Build.VERSION.SDK_INT >= 24)
                shareDescription = Html.fromHtml(shareContentBean.getDescription(), Html.FROM_HTML_MODE_LEGACY).toString();
            else
                shareDescription = Html.fromHtml(shareContentBean.getDescription()).toString();
            Log.e("javascript--->", shareDescription);
        } else {
            shareDescription = "快来看看我分享给你的链接" + ((H5Activity) context).mShareTitle;
        }
        String shareThumb = "";

        share(tvShareWeiChat, shareTitle, 0, shareUrl, shareDescription, shareThumb, context, dialog);
        share(tvShareWeiChatFriend, shareTitle, 3, shareUrl, shareDescription, shareThumb, context, dialog);
        share(tvShareQQ, shareTitle, 1, shareUrl, shareDescription, shareThumb, context, dialog);
        share(tvShareWeiBo, shareTitle, 2, shareUrl, shareDescription, shareThumb, context, dialog);

        // Cancel only closes the sheet; the isShowing check avoids dismissing a dialog that is
        // already closed.
        tvShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Same share sheet as showShareDialog, but takes the final title, URL and description
     * directly. No parsing is done and no H5Activity is required.
     */
    public static AppDialog setShare(final String shareDescription, final String shareTitle, final String shareUrl, final Context context) {
        final AppDialog dialog = new AppDialog(context, null, R.layout.dialog_share);
        TextView tvShareWeiChat = dialog.findViewById(R.id.tv_share_weichat);
        TextView tvShareWeiChatFriend = dialog.findViewById(R.id.tv_share_weichat_friend);
        TextView tvShareQQ = dialog.findViewById(R.id.tv_share_qq);
        TextView tvShareWeiBo = dialog.findViewById(R.id.tv_share_weibo);
        TextView tvShareCancel = dialog.findViewById(R.id.tv_share_cancel);

        String shareThumb = "";

        share(tvShareWeiChat, shareTitle, 0, shareUrl, shareDescription, shareThumb, context, dialog);
        share(tvShareWeiChatFriend, shareTitle, 3, shareUrl, shareDescription, shareThumb, context, dialog);
        share(tvShareQQ, shareTitle, 1, shareUrl, shareDescription, shareThumb, context, dialog);
        share(tvShareWeiBo, shareTitle, 2, shareUrl, shareDescription, shareThumb, context, dialog);

        tvShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Attaches the share flow to one platform button. Nothing happens until that button is tapped,
     * and sharePlatform selects which install check runs.
     */
    private static void share(TextView tvShareClickVIew, final String title, final int sharePlatform, final String url, final String description, final String thumb, final Context context, final AppDialog dialog) {
        tvShareClickVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request runs on every tap; RxPermissions emits a single true only
                // when all three permissions are granted.
                RxPermissions.getInstance(context)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // When any permission is refused, a PermissionDialog explains the
                                // need and the share sheet stays open. context must be an Activity
                                // for this cast.
                                if (!aBoolean) {
                                    PermissionDialog.builder((Activity) context)
                                            .setIcon(R.mipmap.ic_permission_camera)
                                            .setTitle("允许“WorkGo”使用您的相机以及存储空间权限")
                                            .setContent("由于您还未授予相机或者存储空间权限，暂不能正常使用该功能，请开启权限。")
                                            .showDialog();
                                } else {
                                    // A platform that is not installed only shows a toast. An
                                    // unknown code falls through to default and does nothing.
                                    switch (sharePlatform) {
                                        case 0:
                                        case 3:
                                            if (!CommonUtil.isWeChatAppInstalled(context)) {
                                                ToastUtil.getInstance().shortToast("应用未安装");
                                                break;
                                            }
                                            showShare(title, sharePlatform, url, description, thumb, context, dialog);
                                            break;
                                        case 1:
                                            if (!CommonUtil.isQQAppInstalled(context)) {
                                                ToastUtil.getInstance().shortToast("应用未安装");
                                                break;
                                            }
                                            showShare(title, sharePlatform, url, description, thumb, context, dialog);
                                            break;
                                        case 2:
                                            if (CommonUtil.isWeiboInstalled(context)) {
                                                showShare(title, sharePlatform, url, description, thumb, context, dialog);
                                            } else {
                                                ToastUtil.getInstance().shortToast("应用未安装");
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Once permissions are granted, the sheet closes after the
                                    // switch in every branch, including when the app is missing
                                    // and no share started.
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Packs title, description, platform code, thumbnail and URL into a ShareMode and passes it to
     * a new ShareUtil with the current Activity. Only the success callback is handled here.
     */
    private static void showShare(String title, int sharePlatform, String url, String description, String thumb, Context context, final AppDialog dialog) {
        new ShareUtil((Activity) context, new ShareMode().setTitle(title).setContent(description).setPlatform(sharePlatform).setImgUrl(thumb).setUrl(url), new ShareUtil.ShareListener() {
            @Override
            public void onShareSuccess() {
                ToastUtil.getInstance().shortToast("分享成功");
                // By the time this callback fires the sheet may already have been closed by share,
                // so this dismiss can be a repeat call.
                dialog.dismiss();
            }
        });
    }

}
