/*
 * Robolectric tests of the home screen: tab switching, the leave-on-double-back rule, and the
 * index page's content with its once-a-day ad. They also cover shortcuts that need a login, the
 * guides list, quick apply and the find tab's partner web page. The helper home starts the
 * backend, builds HomeActivity and waits until both the 成功借款 line and 北极熊贷 are shown, so each test
 * begins from a loaded index. Started screens are checked through the intent from Drive.started or
 * followed with Drive.next, and recordPosts captures what the web view posts.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.base.WebViewFragment;
import com.zenvavex.daixiaoer.cashout.CashoutActivity;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen: tabs, the index page and what starts from it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void tabsSwitchScreensAndTwoBacksWithin2500msLeave() {
        HomeActivity home = home();
        // Tabs are found by their view tag: 9 shows FindFragment, 1 shows MyFragment and 0 shows
        // IndexFragment.
        tab(home, "9");
        assertEquals(FindFragment.class, home.getVisibleFragment().getClass());
        tab(home, "1");
        assertEquals(MyFragment.class, home.getVisibleFragment().getClass());
        tab(home, "0");
        assertEquals(IndexFragment.class, home.getVisibleFragment().getClass());
        // The first back only shows the prompt toast and keeps the activity open.
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Idling the main looper for 2600 ms, past the 2500 ms window, makes the next back count
        // as a first back again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        back(home);
        assertFalse(home.isFinishing());
        // This second back falls inside the window, so HomeActivity finishes.
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void indexShowsTheConfigTheListsAndItsPopupOncePerDay() {
        HomeActivity home = home();
        String shown = Drive.texts(decor(home));
        for (String s : new String[]{"138****6621 成功借款 3000 元", "预计通过率 82%", "如何提高贷款通过率", "避开借贷陷阱",
                "通过率95%", "申请人数6.0万", "小鹿应急", "麦穗贷", "北极熊贷", "贷款期限 12-36个月"}) {
            assertTrue(s, shown.contains(s));
        }
        // the strategy list leaves out the fourth strategy
        assertFalse(shown.contains("信用卡提额技巧"));
        // The cycle view's first child is its ViewPager; an adapter count of 3 means three
        // banners.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.cycle_view)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        // the popup is an ad for product 6
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_view_layout).getVisibility());
        // Tapping the ad starts JumpActivity screen type 34 with id 6, the product detail screen.
        home.findViewById(R.id.ad_view).performClick();
        Intent detail = Drive.started(home);
        assertEquals(34, detail.getIntExtra("type", 0));
        assertEquals(6, detail.getIntExtra("id", 0));

        // once a day: the same day it stays hidden, the next day it shows again
        assertEquals(View.GONE, home().findViewById(R.id.ad_view_layout).getVisibility());
        // Moving the stored show time back by exactly 24 hours makes the next home page treat the
        // day as a new one.
        ShareDataUtils.setLong(home, "key_index_ad_show", System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertEquals(View.VISIBLE, home().findViewById(R.id.ad_view_layout).getVisibility());
    }

    @Test
    public void shortcutsNeedALoginWhereTheyAskForOne() {
        HomeActivity home = home();
        // Each of these three shortcuts starts screen type 2 while logged out.
        for (String gated : new String[]{"消息中心", "小鹿应急", "意见反馈"}) {
            Drive.tap(home, gated);
            assertEquals(gated, 2, Drive.started(home).getIntExtra("type", 0));
        }
        // 办信用卡 and the 2万以上 link need no login: they start types 32 and 42 at once, the latter
        // with loan_money 3.
        Drive.tap(home, "办信用卡");
        assertEquals(32, Drive.started(home).getIntExtra("type", 0));
        Drive.tap(home, "2万以上  >");
        Intent big = Drive.started(home);
        assertEquals(42, big.getIntExtra("type", 0));
        assertEquals("3", big.getStringExtra("loan_money"));

        // After login the gated shortcuts reach their screens: type 39 for messages, and the
        // detail screen (34, id 1) for 小鹿应急.
        Drive.login(home, "13800000001");
        Drive.tap(home, "消息中心");
        assertEquals(39, Drive.started(home).getIntExtra("type", 0));
        Drive.tap(home, "小鹿应急");
        Intent product = Drive.started(home);
        assertEquals(34, product.getIntExtra("type", 0));
        assertEquals(1, product.getIntExtra("id", 0));
    }

    @Test
    public void guidesListTheArticlesAndOpenOne() {
        HomeActivity home = home();
        // The guides list fills from the backend, hence the wait for one article title.
        Drive.tap(home, "查看全部 >");
        Activity guides = Drive.next(home);
        Drive.until(() -> Drive.texts(decor(guides)).contains("公积金贷款全攻略"));
        assertEquals("攻略", title(guides));
        // An article opens in the same JumpActivity as a WebViewFragment, and the header switches
        // from 攻略 to the article's title.
        Drive.tap(guides, "公积金贷款全攻略");
        assertEquals(WebViewFragment.class, ((JumpActivity) guides).getVisibleFragment().getClass());
        assertEquals("公积金贷款全攻略", title(guides));
        WebView page = guides.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/raider-2"));
    }

    @Test
    public void quickApplyChecksTheAmountThenTheProfileAndRanksLoansByPassRate() {
        HomeActivity home = home();
        Drive.login(home, "13800000002");
        EditText amount = home.findViewById(R.id.loan_value);
        // Each pair is an input and the toast it must raise: 0 and abc get the same prompt as
        // empty, and 999 is below the 1000 minimum.
        String[][] rules = {{"", "请输入金额"}, {"0", "请输入金额"}, {"abc", "请输入金额"}, {"999", "输入金额不小于1000"}};
        for (String[] rule : rules) {
            amount.setText(rule[0]);
            home.findViewById(R.id.estimeate_speed).performClick();
            assertEquals(rule[0], rule[1], ShadowToast.getTextOfLatestToast());
            // No activity may start for a refused amount.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        amount.setText("5000");
        home.findViewById(R.id.estimeate_speed).performClick();
        // The accepted amount is stored as typed under special_typestyle3.
        assertEquals("5000", ShareDataUtils.getString(home, "special_typestyle3", ""));
        Activity form = Drive.next(home);
        Drive.settle();
        assertTrue(Drive.texts(decor(form)).contains("提升通过率"));
        // the profile check: without name and ID number a toast, and the loading overlay goes away
        Drive.click(decor(form), "急速借贷");
        assertEquals("请先填写身份证信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.loding).getVisibility());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.name_edit)).setText("王小明");
        ((EditText) form.findViewById(R.id.card_number_edit)).setText("110101199003074477");
        // Both job tags are tapped, yet only 个体户 ends up checked (see the last checks), so the job
        // tags act as one choice.
        Drive.tap(form, "有房产");
        Drive.tap(form, "有车");
        Drive.tap(form, "上班族");
        Drive.tap(form, "个体户");
        Drive.click(decor(form), "急速借贷");
        // The full profile submits and starts the ranked loan list; the wait is for the
        // last-ranked product so that all rows are present before the order is read.
        Activity list = Drive.next(form);
        Drive.until(() -> Drive.texts(decor(list)).contains("青橙速借"));
        String ranked = Drive.texts(decor(list));
        assertTrue(ranked, ranked.indexOf("小鹿应急") < ranked.indexOf("麦穗贷"));
        assertTrue(ranked, ranked.indexOf("麦穗贷") < ranked.indexOf("青橙速借"));

        // the profile is kept: the form opens filled in, with the chosen tags
        Activity again = Drive.open(34, null);
        assertEquals("王小明", ((EditText) again.findViewById(R.id.name_edit)).getText().toString());
        // The tag texts sit inside Checkable rows, hence the check on their parent views.
        assertTrue(((Checkable) Drive.withText(decor(again), "个体户").getParent()).isChecked());
        assertFalse(((Checkable) Drive.withText(decor(again), "上班族").getParent()).isChecked());
    }

    @Test
    public void findTabPostsTheUserToThePartnerPage() {
        HomeActivity home = home();
        // The returned LoginBean gives the uid and token that the post body must carry.
        LoginBean user = Drive.login(home, "13800000003");
        tab(home, "9");
        WebView web = home.findViewById(R.id.webview);
        // recordPosts has to wrap the web view before the page events below so that their posts
        // are captured.
        List<Object[]> posts = recordPosts(web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String start = "https://www.partner-shop.example/Shop/Recommend/creditCard";
        View cashOut = home.findViewById(R.id.cash_out_item);
        // Calling the client's onPageStarted by hand imitates navigation: cash_out_item shows on
        // the start page and hides on the detail page.
        client.onPageStarted(web, start, null);
        assertEquals(View.VISIBLE, cashOut.getVisibility());
        client.onPageStarted(web, "https://www.partner-shop.example/Shop/Recommend/detail", null);
        assertEquals(View.GONE, cashOut.getVisibility());
        // coming back to the start page posts the user again
        client.onPageStarted(web, start, null);
        assertEquals(1, posts.size());
        assertEquals(start, posts.get(0)[0]);
        // The body is decoded as UTF-8 and checked only at its start and end; the part after
        // mobile_brand= is not compared.
        String body = new String((byte[]) posts.get(0)[1], StandardCharsets.UTF_8);
        // The expected sign comes from RetrofitService.getSign with the same uid and token, so the
        // check follows whatever signing it does.
        String sign = (String) RetrofitService.getInstance().getSign(user.getUid(), user.getToken()).get("sign");
        assertTrue(body, body.startsWith("uid=" + user.getUid() + "&token=" + user.getToken() + "&source=android&api_version=9&mobile_brand="));
        assertTrue(body, body.endsWith("&type=shaybk&sign=" + sign));

        // 信用卡收款 starts CashoutActivity directly, without a screen type.
        Drive.tap(home, "信用卡收款 >");
        assertEquals(CashoutActivity.class.getName(), Drive.started(home).getComponent().getClassName());
        // A login URL started in the partner page makes the app start screen type 2.
        client.onPageStarted(web, "https://www.partner-shop.example/Shop/Recommend/login?from=card", null);
        assertEquals(2, Drive.started(home).getIntExtra("type", 0));
    }

    private static HomeActivity home() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both texts come from separate answers, so the wait requires each before the page counts
        // as loaded.
        Drive.until(() -> Drive.texts(decor(home)).contains("成功借款") && Drive.texts(decor(home)).contains("北极熊贷"));
        return home;
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
    }

    private static void tab(HomeActivity home, String type) {
        // Tabs are found by their view tag; settling lets the chosen fragment show before callers
        // check it.
        home.findViewById(R.id.tab).findViewWithTag(type).performClick();
        Drive.settle();
    }

    private static void back(Activity activity) {
        // Only onKeyUp is called, with a matching ACTION_UP event for the back key.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Records what the web view posts, passing every call on to its engine. */
    private static List<Object[]> recordPosts(WebView web) {
        // mProvider is the WebView's private engine field. It is replaced by a dynamic proxy over
        // every interface the engine implements. For postUrl the proxy keeps the argument array,
        // URL first and the body bytes second, as read above. Every call is still passed on to the
        // real engine.
        List<Object[]> posts = new ArrayList<>();
        Object engine = ReflectionHelpers.getField(web, "mProvider");
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(engine.getClass().getClassLoader(),
                engine.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals("postUrl")) {
                        posts.add(args);
                    }
                    return method.invoke(engine, args);
                }));
        return posts;
    }
}
