/*
 * Immutable value describing a feed error: a code, a message, an image URL and whether retry is
 * allowed. Equality and hashing both cover all four fields, with null strings equal to each other
 * and hashed as 0, so equal beans give equal hash codes.
 */
package brimeren;

import java.util.Objects;

public final class FeedErrorBean {

    private final int errCode;

    private final String errMsg;

    private final String errImgUrl;

    private final boolean canRetry;

    public FeedErrorBean(int errCode, String errMsg, String errImgUrl, boolean canRetry) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errImgUrl = errImgUrl;
        this.canRetry = canRetry;
    }

    public final int getErrCode() {
        return this.errCode;
    }

    public final String getErrMsg() {
        return this.errMsg;
    }

    public final String getErrImgUrl() {
        return this.errImgUrl;
    }

    public final boolean isCanRetry() {
        return this.canRetry;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise the other object must be a FeedErrorBean
        // (null fails instanceof) that matches field by field.
        if (this != other) {
            if (other instanceof FeedErrorBean) {
                FeedErrorBean bean = (FeedErrorBean) other;
                if (this.errCode == bean.errCode && Objects.equals(this.errMsg, bean.errMsg)
                        && Objects.equals(this.errImgUrl, bean.errImgUrl) && this.canRetry == bean.canRetry) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31. For example, code 2 with null strings and
        // canRetry true gives ((2*31)*31)*31+1 = 59583.
        int result = Integer.hashCode(this.errCode) * 31;
        result = (result + (this.errMsg != null ? this.errMsg.hashCode() : 0)) * 31;
        result = (result + (this.errImgUrl != null ? this.errImgUrl.hashCode() : 0)) * 31;
        return result + (this.canRetry ? 1 : 0);
    }

    @Override
    public String toString() {
        return "FeedErrorBean(errCode=" + this.errCode + ", errMsg=" + this.errMsg + ", errImgUrl=" + this.errImgUrl + ", canRetry=" + this.canRetry + ")";
    }
}
