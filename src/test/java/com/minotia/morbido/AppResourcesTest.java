/*
 * Drives the app's resources through the normal Android APIs rather than by reading R values. It
 * covers format strings, styles applied as default styles, styleable arrays read from built
 * attribute sets, layouts and their ViewStubs, and drawables and raw files. Each styleable check
 * runs through a helper that turns pairs of attribute id and text into a TypedArray. Each stub
 * check runs through a helper that places a layout in a fresh FrameLayout parent, which
 * ViewStub.inflate needs.
 */
package com.minotia.morbido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

/** The app's resources used as Android code uses them, through the loaded resource package. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests and both helpers; comes from the same application Context.
     */
    private final Resources resources = context.getResources();

    @Test
    public void textsFillInTheirArguments() {
        // Only the substituted argument is checked, so the test holds whatever the surrounding
        // wording is.
        assertTrue(context.getString(R.string.com_facebook_loginview_logged_in_as, "Ada").contains("Ada"));
        // A String and an int are passed, so a placeholder of the wrong kind, such as %d for the
        // name, throws IllegalFormatConversionException and fails the test.
        String both = context.getString(R.string.com_facebook_placepicker_subtitle_format, "Bakery", 42);
        assertTrue(both.contains("Bakery") && both.contains("42"));
        assertTrue(context.getString(R.string.com_facebook_placepicker_subtitle_catetory_only_format, "Bakery").contains("Bakery"));
        assertTrue(context.getString(R.string.com_facebook_placepicker_subtitle_were_here_only_format, 42).contains("42"));
    }

    @Test
    public void loginStylesGiveButtonsTheLoginLook() {
        // With defStyleAttr 0 the fourth argument is used as the default style resource, so these
        // values come from that style alone.
        Button button = new Button(context, null, 0, R.style.com_facebook_loginview_default_style);
        // getTextSize is a float in pixels, so it is compared exactly with getDimension, while
        // paddings are ints compared with getDimensionPixelSize.
        assertEquals(resources.getDimension(R.dimen.com_facebook_loginview_text_size), button.getTextSize(), 0f);
        assertEquals(pixels(R.dimen.com_facebook_loginview_padding_left), button.getPaddingLeft());
        assertEquals(pixels(R.dimen.com_facebook_loginview_padding_right), button.getPaddingRight());
        assertEquals(pixels(R.dimen.com_facebook_loginview_padding_top), button.getPaddingTop());
        assertEquals(pixels(R.dimen.com_facebook_loginview_padding_bottom), button.getPaddingBottom());
        assertEquals(pixels(R.dimen.com_facebook_loginview_compound_drawable_padding), button.getCompoundDrawablePadding());
        // Index 0 of the left, top, right, bottom array is the drawable the style puts before the
        // text.
        assertNotNull(button.getCompoundDrawables()[0]);
        assertEquals(resources.getColor(R.color.com_facebook_loginview_text_color, null), button.getCurrentTextColor());

        Button silver = new Button(context, null, 0, R.style.com_facebook_loginview_silver_style);
        // Drawables loaded from the same resource normally share a ConstantState, so different
        // states show the silver style names another background.
        assertNotSame(button.getBackground().getConstantState(), silver.getBackground().getConstantState());

        TextView tooltip = new TextView(context, null, 0, R.style.tooltip_bubble_text);
        assertEquals(pixels(R.dimen.com_facebook_tooltip_horizontal_padding), tooltip.getPaddingLeft());
        assertEquals(pixels(R.dimen.com_facebook_tooltip_horizontal_padding), tooltip.getPaddingRight());
    }

    @Test
    public void styleableSetsReadAViewsAttributes() {
        // Values are given as text, as they would appear in layout XML; the "@drawable/..."
        // reference must resolve to the drawable's id.
        TypedArray picker = attributes(R.styleable.com_facebook_picker_fragment, R.attr.show_pictures, "false",
                R.attr.extra_fields, "name", R.attr.show_title_bar, "true", R.attr.title_text, "Pick",
                R.attr.done_button_text, "Go", R.attr.title_bar_background, "@drawable/com_facebook_top_background");
        assertFalse(picker.getBoolean(R.styleable.com_facebook_picker_fragment_show_pictures, true));
        assertEquals("name", picker.getString(R.styleable.com_facebook_picker_fragment_extra_fields));
        assertTrue(picker.getBoolean(R.styleable.com_facebook_picker_fragment_show_title_bar, false));
        assertEquals("Pick", picker.getString(R.styleable.com_facebook_picker_fragment_title_text));
        assertEquals("Go", picker.getString(R.styleable.com_facebook_picker_fragment_done_button_text));
        assertEquals(R.drawable.com_facebook_top_background,
                picker.getResourceId(R.styleable.com_facebook_picker_fragment_title_bar_background, 0));
        // done_button_background is not set, so the default -1 comes back, showing an unset
        // attribute falls through to the caller's default.
        assertEquals(-1, picker.getResourceId(R.styleable.com_facebook_picker_fragment_done_button_background, -1));

        TypedArray friends = attributes(R.styleable.com_facebook_friend_picker_fragment, R.attr.multi_select, "false");
        assertFalse(friends.getBoolean(R.styleable.com_facebook_friend_picker_fragment_multi_select, true));

        TypedArray places = attributes(R.styleable.com_facebook_place_picker_fragment, R.attr.radius_in_meters, "500",
                R.attr.results_limit, "20", R.attr.search_text, "tea", R.attr.show_search_box, "false");
        assertEquals(500, places.getInt(R.styleable.com_facebook_place_picker_fragment_radius_in_meters, 0));
        assertEquals(20, places.getInt(R.styleable.com_facebook_place_picker_fragment_results_limit, 0));
        assertEquals("tea", places.getString(R.styleable.com_facebook_place_picker_fragment_search_text));
        assertFalse(places.getBoolean(R.styleable.com_facebook_place_picker_fragment_show_search_box, true));

        TypedArray login = attributes(R.styleable.com_facebook_login_view, R.attr.confirm_logout, "false",
                R.attr.fetch_user_info, "false", R.attr.login_text, "In", R.attr.logout_text, "Out");
        assertFalse(login.getBoolean(R.styleable.com_facebook_login_view_confirm_logout, true));
        assertFalse(login.getBoolean(R.styleable.com_facebook_login_view_fetch_user_info, true));
        assertEquals("In", login.getString(R.styleable.com_facebook_login_view_login_text));
        assertEquals("Out", login.getString(R.styleable.com_facebook_login_view_logout_text));

        TypedArray picture = attributes(R.styleable.com_facebook_profile_picture_view, R.attr.preset_size, "large",
                R.attr.is_cropped, "true");
        // preset_size is an enum attribute, so the text "large" is parsed through its enum values,
        // and the test expects it to yield 3.
        assertEquals(3, picture.getInt(R.styleable.com_facebook_profile_picture_view_preset_size, 0));
        assertTrue(picture.getBoolean(R.styleable.com_facebook_profile_picture_view_is_cropped, false));
    }

    @Test
    public void layoutsInflateWithTheirViews() throws Exception {
        FrameLayout screens = new FrameLayout(context);
        for (Field field : R.layout.class.getFields()) {
            // With attachToRoot true every layout is added to one parent, so a single findViewById
            // call searches all of them.
            LayoutInflater.from(context).inflate(field.getInt(null), screens, true);
        }
        for (Field field : R.id.class.getFields()) {
            int id = field.getInt(null);
            // Ids named exactly large, normal or small need not appear in any layout.
            boolean presetSize = field.getName().matches("large|normal|small");
            // The title bar id is only set on the view its stub creates, as the check further down
            // shows, so it cannot be found before that stub inflates.
            boolean madeByStub = id == R.id.com_facebook_picker_title_bar;
            assertTrue(field.getName(), presetSize || madeByStub || screens.findViewById(id) != null);
        }

        FrameLayout row = inflate(R.layout.com_facebook_picker_list_row);
        View image = ((ViewStub) row.findViewById(R.id.com_facebook_picker_profile_pic_stub)).inflate();
        assertTrue(image instanceof ImageView && image.getId() == R.id.com_facebook_picker_image);
        assertTrue(((ViewStub) row.findViewById(R.id.com_facebook_picker_checkbox_stub)).inflate() instanceof CheckBox);
        View bar = ((ViewStub) inflate(R.layout.com_facebook_picker_title_bar_stub)
                .findViewById(R.id.com_facebook_picker_title_bar_stub)).inflate();
        assertEquals(R.id.com_facebook_picker_title_bar, bar.getId());
        assertNotNull(bar.findViewById(R.id.com_facebook_picker_done_button));
    }

    @Test
    public void everyDrawableLoadsAndEveryRawResourceOpens() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
        for (Field field : R.raw.class.getFields()) {
            // try-with-resources closes each stream; read returns -1 on an empty resource, so each
            // raw file must hold at least one byte.
            try (InputStream in = resources.openRawResource(field.getInt(null))) {
                assertTrue(field.getName(), in.read() >= 0);
            }
        }
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and keeps a nonzero size at one pixel or more,
     * matching the ints that views store.
     */
    private int pixels(int dimen) {
        return resources.getDimensionPixelSize(dimen);
    }

    /** Reads a view's attribute set, given as attribute and value pairs, through a styleable array. */
    private TypedArray attributes(int[] styleable, Object... attributesAndValues) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // Arguments must alternate Integer attribute id and String value; an odd count or another
        // type throws here.
        for (int i = 0; i < attributesAndValues.length; i += 2) {
            builder.addAttribute((Integer) attributesAndValues[i], (String) attributesAndValues[i + 1]);
        }
        // No default style is passed, so the array holds only the given values and theme defaults,
        // ordered like the styleable array its index constants read.
        return context.obtainStyledAttributes(builder.build(), styleable);
    }

    /** Inflates a layout into a parent, so that its ViewStubs can inflate too. */
    private FrameLayout inflate(int layout) {
        // attachToRoot true makes inflate return the new parent rather than the layout's root,
        // which is why the cast is to FrameLayout.
        return (FrameLayout) LayoutInflater.from(context).inflate(layout, new FrameLayout(context), true);
    }
}
