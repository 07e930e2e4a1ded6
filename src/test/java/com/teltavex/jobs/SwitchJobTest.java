package com.teltavex.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChangePin;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;
import com.teltavex.activity.Setup1Info;

import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.RotaryGroup;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Switch jobs: views found by id near the text a row shows; a phone tall enough for the lists. */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class SwitchJobTest extends JobTest {
    protected ChillControlHome home;

    /** As JobTest.home(), also when an earlier test of the class left the gateway saved. */
    @Override
    protected ChillControlHome home() throws Exception {
        host.launch();
        host.runUntil(() -> host.top() instanceof Setup1Info || host.top() instanceof ChillControlHome, 15000);
        if (host.top() instanceof Setup1Info) host.top().findViewById(R.id.btn_already_configured).performClick();
        return home = host.await(ChillControlHome.class, 30000);
    }

    /** The visible views with this id under root. */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root.getId() == id) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    static View text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static boolean shows(Activity a, String text) { return text(a.getWindow().getDecorView(), text) != null; }

    /** The view with this id in the row (the nearest enclosing group) that shows this text. */
    static View row(Activity a, String text, int id) {
        for (View v = text(a.getWindow().getDecorView(), text); v != null; v = (View) v.getParent()) {
            List<View> in = views(v, id);
            if (!in.isEmpty()) return in.get(0);
        }
        throw new AssertionError("no view of that id in a row showing " + text);
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** Taps the toolbar's only menu item (Save). */
    static void save(Activity a) {
        Toolbar t = (Toolbar) a.findViewById(R.id.toolbar);
        t.getMenu().performIdentifierAction(t.getMenu().getItem(0).getItemId(), 0);
    }

    /** A drag of the slider that ends at this position. */
    static void slide(SeekBar s, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(s);
        s.setProgress(progress);
        l.onStopTrackingTouch(s);
    }

    /** Picks a drawer row on the home screen (ChillControlHome.FAVOURITES, LOCATE_SWITCH, ...). */
    void menu(int position) throws InterruptedException {
        ((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, position, position);
        host.run(500);
    }

    /** On a switch list of the home screen: the switch expanded, then its "edit switch" row. */
    void edit(String name) throws InterruptedException {
        if (!host.runUntil(() -> shows(home, name), 10000)) throw new AssertionError(host.screen());
        row(home, name, R.id.expand_indicator_layout).performClick();
        host.run(200);
        views(home.findViewById(R.id.content_frame), R.id.edit_option).get(0).performClick();
    }

    /** From the home screen: All switches, the switch's "edit switch" row. */
    EditDeviceActivityChill editSwitch(String name) throws InterruptedException {
        menu(ChillControlHome.VIEW_ALL_SWITCHES);
        edit(name);
        return host.await(EditDeviceActivityChill.class, 5000);
    }

    /** The PIN screen that the app opens: the four digits typed. */
    void enterPin(String pin) throws InterruptedException {
        ChangePin p = host.await(ChangePin.class, 5000);
        int[] ids = {R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4};
        for (int i = 0; i < 4; i++) type(p, ids[i], pin.substring(i, i + 1));
    }

    /** The person presses the wall switch (again each second) until the condition holds. */
    boolean pressUntil(int rotaryGroup, BooleanSupplier condition) throws InterruptedException {
        long[] next = {0};
        return host.runUntil(() -> {
            if (System.currentTimeMillis() > next[0]) {
                gateway.press(rotaryGroup);
                next[0] = System.currentTimeMillis() + 1000;
            }
            return condition.getAsBoolean();
        }, 10000);
    }

    /** A text cell as the stand-in stores it. */
    String cell(ChillGatewaySchema table, TableColumnsEnum column, int row) {
        return new String(gateway.cell(table, column, row), StandardCharsets.UTF_8);
    }

    String switchName(int rotaryGroup) { return cell(ChillGatewaySchema.RotaryGroup, RotaryGroup.Label, rotaryGroup); }

    String lightName(int address) { return cell(ChillGatewaySchema.Device, Device.Label, address); }
}
