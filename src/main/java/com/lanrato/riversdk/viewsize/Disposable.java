/*
 * Single-method contract for objects that release their resources on demand.
 */
package com.lanrato.riversdk.viewsize;

/**
 * 用于释放资源的接口
 */
public interface Disposable {
    void dispose();
}
