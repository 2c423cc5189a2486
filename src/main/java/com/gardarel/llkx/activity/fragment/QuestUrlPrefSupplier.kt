/*
 * Supplies the quest page URL stored in shared preferences under the bottom-tab quest key, or an
 * empty string when none is stored. QuestFragment wraps it in lazy, so the preference is read
 * once.
 */
package com.gardarel.llkx.activity.fragment

import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.SharedPrefsUtils

internal object QuestUrlPrefSupplier : () -> String {

    override fun invoke() = SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.bottomTabQuestUrlKey,"")

}
