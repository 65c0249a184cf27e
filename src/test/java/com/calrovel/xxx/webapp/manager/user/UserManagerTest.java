package com.calrovel.xxx.webapp.manager.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.app.alltools.PublicUtils;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;

import standin.Accounts;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

	private static StandIn server;

	@BeforeClass
	public static void startServer() {
		server = StandIn.start();
	}

	/** Runs the main looper until the handler has been called back. */
	private static void await(Object[] box) {
		// Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
		// time so the callback posted there runs. On timeout it returns quietly and box[0] stays
		// null.
		for (int i = 0; i < 500 && box[0] == null; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static Object[] login(String mobile, String password) {
		// box[0] gets the User on success or the Integer code on failure; box[1] gets the failure
		// message.
		final Object[] box = new Object[2];
		// The password is sent as its MD5 hash, as the seeded accounts store it.
		UserManager.getInstance().login(mobile, PublicUtils.MD5(password), new Wo2bResHandler<User>() {
			@Override
			public void onSuccess(int code, User result) {
				box[0] = result;
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				box[0] = code;
				box[1] = msg;
			}
		});
		await(box);
		return box;
	}

	@Test
	public void loginKeepsTheUserAndHttpPostClientSendsItsIdentity() throws Exception {
		JSONObject row = Accounts.addAccount(server, "13800000001", PublicUtils.MD5("secret1"), "张三", "测试公司");

		User user = (User) login("13800000001", "secret1")[0];

		UserManager manager = UserManager.getInstance();
		assertTrue(manager.isLogin());
		assertEquals(user, manager.getMemoryUser());
		assertEquals("张三", user.getUsername());
		assertEquals(row.getString("companycode"), user.getCompanycode());
		assertEquals("1", user.getIsCreator());

		ValueInfo value = new ValueInfo();
		value.addValue("json", "{}");
		String reply = HttpPostClient.post(server.baseUrl() + "/PsetAction/getOrgList", value);
		assertEquals("1", new JSONObject(reply).getString("status"));
		StandIn.Call sent = server.lastCall("/PsetAction/getOrgList");
		// The request's only value was the json field, so companyid and userid were added by
		// HttpPostClient from the logged-in user.
		assertEquals(row.getString("companyid"), sent.param("companyid"));
		assertEquals(row.getString("userid"), sent.param("userid"));
	}

	@Test
	public void wrongPasswordAndUnknownUserReachOnFailure() throws Exception {
		Accounts.addAccount(server, "13800000002", PublicUtils.MD5("secret2"), "李四", "测试公司");
		// Logging out first clears a user left by the other test, so the final null check shows
		// that the failed logins stored nobody.
		UserManager.getInstance().logout();

		// A wrong password comes back as code -1, and an unknown mobile number comes back as -5.
		assertEquals(-1, login("13800000002", "wrong")[0]);
		assertEquals(-5, login("13900000000", "secret2")[0]);
		assertNull(UserManager.getInstance().getMemoryUser());
	}
}
