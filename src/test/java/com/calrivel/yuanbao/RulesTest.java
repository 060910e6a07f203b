/*
 * Robolectric unit tests of rules that need no network. TreeMapUtil must build the sorted form
 * string with and without the login token. Mobile and Order must parse JSON field by field and
 * stop at the first missing or unparsable key, leaving later fields as they were. LoginConfig must
 * save, read back and remove the local account. The json helper fills every listed key with "1",
 * so each test names only the fields it changes. resetLogin clears the shared LoginConfig
 * singleton before each test, since its state outlives a test.
 */
package com.calrivel.yuanbao;

import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.Mobile;
import com.calrivel.yuanbao.model.Order;
import com.calrivel.yuanbao.model.User;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Order matters: the tests expect fields before a bad or missing key to be set and those after
     * it left alone. So announce precedes style, and min precedes max, step and to_url.
     */
    private static final String MOBILE_KEYS = "id tx_remain tx_interval tx_fee kf_phone kf_qq kf_weixin pop_money"
            + " share_content share_pic share_url baoquan_hint site_id bb_fee fq_fee tx_start tx_end fq_min fq_month"
            + " wx_appid wx_appsecret record_hint share_url_user announce notice_info show_notice style min max step"
            + " now interest intereststep interestmin interestnow image_url to_url xieyi";
    /**
     * The same holds for Order: monpay precedes divide, addtime precedes status, and type and ll
     * follow it.
     */
    private static final String ORDER_KEYS = "id title price first monpay divide addtime status type type2 paytime"
            + " pro_group repayment_time cid pay_num fkr_id fkname desc ll";

    @Before
    public void resetLogin() {
        LoginConfig.getInstance().setLoginUser(new User("", ""));
        LoginConfig.getInstance().setLogin(false);
    }

    /**
     * Overrides must alternate a String name and a value. For example, json(ORDER_KEYS, "status",
     * 1) gives every key "1" except status, which becomes the integer 1.
     */
    private static JSONObject json(String keys, Object... overrides) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : keys.split(" ")) {
            json.put(key, "1");
        }
        for (int i = 0; i < overrides.length; i += 2) {
            json.put((String) overrides[i], overrides[i + 1]);
        }
        return json;
    }

    @Test
    public void signedStringAndMd5() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", "13800138000");
        map.put("code", null);
        map.put("name", "张三");
        map.put("amount", "500");
        // The null code is dropped, and keys come out sorted whatever order the HashMap holds them
        // in.
        assertEquals("amount=500&mobile=13800138000&name=张三", TreeMapUtil.getInstance().setNoTokenMap(map));

        LoginConfig.getInstance().setLoginUser(new User("13800138000", "tk9"));
        // setMap appends the logged-in user's token as token=tk9 but must not write it into the
        // caller's map, which keeps its 4 entries.
        String signed = TreeMapUtil.getInstance().setMap(map);
        assertEquals("amount=500&mobile=13800138000&name=张三&token=tk9", signed);
        assertEquals(4, map.size());
        assertFalse(map.containsKey("token"));

        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
    }

    @Test
    public void mobileParseStopsAtTheFirstBadKeyAndXieyiIsText() throws Exception {
        Mobile full = new Mobile();
        // An integer max of 5000 parses, and xieyi loses its tags and entities:
        // "<b>借款</b>协议&amp;条款" becomes "借款协议&条款".
        full.getJSONObject(json(MOBILE_KEYS, "id", "7", "max", 5000, "to_url", "http://x/", "xieyi", "<b>借款</b>协议&amp;条款"));
        assertEquals("7", full.getId());
        assertEquals(5000, full.getMax());
        assertEquals("http://x/", full.getTo_url());
        assertEquals("借款协议&条款", full.getXieyi().trim());
        assertEquals("", new Mobile().getXieyi());

        JSONObject noStyle = json(MOBILE_KEYS, "announce", "公告");
        // Without style, parsing stops there: announce before it is set, and min after it keeps 0.
        // The preset max and xieyi survive.
        noStyle.remove("style");
        Mobile missing = new Mobile();
        missing.setMax(1234);
        missing.setXieyi("旧");
        missing.getJSONObject(noStyle);
        assertEquals("公告", missing.getAnnounce());
        assertNull(missing.getStyle());
        assertEquals(0, missing.getMin());
        assertEquals(1234, missing.getMax());
        assertEquals("旧", missing.getXieyi());

        Mobile bad = new Mobile();
        bad.setTo_url("old");
        // A non-numeric max stops parsing: min keeps 100, max and step stay 0, and to_url keeps
        // "old".
        bad.getJSONObject(json(MOBILE_KEYS, "min", 100, "max", "abc"));
        assertEquals(100, bad.getMin());
        assertEquals(0, bad.getMax());
        assertEquals(0, bad.getStep());
        assertEquals("old", bad.getTo_url());
    }

    @Test
    public void orderParse() throws Exception {
        JSONObject noDivide = json(ORDER_KEYS, "monpay", "120", "status", 1);
        // Without divide, monpay is set, but addtime, status and the preset ll after it stay as
        // they were.
        noDivide.remove("divide");
        Order missing = new Order();
        missing.setLl("0.5");
        missing.getJSONObject(noDivide);
        assertEquals("120", missing.getMonpay());
        assertNull(missing.getDivide());
        assertNull(missing.getAddtime());
        assertEquals(0, missing.getStatus());
        assertEquals("0.5", missing.getLl());

        Order bad = new Order();
        // A non-numeric status leaves 0 and stops before type and ll, while addtime before it is
        // set.
        bad.getJSONObject(json(ORDER_KEYS, "addtime", "2024-01-02", "status", "x", "ll", "0.8"));
        assertEquals("2024-01-02", bad.getAddtime());
        assertEquals(0, bad.getStatus());
        assertNull(bad.getType());
        assertNull(bad.getLl());

        Order full = new Order();
        full.getJSONObject(json(ORDER_KEYS, "status", 11, "ll", "0.8"));
        assertEquals(11, full.getStatus());
        assertEquals("0.8", full.getLl());
    }

    @Test
    public void savedAccountRoundTripAndRemoval() {
        LoginConfig config = LoginConfig.getInstance();
        // With an empty account every field reads back empty, password and token included.
        config.saveUser(new LocalUser("", "pw", "123456", "n1", "tk"));
        LocalUser empty = config.getLocalUser();
        assertEquals("", empty.getAccount());
        assertEquals("", empty.getPassword());
        assertEquals("", empty.getToken());

        config.saveUser(new LocalUser("13800138000", "pw", "123456", "n1", "tk"));
        LocalUser saved = config.getLocalUser();
        assertEquals("13800138000", saved.getAccount());
        assertEquals("pw", saved.getPassword());
        assertEquals("123456", saved.getVerifycode());
        assertEquals("n1", saved.getVerifynum());
        assertEquals("tk", saved.getToken());

        config.setLoginUser(new User("13800138000", "tk"));
        assertTrue(config.isLogin());
        // removePWD clears the login flag as well as the saved account and token.
        config.removePWD();
        assertFalse(config.isLogin());
        assertEquals("", config.getLocalUser().getAccount());
        assertEquals("", config.getLocalUser().getToken());
    }
}
