/*
 * Writes the upload frame into memory through a DataOutputStream, so all numbers are big-endian.
 * The checksum covers only the data bytes.
 */
package com.renvozo.library.analytics.dataprocessor;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Packs an upload: magic, type, package name, user id, version code, app key, channel (strings as
 * modified UTF-8 with a length), then the data length, the data and the CRC32 of the data.
 */
public class NativeProcessor {
    private static final int MAGIC = 0x414E4C31;

    /**
     * Returns null when the user id, app key or data is missing or packing fails.
     */
    public byte[] pack(Context context, String uid, int versionCode, String appKey, String channel, byte[] data, int type) {
        if (uid == null || appKey == null || data == null) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(MAGIC);
            // Only the low 8 bits of type are written.
            out.writeByte(type);
            // writeUTF writes a two-byte length first and throws for a string over 65535 encoded
            // bytes, which ends in the catch and returns null.
            out.writeUTF(context.getPackageName());
            out.writeUTF(uid);
            out.writeInt(versionCode);
            out.writeUTF(appKey);
            // A missing channel is written as an empty string, which is two zero length bytes.
            out.writeUTF(channel == null ? "" : channel);
            out.writeInt(data.length);
            out.write(data);
            // The CRC fits in 32 bits but is written as an 8-byte long. Size example: package a.b,
            // a 36-character user id, an 8-character key, no channel and 20 data bytes make 96
            // bytes.
            out.writeLong(crc.getValue());
            out.flush();
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }
}
