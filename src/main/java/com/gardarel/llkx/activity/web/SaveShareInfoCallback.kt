/*
 * Receives the result of the save-share request sent by saveShareInfo and does nothing on success,
 * failure or completion.
 */
package com.gardarel.llkx.activity.web

import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.response.BaseResponse

class SaveShareInfoCallback internal constructor() : ApiResponse<BaseResponse>() {
    override fun onReqSuccess(result: BaseResponse) {}

    override fun onReqFailed(errorMsg: String?) {}

    override fun onReqComplete() {}
}
