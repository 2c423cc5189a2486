/*
 * Shares a web page link to the WeChat timeline. run puts url into a WXWebpageObject, adds title
 * and description, and, for a non-empty thumbUrl, downloads the image, compresses it through
 * ShareHelper and attaches it before sending via the application's shared WeChat API. On any
 * exception it prints the error and sends the same link again without a thumbnail. The image fetch
 * blocks, so run it on a background thread.
 */
package com.gardarel.llkx.share;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gardarel.llkx.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class WebpageTimelineShareTask implements Runnable {

    @Override
    public final void run() {
        InputStream inputStream = null;
        try {
            try {
                // WXWebpageObject holds only the page URL; title, description and thumbnail live
                // on the WXMediaMessage.
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = this.url;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = this.title;
                mediaMessage.description = this.description;
                // With an empty thumbUrl no connection is opened and no thumbnail is attached.
                if (!Intrinsics.areEqual(this.thumbUrl, "")) {
                    inputStream = new URL(this.thumbUrl).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    ShareHelper shareHelper = ShareHelper.instance;
                    // decodeStream yields null for data it cannot decode; this check then throws
                    // and the catch block resends without a thumbnail.
                    Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
                    byte[] thumbBytes = shareHelper.encodeThumbnail(bitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + thumbBytes.length);
                    // Attaches the compressed bytes only when they fit in 32768 bytes: 10,000
                    // bytes are attached, while 50,000 bytes are skipped and the link is still
                    // shared.
                    if (thumbBytes.length <= 32768) {
                        mediaMessage.thumbData = thumbBytes;
                    }
                    bitmap.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                // Passes webpage where the video tasks pass video to ShareHelper.timestampedName.
                req.transaction = ShareHelper.instance.timestampedName("webpage");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception e) {
                // Any Exception from the first attempt lands here, including one from sendReq; the
                // resend is unguarded, so its failure leaves run after the finally block closes
                // the stream.
                e.printStackTrace();
                // on failure, share again without a thumbnail
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = this.url;
                WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
                mediaMessage.title = this.title;
                mediaMessage.description = this.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = mediaMessage;
                req.transaction = ShareHelper.instance.timestampedName("webpage");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // run cannot declare IOException, so a failure to close the stream is rethrown
                    // unchecked.
                    throw sneakyThrow(e);
                }
            }
        }
    }

    WebpageTimelineShareTask(String url, String title, String description, String thumbUrl) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so the checked exception itself is thrown; the
        // RuntimeException return type only serves the throw at call sites.
        throw (T) thrown;
    }

    /**
     * Assigned once by the constructor and only read in run; final, so they are safely visible to
     * the thread that runs the task.
     */
    final String url;
    final String title;
    final String description;
    final String thumbUrl;
}
