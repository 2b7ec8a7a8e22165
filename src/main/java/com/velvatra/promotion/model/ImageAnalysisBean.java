package com.velvatra.promotion.model;

import java.util.Date;

import unnamed.AppUtils;

/**
 * One image of a result group as the detail list shows it.
 */
public class ImageAnalysisBean {
    private long size;
    private String path;
    private String name;
    private Date date;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSizeText() {
        return AppUtils.formatFileSize(size);
    }
}
