package offerwall;

import static org.junit.Assert.assertTrue;

import app.receiver.OfferwallAdImpl;

import java.lang.reflect.Field;

import org.junit.Test;

/** Nothing in the SDK fills the offerwall's permission list yet; these tests fill it as a unit needing the camera would. */
public class OfferwallPermissionsTest extends OfferwallConsoleCase {
    private void showNeedingTheCamera() throws Exception {
        console.start(null);
        run("com.fendabex.adiscope.core.Adiscope.initialize(activity, null)");
        run("com.fendabex.adiscope.core.Adiscope.setUserId(\"user-1\")");
        run("com.fendabex.adiscope.core.Adiscope.getOfferwallAdInstance(activity)");
        Field permissions = OfferwallAdImpl.class.getDeclaredField("permissions");
        permissions.setAccessible(true);
        permissions.set(OfferwallAdImpl.getInstance(), new String[]{"android.permission.CAMERA"});
        run("$3.setOfferwallAdListener(null)");
        run("$3.show(activity, \"OW_UNIT_1\", [\"CPS\"])");
        assertTrue(printed().contains("started activity com.fendabex.adiscope.core.offerwall.PermissionMgmtActivity"));
    }

    @Test
    public void grantedPermissionsOpenTheOfferwall() throws Exception {
        showNeedingTheCamera();
        run(":permissions allow");
        assertTrue(printed().contains("callback OfferwallAdListener.onOfferwallAdOpened(OW_UNIT_1)"));
        closeOfferwall();
    }

    @Test
    public void deniedPermissionsFailTheShowWithNoFill() throws Exception {
        showNeedingTheCamera();
        run(":permissions deny");
        assertTrue(printed().contains("callback OfferwallAdListener.onOfferwallAdFailedToShow(OW_UNIT_1, AdiscopeError{code=6"));
    }
}
