package com.zenvavex.daixiaoer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.base.StartActivity;
import com.zenvavex.daixiaoer.home.HomeActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitInterface;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.backend.Backend;

/**
 * Drives the app under Robolectric the way a user would: the backend stand-in on this machine, the
 * main looper run while its answers arrive, activities started from what the app asked for, views
 * found by their text.
 */
public final class Drive {
    private static Backend backend;

    private Drive() {
    }

    /**
     * The backend stand-in, started once per test JVM on the loopback port that the build reserved
     * and pointed the app at (system properties backend.port and daixiaoer.baseUrl).
     */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(Integer.getInteger("backend.port"));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return backend;
    }

    /** Runs the main looper (its clock moving on) until the condition holds, for 15 s at most. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    /** Lets the answers in flight arrive: the main looper runs for about half a second. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs the phone in as LoginFragment does (image code, SMS code read from the stand-in's outbox,
     * loginQuick) and keeps the session where the app keeps it. Needs a started activity, which the
     * network layer reports to.
     */
    public static LoginBean login(Context context, String phone) {
        Object[] answer = new Object[1];
        CallBack keep = new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T data) {
                answer[0] = code == 200 && data != null ? data : msg;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = msg;
            }
        };
        RetrofitService.getInstance().getCode(phone, keep);
        until(() -> answer[0] != null);
        String imageCode = (String) answer[0];
        answer[0] = null;
        RetrofitService.getInstance().startCaptcha(phone, imageCode, 37, keep);
        until(() -> answer[0] != null);
        String sms = backend().lastSms(phone).replaceAll("^.*为(\\d+).*$", "$1");
        answer[0] = null;
        RetrofitService.getInstance().startLogin(context, phone, sms, keep);
        until(() -> answer[0] != null);
        LoginBean bean = (LoginBean) answer[0];
        bean.setLogin(true);
        bean.setUsername(phone);
        bean.setPhone(phone);
        DXEAppState.getInstance().setLoginBean(bean);
        ShareDataUtils.setString(context, Constant.KEY_USERNAME, phone);
        ShareDataUtils.setInt(context, Constant.KEY_LOGIN_UID, bean.getUid());
        ShareDataUtils.setString(context, Constant.KEY_LOGIN_TOKEN, bean.getToken());
        return bean;
    }

    /** Runs the step with the server out of reach: the app's requests find no one listening. */
    public static void offline(Runnable step) throws Exception {
        Field field = RetrofitService.class.getDeclaredField("service");
        field.setAccessible(true);
        Object online = field.get(RetrofitService.getInstance());
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        field.set(RetrofitService.getInstance(), new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + "/")
                .build().create(RetrofitInterface.class));
        try {
            step.run();
        } finally {
            field.set(RetrofitService.getInstance(), online);
        }
    }

    /** The code that the network layer answers the call with, once it arrives. */
    public static int code(Consumer<CallBack> call) {
        int[] code = {Integer.MIN_VALUE};
        call.accept(new CallBack() {
            @Override
            public <T> void onSucess(int c, String msg, T data) {
                code[0] = c;
            }

            @Override
            public void onFailure(int c, String msg) {
                code[0] = c;
            }
        });
        until(() -> code[0] != Integer.MIN_VALUE);
        return code[0];
    }

    /** Opens screen type in JumpActivity with the given arguments, as listener.startActivity does. */
    public static JumpActivity open(int type, Bundle args) {
        Bundle extras = args == null ? new Bundle() : args;
        extras.putInt("type", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtras(extras);
        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Clicks the shown view with this text and lets the answers arrive. */
    public static void click(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in\n" + texts(root));
        }
        view.performClick();
        settle();
    }

    /** Taps the shown text where a user would: on the nearest view that listens for clicks. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text + " in\n" + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The intent of the next activity that the given one asked for. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        return intent;
    }

    /** The home screen on its "我的" tab, with the phone logged in before when given. */
    public static HomeActivity myPage(String phone) {
        backend();
        if (phone != null) {
            login(Robolectric.buildActivity(HomeActivity.class).setup().get(), phone);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.tab).findViewWithTag("1").performClick();
        settle();
        return home;
    }

    /** The app from its launcher to the home screen, the tab with this tag chosen. */
    public static HomeActivity launch(String tab) {
        backend();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        until(() -> shadowOf(start).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) next(start);
        home.findViewById(R.id.tab).findViewWithTag(tab).performClick();
        settle();
        return home;
    }

    /** Starts the activity that the given one asked for, as the platform would. */
    public static Activity next(Activity from) {
        Intent intent = started(from);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews below root, one a line. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The shown view whose text is exactly text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity that a context, such as a dialog's, belongs to. */
    public static Context activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
