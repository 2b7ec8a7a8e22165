package org.ellalor.credit.entity;

/**
 * A kind of goods the account holds, by type id, with the value the credit centre gives for it
 * (such as an expiry time).
 */
public class GoodsModel {
    public final String typeId;
    public final String value;

    public GoodsModel(String typeId, String value) {
        this.typeId = typeId;
        this.value = value;
    }
}
