/*
 * Checks three input rules under Robolectric: which passwords the validator accepts, how the phone
 * field groups digits and reports validity as text is set, and how the payment-password view fills
 * from the on-screen keypad. Each test builds its own bare Activity and its own views. The only
 * state shared between tests is the static application instance that the setup fills in.
 */
package com.velrovex.user.account.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velrovex.uikit.password.CECPasswordKeyboardView;
import com.velrovex.user.account.paymentpassword.widget.CECPaymentPasswordEditView;

import java.util.ArrayList;
import java.util.List;

import app.account.PasswordValidator;
import app.apptype.AppApplication;
import callback.Callback2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

/** The input rules the account screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserGarageAccountInputTest {

    @Before
    public void application() {
        // Sets the static application instance only when no earlier test in this JVM has set it;
        // an existing instance is left as it is.
        if (AppApplication.instance == null) AppApplication.instance = RuntimeEnvironment.getApplication();
    }

    @Test
    public void passwordNeedsEightToTwentySixCharactersOfThreeKinds() {
        // Eight characters with upper case, lower case and a digit pass. The next line passes with
        // lower case, a digit and a symbol. The one after has only lower case and digits, so it
        // fails.
        assertTrue(PasswordValidator.isValidPassword("Abcdefg1"));
        assertTrue(PasswordValidator.isValidPassword("abcdef1!"));
        assertFalse(PasswordValidator.isValidPassword("abcdefg1"));
        // Seven characters fail even with four kinds. The following string is three copies of
        // "Abcdefg1" plus "Abc", which makes 27 characters, one over the upper limit.
        assertFalse(PasswordValidator.isValidPassword("Abcde1!"));
        assertFalse(PasswordValidator.isValidPassword("Abcdefg1Abcdefg1Abcdefg1Abc"));
        assertFalse(PasswordValidator.isValidPassword(null));
    }

    @Test
    public void phoneNumberIsGroupedAndCheckedAsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CECPhoneNumberEditText phone = new CECPhoneNumberEditText(activity, null);
        List<Boolean> validity = new ArrayList<>();
        // Each change of text appends the listener's verdict, so the last entry is always the
        // verdict on the latest text.
        phone.setOnPhoneNumberChangedListener(validity::add);

        phone.setText("13912345678");
        // Eleven digits are shown as groups of 3, 4 and 4 separated by spaces, while
        // getValidPhoneNumber gives the digits alone.
        assertEquals("139 1234 5678", phone.getText().toString());
        assertEquals("13912345678", phone.getValidPhoneNumber().toString());
        assertEquals(Boolean.TRUE, validity.get(validity.size() - 1));

        // Outside the login screen only real mobile prefixes pass.
        phone.setText("11012345678");
        assertEquals(Boolean.FALSE, validity.get(validity.size() - 1));
        // The rejected number also raises a toast carrying the phone error string.
        assertEquals(activity.getString(com.zalrivik.price.R.string.ui_account_phone_number_error), ShadowToast.getTextOfLatestToast());
        // In login mode a number with the same kind of prefix is accepted.
        phone.setIsLogin(true);
        phone.setText("11012345679");
        assertEquals(Boolean.TRUE, validity.get(validity.size() - 1));
    }

    @Test
    public void paymentPasswordTakesSixDigitsFromTheKeypad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CECPaymentPasswordEditView input = activity.getLayoutInflater()
                .inflate(com.zalrivik.price.R.layout.cec_account_activity_setup_payment_password, null)
                .findViewById(com.zalrivik.price.R.id.cec_account_payment_Password);
        List<String> completed = new ArrayList<>();
        input.setPasswordInputStateListener(new CECPaymentPasswordEditView.PasswordInputStateListener() {
            @Override
            public void onInputChanged(String inputText) {
            }

            @Override
            public void onInputComplete(String text) {
                completed.add(text);
            }
        });
        CECPasswordKeyboardView keyboard = new CECPasswordKeyboardView(activity);
        // The keyboard and the input view are joined only through this callback: onResult appends
        // a digit and onCancel removes the last one.
        keyboard.setKeyboardListener(new Callback2() {
            @Override
            public void onResult(String data) {
                input.appendDigit(data);
            }

            @Override
            public void onCancel() {
                input.deleteLastDigit();
            }
        });
        // Keys are pressed by finding the child TextView whose label matches. The expected
        // "123456" holds only if the fourth label removes the 3 just typed, 3, 4, 5 and 6 then
        // fill six places, and the final 7 is dropped once six digits are in.
        for (String key : new String[] {"1", "2", "3", "删除", "3", "4", "5", "6", "7"}) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                TextView k = (TextView) keyboard.getChildAt(i);
                if (k.getText().toString().equals(key)) k.performClick();
            }
        }
        assertEquals("123456", input.getInputText());
        // onInputComplete fires exactly once with the six digits, even though a key is pressed
        // after they are complete.
        assertEquals(List.of("123456"), completed);
    }
}
