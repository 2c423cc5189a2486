package com.gardarel.llkx.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.server.StandInRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class StartTest {

    @Test
    public void splashAsksPermissionsThenOpensLoginWithoutSavedUser() {
        Activity splash = AppFlow.launch();
        AppFlow.run(1700);
        AppFlow.grantAsked(splash);
        AppFlow.next(LoginActivity.class);
    }

    @Test
    public void phoneLoginOpensMain() {
        MainActivity main = AppFlow.signIn();
        assertTrue(main != null);
    }
}
