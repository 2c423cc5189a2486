/*
 * Abstract base that adds nothing to BaseActivity; subclasses get its behaviour unchanged.
 */
package com.gardarel.llkx.activity.task.remote;

import com.gardarel.llkx.base.BaseActivity;

public abstract class UnionBaseActivity extends BaseActivity {
}
