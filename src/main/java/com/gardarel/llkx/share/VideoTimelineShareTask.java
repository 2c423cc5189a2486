/*
 * Shares a video link to the WeChat timeline. run wraps videoUrl in a WXVideoObject, sets title
 * and description, and, when thumbUrl is not empty, downloads and compresses that image through
 * ShareHelper before sending through the application's shared WeChat API. If anything in that
 * sequence throws, the exception is printed and a second request without a thumbnail is sent.
 * Network access blocks, so call run off the main thread.
 */
package com.gardarel.llkx.share;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gardarel.llkx.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class VideoTimelineShareTask implements Runnable {

    @Override
    public final void run() {
        InputStream inputStream = null;
        try {
            try {
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = this.videoUrl;
                WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
                mediaMessage.title = this.title;
                mediaMessage.description = this.description;
                // The thumbnail step runs only for a non-empty thumbUrl; otherwise the message is
                // sent bare.
                if (!Intrinsics.areEqual(this.thumbUrl, "")) {
                    inputStream = new URL(this.thumbUrl).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    ShareHelper shareHelper = ShareHelper.instance;
                    // A null bitmap from decodeStream makes this check throw, sending control to
                    // the thumbnail-free resend.
                    Intrinsics.checkExpressionValueIsNotNull(bitmap, "bitmap");
                    byte[] thumbBytes = shareHelper.encodeThumbnail(bitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + thumbBytes.length);
                    // Caps the attached thumbnail at 32768 bytes: a 30,000-byte result is
                    // attached, while a 33,000-byte one is dropped and the share continues without
                    // it.
                    if (thumbBytes.length <= 32768) {
                        mediaMessage.thumbData = thumbBytes;
                    }
                    bitmap.recycle();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareHelper.instance.timestampedName("video");
                req.message = mediaMessage;
                // WXSceneTimeline posts to the timeline instead of a chat; otherwise this task
                // matches VideoSessionShareTask step for step.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception e) {
                // Catches any Exception from the first attempt, including one thrown by sendReq
                // itself; an exception from the resend below is not caught and propagates after
                // the stream is closed.
                e.printStackTrace();
                // on failure, share again without a thumbnail
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = this.videoUrl;
                WXMediaMessage mediaMessage = new WXMediaMessage(videoObject);
                mediaMessage.title = this.title;
                mediaMessage.description = this.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareHelper.instance.timestampedName("video");
                req.message = mediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            }
        } finally {
            // Still null when thumbUrl was empty or the connection threw before handing back a
            // stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Lets a close failure escape run, which cannot declare the checked
                    // IOException.
                    throw sneakyThrow(e);
                }
            }
        }
    }

    VideoTimelineShareTask(String videoUrl, String title, String description, String thumbUrl) {
        this.videoUrl = videoUrl;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked exception is thrown unchanged; the declared
        // return type exists only so call sites can use throw.
        throw (T) thrown;
    }

    /**
     * Final and assigned only in the constructor, so the thread that runs the task sees them fully
     * set.
     */
    final String videoUrl;
    final String title;
    final String description;
    final String thumbUrl;
}
