/*
 * Robolectric tests of loan lists, product routing, the product detail and quick-apply form, the
 * loan web page with its back dialog and remembered ids, and the area text taken from the
 * location. Screens are opened with Drive.open, given a screen type and an optional Bundle, or
 * built from an intent. Most tests first log in on a type-41 screen so that later screens find a
 * user. Helpers build beans (product, ad), check where openProduct goes (assertRoute), check title
 * order in shown text (assertBefore) and read one list row (row).
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.ItemBean;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Loan lists, product routing and detail, loan web pages and the area from the location. */
@RunWith(RobolectricTestRunner.class)
public class LoanProductTest {

    @Test
    public void loanListSortsAndFiltersThroughTheBackend() {
        Drive.backend();
        // reached from the home page's 极速申请 text, the one entry that shows the filter bar
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_scan_big).performClick();
        // The started list activity is taken, then the test waits for its first product row.
        Activity list = Drive.next(home);
        Drive.until(() -> shown(list).contains("小鹿应急"));
        assertEquals("极速借贷", title(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.type_layout).getVisibility());
        // default order: top products first; the amount label: below 10000 as is, from 10000 on in whole 万
        assertBefore(shown(list), "小鹿应急", "蓝鲸分期", "星河信贷");
        // 8000 stays in digits because it is below 10000, while 星河信贷's amount is written in whole
        // 万 as 5万.
        assertTrue(row(list, "蓝鲸分期").contains("8000"));
        assertTrue(row(list, "星河信贷").contains("5万"));

        // The 综合排序 menu is opened first and 通过率 is picked from it; the list then comes back in
        // pass-rate order.
        Drive.tap(list, "综合排序");
        Drive.tap(list, "通过率");
        assertBefore(shown(list), "小鹿应急", "麦穗贷", "青橙速借");
        assertTrue(row(list, "麦穗贷").contains("1万"));
        // Choosing the 5000 ~ 2万 band drops 小鹿应急 and stores 10000 under special_typestyle3.
        Drive.tap(list, "金额不限");
        Drive.tap(list, "5000 ~ 2万");
        assertEquals("10000", ShareDataUtils.getString(list, "special_typestyle3", ""));
        assertBefore(shown(list), "麦穗贷", "蓝鲸分期", "银杏e贷");
        assertFalse(shown(list).contains("小鹿应急"));
        // Changing the sort after that leaves the stored amount flag at 10000.
        Drive.tap(list, "通过率");
        assertEquals("10000", ShareDataUtils.getString(list, "special_typestyle3", ""));
        // By applicant count within the band the order is 麦穗贷, 银杏e贷, 蓝鲸分期.
        Drive.tap(list, "申请人数");
        assertBefore(shown(list), "麦穗贷", "银杏e贷", "蓝鲸分期");

        // type 42 as the home page opens it: its own title, no filter bar
        Bundle big = new Bundle();
        // loan_money 3 matches what HomePageTest sees the home page's 2万以上 link send.
        big.putBoolean("is_top_show", false);
        big.putString("loan_money", "3");
        big.putString("title", "2万以上");
        Activity high = Drive.open(42, big);
        Drive.until(() -> shown(high).contains("星河信贷"));
        assertEquals("2万以上", title(high));
        assertEquals(View.GONE, high.findViewById(R.id.type_layout).getVisibility());
        // 20万 shows a larger amount still written in whole 万; 银杏e贷 is not in this list.
        assertTrue(row(high, "雪山信用贷").contains("20万"));
        assertFalse(shown(high).contains("银杏e贷"));
        // with its filter bar, picking an amount refreshes with the flag of that amount
        Activity filtered = Drive.open(42, null);
        Drive.until(() -> shown(filtered).contains("星河信贷"));
        Drive.tap(filtered, "金额不限");
        Drive.tap(filtered, "2万以上");
        assertEquals("10000", ShareDataUtils.getString(filtered, "special_typestyle3", ""));
    }

    @Test
    public void openProductRoutesEachKindOfItem() {
        // openProduct is called on a type-41 host, and each assertRoute below checks the next
        // intent it started.
        BaseFragmentActivity host = Drive.open(41, null);
        // A product of type 1 goes to detail screen 34 unless opened as an article, which sends it
        // to the web page; a type-2 product goes to the web page directly.
        assertRoute(host, product(1, 1), false, "34");
        assertRoute(host, product(1, 1), true, "web");
        assertRoute(host, product(3, 2), false, "web");
        // A bare RecommendBean goes to screen type 2 until the login bean is marked logged in, and
        // then to the web page.
        assertRoute(host, new RecommendBean(), false, "2");
        DXEAppState.getInstance().getLoginBean().setLogin(true);
        assertRoute(host, new RecommendBean(), false, "web");
        // Ads route by type: 1 goes to the web page with its URL; 2 goes to the detail with the id
        // parsed from redirect_url; 3 and 4 are checked below.
        assertRoute(host, ad(1, "http://ads/1"), false, "web");
        AdBean toProduct = ad(2, "57");
        // For an ad of type 2 the redirect_url 57 becomes the detail id 57, and opening rewrites
        // the ad's own type to 1.
        Intent detail = assertRoute(host, toProduct, false, "34");
        assertEquals(57, detail.getIntExtra("id", 0));
        assertEquals(1, toProduct.getType());
        // A type-3 ad goes to the web page, but its recommend extra is an item of type 2.
        Intent posted = assertRoute(host, ad(3, "http://ads/3"), false, "web");
        assertEquals(2, ((ItemBean) posted.getSerializableExtra("recommend")).getType());
        // A type-4 ad starts screen type 3 with its URL as redirect_url, the same screen the
        // detail's guide link uses.
        Intent page = assertRoute(host, ad(4, "http://ads/4"), false, "3");
        assertEquals("http://ads/4", page.getStringExtra("redirect_url"));
        // A type-5 ad starts no activity at all.
        host.openProduct(ad(5, "http://ads/5"), false);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void productDetailShowsItsNumbersAndApplyOpensItsPage() {
        Drive.backend();
        // Logging in on a type-41 screen leaves the user in app state for the detail that opens
        // next.
        Drive.login(Drive.open(41, null), "13900000001");
        Bundle args = new Bundle();
        args.putInt("id", 8);
        args.putString("title", "银杏e贷");
        Activity detail = Drive.open(34, args);
        // The wait is on the applicant count, which comes with the detail answer.
        Drive.until(() -> shown(detail).contains("申请人数 33456"));
        String shown = shown(detail);
        for (String s : new String[]{"银杏e贷", "20000", "贷款期限 6-24个月", "申请人数 33456", "通过率 80%", "本地工作半年以上"}) {
            assertTrue(s, shown.contains(s));
        }
        // The progress bar holds the same 80 as the 80% pass rate.
        assertEquals(80, ((ProgressBar) detail.findViewById(R.id.deatil_process)).getProgress());
        // 查看申请攻略 starts screen type 3 with the guide's page URL.
        Drive.tap(detail, "查看申请攻略");
        Intent strategy = Drive.started(detail);
        assertEquals(3, strategy.getIntExtra("type", 0));
        assertTrue(strategy.getStringExtra("redirect_url").endsWith("/page/raider-1"));

        ((EditText) detail.findViewById(R.id.name_edit)).setText("李四");
        ((EditText) detail.findViewById(R.id.card_number_edit)).setText("110101199003074477");
        // With name and ID number filled, 立即申请 starts the web page for product 8 and finishes the
        // detail.
        Drive.tap(detail, "立即申请");
        Intent web = Drive.started(detail);
        assertEquals(NewwebviewAcitivity.class.getName(), web.getComponent().getClassName());
        assertEquals(8, ((ProdectBean) web.getSerializableExtra("recommend")).getId());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailAndFormEndTheirLoadingWhateverTheAnswer() {
        Drive.backend();
        Drive.login(Drive.open(41, null), "13900000004");
        Bundle args = new Bundle();
        args.putInt("id", 999);
        Activity missing = Drive.open(34, args);
        // id 999 is not listed by the backend; the overlay must still be hidden once the answer is
        // in.
        Drive.until(() -> missing.findViewById(R.id.loding).getVisibility() == View.GONE);
        // an expired session: the form's user info answers -1
        ShareDataUtils.setString(RuntimeEnvironment.getApplication(), Constant.KEY_LOGIN_TOKEN, "expired");
        // Type 34 without an id opens the form, which now carries the expired token.
        Activity form = Drive.open(34, null);
        Drive.until(() -> form.findViewById(R.id.loding).getVisibility() == View.GONE);
    }

    @Test
    public void loanPageOffersRecommendedLoansOnBackAndRemembersALongRead() {
        Drive.backend();
        Drive.login(Drive.open(41, null), "13900000002");
        ProdectBean bean = product(8, 1);
        bean.setTitle("银杏e贷");
        bean.setRedirect_url(Drive.backend().baseUrl() + "page/product-8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewwebviewAcitivity.class)
                .putExtra("title", bean.getTitle()).putExtra("redirect_url", bean.getRedirect_url()).putExtra("recommend", bean);
        // The controller is kept so that the test can pause and stop the page later.
        ActivityController<NewwebviewAcitivity> controller = Robolectric.buildActivity(NewwebviewAcitivity.class, intent).setup();
        NewwebviewAcitivity page = controller.get();
        Drive.settle();
        // For this loan bean the page shows LoanWebViewFragment, whereas CardMarketTest sees
        // RecommendWebView for a card.
        assertEquals(LoanWebViewFragment.class, page.getVisibleFragment().getClass());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/product-8"));
        assertEquals("银杏e贷", title(page));

        // read for over 20 s (the page opened 21 s ago), then back: the dialog offers three other
        // loans; one of them opens here
        ReflectionHelpers.setField(page.getVisibleFragment(), "startTime", System.currentTimeMillis() - 21000);
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView rate = dialog.findViewById(R.id.recomen_one_rate);
        Drive.until(() -> rate.getText().toString().equals("通过率95%"));
        // Choosing the first offer stores the loan being left, id 8, under type_loan and loads
        // product 1 in the same page.
        dialog.findViewById(R.id.recomen_one_layout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("8", ShareDataUtils.getString(page, "type_loan", ""));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/product-1"));
        assertEquals("小鹿应急", title(page));
        // a short read is not remembered
        controller.pause().stop();
        assertEquals("8", ShareDataUtils.getString(page, "type_loan", ""));

        // the remembered list keeps the last ten
        for (int id = 1; id <= 11; id++) {
            // Eleven saves, 101 through 111, keep ten entries: 101 falls off the front, and the
            // newest stays at the end.
            page.saveRecommendId("type_loan", String.valueOf(100 + id));
        }
        assertEquals("102,103,104,105,106,107,108,109,110,111", ShareDataUtils.getString(page, "type_loan", ""));
    }

    @Test
    public void areaComesFromTheLocationFixOrTellsWhyNot() {
        Application app = RuntimeEnvironment.getApplication();
        Drive.backend();
        Drive.login(Drive.open(41, null), "13900000003");
        // The shadow LocationManager gets the network provider switched on, and both location
        // permissions are granted before the form opens.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity form = Drive.open(34, null);
        TextView area = form.findViewById(R.id.position);
        // Until a fix arrives, the area text reads 位置加载中.
        assertEquals("位置加载中", area.getText().toString());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // A simulated network fix at 31.2, 121.5 becomes the city 上海市; the wait allows that text
        // to arrive later.
        shadowOf(locations).simulateLocation(fix);
        Drive.until(() -> area.getText().toString().equals("上海市"));

        // no fix within 10 s
        TextView late = Drive.open(34, null).findViewById(R.id.position);
        // Idling the main looper for 11 s passes the 10 s limit with no fix sent, and the hint
        // replaces the loading text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("未开启权限，点击开启", late.getText().toString());

        // no permission: a toast and the hint, and tapping the hint opens the location settings
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both permissions denied, opening the form shows the request toast and the hint
        // straight away.
        Activity denied = Drive.open(34, null);
        assertEquals("请允许本应用使用定位权限", ShadowToast.getTextOfLatestToast());
        assertEquals("未开启权限，点击开启", ((TextView) denied.findViewById(R.id.position)).getText().toString());
        // Tapping the hint shows a toast and starts the ACTION_LOCATION_SOURCE_SETTINGS screen.
        denied.findViewById(R.id.position).performClick();
        assertEquals("请在系统设置中开启定位服务", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Drive.started(denied).getAction());

        // no location provider
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both the network and GPS providers off, the same hint shows.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("未开启权限，点击开启", ((TextView) Drive.open(34, null).findViewById(R.id.position)).getText().toString());
    }

    private static ProdectBean product(int id, int type) {
        // Only id and type are set; every other field keeps the bean's default.
        ProdectBean bean = new ProdectBean();
        bean.setId(id);
        bean.setType(type);
        return bean;
    }

    private static AdBean ad(int type, String url) {
        // type chooses the route in openProduct; for type 2 the url is read as a product id.
        AdBean bean = new AdBean();
        bean.setType(type);
        bean.setRedirect_url(url);
        return bean;
    }

    /** Opens the item and checks where it went: a screen type, or "web" for the web page activity. */
    private static Intent assertRoute(BaseFragmentActivity host, ItemBean item, boolean isArticle, String where) {
        // where is either web or a screen type written as digits, which Integer.parseInt turns
        // back into a number. For web, the recommend extra must equal the item passed in.
        host.openProduct(item, isArticle);
        Intent intent = Drive.started(host);
        if (where.equals("web")) {
            assertEquals(NewwebviewAcitivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(item, intent.getSerializableExtra("recommend"));
        } else {
            assertEquals(JumpActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Integer.parseInt(where), intent.getIntExtra("type", 0));
        }
        return intent;
    }

    private static void assertBefore(String shown, String... titles) {
        // Each adjacent pair is checked: the earlier title must be present and must come before
        // the later one. A missing later title gives -1 and fails, so every title must appear. For
        // a, b, c it checks a before b, then b before c.
        for (int i = 1; i < titles.length; i++) {
            assertTrue(shown, shown.indexOf(titles[i - 1]) >= 0 && shown.indexOf(titles[i - 1]) < shown.indexOf(titles[i]));
        }
    }

    private static String shown(Activity activity) {
        return Drive.texts(activity.getWindow().getDecorView());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
    }

    /** The texts of the list row that shows this title. */
    private static String row(Activity activity, String title) {
        // Drive.withText finds the title's view; the row is its nearest ancestor with a click
        // listener, and that row's texts are returned.
        View view = Drive.withText(activity.getWindow().getDecorView(), title);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return Drive.texts(view);
    }
}
