/*
 * Stand-in for Walle's channel reader, which no package registry serves. It reads the channel that
 * a packer wrote into the APK Signing Block (ID 0x71777777, a JSON object with "channel") of this
 * app's own apk, and answers the given default where there is no apk or no such block.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readBlock(apk, CHANNEL_BLOCK_ID);
            if (json != null) {
                String channel = new JSONObject(json).optString("channel");
                if (!channel.isEmpty()) {
                    return channel;
                }
            }
        } catch (Exception e) {
            // no apk or no readable block: the default below
        }
        return defaultChannel;
    }

    /** The value of one ID-value pair of the APK Signing Block, or null. */
    static String readBlock(RandomAccessFile apk, int id) throws Exception {
        long length = apk.length();
        // End of central directory: signature 0x06054b50, at least 22 bytes from the end.
        for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xffff); eocd--) {
            if (readInt(apk, eocd) != 0x06054b50) {
                continue;
            }
            long centralDirectory = readInt(apk, eocd + 16) & 0xffffffffL;
            byte[] footer = new byte[24];
            apk.seek(centralDirectory - 24);
            apk.readFully(footer);
            ByteBuffer foot = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockSize = foot.getLong();
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            byte[] pairs = new byte[(int) (blockSize - 24)];
            apk.seek(centralDirectory - blockSize);
            apk.readFully(pairs);
            ByteBuffer buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (buffer.remaining() >= 12) {
                long pairLength = buffer.getLong();
                int pairId = buffer.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                buffer.get(value);
                if (pairId == id) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        }
        return null;
    }

    private static int readInt(RandomAccessFile apk, long position) throws Exception {
        byte[] bytes = new byte[4];
        apk.seek(position);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
