package brimeren;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads the rotation of a photo from its EXIF data and writes JPEGs that carry their orientation
 * and size in an EXIF block.
 */
public class ExifUtils {

    private static final int TAG_IMAGE_WIDTH = 0x0100;
    private static final int TAG_IMAGE_LENGTH = 0x0101;
    private static final int TAG_ORIENTATION = 0x0112;

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the orientation tag asks for. A
     * null or unreadable EXIF gives 0.
     */
    public static int getRotationFromExif(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The rotation of an encoded JPEG, read from its own EXIF block.
     */
    public static int getRotationFromJpeg(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        try {
            return getRotationFromExif(new ExifInterface(new ByteArrayInputStream(jpeg)));
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Compresses the bitmap as a JPEG of the given quality and writes it to the stream with an
     * EXIF block that records the rotation (0, 90, 180, 270) and the width and height. The stream
     * is left open.
     */
    public static void saveJpeg(Bitmap bitmap, OutputStream out, int rotation, int width, int height, int quality) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        byte[] data = jpeg.toByteArray();
        // A JPEG starts with the SOI marker (FF D8); the EXIF APP1 segment goes right after it.
        out.write(data, 0, 2);
        out.write(buildExifSegment(rotation, width, height));
        out.write(data, 2, data.length - 2);
    }

    private static int toOrientation(int rotation) {
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * An APP1 segment holding "Exif\0\0" and a big-endian TIFF block with one IFD of three
     * entries: image width, image length and orientation.
     */
    private static byte[] buildExifSegment(int rotation, int width, int height) {
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        // TIFF header: "MM", 42, offset of IFD0 (8).
        writeShort(tiff, 0x4D4D);
        writeShort(tiff, 42);
        writeInt(tiff, 8);
        writeShort(tiff, 3);
        writeEntry(tiff, TAG_IMAGE_WIDTH, 4, width);
        writeEntry(tiff, TAG_IMAGE_LENGTH, 4, height);
        writeEntry(tiff, TAG_ORIENTATION, 3, toOrientation(rotation));
        // No next IFD.
        writeInt(tiff, 0);
        byte[] body = tiff.toByteArray();

        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        writeShort(segment, 0xFFE1);
        writeShort(segment, 2 + 6 + body.length);
        segment.write('E');
        segment.write('x');
        segment.write('i');
        segment.write('f');
        segment.write(0);
        segment.write(0);
        segment.write(body, 0, body.length);
        return segment.toByteArray();
    }

    /**
     * One IFD entry with a count of 1. type 3 is SHORT (value left-aligned in the 4-byte field),
     * type 4 is LONG.
     */
    private static void writeEntry(ByteArrayOutputStream out, int tag, int type, int value) {
        writeShort(out, tag);
        writeShort(out, type);
        writeInt(out, 1);
        if (type == 3) {
            writeShort(out, value);
            writeShort(out, 0);
        } else {
            writeInt(out, value);
        }
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, (value >> 16) & 0xFFFF);
        writeShort(out, value & 0xFFFF);
    }
}
