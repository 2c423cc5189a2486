/*
 * Reads the stored user name, user code and phone-binding flag from shared preferences, and
 * extracts a URL-encoded text string stored at the end of the installed package file. Each
 * preference getter goes through SharedPrefsUtils with the application context and a key from
 * AppConfig. If the read throws, it returns the same default it passed to the lookup.
 * readApkComment chains getApkPath, readCommentFromFile and URL decoding. readCommentFromFile
 * relies on readLittleEndianShort to parse the two-byte length field at the file's end.
 */
package com.gardarel.llkx.utils;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.gardarel.llkx.base.MyApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class AppInfoUtils {

    /**
     * Single shared instance; the private constructor means callers always go through this field.
     */
    public static final AppInfoUtils instance = new AppInfoUtils();

    private AppInfoUtils() {
    }

    public final String getUserName() {
        try {
            // An empty string is both the lookup default and the failure result, so callers cannot
            // tell a missing name from a read error.
            String userName = SharedPrefsUtils.getString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUsernameKey(), "");
            Intrinsics.checkExpressionValueIsNotNull(userName, "UtilsSharePre.getPrefere…onfig.SP_USERNAME_KEY,\"\")");
            return userName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final String getUserCode() {
        try {
            String userCode = SharedPrefsUtils.getString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUsercodeKey(), "");
            Intrinsics.checkExpressionValueIsNotNull(userCode, "UtilsSharePre.getPrefere…onfig.SP_USERCODE_KEY,\"\")");
            return userCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final int getUserBindMbFlag() {
        try {
            // Yields 1 when the key is absent and also when the read throws, for example if the
            // key holds a non-int value.
            return SharedPrefsUtils.getInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUserBindMbKey(), 1);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public final String readApkComment(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // The path comes from getPackageCodePath, the installed package file of the given
            // context.
            String apkPath = getApkPath(context);
            String readCommentFromFile = readCommentFromFile(new File(apkPath));
            if (readCommentFromFile == null) {
                Intrinsics.throwNpe();
            }
            // The stored text is URL-encoded, so decoding turns "a%3Db+c" into "a=b c".
            String decode = URLDecoder.decode(readCommentFromFile, "utf-8");
            Intrinsics.checkExpressionValueIsNotNull(decode, "comment");
            return decode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    // The last two bytes of the file hold the little-endian length of the comment stored just before them.
    private final String readCommentFromFile(File file) {
        // Reads only from the end of the file. It seeks to length minus 2 for the length field,
        // then back a further commentLength bytes for the text. For a 1000-byte file whose last
        // two bytes are 0x0A 0x00, the length is 10 and the text spans offsets 988 to 997.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
            byte[] lengthBytes = new byte[2];
            long fileLength = randomAccessFile.length();
            long lengthFieldSize = 2;
            long lengthOffset = fileLength - lengthFieldSize;
            randomAccessFile.seek(lengthOffset);
            randomAccessFile.readFully(lengthBytes);
            short commentLength = readLittleEndianShort(lengthBytes, 0);
            byte[] commentBytes = new byte[commentLength];
            randomAccessFile.seek(lengthOffset - commentLength);
            randomAccessFile.readFully(commentBytes);
            Charset charset = Charset.forName("utf-8");
            Intrinsics.checkExpressionValueIsNotNull(charset, "Charset.forName(\"utf-8\")");
            return new String(commentBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts two bytes into a little-endian buffer, so the first byte is the low byte: 0x34 0x12
     * gives 0x1234, which is 4660. The result is a signed short, so a second byte of 0x80 or above
     * gives a negative value.
     */
    private final short readLittleEndianShort(byte[] bytes, int offset) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes[offset]);
        buffer.put(bytes[offset + 1]);
        // Uses an absolute read at index 0, because after the two puts the buffer position is
        // already at its end.
        return buffer.getShort(0);
    }

    private final String getApkPath(Context context) {
        // Returns null when context is null.
        return context != null ? context.getPackageCodePath() : null;
    }
}
