package com.lanrato.riversdk.tcacore;

import com.lanrato.riversdk.request.TcaCheckRequest;

/**
 * The first version's condition check at its own check path.
 */
public class TcaCoreImpl extends TcaCheckRequest implements TcaCore {

    public TcaCoreImpl(String checkUrl) {
        super(checkUrl);
    }
}
