/*
 * Receives a payment result. onCreate builds an IWXAPI from Configure.WXAPP_ID and hands it the
 * launching intent, with this activity as the event handler, so the SDK calls back onResp. onResp
 * shows a success or failure toast and closes the activity either way. onReq is left empty.
 */
package com.draromex.photobank.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draromex.photobank.R;
import com.draromex.photobank.configure.Configure;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Configure.WXAPP_ID);
        // handleIntent reads the launching intent and dispatches it to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than ERR_OK, a user cancel included, takes the failure branch.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK){
            // The toast uses the application context because the activity finishes right after
            // showing it.
            Toast.makeText(this.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
