/*
 * Feeds pay responses straight into the WeChat pay result screen's onResp and checks the toast it
 * shows and that it closes.
 */
package com.draromex.photobank;

import com.draromex.photobank.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: the WeChat pay result screen. */
public class WXPayEntryActivityTest extends AppTest {

    /**
     * Opens a fresh screen for each code; only ERR_OK gives the success toast, while user cancel
     * and a general error both give the failure toast.
     */
    private static String answer(int errCode) {
        WXPayEntryActivity screen = open(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        screen.onResp(resp);
        assertTrue(screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsThePayResultAndCloses() {
        assertEquals("支付成功", answer(BaseResp.ErrCode.ERR_OK));
        assertEquals("支付失败", answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("支付失败", answer(BaseResp.ErrCode.ERR_COMM));
    }
}
