package com.fennomex.camera.lite.edit.main;

/**
 * Holds one mutable EditRecord in an eagerly created instance. record is null until assigned.
 */
public class EditRecordHolder {
    private static EditRecordHolder sInstance = new EditRecordHolder();


    public static class EditRecord {
        public int index;
        public String path;
        public String title;
    }


    private EditRecordHolder() {
    }

    public EditRecord record;

}
