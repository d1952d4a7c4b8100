package com.lansaren.polymerizationsdk.activity;

import android.app.Application;

/** A part of the plug-in that starts when the Application is created. */
public interface IApplicationInit {
    void init(Application application);
}
