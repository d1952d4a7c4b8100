package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * Shows what a VK share will send, its text and local image, with Share and Cancel. Share tells
 * the listener and leaves the dialog open until the share's result dismisses it; Cancel, or the
 * back key, closes it and tells the listener.
 */
public class VkPreviewDialog extends Dialog {

    public interface PreviewListener {
        void onConfirm();

        void onCancel();
    }

    public static class PreviewParams {
        final String content;
        final Uri imageUri;
        final PreviewListener listener;

        public PreviewParams(String content, String imageUrl, Uri imageUri, PreviewListener listener) {
            // The image's URL is shown as part of the content.
            this.content = content;
            this.imageUri = imageUri;
            this.listener = listener;
        }
    }

    private final PreviewParams params;

    public VkPreviewDialog(Activity activity, PreviewParams params) {
        super(activity);
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(getContext(), "r1_sdk_vk_preview_layout"));
        ((TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_vk_preview_content"))).setText(params.content);
        ImageView image = findViewById(ResourceUtils.getResourceId(getContext(), "iv_vk_preview_image"));
        if (params.imageUri != null) {
            image.setImageURI(params.imageUri);
        } else {
            image.setVisibility(View.GONE);
        }
        findViewById(ResourceUtils.getResourceId(getContext(), "btn_vk_preview_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.listener.onConfirm();
            }
        });
        findViewById(ResourceUtils.getResourceId(getContext(), "btn_vk_preview_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                params.listener.onCancel();
            }
        });
    }
}
