package com.lanrato.riversdk.deliver;

import com.lanrato.riversdk.resupply.ResponseResult;

/**
 * A delivered purchase: the server's OK.
 */
public class DeliverResult extends ResponseResult {

    public DeliverResult() {
        super(CODE_OK, "success");
    }
}
