/*
 * Walks registration from the log-in screen: the form, the SMS-code screen, then creating an
 * organisation or asking to join one. It also covers logging in from the register screen and each
 * validation toast. registerAndVerify takes a new user up to JoinCompanyChoose, reading the code
 * the server issued and feeding it in as an incoming SMS. The tests then check toasts and the next
 * screen's class, and after log-in they check the company name UserManager holds in memory.
 */
package com.ralsaro.yytsalaryv3;

import static com.ralsaro.yytsalaryv3.UserSteps.clickForScreen;
import static com.ralsaro.yytsalaryv3.UserSteps.clickForToast;
import static com.ralsaro.yytsalaryv3.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;

import com.app.alltools.PublicUtils;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.system.seeting.ComPanyListActivity;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

/** Registration, the SMS code, then creating or joining an organisation (job 5). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private final StandIn server = AppRun.server();

	/** From the log-in screen to the SMS-code screen, with the code the phone received filled in. */
	private Activity registerAndVerify(String name, String mobile, String pwd) {
		Activity login = UserSteps.start();
		Activity register = clickForScreen(login, R.id.btn_zhuce);
		// registerAndVerify types the same e-mail each time, so only the mobile tells the
		// registrations apart.
		type(register, R.id.edit_email, "user@example.com");
		type(register, R.id.edit_name, name);
		type(register, R.id.edit_tel, mobile);
		type(register, R.id.edit_pwd, pwd);
		type(register, R.id.edit_pwd2, pwd);
		Activity proving = clickForScreen(register, R.id.btn_zhuce_next);
		assertTrue(proving instanceof ProvingActivity);
		// The resend asks the server for a code for this mobile; the SMS below is built from the
		// code the server then holds.
		proving.findViewById(R.id.btn_resend).performClick();
		UserSteps.awaitReply();
		UserSteps.receiveSms("【微工资】您的验证码是" + Accounts.smsCode(server, mobile) + "，请勿告诉他人。");
		// The code sits inside a longer message, yet edit_yznum must hold exactly that code, so
		// the screen picks it out of the SMS text.
		assertEquals(Accounts.smsCode(server, mobile), UserSteps.text(proving, R.id.edit_yznum));
		Activity choose = clickForScreen(proving, R.id.btn_save);
		assertTrue(choose instanceof JoinCompanyChoose);
		return choose;
	}

	@Test
	public void registerCreateAnOrganisationThenLogIn() {
		Activity choose = registerAndVerify("孙七", "13808000001", "secret1");
		Activity create = clickForScreen(choose, R.id.btn_create);
		assertEquals("创建", UserSteps.text(create, R.id.btn_search));
		type(create, R.id.edit_company_id, "七星科技");
		Activity login = clickForScreen(create, R.id.btn_search);
		assertEquals("创建成功，请登录", AppRun.toast());
		// The unqualified MainActivity is this package's class, reached back at after creating;
		// the screen after a real log-in is com.ralsaro.main_fragment.MainActivity.
		assertTrue(login instanceof MainActivity);

		Activity main = UserSteps.logIn(login, "13808000001", "secret1");
		assertTrue(main instanceof com.ralsaro.main_fragment.MainActivity);
		assertEquals("七星科技", UserManager.getInstance().getMemoryUser().getCompanyname());
	}

	@Test
	public void aRegisteredUserWhoLeftTheChooseScreenLogsInToIt() {
		// Finishing the choose screen leaves the user registered without an organisation; logging
		// in from the register screen must lead back to it.
		registerAndVerify("钱七", "13808000007", "secret7").finish();
		Activity registerLogin = clickForScreen(clickForScreen(UserSteps.start(), R.id.btn_zhuce), R.id.btn_login_next);
		type(registerLogin, R.id.edit_phone, "13808000007");
		type(registerLogin, R.id.edit_pwd, "secret7");
		assertTrue(clickForScreen(registerLogin, R.id.btn_login_next) instanceof JoinCompanyChoose);
	}

	@Test
	public void registerJoinAnOrganisationFromTheListThenWaitForApproval() throws Exception {
		JSONObject boss = Accounts.addAccount(server, "13808000002", PublicUtils.MD5("boss02"), "周八", "八方物流");
		Activity choose = registerAndVerify("吴九", "13808000003", "secret3");
		Activity join = clickForScreen(choose, R.id.btn_join);
		type(join, R.id.edit_search_id, "八方");
		Activity list = clickForScreen(join, R.id.btn_search);
		assertTrue(list instanceof ComPanyListActivity);
		ListView rows = (ListView) list.findViewById(R.id.lv_list);
		AppRun.await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		assertTrue(AppRun.texts(rows).contains("八方物流"));
		// btn_invite on the first result row sends the join request and returns to this package's
		// MainActivity.
		Activity login = clickForScreen(rows.getChildAt(0).findViewById(R.id.btn_invite));
		assertEquals("注册成功，待管理员审核", AppRun.toast());
		assertTrue(login instanceof MainActivity);

		// Until the request is approved, log-in is refused with this toast and logIn returns null.
		assertEquals(null, UserSteps.logIn(login, "13808000003", "secret3"));
		assertEquals("该用户正在审批中，请联系管理员", AppRun.toast());

		// The boss agrees to the request (as SaveSyuser posts it): now the log-in works.
		String id = server.store.find("users", "mobile", "13808000003").getString("userid");
		// Posts the approval as the boss, with a JSON body holding only the new user's userid.
		UserSteps.post("/PapproveAction/saveSyuser", boss.getString("userid"), "{\"userid\":\"" + id + "\"}");
		assertTrue(UserSteps.logIn(login, "13808000003", "secret3") instanceof com.ralsaro.main_fragment.MainActivity);
		assertEquals("八方物流", UserManager.getInstance().getMemoryUser().getCompanyname());
	}

	@Test
	public void logInFromTheRegisterScreenThenCreateAnotherOrganisation() throws Exception {
		JSONObject chen = Accounts.addAccount(server, "13808000006", PublicUtils.MD5("pass06"), "陈六", "六合公司");
		String first = chen.getString("dbcid");
		Activity login = UserSteps.start();
		Activity registerLogin = clickForScreen(clickForScreen(login, R.id.btn_zhuce), R.id.btn_login_next);
		assertTrue(registerLogin instanceof RegisterLoginActivity);
		// The checks run in order: empty phone, then empty password, then wrong password.
		assertEquals("用户名不能为空", clickForToast(registerLogin, R.id.btn_login_next));
		type(registerLogin, R.id.edit_phone, "13808000006");
		assertEquals("密码不能为空", clickForToast(registerLogin, R.id.btn_login_next));
		type(registerLogin, R.id.edit_pwd, "pass6");
		assertEquals("密码错误", clickForToast(registerLogin, R.id.btn_login_next));
		type(registerLogin, R.id.edit_pwd, "pass06");
		Activity choose = clickForScreen(registerLogin, R.id.btn_login_next);
		assertTrue(choose instanceof JoinCompanyChoose);

		Activity create = clickForScreen(choose, R.id.btn_create);
		assertEquals("创建或加入组织", UserSteps.text(create, R.id.title));
		type(create, R.id.edit_company_id, "六六分公司");
		login = clickForScreen(create, R.id.btn_search);
		assertTrue(login instanceof MainActivity);
		assertEquals("创建成功，请登录", AppRun.toast());
		UserSteps.logIn(login, "13808000006", "pass06");
		assertEquals("六六分公司", UserManager.getInstance().getMemoryUser().getCompanyname());
		// The user joins a second organisation, yet the membership the store finds for this user
		// still carries the first dbcid.
		assertEquals(first, server.store.find("memberships", "userid", chen.getString("userid")).getString("dbcid"));
	}

	@Test
	public void eachWrongEntryShowsItsToast() throws Exception {
		Accounts.addAccount(server, "13808000004", PublicUtils.MD5("taken4"), "郑十", "十全公司");
		Activity login = UserSteps.start();
		Activity register = clickForScreen(login, R.id.btn_zhuce);
		assertEquals("姓名不能为空", clickForToast(register, R.id.btn_zhuce_next));
		type(register, R.id.edit_name, "王十一");
		// A seven-digit number fails the phone format check before the password rules are reached.
		type(register, R.id.edit_tel, "1380800");
		assertEquals("请输入正确的手机号码", clickForToast(register, R.id.btn_zhuce_next));
		type(register, R.id.edit_tel, "13808000004");
		type(register, R.id.edit_pwd, "12345");
		assertEquals("密码至少6位", clickForToast(register, R.id.btn_zhuce_next));
		type(register, R.id.edit_pwd, "123456");
		type(register, R.id.edit_pwd2, "654321");
		assertEquals("两次密码不一致，请检查", clickForToast(register, R.id.btn_zhuce_next));
		type(register, R.id.edit_pwd2, "123456");
		// All fields are now valid, but 13808000004 belongs to the account added at the start, so
		// the duplicate toast shows.
		assertEquals("邮箱或手机号已存在", clickForToast(register, R.id.btn_zhuce_next));

		type(register, R.id.edit_tel, "13808000005");
		Activity proving = clickForScreen(register, R.id.btn_zhuce_next);
		assertEquals("请输入验证码", clickForToast(proving, R.id.btn_save));
		proving.findViewById(R.id.btn_resend).performClick();
		// Waits until the server holds a code for this number before choosing a wrong one.
		AppRun.await(() -> Accounts.smsCode(server, "13808000005") != null);
		// Types a code that must differ from the issued one: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(proving, R.id.edit_yznum, "000000".equals(Accounts.smsCode(server, "13808000005")) ? "111111" : "000000");
		assertEquals("验证码不正确，请重新输入", clickForToast(proving, R.id.btn_save));
	}
}
