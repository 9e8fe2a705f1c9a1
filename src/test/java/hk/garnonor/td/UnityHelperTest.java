/*
 * Checks that the game's UnityHelper turns SDK results into messages for Unity. An OMDataManager
 * call gets a callback whose success and failure go to UnityHelper's methods. The single message
 * Unity receives is then reduced to "callbackType status data" and compared. Covers translation
 * and the CRM VIP steps: checking, sending a code, submitting a wrong and then the right code, and
 * checking again.
 */
package hk.garnonor.td;

import static hk.garnonor.td.example.GameTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.meltatec.sdk.bean.AceVipResultBean;
import com.meltatec.sdk.bean.OMBaseResult;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.stub.server.StandInServer;
import com.unity3d.player.UnityPlayer;

import hk.garnonor.td.example.GameTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestSupport.App.class)
public class UnityHelperTest {

    /** The game's callback: success and failure handed to UnityHelper. */
    private static <T> OMHttpResponseCallback<T> toUnity(Consumer<T> success, Runnable fail) {
        // The failure code and message are dropped. Only the fact of failure reaches UnityHelper.
        return new OMHttpResponseCallback<T>() {
            @Override
            public void onSuccess(T data) {
                success.accept(data);
            }

            @Override
            public void onFail(int code, String message) {
                fail.run();
            }
        };
    }

    /** Runs the call and returns "type status data" of the message Unity received from it. */
    private static String unityGets(Runnable call) throws Exception {
        // Messages are cleared before the call, so the wait and the size check below see only what
        // this call produced.
        UnityPlayer.clearMessages();
        call.run();
        await(() -> !UnityPlayer.receivedMessages().isEmpty());
        List<String[]> messages = UnityPlayer.receivedMessages();
        // Exactly one message must arrive, addressed to the MainControl object's
        // OnOMGAndroidCallback method.
        assertEquals(1, messages.size());
        assertEquals("MainControl", messages.get(0)[0]);
        assertEquals("OnOMGAndroidCallback", messages.get(0)[1]);
        JSONObject msg = new JSONObject(messages.get(0)[2]);
        // Trimming drops the trailing space when data is empty. For example, a failed translation
        // with empty data gives "OMGTranslateText 1".
        return (msg.getString("callbackType") + " " + msg.getInt("status") + " " + msg.getString("data")).trim();
    }

    private static String translate(String text) throws Exception {
        // The text is translated to "fr". Null is passed for the third argument.
        return unityGets(() -> OMDataManager.getInstance().translate(text, "fr", null,
                toUnity(UnityHelper::translateSuccess, UnityHelper::translateFail)));
    }

    private static String checkVip() throws Exception {
        return unityGets(() -> OMDataManager.getInstance().crmCheckVip(
                toUnity((AceVipResultBean vip) -> UnityHelper.checkCrmVipSuccess(), UnityHelper::checkCrmVipFail)));
    }

    private static String submit(String phone, String code) throws Exception {
        return unityGets(() -> OMDataManager.getInstance().crmSubmitAuth(phone, code,
                toUnity((OMBaseResult r) -> UnityHelper.sendCrmSubmitSuccess(), UnityHelper::sendCrmSubmitFail)));
    }

    @Test
    public void translationReachesUnity() throws Exception {
        GameTestSupport.startGame();
        // Success carries status 0 and data "source|language|result". An empty text gives status 1
        // and no data.
        assertEquals("OMGTranslateText 0 hello|fr|[fr] hello", translate("hello"));
        assertEquals("OMGTranslateText 1", translate(""));
    }

    @Test
    public void playerBecomesCrmVip() throws Exception {
        // The verified visitor login is needed before any CRM call.
        GameTestSupport.loginAsVisitor(true);
        String phone = "13800000002";
        // A fresh visitor is not a VIP yet, so the check reports status 1.
        assertEquals("AceCrmCheckVip 1", checkVip());
        assertEquals("AceCrmSendSms 0", unityGets(() -> OMDataManager.getInstance().crmSendSms(phone,
                toUnity((OMBaseResult r) -> UnityHelper.sendCrmSmsSuccess(), UnityHelper::sendCrmSmsFail))));
        // A wrong code is refused with status 1 before the right one is tried.
        assertEquals("AceCrmVipSubmit 1", submit(phone, "wrong"));
        // StandInServer.sentSmsCode returns the code it recorded for this phone when the SMS was
        // sent.
        assertEquals("AceCrmVipSubmit 0", submit(phone, StandInServer.sentSmsCode(phone)));
        assertEquals("AceCrmCheckVip 0", checkVip());
    }
}
