/*
 * Drives the account screens under Robolectric against the backend that AppTestBase resets before
 * each test: registration, SMS verification, login and logout, PIN reset, phone change and address
 * editing. Each test starts from openMain or from a direct login, then clicks views, types text
 * and replies to screens started for a result. It waits with pump for a started screen, a toast or
 * a changed SMS code before it asserts on the session and the views. Register tests share one
 * path: open the login screen, pick register from its menu, fill page one, then move to the
 * address page and finish it.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormAddressEdit;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormLogin;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPasswordChange;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPasswordReset;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPhoneChange;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPhoneReset;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormRegister;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormVerifyAccount;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsAddressView;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The account jobs, from the main screen's drawer. */
public class AccountJobsTest extends AppTestBase {

    /** Register with a picture, a sponsor, a picked place and no address type, then land logged in on the profile; the sponsor's profile counts the new filleul. */
    @Test
    public void register() throws Exception {
        // registerScreen reaches the form through the drawer's login entry and the login screen's
        // register menu item.
        ActivityFormRegister reg = registerScreen(openMain());
        // Granted before the tap, because answer below expects the tap to have started an activity
        // for result.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(reg, R.id.circleImageViewProfilePicture);
        // Writes a real 8x8 JPEG into the cache dir so the Uri handed back to the form points to a
        // decodable image.
        File picture = new File(app().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(reg, new Intent().setData(Uri.fromFile(picture)));
        // The sponsor typed here is the seeded account that logs in with 5555 at the end, to check
        // its filleul count.
        fillAccountInfo(reg, "06123456", "1234", "1234", "06000005");
        submitAddress(reg);
        // submitAddress only taps finish; pump runs the services the form starts until the profile
        // screen is queued.
        pump(() -> shadowOf(reg).peekNextStartedActivity() != null);
        ActivitySimpleProfile profile = next(reg, ActivitySimpleProfile.class);
        assertTrue(session().isLoggedIn());
        assertNotNull(session().getUser().getPhotoCode());
        assertEquals("Awa Nkounkou", ((TextView) profile.findViewById(R.id.textViewName)).getText().toString());
        // Only the prefix is checked, because the rest of the line comes from the location picked
        // in the spinner.
        assertTrue(((TextView) profile.findViewById(R.id.textViewAddressLine)).getText().toString().startsWith("4 rue Bouenza, Moungali, "));
        // -4.27 is the latitude answered to the map picker in submitAddress, kept unchanged
        // through registration.
        assertEquals(-4.27, session().getUser().getAddress().getLatitude(), 1e-9);
        assertEquals("U5", session().getUser().getCodeParrin());
        // Logs out the new user and logs in as the sponsor, so that a freshly built profile shows
        // the sponsor's own count.
        session().clearSession();
        login("06000005", "5555");
        assertEquals("1 filleul(s)", text(Robolectric.buildActivity(ActivitySimpleProfile.class).setup().get(), R.id.texViewParrainage));
    }

    /** A malformed sponsor phone and a short, matching PIN confirmation are refused with their errors shown. */
    @Test
    public void registerFormMistakes() {
        ActivityFormRegister reg = registerScreen(openMain());
        // PIN and confirmation match but have three digits, and the sponsor phone is too short;
        // one Next tap must flag both fields.
        fillAccountInfo(reg, "06123456", "123", "123", "0612");
        click(reg, R.id.buttonNext);
        assertEquals(reg.getString(R.string.validation_error_invalid_phone), error(reg, R.id.textInputLayoutPhoneParrin));
        assertEquals(reg.getString(R.string.validation_error_invalid_pin), error(reg, R.id.textInputLayoutPinConf));
        // Page 0 shows that the pager stayed on the account page and never reached the address
        // page.
        assertEquals(0, ((ViewPager) reg.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** A phone already taken is refused by the server, whose message is shown; nobody is logged in. */
    @Test
    public void registerRefused() {
        ActivityFormRegister reg = registerScreen(openMain());
        // 06000005 already belongs to a seeded account; the empty sponsor keeps the refusal down
        // to the phone.
        fillAccountInfo(reg, "06000005", "1234", "1234", "");
        submitAddress(reg);
        // The wait ends only when the server's own wording reaches a toast; a timeout fails with
        // the last toast in its message.
        pump(() -> "Ce numéro de téléphone est déjà utilisé par un autre compte.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session().isLoggedIn());
        // After the refusal the form starts no other screen.
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    /** With SMS auth on, the new account waits for its code; the resent code verifies it and opens the profile. */
    @Test
    public void verifyAccount() {
        // Safe to switch on here, because resetBackend restores the backend before the next test.
        backend.setSmsAuth(true);
        ActivityFormRegister reg = registerScreen(openMain());
        fillAccountInfo(reg, "06123456", "1234", "1234", "");
        submitAddress(reg);
        pump(() -> shadowOf(reg).peekNextStartedActivity() != null);
        ActivityFormVerifyAccount verify = next(reg, ActivityFormVerifyAccount.class);
        assertFalse(session().isLoggedIn());
        // While a phone awaits its code, opening register again sends the user straight to the
        // verify screen and closes the form.
        ActivityFormRegister again = registerScreen(openMain());
        assertEquals(ActivityFormVerifyAccount.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // The first code is kept so the wait below can tell when the resend has replaced it.
        String first = backend.smsCode("06123456");
        assertNotNull(first);
        click(verify, R.id.btnTryAgain);
        // Ends once the backend holds a different code for the phone, proving the try-again button
        // asked for a new one.
        pump(() -> !first.equals(backend.smsCode("06123456")));
        type(verify, R.id.editTextSMSCode, backend.smsCode("06123456"));
        shadowOf(verify).clickMenuItem(R.id.menu_action_submit);
        pump(() -> shadowOf(verify).peekNextStartedActivity() != null);
        next(verify, ActivitySimpleProfile.class);
        assertTrue(session().isLoggedIn());
        // A verified account is no longer waiting for an SMS.
        assertNull(session().getWaitingSMSFor());
    }

    /** A wrong PIN shows the server's refusal, the right one opens the profile, and logout clears the session. */
    @Test
    public void loginLogout() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.rlLogin);
        ActivityFormLogin login = next(main, ActivityFormLogin.class);
        type(login, R.id.editTextPhone, "06000005");
        // 0000 is not this account's PIN (the other tests log it in with 5555), so the server
        // refuses it.
        type(login, R.id.editTextPin, "0000");
        click(login, R.id.buttonSend);
        pump(() -> "Code PIN incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session().isLoggedIn());
        // The same login screen is reused; only the PIN is retyped before the second send.
        type(login, R.id.editTextPin, "5555");
        click(login, R.id.buttonSend);
        pump(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivitySimpleProfile profile = next(login, ActivitySimpleProfile.class);
        assertEquals("Client Test", ((TextView) profile.findViewById(R.id.textViewName)).getText().toString());
        click(profile, R.id.linearLayoutLogout);
        assertFalse(session().isLoggedIn());
        // Logging out also finishes the profile screen.
        assertTrue(profile.isFinishing());
    }

    /** A forgotten PIN is reset with the resent SMS code, which logs the user in; the new PIN then works. */
    @Test
    public void forgottenPin() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.rlLogin);
        ActivityFormLogin login = next(main, ActivityFormLogin.class);
        // The forgotten-PIN link opens the form that asks only for the phone.
        click(login, R.id.linearLayoutChangePin);
        ActivityFormPasswordChange change = next(login, ActivityFormPasswordChange.class);
        type(change, R.id.editTextPhone, "06000005");
        click(change, R.id.buttonSend);
        pump(() -> shadowOf(change).peekNextStartedActivity() != null);
        ActivityFormPasswordReset reset = next(change, ActivityFormPasswordReset.class);
        // Same resend pattern as verifyAccount: keep the first code, ask again, wait for a new
        // one, then type it.
        String first = backend.smsCode("06000005");
        click(reset, R.id.btnTryAgain);
        pump(() -> !first.equals(backend.smsCode("06000005")));
        type(reset, R.id.editTextSMSCode, backend.smsCode("06000005"));
        type(reset, R.id.editTextPin, "9876");
        type(reset, R.id.editTextPinConf, "9876");
        shadowOf(reset).clickMenuItem(R.id.menu_action_submit);
        pump(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // A successful reset opens the profile straight away, with the user logged in.
        next(reset, ActivitySimpleProfile.class);
        assertEquals("Client Test", session().getName());
        session().clearSession();
        // login pumps until the session is logged in, so this times out unless the new PIN 9876 is
        // accepted.
        login("06000005", "9876");
    }

    /** The profile's phone change sends a code to the new phone; the resent code confirms it. */
    @Test
    public void changePhone() {
        // Loads the catalogue before logging in; openMain below loads it again before building the
        // main screen.
        firstLaunchData();
        login("06000005", "5555");
        ActivityDrawerMain main = openMain();
        click(main, R.id.rlAccount);
        ActivitySimpleProfile profile = next(main, ActivitySimpleProfile.class);
        click(profile, R.id.iconTexViewEditPhone);
        ActivityFormPhoneChange change = next(profile, ActivityFormPhoneChange.class);
        type(change, R.id.editTextNewPhone, "05999999");
        type(change, R.id.editTextPin, "5555");
        click(change, R.id.buttonSend);
        pump(() -> shadowOf(change).peekNextStartedActivity() != null);
        ActivityFormPhoneReset reset = next(change, ActivityFormPhoneReset.class);
        // The code goes to the new phone, 05999999, not to the account's old one.
        String first = backend.smsCode("05999999");
        click(reset, R.id.btnTryAgain);
        pump(() -> !first.equals(backend.smsCode("05999999")));
        type(reset, R.id.editTextSMSCode, backend.smsCode("05999999"));
        shadowOf(reset).clickMenuItem(R.id.menu_action_submit);
        pump(() -> shadowOf(reset).peekNextStartedActivity() != null);
        ActivitySimpleProfile after = next(reset, ActivitySimpleProfile.class);
        TextView phone = after.findViewById(R.id.textViewPhone);
        // The profile's phone line updates only after a server reply, so it is polled rather than
        // read once.
        pump(() -> "05999999".equals(phone.getText().toString()));
    }

    /** The profile refreshes from the server, shows the address on its map, edits it, and its PIN pencil opens the PIN change form. */
    @Test
    public void profileAndAddress() {
        firstLaunchData();
        login("06000005", "5555");
        ActivityDrawerMain main = openMain();
        // A stale local name that only a refresh from the server can replace with "Client Test".
        session().setName("Ancien Nom");
        click(main, R.id.rlAccount);
        ActivitySimpleProfile profile = next(main, ActivitySimpleProfile.class);
        TextView name = profile.findViewById(R.id.textViewName);
        pump(() -> "Client Test".equals(name.getText().toString()));
        click(profile, R.id.linearLayoutMap);
        ActivityMapsAddressView map = next(profile, ActivityMapsAddressView.class);
        // Lets the map screen finish its posted work before its address line is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15 rue Mayama, Bacongo, Brazzaville Centre",
                ((TextView) map.findViewById(R.id.textViewAddressLine)).getText().toString());
        // The profile is still alive under the map screen, so its edit icon can be tapped and its
        // next started screen read.
        click(profile, R.id.iconTexViewEditAddress);
        ActivityFormAddressEdit edit = next(profile, ActivityFormAddressEdit.class);
        type(edit, R.id.editTextAddressLine, "9 avenue Foch");
        click(edit, R.id.iconTexViewMap);
        // The coordinates answered to the edit form's map picker; the longitude is checked on the
        // session below.
        answer(edit, new Intent().putExtra("latitude", -4.26).putExtra("longitude", 15.29));
        click(edit, R.id.buttonSave);
        // The edit form finishes itself once the update is saved.
        pump(edit::isFinishing);
        assertEquals(edit.getString(R.string.toast_address_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("9 avenue Foch", session().getUser().getAddress().getAddressLine());
        assertEquals(15.29, session().getUser().getAddress().getLongitude(), 1e-9);
        click(profile, R.id.iconTexViewEditPin);
        // The PIN pencil opens the change form, which stays open for a logged-in user.
        assertFalse(next(profile, ActivityFormPasswordChange.class).isFinishing());
    }

    /**
     * Opens the register form from the drawer through the login screen, then idles the main looper
     * so the form's posted setup runs before anything is typed.
     */
    private ActivityFormRegister registerScreen(ActivityDrawerMain main) {
        click(main, R.id.rlLogin);
        ActivityFormLogin login = next(main, ActivityFormLogin.class);
        shadowOf(login).clickMenuItem(R.id.menu_action_register);
        ActivityFormRegister reg = next(login, ActivityFormRegister.class);
        shadowOf(Looper.getMainLooper()).idle();
        return reg;
    }

    /**
     * Fills the account page with a fixed name, "Awa Nkounkou", which register later expects on
     * the profile; an empty sponsor leaves that field blank.
     */
    private static void fillAccountInfo(Activity reg, String phone, String pin, String pinConf, String sponsor) {
        type(reg, R.id.editTextName, "Awa Nkounkou");
        type(reg, R.id.editTextPhone, phone);
        type(reg, R.id.editTextPin, pin);
        type(reg, R.id.editTextPinConf, pinConf);
        type(reg, R.id.editTextPhoneParrin, sponsor);
    }

    /**
     * Moves to the address page, picks the spinner's entry at position 1, and idles so its
     * selection handling runs before the cluster and address line are typed. The map reply then
     * sets -4.27 and 15.28 before the finish tap.
     */
    private static void submitAddress(ActivityFormRegister reg) {
        click(reg, R.id.buttonNext);
        ((Spinner) reg.findViewById(R.id.spinnerLocation)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(reg, R.id.editTextCluster, "Moungali");
        type(reg, R.id.editTextAddressLine, "4 rue Bouenza");
        click(reg, R.id.iconTexViewMap);
        answer(reg, new Intent().putExtra("latitude", -4.27).putExtra("longitude", 15.28));
        click(reg, R.id.buttonFinish);
    }

    /**
     * Replies RESULT_OK to the screen's last request for a result. The same start is also queued
     * as a plain started activity, so it is popped; otherwise a later peek or next call would see
     * the picker instead of the following screen.
     */
    private static void answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * Gives the field's error text, or null when none is set, so it compares directly with the
     * string resources.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
