package com.ralsaro.yytsalaryv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.app.alltools.PublicUtils;

import standin.Accounts;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheLogInScreen() {
		Activity launcher = AppRun.launch();
		// The launcher closes itself after starting the log-in screen, so the next started
		// activity is the one checked.
		assertTrue(launcher.isFinishing());
		Activity login = AppRun.next();
		assertTrue(login instanceof MainActivity);
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInOpensTheTabsAndEachTabShows() throws Exception {
		Accounts.addAccount(AppRun.server(), "13800000010", PublicUtils.MD5("pass10"), "王五", "五金公司");
		Activity main = AppRun.login("13800000010", "pass10");
		assertTrue(main instanceof com.ralsaro.main_fragment.MainActivity);
		int[] tabs = { R.id.salary_layout, R.id.notice_layout, R.id.address_book_layout, R.id.application_layout,
				R.id.my_layout };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			// Idling lets the tab switch settle before the decor view's texts are read.
			AppRun.idle();
			System.out.println(AppRun.texts(main.getWindow().getDecorView()));
		}
	}

	@Test
	public void wrongPasswordShowsTheToast() throws Exception {
		Accounts.addAccount(AppRun.server(), "13800000011", PublicUtils.MD5("pass11"), "赵六", "五金公司");
		Activity login = AppRun.login("13800000011", "nope");
		assertFalse(login.isFinishing());
		// A wrong password is reported by toast alone, and the log-in activity stays open.
		assertEquals("密码错误", AppRun.toast());
	}
}
