/*
 * The game's product query, {"productIdList":[...]}, read by Gson.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;
import java.util.List;

public class ProductRequestBean implements Serializable {

    private List<String> productIdList;

    public List<String> getProductIdList() {
        return productIdList;
    }
}
