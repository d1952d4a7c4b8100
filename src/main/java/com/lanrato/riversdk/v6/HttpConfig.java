/*
 * Mutable settings holder for an OkHttp-based client: three timeouts, cookie and debug flags, two
 * interceptor lists, an optional Dns and an optional EventListener.Factory. Values are stored
 * through setters and read back unchanged; nothing here validates them or builds a client.
 */
package com.lanrato.riversdk.v6;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

public class HttpConfig {
    /**
     * All three timeouts default to 10 and are stored as given, including zero or negative values.
     */
    public static final int DEFAULT_READ_TIMEOUT = 10;
    public static final int DEFAULT_CONNECT_TIMEOUT = 10;
    public static final int DEFAULT_WRITE_TIMEOUT = 10;
    private boolean setCookie = false;
    private boolean debug = false;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    private int writeTimeout = DEFAULT_WRITE_TIMEOUT;
    /**
     * Both interceptor lists start empty and mutable, so the add methods work without a prior set
     * call.
     */
    private List<Interceptor> interceptors = new ArrayList<>();
    private List<Interceptor> netInterceptors = new ArrayList<>();
    /**
     * dns and eventListenerFactory stay null until set.
     */
    private Dns dns;
    private EventListener.Factory eventListenerFactory;

    public void setSetCookie(boolean setCookie) {
        this.setCookie = setCookie;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this config.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetInterceptors() {
        return netInterceptors;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSetCookie() {
        return setCookie;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Replaces the list object itself; later add calls append to the list passed in here.
     */
    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public void setNetInterceptors(List<Interceptor> netInterceptors) {
        this.netInterceptors = netInterceptors;
    }


    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setDns(Dns dns) {
        this.dns = dns;
    }

    public Dns getDns() {
        return dns;
    }

    public void setEventListenerFactory(EventListener.Factory factory) {
        this.eventListenerFactory = factory;
    }

    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }

    /**
     * 添加网络拦截器
     */
    public void addNetInterceptor(Interceptor netInterceptor) {
        // Appends in call order; the same interceptor added twice appears twice.
        netInterceptors.add(netInterceptor);
    }

    /**
     * 添加拦截器
     */
    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * 添加一系列网络拦截器
     */
    public void addNetInterceptors(List netInterceptors) {
        // Takes a raw List and copies its elements in order; a null argument makes addAll throw
        // NullPointerException.
        this.netInterceptors.addAll(netInterceptors);
    }

    /**
     * 添加一系列拦截器
     */
    public void addInterceptors(List interceptors) {
        this.interceptors.addAll(interceptors);
    }



}
