/*
 * Adds nothing to BaseResponse; callers read the reply only through its inherited members.
 */
package com.gardarel.llkx.net.response;

public class AddArtVideoCommentResponse extends BaseResponse {
}
