package com.fennomex.camera.lite.edit.main;

/**
 * Holds one mutable EditRecord in an eagerly created instance. record is null until assigned;
 * weather is the weather the watermarks show, null while none is known.
 */
public class EditRecordHolder {
    private static EditRecordHolder sInstance = new EditRecordHolder();


    public static class EditRecord {
        public int index;
        public String path;
        public String title;
    }


    /**
     * The weather shown by the place and weather watermarks: place name, temperature text and
     * weather code.
     */
    public static class Weather {
        public String location;
        public String temperature;
        public int code;
    }


    private EditRecordHolder() {
    }

    public static EditRecordHolder getInstance() {
        return sInstance;
    }

    public EditRecord record;

    public Weather weather;

}
