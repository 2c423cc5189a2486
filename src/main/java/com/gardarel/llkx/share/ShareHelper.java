/*
 * Sends web pages and images to WeChat and QQ through the IWXAPI and Tencent objects that
 * MyApplication holds. The WeChat methods here that take a picture URL start a new thread per
 * call. On that thread they download the picture, shrink it into a thumbnail, drop the thumbnail
 * if it exceeds 32768 bytes, and pass a WXMediaMessage to send. send tags each request with its
 * type plus a timestamp. shareBitmapToWeChatTimeline and shareToQQ run on the caller's thread
 * instead. The QQ image path saves the download to a fixed cache file and returns to the UI thread
 * before calling Tencent.
 */
package com.gardarel.llkx.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.gardarel.llkx.base.MyApplication;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享到微信好友、朋友圈和QQ (通过MyApplication里的IWXAPI和Tencent)
 */
public final class ShareHelper {

    /**
     * Eager singleton; the private constructor makes this the only instance.
     */
    public static final ShareHelper instance = new ShareHelper();

    /** 缩略图的边长 */
    private static final int THUMB_SIZE = 150;

    private ShareHelper() {
    }

    /** 网页分享到微信好友 */
    public void shareToSession(String url, String title, String text, String picUrl) {
        // Delegates to shareWebpageToWeChat, which works on a new thread, so this returns before
        // anything is sent.
        shareWebpageToWeChat(url, title, text, picUrl);
    }

    /** 视频分享到微信好友 */
    public void shareClassifiedToSession(String url, String title, String text, String picUrl) {
        // Starts a fresh thread on each call, with no pool limiting concurrent shares.
        new Thread(new VideoSessionShareTask(url, title, text, picUrl)).start();
    }

    /** 网页分享到朋友圈 */
    public void shareToTimeline(String url, String title, String text, String picUrl) {
        shareWebpageToWeChatTimeline(url, title, text, picUrl);
    }

    /** 视频分享到朋友圈 */
    public void shareClassifiedToTimeline(String url, String title, String text, String picUrl) {
        new Thread(new VideoTimelineShareTask(url, title, text, picUrl)).start();
    }

    public void shareWebpageToWeChatTimeline(String url, String title, String text, String picUrl) {
        // Returns as soon as the thread starts.
        new Thread(new WebpageTimelineShareTask(url, title, text, picUrl)).start();
    }

    public void shareWebpageToWeChat(final String url, final String title, final String text, final String picUrl) {
        // Runs off the calling thread because download blocks on network I/O, which Android
        // rejects on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = title;
                mediaMessage.description = text;
                try {
                    // A null or empty picUrl skips the thumbnail, so the page goes out with title
                    // and text only.
                    if (picUrl != null && !picUrl.equals("")) {
                        Bitmap bitmap = download(picUrl);
                        // If decodeStream returned null, the NullPointerException is caught below
                        // and the share goes without a thumbnail. A thumbnail over the limit
                        // becomes null the same way.
                        mediaMessage.thumbData = thumbUnderLimit(bitmap);
                        // thumbUnderLimit frees only its scaled copy, so the downloaded bitmap is
                        // recycled here.
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    // 缩略图失败就不带缩略图分享
                    e.printStackTrace();
                }
                // Sent whether or not the thumbnail step succeeded.
                send(mediaMessage, "webpage", SendMessageToWX.Req.WXSceneSession);
            }
        }).start();
    }

    /** 图片分享到朋友圈 */
    public void shareBitmapToWeChatTimeline(Bitmap bitmap) {
        // Runs on the caller's thread and never recycles the bitmap, so the caller keeps
        // ownership. The full image goes in WXImageObject and the scaled copy in thumbData.
        WXMediaMessage mediaMessage = new WXMediaMessage(new WXImageObject(bitmap));
        // Null when the encoded thumbnail exceeds 32768 bytes.
        mediaMessage.thumbData = thumbUnderLimit(bitmap);
        send(mediaMessage, "img", SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareImageToWechat(String imageUrl) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareImageToWechatTimeline(String imageUrl) {
        shareImage(imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Unlike the webpage path, send is inside the try, so a failed download cancels the whole
     * share.
     */
    private void shareImage(final String imageUrl, final int scene) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = download(imageUrl);
                    WXMediaMessage mediaMessage = new WXMediaMessage(new WXImageObject(bitmap));
                    mediaMessage.thumbData = thumbUnderLimit(bitmap);
                    bitmap.recycle();
                    // Reached only after both the image object and the thumbnail were built.
                    send(mediaMessage, "img", scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 网页分享到QQ好友 */
    public void shareToQQ(Activity activity, String title, String text, String url, String picUrl, IUiListener listener) {
        // Runs on the caller's thread and passes picUrl through as given; nothing is downloaded
        // here.
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, picUrl);
        // The Tencent instance is reached through MyApplication's Companion accessor.
        MyApplication.Companion.getMTencent().shareToQQ(activity, params, listener);
    }

    /** 图片分享到QQ好友: QQ只接受本地图片, 先下载到缓存目录 */
    public void shareImageToQQ(final Activity activity, final String imageUrl, final IUiListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed name in the cache directory, so each call overwrites the image
                    // written by the previous one.
                    final File file = new File(activity.getCacheDir(), "qq_share_image.jpg");
                    Bitmap bitmap = download(imageUrl);
                    FileOutputStream out = new FileOutputStream(file);
                    // Re-encoded as JPEG at quality 90 whatever the source format, matching the
                    // .jpg name.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    bitmap.recycle();
                    // The share is started on the UI thread rather than on this worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bundle params = new Bundle();
                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.getAbsolutePath());
                            MyApplication.Companion.getMTencent().shareToQQ(activity, params, listener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 缩放成缩略图并压缩成字节
     * @param needRecycle 压缩后回收缩略图
     */
    byte[] encodeThumbnail(Bitmap bitmap, boolean needRecycle) {
        // Scales the longer side to 150. A 600x400 bitmap gives scale 0.25 and a 150x100
        // thumbnail. A 100x50 one gives scale 1.5 and is enlarged to 150x75.
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Math.max(1, ...) keeps each side at least one pixel. A 3000x8 bitmap gives scale 0.05,
        // so its height 0.4 rounds to 0 and is raised to 1.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encoded once at quality 100 with no retry at lower quality; an oversize result is
        // dropped by thumbUnderLimit, not recompressed.
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // createScaledBitmap can return the source itself when no resize is needed, so the copy is
        // freed only when it is a separate object. The source is never recycled here.
        if (needRecycle && thumb != bitmap) {
            thumb.recycle();
        }
        return output.toByteArray();
    }

    /** 缩略图超过32K(微信限制)时不带缩略图 */
    private byte[] thumbUnderLimit(Bitmap bitmap) {
        byte[] thumbBytes = encodeThumbnail(bitmap, true);
        // Exactly 32768 bytes is kept; one byte more returns null, and the message then goes
        // without a thumbnail.
        return thumbBytes.length <= 32768 ? thumbBytes : null;
    }

    /** 微信请求的transaction: 类型加时间戳 */
    String timestampedName(String type) {
        // Two calls with the same type in the same millisecond produce the same name.
        return type + System.currentTimeMillis();
    }

    private Bitmap download(String url) throws Exception {
        // Default URLConnection timeouts apply, and these are zero, meaning no limit, unless set
        // elsewhere.
        InputStream inputStream = new URL(url).openConnection().getInputStream();
        try {
            // decodeStream returns null for data it cannot decode, and callers then fail on the
            // null bitmap inside their try blocks.
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            // The stream is closed even when decoding throws.
            inputStream.close();
        }
    }

    private void send(WXMediaMessage mediaMessage, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, type "img" yields "img" followed by the current millisecond count.
        req.transaction = timestampedName(type);
        req.message = mediaMessage;
        req.scene = scene;
        // Called from worker threads by the download paths and from the caller's thread by
        // shareBitmapToWeChatTimeline.
        MyApplication.Companion.getMWXApi().sendReq(req);
    }
}
