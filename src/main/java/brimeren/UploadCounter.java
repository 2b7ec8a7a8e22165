package brimeren;

/**
 * Upload attempts of a moment since the last success, for the upload statistics.
 */
public class UploadCounter {
    public static int count;
}
