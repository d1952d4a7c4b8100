/*
 * Rejects an order before delivery with IllegalArgumentException when it is null, has an empty
 * order id or has no purchase info; a complete order passes without effect.
 */
package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.util.StringUtils;

/**
 * Checks a kept order before it is delivered.
 */
public final class OrderInfoValidator {
    private OrderInfoValidator() {
    }

    public static void validate(OrderInfo orderInfo) {
        if (orderInfo == null || StringUtils.isEmpty(orderInfo.getOrderId()) || orderInfo.getPurchaseInfo() == null) {
            throw new IllegalArgumentException("incomplete order: " + orderInfo);
        }
    }
}
