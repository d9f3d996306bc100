/*
 * Drives LoginActivity through its own widgets under Robolectric against the test server SERVER. A
 * test types a phone, taps send, reads the code the server recorded for that phone, fills the code
 * box and taps login. Storage permissions are granted before each test so that sending reaches the
 * server, and the deny test revokes them to reach the permission branch. Each test takes a fresh
 * phone from newPhone, so its first login follows the new-user path and a second login of the same
 * phone follows the known-user path.
 */
package com.eltaren.aigirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class LoginActivityTest extends AppTestBase {

    /**
     * Runs before every test. The deny test shows that with these permissions refused, a send
     * click asks for them instead of sending.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Types the phone and taps send, as a user does; the code the server sent is returned. */
    private static String sendCode(LoginActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.phoneInput)).setText(phone);
        // The answer comes later, so waitFor polls until the server holds a code for this phone;
        // SERVER.lastCode gives null before then.
        activity.findViewById(R.id.sendCheckCodeButton).performClick();
        waitFor(() -> SERVER.lastCode(phone) != null);
        return SERVER.lastCode(phone);
    }

    /**
     * Reads the shown text of any TextView by id; the tests use it for the four one-character code
     * boxes t1 to t4.
     */
    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Send code, countdown, code boxes, login stores the token; a new phone registers, a known one goes home. */
    @Test
    public void sendCodeCountdownAndLogin() {
        // A fresh phone makes this first login the new-user case, which ends on
        // InviteCodeActivity.
        String phone = newPhone();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = sendCode(activity, phone);
        waitForToast("验证码发送成功");
        // After a successful send, the button is disabled and shows a countdown ending in "秒后重发"
        // instead of its send label.
        TextView send = activity.findViewById(R.id.sendCheckCodeButton);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒后重发"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkCodeDomain).getVisibility());

        EditText forkInput = activity.findViewById(R.id.forkInput);
        // With three of the four digits, the fourth box stays empty and login stays disabled, so
        // login needs the whole code.
        forkInput.setText(code.substring(0, 3));
        assertEquals("", text(activity, R.id.t4));
        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        // The full code spreads one character per box, so t1 to t4 joined give back the code, and
        // login becomes enabled.
        forkInput.setText(code);
        assertEquals(code, text(activity, R.id.t1) + text(activity, R.id.t2) + text(activity, R.id.t3)
                + text(activity, R.id.t4));
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());

        activity.findViewById(R.id.loginButton).performClick();
        // A first login goes on to InviteCodeActivity and stores uid (the phone) and a
        // 32-character token in the "login" preferences.
        assertEquals(InviteCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        SharedPreferences sp = app().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals(phone, sp.getString("uid", null));
        assertEquals(32, sp.getString("token", "").length());

        // A second screen with the same phone: the server now knows it, so login goes straight to
        // MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.forkInput)).setText(sendCode(again, phone));
        again.findViewById(R.id.loginButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Branches: a 10-digit phone sends nothing; a wrong code is refused with the 302 toast and no screen. */
    @Test
    public void shortPhoneAndWrongCode() {
        String phone = newPhone();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneInput)).setText(phone.substring(1));
        activity.findViewById(R.id.sendCheckCodeButton).performClick();
        assertEquals("手机号码格式错误", lastToast());
        assertTrue(activity.findViewById(R.id.sendCheckCodeButton).isEnabled());

        String code = sendCode(activity, phone);
        ((EditText) activity.findViewById(R.id.forkInput)).setText("0000".equals(code) ? "1111" : "0000");
        activity.findViewById(R.id.loginButton).performClick();
        waitForToast("登录失败：验证码不正确");
        // No activity was started, so the user stays on the login screen after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Deny path: storage refused → EasyPermissions' settings dialog, an activity the app declares. */
    @Test
    public void storageDeniedOpensSettingsDialog() {
        // Revokes the grant made in the @Before method, so the send click has to ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneInput)).setText(newPhone());
        activity.findViewById(R.id.sendCheckCodeButton).performClick();
        // Robolectric records the permission request; replaying it with both results denied acts
        // as the user refusing.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent settings = nextStarted();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // The dialog holder must resolve through the package manager, which means the app's
        // manifest declares it.
        assertNotNull(app().getPackageManager().resolveActivity(settings, 0));
    }
}
