/*
 * Result callback: onSuccess carries the value, and onFailed carries an error code and a message.
 */
package com.lanrato.riversdk.instanceid;

public interface FirebaseInstanceCallback<T> {

    void onSuccess(T data);

    void onFailed(int errorCode, String msg);

}
