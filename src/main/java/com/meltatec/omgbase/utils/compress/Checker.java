package com.meltatec.omgbase.utils.compress;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what Engine needs from the image header. Both methods close the stream.
 */
enum Checker {
    SINGLE;

    private static final int ORIENTATION_TAG = 0x0112;

    /**
     * True when the stream holds a JPEG (starts with the SOI marker FF D8).
     */
    boolean isJPG(InputStream in) {
        try (DataInputStream data = new DataInputStream(in)) {
            return data.readUnsignedShort() == 0xFFD8;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the JPEG's EXIF orientation asks for; 0
     * when there is none.
     */
    int getOrientation(InputStream in) {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(in))) {
            if (data.readUnsignedShort() != 0xFFD8) {
                return 0;
            }
            while (true) {
                int marker = data.readUnsignedShort();
                // Stop at anything that is not a marker, at the image data (SOS) and at the end (EOI).
                if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
                    return 0;
                }
                byte[] segment = new byte[data.readUnsignedShort() - 2];
                data.readFully(segment);
                if (marker == 0xFFE1 && isExif(segment)) {
                    return toDegrees(readOrientation(segment, 6));
                }
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean isExif(byte[] segment) {
        return segment.length > 14 && segment[0] == 'E' && segment[1] == 'x' && segment[2] == 'i'
                && segment[3] == 'f' && segment[4] == 0 && segment[5] == 0;
    }

    /**
     * Looks for the orientation tag in IFD0 of the TIFF block that starts at tiff.
     */
    private static int readOrientation(byte[] b, int tiff) {
        boolean little = b[tiff] == 'I';
        int ifd = tiff + readInt(b, tiff + 4, little);
        if (ifd < tiff || ifd + 2 > b.length) {
            return 0;
        }
        int count = readShort(b, ifd, little);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > b.length) {
                return 0;
            }
            if (readShort(b, entry, little) == ORIENTATION_TAG) {
                // A SHORT value sits in the first two bytes of the value field.
                return readShort(b, entry + 8, little);
            }
        }
        return 0;
    }

    private static int toDegrees(int orientation) {
        switch (orientation) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    private static int readShort(byte[] b, int at, boolean little) {
        int b0 = b[at] & 0xFF;
        int b1 = b[at + 1] & 0xFF;
        return little ? (b1 << 8) | b0 : (b0 << 8) | b1;
    }

    private static int readInt(byte[] b, int at, boolean little) {
        int high = readShort(b, little ? at + 2 : at, little);
        int low = readShort(b, little ? at : at + 2, little);
        return (high << 16) | low;
    }
}
