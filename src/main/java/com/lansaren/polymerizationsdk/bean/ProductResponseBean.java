/*
 * The answer to a product query, written by Gson as {"productDetails":[...]}.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;
import java.util.List;

public class ProductResponseBean implements Serializable {

    private List<ProductDescribeBean> productDetails;

    public void setProductDetails(List<ProductDescribeBean> productDetails) {
        this.productDetails = productDetails;
    }
}
