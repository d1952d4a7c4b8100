package com.lanrato.riversdk.tcacore;

import com.lanrato.riversdk.request.CheckRequest;

/**
 * The first version's condition check.
 */
public interface TcaCore extends CheckRequest {
}
