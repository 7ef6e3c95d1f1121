package com.ralvano.app.activity.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.ralvano.app.AppDriver;
import com.ralvano.app.R;
import com.ralvano.app.webview.KbWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Licence upload, invoice, messages, violations and the screens no button opens. */
@RunWith(RobolectricTestRunner.class)
public class EtcPaperworkTest {

    @After
    public void restore() {
        EtcSteps.restore();
    }

    /** From the Mine tab: a member with no licence and one whose licence was refused upload both photos. */
    @Test
    public void uploadLicence() throws Exception {
        for (String[] who : new String[][]{{"13800000001", "0"}, {"13800000002", "2"}}) {
            EtcSteps s = new EtcSteps(who[0]);
            s.member.put("drive", who[1]);
            Activity step = s.open(s.home(3), R.id.llZjrz);
            // no licence: the verification steps screen; refused: the result screen offering a new upload
            Activity licence = s.open(step, who[1].equals("0") ? R.id.btn_sure : R.id.tvSuccess);
            assertEquals("请先拍摄驾驶证正面照", s.submit(licence.findViewById(R.id.btn_sure)));
            s.photo(licence.findViewById(R.id.rlImg1), 0xff224466);
            s.photo(licence.findViewById(R.id.rlImg2), 0xff664422);
            assertEquals("正在审核中", EtcSteps.text(s.open(licence, R.id.btn_sure), R.id.tvType));
            assertEquals("1", s.member.getString("drive"));
        }
    }

    /** From the ETC tab: two invoices mailed to two districts picked from the lists. */
    @Test
    public void applyInvoice() throws Exception {
        EtcSteps s = new EtcSteps("13800000002");
        JSONArray invoices = s.app.backend.table("invoices");
        for (int[] place : new int[][]{{0, 0, 1}, {2, 0, 0}}) {
            Activity invoice = s.open(s.home(0), R.id.tvInvoice);
            EtcSteps.type(invoice, R.id.etName, "李娜");
            EtcSteps.type(invoice, R.id.etPhone, "13800000002");
            EtcSteps.type(invoice, R.id.etAddressInfo, "八一大道100号");
            s.pick(invoice, R.id.tvProvince, place[0]);
            s.pick(invoice, R.id.tvCity, place[1]);
            s.pick(invoice, R.id.tvArea, place[2]);
            assertEquals("请上传授权书", s.submit(invoice.findViewById(R.id.btn_sure)));
            s.photo(invoice.findViewById(R.id.imAuthorization), 0xff123456);
            assertEquals("提交成功", EtcSteps.text(s.open(invoice, R.id.btn_sure), R.id.tvType));
        }
        // Beijing's districts have no districts below them: the city list serves as the district list
        assertEquals("江西省南昌市西湖区八一大道100号", invoices.getJSONObject(invoices.size() - 2).getString("address"));
        assertEquals("北京市东城区东城区八一大道100号", invoices.getJSONObject(invoices.size() - 1).getString("address"));
    }

    /** The ETC tab's message line shows the latest and opens the list of both; a message read counts as read. */
    @Test
    public void messages() throws Exception {
        EtcSteps s = new EtcSteps("13800000002");
        Activity etc = s.home(0);
        s.app.waitFor("message line", () -> AppDriver.texts(etc).contains("ETC充值服务升级通知"));
        Activity list = s.open(etc, R.id.bannerText);
        s.app.waitFor("messages", () -> AppDriver.texts(list).contains("OBU二次发行已开放"));
        assertTrue(AppDriver.texts(list).contains("ETC充值服务升级通知"));
        ListView rows = list.findViewById(R.id.lv_message);
        Activity page = s.open(rows.getAdapter().getView(1, null, rows));
        assertTrue(page.getIntent().getStringExtra("weburl").endsWith("sendMessage.html?id=2"));
        // the app's own page gets the native bridge, a page from elsewhere does not
        assertNotNull(shadowOf(web(page)).getJavascriptInterface("android"));
        Activity outside = s.app.start(KbWebViewActivity.class, new Intent().putExtra("weburl", "https://www.example.com/"));
        assertNull(shadowOf(web(outside)).getJavascriptInterface("android"));
        Activity detail = s.app.start(MessageDetailActivity.class, new Intent().putExtra("msgId", "1"));
        s.app.waitFor("message", () -> !EtcSteps.loading());
        assertTrue(AppDriver.texts(detail).contains("ETC充值服务已升级，圈存更快。"));
        assertEquals("1", s.app.backend.table("messages").getJSONObject(0).getString("read"));
    }

    /** From the ETC tab: violations of a vehicle with two and of one with none; a missing engine number is asked for. */
    @Test
    public void violations() throws Exception {
        EtcSteps s = new EtcSteps("13800000002");
        String[][] cars = {{"14", "1", "a12345", "e4512k", "LSVAU2180N2123456", "超速行驶未达20%"},
                {"19", "0", "B66K88", "", "LZZ5ELSD8KW987654", null}};
        for (String[] car : cars) {
            Activity query = s.open(s.home(0), R.id.tvIllegal);
            s.pick(query, R.id.btnSelect, Integer.parseInt(car[0]));
            s.pick(query, R.id.btnCarType, Integer.parseInt(car[1]));
            EtcSteps.type(query, R.id.etCarNum, car[2]);
            EtcSteps.type(query, R.id.etCarEngine, car[3]);
            EtcSteps.type(query, R.id.etCarFrame, car[4]);
            if (car[3].isEmpty()) {
                assertEquals("请填写发动机号", s.submit(query.findViewById(R.id.btn_sure)));
                EtcSteps.type(query, R.id.etCarEngine, "wp10h37");
            }
            Activity detail = s.open(query, R.id.btn_sure);
            if (car[5] != null) {
                assertTrue(AppDriver.texts(detail).contains(car[5]));
            } else {
                assertEquals(View.VISIBLE, detail.findViewById(R.id.errorillegal).getVisibility());
            }
        }
    }

    private static WebView web(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A top-up for another card sends the card as it stands in the field at each confirm. */
    @Test
    public void proxyTopUpSendsTheCardAsLastTyped() throws Exception {
        EtcSteps s = new EtcSteps("13800000002");
        Activity proxy = s.app.start(EtcRechargeActivity.class, new Intent().putExtra("from", "EtcIndex"));
        EtcSteps.type(proxy, R.id.tvEtcId, "1901230000012345");
        proxy.findViewById(R.id.tvRecharge55).performClick();
        proxy.findViewById(R.id.tvRecharge500).performClick();
        proxy.findViewById(R.id.btn_select).performClick();
        assertEquals("1901230000012345", s.open(proxy, R.id.btn_sure).getIntent().getStringExtra("EtcCard"));
        EtcSteps.type(proxy, R.id.tvEtcId, "1901230000054321");
        assertEquals("1901230000054321", s.open(proxy, R.id.btn_sure).getIntent().getStringExtra("EtcCard"));
    }

    /** Declared screens that no button opens yet start without error. */
    @Test
    public void unopenedScreens() throws Exception {
        EtcSteps s = new EtcSteps("13800000002");
        assertEquals("充值", EtcSteps.text(s.app.start(EtcRechargeActivity.class), R.id.tv_title_51));
        assertEquals("ETC圈存", EtcSteps.text(s.app.start(EtcCircleLoadingActivity.class), R.id.tv_title_51));
        assertEquals("ETC圈存", EtcSteps.text(s.app.start(EtcCircleNoOrder.class), R.id.tv_title_51));
    }
}
