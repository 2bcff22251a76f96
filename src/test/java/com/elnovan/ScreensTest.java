/*
 * Checks two things under Robolectric. First, each of three template fragments, swapped into a
 * bare FragmentActivity, shows in its text view the value its view model's LiveData holds. Second,
 * the custom text, checkbox and edit-text views pick a font file from their font attribute,
 * whether built from an attribute set or inflated from a layout. assertShows does the fragment
 * swap and comparison, font builds the one-attribute set, and face reads back the font file
 * through the typeface shadow.
 */
package com.elnovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.elnovan.customviews.CustomCheckBox;
import com.elnovan.customviews.CustomEditTextView;
import com.elnovan.customviews.CustomTextView;
import com.elnovan.ui.dashboard.DashboardFragment;
import com.elnovan.ui.dashboard.DashboardViewModel;
import com.elnovan.ui.home.HomeFragment;
import com.elnovan.ui.home.HomeViewModel;
import com.elnovan.ui.notifications.NotificationsFragment;
import com.elnovan.ui.notifications.NotificationsViewModel;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

/**
 * The template fragments show their view models' texts, and the custom text views take the face
 * their font attribute names.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachTemplateFragmentShowsItsViewModelsText() {
        // One host serves all three fragments; each assertShows call replaces the previous
        // fragment in the same content container.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The lambda runs only after the fragment is attached, since ViewModelProvider(f) needs
        // the fragment's view model store; with the fragment as owner it returns the instance
        // already in that store rather than a new one.
        assertShows(host, new HomeFragment(), R.id.text_home,
                f -> new ViewModelProvider(f).get(HomeViewModel.class).getText());
        assertShows(host, new DashboardFragment(), R.id.text_dashboard,
                f -> new ViewModelProvider(f).get(DashboardViewModel.class).getText());
        assertShows(host, new NotificationsFragment(), R.id.text_notifications,
                f -> new ViewModelProvider(f).get(NotificationsViewModel.class).getText());
    }

    /** The fragment, shown in the host, shows the text of the view model it holds. */
    private static void assertShows(FragmentActivity host, Fragment fragment, int textId, Function<Fragment, LiveData<String>> text) {
        // commitNow runs the transaction synchronously, so the view exists by the next line; a
        // plain commit would leave it pending and requireView would throw.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        String shown = ((TextView) fragment.requireView().findViewById(textId)).getText().toString();
        // Without this check, an empty LiveData value and an empty view would still pass the
        // equality below.
        assertFalse(shown.isEmpty());
        assertEquals(text.apply(fragment).getValue(), shown);
    }

    @Test
    public void customViewsTakeTheFaceTheirFontAttributeNames() {
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Attribute values are resource references as a layout would write them; the bold
        // reference resolves to the medium file.
        assertEquals("fonts/gotham_medium.otf", face(new CustomTextView(context, font("@string/fnt_bold"))));
        assertEquals("fonts/gotham_italic.otf", face(new CustomTextView(context, font("@string/fnt_italic"))));
        assertEquals("fonts/gotham_book.otf", face(new CustomTextView(context, font("@string/fnt_book"))));
        // With no font attribute the test only requires that the view does not get the book file;
        // no typeface at all gives face "" and also passes.
        assertNotEquals("fonts/gotham_book.otf", face(new CustomTextView(context, Robolectric.buildAttributeSet().build())));

        assertEquals("fonts/gotham_medium.otf", face(new CustomCheckBox(context, font("@string/fnt_bold"))));
        assertEquals("fonts/gotham_book.otf", face(new CustomCheckBox(context, font("@string/fnt_book"))));
        assertEquals("fonts/gotham_medium.otf", face(new CustomEditTextView(context, font("@string/fnt_bold"))));
        assertEquals("fonts/gotham_book.otf", face(new CustomEditTextView(context, font("@string/fnt_book"))));

        // as the app's layouts give it: a library row
        View row = LayoutInflater.from(context).inflate(R.layout.item_rotation, null, false);
        // Inflating the row layout sends each view's layout attributes through the same
        // constructors, so the mapping is checked as the app's layouts use it.
        assertEquals("fonts/gotham_medium.otf", face(row.findViewById(R.id.tv_name)));
        assertEquals("fonts/gotham_book.otf", face(row.findViewById(R.id.tv_time)));
        assertEquals("fonts/gotham_italic.otf", face(row.findViewById(R.id.tv_upload_status)));
    }

    private static AttributeSet font(String value) {
        // The attribute set holds only the app's font attribute, with the value passed through
        // unresolved.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.font, value).build();
    }

    /** The font file the view's typeface was made from (Robolectric's default, legacy graphics, keeps it). */
    private static String face(TextView view) {
        Typeface typeface = view.getTypeface();
        // A view with no typeface yields "", which never equals a font path.
        if (typeface == null) return "";
        ShadowLegacyTypeface shadow = Shadow.extract(typeface);
        // For a typeface made from an asset, the legacy shadow records the asset path as the
        // family name; String.valueOf turns a missing name into "null" instead of throwing.
        return String.valueOf(shadow.getFontDescription().getFamilyName());
    }
}
