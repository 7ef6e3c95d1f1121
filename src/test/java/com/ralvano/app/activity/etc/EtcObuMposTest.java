package com.ralvano.app.activity.etc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvano.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OBU booking and activation, MPOS purchase: from the ETC tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EtcObuMposTest {

    private EtcSteps s;

    @Before
    public void login() throws Exception {
        s = new EtcSteps("13800000001");
    }

    @After
    public void restore() {
        EtcSteps.restore();
    }

    /** A booked plate and one booked on the booking form are activated with their two photos. */
    @Test
    public void bookAndActivateObu() throws Exception {
        Activity book = s.app.start(EtcOBUOrderActivity.class);
        EtcSteps.type(book, R.id.etName, "粤B66K88");
        assertEquals("提交成功", EtcSteps.text(s.open(book, R.id.btn_sure), R.id.tvType));
        for (String plate : new String[]{"赣A12345", "粤B66K88"}) {
            Activity order = s.open(s.open(s.home(0), R.id.tvEtcCharge), R.id.tvOBUActivating);
            EtcSteps.type(order, R.id.etName, plate);
            Activity activate = s.open(order, R.id.btn_sure);
            assertEquals("请上传车头照片", s.submit(activate.findViewById(R.id.btn_sure)));
            s.photo(activate.findViewById(R.id.imCarFront), 0xff3366cc);
            s.photo(activate.findViewById(R.id.imOBU), 0xffcc3333);
            assertEquals("激活成功", s.submit(activate.findViewById(R.id.btn_sure)));
            for (Object o : s.app.backend.table("obuBookings")) {
                if (plate.equals(((JSONObject) o).getString("car_num"))) {
                    assertEquals("1", ((JSONObject) o).getString("status"));
                }
            }
        }
    }

    /** Two purchases (two devices, then one) paid with a card and the SMS code; a wrong code is refused; 我的订单 lists them as paid. */
    @Test
    public void buyMpos() throws Exception {
        JSONArray orders = s.app.backend.table("deviceOrders");
        int before = orders.size();
        for (String count : new String[]{"2", "1"}) {
            Activity apply = s.open(s.home(0), R.id.tvPOSApply);
            s.app.waitFor("price", () -> !EtcSteps.loading());
            Activity confirm = s.open(apply, R.id.btnApply);
            EtcSteps.type(confirm, R.id.etName, "张伟");
            EtcSteps.type(confirm, R.id.etPhone, "13800000001");
            EtcSteps.type(confirm, R.id.etAddress, "南昌市红谷滩区赣江中大道1号");
            EtcSteps.type(confirm, R.id.etCount, count);
            Activity pay = s.open(confirm, R.id.btn_sure);
            // the first purchase picks a card, the second pays with the card the screen opens with
            if (count.equals("2")) {
                s.pick(pay, R.id.tvChangeCard, 0);
            } else {
                s.app.waitFor("main card", () -> !EtcSteps.text(pay, R.id.tv_cardID).isEmpty());
            }
            assertEquals("获取成功", s.submit(pay.findViewById(R.id.tv_getcode)));
            EtcSteps.type(pay, R.id.tvCode, "000000");
            // the card's bank code comes from the bank list a moment later: tap again until then
            String[] toast = new String[1];
            s.app.waitFor("bank code", () -> !"未获取银行编码".equals(toast[0] = s.submit(pay.findViewById(R.id.btn_sure))));
            assertEquals("验证码错误", toast[0]);
            EtcSteps.type(pay, R.id.tvCode, s.lastCode());
            assertEquals("购买成功", EtcSteps.text(s.open(pay, R.id.btn_sure), R.id.tvType));
            assertEquals(count, orders.getJSONObject(orders.size() - 1).getString("mposNumber"));
        }
        assertEquals(before + 2, orders.size());
        assertEquals("198.00", orders.getJSONObject(orders.size() - 1).getString("amount"));
        ListView rows = s.open(s.home(3), R.id.my_order).findViewById(R.id.my_order_list);
        s.app.waitFor("orders", () -> rows.getAdapter() != null);
        View last = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("支付成功", ((TextView) last.findViewById(R.id.zhifu)).getText().toString());
        assertEquals("￥ 198.00", ((TextView) last.findViewById(R.id.amount)).getText().toString());
    }
}
