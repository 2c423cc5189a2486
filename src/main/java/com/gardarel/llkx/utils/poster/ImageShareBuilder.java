/*
 * Composes a poster bitmap from settings recorded by chained setters. generate starts a background
 * thread that runs draw, which fills white, downloads and stretches the background, paints a QR
 * code built by the nested QrEncoder, then draws one line of text. The result, or the failure
 * message, is posted back to the main thread and dropped if the activity is finishing. QrEncoder
 * chooses the smallest version, packs the bits, adds Reed-Solomon error correction per block and
 * interleaves the blocks. It then draws the fixed patterns and format fields and lays the data out
 * in the zigzag with mask 0.
 */
package com.gardarel.llkx.utils.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.google.matrix.ByteMatrix;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Builds the share poster: the background picture (fetched from its url, drawn at w x h), the QR code of a text
 * at a given place and size, and a line of text at a given place, size and colour. generate works off the main
 * thread and hands the result to the callback on the main thread.
 */
public class ImageShareBuilder {

    private final Activity activity;
    /**
     * The QR code and the text are skipped while their content is null, but draw always uses the
     * background url and size, so generate reports failure if setBackground was never called.
     */
    private String bgUrl;
    private int bgWidth, bgHeight;
    private String qrContent;
    private int qrX, qrY, qrWidth, qrHeight;
    private String text;
    private int textSize, textX, textY;
    private String textColor;

    private ImageShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ImageShareBuilder with(Activity activity) {
        return new ImageShareBuilder(activity);
    }

    public ImageShareBuilder setBackground(String url, int width, int height) {
        bgUrl = url;
        bgWidth = width;
        bgHeight = height;
        return this;
    }

    public ImageShareBuilder setQrCode(String content, int x, int y, int width, int height) {
        qrContent = content;
        qrX = x;
        qrY = y;
        qrWidth = width;
        qrHeight = height;
        return this;
    }

    /** (x, y) is the top left corner of the text. */
    public ImageShareBuilder setText(String text, int fontSize, String color, int x, int y) {
        this.text = text;
        textSize = fontSize;
        textColor = color;
        textX = x;
        textY = y;
        return this;
    }

    /**
     * callback gets (success, bitmap, message): success is true exactly when a bitmap came back;
     * message is "" on success, otherwise the exception's message, which can be "null".
     */
    public void generate(final ShareResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap poster = null;
                String message;
                try {
                    poster = draw();
                    message = "";
                } catch (Throwable e) {
                    message = String.valueOf(e.getMessage());
                }
                final Bitmap result = poster;
                final String msg = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing activity gets no callback at all, neither success nor
                        // failure; a null activity still gets it.
                        if (activity != null && activity.isFinishing()) return;
                        callback.callBack(result != null, result, msg);
                    }
                });
            }
        }, "poster").start();
    }

    private Bitmap draw() throws Exception {
        // ARGB_8888 takes 4 bytes per pixel, e.g. a 750 x 1334 poster needs about 4 MB.
        Bitmap poster = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        Bitmap bg = fetch(bgUrl);
        // The background is stretched to exactly the poster size, so its aspect ratio is not kept;
        // white shows through wherever it is transparent.
        canvas.drawBitmap(Bitmap.createScaledBitmap(bg, bgWidth, bgHeight, true), 0, 0, null);

        if (qrContent != null) {
            ByteMatrix qr = QrEncoder.encode(qrContent);
            int n = qr.getWidth() + 4; // 2 modules of quiet zone on each side
            // Cell size is the box divided by the module count plus the quiet zone. For example,
            // version 2 (25 modules) in a 290 px box gives n = 29 and 10 px cells, with the first
            // dark cell 20 px inside.
            float cw = qrWidth / (float) n, ch = qrHeight / (float) n;
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The white box supplies the quiet zone and the light modules, so only the dark
            // modules are drawn.
            canvas.drawRect(qrX, qrY, qrX + qrWidth, qrY + qrHeight, paint);
            paint.setColor(Color.BLACK);
            for (int y = 0; y < qr.getHeight(); y++) {
                for (int x = 0; x < qr.getWidth(); x++) {
                    if (qr.get(x, y) == 1) {
                        float l = qrX + (x + 2) * cw, t = qrY + (y + 2) * ch;
                        canvas.drawRect(l, t, l + cw, t + ch, paint);
                    }
                }
            }
        }

        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            // parseColor takes forms such as "#RRGGBB"; an unparseable colour throws and fails the
            // whole poster.
            paint.setColor(Color.parseColor(textColor));
            // ascent is negative, so subtracting it lowers the baseline by the font's ascent,
            // which makes (x, y) the top of the text rather than its baseline.
            canvas.drawText(text, textX, textY - paint.ascent(), paint);
        }
        return poster;
    }

    private static Bitmap fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // With 15 s timeouts, a stalled server fails the poster instead of holding the worker
        // thread indefinitely.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image; that case becomes an
            // exception carrying the url.
            if (bitmap == null) throw new IllegalStateException("背景图片无法解码: " + url);
            return bitmap;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * QR code (ISO/IEC 18004) as far as the poster needs it: byte mode, error correction level L, versions 1-10
     * (up to 271 bytes), mask pattern 0. Cells of the returned matrix are 1 (dark) or 0 (light).
     */
    static final class QrEncoder {
        // per version 1..10 at level L: total codewords, EC codewords per block, number of blocks
        private static final int[] TOTAL = {26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
        /**
         * Index v - 1 gives version v's figures; data codewords are TOTAL minus EC times BLOCKS,
         * e.g. version 6 has 172 - 18 * 2 = 136.
         */
        private static final int[] EC = {7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
        private static final int[] BLOCKS = {1, 1, 1, 1, 1, 2, 2, 2, 2, 4};
        /**
         * EXP holds 512 entries so that mul can add two logs (each at most 254) without reducing
         * modulo 255.
         */
        private static final int[] EXP = new int[512], LOG = new int[256];

        static {
            // Builds the GF(256) powers of 2, reducing by 0x11D (x^8 + x^4 + x^3 + x^2 + 1), the
            // QR field polynomial; e.g. 2^7 = 128, and 2^8 = 256 ^ 0x11D = 29.
            int x = 1;
            for (int i = 0; i < 255; i++) {
                EXP[i] = x;
                LOG[x] = i;
                x <<= 1;
                if (x >= 256) x ^= 0x11D;
            }
            for (int i = 255; i < 512; i++) EXP[i] = EXP[i - 255];
        }

        static ByteMatrix encode(String content) {
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            // Picks the smallest version whose capacity holds the 4 mode bits, the count (8 bits
            // below version 10, 16 from it) and 8 bits per byte. For example, 20 bytes need 172
            // bits: version 1 holds 152 and version 2 holds 272, so v = 2.
            int v = 1;
            while (v <= 10 && 4 + (v < 10 ? 8 : 16) + 8 * bytes.length > 8 * dataCodewords(v)) v++;
            if (v > 10) throw new IllegalArgumentException("二维码内容过长");
            int dataCount = dataCodewords(v);

            // data bits: mode 0100, length, bytes, terminator, padding
            byte[] data = new byte[dataCount];
            // pos is a one-element array so that put can advance this shared bit cursor.
            int[] pos = {0};
            put(data, pos, 4, 4);
            put(data, pos, bytes.length, v < 10 ? 8 : 16);
            for (byte b : bytes) put(data, pos, b & 0xFF, 8);
            // Up to four zero terminator bits, fewer when the data nearly fills the capacity;
            // writing zeros only advances pos, because the array starts zeroed.
            put(data, pos, 0, Math.min(4, dataCount * 8 - pos[0]));
            // Rounds the cursor up to the next whole byte, then fills the rest with the
            // alternating pad bytes 0xEC and 0x11, starting with 0xEC.
            int i = (pos[0] + 7) / 8;
            for (boolean ec = true; i < dataCount; i++, ec = !ec) data[i] = (byte) (ec ? 0xEC : 0x11);

            // blocks, error correction, interleaving
            int blocks = BLOCKS[v - 1], ecLen = EC[v - 1];
            // When the data does not split evenly, the last longBlocks blocks take one extra byte;
            // e.g. version 10's 274 bytes in 4 blocks become 68, 68, 69 and 69.
            int shortLen = dataCount / blocks, longBlocks = dataCount % blocks;
            byte[][] dataBlocks = new byte[blocks][], ecBlocks = new byte[blocks][];
            for (int b = 0, off = 0; b < blocks; b++) {
                int len = shortLen + (b >= blocks - longBlocks ? 1 : 0);
                dataBlocks[b] = java.util.Arrays.copyOfRange(data, off, off + len);
                ecBlocks[b] = reedSolomon(dataBlocks[b], ecLen);
                off += len;
            }
            byte[] all = new byte[TOTAL[v - 1]];
            int k = 0;
            // Interleaves column by column, taking byte j of each block in turn and skipping
            // blocks too short for the last column, then the EC bytes the same way.
            for (int j = 0; j <= shortLen; j++)
                for (int b = 0; b < blocks; b++) if (j < dataBlocks[b].length) all[k++] = dataBlocks[b][j];
            for (int j = 0; j < ecLen; j++)
                for (int b = 0; b < blocks; b++) all[k++] = ecBlocks[b][j];

            // The side grows by 4 modules per version: version 1 is 21, version 10 is 57.
            int size = 17 + 4 * v;
            ByteMatrix m = new ByteMatrix(size, size);
            // -1 marks a free module. Every function pattern is written first, so the data pass
            // fills only the cells still at -1.
            m.fill((byte) -1);
            finder(m, 0, 0);
            finder(m, size - 7, 0);
            finder(m, 0, size - 7);
            // Alignment centres are none for version 1, then 6 and size - 7 up to version 6, plus
            // the middle from version 7 on; e.g. version 7 (size 45) uses 6, 22 and 38.
            int[] align = v == 1 ? new int[0] : v < 7 ? new int[]{6, size - 7} : new int[]{6, (size - 1) / 2, size - 7};
            // Each pair of centres is tried, but a centre already taken by a finder pattern is
            // skipped; the 5 x 5 pattern is dark except for the ring at distance 1.
            for (int ay : align)
                for (int ax : align)
                    if (m.get(ax, ay) == -1)
                        for (int dy = -2; dy <= 2; dy++)
                            for (int dx = -2; dx <= 2; dx++)
                                m.set(ax + dx, ay + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
            // The timing lines on row and column 6 are dark on even indices between the finders;
            // cells already set are left alone.
            for (int t = 8; t < size - 8; t++) {
                if (m.get(t, 6) == -1) m.set(t, 6, t % 2 == 0);
                if (m.get(6, t) == -1) m.set(6, t, t % 2 == 0);
            }
            // The single module that is always dark, beside the lower-left finder.
            m.set(8, size - 8, true);

            // format information: level L (01), mask 0
            int type = (1 << 3);
            // type 01000 is level L (01) with mask 000. Its 10-bit BCH remainder is appended, and
            // the result is XORed with the standard's format mask.
            int format = ((type << 10) | bch(type, 0x537)) ^ 0x5412;
            // The 15 format bits go once around the top-left finder, skipping timing row and
            // column 6. They go again split between the top-right finder (bits 0-7) and the
            // bottom-left finder (bits 8-14).
            int[][] coords = {{8, 0}, {8, 1}, {8, 2}, {8, 3}, {8, 4}, {8, 5}, {8, 7}, {8, 8},
                    {7, 8}, {5, 8}, {4, 8}, {3, 8}, {2, 8}, {1, 8}, {0, 8}};
            for (int b = 0; b < 15; b++) {
                boolean bit = ((format >> b) & 1) == 1;
                m.set(coords[b][0], coords[b][1], bit);
                if (b < 8) m.set(size - 1 - b, 8, bit);
                else m.set(8, size - 7 + (b - 8), bit);
            }
            // Versions 7 and up also carry 18 version bits (a 6-bit version plus a 12-bit BCH
            // remainder) in two 6 x 3 blocks beside the top-right and bottom-left finders.
            if (v >= 7) {
                int info = (v << 12) | bch(v, 0x1F25);
                for (int b = 0; b < 18; b++) {
                    boolean bit = ((info >> b) & 1) == 1;
                    m.set(b / 3, size - 11 + b % 3, bit);
                    m.set(size - 11 + b % 3, b / 3, bit);
                }
            }

            // data modules in the two-column zigzag, mask 0 ((x + y) % 2 == 0 flips)
            int bitIndex = 0, dir = -1, y = size - 1;
            // Walks two-column strips from the right edge, alternating up and down. Column 6 is
            // skipped entirely because it holds the vertical timing line, which shifts every later
            // strip one column left.
            for (int x = size - 1; x > 0; x -= 2) {
                if (x == 6) x--;
                for (; y >= 0 && y < size; y += dir) {
                    for (int c = 0; c < 2; c++) {
                        int xx = x - c;
                        // Function-pattern cells are passed over without consuming a bit.
                        if (m.get(xx, y) != -1) continue;
                        // Once all codewords are used, the remaining free cells get 0 bits before
                        // masking; mask 0 flips each module where x + y is even.
                        boolean bit = bitIndex < all.length * 8
                                && ((all[bitIndex / 8] >> (7 - bitIndex % 8)) & 1) == 1;
                        bitIndex++;
                        m.set(xx, y, bit ^ ((xx + y) % 2 == 0));
                    }
                }
                // After each strip the direction reverses and y steps back inside the grid, since
                // the inner loop exits one past the edge.
                dir = -dir;
                y += dir;
            }
            return m;
        }

        private static int dataCodewords(int v) {
            return TOTAL[v - 1] - EC[v - 1] * BLOCKS[v - 1];
        }

        /**
         * Writes the low `bits` bits of value, most significant first, at the cursor, ORing only
         * the 1 bits into out, which must start zeroed; e.g. value 4 with 4 bits writes 0100.
         */
        private static void put(byte[] out, int[] pos, int value, int bits) {
            for (int b = bits - 1; b >= 0; b--, pos[0]++)
                if (((value >> b) & 1) == 1) out[pos[0] / 8] |= (byte) (0x80 >> (pos[0] % 8));
        }

        /**
         * Draws a 7 x 7 finder with its top-left corner at (fx, fy): a dark outer ring, a light
         * ring and a dark 3 x 3 core. A light one-module separator surrounds it, clipped to the
         * matrix.
         */
        private static void finder(ByteMatrix m, int fx, int fy) {
            for (int dy = -1; dy <= 7; dy++)
                for (int dx = -1; dx <= 7; dx++) {
                    int x = fx + dx, y = fy + dy;
                    if (x < 0 || y < 0 || x >= m.getWidth() || y >= m.getHeight()) continue;
                    boolean in = dx >= 0 && dx <= 6 && dy >= 0 && dy <= 6;
                    boolean ring = dx == 0 || dx == 6 || dy == 0 || dy == 6;
                    boolean core = dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4;
                    m.set(x, y, in && (ring || core));
                }
        }

        /**
         * Remainder of value times x^degree(poly) over GF(2): the value is shifted left by the
         * degree, then poly is XORed in under its top bit until fewer bits than poly remain, e.g.
         * at most 10 bits for the 11-bit 0x537.
         */
        private static int bch(int value, int poly) {
            int msb = 32 - Integer.numberOfLeadingZeros(poly);
            value <<= msb - 1;
            while (32 - Integer.numberOfLeadingZeros(value) >= msb)
                value ^= poly << (32 - Integer.numberOfLeadingZeros(value) - msb);
            return value;
        }

        /**
         * Builds the generator as the product of (x - 2^i) for i below ecLen, leading coefficient
         * first, then divides the data by it with a shift register, so rem ends as the ecLen
         * remainder bytes.
         */
        private static byte[] reedSolomon(byte[] data, int ecLen) {
            int[] gen = {1};
            for (int i = 0; i < ecLen; i++) {
                int[] next = new int[gen.length + 1];
                for (int j = 0; j < gen.length; j++) {
                    next[j] ^= gen[j];
                    next[j + 1] ^= mul(gen[j], EXP[i]);
                }
                gen = next;
            }
            int[] rem = new int[ecLen];
            for (byte d : data) {
                // f is the next quotient coefficient: the incoming byte XORed with the top
                // remainder term. The remainder then shifts one place and takes in f times the
                // generator's lower terms.
                int f = (d & 0xFF) ^ rem[0];
                System.arraycopy(rem, 1, rem, 0, ecLen - 1);
                rem[ecLen - 1] = 0;
                for (int j = 0; j < ecLen; j++) rem[j] ^= mul(gen[j + 1], f);
            }
            byte[] out = new byte[ecLen];
            for (int j = 0; j < ecLen; j++) out[j] = (byte) rem[j];
            return out;
        }

        private static int mul(int a, int b) {
            // Multiplies by adding logs; zero has no log, so a zero factor gives zero.
            return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
        }
    }
}
