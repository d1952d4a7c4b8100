/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): the share screen; the post's id is its answer. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;

public class ShareDialog extends FacebookDialog<Object, Sharer.Result> {
    public ShareDialog(Activity activity) {
    }

    @Override
    protected Sharer.Result result(Object content, String id) {
        return new Sharer.Result(id);
    }
}
