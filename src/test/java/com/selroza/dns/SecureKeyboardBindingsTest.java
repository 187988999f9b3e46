/*
 * Inflates each generated data binding of the secure keyboard layouts in light mode and then in
 * dark mode. It checks that the bound views pick up the colours and drawables for that mode.
 * KeyboardUiMode is a global switch, set at the top of each loop round before any inflation.
 * tearDown puts it back to LIGHT so a later test never starts in dark mode. Expected colours come
 * from resources through the context; actual ones come from view backgrounds and text colours, all
 * compared as ints.
 */
package com.selroza.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.selroza.dns.databinding.SecurityBaseNumberPureNoFinishBinding;
import com.selroza.dns.databinding.SecurityBaseNumberXCanFinishBinding;
import com.selroza.dns.databinding.SecurityBaseNumberXNoFinishBinding;
import com.selroza.dns.databinding.SecurityCompomentVerifyCodeEdittextBinding;
import com.selroza.dns.databinding.SecurityFunctionalVerifyCodeBinding;
import com.selroza.dns.databinding.SecurityGeneralBasicKeyboardBinding;
import com.selroza.dns.databinding.SecuritySixSqaureInputLayoutBinding;
import com.selroza.dns.databinding.SecuritySixUnderlineInputLayoutBinding;
import com.selroza.generalKeyboard.common.KeyboardUiMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardBindingsTest {
    /**
     * Both are built per test instance from the Robolectric application, and JUnit creates a fresh
     * instance for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @After
    public void tearDown() {
        KeyboardUiMode.setUiMode(KeyboardUiMode.LIGHT);
    }

    private int color(int id) {
        return context.getColor(id);
    }

    private static int colorOf(Drawable drawable) {
        // getCurrent resolves a container such as a selector to the drawable showing now. Any
        // result that is neither a ColorDrawable nor a BitmapDrawable throws ClassCastException. A
        // bitmap is reduced to its top-left pixel.
        Drawable current = drawable.getCurrent();
        return current instanceof ColorDrawable ? ((ColorDrawable) current).getColor()
                : ((BitmapDrawable) current).getBitmap().getPixel(0, 0);
    }

    private static int bg(View view) {
        return colorOf(view.getBackground());
    }

    @Test
    public void eachBindingInflatesItsLayoutAndBindsItsViewsLightAndDark() {
        // The light pass runs first, then dark. Every binding is inflated again in each pass, so
        // the values checked are the ones bound under the mode just set.
        for (boolean dark : new boolean[]{false, true}) {
            KeyboardUiMode.setUiMode(dark ? KeyboardUiMode.DARK : KeyboardUiMode.LIGHT);
            String d = dark ? "_dark" : "";
            int keyboardBg = color(dark ? R.color.keyboard_color_keyboard_bg_dark : R.color.keyboard_color_keyboard_bg);
            int key = color(dark ? R.color.keyboard_color_key_dark : R.color.keyboard_color_key);

            SecurityBaseNumberXNoFinishBinding xNoFinish = SecurityBaseNumberXNoFinishBinding.inflate(inflater);
            // executePendingBindings runs the binding expressions now rather than on the next
            // frame; otherwise the views could still hold their unbound values when asserted.
            xNoFinish.executePendingBindings();
            assertEquals(keyboardBg, bg(xNoFinish.keyboardButtons));
            // The first key is reached as the first child of the first row inside keyboardButtons,
            // so this line depends on the layout's nesting.
            assertEquals(key, bg(((android.view.ViewGroup) xNoFinish.keyboardButtons.getChildAt(0)).getChildAt(0)));
            // The symbol key is identified by its tag, which is "X" in this layout.
            assertEquals("X", xNoFinish.symbolKey.getTag());
            assertNotNull(xNoFinish.deleteKey.getDrawable());

            // This binding is inflated with a null parent and attachToParent false, while some
            // others use the single-argument inflate.
            SecurityBaseNumberXCanFinishBinding xCanFinish = SecurityBaseNumberXCanFinishBinding.inflate(inflater, null, false);
            xCanFinish.executePendingBindings();
            assertEquals(keyboardBg, bg(xCanFinish.getRoot()));
            assertEquals(key, bg(xCanFinish.hideKey));
            assertEquals(color(dark ? R.color.keyboard_color_delete_key_dark : R.color.keyboard_color_delete_key), bg(xCanFinish.deleteKey));
            // assertSame checks the real hierarchy: btnOk must sit directly inside okLayout.
            assertSame(xCanFinish.okLayout, xCanFinish.btnOk.getParent());

            SecurityBaseNumberPureNoFinishBinding pure = SecurityBaseNumberPureNoFinishBinding.inflate(inflater, null, false);
            pure.executePendingBindings();
            assertEquals(keyboardBg, bg(pure.keyboardButtons));
            assertEquals(key, bg(pure.symbolKey));

            SecurityCompomentVerifyCodeEdittextBinding code = SecurityCompomentVerifyCodeEdittextBinding.inflate(inflater);
            code.executePendingBindings();
            assertEquals(color(dark ? R.color.keyboard_color_input_text_dark : R.color.keyboard_color_input_text), code.etVerifyCode.getCurrentTextColor());
            assertEquals(color(dark ? R.color.keyboard_color_countdown_btn_txt_dark : R.color.keyboard_color_countdown_btn_txt), code.btnCountdown.getCurrentTextColor());

            SecurityFunctionalVerifyCodeBinding functional = SecurityFunctionalVerifyCodeBinding.inflate(inflater, null, false);
            functional.executePendingBindings();
            assertEquals(color(dark ? R.color.keyboard_color_subtitle_dark : R.color.keyboard_color_subtitle), functional.tvTips.getCurrentTextColor());
            assertSame(functional.flInput, functional.verifyCodeEditText.getParent());
            // Both sides go through colorOf, so a bitmap resource is reduced to its corner pixel
            // exactly as the view's background is.
            assertEquals(colorOf(context.getDrawable(dark ? R.drawable.security_general_corner_bg_dark : R.drawable.security_general_corner_bg)),
                    bg(functional.generalKeyboardTop));

            SecuritySixSqaureInputLayoutBinding square = SecuritySixSqaureInputLayoutBinding.inflate(inflater, null, false);
            square.executePendingBindings();
            // The layout has six input cells. Only child 2 here and child 5 in the underline
            // layout are sampled, so every cell is expected to share one background.
            assertEquals(6, square.sixInputEndit.getChildCount());
            assertEquals(colorOf(context.getDrawable(dark ? R.drawable.security_general_six_square_item_bg_dark : R.drawable.security_general_six_square_item_bg)),
                    bg(square.sixInputEndit.getChildAt(2)));

            SecuritySixUnderlineInputLayoutBinding underline = SecuritySixUnderlineInputLayoutBinding.inflate(inflater);
            underline.executePendingBindings();
            assertEquals(colorOf(context.getDrawable(dark ? R.drawable.security_general_six_underline_item_bg_dark : R.drawable.security_general_six_underline_item_bg)),
                    bg(underline.sixInputEndit.getChildAt(5)));

            SecurityGeneralBasicKeyboardBinding basic = SecurityGeneralBasicKeyboardBinding.inflate(inflater);
            // This binding also takes the mode as a variable of its own, set before
            // executePendingBindings, so llBasicKeyboard binds with the matching background.
            basic.setUiMode(dark ? KeyboardUiMode.DARK : KeyboardUiMode.LIGHT);
            basic.executePendingBindings();
            assertEquals(keyboardBg, bg(basic.llBasicKeyboard));
        }
    }
}
