package com.meltatec.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.AceVipResultBean;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.OMBaseResult;
import com.meltatec.sdk.bean.OMBindStatusBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.bean.OMOpenPayBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.bean.OMQuestionTypeBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.bean.OMVerifiedBean;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.stub.server.StandInServer;
import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OMDataManagerTest {

    /** What one request ended with. */
    static class Result<T> implements OMHttpResponseCallback<T> {
        T data;
        /**
         * code stays null until onFail runs, so a null code after await means the call succeeded.
         * A boxed Integer keeps that case apart from a real code of 0.
         */
        Integer code;
        String message;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        /**
         * Idles the main looper every 5 ms for up to ten seconds. It returns data, which is null
         * after a failure, so callers read code themselves.
         */
        T await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            assertTrue("no reply", done);
            return data;
        }
    }

    private OMDataManager data;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        AppConfig.init();
        String host = StandInServer.start();
        AppConfig.saveSdkConfig("sdkHost", host);
        AppConfig.saveSdkConfig("crmHost", host);
        SdkConfig.getInstance().init(app);
        // Clearing the static instance field makes getInstance give this test its own manager
        // rather than one left by an earlier test.
        ReflectionHelpers.setStaticField(OMDataManager.class, "instance", null);
        data = OMDataManager.getInstance();
    }

    private OMUserBean visitor() {
        Result<OMUserBean> r = new Result<>();
        data.loginByVisitor("", "", r);
        OMUserBean user = r.await();
        // Later calls, such as loginByToken, act for whichever user is stored here.
        SdkConfig.getInstance().setUserBean(user);
        return user;
    }

    @Test
    public void visitorLoginAndTokenRefresh() {
        OMUserBean user = visitor();
        assertTrue(user.isYk());
        assertEquals(user.getUser_id(), visitor().getUser_id());

        Result<OMUserBean> refresh = new Result<>();
        data.loginByToken(refresh);
        OMUserBean refreshed = refresh.await();
        assertEquals(user.getUser_id(), refreshed.getUser_id());
        assertNotEquals(SdkConfig.getInstance().getUserBean().getUser_token(), refreshed.getUser_token());

        // the old token is gone
        Result<OMUserBean> stale = new Result<>();
        // loginByToken sends the token from the stored bean, which still holds the value from
        // before the refresh because the refreshed user was never stored.
        data.loginByToken(stale);
        stale.await();
        assertEquals(Integer.valueOf(402), stale.code);
    }

    @Test
    public void orderCreatedAndVerified() {
        visitor();
        Result<OMPayOrderBean.DataBean> blocked = new Result<>();
        data.createOrder("s1", "p1", "Gems", "gem60", "h5_wx", "6", "CNY", "ext", blocked);
        blocked.await();
        // Before identity verification the order is refused with 40009.
        assertEquals(Integer.valueOf(40009), blocked.code);

        Result<OMVerifiedBean> verified = new Result<>();
        data.verifyPerson("110101199001011234", "Zhang San", verified);
        assertTrue(verified.await().getData().isAgeStatus());
        // The local user bean is updated by hand to match the new verification status before the
        // second order.
        SdkConfig.getInstance().getUserBean().setAuthentication_status(1);

        Result<OMPayOrderBean.DataBean> order = new Result<>();
        data.createOrder("s1", "p1", "Gems", "gem60", "h5_wx", "6", "CNY", "ext", order);
        String number = order.await().getPay_order_number();
        assertTrue(order.data.getPayWebUrl().contains(number));

        Result<OMPayResultBean.DataBean> unpaid = new Result<>();
        data.payH5VerifyV2(number, unpaid);
        assertEquals(1, unpaid.await().getPay_status());
        Result<OMPayResultBean.DataBean> unpaidReceipt = new Result<>();
        data.payVerify(number, "receipt", unpaidReceipt);
        unpaidReceipt.await();
        assertEquals(Integer.valueOf(30034), unpaidReceipt.code);

        assertTrue(StandInServer.setPaid(number));
        Result<OMPayResultBean.DataBean> paid = new Result<>();
        data.payVerify(number, "receipt", paid);
        assertEquals(5, paid.await().getPay_status());
        assertEquals(4, paid.data.getPay_game_status());
    }

    @Test
    public void questionSubmittedThenListed() {
        visitor();
        Result<MSubmitQuestionBean> submit = new Result<>();
        data.submitQuestion(2, "me@example.com", "my gems are missing", null, submit);
        int id = submit.await().getData().getQiestionId();

        Result<List<OMMyQuestionListBean.DataBean>> mine = new Result<>();
        data.getMyQuestion(mine);
        // The new visitor's only question is expected first in its list.
        assertEquals(id, mine.await().get(0).getId());
        assertEquals("my gems are missing", mine.data.get(0).getMessage());

        Result<List<OMQuestionInfoListBean.DataBean>> thread = new Result<>();
        data.getMyQuestionListInfo(id, thread);
        // The thread holds two entries, and the second one is flagged is_reply 1.
        assertEquals(2, thread.await().size());
        assertEquals(1, thread.data.get(1).getIs_reply());
    }

    @Test
    public void faqInfoIsOfTheRequestedType() {
        // Runs without visitor(), so the FAQ lookup is expected to work with no logged-in user.
        Result<List<OMQuestionTypeBean.DataBean>> faq = new Result<>();
        data.getFaqInfo(2, faq);
        assertEquals(2, faq.await().get(0).getId());
    }

    @Test
    public void bindListChangesWithBinding() {
        OMUserBean user = visitor();
        Result<OMLoginUserBean> bind = new Result<>();
        data.bindUser(user.getUser_id(), "google-" + user.getUser_id(), "gp", bind);
        // Binding another account turns the visitor into a non-visitor. The bind list then shows
        // that account type first, with report status 1.
        assertFalse(bind.await().getData().isYk());
        Result<List<OMBindStatusBean>> list = new Result<>();
        data.getBindList(list);
        assertEquals("gp", list.await().get(0).getTypeName());
        assertEquals(1, list.data.get(0).getReportStatus());
    }

    @Test
    public void wrongPasswordAndUnknownAccount() {
        Result<OMLoginUserBean> reg = new Result<>();
        // The later logins reuse this address, so 20006 stands for a wrong password on a known
        // account and 20005 for an address never registered.
        data.registerByEmail("", "", "ann@example.com", "secret12", reg);
        assertTrue(reg.await().getData().isAccount());
        Result<OMLoginUserBean> wrong = new Result<>();
        data.loginByEmail("", "", "ann@example.com", "nope", wrong);
        wrong.await();
        assertEquals(Integer.valueOf(20006), wrong.code);
        Result<OMLoginUserBean> unknown = new Result<>();
        data.loginByEmail("", "", "bob@example.com", "nope", unknown);
        unknown.await();
        assertEquals(Integer.valueOf(20005), unknown.code);
        assertEquals("account does not exist", unknown.message);
    }

    @Test
    public void translateAndCrm() {
        OMUserBean user = visitor();
        Result<MTransLateResultBean> tr = new Result<>();
        data.translate("hello", "fr", null, tr);
        assertEquals("[fr] hello", tr.await().getResult());
        Result<MTransLateResultBean> bad = new Result<>();
        data.translate("", "fr", null, bad);
        bad.await();
        assertEquals(Integer.valueOf(10012), bad.code);

        Result<AceVipResultBean> notVip = new Result<>();
        data.crmCheckVip(notVip);
        notVip.await();
        assertEquals(Integer.valueOf(404), notVip.code);
        Result<OMBaseResult> sms = new Result<>();
        data.crmSendSms("13800000001", sms);
        sms.await();
        Result<OMBaseResult> become = new Result<>();
        data.crmSubmitAuth("13800000001", StandInServer.sentSmsCode("13800000001"), become);
        assertEquals(200, become.await().getCode());
        Result<AceVipResultBean> vip = new Result<>();
        data.crmCheckVip(vip);
        vip.await();
        assertEquals(null, vip.code);
    }

    @Test
    public void unparsableReplyFailsWithZero() {
        HttpContext context = StandInServer.server().createContext("/sdk/pay/type/list", exchange -> {
            byte[] body = "<html>oops</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        try {
            Result<List<OMOpenPayBean.DataBean>> r = new Result<>();
            data.getPayList(r);
            r.await();
            // A 200 reply whose body is not JSON ends in onFail with code 0.
            assertEquals(Integer.valueOf(0), r.code);
        } finally {
            // Removed in finally because the server is shared, and later tests need the normal
            // reply for this path.
            StandInServer.server().removeContext(context);
        }
    }
}
