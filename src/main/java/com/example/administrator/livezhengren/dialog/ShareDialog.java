/*
 * A bottom sheet whose three platform buttons each close it and then pass the tapped view and its
 * SHARE_MEDIA value to the share listener. The title text and optional image are filled in after
 * construction through the chained setters.
 */
package com.example.administrator.livezhengren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.livezhengren.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Bottom panel with the share targets (WeChat friends, WeChat moments, QQ). Picking one closes the
 * panel and hands the platform to the listener, which does the share.
 */
public class ShareDialog extends Dialog {

    public interface OnShareListener {
        void onShare(View view, SHARE_MEDIA media);
    }

    private final TextView tvTitle;
    private final ImageView ivImage;
    private OnShareListener listener;

    public ShareDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_share, null);
        DialogHelper.setup(this, view, true);
        tvTitle = (TextView) view.findViewById(R.id.base_dialog_title);
        ivImage = (ImageView) view.findViewById(R.id.base_dialog_image);
        bindPlatform(view.findViewById(R.id.base_share_wechat), SHARE_MEDIA.WEIXIN);
        bindPlatform(view.findViewById(R.id.base_share_moments), SHARE_MEDIA.WEIXIN_CIRCLE);
        bindPlatform(view.findViewById(R.id.base_share_qq), SHARE_MEDIA.QQ);
        view.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The final media captured here is what the listener receives, so the mapping from button to
     * platform lives entirely in the three calls in the constructor.
     */
    private void bindPlatform(View button, final SHARE_MEDIA media) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onShare(v, media);
                }
            }
        });
    }

    /**
     * This overloads Dialog.setTitle with a String parameter and writes to the title view in the
     * layout, since the window's own title bar is turned off. A CharSequence that is not a String
     * still goes to Dialog's version.
     */
    public ShareDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * A null or empty URL hides the image. Otherwise Glide loads the URL into the view.
     */
    public ShareDialog setImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(imageUrl).into(ivImage);
        }
        return this;
    }

    public ShareDialog setOnShareListener(OnShareListener listener) {
        this.listener = listener;
        return this;
    }
}
