package com.iot.cloud.sdk.bean;

import java.io.Serializable;

/**
 * A product (robot model) of the app, as the cloud lists it.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 6370183214390781326L;

    public int productId;
    public String productKey;
    public String productName;
}
