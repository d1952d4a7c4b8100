/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): the Messenger share screen. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;

public class MessageDialog extends FacebookDialog<Object, Sharer.Result> {
    public MessageDialog(Activity activity) {
    }

    @Override
    protected Sharer.Result result(Object content, String id) {
        return new Sharer.Result(id);
    }
}
