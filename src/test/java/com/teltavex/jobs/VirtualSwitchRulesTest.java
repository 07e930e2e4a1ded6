/*
 * Checks the virtual-switch creation rules on the home activity: refused names, discarding unsaved
 * edits, and the limit of 16. The gateway is seeded with 15 groups, which leaves exactly one free
 * slot, number 15. saveRefusedWith and openCreate both read the home field, so it must be assigned
 * before either runs. A refused save is recognised by a new toast, no open dialog, and slot 15
 * still unlabelled.
 */
package com.teltavex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.fragment.VirtualSwitchFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AndroidHost;

/** Virtual switch rules: names refused, unsaved changes discarded, the 16th allowed and the 17th refused. */
public class VirtualSwitchRulesTest extends JobTest {
    /**
     * Assigned by the test before either helper runs; both helpers read it.
     */
    private ChillControlHome home;

    /**
     * Types a name, saves, and expects a refusal carrying the given string resource as a toast.
     * The toast count is taken before saving so that only a newly shown toast counts. The wait
     * also requires that no dialog is left open.
     */
    private void saveRefusedWith(String name, int toast) throws Exception {
        int shown = ShadowToast.shownToastCount();
        ((EditText) home.findViewById(R.id.etGroupName)).setText(name);
        assertTrue(Ui.toolbarAction(home));
        assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() > shown && AndroidHost.dialog() == null, 10000));
        assertEquals(home.getString(toast), ShadowToast.getTextOfLatestToast());
        // Slot 15 is the one free slot, so its label staying null shows nothing was written.
        assertNull(Ui.label(gateway, 15));
    }

    private void openCreate() throws Exception {
        // Switches to the virtual-switch page only when it is not already shown, so the helper
        // works from the home page and also after a discard has returned there.
        if (!(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof VirtualSwitchFragment)) {
            Ui.drawer(home, ChillControlHome.VIRTUAL_SWITCHES);
            host.runUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof VirtualSwitchFragment, 10000);
        }
        home.findViewById(R.id.linearlayout_vs_create_grp).performClick();
    }

    @Test
    public void namesRefusedDiscardKeepsTheGatewayFileSixteenthAllowedSeventeenthRefused() throws Exception {
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < 15; g++) groups.add("group " + g + " 3 Hall " + g);
        gateway = Ui.gatewayWith(gateway, groups.toArray(new String[0]));
        home = home();
        // Waits until file 0 holds its full 80 bytes, so the later check that it does not shrink
        // starts from a loaded file.
        assertTrue(host.runUntil(() -> Ui.file0(gateway) != null && Ui.file0(gateway).length == 80, 10000));
        openCreate(); // 15 of 16 used: a new one may still be made
        Ui.settle(host);
        Ui.tick(home, "Living room - Ceiling");
        // " hall 3" is refused as a duplicate of the seeded "Hall 3", so the name comparison
        // ignores the leading space and letter case.
        saveRefusedWith(" hall 3", R.string.duplicate_switch_name_not_allowed);
        saveRefusedWith("KITCHEN", R.string.duplicate_switch_name_not_allowed); // a switch's name
        // A name of only spaces gets the invalid-name message rather than the duplicate one.
        saveRefusedWith("   ", R.string.str_valid_switch_name);

        Ui.toolbarBack(home); // unsaved changes: discard them
        host.run(100);
        assertTrue(host.screen().contains(home.getString(R.string.str_confirm_go_back)));
        host.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(host.runUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof VirtualSwitchFragment, 10000));
        // runUntil returning false means file 0 kept all 80 bytes for the whole two seconds.
        assertFalse("the gateway's scene file was emptied", host.runUntil(() -> Ui.file0(gateway).length < 80, 2000));

        openCreate();
        Ui.settle(host);
        Ui.tick(home, "Living room - Ceiling");
        ((EditText) home.findViewById(R.id.etGroupName)).setText("Reading");
        assertTrue(Ui.toolbarAction(home));
        // A successful save ends on ControlFragment, and the new switch takes slot 15, the last
        // free one.
        assertTrue(host.runUntil(() -> home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ControlFragment, 10000));
        assertEquals("Reading", Ui.label(gateway, 15));

        openCreate(); // 16 of 16 used
        // With all 16 slots used, create shows the limit warning instead of the editor; the screen
        // text is passed as the failure message. Confirming it leaves the virtual-switch page in
        // place.
        assertTrue(host.screen(), host.runUntil(() -> host.screen().contains(home.getString(R.string.str_warn_max_num_virtual_switch)), 10000));
        host.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof VirtualSwitchFragment);
    }
}
