/*
 * Holds the generic type List<ArticleVideoTypeResponse.DatasBean> so Gson can turn a JSON array
 * into that list.
 */
package com.gardarel.llkx.activity.fragment

import com.google.gson.reflect.TypeToken
import com.gardarel.llkx.net.response.ArticleVideoTypeResponse

internal class DatasBeanListTypeToken : TypeToken<List<ArticleVideoTypeResponse.DatasBean>>()
