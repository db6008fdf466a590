/*
 * Carries a product's id, key and display name as a Parcelable, built either empty or from an SDK
 * Product. Identity rests on the numeric productId alone, so beans with the same id but different
 * names are equal and hash alike.
 */
package com.mivaro.sweeper.qinglian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.cloud.sdk.bean.Product;

/**
 * Summary: 产品信息对象
 */
public class ProductBean implements Parcelable {

    /**
     * 产品id
     */
    public int productId;

    /**
     * 产品key
     */
    public String productKey;

    /**
     * 显示产品名称
     */
    public String productName;

    public ProductBean() {
    }

    public ProductBean(Product product) {
        productId = product.productId;
        productKey = product.productKey;
        productName = product.productName;
    }


    /**
     * Reads in the order writeToParcel writes (name, id, key), which differs from the field
     * declaration order, so both methods must change together.
     */
    protected ProductBean(Parcel in) {
        productName = in.readString();
        productId = in.readInt();
        productKey = in.readString();
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel in) {
            return new ProductBean(in);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(productName);
        parcel.writeInt(productId);
        parcel.writeString(productKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductBean that = (ProductBean) o;

        return productId == that.productId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals because equals compares only productId.
        return productId;
    }
}
