/*
 * Attaches each filter alone to a fresh EditText and checks what typed, appended or replaced text
 * survives, plus the toast the length filter raises.
 */
package inquiry.tracking;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.apptype.AppApplication;

/** The shared input filters of the inquiry text fields: length cap with its toast, and no emoji. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryModelsInputFilterTest {

    private EditText field(InputFilter filter) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{filter});
        return editText;
    }

    @Test
    public void maxLengthCutsTypedTextAndSaysSo() {
        // A null message falls back to a default toast text built from the limit.
        EditText editText = field(new MaxLengthInputFilter(5, null));
        editText.setText("abc");
        editText.append("defg");
        // Appending 4 characters to 3 with a cap of 5 keeps only the first 2 of them.
        assertEquals("abcde", editText.getText().toString());
        // Runs pending main-looper work so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请限制在5字以内", ShadowToast.getTextOfLatestToast());

        // Replacing a range frees its room; a pair of surrogates is never cut in half.
        EditText named = field(new MaxLengthInputFilter(4, "too long"));
        named.setText("abc");
        named.getText().replace(2, 3, "x\uD83D\uDE00");
        // Removing c leaves room for 2 of the 4 characters; x fits, but the emoji pair would need
        // 2 more, so it is dropped whole.
        assertEquals("abx", named.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals("too long", ShadowToast.getTextOfLatestToast());

        // A full field takes nothing more.
        named.append("z");
        named.append("q");
        assertEquals("abxz", named.getText().toString());
    }

    @Test
    public void emojiInputIsRefusedWhole() {
        EditText editText = field(new EmojiInputFilter());
        editText.append("brake pad");
        editText.append(" \uD83D\uDE00 left");
        editText.append(" \u2600");
        // The chunk holding an emoji is refused entirely, plain words included, and a
        // one-character symbol outside the surrogate range is refused too.
        assertEquals("brake pad", editText.getText().toString());
    }
}
