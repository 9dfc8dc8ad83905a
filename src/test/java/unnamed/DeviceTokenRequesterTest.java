/*
 * Checks that DeviceTokenRequester sends the device id to the URL in the "devtoken.url" system
 * property. It also checks that the returned token is stored in the "PregnantMaster" preferences
 * and that a toast reports the outcome. A local server replies to every request with answer and
 * records its path and query. Both fields are volatile because the server thread and the test
 * thread share them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.leo.beauty.App;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTokenRequesterTest {
    private HttpServer server;
    private volatile String answer;
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The id has spaces; the request must carry it as 351209.
        shadowOf(tm).setDeviceId("35 12 09");
        server = Loopback.start(ex -> {
            query = ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery();
            Loopback.reply(ex, 200, answer);
        });
        // The requester takes its URL from this property, so requests reach the local server.
        System.setProperty("devtoken.url", Loopback.base(server) + "/devtoken.php");
    }

    @After
    public void tearDown() {
        // Cleared so that later tests don't pick up the URL of a stopped server.
        System.clearProperty("devtoken.url");
        server.stop(0);
    }

    private String token() {
        return App.instance.getSharedPreferences("PregnantMaster", Context.MODE_PRIVATE)
                .getString("key_app_device_token", null);
    }

    @Test
    public void tokenIsStoredAndAnErrorMessageToasted() throws Exception {
        answer = "{\"result\":true,\"token\":\"tk-42\"}";
        DeviceTokenRequester.requestDeviceToken(App.instance, true);
        // The request finishes on another thread; this waits until the token appears.
        Loopback.await(() -> "tk-42".equals(token()));
        assertEquals("/devtoken.php?device_id=351209", query);
        assertEquals("token 获取成功，您的token为:tk-42", ShadowToast.getTextOfLatestToast());

        // With result false, the error code and message are toasted and the token sent alongside
        // is not stored, so tk-42 remains.
        answer = "{\"result\":false,\"token\":\"tk-43\",\"error_code\":7,\"error_message\":\"no order\"}";
        DeviceTokenRequester.requestDeviceToken(App.instance, true);
        Loopback.await(() -> "error_code:7, error_message:no order".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tk-42", token());
    }
}
