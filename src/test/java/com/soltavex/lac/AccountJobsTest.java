/*
 * Drives the app through Robolectric along its account paths, checking screens, toasts and stored
 * user data, with AppRun as the shared harness that launches screens, creates accounts, serves
 * requests and reads sent SMS codes. Each test first creates its own phone number's account on
 * AppRun.SERVER, then steps through activities with AppRun.waitNext, which returns the next opened
 * one. Asynchronous results are checked with AppRun.waitFor, whose boolean says whether its
 * condition came true. State shared across tests is the server, the app's user info,
 * WebSocketManager's session socket and the latest toast, and endCountdowns runs after every test.
 */
package com.soltavex.lac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltavex.lac.activity.AboutActivity;
import com.soltavex.lac.activity.FindPasswordActivity;
import com.soltavex.lac.activity.GuidePageActivity;
import com.soltavex.lac.activity.LoginActivity;
import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.activity.ModifyPasswordActivity;
import com.soltavex.lac.activity.RegisterActivity;
import com.soltavex.lac.push.WebSocketManager;
import com.soltavex.lac.service.GetDataProgressService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start: guide, register, login, auto-login, passwords, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void guidePagesTurnWithTheirDotsAndOpenAboutAndLogin() {
		AppRun.launch();
		Activity guide = AppRun.waitNext();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		// The current page's dot is disabled and the rest are enabled; a click on dot 2 moves the
		// pager there and swaps which dot is disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		// The dots must follow a page change made on the pager too, not only a dot click.
		pager.setCurrentItem(1); // a swipe
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(2).isEnabled());
		guide.findViewById(R.id.guide_about).performClick();
		assertEquals(AboutActivity.class, AppRun.waitNext().getClass());
		guide.findViewById(R.id.guide_login).performClick();
		assertEquals(LoginActivity.class, AppRun.waitNext().getClass());
	}

	@Test
	public void registerWithTheSmsCodeOpensTheMainScreen() {
		String phone = "13900060001";
		Activity register = openRegister();
		type(register, R.id.accountInput, phone);
		type(register, R.id.passwordInput, "register-pass");
		Button send = (Button) register.findViewById(R.id.sendCodeButton);
		send.performClick();
		// After a send, the button stays disabled and its text holds a countdown in parentheses.
		assertTrue(AppRun.waitFor(() -> !send.isEnabled() && send.getText().toString().contains("(")));
		// The code is read from the server's record of sent SMS, so no real phone is needed.
		type(register, R.id.verifyCodeInput, AppRun.SERVER.lastSmsCode(phone));
		register.findViewById(R.id.nextButton).performClick();
		assertEquals(MainFrameActivity.class, AppRun.waitNext().getClass());
		assertEquals(phone, AppRun.app().getUserInfo().getPhone());
	}

	@Test
	public void registerRefusesATakenPhoneAnEmptyFieldAndAWrongCode() throws Exception {
		// The phone already has an account, so asking a code for it must bring the taken-phone
		// toast.
		AppRun.account("13900060003", "someone-else");
		Activity register = openRegister();
		Button next = (Button) register.findViewById(R.id.nextButton);
		type(register, R.id.accountInput, "13900060003");
		type(register, R.id.passwordInput, "register-pass");
		register.findViewById(R.id.sendCodeButton).performClick();
		assertTrue(AppRun.waitFor(() -> "手机号已注册".equals(latestToast())));

		String phone = "13900060002";
		type(register, R.id.accountInput, phone);
		// With no verify code typed, next stays disabled until every field is filled.
		assertFalse(next.isEnabled());
		register.findViewById(R.id.sendCodeButton).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.SERVER.lastSmsCode(phone) != null));
		// Picks a code sure to differ from the sent one: 222222 when 111111 was sent, else 111111.
		type(register, R.id.verifyCodeInput, AppRun.SERVER.lastSmsCode(phone).equals("111111") ? "222222" : "111111");
		assertTrue(next.isEnabled());
		next.performClick();
		assertTrue(AppRun.waitFor(() -> "验证码错误".equals(latestToast())));
	}

	@Test
	public void loginOpensTheMainScreenAndAWrongPasswordIsTold() throws Exception {
		AppRun.account("13900060004", "login-pass-1");
		// A refused login leaves loginFromStart returning null.
		Activity login = AppRun.loginFromStart("13900060004", "wrong-pass-1");
		assertNull(login);
		assertTrue(AppRun.waitFor(() -> "密码错误".equals(latestToast())));
		assertEquals(MainFrameActivity.class, AppRun.loginFromStart("13900060004", "login-pass-1").getClass());
	}

	@Test
	public void aStoredUserIsLoggedInAtStartAndARefusedOneSeesTheGuide() throws Exception {
		AppRun.account("13900060005", "auto-pass-1");
		AppRun.loginFromStart("13900060005", "auto-pass-1");
		// Clearing the in-memory user leaves only what the app stored, so this launch must log in
		// from storage.
		AppRun.app().setUserInfo(null); // a new process has only what the app stored
		AppRun.launch();
		assertEquals(MainFrameActivity.class, AppRun.waitNext().getClass());

		// Once the stored password is no longer valid, the launch ends on the guide with the user
		// cleared.
		changePasswordElsewhere("13900060005", "auto-pass-2");
		AppRun.launch();
		Activity guide = AppRun.waitNext();
		assertEquals(GuidePageActivity.class, guide.getClass());
		assertNull(AppRun.app().getUserInfo());
		assertTrue(guide.findViewById(R.id.guide_login).isShown());
	}

	@Test
	public void aForgottenPasswordIsSetAgainBySms() throws Exception {
		String phone = "13900060006";
		AppRun.account(phone, "forgot-old-1");
		AppRun.launch();
		AppRun.waitNext().findViewById(R.id.guide_login).performClick();
		Activity login = AppRun.waitNext();
		login.findViewById(R.id.tv_find_back_password).performClick();
		Activity find = AppRun.waitNext();
		assertEquals(FindPasswordActivity.class, find.getClass());
		type(find, R.id.find_accountEdit, phone);
		type(find, R.id.find_passwordEdit, "forgot-new-1");
		find.findViewById(R.id.find_getVerifyCode).performClick();
		// The button is disabled at once, before the server has answered.
		assertFalse(find.findViewById(R.id.find_getVerifyCode).isEnabled()); // until the countdown ends
		assertTrue(AppRun.waitFor(() -> AppRun.SERVER.lastSmsCode(phone) != null));
		type(find, R.id.find_verifyCodeEdit, AppRun.SERVER.lastSmsCode(phone));
		// The finally restarts the server so the retry below and later tests can reach it.
		AppRun.SERVER.stop(); // the server can't be reached: the reset fails and the screen stays
		try {
			find.findViewById(R.id.find_reset).performClick();
			// The condition accepts either outcome so the wait ends on the first; the next line
			// then requires it was the network toast.
			assertTrue(AppRun.waitFor(() -> find.isFinishing() || "当前网络不可用,请检查你的网络设置".equals(latestToast())));
			assertFalse(find.isFinishing());
		} finally {
			AppRun.SERVER.start();
		}
		// The same code still works after the failed attempt, and success closes the screen.
		find.findViewById(R.id.find_reset).performClick();
		assertTrue(AppRun.waitFor(find::isFinishing));

		// The login screen is still open beneath; the old password must now be refused and the new
		// one accepted.
		type(login, R.id.et_phoneno_in_login, phone);
		type(login, R.id.et_password, "forgot-old-1");
		login.findViewById(R.id.login_btn_login).performClick();
		assertTrue(AppRun.waitFor(() -> "密码错误".equals(latestToast())));
		type(login, R.id.et_password, "forgot-new-1");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(MainFrameActivity.class, AppRun.waitNext().getClass());
	}

	@Test
	public void aChangedPasswordAsksToLogInAgain() throws Exception {
		AppRun.account("13900060007", "modify-old-1");
		Activity main = AppRun.loginFromStart("13900060007", "modify-old-1");
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_modify_password_text).performClick();
		Activity modify = AppRun.waitNext();
		assertEquals(ModifyPasswordActivity.class, modify.getClass());
		type(modify, R.id.et_input_old_password, "modify-bad-1");
		type(modify, R.id.et_input_new_password, "modify-new-1");
		modify.findViewById(R.id.btn_next).performClick();
		assertTrue(AppRun.waitFor(() -> "旧密码输入错误".equals(latestToast())));

		type(modify, R.id.et_input_old_password, "modify-old-1");
		modify.findViewById(R.id.btn_next).performClick();
		Activity login = AppRun.waitNext();
		assertEquals(LoginActivity.class, login.getClass());
		// Only the password is typed next, so the login screen must already hold the phone.
		assertEquals("密码修改成功，请用新密码登录", latestToast());
		type(login, R.id.et_password, "modify-new-1");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(MainFrameActivity.class, AppRun.waitNext().getClass());
	}

	@Test
	public void logoutClearsTheUserStopsTheServiceAndOpensLogin() throws Exception {
		AppRun.account("13900060008", "logout-pass-1");
		Activity main = AppRun.loginFromStart("13900060008", "logout-pass-1");
		// The data service opens the session socket, which logout and the pushed change rely on.
		ServiceController<GetDataProgressService> service = AppRun.runDataService();
		assertTrue(AppRun.waitFor(() -> WebSocketManager.getSessionSocket() != null
				&& WebSocketManager.getSessionSocket().isOpen()));

		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_exit_button).performClick();
		Activity login = AppRun.waitNext();
		assertEquals(LoginActivity.class, login.getClass());
		// The phone comes back in the login field, grouped 3-4-4 with spaces.
		assertEquals("139 0006 0008", ((EditText) login.findViewById(R.id.et_phoneno_in_login)).getText().toString());
		assertNull(AppRun.app().getUserInfo());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Starts queued before destroy are drained, so only those made after it are checked below.
		while (shadowOf(AppRun.app()).getNextStartedService() != null) {
			// starts before the service ends
		}
		service.destroy();
		Intent started;
		while ((started = shadowOf(AppRun.app()).getNextStartedService()) != null) {
			assertFalse("the stopped data service started itself again",
					started.getComponent() != null && started.getComponent().getClassName().equals(GetDataProgressService.class.getName()));
		}
		// After destroy the socket must be closed or gone.
		assertTrue(AppRun.waitFor(() -> WebSocketManager.getSessionSocket() == null
				|| !WebSocketManager.getSessionSocket().isOpen()));
	}

	@Test
	public void aPasswordChangedElsewhereIsPushedAndOpensLogin() throws Exception {
		AppRun.account("13900060009", "pushed-pass-1");
		AppRun.loginFromStart("13900060009", "pushed-pass-1");
		ServiceController<GetDataProgressService> service = AppRun.runDataService();
		assertTrue(AppRun.waitFor(() -> WebSocketManager.getSessionSocket() != null
				&& WebSocketManager.getSessionSocket().isOpen()));
		// No screen is touched here: the change must reach the app over the open socket and bring
		// up login by itself.
		changePasswordElsewhere("13900060009", "pushed-pass-2");
		Activity login = AppRun.waitNext();
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("您的账户密码已经被修改，请重新登录", latestToast());
		service.destroy();
	}

	// ---------------------------------------------------------------- host's part

	/**
	 * The SMS code countdowns hold the app's shared pool for a minute; the tests share one process,
	 * so each test ends them as the code's own interrupt does.
	 */
	@After
	public void endCountdowns() {
		// Matches any class whose simple name ends in CountdownRunnable or PollRunnable, in any
		// package.
		AppRun.interruptRunning(".*\\.\\w*(Countdown|Poll)Runnable");
	}

	private static Activity openRegister() {
		AppRun.launch();
		AppRun.waitNext().findViewById(R.id.guide_register_btn).performClick();
		Activity register = AppRun.waitNext();
		assertEquals(RegisterActivity.class, register.getClass());
		return register;
	}

	/**
	 * setText still reaches the field's text watchers, which is what enables buttons such as next.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Null when no toast has been shown, which is why checks put the string literal first in
	 * equals.
	 */
	private static String latestToast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	/** Another phone resets the password through the forgotten-password requests. */
	private static void changePasswordElsewhere(String phone, String password) throws Exception {
		// The GET makes the server send a code to the phone; the PUT then uses that code to set
		// the new password.
		AppRun.request("GET", "/user/password/forgot/validation/" + phone + ".json", null, null);
		AppRun.request("PUT", "/user/password/forgot.json", null, "{\"phone\":\"" + phone + "\",\"password\":\"" + password
				+ "\",\"verifyCode\":\"" + AppRun.SERVER.lastSmsCode(phone) + "\"}");
	}
}
