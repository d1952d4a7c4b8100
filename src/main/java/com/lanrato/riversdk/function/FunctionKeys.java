/*
 * Holds string keys for a function's open flag, type, forward link, jump URL and click action.
 */
package com.lanrato.riversdk.function;

public class FunctionKeys {

    public final static String FUNCTION_OPEN_KEY = "FUNCTION_OPEN";
    public final static String FUNCTION_TYPE_KEY = "FUNCTION_TYPE";
    public final static String FORWARD_LINK_KEY = "FORWARD_LINK";
    public final static String JUMP_URL_KEY = "JUMP_URL";
    public final static String CLICK_ACTION_KEY = "click_action";
}
